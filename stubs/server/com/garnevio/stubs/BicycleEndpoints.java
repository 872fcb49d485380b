/*
 * Endpoints of the backend stand-in for the bicycle map (the card server's /HasmkServer/bicycle/):
 * the bicycle numbers of the stations (all, or one by id; an unknown id is not found) and each
 * city's data version, from bike/stations.json kept in memory.
 */
package com.garnevio.stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class BicycleEndpoints {

	private static final String BASE = "/HasmkServer/bicycle/";

	static void install(BackendServer server) throws java.io.IOException {
		try {
			JSONObject data = new JSONObject(BackendServer.resource("bike/stations.json"));
			final JSONObject versions = data.getJSONObject("versions");
			final Map<Integer, JSONObject> stations = new LinkedHashMap<Integer, JSONObject>();
			JSONArray list = data.getJSONArray("stations");
			for (int i = 0; i < list.length(); i++)
				stations.put(list.getJSONObject(i).getInt("id"), list.getJSONObject(i));
			server.on(BackendServer.CARD_PORT, BASE + "getAllBicyclesInfo",
					request -> BackendServer.Reply.json(new JSONArray(stations.values())));
			server.on(BackendServer.CARD_PORT, BASE + "getSingleBicycleInfo", request -> {
				JSONObject station = stations.get(Integer.valueOf(request.param("id")));
				return station == null ? BackendServer.Reply.notFound() : BackendServer.Reply.json(station);
			});
			server.on(BackendServer.CARD_PORT, BASE + "checkVersion", request -> versions.has(request.param("cityCode"))
					? BackendServer.Reply.json(new JSONObject().put("versionCode", versions.getInt(request.param("cityCode"))))
					: BackendServer.Reply.notFound());
		} catch (org.json.JSONException e) {
			throw new java.io.IOException(e);
		}
	}
}
