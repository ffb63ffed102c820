/*
 * Stand-in server (stubs/server): the quiz arena's servers on service.example:8080. ilesson-lei's
 * GetAllCanDoServlet lists the subjects (data/arena/subjects.json) that have questions, GetCDayServlet a
 * subject's questions by subjectID; ilesson-service's QuestionServlet (oprator 4) the questions of a
 * subject, grade and volumn, TopServlet keeps submitted scores (oprator 1) over data/arena/scores.json and
 * gives a user's rank (oprator 2), PoemServlet (oprator 5) today's poem from data/arena/poems.json.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ArenaRoutes {
	private static final String HOST = "service.example";
	private static JsonArray scores;

	static void register(Server s) {
		s.route(HOST, "/ilesson-lei/servlet/GetAllCanDoServlet", r -> {
			JsonArray questions = data("questions.json");
			JsonArray answer = new JsonArray();
			for (JsonElement subject : data("subjects.json")) {
				int id = subject.getAsJsonObject().get("subjectID").getAsInt();
				for (JsonElement q : questions) {
					if (q.getAsJsonObject().get("subject").getAsInt() == id) {
						answer.add(subject);
						break;
					}
				}
			}
			r.json(answer.toString());
		});
		s.route(HOST, "/ilesson-lei/servlet/GetCDayServlet",
				r -> r.json(questions(r.intParam("subjectID", -1), -1, -1).toString()));
		s.route(HOST, "/ilesson-service/QuestionServlet", r -> {
			if (!"4".equals(r.param("oprator", ""))) {
				r.text(400, "text/plain", "unknown oprator");
				return;
			}
			r.json(questions(r.intParam("subject", -1), r.intParam("grade", -1), r.intParam("volumn", -1)).toString());
		});
		s.route(HOST, "/ilesson-service/TopServlet", ArenaRoutes::top);
		s.route(HOST, "/ilesson-service/PoemServlet", r -> {
			if (!"5".equals(r.param("oprator", ""))) {
				r.text(400, "text/plain", "unknown oprator");
				return;
			}
			JsonArray poems = data("poems.json");
			r.json(poems.get(LocalDate.now().getDayOfYear() % poems.size()).toString());
		});
	}

	private static JsonArray data(String name) throws IOException {
		return JsonParser.parseString(Server.read("arena/" + name)).getAsJsonArray();
	}

	/** The questions of a subject; of a grade and volume too unless they are -1. */
	private static JsonArray questions(int subject, int grade, int volume) throws IOException {
		JsonArray answer = new JsonArray();
		for (JsonElement e : data("questions.json")) {
			JsonObject q = e.getAsJsonObject();
			if (q.get("subject").getAsInt() == subject && (grade == -1 || q.get("grade").getAsInt() == grade)
					&& (volume == -1 || q.get("volume").getAsInt() == volume)) {
				answer.add(q);
			}
		}
		return answer;
	}

	private static synchronized void top(Server.Request r) throws IOException {
		if (scores == null) {
			scores = data("scores.json");
		}
		int subject = r.intParam("subject", -1), grade = r.intParam("grade", -1), volume = r.intParam("volume", -1);
		int user = r.intParam("user", -1);
		String oprator = r.param("oprator", "");
		JsonObject answer = new JsonObject();
		if ("1".equals(oprator)) {
			JsonObject score = new JsonObject();
			score.addProperty("subject", subject);
			score.addProperty("grade", grade);
			score.addProperty("volume", volume);
			score.addProperty("user", user);
			score.addProperty("time", r.intParam("time", 0));
			score.addProperty("score", r.intParam("score", 0));
			scores.add(score);
			answer.addProperty("result", 1);
		} else if ("2".equals(oprator)) {
			// each user's best: highest score, then shortest time
			Map<Integer, JsonObject> best = new HashMap<Integer, JsonObject>();
			for (JsonElement e : scores) {
				JsonObject s = e.getAsJsonObject();
				if (s.get("subject").getAsInt() == subject && s.get("grade").getAsInt() == grade
						&& s.get("volume").getAsInt() == volume) {
					JsonObject b = best.get(s.get("user").getAsInt());
					if (b == null || better(s, b)) {
						best.put(s.get("user").getAsInt(), s);
					}
				}
			}
			List<JsonObject> ranking = new ArrayList<JsonObject>(best.values());
			ranking.sort((a, b) -> better(a, b) ? -1 : better(b, a) ? 1 : 0);
			JsonObject mine = best.get(user);
			answer.addProperty("rank", mine == null ? 0 : ranking.indexOf(mine) + 1);
			answer.addProperty("score", mine == null ? 0 : mine.get("score").getAsInt());
			answer.addProperty("total", ranking.size());
		} else {
			r.text(400, "text/plain", "unknown oprator");
			return;
		}
		r.json(answer.toString());
	}

	private static boolean better(JsonObject a, JsonObject b) {
		int sa = a.get("score").getAsInt(), sb = b.get("score").getAsInt();
		return sa > sb || sa == sb && a.get("time").getAsInt() < b.get("time").getAsInt();
	}
}
