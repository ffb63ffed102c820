/*
 * Stand-in server (stubs/server): the online class's servers on api.reader-host.example:8080.
 * VideoNewServlet answers the online videos of data/online/videos.json; UpdateServlet answers the
 * update list of data/online/update.json, the video entry (update_id 6) dated by the newest video.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class OnlineRoutes {
	static void register(Server s) {
		s.route("api.reader-host.example", "/ilesson-service/VideoNewServlet",
				r -> r.json(Server.read("online/videos.json")));
		s.route("api.reader-host.example", "/ilesson-service/UpdateServlet", r -> {
			String newest = "";
			for (JsonElement v : JsonParser.parseString(Server.read("online/videos.json")).getAsJsonArray()) {
				String date = v.getAsJsonObject().get("date").getAsString();
				newest = date.compareTo(newest) > 0 ? date : newest;
			}
			JsonArray updates = JsonParser.parseString(Server.read("online/update.json")).getAsJsonArray();
			for (JsonElement u : updates) {
				JsonObject o = u.getAsJsonObject();
				if (o.get("update_id").getAsInt() == 6) {
					o.addProperty("update_datetime", newest);
				}
			}
			r.json(updates.toString());
		});
	}
}
