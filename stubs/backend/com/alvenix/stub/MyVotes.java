/*
 * Part of the backend stand-in (see Backend): the MyVotes paths, the publisher's side of the
 * invitations and questionnaires that Votes keeps under "solicitations": the user's own list with its
 * totals, a questionnaire's results counted from the answers doneQuestionnaire kept, the free-text
 * answers of one question, who joined an invitation (grouped by top department), cancelling or
 * re-publishing, and editing.
 */
package com.alvenix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MyVotes {
	static void register(final Backend b) {
		b.route("solicitationOfVote", req -> {
			String userId = req.param("userId");
			String title = req.param("title") == null ? "" : req.param("title");
			List<JsonObject> mine = new ArrayList<JsonObject>(); // newest first
			int total = 0;
			int published = 0;
			for (JsonElement e : b.table("solicitations")) {
				JsonObject s = e.getAsJsonObject();
				if (!String.valueOf(publisher(s)).equals(userId)) {
					continue;
				}
				total++;
				if (s.get("subState").getAsInt() == 0) {
					published++;
				}
				if (s.get("title").getAsString().contains(title)) {
					mine.add(0, s);
				}
			}
			JsonArray list = new JsonArray();
			for (JsonObject s : Backend.page(mine, req.intParam("pageNum", 1))) {
				list.add(row(b, s));
			}
			JsonObject topCount = new JsonObject();
			topCount.addProperty("totalCount", String.valueOf(total));
			topCount.addProperty("auditCount", String.valueOf(published));
			JsonObject out = Backend.reply(200, "成功");
			out.add("topCount", topCount);
			out.add("quesList", list);
			return out;
		});
		b.route("questionnResult", req -> {
			JsonObject s = b.find("solicitations", "questionnaireId", req.param("id"));
			if (s == null || s.get("type").getAsInt() != 1) {
				return Backend.reply(300, "没有该问卷");
			}
			JsonArray subjects = new JsonArray();
			for (JsonElement e : subjects(s)) {
				JsonObject subject = e.getAsJsonObject().deepCopy();
				for (JsonElement a : subject.getAsJsonArray("subAnswer")) {
					JsonObject answer = a.getAsJsonObject();
					answer.addProperty("result", String.valueOf(count(s, answer.get("answerId").getAsInt())));
				}
				subjects.add(subject);
			}
			JsonObject question = new JsonObject();
			question.addProperty("title", s.get("title").getAsString());
			question.add("subjectList", subjects);
			JsonObject out = Backend.reply(200, "成功");
			out.add("resultQuestion", question);
			return out;
		});
		b.route("answerResult", req -> {
			String subjectId = req.param("subjectId");
			for (JsonElement e : b.table("solicitations")) {
				JsonObject s = e.getAsJsonObject();
				if (s.get("type").getAsInt() != 1) {
					continue;
				}
				for (JsonElement q : subjects(s)) {
					if (!q.getAsJsonObject().get("subId").getAsString().equals(subjectId)) {
						continue;
					}
					JsonArray list = new JsonArray();
					for (JsonElement a : answers(s)) {
						JsonObject answer = a.getAsJsonObject();
						if (!answer.get("subjectId").getAsString().equals(subjectId)) {
							continue;
						}
						JsonObject user = b.find("users", "id", answer.get("userId").getAsString());
						JsonObject item = new JsonObject();
						item.addProperty("userName", user.get("name").getAsString());
						item.addProperty("headImg", b.pic(user.get("headImg").getAsString()));
						item.addProperty("seValue", answer.get("content").getAsString());
						item.addProperty("createTime", answer.get("createTime").getAsString());
						list.add(item);
					}
					JsonObject out = Backend.reply(200, "成功");
					out.addProperty("question", q.getAsJsonObject().get("question").getAsString());
					out.add("wjAnswerList", list);
					return out;
				}
			}
			return Backend.reply(300, "没有该题目");
		});
		b.route("joinUserList", req -> {
			JsonObject s = b.find("solicitations", "questionnaireId", req.param("questionnaireId"));
			if (s == null) {
				return Backend.reply(300, "没有该邀约");
			}
			Map<String, JsonArray> groups = new LinkedHashMap<String, JsonArray>();
			for (JsonElement id : joined(s)) {
				JsonObject user = b.find("users", "id", id.getAsString());
				JsonObject depart = b.find("departments", "departmentId", user.get("departOne").getAsString());
				String cateName = depart == null ? "其他" : depart.get("departmentName").getAsString();
				JsonObject person = new JsonObject();
				person.addProperty("userName", user.get("name").getAsString());
				person.addProperty("headImg", b.pic(user.get("headImg").getAsString()));
				groups.computeIfAbsent(cateName, k -> new JsonArray()).add(person);
			}
			JsonArray categories = new JsonArray();
			for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
				JsonObject c = new JsonObject();
				c.addProperty("cateName", g.getKey());
				c.add("managerList", g.getValue());
				categories.add(c);
			}
			JsonObject out = Backend.reply(200, "成功");
			out.add("categories", categories);
			return out;
		});
		b.route("updateSolicitationVote", req -> {
			JsonObject s = own(b, req.param("id"), req.param("userId"));
			if (s == null) {
				return Backend.reply(300, "只能修改自己发布的邀约投票");
			}
			boolean cancel = req.intParam("state", 0) == 1;
			setCancelled(s, cancel, cancel ? req.param("reason") : "");
			return Backend.reply(200, cancel ? "已取消发布" : "已重新发布");
		});
		b.route("editSolicitation", req -> {
			JsonObject s = own(b, req.param("questionnaireId"), req.param("userId"));
			if (s == null) {
				return Backend.reply(300, "只能修改自己发布的邀约投票");
			}
			String title = req.param("title");
			String description = req.param("description");
			String expireTime = req.param("expireTime");
			if (title == null || title.trim().isEmpty() || description == null || description.trim().isEmpty()
					|| expireTime == null || expireTime.isEmpty()) {
				return Backend.reply(300, "信息不完整");
			}
			s.addProperty("title", title);
			s.addProperty("description", description);
			s.addProperty("expireTime", expireTime);
			return Backend.reply(200, "修改成功");
		});
	}

	/** The user's own solicitation with that id, or null. */
	private static JsonObject own(Backend b, String id, String userId) {
		JsonObject s = b.find("solicitations", "questionnaireId", id);
		return s != null && String.valueOf(publisher(s)).equals(userId) ? s : null;
	}

	/** A row of the user's list, as MeMyInviteObjBean reads it (state 1 = cancelled). */
	private static JsonObject row(Backend b, JsonObject s) {
		JsonObject r = new JsonObject();
		r.addProperty("questionnaireId", s.get("questionnaireId").getAsInt());
		r.addProperty("type", s.get("type").getAsInt());
		r.addProperty("title", s.get("title").getAsString());
		r.addProperty("description", s.get("description").getAsString());
		r.addProperty("expireTime", s.get("expireTime").getAsString());
		r.addProperty("createTime", s.get("createTime").getAsString());
		r.addProperty("state", cancelled(s) ? 1 : 0);
		r.addProperty("reason", reason(s));
		r.addProperty("totalNum", invitedCount(b, s));
		r.addProperty("num", joined(s).size());
		return r;
	}

	/** How many of the kept answers chose that answer. */
	private static int count(JsonObject s, int answerId) {
		int n = 0;
		for (JsonElement a : answers(s)) {
			if (a.getAsJsonObject().get("answerId").getAsInt() == answerId) {
				n++;
			}
		}
		return n;
	}

	// How Votes keeps a solicitation (seed key "solicitations"): the fields read here.

	static int publisher(JsonObject s) {
		return s.get("userId").getAsInt();
	}

	/** Cancelled by its publisher: subState 2 for a questionnaire, 1 for an invitation. */
	static boolean cancelled(JsonObject s) {
		return s.get("subState").getAsInt() == (s.get("type").getAsInt() == 1 ? 2 : 1);
	}

	static String reason(JsonObject s) {
		return s.get("reason").getAsString();
	}

	static void setCancelled(JsonObject s, boolean cancel, String reason) {
		s.addProperty("subState", cancel ? (s.get("type").getAsInt() == 1 ? 2 : 1) : 0);
		s.addProperty("reason", reason == null ? "" : reason);
	}

	static JsonArray subjects(JsonObject s) {
		return s.getAsJsonArray("subjectList");
	}

	/** The answers doneQuestionnaire kept: {userId, subjectId, answerId, content, createTime}, one per ticked answer or text. */
	static JsonArray answers(JsonObject s) {
		return s.getAsJsonArray("answers");
	}

	/** Who joined an invitation, or who answered a questionnaire. */
	static JsonArray joined(JsonObject s) {
		return s.getAsJsonArray(s.get("type").getAsInt() == 1 ? "voted" : "joined");
	}

	/** The invitees picked, or all staff when none were. */
	static int invitedCount(Backend b, JsonObject s) {
		JsonArray invited = s.getAsJsonArray("invitees");
		return invited.size() > 0 ? invited.size() : b.table("users").size();
	}
}
