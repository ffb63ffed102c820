/*
 * Stand-in server (stubs/server): the speed-reading server that ReaderController calls on
 * api.reader-host.example:8080/ilesson-service/: a book's units, one unit with its exercises, a unit's
 * exercises. Answers are looked up in data/reader/units.json and excises.json.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

final class ReaderRoutes {
	private static final String HOST = "api.reader-host.example";

	static void register(Server s) {
		s.route(HOST, "/ilesson-service/FastReaderUnitServlet",
				r -> r.json(page(select("units.json", "bookId", r.intParam("bookId", -1))).toString()));
		s.route(HOST, "/ilesson-service/FastReaderExciseServlet",
				r -> r.json(page(select("excises.json", "unitId", r.intParam("unitId", -1))).toString()));
		s.route(HOST, "/ilesson-service/FastReaderServlet", r -> {
			int id = r.intParam("id", -1);
			JsonArray found = select("units.json", "id", id);
			JsonObject unit = new JsonObject();
			if (found.size() == 0) {
				unit.addProperty("errorCode", 1);
				unit.addProperty("errorInfoString", "阅读单元不存在: " + id);
			} else {
				unit = found.get(0).getAsJsonObject();
				unit.addProperty("errorCode", 0);
				unit.add("exciseList", page(select("excises.json", "unitId", id)));
			}
			r.json(unit.toString());
		});
	}

	/** The entries of a data file whose field equals value. */
	private static JsonArray select(String file, String field, int value) throws IOException {
		JsonArray result = new JsonArray();
		for (JsonElement e : JsonParser.parseString(Server.read("reader/" + file)).getAsJsonArray()) {
			if (e.getAsJsonObject().get(field).getAsInt() == value) {
				result.add(e);
			}
		}
		return result;
	}

	private static JsonObject page(JsonArray list) {
		JsonObject page = new JsonObject();
		page.addProperty("errorCode", 0);
		page.add("list", list);
		return page;
	}
}
