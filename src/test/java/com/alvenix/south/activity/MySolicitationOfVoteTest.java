/*
 * Tests the vote owner's screens under Robolectric against the in-memory backend that AppTest
 * supplies: the owner's list, the questionnaire results, invitation details, cancelling and
 * publishing again, and editing. Each test logs in and opens the list through myList. It then
 * follows each tap by launching the intent the previous screen started. The static opened field
 * keeps the intent of the last row tap, so a test can later give the list result code 9 as if that
 * detail screen had returned. Tests wait just over a second before handing such a result back.
 */
package com.alvenix.south.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alvenix.south.AppTest;
import com.alvenix.south.R;
import com.alvenix.south.bean.MeMyInviteObjBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * login, backend, waitFor, launch, pull and waitForToast are not declared here and come from
 * AppTest.
 */
public class MySolicitationOfVoteTest extends AppTest {

	/** Opens the user's list as the me tab does and waits for its rows. */
	private static MySolicitationOfVoteActivity myList(int rows) {
		MySolicitationOfVoteActivity activity = Robolectric.buildActivity(MySolicitationOfVoteActivity.class).setup().get();
		ListView list = list(activity);
		// The adapter counts the pull header and the loading footer on top of the data rows, so
		// myList(2) waits for a count of 4. Waiting for a laid-out child as well makes getChildAt
		// usable right after the call.
		waitFor(() -> list.getAdapter().getCount() == rows + 2 && list.getChildCount() > 0);
		return activity;
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Each call of open overwrites this intent, so a receiveResult that uses it goes to the screen
	 * opened most recently from the list.
	 */
	private static Intent opened;

	/** Taps the row (rows start at 1, after the pull-to-refresh header) and starts the screen it opens. */
	private static <T extends Activity> T open(MySolicitationOfVoteActivity activity, int row) {
		ListView list = list(activity);
		// getChildAt indexes the visible children, so a child index equals the list position only
		// while the list is scrolled to its top.
		list.performItemClick(list.getChildAt(row), row, row);
		opened = shadowOf(activity).getNextStartedActivity();
		return launch(opened);
	}

	private static MySolicitationOfVoteInfoActivity invitation(MySolicitationOfVoteActivity list) {
		// Row 2 is the second data row, which in these tests is the 年会聚餐 invitation. The wait
		// below makes sure its users list has been filled.
		MySolicitationOfVoteInfoActivity info = open(list, 2);
		waitFor(() -> ((ListView) info.findViewById(R.id.usersListView)).getChildCount() > 0);
		return info;
	}

	@Test
	public void listShowsMineWithTotalsAndSearch() {
		login("zhangwei", "123456");
		// Moving this entry's deadline into the past makes the list mark it as closed (已截止) in its
		// second row.
		backend.table("solicitations").get(0).getAsJsonObject().addProperty("expireTime", "2020-01-20 18:00:00");
		MySolicitationOfVoteActivity activity = myList(2);
		// The total line gives the number started and the number published, both 2 here.
		assertEquals("发起总数：2个         已发布：2个", text(activity, R.id.totalTextView));
		View first = list(activity).getChildAt(1);
		assertEquals("食堂满意度调查", ((TextView) first.findViewById(R.id.me_my_invite_title)).getText().toString());
		assertEquals("2030-02-01 18:00    未截止", ((TextView) first.findViewById(R.id.me_my_invite_time)).getText().toString());
		// A published entry without a cancel note keeps its reason view hidden.
		assertEquals(View.GONE, first.findViewById(R.id.reasonTextView).getVisibility());
		assertEquals("2020-01-20 18:00    已截止",
				((TextView) list(activity).getChildAt(2).findViewById(R.id.me_my_invite_time)).getText().toString());

		activity.findViewById(R.id.back_and_search_titlebar_search).performClick();
		EditText search = (EditText) activity.findViewById(R.id.InBack_title_search_edit);
		search.setText("聚餐");
		// The query is sent through the keyboard's search action, not through a button.
		search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		// A count of 3 is one matching row plus the header and footer.
		waitFor(() -> list(activity).getAdapter().getCount() == 3);
		// Renaming an entry and searching for a term that contains & checks that such a query
		// still finds the title.
		backend.table("solicitations").get(1).getAsJsonObject().addProperty("title", "年会&食堂调查");
		search.setText("年会&食堂");
		search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> list(activity).getAdapter().getCount() == 3 && "年会&食堂调查".equals(
				((TextView) list(activity).getChildAt(1).findViewById(R.id.me_my_invite_title)).getText().toString()));
	}

