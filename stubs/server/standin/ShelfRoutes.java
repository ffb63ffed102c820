/*
 * Stand-in server (stubs/server): the shelf's servers. The update server (the update JSON files in
 * data/shelf/update), the cover host (cover images under data/shelf/cover, by their path) and the
 * device registration (licence) server, which refuses every number.
 */
package standin;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;

final class ShelfRoutes {
	static void register(Server s) {
		s.route("api.update.example", "/ilesson-service/update/", r -> {
			File f = new File(Server.DATA, "shelf/update/" + new File(r.path).getName());
			if (f.isFile()) {
				r.json(Server.read("shelf/update/" + f.getName()));
			} else {
				r.text(404, "text/plain", "no update file: " + r.path);
			}
		});
		s.route("d.cover-host.example", "/", r -> r.file(dataFile("shelf/cover", r.path.replaceFirst("^/ilesson-service/", "/"))));
		s.route("service.example", "/ilesson-service/RegisterServlet", r -> {
			String number = r.param("number", "");
			String msg = number.isEmpty() ? "请输入注册码" : "注册码 " + number + " 无效，注册失败";
			JsonObject answer = new JsonObject();
			answer.addProperty("state", 0);
			answer.addProperty("msg", msg);
			r.json(answer.toString());
		});
	}

	/** The data file at the (percent-encoded) path under dir; never outside it. */
	private static File dataFile(String dir, String rawPath) throws IOException {
		File root = new File(Server.DATA, dir).getCanonicalFile();
		File f = new File(root, URLDecoder.decode(rawPath.replace("+", "%2B"), "UTF-8")).getCanonicalFile();
		return f.getPath().startsWith(root.getPath() + File.separator) ? f : root;
	}
}
