/*
 * Part of the backend stand-in (see Backend): consult questions and the people who answer them.
 * A question of the table "consults" keeps: id, userId (the asker), type ("0" personnel,
 * "1" administrative, "2" other, "3" management), title, content, createTime and pics (picture file
 * names in pics/ or URLs of uploads). The people who answer are the users whose "roles" is
 * personnel, administrative, other or management.
 */
package com.alvenix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class Consults {
	static final List<String> ROLES = Arrays.asList("personnel", "administrative", "other", "management");

	static void register(final Backend b) {
		// A category's questions (type), or a user's own (userId); "title" filters by the title. Newest first.
		b.route("getConsult", req -> {
			String type = req.param("type"), userId = req.param("userId");
			String title = req.param("title") == null ? "" : req.param("title");
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement e : b.table("consults")) {
				JsonObject q = e.getAsJsonObject();
				if ((type == null || type.equals(q.get("type").getAsString()))
						&& (userId == null || userId.equals(q.get("userId").getAsString()))
						&& q.get("title").getAsString().contains(title)) {
					found.add(q);
				}
			}
			found.sort((x, y) -> y.get("id").getAsInt() - x.get("id").getAsInt());
			JsonArray list = new JsonArray();
			for (JsonObject q : Backend.page(found, req.intParam("pageNum", 1))) {
				list.add(item(b, q));
			}
			JsonObject o = Backend.reply(200, "获取成功");
			o.addProperty("totalCount", found.size());
			o.add("list", list);
			return o;
		});
		b.route("consultInfo", req -> {
			JsonObject q = b.find("consults", "id", req.param("id"));
			if (q == null) {
				return Backend.reply(201, "该咨询不存在");
			}
			JsonObject o = Backend.reply(200, "获取成功");
			o.add("consult", item(b, q));
			return o;
		});
		b.route("addConsult", req -> {
			String error = check(b, req.params);
			if (error != null) {
				return Backend.reply(201, error);
			}
			int id = 0;
			for (JsonElement e : b.table("consults")) {
				id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
			}
			JsonObject q = new JsonObject();
			q.addProperty("id", id + 1);
			q.addProperty("userId", req.intParam("userId", 0));
			q.addProperty("createTime", Votes.now());
			fill(b, q, req);
			b.table("consults").add(q);
			return Backend.reply(200, "发布成功");
		});
		// The asker's new title, content, type and pictures (all of them: the app sends the kept ones again).
		b.route("editConsult", req -> {
			JsonObject q = b.find("consults", "id", req.param("id"));
			String error = q == null ? "该咨询不存在" : !q.get("userId").getAsString().equals(req.param("userId"))
					? "只能修改自己的咨询" : check(b, req.params);
			if (error != null) {
				return Backend.reply(201, error);
			}
			fill(b, q, req);
			return Backend.reply(200, "修改成功");
		});
		b.route("cencelConsult", req -> {
			JsonObject q = b.find("consults", "id", req.param("id"));
			if (q == null) {
				return Backend.reply(201, "该咨询不存在");
			}
			b.table("consults").remove(q);
			return Backend.reply(200, "取消成功");
		});
		// RoleUserBean: the people who answer, each with the type of the questions they take.
		b.route("roleUserList", req -> {
			JsonArray categories = new JsonArray();
			for (JsonElement e : b.table("users")) {
				JsonObject user = e.getAsJsonObject();
				int type = ROLES.indexOf(user.get("roles").getAsString());
				if (type >= 0) {
					JsonObject u = new JsonObject();
					u.addProperty("type", type);
					u.add("userName", user.get("name"));
					u.add("webImName", user.get("webImName"));
					u.addProperty("headImg", b.pic(user.get("headImg").getAsString()));
					categories.add(u);
				}
			}
			JsonObject o = Backend.reply(200, "获取成功");
			o.add("categories", categories);
			return o;
		});
	}

	/** Why a question can't be kept as sent, or null. */
	private static String check(Backend b, Map<String, String> p) {
		if (b.find("users", "id", p.get("userId")) == null) {
			return "用户不存在";
		}
		if (p.get("title") == null || p.get("title").trim().isEmpty() || p.get("content") == null
				|| p.get("content").trim().isEmpty() || !Arrays.asList("0", "1", "2", "3").contains(p.get("type"))) {
			return "请填写完整信息";
		}
		return null;
	}

	private static void fill(Backend b, JsonObject q, Backend.Req req) {
		q.addProperty("type", req.param("type"));
		q.addProperty("title", req.param("title"));
		q.addProperty("content", req.param("content"));
		JsonArray pics = new JsonArray();
		for (Map.Entry<String, byte[]> file : req.files.entrySet()) {
			pics.add(b.storeFile(req.fileNames.get(file.getKey()), file.getValue()));
		}
		q.add("pics", pics);
	}

	/** A question as the app reads it (ConsultInfoData). */
	static JsonObject item(Backend b, JsonObject q) {
		JsonObject item = new JsonObject();
		for (String field : new String[] { "id", "userId", "type", "title", "content" }) {
			item.add(field, q.get(field));
		}
		item.add("createTimeStr", q.get("createTime"));
		JsonObject asker = b.find("users", "id", q.get("userId").getAsString());
		item.add("author", asker.get("name"));
		item.addProperty("headImg", b.pic(asker.get("headImg").getAsString()));
		JsonArray pics = new JsonArray();
		for (JsonElement pic : q.getAsJsonArray("pics")) {
			pics.add(b.pic(pic.getAsString()));
		}
		item.add("picPathList", pics);
		item.add("picSmallPathList", pics);
		return item;
	}
}
