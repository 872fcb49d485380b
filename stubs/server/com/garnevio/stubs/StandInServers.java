/*
 * Starts every stand-in server of stubs/ on this machine: the backend (5213, 8081) and the
 * charge server (9900, 8071). Used by the tests and by the start command.
 */
package com.garnevio.stubs;

import java.io.IOException;

public final class StandInServers {

	private StandInServers() {
	}

	public static void startAll() throws IOException {
		BackendServer.start();
		ChargeServer.start();
	}
}
