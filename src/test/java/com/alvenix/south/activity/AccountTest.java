/*
 * Robolectric tests of the account screen and the screens it opens, run against the backend that
 * AppTest starts. Each test logs in, drives the views with performClick, and hands results back
 * with receiveResult the way the system would. It then checks two things: what the screen shows
 * and what the backend stored in the user's row. openAccount waits for the profile before
 * returning, so later reads don't race the load; text, user and popItems are small readers used by
 * all tests.
 */
package com.alvenix.south.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvenix.south.AppTest;
import com.alvenix.south.R;
import com.alvenix.south.application.MyApplication;
import com.alvenix.south.bean.UserData;
import com.alvenix.utils.CheckUserNameOrImidReturnSomething;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Native graphics gives decoded bitmaps their real sizes and pixels, which the avatar and
 * disk-cache checks measure.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends AppTest {

	/** Logs zhangwei in and opens his account screen as the me tab does, once the profile has arrived. */
	private static AccountActivity openAccount() {
		login("zhangwei", "123456");
		AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
		// The profile name arrives last in the load, so once it shows, the other profile fields
		// can be read without waiting.
		waitFor(() -> "张伟".equals(text(activity, R.id.contact_addresslist_detail_name)));
		// Drains the start that the login made, so later getNextStartedActivity calls see only
		// this screen's own starts.
		shadowOf(activity).getNextStartedActivity(); // the login's MainActivity
		return activity;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static JsonObject user() {
		// Reads the live backend row on each call, so it reflects whatever the screens have saved
		// since the last call.
		return backend.find("users", "userName", "zhangwei");
	}

	/** The rows of the bottom menu (PopView) on show. */
	private static LinearLayout popItems() {
		// The latest popup is the bottom menu the header tap just opened; its rows are in order:
		// child 0 takes a photo, child 1 picks from the gallery.
		return (LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popItemLayout);
	}

	@Test
	public void profileIsShownAndDepartmentAndPositionCantBeChanged() {
		AccountActivity activity = openAccount();
		assertEquals("综合部人事科", text(activity, R.id.me_mynumber_department_data));
		assertEquals("经理", text(activity, R.id.me_mynumber_position_data));
		assertEquals("13800000001", text(activity, R.id.me_mynumber_mobilephone_data));
		assertEquals("广州市天河区一号", text(activity, R.id.me_mynumber_location_data));
		// Tapping the department row must only give the refusal toast; the screen opens no editor
		// for it.
		activity.findViewById(R.id.me_mynumber_change_partment).performClick();
		waitForToast("不允许修改");
	}

	@Test
	public void editedFieldIsSavedAndShownOnTheAccountScreen() {
		AccountActivity account = openAccount();
		account.findViewById(R.id.me_mynumber_change_mobilephone).performClick();
		// The same request intent is later passed to receiveResult, so the account screen's
		// onActivityResult matches it.
		Intent request = shadowOf(account).getNextStartedActivityForResult().intent;
		UpdateUserInfoActivity edit = launch(request);
		assertEquals("更改手机", text(edit, R.id.backTextView));
		edit.findViewById(R.id.menuTextView).performClick();
		// An empty field is refused before anything reaches the server.
		waitForToast("输入内容不能为空");

		((EditText) edit.findViewById(R.id.me_mynumber_change_name_edit)).setText(" 13912345678 ");
		edit.findViewById(R.id.menuTextView).performClick();
		waitForToast("修改成功。");
		assertTrue(edit.isFinishing());
		// Copies the edit screen's result code and intent back to the account screen, which then
		// shows the new value.
		shadowOf(account).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("13912345678", text(account, R.id.me_mynumber_mobilephone_data));
		assertEquals("13912345678", user().get("phone").getAsString());
	}

	@Test
	public void takenOrPickedAvatarIsUploadedAndShown() throws Exception {
		AccountActivity account = openAccount();
		account.findViewById(R.id.me_mynumber_change_header).performClick();
		assertEquals("拍照", ((TextView) popItems().getChildAt(0)).getText().toString());
		popItems().getChildAt(0).performClick();
		Intent camera = shadowOf(account).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera writes to the EXTRA_OUTPUT file it was given, so the test writes a 300x200
		// picture there and returns null data.
		writePicture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(account).receiveResult(camera, Activity.RESULT_OK, null);
		waitForToast("上传头像成功。");
		// The shown avatar is 200 pixels wide, though the picture taken was 300 wide.
		assertEquals(200, ((BitmapDrawable) account.headImageView.getDrawable()).getBitmap().getWidth());
		String uploaded = user().get("headImg").getAsString();
		assertTrue(uploaded.startsWith(backend.url() + "/files/"));
		try (InputStream in = new URL(uploaded).openStream()) {
			// 0xFF 0xD8 is the JPEG start marker, so the PNG that was taken is stored as a JPEG.
			assertEquals(0xFF, in.read());
			assertEquals(0xD8, in.read());
		}

		account.findViewById(R.id.me_mynumber_change_header).performClick();
		popItems().getChildAt(1).performClick();
		Intent gallery = shadowOf(account).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// A gallery result with no data Uri must end in the failure toast, not an upload.
		shadowOf(account).receiveResult(gallery, Activity.RESULT_OK, null);
		waitForToast("获取图片失败。");
		File picked = new File(account.getCacheDir(), "picked.png");
		writePicture(picked);
		shadowOf(account).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		waitForToast("上传头像成功。");
		String newPic = user().get("headImg").getAsString();
		assertNotEquals(uploaded, newPic);
		// each upload reloads the contacts, which then hold everyone once, with the new picture
		waitFor(() -> {
			UserData me = CheckUserNameOrImidReturnSomething.checkImidReturnDetail("im_zhangwei");
			return me != null && newPic.equals(me.getHeadImg());
		});
		// The cache must equal the backend's user count: if the reload appended instead of
		// replacing, there would be duplicate rows and the sizes would differ.
		assertEquals(backend.table("users").size(), MyApplication.getInstance().userDatas.size());
	}

	@Test
	public void fieldEditedBeforeTheProfileCouldBeReadIsShownOnceItIs() {
		login("zhangwei", "123456");
		// The table is kept aside so that it can be put back at 492.
		JsonArray departments = backend.table("departments");
		backend.db.add("departments", null); // the server fails to give the profile
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		shadowOf(account).getNextStartedActivity(); // the login's MainActivity
		account.findViewById(R.id.me_mynumber_change_mobilephone).performClick();
		Intent request = shadowOf(account).getNextStartedActivityForResult().intent;
		UpdateUserInfoActivity edit = launch(request);
		((EditText) edit.findViewById(R.id.me_mynumber_change_name_edit)).setText("13912345678");
		edit.findViewById(R.id.menuTextView).performClick();
		waitForToast("修改成功。");
		// The table is restored before the result is delivered, so the profile reload that follows
		// succeeds.
		backend.db.add("departments", departments);
		shadowOf(account).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		// The new phone number only shows once the restored profile has been read, so the test
		// waits for it.
		waitFor(() -> "13912345678".equals(text(account, R.id.me_mynumber_mobilephone_data)));
	}

	@Test
	public void pictureInTheDiskCacheIsShownFromIt() throws Exception {
		String pic = backend.pic("avatar_blue.png");
		// A 30x20 bitmap saved under the picture's URL stands apart from the server's copy, so its
		// width shows which one was used.
		ImageLoader.getInstance().getDiskCache().save(pic, Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888));
		PersonalDataImagePageActivity activity = Robolectric.buildActivity(PersonalDataImagePageActivity.class,
				new Intent().putExtra("pic", pic)).setup().get();
		ImageView zoom = (ImageView) activity.findViewById(R.id.zoomImageView);
		// Asserted right after setup with no wait: the cached picture is shown at once and the
		// progress bar is hidden.
		assertEquals(30, ((BitmapDrawable) zoom.getDrawable()).getBitmap().getWidth());
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
	}

	@Test
	public void passwordChecksItsEntriesAndTheNewOneIsNeededToLogIn() {
		AccountActivity account = openAccount();
		account.findViewById(R.id.me_mynumber_change_password).performClick();
		UpdatePwdActivity activity = launch(waitForStarted(account));
		// Each row holds a new password, its confirmation and the expected toast. The successful
		// row finishes the screen, so it must come last. The "abc" row shows that fewer than 6
		// characters is refused.
		String[][] entriesAndAnswers = { { "", "", "新密码不能为空。" }, { "abcdefg", "", "确认密码不能为空。" },
				{ "abcdefg", "abcdefh", "2次输入的密码不一致。" }, { "abc", "abc", "密码不能小于6位。" },
				{ "abcdefg", "abcdefg", "密码修改成功。" } };
		for (String[] entry : entriesAndAnswers) {
			((EditText) activity.findViewById(R.id.pwdEditText)).setText(entry[0]);
			((EditText) activity.findViewById(R.id.againPwdEditText)).setText(entry[1]);
			activity.findViewById(R.id.menuTextView).performClick();
			waitForToast(entry[2]);
		}
		assertTrue(activity.isFinishing());
		assertEquals("abcdefg", user().get("password").getAsString());
		// login waits for the login screen to finish, so it fails unless the new password is
		// accepted.
		login("zhangwei", "abcdefg");
	}

	@Test
	public void logoutClearsTheSavedLoginOpensLoginAndClosesMain() {
		AccountActivity account = openAccount();
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("userMessage",
				Context.MODE_PRIVATE);
		// Seeds a remembered login so that logout has stored values to clear.
		prefs.edit().putString("isCheck", "yes").putString("passWord", "123456").commit();
		// A running MainActivity is needed so the test can check that logout closes it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		account.findViewById(R.id.me_mynumber_exit_number).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), waitForStarted(account).getComponent().getClassName());
		waitFor(main::isFinishing);
		assertTrue(account.isFinishing());
		assertEquals("no", prefs.getString("isCheck", ""));
		// With a null default, "" means logout wrote empty strings instead of removing the keys.
		assertEquals("", prefs.getString("userName", null));
		assertEquals("", prefs.getString("passWord", null));
	}
}
