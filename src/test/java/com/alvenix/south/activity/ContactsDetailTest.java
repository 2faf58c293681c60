/*
 * Opens the contact detail for user 3 and checks that the profile loads. It then checks that
 * sending starts a chat with the chat name from the intent and closes the detail.
 */
package com.alvenix.south.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alvenix.south.ContactsTest;
import com.alvenix.south.R;
import com.easemob.chatuidemo.activity.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ContactsDetailTest extends ContactsTest {

	/**
	 * The name and chat extras are fixed for one person, while id picks which profile the screen
	 * loads.
	 */
	private static ContactDetail open(int id) {
		return Robolectric.buildActivity(ContactDetail.class, new Intent().putExtra("chatType", 1).putExtra("userId", "王芳")
				.putExtra("imUserName", "im_wangfang").putExtra("imPassWord", 0).putExtra("id", id)).setup().get();
	}

	private static String text(ContactDetail detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsTheProfileAndSendsAMessage() {
		loginAndLoad("zhangwei", "123456");
		ContactDetail detail = open(3);
		waitFor(() -> "王芳".equals(text(detail, R.id.contact_addresslist_detail_name)));
		// The department line joins the department, its section and its group, the same three
		// levels the contact picker's tree shows.
		assertEquals("综合部人事科招聘组", text(detail, R.id.me_mynumber_department_data));
		assertEquals("13800000003", text(detail, R.id.me_mynumber_mobilephone_data));
		detail.findViewById(R.id.contact_detail_send).performClick();
		Intent chat = shadowOf(detail).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("im_wangfang", chat.getStringExtra("imUserName"));
		assertEquals("王芳", chat.getStringExtra("userId"));
		// Starting the chat also closes the detail.
		assertTrue(detail.isFinishing());
	}
}
