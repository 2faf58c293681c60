/*
 * Tests of the company feed, the single post screen and the picture pager. They build on
 * ContactsTest, so each test starts with a login, loaded contacts and an empty chat store.
 * openFeed waits for the loading dialog to hide. The row helpers unwrap the pull-to-refresh list's
 * adapter and build a fresh row view for each read, so every check reflects the adapter's current
 * data. Before each test, a sleep of just over a second lets the feed's cached GET replies expire.
 */
package com.alvenix.south.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvenix.south.ContactsTest;
import com.alvenix.south.R;
import com.alvenix.stub.Backend;
import com.alvenix.view.TitleSearchEdit;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URI;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class CompanyNewsTest extends ContactsTest {

	@Before
	public void letFeedRepliesExpire() throws InterruptedException {
		// the feed keeps GET replies for a second; a reply of the previous test must not stand in
		Thread.sleep(1100);
	}

	/** Opens the feed as the work tab's first button does and waits for the server's page. */
	private static CompanyNewActivity openFeed() {
		loginAndLoad("zhangwei", "123456");
		CompanyNewActivity activity = Robolectric.buildActivity(CompanyNewActivity.class).setup().get();
		// The latest dialog is the feed's loading dialog; when it hides, the first page has been
		// applied.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return activity;
	}

	private static PullToRefreshListView ptr(CompanyNewActivity activity) {
		return activity.findViewById(R.id.companyNewListview);
	}

	private static ListView list(CompanyNewActivity activity) {
		return ptr(activity).getRefreshableView();
	}

	private static ListAdapter rows(CompanyNewActivity activity) {
		// The pull-to-refresh list wraps the feed adapter to add its header and footer; unwrapping
		// makes position 0 the newest post, with no header offset.
		return ((HeaderViewListAdapter) list(activity).getAdapter()).getWrappedAdapter();
	}

	private static View row(CompanyNewActivity activity, int position) {
		// A null convertView makes the adapter build a new row from its current data, even for
		// rows that are not laid out on screen.
		return rows(activity).getView(position, null, list(activity));
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The finger moves the list to its end (up) or its top (down), then drags it on: up loads the next page, down reloads the first. */
	private static void pull(CompanyNewActivity activity, float dy) {
		ListView list = list(activity);
		// Scrolls in 200-pixel steps until the last row is visible (dy < 0), or until the first
		// row sits at the very top (dy > 0). Only then does the drag start from the end it pulls
		// from.
		while (dy < 0 && list.getLastVisiblePosition() < list.getCount() - 1
				|| dy > 0 && (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0)) {
			list.scrollListBy(dy < 0 ? 200 : -200);
		}
		// AppTest's pull sends a down event at y 400 and an up event at 400 + dy; for example,
		// -300 lifts the finger at y 100.
		pull(ptr(activity), dy);
	}

	@Test
	public void feedShowsTheNewestApprovedPostsTenAPageAndPagesOnPullUp() {
		CompanyNewActivity activity = openFeed();
		assertEquals("公司动态", text(activity.getWindow().getDecorView(), R.id.backTextView));
		// The first page holds 10 posts, newest first.
		assertEquals(10, rows(activity).getCount());
		View first = row(activity, 0);
		assertEquals("端午节福利已发放到各部门，请及时领取。", text(first, R.id.contentTextView));
		assertEquals("张伟", text(first, R.id.authorTextView));
		assertEquals("2026-05-12 09:12:00", text(first, R.id.timeTextView));
		assertEquals("1", text(first, R.id.praisesTextView));
		// Two thumbnails: the first post carries two pictures.
		assertEquals(2, ((GridView) first.findViewById(R.id.pictureGridview)).getAdapter().getCount());
		assertEquals("公司官网完成改版，欢迎大家提出意见。", text(row(activity, 2), R.id.contentTextView));

		pull(activity, -300);
		// 12 = the 10 posts of the first page plus the 2 posts of the second page, appended after
		// them.
		waitFor(() -> rows(activity).getCount() == 12);
		assertEquals("公司年会将于下月十五日在总部大礼堂举行，欢迎全体员工参加。", text(row(activity, 11), R.id.contentTextView));
	}

	@Test
	public void pullDownReloadsTheFirstPageWithNewPosts() throws InterruptedException {
		CompanyNewActivity activity = openFeed();
		// approved meanwhile: a post as a submission enters it, with no one's praise yet
		JsonObject post = backend.table("companyNews").get(1).getAsJsonObject().deepCopy();
		post.addProperty("id", 14);
		post.addProperty("content", "食堂新增夜宵窗口。");
		post.addProperty("createTime", "2026-06-01 08:00:00");
		// With praisedBy removed, the post's praise count must show "0".
		post.remove("praisedBy");
		backend.table("companyNews").add(post);
		Thread.sleep(1000); // the first page's reply has expired
		pull(activity, 300);
		waitFor(() -> "食堂新增夜宵窗口。".equals(text(row(activity, 0), R.id.contentTextView)));
		// Still 10 rows: pulling down replaces the list with the first page instead of adding to
		// it.
		assertEquals(10, rows(activity).getCount());
		assertEquals("0", text(row(activity, 0), R.id.praisesTextView));
	}

	@Test
	public void feedShowsItsCachedRowsWhenTheBackendIsDown() throws Exception {
		CompanyNewActivity online = openFeed();
		pull(online, -300);
		waitFor(() -> rows(online).getCount() == 12);
		// The port is kept so the backend can restart at the same URL, which the south.server
		// property set in AppTest still names.
		int port = URI.create(backend.url()).getPort();
		backend.stop();
		Thread.sleep(1100); // the page's reply has expired
		try {
			CompanyNewActivity offline = Robolectric.buildActivity(CompanyNewActivity.class).setup().get();
			waitForToast("连接服务器失败,连接超时。");
			// With the server down, the new screen shows the failure toast but still lists both
			// cached pages, 12 rows, in their order.
			assertEquals(12, rows(offline).getCount());
			assertEquals("端午节福利已发放到各部门，请及时领取。", text(row(offline, 0), R.id.contentTextView));
			assertEquals("公司年会将于下月十五日在总部大礼堂举行，欢迎全体员工参加。", text(row(offline, 11), R.id.contentTextView));
		} finally {
			// Restarts in finally and replaces the shared static backend, so later tests run even
			// if an assertion here fails.
			backend = Backend.start(port);
		}
	}

	@Test
	public void searchFiltersTheFeedByContentAndCancelRestoresIt() {
		// Puts an & into one post's content, for the second search below.
		backend.find("companyNews", "id", "9").addProperty("content", "综合部年会&聚餐报名开始。");
		CompanyNewActivity activity = openFeed();
		activity.findViewById(R.id.back_and_search_titlebar_search).performClick();
		TitleSearchEdit search = activity.findViewById(R.id.InBack_title_search_edit);
		assertEquals(View.VISIBLE, search.getVisibility());
		search.setText("公司");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> rows(activity).getCount() == 3);
		assertEquals("公司官网完成改版，欢迎大家提出意见。", text(row(activity, 0), R.id.contentTextView));
		assertEquals("公司年会将于下月十五日在总部大礼堂举行，欢迎全体员工参加。", text(row(activity, 2), R.id.contentTextView));
		search.setText("年会&聚餐"); // a second search, with an & in its text
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Exactly one match shows that the & reached the server as part of the query text and did
		// not split the request's parameters.
		waitFor(() -> rows(activity).getCount() == 1);
		assertEquals("综合部年会&聚餐报名开始。", text(row(activity, 0), R.id.contentTextView));

		// the clear icon at the box's right end
		long t = SystemClock.uptimeMillis();
		// An x inside the padding at the right end, where the clear icon is drawn; one ACTION_UP
		// there is enough to clear.
		float x = search.getWidth() - search.getPaddingRight() - 2;
		search.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, search.getHeight() / 2f, 0));
		assertEquals(View.GONE, search.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.backTextView).getVisibility());
		// Cancelling the search brings back the unfiltered first page of 10 rows.
		waitFor(() -> rows(activity).getCount() == 10);
		assertEquals("端午节福利已发放到各部门，请及时领取。", text(row(activity, 0), R.id.contentTextView));
	}

	private static int praiseIcon(View row) {
		TextView praise = row.findViewById(R.id.praisesTextView);
		// The resource id of the left compound drawable tells the plain praise icon from the
		// highlighted one.
		return shadowOf(praise.getCompoundDrawables()[0]).getCreatedFromResId();
	}

	@Test
	public void praiseRaisesTheCountAndTappingAgainTakesItBack() {
		CompanyNewActivity activity = openFeed();
		assertEquals("2", text(row(activity, 1), R.id.praisesTextView));
		assertEquals(R.drawable.good, praiseIcon(row(activity, 1)));
		row(activity, 1).findViewById(R.id.praisesTextView).performClick();
		waitForToast("点赞成功");
		assertEquals("3", text(row(activity, 1), R.id.praisesTextView));
		assertEquals(R.drawable.yellow_good, praiseIcon(row(activity, 1)));
		// The logged-in user's id, 1, is appended to the post's praisedBy, after the earlier 2 and
		// 3.
		assertEquals("[2,3,1]", backend.find("companyNews", "id", "11").getAsJsonArray("praisedBy").toString());

		row(activity, 1).findViewById(R.id.praisesTextView).performClick();
		waitForToast("取消点赞成功");
		assertEquals("2", text(row(activity, 1), R.id.praisesTextView));
		assertEquals(R.drawable.good, praiseIcon(row(activity, 1)));
		assertEquals("[2,3]", backend.find("companyNews", "id", "11").getAsJsonArray("praisedBy").toString());

		// praised meanwhile on another device: the server refuses and the row stays as it was
		backend.find("companyNews", "id", "11").getAsJsonArray("praisedBy").add(1);
		row(activity, 1).findViewById(R.id.praisesTextView).performClick();
		waitForToast("您已经赞过了");
		// After the refusal the count stays at 2 instead of rising to 3.
		assertEquals("2", text(row(activity, 1), R.id.praisesTextView));
	}

	/** Answers the contact picker with a person, then writes the remark and confirms the dialog. */
	private static void pickAndSend(Activity from, String imUserName, String remark) {
		Intent pick = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(SelectContactActivity.class.getName(), pick.getComponent().getClassName());
		// The default of true means the extra must be present and false: the picker allows a
		// single choice only.
		assertFalse(pick.getBooleanExtra("isMultipleChoice", true));
		// Result code 11 carries the chosen IM user name back to the screen that started the
		// picker.
		shadowOf(from).receiveResult(pick, 11, new Intent().putExtra("imUserName", imUserName));
		// After the pick, the latest dialog is the remark dialog with its text field and confirm
		// button.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.resultEditText)).setText(remark);
		dialog.findViewById(R.id.sureTextView).performClick();
		waitForToast("发送成功");
	}

	@Test
	public void forwardedPostGoesToTheChatAndOpensThere() {
		CompanyNewActivity activity = openFeed();
		row(activity, 0).findViewById(R.id.commentImageView).performClick();
		pickAndSend(activity, "im_lina", "看看这个");
		EMMessage sent = EMChatManager.getInstance().getConversation("im_lina").getLastMessage();
		assertEquals("CompanyNew", sent.getStringAttribute("type", null));
		assertEquals("12", sent.getStringAttribute("id", null));
		// The title holds the first 10 characters of the post's content.
		assertEquals("端午节福利已发放到各", sent.getStringAttribute("title", null));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_message).performClick();
		waitFor(() -> main.findViewById(R.id.list_talk_main) != null);
		ListView talks = main.findViewById(R.id.list_talk_main);
		// Exactly one conversation, the forward just sent, is listed on the message tab.
		waitFor(() -> talks.getAdapter() != null && talks.getAdapter().getCount() == 1);
		assertEquals("李娜", text(talks.getAdapter().getView(0, null, talks), R.id.message_main_list_username));
		ChatActivity chat = launch(new Intent(main, ChatActivity.class).putExtra("chatType", 1).putExtra("userId", "李娜")
				.putExtra("imUserName", "im_lina"));
		ListView messages = chat.findViewById(R.id.chat_list);
		// Tapping the forwarded message opens the post's own screen, which loads it by the
		// message's id attribute.
		messages.performItemClick(messages.getAdapter().getView(0, null, messages), 0, 0);
		CompanyNewIem item = launch(shadowOf(chat).getNextStartedActivity());
		waitFor(() -> text(item.getWindow().getDecorView(), R.id.contentTextView).length() > 0);
		assertEquals("端午节福利已发放到各部门，请及时领取。", text(item.getWindow().getDecorView(), R.id.contentTextView));
	}

	@Test
	public void oneItemShowsThePostAndForwardsItWhole() {
		login("zhangwei", "123456");
		CompanyNewIem item = launch(new Intent(RuntimeEnvironment.getApplication(), CompanyNewIem.class)
				.putExtra("id", "3").putExtra("position", 9));
		waitFor(() -> text(item.getWindow().getDecorView(), R.id.contentTextView).length() > 0);
		assertEquals("本季度销售部超额完成任务，特此表扬。", text(item.getWindow().getDecorView(), R.id.contentTextView));
		assertEquals(2, ((GridView) item.findViewById(R.id.picGridView)).getAdapter().getCount());

		item.findViewById(R.id.forwardImageView).performClick();
		// A group target with an empty remark must still send.
		pickAndSend(item, "g_hr", "");
		EMMessage sent = EMChatManager.getInstance().getConversation("g_hr").getLastMessage();
		// Unlike a feed row's forward, the single post screen sends its whole content as the
		// title, uncut.
		assertEquals("本季度销售部超额完成任务，特此表扬。", sent.getStringAttribute("title", null));
		assertEquals("3", sent.getStringAttribute("id", null));
		// The position given to the screen is passed through as an int attribute of the message.
		assertEquals(9, sent.getIntAttribute("position", 0));
	}

	private static Drawable picture(ViewPager pager, int child) {
		return ((ImageView) pager.getChildAt(child).findViewById(R.id.zoomImageView)).getDrawable();
	}

	@Test
	public void thumbnailOpensTheBigPicturesPagedWithTheirCount() {
		CompanyNewActivity activity = openFeed();
		GridView grid = row(activity, 0).findViewById(R.id.pictureGridview);
		// Taps the second thumbnail, index 1.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImagePageActivity.class.getName(), intent.getComponent().getClassName());
		// The second big picture's URL matches the tapped thumbnail.
		assertEquals(backend.url() + "/pics/news_teal.png", intent.getStringArrayListExtra("bigPics").get(1));
		ImagePageActivity pictures = launch(intent);
		// The title shows the opened index plus one over the picture count, so tapping index 1 of
		// 2 gives "2/2".
		assertEquals("2/2", text(pictures.getWindow().getDecorView(), R.id.backTextView));
		ViewPager pager = pictures.findViewById(R.id.imageViewPage);
		assertEquals(2, pager.getAdapter().getCount());
		// Waits until the pager has built both pages and each page's picture has loaded.
		waitFor(() -> pager.getChildCount() == 2 && picture(pager, 0) != null && picture(pager, 1) != null);
		pager.setCurrentItem(0);
		// Moving to the first page updates the title to "1/2".
		assertEquals("1/2", text(pictures.getWindow().getDecorView(), R.id.backTextView));
	}
}
