/*
 * Part of the backend stand-in (see Backend): invitations and questionnaires ("solicitations").
 * A solicitation row keeps: questionnaireId, type (1 questionnaire, 2 invitation), title, description,
 * expireTime, createTime, userId (the publisher), subState (a questionnaire: 1 not published, 2 cancelled;
 * an invitation: 1 cancelled; 0 open), reason, invitees (user ids; empty = all staff), joined (user ids of an invitation),
 * voted (user ids that answered), subjectList (as SubjectBean) and answers
 * ({userId, subjectId, answerId, content, createTime}, one per ticked answer or text).
 */
package com.alvenix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class Votes {
	static void register(final Backend b) {
		b.route("solicitationOfVoteList", req -> {
			int userId = req.intParam("userId", 0);
			String title = req.param("title") == null ? "" : req.param("title");
			List<JsonObject> seen = new ArrayList<JsonObject>();
			for (JsonElement e : b.table("solicitations")) {
				JsonObject s = e.getAsJsonObject();
				if (sees(s, userId) && s.get("title").getAsString().contains(title)) {
					seen.add(s);
				}
			}
			seen.sort((x, y) -> y.get("questionnaireId").getAsInt() - x.get("questionnaireId").getAsInt());
			JsonArray page = new JsonArray();
			for (JsonObject s : Backend.page(seen, req.intParam("pageNum", 1))) {
				page.add(item(b, s, userId));
			}
			JsonObject o = Backend.reply(200, "成功");
			o.addProperty("count", seen.size());
			o.add("quesList", page);
			return o;
		});
		b.route("joinOrNot", req -> {
			int userId = req.intParam("userId", 0);
			JsonObject s = b.find("solicitations", "questionnaireId", req.param("questionnaireId"));
			if (s == null || s.get("type").getAsInt() == 1 || !sees(s, userId)) {
				return Backend.reply(201, "该邀约不存在");
			}
			if (s.get("subState").getAsInt() == 1) {
				return Backend.reply(202, "该活动已取消");
			}
			JsonArray joined = s.getAsJsonArray("joined");
			boolean in = joined.contains(new JsonPrimitive(userId));
			if ("1".equals(req.param("type"))) {
				if (in) {
					return Backend.reply(203, "您已参加该活动");
				}
				joined.add(userId);
				return Backend.reply(200, "参加成功");
			}
			if (!in) {
				return Backend.reply(204, "您未参加该活动");
			}
			joined.remove(new JsonPrimitive(userId));
			return Backend.reply(200, "已取消参加");
		});
		b.route("getQuestionList", req -> {
			JsonObject s = b.find("solicitations", "questionnaireId", req.param("questionnaireId"));
			if (s == null || s.get("type").getAsInt() != 1) {
				return Backend.reply(201, "该问卷不存在");
			}
			JsonObject q = new JsonObject();
			for (String field : new String[] { "questionnaireId", "type", "title", "description", "expireTime",
					"createTime", "subjectList" }) {
				q.add(field, s.get(field));
			}
			JsonObject o = Backend.reply(200, "成功");
			o.add("resultQuestion", q);
			return o;
		});
		b.route("doneQuestionnaire", req -> {
			JsonObject data = JsonParser.parseString(req.param("data")).getAsJsonObject();
			int userId = data.get("userId").getAsInt();
			JsonObject s = b.find("solicitations", "questionnaireId", data.get("questionnaireId").getAsString());
			if (s == null || s.get("type").getAsInt() != 1 || s.get("subState").getAsInt() != 0) {
				return Backend.reply(201, "该问卷不存在");
			}
			if (s.getAsJsonArray("voted").contains(new JsonPrimitive(userId))) {
				return Backend.reply(202, "您已投过票");
			}
			String now = now();
			JsonArray answers = new JsonArray();
			for (JsonElement subject : data.getAsJsonArray("subject")) {
				JsonObject sub = subject.getAsJsonObject();
				if (subject(s, sub.get("subjectId").getAsString()) == null) {
					return Backend.reply(203, "问题不存在");
				}
				for (JsonElement answer : sub.getAsJsonArray("subjectAnswer")) {
					JsonObject a = answer.getAsJsonObject();
					JsonObject kept = new JsonObject();
					kept.addProperty("userId", userId);
					kept.addProperty("subjectId", sub.get("subjectId").getAsInt());
					kept.addProperty("answerId", a.get("answerId").getAsString().isEmpty() ? 0 : a.get("answerId").getAsInt());
					kept.addProperty("content", a.get("content").getAsString());
					kept.addProperty("createTime", now);
					answers.add(kept);
				}
			}
			s.getAsJsonArray("answers").addAll(answers);
			s.getAsJsonArray("voted").add(userId);
			return Backend.reply(200, "提交成功");
		});
		b.route("publishSolicitation", req -> {
			String title = req.param("title"), description = req.param("description"), expireTime = req.param("expireTime");
			if (b.find("users", "id", req.param("userId")) == null) {
				return Backend.reply(201, "用户不存在");
			}
			if (title == null || title.trim().isEmpty() || description == null || description.trim().isEmpty()
					|| !isTime(expireTime)) {
				return Backend.reply(202, "请填写完整信息");
			}
			int id = 0;
			for (JsonElement e : b.table("solicitations")) {
				id = Math.max(id, e.getAsJsonObject().get("questionnaireId").getAsInt());
			}
			JsonArray invitees = new JsonArray();
			for (String one : req.param("usersId") == null ? new String[0] : req.param("usersId").split(",")) {
				if (!one.trim().isEmpty()) {
					invitees.add(Integer.parseInt(one.trim()));
				}
			}
			JsonObject s = new JsonObject();
			s.addProperty("questionnaireId", id + 1);
			s.addProperty("type", 2);
			s.addProperty("title", title);
			s.addProperty("description", description);
			s.addProperty("expireTime", expireTime);
			s.addProperty("createTime", now());
			s.addProperty("userId", req.intParam("userId", 0));
			s.addProperty("subState", 0);
			s.addProperty("reason", "");
			s.add("invitees", invitees);
			s.add("joined", new JsonArray());
			s.add("voted", new JsonArray());
			s.add("subjectList", new JsonArray());
			s.add("answers", new JsonArray());
			b.table("solicitations").add(s);
			return Backend.reply(200, "发布成功");
		});
	}

	/** Whether the user may see the solicitation: its publisher, an invitee, or everyone when none are named. */
	static boolean sees(JsonObject s, int userId) {
		JsonArray invitees = s.getAsJsonArray("invitees");
		return invitees.size() == 0 || invitees.contains(new JsonPrimitive(userId)) || s.get("userId").getAsInt() == userId;
	}

	/** The row of the list (MainInviteItemBean) as the given user sees it. */
	static JsonObject item(Backend b, JsonObject s, int userId) {
		JsonObject o = new JsonObject();
		for (String field : new String[] { "questionnaireId", "type", "subState", "title", "description", "expireTime",
				"createTime" }) {
			o.add(field, s.get(field));
		}
		boolean questionnaire = s.get("type").getAsInt() == 1;
		JsonArray by = s.getAsJsonArray(questionnaire ? "voted" : "joined");
		o.addProperty("state", by.contains(new JsonPrimitive(userId)) ? "1" : "2");
		o.addProperty("num", by.size());
		o.addProperty("totalNum", s.getAsJsonArray("invitees").size() == 0 ? b.table("users").size()
				: s.getAsJsonArray("invitees").size());
		JsonObject publisher = b.find("users", "id", s.get("userId").getAsString());
		o.addProperty("userName", publisher.get("name").getAsString());
		o.addProperty("headImg", b.pic(publisher.get("headImg").getAsString()));
		return o;
	}

	static JsonObject subject(JsonObject s, String subId) {
		for (JsonElement e : s.getAsJsonArray("subjectList")) {
			if (e.getAsJsonObject().get("subId").getAsString().equals(subId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static boolean isTime(String time) {
		try {
			new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
			return true;
		} catch (ParseException | NullPointerException e) {
			return false;
		}
	}
}
