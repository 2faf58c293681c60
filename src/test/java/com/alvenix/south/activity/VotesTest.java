/*
 * Robolectric tests for the solicitation screens: the list, joining and leaving an invitation,
 * answering a questionnaire, and publishing a new invitation. Each test edits the inherited
 * backend's "solicitations" table, drives the screens by clicks, then checks the row views and the
 * stored records. Rows are read from the adapter inside the pull-to-refresh list's header wrapper,
 * and each view is built fresh so it shows current data. The list keeps GET replies for a second,
 * so the @Before sleep and the clearHttpCache calls stop an old reply from standing in for new
 * backend data.
 */
package com.alvenix.south.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alvenix.south.ContactsTest;
import com.alvenix.south.R;
import com.alvenix.view.TitleSearchEdit;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Takes login, waitFor, waitForToast, launch, clearHttpCache, paste, the pull overload and the
 * backend from ContactsTest; the seeded data has three solicitations, with the invitation on row 2
 * (questionnaireId 1) and the questionnaire on row 1 (questionnaireId 2).
 */
public class VotesTest extends ContactsTest {

	/**
	 * Runs before every test; the extra 100 ms covers a reply stored at the very end of the
	 * previous test.
	 */
	@Before
	public void letListRepliesExpire() throws InterruptedException {
		// the list keeps GET replies for a second (configDefaultHttpCacheExpiry(1000)); a reply of
		// the previous test must not stand in for this test's data
		Thread.sleep(1100);
	}

	/** Opens the list as the work tab does and waits for the server's page. */
	private static SolicitationOfVoteActivity openList() {
		// This user's seeded list has the three rows the tests below index into.
		login("zhangwei", "123456");
		// setup() runs create, start, postCreate, resume and visible, so the activity is in the
		// state a user would reach by opening it.
		SolicitationOfVoteActivity activity = Robolectric.buildActivity(SolicitationOfVoteActivity.class).setup().get();
		// The page counts as loaded once the most recently shown dialog has closed.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return activity;
	}

	private static ListView list(SolicitationOfVoteActivity activity) {
		// Positions, children and scrolling all belong to the ListView inside the
		// PullToRefreshListView, not to the wrapper.
		return ((PullToRefreshListView) activity.findViewById(R.id.main_invite_listview)).getRefreshableView();
	}

	/** The rows' adapter, inside the list's loading header and footer. */
	private static ListAdapter rows(SolicitationOfVoteActivity activity) {
		// The list carries header and footer views, so getAdapter returns a HeaderViewListAdapter;
		// unwrapping it makes position 0 the first solicitation rather than the loading header.
		return ((HeaderViewListAdapter) list(activity).getAdapter()).getWrappedAdapter();
	}

	private static View row(SolicitationOfVoteActivity activity, int position) {
		// Passing a null convertView builds a new view on each call, so after every change the row
		// reflects the adapter's current data and not a view recycled from another row.
		return rows(activity).getView(position, null, list(activity));
	}

	private static String text(View view, int id) {
		// Works for Buttons too, since Button extends TextView.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsEachRowWithTheButtonItsStateCallsFor() {
		SolicitationOfVoteActivity activity = openList();
		assertEquals(3, rows(activity).getCount());
		// A cancelled row shows its cancel note and hides the action button.
		View cancelled = row(activity, 0);
		assertEquals("周末登山", text(cancelled, R.id.main_invite_item_tv_title));
		assertEquals("刘洋", text(cancelled, R.id.main_invite_item_head_name));
		assertEquals("非常抱歉，本次周末登山活动取消举行", text(cancelled, R.id.main_invite_cancel_iv));
		assertEquals(View.GONE, cancelled.findViewById(R.id.main_invite_partIn_bt).getVisibility());
		View questionnaire = row(activity, 1);
		// A questionnaire row offers a vote and has no invite/attend counter.
		assertEquals("我要投票", text(questionnaire, R.id.main_invite_partIn_bt));
		assertEquals(View.GONE, questionnaire.findViewById(R.id.invite_person_count_textview).getVisibility());
		View invitation = row(activity, 2);
		assertEquals("活动内容:一月二十日晚六点在公司食堂举行年会聚餐，欢迎参加。", text(invitation, R.id.main_invite_item_tv_content));
		assertEquals("2030-01-20 18:00", text(invitation, R.id.time_textview_stamp));
		// The counter comes from the invitee and joined lists: 6 invitees and 2 joined, which
		// matches the joined ids [2,3] checked after leaving below.
		assertEquals("邀请人数6,参加人数2", text(invitation, R.id.invite_person_count_textview));
		assertEquals("参加", text(invitation, R.id.main_invite_partIn_bt));
	}

