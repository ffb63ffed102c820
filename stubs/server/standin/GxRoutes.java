/*
 * Stand-in for the GX server (GXManager) on every host the app names for it: resources by type,
 * the resource and post pages, posts, messages per post, sending a message with its voice and
 * image files, phone login and sign-up, third-party sign-in. Data: stubs/server/data/gx/. Users,
 * messages and uploaded files that arrive are kept in memory while the server runs.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class GxRoutes {
	private static final String P = "/GXManager/guoxue/";
	private static final Gson GSON = new Gson();
	private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private static List<User> users;
	private static List<Msg> messages;
	private static final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

	static class Res {
		int mId, mType;
		String mTitle, mContent, mFile, mCreateTime;
	}

	static class Post {
		int id, owner;
		String title, content, ownerName, userImage, createTime;
	}

	static class Msg {
		int id, bbsID, userId;
		String message, imagePath, voicePath, userName, userIcon, sendTime;
		long sendTimeLong;
	}

	static class User {
		int id;
		String phone, passwd, name, userImage, channel, useID;
	}

	static void register(Server s) {
		s.route(null, P + "getGuoXueResourceByType.do", r -> {
			List<Res> all = load("resources.json", new TypeToken<List<Res>>() {
			}.getType());
			List<Res> typed = new ArrayList<Res>();
			for (Res res : all) {
				if (res.mType == r.intParam("type", 0)) {
					typed.add(res);
				}
			}
			page(r, typed);
		});
		s.route(null, P + "getRuoXueResourceAll.do", r -> {
			List<Res> all = load("resources.json", new TypeToken<List<Res>>() {
			}.getType());
			for (Res res : all) {
				if (res.mId == r.intParam("id", 0)) {
					html(r, res.mTitle, res.mContent);
					return;
				}
			}
			r.text(404, "text/plain", "no resource " + r.param("id", ""));
		});
		s.route(null, P + "bbsList.do", r -> page(r, posts()));
		s.route(null, P + "getBBSHtml.do", r -> {
			for (Post post : posts()) {
				if (post.id == r.intParam("id", 0)) {
					html(r, post.title, post.ownerName + "：" + post.content);
					return;
				}
			}
			r.text(404, "text/plain", "no post " + r.param("id", ""));
		});
		s.route(null, P + "getMessageList.do", GxRoutes::messageList);
		s.route(null, P + "sendMessage.do", GxRoutes::send);
		s.route(null, P + "appUserLogin.do", r -> {
			synchronized (GxRoutes.class) {
				for (User u : users()) {
					if (u.phone != null && u.phone.equals(r.param("phoneNumber", "")) && u.passwd.equals(r.param("passwd", ""))) {
						answerUser(r, u);
						return;
					}
				}
			}
			answer(r, 1, "手机号或密码错误");
		});
		s.route(null, P + "userRegByPhone.do", r -> {
			String phone = r.param("phoneNumber", "");
			String passwd = r.param("passwd", "");
			if (!phone.matches("1\\d{10}") || !passwd.matches("[0-9a-f]{32}")) {
				answer(r, 1, "手机号码或密码不正确");
				return;
			}
			synchronized (GxRoutes.class) {
				for (User u : users()) {
					if (phone.equals(u.phone)) {
						answer(r, 2, "该手机号已注册");
						return;
					}
				}
				User u = newUser("用户" + phone.substring(7), null);
				u.phone = phone;
				u.passwd = passwd;
				answerUser(r, u);
			}
		});
		s.route(null, P + "userRegByThird.do", r -> {
			String useID = r.param("useID", "");
			String channel = r.param("channel", "");
			if (useID.isEmpty() || channel.isEmpty()) {
				answer(r, 1, "缺少第三方账号");
				return;
			}
			synchronized (GxRoutes.class) {
				for (User u : users()) {
					if (useID.equals(u.useID) && channel.equals(u.channel)) {
						answerUser(r, u);
						return;
					}
				}
				User u = newUser(r.param("userName", channel + "用户"), r.param("img", null));
				u.useID = useID;
				u.channel = channel;
				answerUser(r, u);
			}
		});
		s.route(null, "/GXManager/upload/", r -> {
			byte[] data;
			synchronized (GxRoutes.class) {
				data = uploads.get(r.path.substring(r.path.lastIndexOf('/') + 1));
			}
			if (data == null) {
				r.text(404, "text/plain", "not found: " + r.path);
			} else {
				r.reply(200, r.path.endsWith(".png") ? "image/png" : "application/octet-stream", data);
			}
		});
		s.route(null, "/GXManager/file/", r -> r.file(new File(Server.DATA, "gx/files/" + r.path.substring(r.path.lastIndexOf('/') + 1))));
	}

	private static <T> List<T> load(String name, Type type) throws IOException {
		return GSON.fromJson(Server.read("gx/" + name), type);
	}

	private static synchronized List<User> users() throws IOException {
		if (users == null) {
			users = load("users.json", new TypeToken<List<User>>() {
			}.getType());
		}
		return users;
	}

	private static User newUser(String name, String image) throws IOException {
		User u = new User();
		u.id = users().get(users().size() - 1).id + 1;
		u.name = name;
		u.userImage = image;
		users().add(u);
		return u;
	}

	private static User user(int id) throws IOException {
		for (User u : users()) {
			if (u.id == id) {
				return u;
			}
		}
		return null;
	}

	private static List<Post> posts() throws IOException {
		List<Post> posts = load("posts.json", new TypeToken<List<Post>>() {
		}.getType());
		for (Post p : posts) {
			User u = user(p.owner);
			p.ownerName = u == null ? "" : u.name;
			p.userImage = u == null ? null : u.userImage;
		}
		return posts;
	}

	private static synchronized List<Msg> messages() throws IOException {
		if (messages == null) {
			messages = load("messages.json", new TypeToken<List<Msg>>() {
			}.getType());
			for (Msg m : messages) {
				try {
					m.sendTimeLong = TIME.parse(m.sendTime).getTime();
				} catch (ParseException e) {
					throw new IOException(e);
				}
			}
		}
		return messages;
	}

	/** "new": after messageID in time order (the latest rows when it is 0); "old": before it, newest first. */
	private static void messageList(Server.Request r) throws IOException {
		int bbsID = r.intParam("bbsID", 0);
		int pivot = r.intParam("messageID", 0);
		int rows = r.intParam("rows", 10);
		boolean old = "old".equals(r.param("type", "new"));
		List<Msg> found = new ArrayList<Msg>();
		synchronized (GxRoutes.class) {
			for (Msg m : messages()) {
				if (m.bbsID == bbsID && (old ? m.id < pivot : m.id > pivot)) {
					User u = user(m.userId);
					m.userName = u == null ? "" : u.name;
					m.userIcon = u == null ? null : u.userImage;
					found.add(m);
				}
			}
		}
		if (old) {
			Collections.reverse(found);
			found = found.subList(0, Math.min(rows, found.size()));
		} else {
			found = pivot == 0 ? found.subList(Math.max(0, found.size() - rows), found.size())
					: found.subList(0, Math.min(rows, found.size()));
		}
		list(r, found);
	}

	private static void send(Server.Request r) throws IOException {
		Map<String, String[]> parts = parts(r);
		synchronized (GxRoutes.class) {
			User u = user(r.intParam("userId", 0));
			if (u == null || r.intParam("bbsID", 0) == 0) {
				answer(r, 1, "用户或帖子不存在");
				return;
			}
			Msg m = new Msg();
			m.id = messages().isEmpty() ? 1 : messages().get(messages().size() - 1).id + 1;
			m.bbsID = r.intParam("bbsID", 0);
			m.userId = u.id;
			m.message = r.param("content", "");
			m.imagePath = upload(r, m.id, parts.get("image"));
			m.voicePath = upload(r, m.id, parts.get("voice"));
			m.sendTimeLong = System.currentTimeMillis();
			m.sendTime = TIME.format(new Date(m.sendTimeLong));
			messages().add(m);
		}
		answer(r, 0, null);
	}

	private static String upload(Server.Request r, int id, String[] part) {
		if (part == null || part[0] == null) {
			return null;
		}
		String name = id + "_" + part[0].replaceAll("[^\\w.]", "_");
		uploads.put(name, part[1].getBytes(StandardCharsets.ISO_8859_1));
		return "http://" + r.host + ":" + r.exchange.getLocalAddress().getPort() + "/GXManager/upload/" + name;
	}

	/** The parts of a multipart/form-data body: name to {file name or null, bytes as ISO-8859-1}; text parts also go into params. */
	private static Map<String, String[]> parts(Server.Request r) {
		Map<String, String[]> parts = new HashMap<String, String[]>();
		String type = r.exchange.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.startsWith("multipart/form-data")) {
			return parts;
		}
		String boundary = "--" + type.replaceFirst(".*boundary=", "").replace("\"", "");
		for (String part : new String(r.body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part);
			if (head < 0 || !name.find() || name.start() > head) {
				continue;
			}
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, head));
			String data = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
			if (file.find()) {
				parts.put(name.group(1), new String[] { file.group(1), data });
			} else {
				r.params.put(name.group(1), new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		return parts;
	}

	private static void page(Server.Request r, List<?> all) throws IOException {
		int rows = Math.max(1, r.intParam("rows", 20));
		int from = Math.max(0, (r.intParam("page", 1) - 1) * rows);
		list(r, all.subList(Math.min(from, all.size()), Math.min(from + rows, all.size())));
	}

	private static void list(Server.Request r, List<?> list) throws IOException {
		Map<String, Object> page = new LinkedHashMap<String, Object>();
		page.put("errorCode", 0);
		page.put("list", list);
		r.json(GSON.toJson(page));
	}

	private static void answerUser(Server.Request r, User u) throws IOException {
		Map<String, Object> a = new LinkedHashMap<String, Object>();
		a.put("errorCode", 0);
		a.put("id", u.id);
		a.put("name", u.name);
		a.put("userImage", u.userImage);
		r.json(GSON.toJson(a));
	}

	private static void answer(Server.Request r, int code, String info) throws IOException {
		Map<String, Object> a = new LinkedHashMap<String, Object>();
		a.put("errorCode", code);
		a.put("errorInfoString", info);
		r.json(GSON.toJson(a));
	}

	private static void html(Server.Request r, String title, String content) throws IOException {
		r.text(200, "text/html", "<html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h3>"
				+ escape(title) + "</h3><p>" + escape(content).replace("\n", "<br/>") + "</p></body></html>");
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
