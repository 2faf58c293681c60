/* Part of the backend stand-in (see Backend): the Contacts paths: the organisation tree and the user's groups. */
package com.alvenix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class Contacts {
	static void register(final Backend b) {
		// ContactToChoiceBean: departList -> partDepartmentList -> partDepartmentList, each with managerList.
		b.route("getOrganizationTree", req -> {
			JsonObject o = new JsonObject();
			o.add("departList", departments(b, 0, 1));
			return o;
		});
		// ContactToGroup: the groups the user is in, with their members.
		b.route("getGroupId", req -> {
			int userId = req.intParam("userId", 0);
			JsonArray groupList = new JsonArray();
			for (JsonElement e : b.table("groups")) {
				JsonObject group = e.getAsJsonObject();
				if (!group.getAsJsonArray("members").contains(new JsonPrimitive(userId))) {
					continue;
				}
				JsonObject g = new JsonObject();
				g.add("groupId", group.get("groupId"));
				g.add("groupName", group.get("groupName"));
				g.addProperty("picture", b.pic(group.get("picture").getAsString()));
				JsonArray users = new JsonArray();
				for (JsonElement m : group.getAsJsonArray("members")) {
					JsonObject user = b.find("users", "id", m.getAsString());
					JsonObject u = new JsonObject();
					u.addProperty("userId", m.getAsInt());
					u.add("userName", user.get("name"));
					u.add("webImName", user.get("webImName"));
					users.add(u);
				}
				g.add("groupUserList", users);
				groupList.add(g);
			}
			JsonObject o = new JsonObject();
			o.add("groupList", groupList);
			return o;
		});
	}

	/** The departments under a parent, down to the third level, each with its people. */
	private static JsonArray departments(Backend b, int parentId, int level) {
		JsonArray list = new JsonArray();
		for (JsonElement e : b.table("departments")) {
			JsonObject dept = e.getAsJsonObject();
			if (dept.get("parentDepartmentId").getAsInt() != parentId) {
				continue;
			}
			JsonObject d = dept.deepCopy();
			JsonArray managers = new JsonArray();
			for (JsonElement u : b.table("users")) {
				JsonObject user = u.getAsJsonObject();
				if (user.get("departmentId").getAsInt() == dept.get("departmentId").getAsInt()) {
					JsonObject a = user.deepCopy();
					a.remove("password");
					a.remove("privileges");
					a.add("userName", user.get("name")); // the app shows and looks people up by userName
					a.addProperty("headImg", b.pic(user.get("headImg").getAsString()));
					managers.add(a);
				}
			}
			d.add("managerList", managers);
			if (level < 3) {
				d.add("partDepartmentList", departments(b, dept.get("departmentId").getAsInt(), level + 1));
			}
			list.add(d);
		}
		return list;
	}
}
