/*
 * Robolectric tests for MainActivity's messages tab and the chat screen it opens. Conversations
 * are first put in place with the inherited receive helper; the tab's list is then read row by row
 * for names and unread counts, and taps are checked through the intents MainActivity starts. The
 * last test sends messages, logs out through the account screen, logs the other user in and reads
 * the conversation from that side, so the messages must outlast a logout and login on the same
 * device.
 */
package com.alvenix.south.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvenix.south.ContactsTest;
import com.alvenix.south.R;
import com.alvenix.south.activity.AccountActivity;
import com.alvenix.south.activity.ContactDetail;
import com.alvenix.south.activity.MainActivity;
import com.alvenix.south.bean.ChatMsgEntity;
import com.alvenix.south.consts.Const;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class ContactsMessagesTabTest extends ContactsTest {

	/**
	 * Builds a fresh row view and returns its text only when the view is visible; a hidden unread
	 * badge reads as "", which lets tests assert "" for no unread messages.
	 */
	private static String row(ListView list, int position, int id) {
		TextView text = list.getAdapter().getView(position, null, list).findViewById(id);
		return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
	}

	/** Opens main's messages tab and waits for its list to show the given number of conversations. */
	private static ListView messagesTab(MainActivity main, int conversations) {
		// The tab's view is created after the click, so the list id may not exist yet; the wait
		// covers that, and the second wait covers the adapter filling in.
		main.findViewById(R.id.main_tab_message).performClick();
		waitFor(() -> main.findViewById(R.id.list_talk_main) != null);
		ListView list = main.findViewById(R.id.list_talk_main);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == conversations);
		return list;
	}

	@Test
	public void messagesTabListsConversationsNewestFirstAndFollowsChanges() throws Exception {
		loginAndLoad("zhangwei", "123456");
		// The first argument names the conversation and the second the sender; true marks a group
		// message.
		receive("im_lina", "im_lina", "你好", false);
		// The 5 ms gap gives the group messages later timestamps, so the group conversation is the
		// newer one and sorts first.
		Thread.sleep(5);
		receive("g_hr", "im_wangfang", "开会了", true);
		receive("g_hr", "im_lina", "收到", true);
		// Opens an empty conversation; the tab still lists 2, so conversations without messages
		// are left out.
		EMChatManager.getInstance().getConversation("im_chenjing");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = messagesTab(main, 2);
		assertEquals("人事工作群", row(list, 0, R.id.message_main_list_username));
		// Both group messages are unread.
		assertEquals("2", row(list, 0, R.id.message_main_unread_number));
		assertEquals("李娜", row(list, 1, R.id.message_main_list_username));

		// Row 1 is 李娜; her avatar opens ContactDetail for user id 2.
		list.getAdapter().getView(1, null, list).findViewById(R.id.message_main_list_header).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(ContactDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(2, detail.getIntExtra("id", 0));

		tapRow(list, 0);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// chatType 2 marks a group chat, with the group's name as groupId.
		assertEquals(2, chat.getIntExtra("chatType", 0));
		assertEquals("人事工作群", chat.getStringExtra("groupId"));
		assertEquals("g_hr", chat.getStringExtra("imUserName"));
		// Opening the chat clears the group's unread badge.
		assertEquals("", row(list, 0, R.id.message_main_unread_number));

		// a message sent from a chat brings its conversation to the top
		ChatActivity chatWithLina = launch(new Intent(main, ChatActivity.class).putExtra("chatType", 1)
				.putExtra("userId", "李娜").putExtra("imUserName", "im_lina"));
		((EditText) chatWithLina.findViewById(R.id.chat_input)).setText("在吗");
		chatWithLina.findViewById(R.id.chat_send).performClick();
		// The list reorders without the tab being reopened.
		waitFor(() -> "李娜".equals(row(list, 0, R.id.message_main_list_username)));
	}

	@Test
	public void messagesTabComesBackWhenTheSystemRestoresTheScreen() {
		loginAndLoad("zhangwei", "123456");
		receive("im_lina", "im_lina", "你好", false);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().findViewById(R.id.main_tab_message).performClick();
		// The messages tab was chosen before the recreate and must come back with its list.
		controller.recreate(); // as after the screen turns
		waitFor(() -> controller.get().findViewById(R.id.list_talk_main) != null);
		ListView list = controller.get().findViewById(R.id.list_talk_main);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("李娜", row(list, 0, R.id.message_main_list_username));
	}

	@Test
	public void systemMessagesAvatarOpensNoContact() {
		loginAndLoad("zhangwei", "123456");
		// SYSTEM_NUMBER as both conversation and sender yields the system message row.
		receive(Const.SYSTEM_NUMBER, Const.SYSTEM_NUMBER, "系统维护通知", false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = messagesTab(main, 1);
		assertEquals("系统消息", row(list, 0, R.id.message_main_list_username));
		list.getAdapter().getView(0, null, list).findViewById(R.id.message_main_list_header).performClick();
		// A system row's avatar starts no activity.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	private static void send(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.chat_input)).setText(text);
		chat.findViewById(R.id.chat_send).performClick();
	}

	private static ChatMsgEntity shown(ChatActivity chat, int position) {
		// Items are ChatMsgEntity objects in the order they were sent and received.
		return (ChatMsgEntity) ((ListView) chat.findViewById(R.id.chat_list)).getAdapter().getItem(position);
	}

	/** Logs out (me tab → 账号 → 退出), logs the other one in and opens the messages tab's one conversation. */
	private static ChatActivity switchUserAndOpen(String user, String pass, String unread, String imUserName) {
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		// The exit button asks for confirmation; its positive button logs out and finishes the
		// account screen.
		account.findViewById(R.id.me_mynumber_exit_number).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(account::isFinishing);
		loginAndLoad(user, pass);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = messagesTab(main, 1);
		// The unread count shows how many of the other user's messages arrived while logged out.
		assertEquals(unread, row(list, 0, R.id.message_main_unread_number));
		tapRow(list, 0);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(imUserName, chat.getStringExtra("imUserName"));
		return launch(chat);
	}

	@Test
	public void aMessageReachesItsPersonAfterLogoutAndLoginAndTheReplyComesBack() {
		loginAndLoad("zhangwei", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The contact tree starts collapsed, so it is expanded down to the person before the tap.
		main.findViewById(R.id.main_tab_contact).performClick();
		waitFor(() -> main.findViewById(R.id.contact_main_expandable_listview) != null);
		ListView people = ((PullToRefreshListView) main.findViewById(R.id.contact_main_expandable_listview)).getRefreshableView();
		tapRow(people, 1);
		tapRow(people, 2);
		tapRow(people, 4); // 综合部 > 人事科 > 李娜
		ChatActivity zhangwei = launch(shadowOf(main).getNextStartedActivity());
		send(zhangwei, "下午三点开会");
		send(zhangwei, "带上报表");

		// Both messages reach lina: 2 unread, the second shown left-aligned as a received message.
		ChatActivity lina = switchUserAndOpen("lina", "654321", "2", "im_zhangwei");
		assertEquals(2, ((ListView) lina.findViewById(R.id.chat_list)).getAdapter().getCount());
		assertEquals("下午三点开会", shown(lina, 0).getMessage());
		assertEquals(Const.MESSAGE_TYPE_TEXT_LEFT, shown(lina, 1).getMessageType());
		assertEquals("带上报表", shown(lina, 1).getMessage());
		send(lina, "收到");

		// Back as zhangwei, the reply is the third item, after his own two messages.
		ChatActivity back = switchUserAndOpen("zhangwei", "123456", "1", "im_lina");
		assertEquals(Const.MESSAGE_TYPE_TEXT_LEFT, shown(back, 2).getMessageType());
		assertEquals("收到", shown(back, 2).getMessage());
	}
}
