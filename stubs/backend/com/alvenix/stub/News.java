/*
 * Part of the backend stand-in (see Backend): the company news feed. The posts are the table
 * "companyNews": id, userId (the author), content, createTime, picUrl ([small, big] pairs of picture
 * file names in pics/ or of URLs), auditState ("1" approved, shown in the feed), royalties, reason and
 * praisedBy (the ids of the users who praised it).
 */
package com.alvenix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

class News {
	static void register(final Backend b) {
		// Approved posts, newest first, 10 a page; "content" (if given) filters by the post's text.
		b.route("getCompanyNew", req -> {
			String userId = req.param("userId");
			String content = req.param("content");
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement e : b.table("companyNews")) {
				JsonObject post = e.getAsJsonObject();
				if ("1".equals(post.get("auditState").getAsString()) && (content == null
						|| post.get("content").getAsString().contains(content))) {
					found.add(post);
				}
			}
			found.sort((x, y) -> y.get("createTime").getAsString().compareTo(x.get("createTime").getAsString()));
			JsonArray list = new JsonArray();
			for (JsonObject post : Backend.page(found, req.intParam("pageNum", 1))) {
				list.add(item(b, post, userId));
			}
			JsonObject o = Backend.reply(200, "获取成功");
			o.addProperty("totalCount", found.size());
			o.add("list", list);
			return o;
		});
		// type 0 adds the user's praise, 1 takes it back.
		b.route("editPraises", req -> {
			JsonObject post = b.find("companyNews", "id", req.param("id"));
			if (post == null) {
				return Backend.reply(201, "该动态不存在");
			}
			JsonArray praisedBy = praisedBy(post);
			JsonPrimitive user = new JsonPrimitive(req.intParam("userId", 0));
			if (req.intParam("type", 0) == 0) {
				if (praisedBy.contains(user)) {
					return Backend.reply(202, "您已经赞过了");
				}
				praisedBy.add(user);
				return Backend.reply(200, "点赞成功");
			}
			if (!praisedBy.remove(user)) {
				return Backend.reply(202, "您还没有赞过");
			}
			return Backend.reply(200, "取消点赞成功");
		});
		b.route("companyNewInfo", req -> {
			JsonObject post = b.find("companyNews", "id", req.param("id"));
			if (post == null) {
				return Backend.reply(201, "该动态不存在");
			}
			JsonObject data = new JsonObject();
			for (String field : new String[] { "id", "content", "auditState", "createTime", "royalties", "reason" }) {
				data.add(field, post.get(field));
			}
			data.add("picUrl", picUrls(b, post));
			JsonObject o = Backend.reply(200, "获取成功");
			o.add("CompanyNew", data);
			return o;
		});
	}

	/** A post as the feed gives it; type "0" when the asking user has praised it, else "1". */
	static JsonObject item(Backend b, JsonObject post, String userId) {
		JsonObject item = new JsonObject();
		for (String field : new String[] { "id", "content", "createTime", "auditState", "royalties" }) {
			item.add(field, post.get(field));
		}
		JsonObject author = b.find("users", "id", post.get("userId").getAsString());
		item.addProperty("author", author == null ? "" : author.get("name").getAsString());
		JsonArray praisedBy = praisedBy(post);
		item.addProperty("praise", praisedBy.size());
		boolean praised = false;
		for (JsonElement id : praisedBy) {
			praised |= id.getAsString().equals(userId);
		}
		item.addProperty("type", praised ? "0" : "1");
		item.add("picUrl", picUrls(b, post));
		return item;
	}

	/** Who praised the post; a post sent in through Submissions starts without the list. */
	static JsonArray praisedBy(JsonObject post) {
		if (!post.has("praisedBy")) {
			post.add("praisedBy", new JsonArray());
		}
		return post.getAsJsonArray("praisedBy");
	}

	/** The post's [small, big] pairs as URLs. */
	static JsonArray picUrls(Backend b, JsonObject post) {
		JsonArray pairs = new JsonArray();
		for (JsonElement pair : post.getAsJsonArray("picUrl")) {
			JsonArray urls = new JsonArray();
			for (JsonElement name : pair.getAsJsonArray()) {
				urls.add(name.getAsString().startsWith("http") ? name.getAsString() : b.pic(name.getAsString()));
			}
			pairs.add(urls);
		}
		return pairs;
	}
}
