/*
 * Tests the notice, training and personnel lists, chosen by the type extra "0", "1" or "2", on the
 * work-tab and me-tab screens, using the clientNews table of the backend inherited through
 * ContactsTest. Lists, detail, forwarding, publishing, withdrawing and editing are all covered.
 * The helpers open a screen and wait for its loading dialog to close, reach the inner ListView,
 * count rows through the wrapped adapter, and scroll to the end before a drag. A server failure is
 * made by putting null in place of the clientNews table and later putting the saved array back.
 * The short sleeps let the lists' cached replies expire, so a reload goes to the server.
 */
package com.alvenix.south.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvenix.south.ContactsTest;
import com.alvenix.south.R;
import com.alvenix.utils.SDOperate;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class NoticesTest extends ContactsTest {

	@Before
	public void letListRepliesExpire() throws InterruptedException {
		Thread.sleep(1100); // the lists keep GET replies for a second
	}

	/** Opens a list as the work tab (ClientNewsActivity) or the me tab (MyClientNewsActivity) does. */
	private static <T extends Activity> T open(Class<T> screen, String type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("type", type);
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		// This relies on the screen having shown a loading dialog, because the most recent dialog
		// is the one checked.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return activity;
	}

	private static ListView list(Activity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.main_meetting_listview)).getRefreshableView();
	}

	/** The rows' adapter, inside the list's loading header and footer. */
	private static ListAdapter rows(Activity activity) {
		// Counts taken from the wrapped adapter leave out the pull header and loading footer, so
		// they are the number of data rows.
		return ((HeaderViewListAdapter) list(activity).getAdapter()).getWrappedAdapter();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String title(Activity activity, int row) {
		// getView builds the row at that adapter position directly, so rows below the visible
		// part, such as row 11, can be read without scrolling.
		return text(rows(activity).getView(row, null, list(activity)), R.id.main_meetting_item_title);
	}

	/** Taps a data row: the list's row 0 is the pull header. */
	private static Intent tap(Activity activity, int row) {
		// One is added to skip the pull header.
		tapRow(list(activity), row + 1);
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * A finger drag over the list, once the finger has moved the list to the end it pulls from: up
	 * (negative dy) loads the next page, down reloads the first.
	 */
	private static void pull(Activity activity, float dy) {
		ListView list = list(activity);
		// An upward drag first scrolls until the last position is visible. A downward drag first
		// scrolls until the first child sits at the top with position 0 showing.
		while (dy < 0 ? list.getLastVisiblePosition() < list.getCount() - 1
				: list.getChildAt(0).getTop() < 0 || list.getFirstVisiblePosition() > 0) {
			list.scrollListBy(dy < 0 ? 200 : -200);
		}
		// This call passes the PullToRefreshListView itself to the inherited pull.
		pull(activity.findViewById(R.id.main_meetting_listview), dy);
	}

	/** Whether the list shows its loading text below the rows. */
	private static boolean loadingMore(Activity activity) {
		ListView list = list(activity);
		// The last position in the outer adapter is the footer, and its first child is the loading
		// text.
		return ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0).getVisibility() == View.VISIBLE;
	}

	/** Publishes on the publish screen while the server fails: the spinner ends with a message, the screen stays. */
	private static void publishWhileTheServerFails(ReleaseClientActivity release) {
		// The saved array is restored afterwards, so the backend keeps the same rows and the later
		// successful publish writes into them.
		JsonArray news = backend.table("clientNews");
		backend.db.add("clientNews", null);
		release.findViewById(R.id.menuTextView).performClick();
		waitForToast("网络异常，发布失败。");
		// After the failure the spinner has closed and the publish screen is still open, so the
		// same form can be sent again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(release.isFinishing());
		backend.db.add("clientNews", news);
	}

	private static void addNotices(int from, int to) {
		for (int i = from; i <= to; i++) {
			// Each copy of notice 1 gets its own id and title, with a release day built from i and
			// padded to two digits. A higher i therefore means a later release, and 通知18 sorts
			// first.
			JsonObject copy = backend.find("clientNews", "id", "1").deepCopy();
			copy.addProperty("id", i);
			copy.addProperty("title", "通知" + i);
			copy.addProperty("releaseTime", "2026-06-" + (i < 10 ? "0" : "") + i + " 08:00:00");
			backend.table("clientNews").add(copy);
		}
	}

	@Test
	public void listPagesSearchesAndShowsTheCacheFirstAndWhenTheServerFails() throws InterruptedException {
		// Ten added notices give 13 of type "0", so the first page shows 10 and the next page adds
		// 3.
		addNotices(9, 18);
		login("zhangwei", "123456");
		ClientNewsActivity activity = open(ClientNewsActivity.class, "0");
		assertEquals(10, rows(activity).getCount());
		assertEquals("通知18", title(activity, 0));
		pull(activity, -300);
		waitFor(() -> rows(activity).getCount() == 13);
		assertEquals("消防演练通知", title(activity, 11));
		// A downward drag reloads the first page only, so the count goes back to 10.
		pull(activity, 300);
		waitFor(() -> rows(activity).getCount() == 10);

		activity.findViewById(R.id.back_and_search_titlebar_search).performClick();
		search(activity, "停电");
		waitFor(() -> rows(activity).getCount() == 1);
		assertEquals("办公楼停电通知", title(activity, 0));
		search(activity, "招聘");
		// A search with no match shows a message and leaves no rows.
		waitForToast("目前还没有任何通知");
		assertEquals(0, rows(activity).getCount());
		// Renaming notice 4 and searching for a term that contains & checks that such a query
		// still finds the title.
		backend.find("clientNews", "id", "4").addProperty("title", "停电&消防演练通知");
		search(activity, "停电&消防");
		waitFor(() -> rows(activity).getCount() == 1);
		assertEquals("停电&消防演练通知", title(activity, 0));

		// the cache comes first, then the server's first page takes its place
		ClientNewsActivity again = Robolectric.buildActivity(ClientNewsActivity.class, activity.getIntent()).setup().get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(10, rows(again).getCount());
		assertEquals("通知18", title(again, 0));

		Thread.sleep(1100); // later, when the last reply has expired, the server fails
		backend.db.add("clientNews", null);
		ClientNewsActivity failing = Robolectric.buildActivity(ClientNewsActivity.class, activity.getIntent()).setup().get();
		waitForToast("连接服务器失败,内部服务器错误。");
		// While the server fails, the screen shows the cached rows: 13, with 通知18 first.
		assertEquals(13, rows(failing).getCount());
		assertEquals("通知18", title(failing, 0));
	}

	@Test
	public void eachListHasItsTitleShowsPublishingOnlyWithItsPrivilegeAndMineCountsNone() {
		// The second user is given only the training privilege, so only the list of type "1" shows
		// the publish button.
		backend.find("users", "id", "2").getAsJsonObject("privileges").addProperty("train", true);
		login("lina", "654321");
		// The columns are: type, list title, publish button text, first row title, and me-tab
		// title.
		String[][] lists = { { "0", "通知", "我要发布通知", "办公楼停电通知", "我的通知" },
				{ "1", "培训机会", "我要发布培训机会", "项目管理公开课", "我的培训机会" }, { "2", "人事", "我要发布人事制度", "差旅报销办法", "我的人事制度" } };
		for (String[] l : lists) {
			MyClientNewsActivity mine = open(MyClientNewsActivity.class, l[0]);
			// This user has published nothing, so each me-tab list shows the empty message and a
			// total of 0.
			waitForToast("目前还没有任何通知");
			assertEquals(l[4], text(mine.getWindow().getDecorView(), R.id.backTextView));
			assertEquals("发布总数：0个", text(mine.getWindow().getDecorView(), R.id.totalTextView));
			// Clearing the toasts makes the next pass wait for a fresh message, not one left over
			// from this pass.
			org.robolectric.shadows.ShadowToast.reset();
			ClientNewsActivity activity = open(ClientNewsActivity.class, l[0]);
			assertEquals(l[1], text(activity.getWindow().getDecorView(), R.id.backTextView));
			View button = activity.findViewById(R.id.main_meetting_submission);
			assertEquals(l[2], ((TextView) button).getText().toString());
			assertEquals(l[0].equals("1") ? View.VISIBLE : View.GONE, button.getVisibility());
			assertEquals(l[3], title(activity, 0));
		}
	}

	@Test
	public void readOneAndForwardItToAContact() {
		loginAndLoad("zhangwei", "123456");
		ClientNewsActivity activity = open(ClientNewsActivity.class, "1");
		// Data row 1 of the training list is the notice with id 2.
		ClientNewsInfoActivity info = launch(tap(activity, 1));
		View screen = info.getWindow().getDecorView();
		assertEquals("新员工入职培训", text(screen, R.id.main_meetting_item_activity_title));
		assertEquals("作者：张伟", text(screen, R.id.main_meetting_item_activity_author));
		assertEquals("2026-02-25 10:30", text(screen, R.id.main_meetting_item_activity_time));
		assertEquals("三月二日起为新员工举办为期三天的入职培训，地点在三楼培训室。", text(screen, R.id.main_meetting_item_activity_description));
		GridView pics = info.findViewById(R.id.picGridView);
		// The grid lists the small picture, and tapping it passes the large one on in bigPics.
		waitFor(() -> pics.getAdapter().getCount() == 1);
		assertEquals(backend.pic("notice_blue_s.png"), pics.getAdapter().getItem(0));
		pics.performItemClick(null, 0, 0);
		assertEquals(backend.pic("notice_blue.png"), shadowOf(info).getNextStartedActivity().getStringArrayListExtra("bigPics").get(0));

		// A forwarded message carries the remark as its text, plus the list type, the id and the
		// first ten characters of the description as its title.
		EMMessage sent = forward(info, "请看", "im_lina");
		assertEquals("请看", sent.getBody().getMessage());
		assertEquals("Train", sent.getStringAttribute("type", null));
		assertEquals("2", sent.getStringAttribute("id", null));
		assertEquals("三月二日起为新员工举", sent.getStringAttribute("title", null));
		assertEquals(2, sent.getIntAttribute("position", 0));
	}

	/** Forwards the screen's item to lina or 人事工作群, picked in the contact picker, with the remark typed. */
	private static EMMessage forward(Activity info, String remark, String imUserName) {
		info.findViewById(R.id.forwardImageView).performClick();
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		// The contact picker is opened for a single choice.
		assertFalse(pick.getBooleanExtra("isMultipleChoice", true));
		SelectContactActivity picker = launch(pick);
		ListView people = picker.findViewById(R.id.contact_main_expandable_listview);
		// g_hr is reached through the group chats tab. Any other name follows the department tree
		// down to one person.
		if (imUserName.equals("g_hr")) {
			picker.findViewById(R.id.contact_groupchat).performClick();
			tapRow(people, 1); // 人事工作群
		} else {
			tapRow(people, 0);
			tapRow(people, 1);
			tapRow(people, 3); // 综合部 > 人事科 > 李娜
		}
		assertEquals(imUserName, shadowOf(picker).getResultIntent().getStringExtra("imUserName"));
		// The picker's own result code and intent are delivered to the detail screen, which then
		// asks for a remark.
		shadowOf(info).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.resultEditText)).setText(remark);
		dialog.findViewById(R.id.sureTextView).performClick();
		waitForToast("转发成功");
		// The sent message is read back as the last message in the conversation with that IM name.
		return EMChatManager.getInstance().getConversation(imUserName).getLastMessage();
	}

	@Test
	public void forwardedToAGroupShowsUnderTheGroupAndOpensFromItsChat() {
		loginAndLoad("zhangwei", "123456");
		// The first notice of type "0" is forwarded to the group.
		forward(launch(tap(open(ClientNewsActivity.class, "0"), 0)), "请看", "g_hr");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_message).performClick();
		waitFor(() -> main.findViewById(R.id.list_talk_main) != null);
		ListView talks = main.findViewById(R.id.list_talk_main);
		// After the forward, the message tab shows exactly one conversation, the group's.
		waitFor(() -> talks.getAdapter() != null && talks.getAdapter().getCount() == 1);
		assertEquals("人事工作群", text(talks.getAdapter().getView(0, null, talks), R.id.message_main_list_username));
		tapRow(talks, 0);
		ChatActivity chat = launch(shadowOf(main).getNextStartedActivity());
		assertEquals("人事工作群", text(chat.getWindow().getDecorView(), R.id.backTextView));
		tapRow(chat.findViewById(R.id.chat_list), 0);
		// Tapping the forwarded message opens the screen that loads a notice by the id the message
		// carries.
		ClientNewsInfoForIdActivity info = launch(shadowOf(chat).getNextStartedActivity());
		waitFor(() -> "办公楼停电通知".equals(text(info.getWindow().getDecorView(), R.id.main_meetting_item_activity_title)));
	}

	@Test
	public void openAForwardedOneFromTheChatAndForwardItAgain() {
		loginAndLoad("zhangwei", "123456");
		// The attributes set here match what a forward adds, so the chat row opens personnel item
		// 7.
		EMMessage m = receive("im_lina", "im_lina", "看看这个", false);
		m.setAttribute("type", "Personnel");
		m.setAttribute("id", "7");
		m.setAttribute("title", "出差回来后十个工作");
		m.setAttribute("position", 1);
		Intent intent = new Intent().putExtra("chatType", 1).putExtra("userId", "李娜").putExtra("imUserName", "im_lina");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		tapRow(chat.findViewById(R.id.chat_list), 0);
		ClientNewsInfoForIdActivity info = launch(shadowOf(chat).getNextStartedActivity());
		View screen = info.getWindow().getDecorView();
		waitFor(() -> "差旅报销办法".equals(text(screen, R.id.main_meetting_item_activity_title)));
		assertEquals("作者：张伟", text(screen, R.id.main_meetting_item_activity_author));
		assertEquals("2026-04-15 09:45", text(screen, R.id.main_meetting_item_activity_time));
		assertEquals("出差回来后十个工作日内提交报销单，住宿标准按职级执行。", text(screen, R.id.main_meetting_item_activity_description));
		GridView pics = info.findViewById(R.id.picGridView);
		assertEquals(backend.pic("notice_orange_s.png"), pics.getAdapter().getItem(0));

		// With an empty remark, the forwarded message's text becomes the item's description.
		EMMessage sent = forward(info, "", "im_lina");
		assertEquals("出差回来后十个工作日内提交报销单，住宿标准按职级执行。", sent.getBody().getMessage());
		assertEquals("Personnel", sent.getStringAttribute("type", null));
		assertEquals("7", sent.getStringAttribute("id", null));
		assertEquals(1, sent.getIntAttribute("position", 0));
	}

	@Test
	public void publishWithPicturesFromCameraAndGalleryAndTheListShowsIt() throws Exception {
		login("zhangwei", "123456");
		ClientNewsActivity activity = open(ClientNewsActivity.class, "2");
		activity.findViewById(R.id.main_meetting_submission).performClick();
		// The publish screen is started for a result, so the list can later be given code 11 for
		// that same intent.
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		ReleaseClientActivity release = launch(started);
		View screen = release.getWindow().getDecorView();
		// The labels follow the list's type: type "2" shows the personnel wording.
		assertEquals("人事制度", text(screen, R.id.backTextView));
		assertEquals("制度主题", text(screen, R.id.titleTextView));
		assertEquals("制度内容", text(screen, R.id.contentTextView));

		release.findViewById(R.id.cameraTextView).performClick();
		Intent camera = shadowOf(release).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result gives no data intent, so the picture is written to the file named in
		// EXTRA_OUTPUT. The gallery result, by contrast, passes a Uri to the picked file.
		writePicture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(release).receiveResult(camera, Activity.RESULT_OK, null);
		release.findViewById(R.id.picTextView).performClick();
		Intent gallery = shadowOf(release).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		File picked = new File(release.getCacheDir(), "picked.png");
		writePicture(picked);
		shadowOf(release).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// One thumbnail is shown for each picture, two here.
		assertEquals(2, ((LinearLayout) release.findViewById(R.id.picsLinearLayout)).getChildCount());

		Thread.sleep(1000); // the user takes a while: the list's last reply has expired
		((EditText) release.findViewById(R.id.main_people_title)).setText("加班管理规定");
		((EditText) release.findViewById(R.id.main_people_content)).setText("加班须提前申请，经部门经理批准。");
		publishWhileTheServerFails(release);
		release.findViewById(R.id.menuTextView).performClick();
		waitFor(release::isFinishing);
		// Code 11 is what the publish screen returns on success, and the list reloads when given
		// it.
		assertEquals(11, shadowOf(release).getResultCode());
		waitForUploadToEnd(ReleaseClientActivity.class);
		// The table starts with 8 notices, so the new one gets id 9 and stores both pictures.
		JsonObject added = backend.find("clientNews", "id", "9");
		assertEquals("2", added.get("type").getAsString());
		assertEquals(2, added.getAsJsonArray("pics").size());

		shadowOf(activity).receiveResult(started, 11, null);
		// The new item comes first, and the personnel list grows to 3.
		waitFor(() -> rows(activity).getCount() == 3);
		assertEquals("加班管理规定", title(activity, 0));
		assertEquals(3, rows(activity).getCount());
	}

	@Test
	public void publishingChecksTheTextsAndTheNetworkBeforeSending() {
		login("zhangwei", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReleaseClientActivity.class);
		// The screen is launched directly, with isEdit false, as a new publish.
		ReleaseClientActivity release = launch(intent.putExtra("type", "0").putExtra("isEdit", false));
		EditText title = release.findViewById(R.id.main_people_title);
		EditText content = release.findViewById(R.id.main_people_content);
		// Only the title is filled here and only the content below, and each case gets the same
		// message.
		title.setText("标题");
		release.findViewById(R.id.menuTextView).performClick();
		waitForToast("请填写完整内容。");
		title.setText("");
		content.setText("内容");
		release.findViewById(R.id.menuTextView).performClick();
		waitForToast("请填写完整内容。");
		assertFalse(release.isFinishing());

		// The title is exactly 30 characters. Appending one more shows the limit message and
		// leaves the length at 30.
		title.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十");
		title.append("多");
		waitForToast("您输入的文字已经达到30字限制。");
		assertEquals(30, title.length());
		title.setText("");
		// The inherited paste returns the resulting length, so pasting 31 characters also stops at
		// 30.
		assertEquals(30, paste(title, "多一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十"));
		// This builds exactly 5000 characters, the content limit.
		content.setText(new String(new char[5000]).replace('\0', '字'));
		content.append("多");
		waitForToast("您输入的文字已经达到5000字限制。");
		assertEquals(5000, content.length());
		// With no active network the send is refused before anything is posted, and the table
		// stays at 8.
		shadowOf((ConnectivityManager) release.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		release.findViewById(R.id.menuTextView).performClick();
		waitForToast("网络不可用，请检查网络连接");
		assertFalse(release.isFinishing());
		assertEquals(8, backend.table("clientNews").size());
	}

	@Test
	public void myItemsLoadAgainThePageThatFailed() {
		addNotices(9, 18);
		login("zhangwei", "123456");
		MyClientNewsActivity mine = open(MyClientNewsActivity.class, "0");
		assertEquals(10, rows(mine).getCount());
		JsonArray news = backend.table("clientNews");
		backend.db.add("clientNews", null); // the next page fails
		pull(mine, -300);
		// The loading text shows right after the drag and hides once the failed page has returned.
		assertTrue(loadingMore(mine));
		waitFor(() -> !loadingMore(mine));
		backend.db.add("clientNews", news);
		// The same page is requested again: 10 rows plus this user's remaining 2 make 12.
		pull(mine, -300);
		waitFor(() -> rows(mine).getCount() == 12);
		assertEquals("春节放假安排", title(mine, 11));
	}

	@Test
	public void myItemsSearchByTitle() {
		// The title is given an & to check that a search containing it still matches.
		backend.find("clientNews", "id", "1").addProperty("title", "停电&放假安排");
		login("zhangwei", "123456");
		MyClientNewsActivity mine = open(MyClientNewsActivity.class, "0");
		mine.findViewById(R.id.back_and_search_titlebar_search).performClick();
		search(mine, "停电&放假");
		waitFor(() -> rows(mine).getCount() == 1);
		assertEquals("停电&放假安排", title(mine, 0));
	}

	@Test
	public void myItemsWithdrawOne() throws InterruptedException {
		login("zhangwei", "123456");
		MyClientNewsActivity mine = open(MyClientNewsActivity.class, "0");
		View screen = mine.getWindow().getDecorView();
		assertEquals("我的通知", text(screen, R.id.backTextView));
		// This user has published two notices of type "0".
		assertEquals("发布总数：2个", text(screen, R.id.totalTextView));
		assertEquals("办公楼停电通知", title(mine, 0));
		assertEquals("春节放假安排", title(mine, 1));

		Intent intent = tap(mine, 0);
		MyClientNewsInfoActivity info = launch(intent);
		// The me-tab detail screen hides forwarding.
		assertEquals(View.GONE, info.findViewById(R.id.forwardImageView).getVisibility());
		Thread.sleep(1000); // the user reads a while: the list's last reply has expired
		// The withdraw button asks for confirmation, and in that dialog cancleTextView is the
		// button that goes ahead.
		info.findViewById(R.id.cancleClientNewButton).performClick();
		Dialog sure = ShadowDialog.getLatestDialog();
		assertEquals("您要取消本次投稿吗？", text(sure.getWindow().getDecorView(), R.id.contentTextView));
		sure.findViewById(R.id.cancleTextView).performClick();
		waitForToast("取消成功");
		assertTrue(info.isFinishing());
		// Withdrawing sets the notice's state to "0" instead of removing the row.
		assertEquals("0", backend.find("clientNews", "id", "5").get("state").getAsString());

		// Passing the detail screen's result code on makes the list reload with one row.
		shadowOf(mine).receiveResult(intent, shadowOf(info).getResultCode(), null);
		waitFor(() -> rows(mine).getCount() == 1);
		assertEquals("发布总数：1个", text(screen, R.id.totalTextView));
	}

	@Test
	public void myItemsEditOneOnceItsPicturesAreLoaded() throws Exception {
		// the image loader is one per process and keeps the cache folder of the app it was first set up for
		ImageLoader.getInstance().destroy();
		// Running onCreate again sets the loader up for this test's application.
		RuntimeEnvironment.getApplication().onCreate();
		login("zhangwei", "123456");
		MyClientNewsActivity mine = open(MyClientNewsActivity.class, "0");
		Intent intent = tap(mine, 0);
		MyClientNewsInfoActivity info = launch(intent);
		GridView pics = info.findViewById(R.id.picGridView);
		// The notice has two pictures, and item 1 is the large orange one.
		waitFor(() -> pics.getAdapter().getCount() == 2);
		String big = backend.pic("notice_orange.png");
		assertEquals(big, pics.getAdapter().getItem(1));
		for (int i = 0; i < 2; i++) { // the loader keeps each picture in its disk cache
			File cached = new File(SDOperate.getDiskDir(info, "uil-images"), new Md5FileNameGenerator().generate((String) pics.getAdapter().getItem(i)) + "0");
			waitFor(cached::exists);
		}

		// With one picture gone from the disk cache, editing is refused until it is saved back.
		ImageLoader.getInstance().getDiskCache().remove(big);
		info.findViewById(R.id.updateClientNewButton).performClick();
		waitForToast("图片加载中，加载完毕后可以修改。");
		ImageLoader.getInstance().getDiskCache().save(big, Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888));
		info.findViewById(R.id.updateClientNewButton).performClick();
		Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
		// The edit screen is the publish screen opened with isEdit true and filled from the
		// notice.
		assertTrue(edit.getBooleanExtra("isEdit", false));
		ReleaseClientActivity release = launch(edit);
		assertEquals("修改内容", text(release.getWindow().getDecorView(), R.id.backTextView));
		EditText title = release.findViewById(R.id.main_people_title);
		assertEquals("办公楼停电通知", title.getText().toString());
		assertEquals(2, ((LinearLayout) release.findViewById(R.id.picsLinearLayout)).getChildCount());
		title.setText("办公楼停电通知（改期）");
		publishWhileTheServerFails(release);
		release.findViewById(R.id.menuTextView).performClick();
		waitFor(release::isFinishing);
		assertEquals(11, shadowOf(release).getResultCode());
		waitForUploadToEnd(ReleaseClientActivity.class);
		// Editing keeps the notice's id 5, and both pictures are stored again.
		JsonObject edited = backend.find("clientNews", "id", "5");
		assertEquals("办公楼停电通知（改期）", edited.get("title").getAsString());
		JsonArray stored = edited.getAsJsonArray("pics");
		assertEquals(2, stored.size());

		Thread.sleep(1000); // the user takes a while: the list's last reply has expired
		shadowOf(info).receiveResult(edit, 11, null);
		// The detail screen turns the edit's 11 into 9 and closes, which the list then treats as a
		// signal to reload.
		assertEquals(9, shadowOf(info).getResultCode());
		assertTrue(info.isFinishing());
		shadowOf(mine).receiveResult(intent, 9, null);
		waitFor(() -> rows(mine).getCount() == 2);
		assertEquals("办公楼停电通知（改期）", title(mine, 0));
	}
}
