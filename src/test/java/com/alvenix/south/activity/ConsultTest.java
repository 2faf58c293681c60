/*
 * Drives the consult screens under Robolectric against the backend tables inherited from
 * ContactsTest. The screens covered are the category board with its paged, searchable lists, a
 * question's detail with pictures, avatar and forwarding, the ask and edit form, the list of
 * people who answer, and the user's own questions. Each test logs in, directly or through
 * openBoard or openMine, and may change backend rows before or between screens. It then builds
 * activities, clicks views and waits for rows, toasts or started intents. Results of screens
 * started for a result are handed back with receiveResult, so a list reloads only once the test
 * does that.
 */
package com.alvenix.south.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alvenix.data.ConsultData;
import com.alvenix.south.ContactsTest;
import com.alvenix.south.R;
import com.alvenix.south.application.MyApplication;
import com.alvenix.south.fragment.ConsultFragment;
import com.alvenix.view.TitleSearchEdit;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ConsultTest extends ContactsTest {

	/** Logs in and opens the board as the work tab does, once the first category has its page. */
	private static ConsultActivity openBoard(String user, String pass) {
		loginAndLoad(user, pass);
		// setup() runs create, start and resume, so the fragments exist and their first requests
		// are under way. The wait then holds until the personnel category has rows, which the
		// count assertions in every caller rely on.
		ConsultActivity board = Robolectric.buildActivity(ConsultActivity.class).setup().get();
		waitFor(() -> rows(board.personnelFragment).getCount() > 0);
		return board;
	}

	private static ListView list(View root) {
		// Works for any root that holds the pull-to-refresh widget, a fragment's view or an
		// activity's decor view. getRefreshableView gives the inner ListView, whose adapter still
		// includes the loading header and footer.
		return ((PullToRefreshListView) root.findViewById(R.id.consultListView)).getRefreshableView();
	}

	/** The rows' adapter, inside the list's loading header and footer. */
	private static ListAdapter rows(ConsultFragment fragment) {
		// Unwrapping drops the header and footer, so getCount is the number of questions and
		// position 0 is the first question. The cast holds only while the list carries those extra
		// rows.
		return ((HeaderViewListAdapter) list(fragment.getView()).getAdapter()).getWrappedAdapter();
	}

	private static ListAdapter rows(Activity activity) {
		// Same unwrapping for activities that host the list directly rather than in a fragment,
		// such as MyConsultActivity.
		return ((HeaderViewListAdapter) list(activity.getWindow().getDecorView()).getAdapter()).getWrappedAdapter();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String rowText(ListAdapter rows, int position, int id) {
		// A null convertView asks the adapter for a new row instead of a recycled one, so the text
		// reflects the data at that position whether or not the row is on screen.
		return text(rows.getView(position, null, null), id);
	}

	/** Taps a row of a pull-to-refresh list (its header is row 0). */
	private static void tap(ListView list, int position) {
		// The ListView counts its header, so question p is list position p + 1. For example,
		// tap(list, 1) clicks list position 2, the second question. No row view is passed because
		// the click needs only the position.
		list.performItemClick(null, position + 1, position + 1);
	}

	/**
	 * Creates a named picture file in the activity's cache folder, used below as a camera shot and
	 * as a gallery pick.
	 */
	private static File picture(Activity activity, String name) throws Exception {
		File file = new File(activity.getCacheDir(), name);
		writePicture(file);
		return file;
	}

	@Test
	public void boardShowsEachCategoryAndSearchesWithinIt() {
		ConsultActivity board = openBoard("zhangwei", "123456");
		ListAdapter personnel = rows(board.personnelFragment);
		// The personnel category starts with two questions and the manager category with one, and
		// each fragment has loaded before its page is shown.
		assertEquals(2, personnel.getCount());
		assertEquals("社保基数调整", rowText(personnel, 0, R.id.main_quesition_item_title));
		assertEquals("张伟", rowText(personnel, 0, R.id.main_quesition_item_author));
		assertEquals("2026-06-02 10:00", rowText(personnel, 0, R.id.main_quesition_item_time));
		assertEquals("年假怎么计算", rowText(personnel, 1, R.id.main_quesition_item_title));
		assertEquals(1, rows(board.managerFragment).getCount());

		// A category button moves the pager to its page and is disabled while its page shows, and
		// the button of the page left is enabled again.
		board.findViewById(R.id.administrativeButton).performClick();
		assertEquals(1, ((android.support.v4.view.ViewPager) board.findViewById(R.id.viewpager)).getCurrentItem());
		assertFalse(board.findViewById(R.id.administrativeButton).isEnabled());
		assertTrue(board.findViewById(R.id.personnelButton).isEnabled());
		ListAdapter administrative = rows(board.administrativeFragment);
		assertEquals(2, administrative.getCount());

		// The search field opens from the title bar icon and runs only on the keyboard's search
		// action. The administrative count dropping to 1 while personnel stays at 2 shows that the
		// query filters only the shown category.
		board.findViewById(R.id.back_and_search_titlebar_search).performClick();
		TitleSearchEdit search = board.findViewById(R.id.InBack_title_search_edit);
		search.setText("会议");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> administrative.getCount() == 1);
		assertEquals("会议室预约", rowText(administrative, 0, R.id.main_quesition_item_title));
		assertEquals(2, personnel.getCount());
	}

	@Test
	public void boardPagesByTenAndShowsTheCachedPageOnce() throws InterruptedException {
		// Ten copies of question 5 with ids 7 to 16 give the other category 11 questions: one full
		// page of 10, then a page of 1.
		for (int i = 7; i <= 16; i++) {
			JsonObject copy = backend.find("consults", "id", "5").deepCopy();
			copy.addProperty("id", i);
			copy.addProperty("title", "法律问题" + i);
			backend.table("consults").add(copy);
		}
		ConsultActivity board = openBoard("zhangwei", "123456");
		ListAdapter other = rows(board.otherFragment);
		// The other page fills its first 10 rows before its button is pressed.
		waitFor(() -> other.getCount() == 10);
		board.findViewById(R.id.otherButton).performClick();
		ListView list = list(board.otherFragment.getView());
		// getCount here includes the header and footer, so the loop scrolls until the footer row
		// is visible. The upward drag of -300 then asks for page two.
		while (list.getLastVisiblePosition() < list.getCount() - 1) {
			list.scrollListBy(200);
		}
		pull(board.otherFragment.getView().findViewById(R.id.consultListView), -300);
		waitFor(() -> other.getCount() == 11);
		// Row 10 is the eleventh question, the original question 5, alone on the second page.
		assertEquals("劳动合同续签", rowText(other, 10, R.id.main_quesition_item_title));
		// The personnel category's two rows were also stored locally with type 0, and these are
		// the rows the next board shows before the server answers.
		assertEquals(2, DataSupport.where("type = ?", "0").find(ConsultData.class).size());

		// opened again: the cached rows show until the server's page replaces them
		backend.find("consults", "id", "1").addProperty("title", "年假怎么计算（补充）");
		// The pause lets the stored reply age out, so the new board asks the server again instead
		// of reusing it.
		Thread.sleep(1100);
		ConsultActivity again = Robolectric.buildActivity(ConsultActivity.class).setup().get();
		ListAdapter personnel = rows(again.personnelFragment);
		// The changed title in row 1 proves the server's page has arrived. The count staying at 2
		// shows that the page replaced the cached rows rather than adding to them.
		waitFor(() -> personnel.getCount() > 1 && "年假怎么计算（补充）".equals(rowText(personnel, 1, R.id.main_quesition_item_title)));
		assertEquals(2, personnel.getCount());
	}

	/** Moves the list to its end and drags it on, which loads the next page. */
	private static void pullUp(View root) {
		ListView list = list(root);
		while (list.getLastVisiblePosition() < list.getCount() - 1) {
			list.scrollListBy(200);
		}
		pull(root.findViewById(R.id.consultListView), -300);
	}

	/** Whether the list's loading text at its end (its footer row) shows. */
	private static boolean loading(ListView list) {
		// getCount on the ListView itself includes the footer, so the last position is the footer
		// row, and its first child is the loading text.
		return ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0).getVisibility() == View.VISIBLE;
	}

	/** The server fails each request that reads the questions until the returned action puts them back. */
	private static Runnable failQuestions() {
		// Keeps the table's own element, so the returned action puts back the same object with
		// whatever rows the test added to it. A test that never runs the action leaves the
		// questions failing until it ends.
		JsonElement consults = backend.db.get("consults");
		backend.db.add("consults", null);
		return () -> backend.db.add("consults", consults);
	}

	@Test
	public void pullUpAfterAFailureOrATapOnTheShownCategoryLoadsTheNextPage() throws InterruptedException {
		// Twenty copies of question 4 moved to type 2 give the other category 21 questions (pages
		// of 10, 10 and 1). Because question 4 is the login user's own, they also give that user's
		// list 22 questions.
		for (int i = 7; i <= 26; i++) {
			JsonObject copy = backend.find("consults", "id", "4").deepCopy();
			copy.addProperty("id", i);
			copy.addProperty("type", "2");
			copy.addProperty("title", "问题" + i);
			backend.table("consults").add(copy);
		}
		ConsultActivity board = openBoard("zhangwei", "123456");
		board.findViewById(R.id.otherButton).performClick();
		ListAdapter other = rows(board.otherFragment);
		waitFor(() -> other.getCount() == 10);
		pullUp(board.otherFragment.getView());
		waitFor(() -> other.getCount() == 20);
		// Tapping the category already shown must not stop the next pull-up from loading.
		board.findViewById(R.id.otherButton).performClick();
		// While the table is missing, the pull-up ends in the server error toast. After the table
		// is back, the same gesture loads page three, whose only row is question 5.
		Runnable back = failQuestions();
		pullUp(board.otherFragment.getView());
		waitForToast("连接服务器失败,内部服务器错误。");
		back.run();
		pullUp(board.otherFragment.getView());
		waitFor(() -> other.getCount() == 21);
		assertEquals("劳动合同续签", rowText(other, 20, R.id.main_quesition_item_title));

		// The user's own list pages the same way: its first page holds 10 of the 22 questions.
		MyConsultActivity mine = Robolectric.buildActivity(MyConsultActivity.class).setup().get();
		ListView list = list(mine.getWindow().getDecorView());
		waitFor(() -> rows(mine).getCount() == 10);
		back = failQuestions();
		pullUp(mine.getWindow().getDecorView());
		// A hidden footer text means the failed request has ended. Only then is the table restored
		// and the list pulled again.
		waitFor(() -> !loading(list));
		back.run();
		pullUp(mine.getWindow().getDecorView());
		waitFor(() -> rows(mine).getCount() == 20);
		// Row 19, the last row of page two, is the copy with id 7.
		assertEquals("问题7", rowText(rows(mine), 19, R.id.titleTextView));
	}

	@Test
	public void boardComesBackWhenTheSystemRestoresIt() {
		loginAndLoad("zhangwei", "123456");
		ActivityController<ConsultActivity> controller = Robolectric.buildActivity(ConsultActivity.class).setup();
		controller.get().findViewById(R.id.administrativeButton).performClick();
		controller.recreate(); // as after the screen turns
		// recreate builds a new activity, so the board and its fragments are read again from the
		// controller. The administrative fragment returns with its two rows, question 4 first.
		ConsultActivity board = controller.get();
		ListAdapter administrative = rows(board.administrativeFragment);
		waitFor(() -> administrative.getCount() == 2);
		assertEquals("办公用品申领", rowText(administrative, 0, R.id.main_quesition_item_title));
		// The restored personnel page also fills once its button is tapped.
		board.findViewById(R.id.personnelButton).performClick();
		waitFor(() -> rows(board.personnelFragment).getCount() == 2);
	}

	@Test
	public void questionShowsItsPicturesAndTheAvatarOpensItsAuthor() {
		ConsultActivity board = openBoard("zhangwei", "123456");
		// Position 1 is the second personnel question, written by another user, so its avatar
		// leads to that user's contact detail.
		tap(list(board.personnelFragment.getView()), 1);
		ConsultInfoActivity info = launch(waitForStarted(board));
		assertEquals("年假怎么计算", text(info, R.id.main_quesition_item_title));
		assertEquals("李娜", text(info, R.id.authorTextView));
		assertEquals("2026-06-01 10:00", text(info, R.id.main_quesition_item_time));

		info.findViewById(R.id.activity_consult_info_header_img).performClick();
		// The intent carries the author's display name, chat name and user id 2, and the detail's
		// send button then starts a chat with that chat name.
		Intent detail = waitForStarted(info);
		assertEquals(ContactDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("李娜", detail.getStringExtra("userId"));
		assertEquals("im_lina", detail.getStringExtra("imUserName"));
		assertEquals(2, detail.getIntExtra("id", 0));
		ContactDetail contact = launch(detail);
		contact.findViewById(R.id.contact_detail_send).performClick();
		assertEquals("im_lina", waitForStarted(contact).getStringExtra("imUserName"));

		// Position 0 is the first personnel question, which has two pictures. Grid position 1
		// opens the picture pager with the full list, and index 1 of that list is the second
		// picture.
		tap(list(board.personnelFragment.getView()), 0);
		ConsultInfoActivity withPictures = launch(waitForStarted(board));
		GridView grid = withPictures.findViewById(R.id.picGridView);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		grid.performItemClick(null, 1, 1);
		Intent page = waitForStarted(withPictures);
		assertEquals(ImagePageActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(backend.pic("consult_sand.png"), page.getStringArrayListExtra("bigPics").get(1));
		ImageView avatar = withPictures.findViewById(R.id.activity_consult_info_header_img);
		// The avatar counts as loaded only once it is drawn rounded.
		waitFor(() -> avatar.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable); // the author's, not the placeholder
	}

	@Test
	public void forwardedQuestionIsSentAndOpensFromTheChat() {
		ConsultActivity board = openBoard("zhangwei", "123456");
		tap(list(board.personnelFragment.getView()), 0);
		ConsultInfoActivity info = launch(waitForStarted(board));
		waitFor(() -> ((GridView) info.findViewById(R.id.picGridView)).getAdapter().getCount() == 2);
		info.findViewById(R.id.forwardImageView).performClick();
		// Forwarding opens the contact picker for a result with single choice set explicitly. The
		// test answers with code 11, the code the picker returns, and the chosen chat name, then
		// confirms in the dialog.
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(SelectContactActivity.class.getName(), pick.getComponent().getClassName());
		assertFalse(pick.getBooleanExtra("isMultipleChoice", true));
		shadowOf(info).receiveResult(pick, 11, new Intent().putExtra("imUserName", "im_lina"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.sureTextView).performClick();
		waitForToast("转发成功");
		// The message text is the question's title. Its title attribute carries the first ten
		// characters of the content, which the chat screen later shows in full.
		EMMessage sent = EMChatManager.getInstance().getConversation("im_lina").getLastMessage();
		assertEquals("社保基数调整", ((com.easemob.chat.TextMessageBody) sent.getBody()).getMessage());
		assertEquals("Consult", sent.getStringAttribute("type", null));
		assertEquals("2", sent.getStringAttribute("id", null));
		assertEquals("今年社保缴费基数什么", sent.getStringAttribute("title", null));

		// In a chat with the same user, the sent message is row 0. Tapping it opens the question
		// it names, with title, author, avatar, content and pictures loaded again.
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("chatType", 1)
				.putExtra("userId", "李娜").putExtra("imUserName", "im_lina")).setup().get();
		tapRow((ListView) chat.findViewById(R.id.chat_list), 0);
		ConsultInfoActivity forwarded = launch(waitForStarted(chat));
		waitFor(() -> "社保基数调整".equals(text(forwarded, R.id.main_quesition_item_title)));
		assertEquals("张伟", text(forwarded, R.id.authorTextView));
		ImageView avatar = forwarded.findViewById(R.id.activity_consult_info_header_img);
		waitFor(() -> avatar.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
		assertEquals("今年社保缴费基数什么时候调整，工资条上会体现吗？", text(forwarded, R.id.main_quesition_item_content));
		waitFor(() -> ((GridView) forwarded.findViewById(R.id.picGridView)).getAdapter().getCount() == 2);
	}

	@Test
	public void askedQuestionWithPicturesShowsOnTheBoard() throws Exception {
		ConsultActivity board = openBoard("zhangwei", "123456");
		// releaseButton starts the form for a result with isEdit false, and for this user the form
		// opens on the personnel category.
		board.findViewById(R.id.releaseButton).performClick();
		Intent intent = shadowOf(board).getNextStartedActivityForResult().intent;
		assertFalse(intent.getBooleanExtra("isEdit", true));
		ReleaseActivity ask = launch(intent);
		assertEquals("我要发布问题", text(ask, R.id.backTextView));
		assertTrue(((RadioButton) ask.findViewById(R.id.personnelRadioButton)).isChecked());

		ask.findViewById(R.id.cameraTextView).performClick();
		Intent camera = shadowOf(ask).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera writes to the file named in EXTRA_OUTPUT and returns no data. The test
		// therefore moves its picture to that path before reporting RESULT_OK with a null intent.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		picture(ask, "shot.png").renameTo(shot);
		shadowOf(ask).receiveResult(camera, Activity.RESULT_OK, null);
		ask.findViewById(R.id.picTextView).performClick();
		Intent gallery = shadowOf(ask).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// A gallery pick returns the chosen file as the result's data URI. Together with the shot,
		// the form then shows two thumbnails.
		shadowOf(ask).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(ask, "picked.png"))));
		assertEquals(2, ((LinearLayout) ask.findViewById(R.id.picsLinearLayout)).getChildCount());

		((EditText) ask.findViewById(R.id.titleEditText)).setText("加班调休");
		((EditText) ask.findViewById(R.id.contentEditText)).setText("周末加班可以换成调休吗？");
		Thread.sleep(1000); // the user takes a while: the board's last reply has expired
		ask.findViewById(R.id.menuTextView).performClick();
		waitForToast("发布成功。");
		assertTrue(ask.isFinishing());
		waitForUploadToEnd(ReleaseActivity.class);
		// The new question is stored with id 7, type 0 for the personnel category, and both
		// pictures.
		JsonObject kept = backend.find("consults", "id", "7");
		assertEquals("0", kept.get("type").getAsString());
		assertEquals(2, kept.getAsJsonArray("pics").size());

		// The board reloads only when given the form's result. After that, the new question heads
		// a personnel list of three.
		shadowOf(board).receiveResult(intent, shadowOf(ask).getResultCode(), null);
		ListAdapter personnel = rows(board.personnelFragment);
		waitFor(() -> personnel.getCount() == 3);
		assertEquals("加班调休", rowText(personnel, 0, R.id.main_quesition_item_title));
	}

	@Test
	public void askingIsOfferedInTheUsersCategoriesAndChecksItsFields() {
		ConsultActivity board = openBoard("lina", "654321");
		// The second user gets no ask button. The third is offered only the administrative
		// category, already checked.
		assertEquals(View.GONE, board.findViewById(R.id.releaseButton).getVisibility());

		board = openBoard("liuyang", "222222");
		assertEquals(View.VISIBLE, board.findViewById(R.id.releaseButton).getVisibility());
		board.findViewById(R.id.releaseButton).performClick();
		ReleaseActivity ask = launch(shadowOf(board).getNextStartedActivityForResult().intent);
		assertEquals(View.GONE, ask.findViewById(R.id.personnelRadioButton).getVisibility());
		assertEquals(View.GONE, ask.findViewById(R.id.otherRadioButton).getVisibility());
		assertEquals(View.GONE, ask.findViewById(R.id.managerRadioButton).getVisibility());
		assertTrue(((RadioButton) ask.findViewById(R.id.administrativeRadioButton)).isChecked());

		View send = ask.findViewById(R.id.menuTextView);
		EditText title = ask.findViewById(R.id.titleEditText);
		// A title of spaces counts as empty, so sending reports the title first.
		title.setText("   ");
		send.performClick();
		waitForToast("常见问题不能为空");
		// Thirty characters is the title's limit. Typing a 31st shows the limit toast and leaves
		// 30, and a 31-character paste is likewise cut to 30.
		title.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十");
		title.append("多");
		waitForToast("您输入的文字已经达到30字限制。");
		assertEquals(30, title.length());
		title.setText("");
		assertEquals(30, paste(title, "多一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十"));
		// With a valid title, sending now stops at the empty content.
		send.performClick();
		waitForToast("内容不能为空");
		EditText content = ask.findViewById(R.id.contentEditText);
		// Builds 501 copies of one character. The content keeps 500 of them and shows its own
		// limit toast.
		assertEquals(500, paste(content, new String(new char[501]).replace('\0', '字')));
		waitForToast("您输入的文字已经达到500字限制。");
		content.setText("打印机坏了找谁修？");
		send.performClick();
		waitForToast("发布成功。");
		waitForUploadToEnd(ReleaseActivity.class);
		// The administrative category is stored as type 1.
		assertEquals("1", backend.find("consults", "id", "7").get("type").getAsString());
	}

	@Test
	public void peopleWhoAnswerAreListedSearchedAndOpenAChat() {
		ConsultActivity board = openBoard("lina", "654321");
		// The list shows each person who answers, with their category in brackets before the name.
		board.findViewById(R.id.sendConsultButton).performClick();
		RoleUsersActivity people = launch(waitForStarted(board));
		ListView list = people.findViewById(R.id.userListView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		String[] expected = { "【人事】王芳", "【行政】刘洋", "【其他】赵磊", "【公司高层】陈静" };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], text(list.getAdapter().getView(i, null, list), R.id.userChildTextView));
		}
		((EditText) people.findViewById(R.id.searchEditText)).setText("赵");
		assertEquals(1, list.getAdapter().getCount());
		tapRow(list, 0);
		Intent talk = waitForStarted(people);
		assertEquals(ChatActivity.class.getName(), talk.getComponent().getClassName());
		assertEquals("im_zhaolei", talk.getStringExtra("imUserName"));
		ChatActivity chat = launch(talk);
		assertEquals("赵磊", text(chat, R.id.backTextView));
	}

	@Test
	public void avatarOpensNothingBeforeTheQuestionIsKnownOrForAnAuthorNotInTheContacts() {
		backend.find("users", "id", "6").addProperty("departmentId", 999); // 赵磊, not in the tree
		loginAndLoad("zhangwei", "123456");
		Runnable back = failQuestions();
		// Opened by id while the questions fail, the screen has no question. Its avatar starts
		// nothing, and a contact picked for forwarding brings no confirm dialog.
		ConsultInfoActivity byId = launch(new Intent(MyApplication.getInstance(), ConsultInfoActivity.class).putExtra("id", "2"));
		waitForToast("连接服务器失败,内部服务器错误。");
		byId.findViewById(R.id.activity_consult_info_header_img).performClick();
		assertEquals(null, shadowOf(byId).getNextStartedActivity());
		byId.findViewById(R.id.forwardImageView).performClick();
		shadowOf(byId).receiveResult(shadowOf(byId).getNextStartedActivity(), 11, new Intent().putExtra("imUserName", "im_lina"));
		assertFalse(ShadowDialog.getLatestDialog() instanceof com.alvenix.view.MyDialog);
		back.run();

		// Question 5's author now sits outside the department tree, so neither the info screen's
		// avatar nor the board row's avatar opens a contact.
		ConsultInfoActivity info = launch(new Intent(MyApplication.getInstance(), ConsultInfoActivity.class).putExtra("id", "5"));
		waitFor(() -> "赵磊".equals(text(info, R.id.authorTextView)));
		info.findViewById(R.id.activity_consult_info_header_img).performClick();
		assertEquals(null, shadowOf(info).getNextStartedActivity());

		ConsultActivity board = Robolectric.buildActivity(ConsultActivity.class).setup().get();
		waitFor(() -> rows(board.otherFragment).getCount() == 1);
		rows(board.otherFragment).getView(0, null, null).findViewById(R.id.headImageView).performClick();
		assertEquals(null, shadowOf(board).getNextStartedActivity());
	}

	@Test
	public void changeScreenSaysWhenTheServerFails() {
		loginAndLoad("zhangwei", "123456");
		// The table stays missing for the rest of the test, so sending a new title ends in the
		// edit screen's error toast and the screen closing.
		failQuestions();
		MeMyQuestionChangeActivity change = launch(new Intent(MyApplication.getInstance(), MeMyQuestionChangeActivity.class)
				.putExtra("id", "2")); // no screen opens it now: started as its intent names it
		((EditText) change.findViewById(R.id.me_my_question_change_changeTitle)).setText("社保基数何时调整");
		change.findViewById(R.id.me_my_question_change_send).performClick();
		waitForToast("修改错误！请稍后再试！");
		assertTrue(change.isFinishing());
	}

	/** Opens my questions as the me tab does, once the list is there. */
	private static MyConsultActivity openMine() {
		loginAndLoad("zhangwei", "123456");
		MyConsultActivity mine = Robolectric.buildActivity(MyConsultActivity.class).setup().get();
		// The user owns two questions, questions 2 and 4.
		waitFor(() -> rows(mine).getCount() == 2);
		return mine;
	}

	@Test
	public void myQuestionsSearchByTitle() {
		// A title containing & checks that a query holding & still finds exactly that question.
		backend.find("consults", "id", "2").addProperty("title", "办公&社保基数调整");
		MyConsultActivity mine = openMine();
		mine.findViewById(R.id.back_and_search_titlebar_search).performClick();
		search(mine, "办公&社保");
		waitFor(() -> rows(mine).getCount() == 1);
		assertEquals("办公&社保基数调整", rowText(rows(mine), 0, R.id.titleTextView));
	}

	@Test
	public void myQuestionIsWithdrawn() throws InterruptedException {
		MyConsultActivity mine = openMine();
		// The header total counts the user's own questions.
		assertEquals("发布总数：2个", text(mine, R.id.totalTextView));
		assertEquals("办公用品申领", rowText(rows(mine), 0, R.id.titleTextView));
		tap(list(mine.getWindow().getDecorView()), 0);
		// Row 0 is question 4. Its detail opens for a result and hides the forward icon that the
		// board's detail shows.
		Intent intent = shadowOf(mine).getNextStartedActivityForResult().intent;
		MyConsultInfoActivity info = launch(intent);
		assertEquals("打印纸和墨盒用完了，应该找谁申领？", text(info, R.id.contentTextView));
		assertEquals(View.GONE, info.findViewById(R.id.forwardImageView).getVisibility());

		Thread.sleep(1000); // the user takes a while: the list's last reply has expired
		// The withdraw button asks first. cancleTextView in its dialog confirms, after which the
		// server no longer has question 4.
		info.findViewById(R.id.cancleConsultButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.cancleTextView).performClick();
		waitForToast("取消成功");
		assertTrue(info.isFinishing());
		assertEquals(null, backend.find("consults", "id", "4"));
		// Handing back the detail's result reloads the list to one row and updates the total.
		shadowOf(mine).receiveResult(intent, shadowOf(info).getResultCode(), null);
		waitFor(() -> rows(mine).getCount() == 1);
		assertEquals("发布总数：1个", text(mine, R.id.totalTextView));
	}

	@Test
	public void myQuestionIsEditedWithItsPictures() throws InterruptedException {
		ImageLoader.getInstance().destroy(); // the loader set up in an earlier test keeps that test's cache folder
		// Running the application's onCreate again sets the loader up afresh for this test.
		MyApplication.getInstance().onCreate();
		MyConsultActivity mine = openMine();
		// Row 1 is question 2, the one with two pictures.
		tap(list(mine.getWindow().getDecorView()), 1);
		Intent intent = shadowOf(mine).getNextStartedActivityForResult().intent;
		MyConsultInfoActivity info = launch(intent);
		GridView grid = info.findViewById(R.id.picGridView);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		// A one-element array lets the lambda hand out the started intent, because lambdas can
		// only read effectively final locals.
		Intent[] edit = new Intent[1];
		// Clicks the edit button on each check until it starts the form. The short-circuit assigns
		// edit[0] only when something was started.
		waitFor(() -> {
			info.findViewById(R.id.updateConsultButton).performClick(); // once the pictures have loaded
			org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(info).getNextStartedActivityForResult();
			return started != null && ReleaseActivity.class.getName().equals((edit[0] = started.intent).getComponent().getClassName());
		});
		// The form receives both pictures as file paths, so the edit keeps them.
		assertEquals(2, edit[0].getStringArrayListExtra("filePaths").size());
		ReleaseActivity change = launch(edit[0]);
		assertEquals("修改内容", text(change, R.id.backTextView));
		EditText title = change.findViewById(R.id.titleEditText);
		assertEquals("社保基数调整", title.getText().toString());
		assertTrue(((RadioButton) change.findViewById(R.id.personnelRadioButton)).isChecked());
		title.setText("社保基数何时调整");
		((RadioButton) change.findViewById(R.id.administrativeRadioButton)).setChecked(true);
		Thread.sleep(1000);
		change.findViewById(R.id.menuTextView).performClick();
		waitForToast("修改咨询问题成功。");
		waitForUploadToEnd(ReleaseActivity.class);
		JsonObject kept = backend.find("consults", "id", "2");
		assertEquals("社保基数何时调整", kept.get("title").getAsString());
		// Moving the question to the administrative category stores type 1, and the server keeps
		// both pictures.
		assertEquals("1", kept.get("type").getAsString());
		assertEquals(2, kept.getAsJsonArray("pics").size());

		// The detail finishes as soon as the form's result arrives. Its own result then makes the
		// list show the new title at row 1.
		shadowOf(info).receiveResult(edit[0], shadowOf(change).getResultCode(), null);
		assertTrue(info.isFinishing());
		shadowOf(mine).receiveResult(intent, shadowOf(info).getResultCode(), null);
		waitFor(() -> "社保基数何时调整".equals(rowText(rows(mine), 1, R.id.titleTextView)));
	}
}