	@Test
	public void listPagesByTen() {
		// Ten copies of the first entry, with ids 4 to 13, bring the owner's total to 12, so the
		// first page holds 10.
		for (int i = 4; i <= 13; i++) {
			com.google.gson.JsonObject copy = backend.table("solicitations").get(0).getAsJsonObject().deepCopy();
			copy.addProperty("questionnaireId", i);
			backend.table("solicitations").add(copy);
		}
		login("zhangwei", "123456");
		MySolicitationOfVoteActivity activity = myList(10);
		assertEquals("发起总数：12个         已发布：12个", text(activity, R.id.totalTextView));
		// The list must be scrolled to its last row before an upward drag loads the next page. 12
		// data rows plus header and footer give 14.
		while (list(activity).getLastVisiblePosition() < list(activity).getCount() - 1) {
			list(activity).scrollListBy(200);
		}
		pull(activity.findViewById(R.id.solicitationOfVoteListView), -300);
		waitFor(() -> list(activity).getAdapter().getCount() == 14);
	}

	@Test
	public void questionnaireResultsCountTheAnswersOfTwoUsers() {
		// A second user answers questionnaire 2 first, so the owner's results combine two sets of
		// answers.
		login("wangfang", "111111");
		QuestionListActivity answer = Robolectric.buildActivity(QuestionListActivity.class,
				new Intent().putExtra("questionnaireId", 2)).setup().get();
		// The form is built after loading, so the test waits until its views exist before it
		// checks an option.
		waitFor(() -> answer.findViewById(211) != null);
		((RadioButton) answer.findViewById(211)).setChecked(true);
		answer.findViewById(222).performClick();
		LinearLayout questions = (LinearLayout) answer.findViewById(R.id.questionLayout);
		// Every free-text field in the form gets the same answer.
		for (int i = 0; i < questions.getChildCount(); i++) {
			if (questions.getChildAt(i) instanceof EditText) {
				((EditText) questions.getChildAt(i)).setText("多些汤");
			}
		}
		answer.findViewById(R.id.menuTextView).performClick();
		waitFor(answer::isFinishing);

		login("zhangwei", "123456");
		MyQuestionResultActivity result = open(myList(2), 1);
		LinearLayout layout = (LinearLayout) result.findViewById(R.id.questionLayout);
		// Nine children: question headings and their option lines, with the last child a link to
		// the free-text answers.
		waitFor(() -> layout.getChildCount() == 9);
		assertEquals("1.您对饭菜口味满意吗(单选)", ((TextView) layout.getChildAt(0)).getText().toString());
		// The number in brackets is how many users picked that option, two for A.
		assertEquals("A   (2)满意", ((TextView) layout.getChildAt(1)).getText().toString());
		assertEquals("B   (1)川菜", ((TextView) layout.getChildAt(6)).getText().toString());

		layout.getChildAt(8).performClick();
		AnswerResultActivity answers = launch(shadowOf(result).getNextStartedActivity());
		ListView rows = ((PullToRefreshListView) answers.findViewById(R.id.answerListView)).getRefreshableView();
		waitFor(() -> rows.getAdapter() != null && rows.getChildCount() > 0);
		assertEquals("其他建议", text(answers, R.id.backTextView));
		// Subtracting the header and footer leaves the two users' free-text answers.
		assertEquals(2, rows.getAdapter().getCount() - 2);
		// Child 2 is the second data row, which holds the second user's answer.
		View second = rows.getChildAt(2);
		assertEquals("王芳", ((TextView) second.findViewById(R.id.userNameTextView)).getText().toString());
		assertEquals("多些汤", ((TextView) second.findViewById(R.id.valueTextView)).getText().toString());
	}

	@Test
	public void invitationDetailsShowCountsAndWhoJoined() {
		login("zhangwei", "123456");
		MySolicitationOfVoteInfoActivity info = invitation(myList(2));
		assertEquals("年会聚餐", text(info, R.id.me_my_invite_adapter_item_title));
		assertEquals("邀请人数6，参加人数2", text(info, R.id.solicitationNumTextView));
		assertEquals("取消发布", text(info, R.id.cancleSolicitationButton));
		View group = ((ListView) info.findViewById(R.id.usersListView)).getChildAt(0);
		assertEquals("综合部", ((TextView) group.findViewById(R.id.managerTextView)).getText().toString());
		// The group's grid shows one picture per person who joined, matching 参加人数2.
		assertEquals(2, ((android.widget.GridView) group.findViewById(R.id.pictureGridview)).getAdapter().getCount());
	}

