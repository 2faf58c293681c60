package com.alvenix.south.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvenix.south.ContactsTest;
import com.alvenix.south.R;
import com.alvenix.south.activity.ContactDetail;
import com.alvenix.south.activity.MainActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ContactsMessagesTabTest extends ContactsTest {

	private static String row(ListView list, int position, int id) {
		TextView text = list.getAdapter().getView(position, null, list).findViewById(id);
		return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
	}

	@Test
	public void messagesTabListsConversationsNewestFirstAndFollowsChanges() throws Exception {
		loginAndLoad("zhangwei", "123456");
		receive("im_lina", "im_lina", "你好", false);
		Thread.sleep(5);
		receive("g_hr", "im_wangfang", "开会了", true);
		receive("g_hr", "im_lina", "收到", true);
		EMChatManager.getInstance().getConversation("im_chenjing");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_message).performClick();
		waitFor(() -> main.findViewById(R.id.list_talk_main) != null);
		ListView list = main.findViewById(R.id.list_talk_main);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("人事工作群", row(list, 0, R.id.message_main_list_username));
		assertEquals("2", row(list, 0, R.id.message_main_unread_number));
		assertEquals("李娜", row(list, 1, R.id.message_main_list_username));

		list.getAdapter().getView(1, null, list).findViewById(R.id.message_main_list_header).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(ContactDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(2, detail.getIntExtra("id", 0));

		tapRow(list, 0);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(2, chat.getIntExtra("chatType", 0));
		assertEquals("人事工作群", chat.getStringExtra("groupId"));
		assertEquals("g_hr", chat.getStringExtra("imUserName"));
		assertEquals("", row(list, 0, R.id.message_main_unread_number));

		// a message sent from a chat brings its conversation to the top
		ChatActivity chatWithLina = launch(new Intent(main, ChatActivity.class).putExtra("chatType", 1)
				.putExtra("userId", "李娜").putExtra("imUserName", "im_lina"));
		((EditText) chatWithLina.findViewById(R.id.chat_input)).setText("在吗");
		chatWithLina.findViewById(R.id.chat_send).performClick();
		waitFor(() -> "李娜".equals(row(list, 0, R.id.message_main_list_username)));
	}
}
