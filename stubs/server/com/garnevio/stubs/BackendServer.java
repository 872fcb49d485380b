/*
 * Stand-in for the app's backend servers, written for this project: the member/shop server on
 * port 5213 (/haeoop/...) and the card server on port 8081 (/HasmkServer/...), both on this
 * machine's loopback. Each area of the app installs its endpoints (HomeEndpoints, CardEndpoints,
 * PublicEndpoints, ShopEndpoints, BicycleEndpoints); they answer from data they load from
 * stubs/data and change as requests come in.
 */
package com.garnevio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class BackendServer {

	public static final int MEMBER_PORT = 5213;
	public static final int CARD_PORT = 8081;

	/** One request as an endpoint sees it. */
	public static final class Request {
		public final String path;
		public final String contentType;
		public final byte[] body;
		public final Map<String, String> params = new HashMap<String, String>();

		Request(String path, String query, String contentType, byte[] body) {
			this.path = path;
			this.contentType = contentType == null ? "" : contentType;
			this.body = body;
			parseForm(query);
			if (this.contentType.startsWith("application/x-www-form-urlencoded")) {
				parseForm(new String(body, StandardCharsets.UTF_8));
			}
		}

		private void parseForm(String form) {
			if (form == null || form.isEmpty()) {
				return;
			}
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(decode(name), decode(value));
			}
		}

		private static String decode(String s) {
			try {
				return URLDecoder.decode(s, "UTF-8");
			} catch (IOException e) {
				return s;
			}
		}

		/** The form or query value of {@code name}, or "" when it was not sent. */
		public String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}
	}

	/** What an endpoint answers. */
	public static final class Reply {
		final int status;
		final String contentType;
		final byte[] body;

		public Reply(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		public static Reply json(Object json) {
			return text(String.valueOf(json), "application/json; charset=UTF-8");
		}

		public static Reply text(String text) {
			return text(text, "text/plain; charset=UTF-8");
		}

		public static Reply text(String text, String contentType) {
			return new Reply(200, contentType, text.getBytes(StandardCharsets.UTF_8));
		}

		public static Reply notFound() {
			return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	public interface Endpoint {
		Reply handle(Request request) throws Exception;
	}

	private static BackendServer instance;

	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();

	private BackendServer() {
	}

	/** Starts both ports once per JVM with every area's endpoints; later calls return the same server. */
	public static synchronized BackendServer start() throws IOException {
		if (instance != null) {
			return instance;
		}
		BackendServer server = new BackendServer();
		HomeEndpoints.install(server);
		CardEndpoints.install(server);
		PublicEndpoints.install(server);
		ShopEndpoints.install(server);
		BicycleEndpoints.install(server);
		server.listen(MEMBER_PORT);
		server.listen(CARD_PORT);
		instance = server;
		return server;
	}

	/** Registers {@code endpoint} for the full path, e.g. "/haeoop/view/eoop/hamk/manage/getShops.action". */
	public synchronized void on(int port, String path, Endpoint endpoint) {
		endpoints.put(port + path, endpoint);
	}

	private void listen(int port) throws IOException {
		HttpServer http;
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		} catch (BindException e) {
			// another class loader of this JVM (a second Robolectric sandbox) already serves the port
			return;
		}
		http.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "backend-" + port);
			t.setDaemon(true);
			return t;
		}));
		http.createContext("/", exchange -> serve(port, exchange));
		http.start();
	}

	private void serve(int port, HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			Endpoint endpoint;
			synchronized (this) {
				endpoint = endpoints.get(port + exchange.getRequestURI().getPath());
			}
			if (endpoint == null) {
				reply = Reply.notFound();
			} else {
				Request request = new Request(exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery(),
						exchange.getRequestHeaders().getFirst("Content-Type"), readAll(exchange.getRequestBody()));
				reply = endpoint.handle(request);
			}
		} catch (Exception e) {
			reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		exchange.getResponseHeaders().set("Content-Type", reply.contentType);
		exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply.body);
		}
	}

	/** Reads a whole stream; also used by the endpoints to load their data files. */
	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** The text of a data file shipped in stubs/data (on the test class path). */
	public static String resource(String name) throws IOException {
		try (InputStream in = BackendServer.class.getClassLoader().getResourceAsStream(name)) {
			if (in == null) {
				throw new IOException("missing stand-in data " + name);
			}
			return new String(readAll(in), StandardCharsets.UTF_8);
		}
	}
}
