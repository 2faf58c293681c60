/* Part of the backend stand-in (see Backend): login, password reset and the user's own account. */
package com.alvenix.stub;

import com.google.gson.JsonObject;

class Accounts {
	static void register(final Backend b) {
		b.route("login", req -> {
			JsonObject user = b.find("users", "userName", req.param("userName"));
			if (user == null || !user.get("password").getAsString().equals(req.param("passWord"))) {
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
	}
}
