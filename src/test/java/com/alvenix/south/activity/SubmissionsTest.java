/*
 * Robolectric tests of posting company news, listing one's own submissions, paging and searching
 * them, and auditing them, all run against the stub backend, whose companyNews table the tests
 * read and change directly. Each screen is launched from the intent the previous screen started,
 * and results go back through receiveResult, so the caller's result handling runs as on a device.
 * Loads are asynchronous, so tests wait on row counts or texts. Server failures are made by
 * stopping the backend and starting it again on the same port.
 */
package com.alvenix.south.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvenix.south.AppTest;
import com.alvenix.south.R;
import com.alvenix.stub.Backend;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Company news submissions and their audit. A user's list reply is cached for a second, so tests that
 * change a list read it under a user or a search of their own.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubmissionsTest extends AppTest {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A text of the audit tab's header (its ids are also in the first tab's header). */
	private static String auditHeader(Activity activity, int id) {
		// The lookup starts inside the audit list's container because the same ids also exist in
		// the first tab's header, and an activity-wide lookup could return that one.
		return ((TextView) activity.findViewById(R.id.myAuditaCompanyNewListView).findViewById(id)).getText().toString();
	}

	/** The submit screen as the feed's submit button opens it. */
	private static AddCompanyNewActivity addScreen() {
		// isAddNew true marks a new post; the edit test instead launches the intent that the info
		// screen started.
		return launch(new Intent(RuntimeEnvironment.getApplication(), AddCompanyNewActivity.class)
				.putExtra("isAddNew", true));
	}

	private static void takePicture(AddCompanyNewActivity add) throws Exception {
		// The camera intent's EXTRA_OUTPUT names the file the screen will read, so the test writes
		// a picture there before returning RESULT_OK with no data intent.
		add.findViewById(R.id.cameraTextView).performClick();
		Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		writePicture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
	}

	private static void pickPicture(AddCompanyNewActivity add) throws Exception {
		// The gallery result carries the picture's file URI as its data; the file is written into
		// the screen's cache dir first so it exists when the screen reads it.
		add.findViewById(R.id.picTextView).performClick();
		Intent gallery = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		File picked = new File(add.getCacheDir(), "picked.png");
		writePicture(picked);
		shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
	}

	/** Opens the picture on the page screen, deletes it there and goes back. */
	private static void deletePicture(AddCompanyNewActivity add, int index) {
		// The index counts thumbnails from 0 in the horizontal strip. The page screen asks for
		// confirmation before deleting, and idling the main looper runs what the positive button
		// posted before back is pressed.
		thumbnails(add).getChildAt(index).performClick();
		Intent viewer = shadowOf(add).getNextStartedActivityForResult().intent;
		ImagePageActivity page = launch(viewer);
		page.findViewById(R.id.deleteImageView).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		page.findViewById(R.id.backTextView).performClick();
		// The page's own result code and intent are handed back to the add screen unchanged, so
		// the add screen drops the picture the page deleted.
		shadowOf(add).receiveResult(viewer, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
	}

	private static LinearLayout thumbnails(AddCompanyNewActivity add) {
		return (LinearLayout) add.findViewById(R.id.main_company_submission_horizontalScrollView);
	}

	/** "My submissions" as the me tab's row opens it, once its list holds the given number of rows. */
	private static MyCompanyNewActivity mySubmissions(int rows) {
		MyCompanyNewActivity activity = Robolectric.buildActivity(MyCompanyNewActivity.class).setup().get();
		// Waiting for an exact count also proves the first page has loaded, since rows gives -1
		// until the list has an adapter.
		waitFor(() -> rows(activity, R.id.myCompanyNewListView) == rows);
		return activity;
	}

	private static ListView list(Activity activity, int id) {
		// The given id is a container; the actual ListView is found under it by android.R.id.list.
		return (ListView) activity.findViewById(id).findViewById(android.R.id.list);
	}

	/** The number of the list's post rows (not its headers and footer). */
	private static int rows(Activity activity, int id) {
		ListView list = list(activity, id);
		// Returning -1 before any adapter exists lets a wait tell a list that has not loaded from
		// an empty list of 0 rows. The cast assumes the list has headers or a footer and so wraps
		// its adapter.
		return list.getAdapter() == null ? -1 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The text of a view of the nth post row (from 0). */
	private static String row(Activity activity, int listId, int n, int viewId) {
		ListView list = list(activity, listId);
		// The row is built afresh from the adapter instead of read from the list's children, so it
		// also works for rows scrolled out of view. Adding 2 skips the two positions before the
		// posts: for n = 0, position 2 is asked for.
		View row = list.getAdapter().getView(n + 2, null, list);
		return ((TextView) row.findViewById(viewId)).getText().toString();
	}

	/**
	 * The intent of the last row opened, kept so that a test can pass it back to receiveResult on
	 * the list screen; it is shared static state that each open overwrites.
	 */
	private static Intent opened;

	/** Taps the nth post row (from 0) and starts the screen it opens. */
	private static <T extends Activity> T open(Activity activity, int listId, int n) {
		ListView list = list(activity, listId);
		// performItemClick with a null view, passing the position as the id too, reaches the
		// list's item listener, which starts the screen for a result.
		list.performItemClick(null, n + 2, n + 2);
		opened = shadowOf(activity).getNextStartedActivityForResult().intent;
		return launch(opened);
	}

	@Test
	public void postWithTextAndPicturesIsUploadedToWaitForAudit() throws Exception {
		login("lina", "654321");
		AddCompanyNewActivity add = addScreen();
		assertEquals("我要投稿", text(add, R.id.backTextView));
		add.findViewById(R.id.menuTextView).performClick();
		waitForToast("内容不能为空");

		takePicture(add);
		pickPicture(add);
		pickPicture(add);
		assertEquals(3, thumbnails(add).getChildCount());
		deletePicture(add, 1);
		assertEquals(2, thumbnails(add).getChildCount());

		((EditText) add.findViewById(R.id.contentEditText)).setText(" 食堂新菜品上线了 ");
		add.findViewById(R.id.menuTextView).performClick();
		waitForToast("上传成功");
		assertEquals(11, shadowOf(add).getResultCode());
		assertTrue(add.isFinishing());
		JsonObject post = backend.find("companyNews", "content", "食堂新菜品上线了");
		assertEquals("0", post.get("auditState").getAsString());
		assertEquals(2, post.get("userId").getAsInt());
		JsonArray pics = post.getAsJsonArray("picUrl");
		assertEquals(2, pics.size());
		// Each picUrl entry is itself an array; its second element is the URL the uploaded picture
		// is read back from.
		try (InputStream in = new URL(pics.get(0).getAsJsonArray().get(1).getAsString()).openStream()) {
			assertEquals(0xFF, in.read()); // the JPEG the screen made
		}
	}

	@Test
	public void textStopsAt500CharactersAndPicturesAtSix() throws Exception {
		login("lina", "654321");
		AddCompanyNewActivity add = addScreen();
		EditText content = (EditText) add.findViewById(R.id.contentEditText);
		// Replacing the NUL characters of a 500-char array builds a string of 500 copies of one
		// character.
		content.setText(new String(new char[500]).replace('\0', '字'));
		content.append("多");
		waitForToast("您输入的文字已经达到500字限制。");
		assertEquals(500, content.length());
		content.setText("");
		assertEquals(500, paste(content, new String(new char[501]).replace('\0', '字')));

		for (int i = 0; i < 5; i++) {
			takePicture(add);
		}
		assertTrue(add.findViewById(R.id.picTextView).isEnabled());
		pickPicture(add);
		assertEquals(6, thumbnails(add).getChildCount());
		assertFalse(add.findViewById(R.id.cameraTextView).isEnabled());
		assertFalse(add.findViewById(R.id.picTextView).isEnabled());
		deletePicture(add, 5);
		assertEquals(5, thumbnails(add).getChildCount());
		assertTrue(add.findViewById(R.id.cameraTextView).isEnabled());
		assertTrue(add.findViewById(R.id.picTextView).isEnabled());
	}

	@Test
	public void mySubmissionsShowTheirStatesTotalsAndSearch() {
		login("zhangwei", "123456");
		MyCompanyNewActivity activity = mySubmissions(5);
		assertEquals("我的投稿", text(activity, R.id.backTextView));
		assertEquals("投稿总数 ： 5篇", text(activity, R.id.totalCountTextView));
		assertEquals("待审批稿件 ： 0篇", text(activity, R.id.noneAuditCountTextView));
		assertEquals("已发布稿件 ： 4篇", text(activity, R.id.auditCountTextView));
		assertEquals("稿费累计 ：200RMB", text(activity, R.id.royaltiesTextView));
		assertEquals("最新消息：您的投稿“篮球赛报道：我司球队夺得亚军。”未通过，修改意见：请补充比赛照片。",
				text(activity, R.id.messageTextView));
		assertEquals("篮球赛报道：我司球队夺得亚军。", row(activity, R.id.myCompanyNewListView, 0, R.id.contentTextView));
		assertEquals("2026-05-21 10:00:00审批状态：未通过", row(activity, R.id.myCompanyNewListView, 0, R.id.stateTextView));
		assertEquals("2026-05-12 09:12:00 审批状态：已发布 稿费：50RMB",
				row(activity, R.id.myCompanyNewListView, 1, R.id.stateTextView));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.myApprovalTextView).getVisibility());

		search(activity, "表扬");
		waitFor(() -> rows(activity, R.id.myCompanyNewListView) == 1);
		assertEquals("本季度销售部超额完成任务，特此表扬。", row(activity, R.id.myCompanyNewListView, 0, R.id.contentTextView));
		// The post's text is changed in the backend and then searched with an ampersand, so the
		// term must reach the server intact. The count is already 1 from the previous search, so
		// the wait is on the row's text rather than the count.
		backend.find("companyNews", "id", "12").addProperty("content", "读书&观影活动报名开始。");
		search(activity, "读书&观影");
		waitFor(() -> "读书&观影活动报名开始。".equals(row(activity, R.id.myCompanyNewListView, 0, R.id.contentTextView)));
		assertEquals(1, rows(activity, R.id.myCompanyNewListView));
	}

	@Test
	public void mySubmissionsShowOneListWhenTheScreenIsMadeAgain() {
		login("zhangwei", "123456");
		ActivityController<MyCompanyNewActivity> screen = Robolectric.buildActivity(MyCompanyNewActivity.class).setup();
		MyCompanyNewActivity activity = screen.recreate().get(); // as on turning the phone
		waitFor(() -> rows(activity, R.id.myCompanyNewListView) == 5);
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.myCompanyNewLinearlayout)).getChildCount());
	}

	/** Thirteen posts of liuyang's, who has none in the seed. */
	private static void addPostsOfLiuyang() {
		// Each copy of post 3 gets an id from 20 to 32 and user id 4, which gives that user
		// thirteen posts: a full page of ten and three more for the second page.
		for (int id = 20; id < 33; id++) {
			JsonObject copy = backend.find("companyNews", "id", "3").deepCopy();
			copy.addProperty("id", id);
			copy.addProperty("userId", 4);
			backend.table("companyNews").add(copy);
		}
	}

	/** Moves the list to its end and pulls it up there. */
	private static void pullUp(Activity activity, int id) {
		ListView list = list(activity, id);
		// A pull-up only counts at the list's end, so the list is scrolled by 200 pixels until the
		// last adapter position is visible. The negative distance then makes the pull go upward.
		while (list.getLastVisiblePosition() < list.getCount() - 1) {
			list.scrollListBy(200);
		}
		pull(activity.findViewById(id), -300);
	}

	private interface Step {
		void run() throws Exception;
	}

	/** Runs the steps with the server stopped; it comes back as seeded. */
	private static void whileTheServerIsDown(Step steps) throws Exception {
		// The port is kept so that the restarted backend answers at the URL the app already uses.
		// The finally restarts it even when a step's assertion fails, and reassigning backend
		// makes later table calls reach the new server.
		int port = URI.create(backend.url()).getPort();
		backend.stop();
		try {
			steps.run();
		} finally {
			backend = Backend.start(port);
		}
	}

	/** A pull-up that fails: the list's loading row shows until the failure comes. */
	private static void failedPullUp(Activity activity, int id) throws Exception {
		whileTheServerIsDown(() -> {
			pullUp(activity, id);
			ListView list = list(activity, id);
			// The footer is the list's last position, and its first child is the loading
			// indicator. It must be visible while the request is out and GONE once the failure is
			// handled.
			View loading = ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
			assertEquals(View.VISIBLE, loading.getVisibility());
			waitFor(() -> loading.getVisibility() == View.GONE);
		});
	}

	@Test
	public void aPullUpThatFailedAsksForTheSamePageOnTheNextPull() throws Exception {
		addPostsOfLiuyang();
		login("liuyang", "222222");
		MyCompanyNewActivity mine = mySubmissions(10);
		failedPullUp(mine, R.id.myCompanyNewListView);
		addPostsOfLiuyang();
		pullUp(mine, R.id.myCompanyNewListView);
		waitFor(() -> rows(mine, R.id.myCompanyNewListView) == 13);

		login("zhangwei", "123456");
		MyCompanyNewActivity audit = auditTab(10);
		failedPullUp(audit, R.id.myAuditaCompanyNewListView);
		pullUp(audit, R.id.myAuditaCompanyNewListView);
		waitFor(() -> rows(audit, R.id.myAuditaCompanyNewListView) == 14);
	}

	@Test
	public void withTheServerDownAnUploadFailsAloudAndAPostNotLoadedIsNotEdited() throws Exception {
		login("zhangwei", "123456");
		MyCompanyNewActivity activity = mySubmissions(5);
		AddCompanyNewActivity add = addScreen();
		((EditText) add.findViewById(R.id.contentEditText)).setText("周末义务植树活动报名开始了。");
		whileTheServerIsDown(() -> {
			MyCompanyNewInfoActivity info = open(activity, R.id.myCompanyNewListView, 0);
			shadowOf(info).clearNextStartedActivities();
			info.findViewById(R.id.updateCompanyNewButton).performClick();
			assertNull(shadowOf(info).getNextStartedActivity());
			add.findViewById(R.id.menuTextView).performClick();
			waitForToast("上传失败。");
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		});
	}

	@Test
	public void mySubmissionsPageByTen() {
		addPostsOfLiuyang();
		login("liuyang", "222222");
		MyCompanyNewActivity activity = mySubmissions(10);
		assertEquals("投稿总数 ： 13篇", text(activity, R.id.totalCountTextView));
		pullUp(activity, R.id.myCompanyNewListView);
		waitFor(() -> rows(activity, R.id.myCompanyNewListView) == 13);
		backend.find("companyNews", "id", "32").addProperty("content", "年终总结");
		search(activity, "年终");
		waitFor(() -> rows(activity, R.id.myCompanyNewListView) == 1);
	}

	private static void search(MyCompanyNewActivity activity, String text) {
		// The title bar's search icon is tapped first to show the field; IME_ACTION_SEARCH then
		// stands in for the keyboard's search key.
		activity.findViewById(R.id.back_and_search_titlebar_search).performClick();
		EditText search = (EditText) activity.findViewById(R.id.InBack_title_search_edit);
		search.setText(text);
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void auditTabStartsAgainAtPageOneOnATabSwitchOrASearch() {
		login("zhangwei", "123456");
		MyCompanyNewActivity activity = auditTab(10);
		pullUp(activity, R.id.myAuditaCompanyNewListView);
		waitFor(() -> rows(activity, R.id.myAuditaCompanyNewListView) == 14);
		activity.findViewById(R.id.myNewTextView).performClick();
		activity.findViewById(R.id.myApprovalTextView).performClick();
		waitFor(() -> rows(activity, R.id.myAuditaCompanyNewListView) == 10);
		search(activity, "公司");
		waitFor(() -> rows(activity, R.id.myAuditaCompanyNewListView) == 3);
	}

	@Test
	public void myPostShowsItsTextAndPicturesAndIsCancelled() throws Exception {
		// The search narrows the list to a single rejected post. Once it is cancelled, the list
		// must reload to 0 rows and the total must drop from 5 to 4, with auditState 3 in the
		// backend.
		login("zhangwei", "123456");
		MyCompanyNewActivity activity = mySubmissions(5);
		activity.findViewById(R.id.back_and_search_titlebar_search).performClick();
		EditText search = (EditText) activity.findViewById(R.id.InBack_title_search_edit);
		search.setText("报道");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> rows(activity, R.id.myCompanyNewListView) == 1);
		MyCompanyNewInfoActivity info = open(activity, R.id.myCompanyNewListView, 0);
		waitFor(() -> "篮球赛报道：我司球队夺得亚军。".equals(text(info, R.id.contentTextView)));
		assertEquals("拒绝", text(info, R.id.auditStateTextView));
		assertEquals("2026-05-21 10:00", text(info, R.id.createTimeTextView));
		assertEquals(1, ((android.widget.GridView) info.findViewById(R.id.picGridView)).getAdapter().getCount());

		info.findViewById(R.id.cancleCompanyNewButton).performClick();
		// Idling the main looper runs what the positive button posted, so the cancel request goes
		// out.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitForToast("取消投稿成功");
		assertEquals("3", backend.find("companyNews", "id", "14").get("auditState").getAsString());
		Thread.sleep(1000); // the list's reply is cached for a second
		// The saved opened intent and the info screen's result code go back to the list screen,
		// which reloads.
		shadowOf(activity).receiveResult(opened, shadowOf(info).getResultCode(), null);
		waitFor(() -> rows(activity, R.id.myCompanyNewListView) == 0);
		assertEquals("投稿总数 ： 4篇", text(activity, R.id.totalCountTextView));
	}

	@Test
	public void editedPostIsSavedWithItsPicturesAndWaitsForAuditAgain() throws Exception {
		login("zhangwei", "123456");
		MyCompanyNewActivity activity = mySubmissions(5);
		MyCompanyNewInfoActivity info = open(activity, R.id.myCompanyNewListView, 0);
		waitFor(() -> info.filePaths.size() == 1); // its big picture in the cache
		info.findViewById(R.id.updateCompanyNewButton).performClick();
		Intent editing = shadowOf(info).getNextStartedActivityForResult().intent;
		AddCompanyNewActivity edit = launch(editing);
		EditText content = (EditText) edit.findViewById(R.id.contentEditText);
		assertEquals("篮球赛报道：我司球队夺得亚军。", content.getText().toString());
		assertEquals(1, thumbnails(edit).getChildCount());

		content.setText("篮球赛报道：我司球队夺得亚军，附比赛照片。");
		takePicture(edit);
		edit.findViewById(R.id.menuTextView).performClick();
		waitForToast("上传成功");
		shadowOf(info).receiveResult(editing, shadowOf(edit).getResultCode(), null);
		assertTrue(info.isFinishing());
		assertEquals(9, shadowOf(info).getResultCode());
		JsonObject post = backend.find("companyNews", "id", "14");
		assertEquals("篮球赛报道：我司球队夺得亚军，附比赛照片。", post.get("content").getAsString());
		assertEquals("0", post.get("auditState").getAsString());
		assertEquals(2, post.getAsJsonArray("picUrl").size());
	}

	/** Opens the audit tab of "my submissions" (the user has the privilege) with the given number of rows. */
	private static MyCompanyNewActivity auditTab(int rows) {
		// The audit tab's list view exists only after the tab is tapped, so the wait checks for
		// null before counting rows. The disabled tab button shows that it is the selected tab.
		MyCompanyNewActivity activity = mySubmissions(5);
		activity.findViewById(R.id.myApprovalTextView).performClick();
		waitFor(() -> activity.findViewById(R.id.myAuditaCompanyNewListView) != null
				&& rows(activity, R.id.myAuditaCompanyNewListView) == rows);
		assertFalse(activity.findViewById(R.id.myApprovalTextView).isEnabled());
		return activity;
	}

	/** Writes the text into the shown input dialog and presses its send button. */
	private static void send(String text) {
		// Takes the latest dialog, so it must be called right after the button that opens the
		// input dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.resultEditText)).setText(text);
		dialog.findViewById(R.id.sureTextView).performClick();
	}

	@Test
	public void submittedPostIsApprovedWithAFeeIntoTheFeed() throws Exception {
		login("wangfang", "111111");
		AddCompanyNewActivity add = addScreen();
		((EditText) add.findViewById(R.id.contentEditText)).setText("周末义务植树活动报名开始了。");
		add.findViewById(R.id.menuTextView).performClick();
		waitForToast("上传成功");

		login("zhangwei", "123456");
		MyCompanyNewActivity activity = auditTab(10);
		assertEquals("待审批稿件 ： 2篇", auditHeader(activity, R.id.auditCountTextView));
		assertEquals("已审批稿件 ： 13篇", auditHeader(activity, R.id.noneAuditCountTextView));
		assertEquals("最新消息：您还有2篇稿件待审批，请及时处理！", auditHeader(activity, R.id.noteTextView));
		MyAuditCompanyNewInfoActivity audit = open(activity, R.id.myAuditaCompanyNewListView, 0);
		waitFor(() -> "周末义务植树活动报名开始了。".equals(text(audit, R.id.contentTextView)));
		assertEquals("王芳", text(audit, R.id.auditStateTextView));
		audit.findViewById(R.id.agreeButton).performClick();
		send("");
		waitForToast("稿费不能为空");
		audit.findViewById(R.id.agreeButton).performClick();
		send("30");
		waitForToast("审核成功");
		shadowOf(activity).receiveResult(opened, shadowOf(audit).getResultCode(), null);
		waitFor(() -> "待审批稿件 ： 1篇".equals(auditHeader(activity, R.id.auditCountTextView)));

		CompanyNewActivity feed = Robolectric.buildActivity(CompanyNewActivity.class).setup().get();
		// The feed's list sits inside a pull-to-refresh view, so the ListView comes from
		// getRefreshableView and its first post is read from the wrapped adapter.
		ListView posts = ((PullToRefreshListView) feed.findViewById(R.id.companyNewListview)).getRefreshableView();
		waitFor(() -> ((HeaderViewListAdapter) posts.getAdapter()).getWrappedAdapter().getCount() > 0);
		View first = ((HeaderViewListAdapter) posts.getAdapter()).getWrappedAdapter().getView(0, null, posts);
		assertEquals("周末义务植树活动报名开始了。", ((TextView) first.findViewById(R.id.contentTextView)).getText().toString());
		login("wangfang", "111111");
		MyCompanyNewActivity mine = mySubmissions(5);
		assertTrue(row(mine, R.id.myCompanyNewListView, 0, R.id.stateTextView).endsWith(" 审批状态：已发布 稿费：30RMB"));
		assertEquals("稿费累计 ：230RMB", text(mine, R.id.royaltiesTextView));
	}

	@Test
	public void rejectedPostShowsWithItsReasonInItsAuthorsSubmissions() {
		login("zhangwei", "123456");
		MyCompanyNewActivity activity = auditTab(10);
		MyAuditCompanyNewInfoActivity audit = open(activity, R.id.myAuditaCompanyNewListView, 0);
		waitFor(() -> "待审核的投稿：食堂菜单征集意见。".equals(text(audit, R.id.contentTextView)));
		assertEquals("李娜", text(audit, R.id.auditStateTextView));
		audit.findViewById(R.id.disagreeButton).performClick();
		send("");
		waitForToast("审批意见不能为空");
		audit.findViewById(R.id.disagreeButton).performClick();
		send("请附上菜单照片。");
		waitForToast("审核成功");
		assertEquals(15, shadowOf(audit).getResultCode());

		login("lina", "654321");
		MyCompanyNewActivity mine = mySubmissions(5);
		assertEquals(View.GONE, mine.findViewById(R.id.myApprovalTextView).getVisibility());
		assertEquals("2026-05-20 10:00:00审批状态：未通过", row(mine, R.id.myCompanyNewListView, 0, R.id.stateTextView));
		assertEquals("最新消息：您的投稿“待审核的投稿：食堂菜单征集意见。”未通过，修改意见：请附上菜单照片。",
				text(mine, R.id.messageTextView));
	}
}