	@Test
	public void cancelWithANoteThenPublishAgain() throws Exception {
		login("zhangwei", "123456");
		MySolicitationOfVoteActivity list = myList(2);
		MySolicitationOfVoteInfoActivity info = invitation(list);
		info.findViewById(R.id.cancleSolicitationButton).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.resultEditText)).setText("场地维修 & 改期");
		dialog.findViewById(R.id.sureTextView).performClick();
		waitForToast("已取消发布");
		// The details screen reports 9 and closes, which the list treats as a signal to reload.
		assertEquals(9, shadowOf(info).getResultCode());
		assertTrue(info.isFinishing());

		Thread.sleep(1100);
		// The result is delivered against opened, the intent of the row tap that started the
		// details screen.
		shadowOf(list).receiveResult(opened, 9, null);
		waitFor(() -> "场地维修 & 改期".equals(((TextView) list(list).getChildAt(2).findViewById(R.id.reasonTextView)).getText()
				.toString()));
		// Published drops from 2 to 1, while the number started stays 2.
		assertEquals("发起总数：2个         已发布：1个", text(list, R.id.totalTextView));
		SolicitationOfVoteActivity everyone = Robolectric.buildActivity(SolicitationOfVoteActivity.class).setup().get();
		// The screen for all users is loaded once its loading dialog has closed.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		ListView rows = ((PullToRefreshListView) everyone.findViewById(R.id.main_invite_listview)).getRefreshableView();
		// Building row 2 from the wrapped adapter avoids the header offset and does not depend on
		// scrolling.
		View cancelled = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getView(2, null, rows);
		assertEquals("非常抱歉，本次年会聚餐活动取消举行",
				((TextView) cancelled.findViewById(R.id.main_invite_cancel_iv)).getText().toString());

		// Opening the invitation again sets opened to the new tap, which the second receiveResult
		// relies on.
		MySolicitationOfVoteInfoActivity again = invitation(list);
		assertEquals("发布邀约", text(again, R.id.cancleSolicitationButton));
		again.findViewById(R.id.cancleSolicitationButton).performClick();
		waitForToast("已重新发布");
		assertEquals(9, shadowOf(again).getResultCode());
		Thread.sleep(1100);
		shadowOf(list).receiveResult(opened, 9, null);
		// Once published again, the row hides its reason view.
		waitFor(() -> list(list).getChildAt(2).findViewById(R.id.reasonTextView).getVisibility() == View.GONE);
	}

	@Test
	public void editChecksThenSavesAndTheListShowsIt() throws Exception {
		login("zhangwei", "123456");
		MySolicitationOfVoteActivity list = myList(2);
		MySolicitationOfVoteInfoActivity info = invitation(list);
		info.findViewById(R.id.updateSolicitationButton).performClick();
		Intent toEdit = shadowOf(info).getNextStartedActivity();
		MeMyChangeInviteActivity edit = launch(toEdit);
		EditText topic = (EditText) edit.findViewById(R.id.main_invite_topic);
		assertEquals("年会聚餐", topic.getText().toString());
		assertEquals("2030-01-20 18:00:00", text(edit, R.id.timeTextView));

		// A topic made only of a space is refused with the same message as an empty one.
		topic.setText(" ");
		edit.findViewById(R.id.menuTextView).performClick();
		waitForToast("请输入活动主题");
		topic.setText("新年晚会");
		((EditText) edit.findViewById(R.id.main_invite_content)).setText("");
		edit.findViewById(R.id.menuTextView).performClick();
		waitForToast("请输入活动内容");
		((EditText) edit.findViewById(R.id.main_invite_content)).setText("改在礼堂举行");
		edit.findViewById(R.id.menuTextView).performClick();
		waitForToast("修改成功");
		assertEquals(9, shadowOf(edit).getResultCode());

		// The details screen receives the edit screen's 9, sets 9 itself, and so passes the change
		// on to the list.
		shadowOf(info).receiveResult(toEdit, 9, null);
		assertEquals(9, shadowOf(info).getResultCode());
		Thread.sleep(1100);
		shadowOf(list).receiveResult(opened, 9, null);
		waitFor(() -> "新年晚会".equals(((TextView) list(list).getChildAt(2).findViewById(R.id.me_my_invite_title))
				.getText().toString()));
	}

	@Test
	public void editRefusesATimeThatIsNotLaterThanNow() {
		login("zhangwei", "123456");
		// The bean is built directly, so the edit screen opens without going through the list.
		MeMyInviteObjBean bean = new MeMyInviteObjBean();
		bean.questionnaireId = 1;
		bean.title = "年会聚餐";
		bean.description = "晚上聚餐";
		bean.expireTime = "2030-01-20 18:00:00";
		MeMyChangeInviteActivity edit = Robolectric.buildActivity(MeMyChangeInviteActivity.class,
				new Intent().putExtra("MeMyInviteObjBean", bean)).setup().get();
		edit.findViewById(R.id.timeTextView).performClick();
		android.widget.PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
				.getLatestPopupWindow();
		// Confirming the time picker as it opens gives a time that is not later than now, so
		// saving is refused and the screen stays open.
		pop.getContentView().findViewById(R.id.sureButton).performClick();
		edit.findViewById(R.id.menuTextView).performClick();
		waitForToast("活动时间应晚于当前时间");
		assertTrue(!edit.isFinishing());
	}
}
