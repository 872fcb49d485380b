package com.garnevio.stubs;

/** Stand-in for the charge server (filled by the NFC area). */
public final class ChargeServer {

	public static synchronized void start() throws java.io.IOException {
	}
}
