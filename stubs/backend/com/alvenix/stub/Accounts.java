/* Part of the backend stand-in (see Backend): login, password reset and the user's own account. */
package com.alvenix.stub;

import com.google.gson.JsonObject;

class Accounts {
	/** editUser's form fields and the user fields they change ("userName" is the shown name, not the login). */
	private static final String[][] EDITABLE = { { "userName", "name" }, { "phone", "phone" }, { "tel", "tel" },
			{ "email", "email" }, { "address", "address" }, { "password", "password" } };

	static void register(final Backend b) {
		// The login comes in the POST form body only, never in the address.
		b.route("login", req -> {
			JsonObject user = b.find("users", "userName", req.form.get("userName"));
			if (user == null || !user.get("password").getAsString().equals(req.form.get("passWord"))) {
				return Backend.reply(202, "用户名或密码错误");
			}
			JsonObject o = Backend.reply(200, "登录成功");
			o.addProperty("userId", user.get("id").getAsString());
			o.addProperty("imUsername", user.get("webImName").getAsString());
			o.addProperty("imPassword", user.get("webImPass").getAsString());
			o.add("privileges", user.get("privileges"));
			return o;
		});
		b.route("findPassword", req -> b.find("users", "userName", req.param("userName")) == null
				? Backend.reply(201, "该用户不存在") : Backend.reply(200, "新密码已发送至您的邮箱"));
		// MeMyNumberBean: all fields are strings; the department is its path from the top, joined by ">-".
		b.route("userCenter", req -> {
			JsonObject user = b.find("users", "id", req.param("userId"));
			if (user == null) {
				return Backend.reply(201, "该用户不存在");
			}
			JsonObject o = new JsonObject();
			o.addProperty("retCode", "200");
			o.addProperty("retMsg", "成功");
			for (String field : new String[] { "name", "position", "tel", "phone", "email", "address" }) {
				o.add(field, user.get(field));
			}
			o.addProperty("headPicture", b.pic(user.get("headImg").getAsString()));
			String department = "";
			for (JsonObject d = b.find("departments", "departmentId", user.get("departmentId").getAsString()); d != null;
					d = b.find("departments", "departmentId", d.get("parentDepartmentId").getAsString())) {
				department = d.get("departmentName").getAsString() + (department.isEmpty() ? "" : ">-" + department);
			}
			o.addProperty("department", department);
			return o;
		});
		// One profile field, or the password, per request.
		b.route("editUser", req -> {
			JsonObject user = b.find("users", "id", req.param("userId"));
			if (user == null) {
				return Backend.reply(201, "该用户不存在");
			}
			boolean changed = false;
			for (String[] field : EDITABLE) {
				String value = req.param(field[0]);
				if (value != null && !value.trim().isEmpty()) {
					user.addProperty(field[1], value.trim());
					changed = true;
				}
			}
			return changed ? Backend.reply(200, "修改成功") : Backend.reply(100, "请求参数异常");
		});
		// AddNewBean: retCode is a string.
		b.route("editPassword", req -> {
			JsonObject user = b.find("users", "id", req.param("userId"));
			String password = req.param("password");
			JsonObject o;
			if (user == null || password == null || password.isEmpty()) {
				o = Backend.reply(100, "请求参数异常");
			} else if (!password.equals(req.param("secondpassword"))) {
				o = Backend.reply(201, "两次输入的密码不一致");
			} else {
				user.addProperty("password", password);
				o = Backend.reply(200, "修改成功");
			}
			o.addProperty("retCode", o.get("retCode").getAsString());
			return o;
		});
		b.route("uploadHeadPicture", req -> {
			JsonObject user = b.find("users", "id", req.param("userId"));
			byte[] picture = req.files.get("headPicture");
			if (user == null || picture == null || picture.length == 0) {
				return Backend.reply(100, "请求参数异常");
			}
			user.addProperty("headImg", b.storeFile(req.fileNames.get("headPicture"), picture));
			return Backend.reply(200, "上传成功");
		});
		// 200 with the package's address when the server holds a newer version than the one sent.
		b.route("checkVersion", req -> {
			JsonObject latest = b.db.getAsJsonObject("appVersion");
			if (compareVersions(latest.get("versionName").getAsString(), req.param("version")) <= 0) {
				return Backend.reply(201, "当前已是最新版本");
			}
			JsonObject o = Backend.reply(200, "有新版本");
			o.addProperty("downURL", b.url() + "/download/" + latest.get("apk").getAsString());
			return o;
		});
	}

	/** Compares dotted version names part by part as numbers ("1.10" is newer than "1.9"). */
	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = (b == null ? "" : b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}

	private static int number(String part) {
		return part.matches("\\d+") ? Integer.parseInt(part) : 0;
	}
}
