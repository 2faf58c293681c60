package com.alvenix.south;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.alvenix.south.application.MyApplication;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;

/** Base of the contacts and chat tests: a fresh chat store, a login, and helpers. */
public abstract class ContactsTest extends AppTest {

	/** Empties the chat stand-in's conversations (kept per process), as a new chat server would be. */
	@Before
	public void emptyChatServer() throws ReflectiveOperationException {
		// users is a field of the singleton EMChatManager instance; clearing it keeps one test's
		// messages out of the next.
		Field users = EMChatManager.class.getDeclaredField("users");
		users.setAccessible(true);
		((Map<?, ?>) users.get(EMChatManager.getInstance())).clear();
	}

	/** Logs in and waits until the contacts and groups are cached. */
	protected static MyApplication loginAndLoad(String user, String pass) {
		login(user, pass);
		MyApplication app = MyApplication.getInstance();
		// Loads the contacts and groups only when the login did not already do it; the empty
		// callback is enough, as only the cache is awaited.
		if (app.getBean() == null || app.getGroupBean() == null) {
			com.alvenix.utils.GetDataAboutHistoryAndContact.getDataAboutHistoryAndContact(() -> { });
		}
		waitFor(() -> app.getBean() != null && app.getGroupBean() != null);
		// The drain leaves the started-activity queue empty, so a test's own
		// getNextStartedActivity sees only what it started.
		while (shadowOf(app).getNextStartedActivity() != null) {
			// forget the screens the login started
		}
		return app;
	}

	/** A message from another user (or to a group), as the chat server would hand it over. */
	protected static EMMessage receive(String conversation, String from, String text, boolean group) {
		EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		m.setFrom(from);
		m.addBody(new TextMessageBody(text));
		if (group) {
			// Left unset, the message keeps the single-chat type.
			m.setChatType(EMMessage.ChatType.GroupChat);
		}
		// Stored under the conversation name, not the sender, so a group message goes under the
		// group's name.
		EMChatManager.getInstance().getConversation(conversation).addMessage(m);
		return m;
	}

	/** Taps a list row as the user would (the row view made by the list's adapter). */
	protected static void tapRow(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row; the row's id is passed as its
		// position.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
	}
}
