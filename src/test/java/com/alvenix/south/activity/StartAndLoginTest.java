/*
 * Robolectric tests of the launch screen, login and forgotten-password screens, run against the
 * stub backend. Remembered logins are seeded straight into the userMessage preferences, which the
 * screens read and write. isCheck holds the string yes or no there. A login is driven by typing
 * into the fields and clicking the button, and its outcome is read from toasts and from the
 * component of the next started activity.
 */
package com.alvenix.south.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alvenix.south.AppTest;
import com.alvenix.south.R;
import com.alvenix.south.application.MyApplication;
import com.easemob.chat.EMChatManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartAndLoginTest extends AppTest {

	private static void saveLogin(String userName, String passWord, String isCheck) {
		// commit() writes synchronously, so the saved login is in place before the launch activity
		// is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("userMessage", Context.MODE_PRIVATE).edit()
				.putString("userName", userName).putString("passWord", passWord).putString("isCheck", isCheck).commit();
	}

	/**
	 * Each call builds a new login activity. The click only starts the attempt, so callers wait
	 * for a toast or for a started activity.
	 */
	private static LoginActivity typeLogin(String userName, String passWord, boolean remember) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.login_username)).setText(userName);
		((EditText) activity.findViewById(R.id.login_password)).setText(passWord);
		((CheckBox) activity.findViewById(R.id.login_check)).setChecked(remember);
		activity.findViewById(R.id.login_button).performClick();
		return activity;
	}

	/**
	 * The launch screen waits before deciding. Nothing is started right after setup; idling the
	 * main looper 2000 ms runs the delayed start of the login screen, and the launch screen
	 * finishes.
	 */
	@Test
	public void launchWithoutSavedLoginShowsLoginAfterThePause() {
		gotoIndex activity = Robolectric.buildActivity(gotoIndex.class).setup().get();
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void launchWithRememberedLoginLogsInAndOpensMain() {
		saveLogin("zhangwei", "123456", "yes");
		// System.out is swapped for a buffer while the automatic login runs, so the test can check
		// that the chat password from the login reply never reaches standard output. The finally
		// restores it even if the wait fails.
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		gotoIndex activity = Robolectric.buildActivity(gotoIndex.class).setup().get();
		Intent next;
		try {
			next = waitForStarted(activity);
		} finally {
			System.setOut(out);
		}
		assertFalse("the login reply's chat password is not logged", log.toString().contains("im123456"));
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// A successful login fills the application's current user id and privileges and signs the
		// user in to the chat server.
		MyApplication app = (MyApplication) activity.getApplication();
		assertEquals("1", app.getCurrentUserId());
		assertTrue(app.privilegesBean.auditCompanyNew);
		assertEquals("im_zhangwei", EMChatManager.getInstance().getCurrentUser());
	}

	/**
	 * A saved password that the server now refuses sends the launch screen to the login screen
	 * instead of main.
	 */
	@Test
	public void launchWithRememberedLoginWhosePasswordChangedShowsLogin() {
		saveLogin("zhangwei", "old-password", "yes");
		gotoIndex activity = Robolectric.buildActivity(gotoIndex.class).setup().get();
		assertEquals(LoginActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());
	}

	@Test
	public void loginChecksItsFieldsAndShowsTheServersRefusal() {
		typeLogin("", "", false);
		waitForToast("帐号不能为空");
		typeLogin("zhangwei", "", false);
		waitForToast("密码不能为空");
		LoginActivity activity = typeLogin("zhangwei", "wrong", false);
		waitForToast("用户名或密码错误");
		assertFalse(activity.isFinishing());
	}

	@Test
	public void rightLoginIsSavedAndOpensMain() {
		LoginActivity activity = typeLogin("zhangwei", "123456", true);
		assertEquals(MainActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());
		SharedPreferences prefs = activity.getSharedPreferences("userMessage", Context.MODE_PRIVATE);
		assertEquals("yes", prefs.getString("isCheck", ""));
		assertEquals("123456", prefs.getString("passWord", ""));

		activity = typeLogin("lina", "654321", false);
		waitForStarted(activity);
		assertEquals("no", prefs.getString("isCheck", ""));
		assertFalse(prefs.contains("passWord"));
		assertEquals("lina", prefs.getString("userName", ""));
	}

	@Test
	public void forgottenPasswordAnswersByWhetherTheUserExists() {
		// Each pair is a user name and the toast it should produce; the screen finishes after
		// either answer.
		for (String[] userAndAnswer : new String[][] { { "nobody", "该用户不存在" }, { "lina", "新密码已发送至您的邮箱" } }) {
			FindPasswordActivity activity = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
			((EditText) activity.findViewById(R.id.findForUserName)).setText(userAndAnswer[0]);
			activity.findViewById(R.id.menuTextView).performClick();
			waitForToast(userAndAnswer[1]);
			assertTrue(activity.isFinishing());
		}
	}
}
