/*
 * Stand-in server (stubs/server): routes of the study screens. It stands in for the iciba
 * dictionary (dict-co.iciba.com/api/dictionary.php, entries from data/study/words.json, their
 * audio from data/study/pron) and for the courseware server's video exercises (VideoTrain's url,
 * d.courseware.example/ilesson-service/VideoExciseServlet?pointId=N, from data/study/video_excises.json).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;

final class StudyRoutes {
	private static final String DICT = "dict-co.iciba.com";

	static void register(Server s) {
		s.route(DICT, "/api/dictionary.php", r -> r.text(200, "text/xml",
				dictXml(r.param("w", "").replace("%20", " ").trim())));
		s.route(DICT, "/api/pron/", r -> r.file(new File(Server.DATA,
				"study/pron/" + new File(r.path).getName())));
		s.route("d.courseware.example", "/ilesson-service/VideoExciseServlet", r -> {
			JsonObject all = new Gson().fromJson(Server.read("study/video_excises.json"), JsonObject.class);
			JsonElement point = all.get(r.param("pointId", ""));
			r.json(point == null ? "{\"rows\":[]}" : point.toString());
		});
	}

	/** The iciba answer for word: only its key when the word list does not hold it. */
	private static String dictXml(String word) throws java.io.IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<dict num=\"219\" id=\"219\" name=\"219\">\n");
		xml.append(tag("key", word));
		for (JsonElement e : new Gson().fromJson(Server.read("study/words.json"), JsonArray.class)) {
			JsonObject entry = e.getAsJsonObject();
			if (!entry.get("key").getAsString().equalsIgnoreCase(word)) {
				continue;
			}
			for (JsonElement p : array(entry, "ps")) {
				xml.append(tag("ps", p.getAsJsonArray().get(0).getAsString()));
				xml.append(tag("pron", "http://" + DICT + "/api/pron/" + p.getAsJsonArray().get(1).getAsString()));
			}
			for (JsonElement p : array(entry, "parts")) {
				xml.append(tag("pos", p.getAsJsonArray().get(0).getAsString()));
				xml.append(tag("acceptation", p.getAsJsonArray().get(1).getAsString()));
			}
			for (JsonElement p : array(entry, "sent")) {
				xml.append("<sent>\n").append(tag("orig", p.getAsJsonArray().get(0).getAsString()))
						.append(tag("trans", p.getAsJsonArray().get(1).getAsString())).append("</sent>\n");
			}
		}
		return xml.append("</dict>\n").toString();
	}

	private static JsonArray array(JsonObject o, String name) {
		return o.has(name) ? o.getAsJsonArray(name) : new JsonArray();
	}

	private static String tag(String name, String text) {
		return "<" + name + ">" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				+ "</" + name + ">\n";
	}
}
