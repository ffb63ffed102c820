/*
 * Stand-in server (stubs/server): the shop's routes. Stands in for the resource list service
 * (ResourceServlet, a list per item from data/shop/resources.json), the download server d.example
 * (zips; Server.file answers ranged GETs), the cover server d.courseware.example and audio.example's guoxue audio;
 * the files lie under data/shop/<host>/<path>, made by data/shop/make_data.py.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.File;
import java.net.URLDecoder;

final class ShopRoutes {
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
			s.route(hosts[i], hosts[i + 1], r -> r.file(new File(Server.DATA, "shop/" + r.host + URLDecoder.decode(r.path, "UTF-8"))));
		}
	}
}
