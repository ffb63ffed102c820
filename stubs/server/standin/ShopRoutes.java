/*
 * Stand-in server (stubs/server): the shop's routes. Stands in for the resource list service
 * (ResourceServlet, a list per item from data/shop/resources.json), the download server d.example
 * (zips, with ranged GETs), the cover server d.courseware.example and audio.example's guoxue audio;
 * the files lie under data/shop/<host>/<path>, made by data/shop/make_data.py.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ShopRoutes {
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d+)");

	static void register(Server s) {
		s.route(null, "/ilesson-service/ResourceServlet", r -> {
			int item = r.intParam("item", -1);
			JsonArray all = new Gson().fromJson(Server.read("shop/resources.json"), JsonArray.class);
			JsonArray list = new JsonArray();
			for (JsonElement e : all) {
				if (e.getAsJsonObject().get("item").getAsInt() == item) {
					list.add(e);
				}
			}
			r.json(list.toString());
		});
		String[] hosts = { "d.example", "/", "d.courseware.example", "/", "audio.example", "/gx/" };
		for (int i = 0; i < hosts.length; i += 2) {
			s.route(hosts[i], hosts[i + 1], r -> file(r, new File(Server.DATA, "shop/" + r.host + URLDecoder.decode(r.path, "UTF-8"))));
		}
	}

	/** Server.file, and also a closed range "bytes=N-M" (M past the end meaning the end). */
	private static void file(Server.Request r, File f) throws IOException {
		String range = r.exchange.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : RANGE.matcher(range);
		if (m == null || !m.matches() || !f.isFile()) {
			r.file(f);
			return;
		}
		byte[] all = Files.readAllBytes(f.toPath());
		int from = Math.min(all.length, Integer.parseInt(m.group(1)));
		int to = (int) Math.min(all.length - 1L, Long.parseLong(m.group(2)));
		byte[] part = new byte[Math.max(0, to - from + 1)];
		System.arraycopy(all, from, part, 0, part.length);
		r.exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
		r.reply(206, "application/octet-stream", part);
	}
}
