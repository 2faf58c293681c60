/*
 * Part of the backend stand-in (see Backend): notices (type "0"), training posts ("1") and HR rules
 * ("2"), the app's "news". The items are the table "clientNews": id, type, userId (the publisher),
 * title, description, releaseTime, state ("1" published, "0" withdrawn) and pics ([small, big] pairs
 * of picture file names in pics/ or of URLs of uploaded files).
 */
package com.alvenix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class Notices {
	static void register(final Backend b) {
		// Published items of a type, newest first, 10 a page; "title" (if given) filters by title.
		b.route("getClientNewsList", req -> page(b, found(b, req, null), req.intParam("pageNum", 1)));
		// The same for the items that one user published.
		b.route("getMyPublishNews", req -> page(b, found(b, req, req.param("userId")), req.intParam("pageNum", 1)));
		b.route("newsInfo", req -> {
			JsonObject news = b.find("clientNews", "id", req.param("newsId"));
			if (news == null || !"1".equals(news.get("state").getAsString())) {
				return Backend.reply(201, "该内容不存在");
			}
			JsonObject o = Backend.reply(200, "获取成功");
			o.add("news", item(b, news));
			return o;
		});
		b.route("addNew", req -> {
			JsonObject user = b.find("users", "id", req.param("userId"));
			if (user == null) {
				return Backend.reply(201, "用户不存在");
			}
			int id = 0;
			for (JsonElement e : b.table("clientNews")) {
				id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
			}
			JsonObject news = new JsonObject();
			news.addProperty("id", id + 1);
			news.addProperty("type", req.param("type"));
			news.addProperty("userId", user.get("id").getAsInt());
			news.addProperty("state", "1");
			fill(b, news, req);
			b.table("clientNews").add(news);
			return Backend.reply(200, "发布成功");
		});
		b.route("editNew", req -> {
			JsonObject news = mine(b, req);
			if (news == null) {
				return Backend.reply(201, "该内容不能修改");
			}
			fill(b, news, req);
			return Backend.reply(200, "修改成功");
		});
		b.route("cancelNew", req -> {
			JsonObject news = mine(b, req);
			if (news == null) {
				return Backend.reply(201, "该内容不能取消");
			}
			news.addProperty("state", "0");
			return Backend.reply(200, "取消成功");
		});
	}

	/** The published item newsId if userId published it, else null. */
	private static JsonObject mine(Backend b, Backend.Req req) {
		JsonObject news = b.find("clientNews", "id", req.param("newsId"));
		return news != null && "1".equals(news.get("state").getAsString())
				&& news.get("userId").getAsString().equals(req.param("userId")) ? news : null;
	}

	/** Takes the title, text and pictures of the request, and the time it was (re)published. */
	private static void fill(Backend b, JsonObject news, Backend.Req req) {
		news.addProperty("title", req.param("title"));
		news.addProperty("description", req.param("description"));
		news.addProperty("releaseTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		JsonArray pics = new JsonArray();
		for (String key : req.files.keySet()) {
			String url = b.storeFile(req.fileNames.get(key), req.files.get(key));
			JsonArray pair = new JsonArray();
			pair.add(url);
			pair.add(url);
			pics.add(pair);
		}
		news.add("pics", pics);
	}

	/** The published items of the request's type and title (and of userId if given), newest first. */
	private static List<JsonObject> found(Backend b, Backend.Req req, String userId) {
		String title = req.param("title") == null ? "" : req.param("title");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : b.table("clientNews")) {
			JsonObject news = e.getAsJsonObject();
			if ("1".equals(news.get("state").getAsString()) && news.get("type").getAsString().equals(req.param("type"))
					&& news.get("title").getAsString().contains(title)
					&& (userId == null || news.get("userId").getAsString().equals(userId))) {
				found.add(news);
			}
		}
		found.sort((x, y) -> y.get("id").getAsInt() - x.get("id").getAsInt());
		return found;
	}

	/** One page of the items found; 201 when nothing at all is found. */
	private static JsonObject page(Backend b, List<JsonObject> found, int pageNum) {
		if (found.isEmpty()) {
			return Backend.reply(201, "暂无数据");
		}
		JsonArray result = new JsonArray();
		for (JsonObject news : Backend.page(found, pageNum)) {
			result.add(item(b, news));
		}
		JsonObject o = Backend.reply(200, "获取成功");
		o.addProperty("totalCount", found.size());
		o.add("result", result);
		return o;
	}

	/** An item as the app reads it: the publisher's name as author, the pictures as URL lists. */
	private static JsonObject item(Backend b, JsonObject news) {
		JsonObject item = new JsonObject();
		for (String field : new String[] { "id", "type", "userId", "title", "description", "releaseTime", "state" }) {
			item.add(field, news.get(field));
		}
		JsonObject user = b.find("users", "id", news.get("userId").getAsString());
		item.addProperty("author", user == null ? "" : user.get("name").getAsString());
		JsonArray small = new JsonArray();
		JsonArray big = new JsonArray();
		for (JsonElement pair : news.getAsJsonArray("pics")) {
			small.add(b.pic(pair.getAsJsonArray().get(0).getAsString()));
			big.add(b.pic(pair.getAsJsonArray().get(1).getAsString()));
		}
		item.add("picSmallPathList", small);
		item.add("picPathList", big);
		return item;
	}
}
