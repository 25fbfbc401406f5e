/*
 * Stub server: a small working replacement for the app's own HTTP/JSON server, which can't be had
 * here. It serves exactly the API the app calls, computing each reply from the request and from a
 * seed file loaded at start (stubs/server/seed.json); entries added through api/book/add are kept
 * for the rest of the run. Images are served from the folder "images" beside the seed.
 */
package cn.pelrano.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {

	private final JSONObject seed;
	private final File imageRoot;
	private final HttpServer server;

	public StubServer(int port, File seedFile) throws IOException, JSONException {
		seed = new JSONObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
		imageRoot = seedFile.getAbsoluteFile().getParentFile();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
			if ("POST".equals(exchange.getRequestMethod())) {
				params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
			}
			if (path.startsWith("/api/")) {
				JSONObject reply = answer(path.substring("/api/".length()), params);
				if (reply == null) {
					send(exchange, 404, "text/plain", "no such call".getBytes(StandardCharsets.UTF_8));
				} else {
					send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
				}
			} else {
				File image = new File(imageRoot, path.substring(1));
				if (image.isFile() && image.getCanonicalPath().startsWith(imageRoot.getCanonicalPath())) {
					send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
				} else {
					send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (JSONException e) {
			send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private synchronized JSONObject answer(String call, Map<String, String> p) throws JSONException {
		switch (call) {
		case "version/get_lastest_ver":
			return seed.getJSONObject("version");
		case "area/get_id_by_name":
			JSONArray named = select("areas", "name", p.get("name"), "id");
			return new JSONObject().put("id", named.length() > 0 ? named.getJSONObject(0).getString("id") : "");
		case "area/get_areas":
			return new JSONObject().put("areas", select("areas", "parent_id", p.get("parent_id"), "id", "name"));
		case "adv/get_advs":
			return new JSONObject().put("advs",
					select(filter(filter(seed.getJSONArray("advs"), "adv_pos", p.get("adv_pos")), "area_id", p.get("area_id")),
							"link", "pic_pos"));
		case "contact/get_contact_by_area_id":
			JSONArray contacts = select("contacts", "area_id", p.get("area_id"), "name", "tel1", "tel2", "address");
			return new JSONObject().put("contact", contacts.length() > 0 ? contacts.getJSONObject(0) : new JSONObject());
		case "industry/get_industries":
			return new JSONObject().put("industries", select("industries", "type", p.get("type"), "id", "name"));
		case "industry/get_categories":
			return new JSONObject().put("categories", select("categories", "industry_id", p.get("industry_id"), "id", "name"));
		case "info_category/get_categories":
			return new JSONObject().put("info_categories", select(seed.getJSONArray("info_categories"), "id", "name"));
		case "book/get_books":
			return new JSONObject().put("books", page(select(findBooks(p), "id", "name", "tel1", "tel2", "address", "head_image"), p));
		case "book/get_book_by_id":
			JSONArray book = select("books", "id", p.get("id"), "name", "tel1", "tel2", "address", "content", "head_image");
			return new JSONObject().put("book", book.length() > 0 ? book.getJSONObject(0) : new JSONObject());
		case "info/get_infos":
			JSONArray infos = filter(filter(seed.getJSONArray("infos"), "info_category_id", p.get("info_category_id")),
					"area_id", p.get("area_id"));
			return new JSONObject().put("infos", page(select(infos, "name", "tel", "contact_name", "content", "insert_time",
					"image1", "image2", "image3"), p));
		case "book/add":
			return addBook(p);
		default:
			return null;
		}
	}

	// An empty category or key puts no limit on it; a key matches a part of the name.
	private JSONArray findBooks(Map<String, String> p) throws JSONException {
		JSONArray books = seed.getJSONArray("books");
		JSONArray found = new JSONArray();
		String category = p.getOrDefault("category_id", "");
		String area = p.getOrDefault("area_id", "");
		String key = p.getOrDefault("key", "");
		for (int i = 0; i < books.length(); i++) {
			JSONObject book = books.getJSONObject(i);
			if ((category.isEmpty() || category.equals(book.getString("category_id")))
					&& area.equals(book.getString("area_id")) && book.getString("name").contains(key)) {
				found.put(book);
			}
		}
		return found;
	}

	private JSONObject addBook(Map<String, String> p) throws JSONException {
		String refused = null;
		if (p.getOrDefault("name", "").trim().isEmpty()) {
			refused = "名称不能为空";
		} else if (p.getOrDefault("tel1", "").trim().isEmpty()) {
			refused = "电话号1不能为空";
		} else if (select("areas", "id", p.getOrDefault("area_id", ""), "id").length() == 0) {
			refused = "地区不存在";
		}
		if (refused != null) {
			return new JSONObject().put("errcode", 1).put("errmsg", refused);
		}
		JSONArray books = seed.getJSONArray("books");
		int id = 0;
		for (int i = 0; i < books.length(); i++) {
			id = Math.max(id, Integer.parseInt(books.getJSONObject(i).getString("id")));
		}
		books.put(new JSONObject().put("id", String.valueOf(id + 1)).put("name", p.get("name")).put("tel1", p.get("tel1"))
				.put("tel2", p.getOrDefault("tel2", "")).put("address", p.getOrDefault("address", "")).put("content", "")
				.put("head_image", "").put("category_id", p.getOrDefault("category_id", "")).put("area_id", p.get("area_id")));
		return new JSONObject().put("errcode", 0).put("errmsg", "添加成功");
	}

	// startIndex is a page number: the page starts at startIndex × length.
	private static JSONArray page(JSONArray all, Map<String, String> p) throws JSONException {
		int length = Integer.parseInt(p.getOrDefault("length", "10"));
		int start = Integer.parseInt(p.getOrDefault("startIndex", "0")) * length;
		JSONArray page = new JSONArray();
		for (int i = Math.max(0, start); i < all.length() && i < start + length; i++) {
			page.put(all.get(i));
		}
		return page;
	}

	private JSONArray select(String table, String field, String value, String... keep) throws JSONException {
		return select(filter(seed.getJSONArray(table), field, value), keep);
	}

	private static JSONArray filter(JSONArray rows, String field, String value) throws JSONException {
		JSONArray found = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getString(field).equals(value)) {
				found.put(rows.getJSONObject(i));
			}
		}
		return found;
	}

	// A field a seed row lacks is left out of its reply, as a server's incomplete record would be.
	private static JSONArray select(JSONArray rows, String... keep) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = new JSONObject();
			for (String key : keep) {
				if (rows.getJSONObject(i).has(key)) {
					row.put(key, rows.getJSONObject(i).getString(key));
				}
			}
			out.put(row);
		}
		return out;
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> params = new HashMap<String, String>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