	@Test
	public void reloadedListGivesEachRowItsOwnButtonAndCancelNote() throws ReflectiveOperationException {
		SolicitationOfVoteActivity activity = openList();
		// Copies a stored record under a new id and title, with a later createTime, so the reload
		// adds a fourth row.
		JsonObject newer = backend.table("solicitations").get(0).getAsJsonObject().deepCopy();
		newer.addProperty("questionnaireId", 4);
		newer.addProperty("title", "部门羽毛球赛");
		newer.addProperty("createTime", "2026-12-04 09:00:00");
		backend.table("solicitations").add(newer);
		// Without this, the reload could be answered by the cached page that lacks the new record.
		clearHttpCache();
		pull(activity, 300); // the rows move down by one: the cancelled row's view comes back for the new one
		waitFor(() -> rows(activity).getCount() == 4);
		// Walks the laid-out children instead of building fresh views: a view first bound to the
		// cancelled row is reused for another row, and its cancel note must be hidden and its
		// button shown again.
		for (int i = 0; i < list(activity).getChildCount(); i++) {
			View shown = list(activity).getChildAt(i);
			if (shown.findViewById(R.id.main_invite_item_tv_title) == null) continue; // loading header or footer
			boolean cancelled = text(shown, R.id.main_invite_item_tv_title).equals("周末登山");
			assertEquals(cancelled ? View.VISIBLE : View.GONE, shown.findViewById(R.id.main_invite_cancel_iv).getVisibility());
			assertEquals(cancelled ? View.GONE : View.VISIBLE, shown.findViewById(R.id.main_invite_partIn_bt).getVisibility());
		}
	}

	@Test
	public void publishersAvatarOpensTheirContactDetail() {
		// A different user from openList; the first row is then the hiking event published by 刘洋.
		loginAndLoad("lina", "654321");
		SolicitationOfVoteActivity activity = Robolectric.buildActivity(SolicitationOfVoteActivity.class).setup().get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		View hiking = row(activity, 0);
		assertEquals("刘洋", text(hiking, R.id.main_invite_item_head_name));
		hiking.findViewById(R.id.main_invite_headerImg).performClick();
		// The avatar click starts ContactDetail, passing the publisher's user id 4 and IM user
		// name as extras.
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContactDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(4, detail.getIntExtra("id", 0));
		assertEquals("im_liuyang", detail.getStringExtra("imUserName"));
	}

