/*
 * Part of the backend stand-in (see Backend): the work tab's new-item counts. queryNewMessage counts,
 * per kind and in the order of the tab's buttons, the items newer than the time the app sends for it
 * (an empty or unreadable time counts them all), and gives the server's time as currentDate.
 */
package com.alvenix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class Work {
	static void register(final Backend b) {
		b.route("queryNewMessage", req -> {
			// table, time field, the time parameter, and the type field's value where one table holds several kinds
			String[][] kinds = { { "companyNews", "createTime", "companyTime", null },
					{ "solicitations", "createTime", "questionnaireTime", null },
					{ "consults", "createTime", "consultTime", null },
					{ "clientNews", "releaseTime", "meetingTime", "0" },
					{ "clientNews", "releaseTime", "trainTime", "1" },
					{ "clientNews", "releaseTime", "persionalTime", "2" } };
			JsonArray dataList = new JsonArray();
			for (int i = 0; i < kinds.length; i++) {
				String since = req.param(kinds[i][2]);
				boolean all = since == null || !since.matches("\\d{4}-\\d\\d-\\d\\d.*");
				int count = 0;
				JsonArray rows = b.table(kinds[i][0]);
				for (JsonElement e : rows == null ? new JsonArray() : rows) {
					JsonObject row = e.getAsJsonObject();
					boolean shown = kinds[i][3] == null || kinds[i][3].equals(row.get("type").getAsString());
					if (kinds[i][0].equals("companyNews")) {
						shown = "1".equals(row.get("auditState").getAsString());
					} else if (kinds[i][0].equals("clientNews")) {
						shown = shown && "1".equals(row.get("state").getAsString()); // withdrawn ones are gone
					}
					if (shown && (all || row.get(kinds[i][1]).getAsString().compareTo(since) > 0)) {
						count++;
					}
				}
				JsonObject item = new JsonObject();
				item.addProperty("messageCount", count);
				item.addProperty("type", i);
				dataList.add(item);
			}
			JsonObject o = Backend.reply(200, "");
			o.add("dataList", dataList);
			o.addProperty("currentDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			return o;
		});
	}
}
