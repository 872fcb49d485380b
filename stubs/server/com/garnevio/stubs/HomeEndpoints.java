/*
 * Stand-in for the member server's home and account endpoints (port 5213): adverts, guess-you-like
 * items, member login/register, avatar upload, and the pictures they name under /haeoop/. Users,
 * adverts and items come from stubs/data/home/home.json; registering and uploading change them.
 */
package com.garnevio.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

final class HomeEndpoints {

	private static final String MANAGE = "/haeoop/view/eoop/hamk/manage/";
	private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

	static void install(BackendServer server) throws java.io.IOException {
		try {
			JSONObject data = new JSONObject(BackendServer.resource("home/home.json"));
			JSONArray adverts = data.getJSONArray("adverts");
			JSONArray likes = data.getJSONArray("likes");
			Map<String, JSONObject> users = new HashMap<String, JSONObject>();
			for (int i = 0; i < data.getJSONArray("users").length(); i++) {
				JSONObject user = data.getJSONArray("users").getJSONObject(i);
				users.put(user.getString("username"), user);
				if (!user.isNull("avatar")) {
					String avatar = user.getString("avatar");
					picture(server, "avatarImages/" + avatar, file(avatar));
				}
			}
			for (JSONArray list : new JSONArray[] { adverts, likes }) {
				for (int i = 0; i < list.length(); i++) {
					String pic = list.getJSONObject(i).getString("pic");
					picture(server, pic, file(pic.substring(pic.lastIndexOf('/') + 1)));
				}
			}
			server.on(BackendServer.MEMBER_PORT, MANAGE + "getAdvertAllData.action", request -> all(adverts));
			server.on(BackendServer.MEMBER_PORT, MANAGE + "getLikeAllData.action", request -> all(likes));
			server.on(BackendServer.MEMBER_PORT, MANAGE + "memberLogin.action", request -> {
				synchronized (users) {
					JSONObject user = users.get(request.param("username"));
					if (user == null || !user.getString("password").equals(request.param("password"))) {
						return BackendServer.Reply.json(msg("error"));
					}
					return BackendServer.Reply.json(msg("suc").put("username", user.getString("username"))
							.put("password", user.getString("password")).put("avatar", user.get("avatar")));
				}
			});
			server.on(BackendServer.MEMBER_PORT, MANAGE + "memberRegister.action", request -> {
				synchronized (users) {
					String name = request.param("username");
					if (users.containsKey(name)) {
						return BackendServer.Reply.json(msg("has"));
					}
					users.put(name, new JSONObject().put("username", name).put("password", request.param("password"))
							.put("avatar", JSONObject.NULL));
					return BackendServer.Reply.json(msg("suc"));
				}
			});
			server.on(BackendServer.MEMBER_PORT, MANAGE + "uploadAvatar.action", request -> {
				Map<String, byte[]> parts = multipart(request);
				String name = text(parts.get("avatarFilename"));
				synchronized (users) {
					JSONObject user = users.get(text(parts.get("username")));
					if (user == null || name.isEmpty() || !parts.containsKey("avatar")) {
						return BackendServer.Reply.json(msg("error"));
					}
					picture(server, "avatarImages/" + name, parts.get("avatar"));
					user.put("avatar", name);
				}
				return BackendServer.Reply.json(msg("suc"));
			});
		} catch (org.json.JSONException e) {
			throw new IOException("bad stand-in data home/home.json", e);
		}
	}

	private static BackendServer.Reply all(JSONArray list) throws org.json.JSONException {
		return BackendServer.Reply.json(new JSONObject().put("count", list.length()).put("data", list));
	}

	private static JSONObject msg(String msg) throws org.json.JSONException {
		return new JSONObject().put("msg", msg);
	}

	private static void picture(BackendServer server, String path, byte[] bytes) {
		String type = path.endsWith(".png") ? "image/png" : "image/jpeg";
		server.on(BackendServer.MEMBER_PORT, "/haeoop/" + path, request -> new BackendServer.Reply(200, type, bytes));
	}

	private static byte[] file(String name) throws IOException {
		try (InputStream in = HomeEndpoints.class.getClassLoader().getResourceAsStream("home/" + name)) {
			if (in == null) {
				throw new IOException("missing stand-in data home/" + name);
			}
			return BackendServer.readAll(in);
		}
	}

	private static String text(byte[] bytes) {
		return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
	}

	/** The parts of a multipart/form-data body by their names. */
	private static Map<String, byte[]> multipart(BackendServer.Request request) {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		int at = request.contentType.indexOf("boundary=");
		if (at < 0) {
			return parts;
		}
		String body = new String(request.body, StandardCharsets.ISO_8859_1);
		for (String part : body.split("--" + Pattern.quote(request.contentType.substring(at + 9)))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = PART_NAME.matcher(head < 0 ? "" : part.substring(0, head));
			if (name.find() && part.endsWith("\r\n")) {
				String content = part.substring(head + 4, part.length() - 2);
				parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		return parts;
	}
}