	@Test
	public void listPagesByTenSearchesAndShowsTheCacheOffline() {
		// Adds ids 4 to 13, giving 13 records, so the first page holds 10 and the next page the
		// remaining 3.
		for (int i = 4; i <= 13; i++) {
			JsonObject copy = backend.table("solicitations").get(0).getAsJsonObject().deepCopy();
			copy.addProperty("questionnaireId", i);
			copy.addProperty("title", "聚会" + i);
			backend.table("solicitations").add(copy);
		}
		SolicitationOfVoteActivity activity = openList();
		ListAdapter rows = rows(activity);
		assertEquals(10, rows.getCount());
		// Pulling up appends the second page: 10 + 3 = 13 rows.
		pull(activity, -300);
		waitFor(() -> rows.getCount() == 13);
		// Pulling down reloads only the first page, so the count drops back to 10.
		pull(activity, 300);
		waitFor(() -> rows.getCount() == 10);

		// The title bar's search button reveals the search field; the IME search action submits
		// its text.
		activity.findViewById(R.id.back_and_search_titlebar_search).performClick();
		TitleSearchEdit search = activity.findViewById(R.id.InBack_title_search_edit);
		assertEquals(View.VISIBLE, search.getVisibility());
		search.setText("登山");
		search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> rows.getCount() == 1);
		assertEquals("周末登山", text(row(activity, 0), R.id.main_invite_item_tv_title));
		// A '&' would end a query parameter if it were sent unescaped; the search must still find
		// exactly this one record.
		backend.table("solicitations").get(1).getAsJsonObject().addProperty("title", "登山&野餐");
		search.setText("登山&野餐");
		search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> rows.getCount() == 1 && "登山&野餐".equals(text(row(activity, 0), R.id.main_invite_item_tv_title)));

		// With no active network the new activity shows the offline toast and fills its list from
		// the kept rows: all 13 loaded so far, with 聚会13 on top.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SolicitationOfVoteActivity offline = Robolectric.buildActivity(SolicitationOfVoteActivity.class).setup().get();
		waitForToast("网络不可用，请检查网络连接");
		assertEquals(13, rows(offline).getCount());
		assertEquals("聚会13", text(row(offline, 0), R.id.main_invite_item_tv_title));
	}

	/**
	 * A finger drag over the list, once the finger has moved the list to the end it pulls from: up
	 * (negative dy) loads the next page, down reloads the first.
	 */
	private static void pull(SolicitationOfVoteActivity activity, float dy) {
		// Scrolls the inner list in 200-pixel steps until it rests at the end the pull starts
		// from: for an upward pull until the last item is visible, for a downward pull until the
		// first item is at position 0 with its top at 0.
		ListView list = list(activity);
		while (dy < 0 ? list.getLastVisiblePosition() < list.getCount() - 1
				: list.getChildAt(0).getTop() < 0 || list.getFirstVisiblePosition() > 0) {
			list.scrollListBy(dy < 0 ? 200 : -200);
		}
		// Only then is the drag handed to the inherited pull overload, which takes the
		// PullToRefreshListView itself.
		pull(activity.findViewById(R.id.main_invite_listview), dy);
	}

	@Test
	public void joinThenLeaveAnInvitationAndShowTheServersRefusal() throws ReflectiveOperationException {
		SolicitationOfVoteActivity activity = openList();
		// Row 2 is the invitation with questionnaireId 1; its button toggles between joining and
		// leaving.
		row(activity, 2).findViewById(R.id.main_invite_partIn_bt).performClick();
		waitForToast("参加成功");
		assertEquals("取消参加", text(row(activity, 2), R.id.main_invite_partIn_bt));
		// Joining raises the joined count from 2 to 3.
		assertEquals("邀请人数6,参加人数3", text(row(activity, 2), R.id.invite_person_count_textview));
		// Logged-in user 1 is now among the record's joined ids.
		assertTrue(backend.find("solicitations", "questionnaireId", "1").getAsJsonArray("joined").toString().contains("1"));

		row(activity, 2).findViewById(R.id.main_invite_partIn_bt).performClick();
		waitForToast("已取消参加");
		assertEquals("参加", text(row(activity, 2), R.id.main_invite_partIn_bt));
		// Leaving removes id 1 again and leaves the seeded [2,3].
		assertEquals("[2,3]", backend.find("solicitations", "questionnaireId", "1").getAsJsonArray("joined").toString());

		// joined meanwhile elsewhere, a minute later: the server refuses and the row stays as it was
		clearHttpCache();
		// Only the backend gains id 1, so the row still offers joining while the server already
		// lists the user.
		backend.find("solicitations", "questionnaireId", "1").getAsJsonArray("joined").add(1);
		row(activity, 2).findViewById(R.id.main_invite_partIn_bt).performClick();
		waitForToast("您已参加该活动");
		assertEquals("参加", text(row(activity, 2), R.id.main_invite_partIn_bt));
	}

	@Test
	public void answeredQuestionnaireIsSentAndTheRowShowsVoted() throws InterruptedException {
		SolicitationOfVoteActivity activity = openList();
		// Row 1's vote button starts QuestionListActivity for a result, with the questionnaire's
		// id 2 as an extra.
		row(activity, 1).findViewById(R.id.main_invite_partIn_bt).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(2, intent.getIntExtra("questionnaireId", 0));
		QuestionListActivity questions = launch(intent);
		LinearLayout layout = questions.findViewById(R.id.questionLayout);
		// 8 children means all three subjects are built with their widgets; child 2 is the second
		// subject's title and child 7 the free-text field. The widget ids used below match answer
		// ids: 211 belongs to subject 21, 222 and 223 to subject 22.
		waitFor(() -> layout.getChildCount() == 8);
		assertEquals("2.您希望增加哪些菜式(多选)", ((TextView) layout.getChildAt(2)).getText().toString());
		((RadioButton) questions.findViewById(211)).setChecked(true);
		((CheckBox) questions.findViewById(222)).setChecked(true);
		((CheckBox) questions.findViewById(223)).setChecked(true);
		((EditText) layout.getChildAt(7)).setText("多些汤");
		Thread.sleep(1000); // the user takes a while: the list's last reply has expired
		// The title bar's menu text is the send button; the activity finishes once the answers are
		// stored.
		questions.findViewById(R.id.menuTextView).performClick();
		waitFor(questions::isFinishing);
		// Result code 11 is what the list expects back after a sent questionnaire.
		assertEquals(11, shadowOf(questions).getResultCode());
		assertEquals(8, backend.find("solicitations", "questionnaireId", "2").getAsJsonArray("answers").size());
		assertTrue(backend.find("solicitations", "questionnaireId", "2").toString().contains("\"content\":\"多些汤\""));

		// Gives the list the same result it would get on return; it then reloads, and the row's
		// button reads 已投票 and is disabled.
		shadowOf(activity).receiveResult(intent, 11, null);
		waitFor(() -> "已投票".equals(text(row(activity, 1), R.id.main_invite_partIn_bt)));
		assertFalse(row(activity, 1).findViewById(R.id.main_invite_partIn_bt).isEnabled());
	}

	@Test
	public void eachKindOfQuestionMustBeAnsweredBeforeSending() {
		login("zhangwei", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionListActivity.class);
		// Opened directly, with no list in front of it.
		QuestionListActivity activity = launch(intent.putExtra("questionnaireId", 2));
		LinearLayout layout = activity.findViewById(R.id.questionLayout);
		waitFor(() -> layout.getChildCount() == 8);
		// The window title shows the questionnaire's title from the server.
		assertEquals("食堂满意度调查", text(activity.getWindow().getDecorView(), R.id.backTextView));
		View submit = activity.findViewById(R.id.menuTextView);
		submit.performClick();
		// Each send names the first unanswered subject in the toast; each step answers one more,
		// and the toast moves on to the next subject.
		waitForToast("请填写完整信息:您对饭菜口味满意吗");
		((RadioButton) activity.findViewById(212)).setChecked(true);
		submit.performClick();
		waitForToast("请填写完整信息:您希望增加哪些菜式");
		((CheckBox) activity.findViewById(222)).setChecked(true);
		submit.performClick();
		waitForToast("请填写完整信息:其他建议");
		((EditText) layout.getChildAt(7)).setText("  ");
		submit.performClick();
		waitForToast("请填写完整信息:其他建议");
		assertFalse(activity.isFinishing());
	}

	@Test
	public void subjectOfAnUnknownKindLeavesTheOthersAnswersWithTheirOwnSubjects() {
		JsonObject questionnaire = backend.find("solicitations", "questionnaireId", "2");
		JsonObject unknown = new JsonObject(); // a kind this version of the app has no widget for
		unknown.addProperty("subId", 20);
		// subType 4 has no widget; putting it first means every other subject sits one place later
		// in the subject list than in the layout.
		unknown.addProperty("subType", "4");
		unknown.addProperty("question", "打分");
		unknown.add("subAnswer", new JsonArray());
		JsonArray subjects = new JsonArray();
		subjects.add(unknown);
		subjects.addAll(questionnaire.getAsJsonArray("subjectList"));
		questionnaire.add("subjectList", subjects);
		login("zhangwei", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionListActivity.class);
		QuestionListActivity activity = launch(intent.putExtra("questionnaireId", 2));
		LinearLayout layout = activity.findViewById(R.id.questionLayout);
		// Still 8 children: the unknown subject adds no views.
		waitFor(() -> layout.getChildCount() == 8);
		((RadioButton) activity.findViewById(211)).setChecked(true);
		((CheckBox) activity.findViewById(222)).setChecked(true);
		((EditText) layout.getChildAt(7)).setText("多些汤");
		activity.findViewById(R.id.menuTextView).performClick();
		waitFor(activity::isFinishing);
		String answers = questionnaire.getAsJsonArray("answers").toString();
		// Subjects 21, 22 and 23 must each keep their own answer despite the unknown subject ahead
		// of them; the free-text answer has answerId 0 and carries the typed content.
		for (String answer : new String[] { "21,\"answerId\":211", "22,\"answerId\":222", "23,\"answerId\":0,\"content\":\"多些汤" }) {
			assertTrue(answers, answers.contains("{\"userId\":1,\"subjectId\":" + answer));
		}
	}

	/** Turns the TimePop wheels to a time and confirms it. */
	private static void pickTime(AddSolicitationOfVoteActivity activity, int yearsFromNow) {
		// Tapping the expiry field opens the TimePop popup window.
		activity.findViewById(R.id.expireTimeTextView).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		NumberPicker year = pop.getContentView().findViewById(R.id.year);
		// Only the year wheel moves; a negative count gives a time in the past.
		year.setValue(year.getValue() + yearsFromNow);
		pop.getContentView().findViewById(R.id.sureButton).performClick();
		// The confirm button both writes the time and closes the popup.
		assertFalse(pop.isShowing());
	}

	@Test
	public void publishedInvitationWithItsInviteesShowsInTheList() throws Exception {
		SolicitationOfVoteActivity list = openList();
		// The submission button starts the publish screen for a result.
		list.findViewById(R.id.main_invite_submission).performClick();
		Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
		AddSolicitationOfVoteActivity activity = launch(intent);
		((EditText) activity.findViewById(R.id.main_invite_topic)).setText("羽毛球赛");
		((EditText) activity.findViewById(R.id.main_invite_content)).setText("周五下午体育馆");
		pickTime(activity, 1);
		String time = text(activity.getWindow().getDecorView(), R.id.expireTimeTextView);
		// The shown time has next year's number, two-digit fields and seconds fixed at 00.
		assertTrue(time, time.matches((Calendar.getInstance().get(Calendar.YEAR) + 1) + "-\\d\\d-\\d\\d \\d\\d:\\d\\d:00"));

		// Invitees are chosen in SelectContactActivity in multi-choice mode.
		activity.findViewById(R.id.invite_object_btn).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(SelectContactActivity.class.getName(), pick.getComponent().getClassName());
		assertTrue(pick.getBooleanExtra("isMultipleChoice", false));
		// Its result comes back with code 11 and the chosen ids 2 and 3.
		shadowOf(activity).receiveResult(pick, 11, new Intent().putExtra("ids", new ArrayList<Integer>(Arrays.asList(2, 3))));
		assertEquals("已添加邀约对象2人", text(activity.getWindow().getDecorView(), R.id.nameTextView));

		activity.findViewById(R.id.menuTextView).performClick();
		// Sending first asks for confirmation, repeating the invitee count.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("已添加邀约对象2人，是否发布?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("发布成功！");
		assertTrue(activity.isFinishing());
		// The new record gets the next questionnaireId, 4, after the three seeded ones.
		JsonObject kept = backend.find("solicitations", "questionnaireId", "4");
		assertEquals("[2,3]", kept.getAsJsonArray("invitees").toString());
		// The expiry is stored exactly as it was shown.
		assertEquals(time, kept.get("expireTime").getAsString());

		clearHttpCache(); // the list keeps its reply for a second; a user takes longer than that
		// Handing the publish screen's own result code to the list makes it reload; the new record
		// takes row 0 with 2 invitees and 0 joined.
		shadowOf(list).receiveResult(intent, shadowOf(activity).getResultCode(), null);
		waitFor(() -> rows(list).getCount() == 4);
		assertEquals("羽毛球赛", text(row(list, 0), R.id.main_invite_item_tv_title));
		assertEquals("邀请人数2,参加人数0", text(row(list, 0), R.id.invite_person_count_textview));
	}

	@Test
	public void publishChecksEachFieldAndTheTime() {
		login("zhangwei", "123456");
		// Built directly, without the list in front of it.
		AddSolicitationOfVoteActivity activity = Robolectric.buildActivity(AddSolicitationOfVoteActivity.class).setup().get();
		View done = activity.findViewById(R.id.menuTextView);
		done.performClick();
		waitForToast("请输入活动主题");
		EditText topic = activity.findViewById(R.id.main_invite_topic);
		// Thirty characters, exactly the limit; appending a 31st is refused with a toast and the
		// length stays 30.
		topic.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十");
		topic.append("多");
		waitForToast("您输入的文字已经达到30字限制。");
		assertEquals(30, topic.length());
		topic.setText("");
		// A 31-character paste into the empty field also ends up at 30.
		assertEquals(30, paste(topic, "多一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十"));
		done.performClick();
		waitForToast("请输入活动内容");
		((EditText) activity.findViewById(R.id.main_invite_content)).setText("内容");
		done.performClick();
		waitForToast("请输入活动时间");
		// A year in the past passes the empty-field check but fails the future-time check.
		pickTime(activity, -1);
		done.performClick();
		waitForToast("活动时间应晚于当前时间");
		// Every refused send leaves the screen open.
		assertFalse(activity.isFinishing());
	}
}
