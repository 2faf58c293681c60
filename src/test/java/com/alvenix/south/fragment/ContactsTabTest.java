/*
 * Robolectric tests for MainActivity's contacts tab: the department tree, the group chat list, the
 * search title bar and pull-to-refresh reloads. openContacts stores the MainActivity in a field
 * that every helper reads, so it runs first in each test. Lists are read through texts(), which
 * skips the pull header at position 0 and one trailing item; taps go through tapRow and are
 * checked through the intents MainActivity starts. Reloads come from editing the backend tables
 * and sending a fake downward drag.
 */
package com.alvenix.south.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.alvenix.south.ContactsTest;
import com.alvenix.south.R;
import com.alvenix.south.activity.ContactDetail;
import com.alvenix.south.activity.MainActivity;
import com.alvenix.view.TitleSearchEdit;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ContactsTabTest extends ContactsTest {

	/**
	 * Set by openContacts and read by list, search and cancelSearch.
	 */
	private MainActivity main;

	private ListView openContacts() {
		loginAndLoad("zhangwei", "123456");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_contact).performClick();
		return list(R.id.contact_main_expandable_listview);
	}

	private ListView list(int id) {
		// Tab content appears after the tab click, so the id may not resolve at first.
		waitFor(() -> main.findViewById(id) != null);
		return ((PullToRefreshListView) main.findViewById(id)).getRefreshableView();
	}

	/** The rows' texts, after the pull-to-refresh header. */
	private static String texts(ListView list, int textId) {
		StringBuilder b = new StringBuilder();
		// Starts at 1 and stops before getCount() - 1, skipping the header and the trailing item;
		// for example, a list of 4 items yields positions 1 and 2.
		for (int i = 1; i < list.getCount() - 1; i++) {
			b.append(i > 1 ? "," : "").append(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText());
		}
		return b.toString();
	}

	private void search(String text) {
		// The tab's search button reveals the search field, which the IME search action then
		// submits.
		main.findViewById(R.id.contact_main_search).performClick();
		TitleSearchEdit edit = main.findViewById(R.id.InBack_title_search_edit);
		edit.setText(text);
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private void cancelSearch() {
		TitleSearchEdit edit = main.findViewById(R.id.InBack_title_search_edit);
		float x = edit.getWidth() - edit.getPaddingRight() - 2;
		// Only an ACTION_UP is sent, landing near the field's right edge; the field reacts by
		// hiding the search bar, which the assert checks.
		edit.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
		assertEquals(View.GONE, edit.getVisibility());
	}

	private static void pull(PullToRefreshListView view) {
		long now = SystemClock.uptimeMillis();
		// A DOWN at y 10 and an UP at y 1000 with no moves between: a 990 px downward drag that
		// the widget takes as a refresh.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 1000, 0));
	}

	@Test
	public void treeExpandsCollapsesOpensChatsAndSearchesPeople() {
		ListView list = openContacts();
		// Collapsed, the tree shows only the two top departments.
		assertEquals("综合部,经营部", texts(list, R.id.contact_choice_addresslist_text));
		// Expanding row 1 and then its child at row 2 shows that section's people and
		// sub-departments.
		tapRow(list, 1);
		tapRow(list, 2);
		assertEquals("综合部,人事科,张伟,李娜,招聘组,行政科,经营部", texts(list, R.id.contact_choice_addresslist_text));
		// Row 4 is 李娜; tapping a person opens a chat, not the detail.
		tapRow(list, 4);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("李娜", chat.getStringExtra("userId"));
		assertEquals("im_lina", chat.getStringExtra("imUserName"));
		// Her avatar opens her detail instead.
		list.getAdapter().getView(4, null, list).findViewById(R.id.contact_choice_addresslist_img).performClick();
		assertEquals(ContactDetail.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Collapsing the top department hides its whole subtree.
		tapRow(list, 1);
		assertEquals("综合部,经营部", texts(list, R.id.contact_choice_addresslist_text));

		// back from another tab, the people are listed once
		main.findViewById(R.id.main_tab_message).performClick();
		main.findViewById(R.id.main_tab_contact).performClick();
		// Lets the tab switch finish its posted work before the list is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ListView again = list(R.id.contact_main_expandable_listview);
		search("李娜");
		// Search results use the message row layout, so the text is read by a different id.
		assertEquals("李娜", texts(again, R.id.message_main_list_username));
		again.getAdapter().getView(1, null, again).performClick();
		assertEquals("im_lina", shadowOf(main).getNextStartedActivity().getStringExtra("imUserName"));
		cancelSearch();
		assertEquals("综合部,经营部", texts(again, R.id.contact_choice_addresslist_text));
	}

	@Test
	public void groupsOpenGroupChatsSearchAndPullingDownReloads() {
		openContacts();
		main.findViewById(R.id.contact_groupchat).performClick();
		ListView groups = list(R.id.contact_groupchat_fragment_listview);
		assertEquals("全体员工,人事工作群", texts(groups, R.id.contact_main_groupitem_text));
		// Row 2, after the header, is the HR group.
		tapRow(groups, 2);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(2, chat.getIntExtra("chatType", 0));
		assertEquals("人事工作群", chat.getStringExtra("groupId"));
		assertEquals("g_hr", chat.getStringExtra("imUserName"));

		search("人事");
		assertEquals("人事工作群", texts(groups, R.id.contact_main_groupitem_text));
		cancelSearch();
		assertEquals("全体员工,人事工作群", texts(groups, R.id.contact_main_groupitem_text));

		// A rename on the backend shows only after a pull-down reload.
		backend.table("groups").get(1).getAsJsonObject().addProperty("groupName", "人事二群");
		pull((PullToRefreshListView) main.findViewById(R.id.contact_groupchat_fragment_listview));
		waitFor(() -> texts(groups, R.id.contact_main_groupitem_text).equals("全体员工,人事二群"));

		main.findViewById(R.id.contact_addresslist).performClick();
		ListView tree = list(R.id.contact_main_expandable_listview);
		// Department 4 is the one shown second, so the tree becomes 综合部,市场部.
		backend.table("departments").get(4).getAsJsonObject().addProperty("departmentName", "市场部");
		pull((PullToRefreshListView) main.findViewById(R.id.contact_main_expandable_listview));
		waitFor(() -> texts(tree, R.id.contact_choice_addresslist_text).equals("综合部,市场部"));
		assertTrue(main.findViewById(R.id.contact_main_iv).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aFailedReloadEndsAndBackLeavesTheScreen() {
		ListView tree = openContacts();
		// Keeps the table so it can be put back; storing JSON null in its place makes the request
		// fail.
		JsonElement departments = backend.db.get("departments");
		backend.db.add("departments", null); // the server fails
		pull((PullToRefreshListView) main.findViewById(R.id.contact_main_expandable_listview));
		waitForToast("获取联系人失败！");
		// After the failure the header's first child is hidden again, so the refresh has ended.
		assertEquals(View.GONE, ((ViewGroup) tree.getAdapter().getView(0, null, tree)).getChildAt(0).getVisibility());

		// Restored before leaving so later requests see the data again.
		backend.db.add("departments", departments);
		// Back on the tab finishes MainActivity rather than being consumed by the list.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	/** The row view the list shows at a position (0 is the pull header) when it shows that text. */
	private static View shown(ListView list, int position, String text) {
		// getChildAt counts from the first visible row, hence the shift; the result is null when
		// the row is off screen or does not show that text yet.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return row != null && text.equals(((TextView) row.findViewById(R.id.contact_choice_addresslist_text)).getText().toString()) ? row : null;
	}

	@Test
	public void aPersonAddedSinceLoginOpensHisDetailAndADepartmentRowOpensNone() {
		ListView list = openContacts();
		// Copies user 6 as a new user 7 in department 11, added after login.
		JsonObject added = backend.find("users", "id", "6").deepCopy();
		added.addProperty("id", 7);
		added.addProperty("name", "孙浩");
		added.addProperty("departmentId", 11);
		backend.table("users").add(added);
		Object before = list.getAdapter();
		pull((PullToRefreshListView) main.findViewById(R.id.contact_main_expandable_listview));
		// A new adapter object shows that the reload has finished.
		waitFor(() -> list.getAdapter() != before);
		tapRow(list, 1);
		tapRow(list, 2);
		// After both expansions the new person is at position 5.
		waitFor(() -> shown(list, 5, "孙浩") != null);
		shown(list, 5, "孙浩").findViewById(R.id.contact_choice_addresslist_img).performClick();
		assertEquals(7, shadowOf(main).getNextStartedActivity().getIntExtra("id", 0));

		tapRow(list, 2); // 张伟's row view now shows 行政科
		waitFor(() -> shown(list, 3, "行政科") != null);
		shown(list, 3, "行政科").findViewById(R.id.contact_choice_addresslist_img).performClick();
		// A department row's image starts nothing, even in a reused view that last showed a
		// person.
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
