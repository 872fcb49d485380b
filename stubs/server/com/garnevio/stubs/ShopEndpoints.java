package com.garnevio.stubs;

/** Endpoints of the backend stand-in for one area of the app (filled by that area). */
final class ShopEndpoints {

	static void install(BackendServer server) throws java.io.IOException {
	}
}
