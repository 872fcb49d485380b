package com.garnevio.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garnevio.stubs.StandInServers;

import java.util.function.BooleanSupplier;

/** Shared by the tests: the stand-in servers, and waiting for work that ends on the main thread. */
public final class TestSupport {

	private TestSupport() {
	}

	public static void startServers() {
		try {
			// Any failure becomes an AssertionError carrying the cause, so callers need no throws
			// clause.
			StandInServers.startAll();
		} catch (Exception e) {
			throw new AssertionError("stand-in servers did not start", e);
		}
	}

	/** Runs the main looper until {@code done} holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling before each check lets the results that background work has posted to the
			// main thread run first.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// The pause gives background threads time to post their results between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
