package com.easemob.chatuidemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvenix.south.ContactsTest;
import com.alvenix.south.R;
import com.alvenix.south.bean.ChatMsgEntity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ContactsChatTest extends ContactsTest {

	private static ChatActivity open(String title, String imUserName) {
		Intent intent = new Intent().putExtra("chatType", 1).putExtra("userId", title).putExtra("imUserName", imUserName);
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	@Test
	public void chatShowsTheConversationMarksItReadAndSendsWhatIsTyped() {
		loginAndLoad("zhangwei", "123456");
		receive("im_lina", "im_lina", "明天开会", false);
		ChatActivity chat = open("李娜", "im_lina");
		EMConversation conversation = EMChatManager.getInstance().getConversation("im_lina");
		assertEquals("李娜", ((TextView) chat.findViewById(R.id.backTextView)).getText().toString());
		assertEquals(0, conversation.getUnreadMsgCount());
		ListView list = chat.findViewById(R.id.chat_list);
		assertEquals(1, list.getAdapter().getCount());

		((EditText) chat.findViewById(R.id.chat_input)).setText("   ");
		chat.findViewById(R.id.chat_send).performClick();
		assertEquals(1, conversation.getAllMessages().size());
		((EditText) chat.findViewById(R.id.chat_input)).setText("好的");
		chat.findViewById(R.id.chat_send).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);
		EMMessage sent = conversation.getLastMessage();
		assertEquals("好的", sent.getBody().getMessage());
		assertEquals(EMMessage.Direct.SEND, sent.direct);
		assertEquals("im_zhangwei", sent.getFrom());
		assertEquals("", ((EditText) chat.findViewById(R.id.chat_input)).getText().toString());
	}

	@Test
	public void tappingAForwardedMessageOpensItsItem() {
		loginAndLoad("zhangwei", "123456");
		String[][] items = { { "CompanyNew", "CompanyNewIem" }, { "Train", "ClientNewsInfoForIdActivity" },
				{ "Consult", "ConsultInfoActivity" } };
		receive("im_lina", "im_lina", "普通消息", false);
		for (String[] item : items) {
			EMMessage m = receive("im_lina", "im_lina", "看看这个", false);
			m.setAttribute("type", item[0]);
			m.setAttribute("id", "7");
			m.setAttribute("title", "年会通知");
			m.setAttribute("position", 3);
		}
		ChatActivity chat = open("李娜", "im_lina");
		ListView list = chat.findViewById(R.id.chat_list);
		assertEquals("看看这个\n【转发】年会通知", ((ChatMsgEntity) list.getAdapter().getItem(1)).getMessage());
		tapRow(list, 0);
		assertNull(shadowOf(chat).getNextStartedActivity());
		for (int i = 0; i < items.length; i++) {
			tapRow(list, i + 1);
			Intent intent = shadowOf(chat).getNextStartedActivity();
			assertEquals("com.alvenix.south.activity." + items[i][1], intent.getComponent().getClassName());
			assertEquals("7", intent.getStringExtra("id"));
			if (!"Consult".equals(items[i][0])) {
				assertEquals(3, intent.getIntExtra("position", 0));
			}
			if ("Train".equals(items[i][0])) {
				assertEquals("Train", intent.getStringExtra("type"));
			}
		}
	}
}
