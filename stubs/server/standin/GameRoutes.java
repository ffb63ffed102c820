/*
 * Stand-in server (stubs/server): the word link game's servers. The word-menu endpoint (the
 * "interface" URL WordLinkActivity is given) answers a book's menus, looked up in data/game/books.json
 * by book_id or download_url, each menu's word list as JSON text; the word audio host
 * (audio.example/iphone/tch/en_book/<book_id>/voice/<word>.mp3) answers, for a word of that book, a
 * short WAV tone made here whose pitch follows the word, standing in for the recorded MP3.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class GameRoutes {
	static void register(Server s) {
		s.route(null, "/WordMenuServlet", r -> {
			JsonObject book = find(r.param("book_id", null), r.param("download_url", null));
			JsonObject answer = new JsonObject();
			JsonArray menus = new JsonArray();
			answer.addProperty("errorCode", book == null ? 1 : 0);
			if (book != null) {
				for (JsonElement m : book.getAsJsonArray("menus")) {
					JsonObject menu = new JsonObject();
					menu.addProperty("name", m.getAsJsonObject().get("name").getAsString());
					JsonArray words = m.getAsJsonObject().getAsJsonArray("word");
					menu.addProperty("word", words.size() == 0 ? "" : words.toString());
					menus.add(menu);
				}
			}
			answer.add("menus", menus);
			r.json(answer.toString());
		});
		s.route("audio.example", "/iphone/tch/en_book/", r -> {
			String[] parts = r.path.substring("/iphone/tch/en_book/".length()).split("/");
			JsonObject book = parts.length == 3 && parts[2].endsWith(".mp3") ? find(parts[0], null) : null;
			String word = book == null ? null : URLDecoder.decode(parts[2].substring(0, parts[2].length() - 4), "UTF-8");
			if (book != null) {
				for (JsonElement m : book.getAsJsonArray("menus")) {
					for (JsonElement w : m.getAsJsonObject().getAsJsonArray("word")) {
						if (w.getAsJsonObject().get("english").getAsString().equals(word)) {
							r.reply(200, "audio/wav", tone(300 + Math.abs(word.hashCode() % 600)));
							return;
						}
					}
				}
			}
			r.text(404, "text/plain", "no audio: " + r.path);
		});
	}

	private static JsonObject find(String bookId, String downloadUrl) throws IOException {
		for (JsonElement e : JsonParser.parseString(Server.read("game/books.json")).getAsJsonArray()) {
			JsonObject book = e.getAsJsonObject();
			if (book.get("book_id").getAsString().equals(bookId)
					|| book.get("download_url").getAsString().equals(downloadUrl)) {
				return book;
			}
		}
		return null;
	}

	/** Half a second of a sine tone, 8 kHz 16-bit mono WAV. */
	private static byte[] tone(int hz) {
		int n = 4000;
		ByteBuffer b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + 2 * n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
				.putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
				.put("data".getBytes()).putInt(2 * n);
		for (int i = 0; i < n; i++) {
			b.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * i / 8000.0)));
		}
		return b.array();
	}
}
