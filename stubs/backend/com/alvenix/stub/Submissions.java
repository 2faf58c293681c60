/*
 * Part of the backend stand-in (see Backend): the Submissions paths. A user's posts go into the
 * "companyNews" table that the feed (News) serves once approved; a post here carries userId,
 * auditState ("0" waiting, "1" approved, "2" rejected, "3" cancelled), royalties and reason, and
 * its picUrl pairs [thumbnail, big picture] (seed file names or URLs of uploaded files).
 */
package com.alvenix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class Submissions {
	private static final int THUMB_WIDTH = 200;

	static void register(final Backend b) {
		b.route("addCompanyNew", req -> {
			JsonObject user = b.find("users", "id", req.param("userId"));
			if (user == null) {
				return Backend.reply(201, "用户不存在");
			}
			JsonObject post = new JsonObject();
			int id = 0;
			for (JsonElement e : b.table("companyNews")) {
				id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
			}
			post.addProperty("id", id + 1);
			post.addProperty("userId", user.get("id").getAsInt());
			post.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			post.add("praisedBy", new JsonArray());
			fill(b, post, req);
			b.table("companyNews").add(post);
			return Backend.reply(200, "投稿成功");
		});
		b.route("updateCompanyNew", req -> {
			JsonObject post = b.find("companyNews", "id", req.param("id"));
			if (post == null || !req.param("userId").equals(post.get("userId").getAsString())
					|| "1".equals(state(post))) {
				return Backend.reply(201, "该投稿不能修改");
			}
			fill(b, post, req);
			return Backend.reply(200, "修改成功");
		});
		b.route("cancelCompanyNew", req -> {
			JsonObject post = b.find("companyNews", "id", req.param("id"));
			if (post == null || "1".equals(state(post)) || "3".equals(state(post))) {
				return Backend.reply(201, "该投稿不能取消");
			}
			post.addProperty("auditState", "3");
			return Backend.reply(200, "取消成功");
		});
		b.route("getMyCompanyNew", req -> {
			List<JsonObject> mine = new ArrayList<JsonObject>();
			int total = 0, waiting = 0, approved = 0, royalties = 0;
			JsonObject rejected = null;
			for (JsonObject post : newestFirst(b)) {
				if (!req.param("userId").equals(String.valueOf(post.get("userId"))) || "3".equals(state(post))) {
					continue;
				}
				total++;
				if ("0".equals(state(post))) {
					waiting++;
				} else if ("1".equals(state(post))) {
					approved++;
					royalties += Integer.parseInt(post.get("royalties").getAsString());
				} else if (rejected == null) {
					rejected = post;
				}
				if (matches(post, req.param("content"))) {
					mine.add(post);
				}
			}
			JsonObject top = new JsonObject();
			top.addProperty("totalCount", total);
			top.addProperty("noneAuditCount", waiting);
			top.addProperty("auditCount", approved);
			top.addProperty("royalties", royalties);
			JsonObject o = page(b, mine, req.intParam("pageNum", 1));
			o.add("topCount", top);
			// The newest rejected post and its reason come first: the author is to mend it.
			o.addProperty("message", rejected != null ? "最新消息：您的投稿“" + rejected.get("content").getAsString()
					+ "”未通过，修改意见：" + rejected.get("reason").getAsString()
					: waiting > 0 ? "最新消息：您有" + waiting + "篇稿件正在审批中" : "");
			return o;
		});
		b.route("getAuditCompanyNew", req -> {
			List<JsonObject> waiting = new ArrayList<JsonObject>();
			List<JsonObject> audited = new ArrayList<JsonObject>();
			for (JsonObject post : newestFirst(b)) {
				if ("0".equals(state(post))) {
					waiting.add(post);
				} else if (("1".equals(state(post)) || "2".equals(state(post))) && post.has("userId")) {
					audited.add(post);
				}
			}
			JsonObject top = new JsonObject();
			top.addProperty("auditCount", audited.size());
			top.addProperty("noneAuditCount", waiting.size());
			waiting.addAll(audited);
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject post : waiting) {
				if (matches(post, req.param("content"))) {
					found.add(post);
				}
			}
			JsonObject o = page(b, found, req.intParam("pageNum", 1));
			o.add("topCount", top);
			return o;
		});
		b.route("auditCompanyNew", req -> {
			JsonObject auditor = b.find("users", "id", req.param("userId"));
			JsonElement allowed = auditor == null ? null : auditor.getAsJsonObject("privileges").get("auditCompanyNew");
			if (allowed == null || !allowed.getAsBoolean()) {
				return Backend.reply(203, "您没有审核权限");
			}
			JsonObject post = b.find("companyNews", "id", req.param("id"));
			if (post == null || !"0".equals(state(post))) {
				return Backend.reply(201, "该投稿已不在待审批中");
			}
			post.addProperty("auditState", req.param("state"));
			post.addProperty("royalties", req.param("royalties"));
			post.addProperty("reason", req.param("reason"));
			return Backend.reply(200, "审核成功");
		});
	}

	/** Puts the request's text and pictures into the post and sends it (back) to the audit. */
	private static void fill(Backend b, JsonObject post, Backend.Req req) throws Exception {
		post.addProperty("content", req.param("content"));
		JsonArray pics = new JsonArray();
		for (Map.Entry<String, byte[]> file : req.files.entrySet()) {
			String name = req.fileNames.get(file.getKey());
			JsonArray pair = new JsonArray();
			pair.add(b.storeFile("small_" + name, thumbnail(file.getValue())));
			pair.add(b.storeFile(name, file.getValue()));
			pics.add(pair);
		}
		post.add("picUrl", pics);
		post.addProperty("auditState", "0");
		post.addProperty("royalties", "");
		post.addProperty("reason", "");
	}

	/** The picture scaled down to THUMB_WIDTH wide, as a JPEG; a smaller or unreadable picture as it is. */
	private static byte[] thumbnail(byte[] data) throws Exception {
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
		if (image == null || image.getWidth() <= THUMB_WIDTH) {
			return data;
		}
		int height = Math.max(1, image.getHeight() * THUMB_WIDTH / image.getWidth());
		BufferedImage small = new BufferedImage(THUMB_WIDTH, height, BufferedImage.TYPE_INT_RGB);
		small.getGraphics().drawImage(image.getScaledInstance(THUMB_WIDTH, height, Image.SCALE_SMOOTH), 0, 0, null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(small, "jpg", out);
		return out.toByteArray();
	}

	private static String state(JsonObject post) {
		return post.has("auditState") ? post.get("auditState").getAsString() : "1";
	}

	private static boolean matches(JsonObject post, String content) {
		return content == null || post.get("content").getAsString().contains(content);
	}

	private static List<JsonObject> newestFirst(Backend b) {
		List<JsonObject> posts = new ArrayList<JsonObject>();
		for (JsonElement e : b.table("companyNews")) {
			posts.add(e.getAsJsonObject());
		}
		posts.sort((x, y) -> y.get("id").getAsInt() - x.get("id").getAsInt());
		return posts;
	}

	/**
	 * One page of posts as the lists read them: picture file names become URLs, states default to
	 * approved, the author's name is added.
	 */
	private static JsonObject page(Backend b, List<JsonObject> posts, int pageNum) {
		JsonArray list = new JsonArray();
		for (JsonObject post : Backend.page(posts, pageNum)) {
			JsonObject item = post.deepCopy();
			item.addProperty("auditState", state(item));
			JsonObject author = b.find("users", "id", item.get("userId").getAsString());
			item.addProperty("author", author == null ? "" : author.get("name").getAsString());
			JsonArray pics = new JsonArray();
			for (JsonElement pair : item.getAsJsonArray("picUrl")) {
				JsonArray urls = new JsonArray();
				for (JsonElement pic : pair.getAsJsonArray()) {
					urls.add(pic.getAsString().startsWith("http") ? pic.getAsString() : b.pic(pic.getAsString()));
				}
				pics.add(urls);
			}
			item.add("picUrl", pics);
			list.add(item);
		}
		JsonObject o = Backend.reply(200, "获取成功");
		o.addProperty("totalCount", posts.size());
		o.add("list", list);
		return o;
	}
}
