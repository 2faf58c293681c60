/*
 * Robolectric tests of the settings screen and the screens its rows open. Each test logs in,
 * builds the settings activity, taps a row and launches the intent that the tap started, then
 * checks views and the stored chat options. Switches are tested by finishing a screen and opening
 * it again, so a value has to come back from stored settings and not from the old views. Every row
 * is opened from the settings activity, so the intent the login left pending on it is drained
 * first; otherwise the first open would launch main instead of the row's screen.
 */
package com.alvenix.south.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alvenix.south.AppTest;
import com.alvenix.south.R;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends AppTest {

	/** Logs in and opens the settings screen as the me tab does. */
	private static SettingActivity openSettings() {
		login("zhangwei", "123456");
		// setup() runs create, start and resume, so the screen's views are inflated and its click
		// listeners bound before any row is tapped.
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		shadowOf(activity).getNextStartedActivity(); // the login's MainActivity
		return activity;
	}

	/** Taps a row and starts the screen it opens. */
	private static <T extends Activity> T open(Activity from, int row) {
		from.findViewById(row).performClick();
		// getNextStartedActivity removes the intent it returns, so the next open from the same
		// screen sees only the start caused by its own click.
		return launch(shadowOf(from).getNextStartedActivity());
	}

	private static CheckBox box(Activity activity, int id) {
		return (CheckBox) activity.findViewById(id);
	}

	/**
	 * Each click toggles a box, so one click each flips detail, voice, shock and remind. Voice is
	 * asserted checked first, so the later false shows the click took effect. The reopened screen
	 * must then agree with the model and the chat options.
	 */
	@Test
	public void newMessageAndDoNotDisturbSwitchesAreKeptWhenReopened() {
		SettingActivity settings = openSettings();
		SettingNewMessageActivity newMessage = open(settings, R.id.me_my_system_setting_newMessage);
		assertTrue(box(newMessage, R.id.receive_newMessage_voice).isChecked());
		box(newMessage, R.id.receive_newMessage_detail).performClick();
		box(newMessage, R.id.receive_newMessage_voice).performClick();
		box(newMessage, R.id.receive_newMessage_shock).performClick();
		box(newMessage, R.id.receive_newMessage_remind).performClick();
		// After these clicks the test expects the content layout to be GONE, not merely INVISIBLE.
		assertEquals(View.GONE, newMessage.findViewById(R.id.contentLayout).getVisibility());
		newMessage.finish();

		newMessage = open(settings, R.id.me_my_system_setting_newMessage);
		assertFalse(box(newMessage, R.id.receive_newMessage_remind).isChecked());
		assertFalse(box(newMessage, R.id.receive_newMessage_detail).isChecked());
		assertFalse(box(newMessage, R.id.receive_newMessage_voice).isChecked());
		assertFalse(HXSDKHelper.getInstance().getModel().getSettingMsgNotification());
		assertFalse(EMChatManager.getInstance().getChatOptions().getNoticedByVibrate());

		// Do-not-disturb starts checked. Unchecking it must turn sound back on in both the model
		// and the chat options, and the new-message screen opened next must show shock checked
		// again, undoing the earlier click.
		MeMySystemSettingDontBother dontBother = open(settings, R.id.me_my_system_setting_Dont_bother);
		assertTrue(box(dontBother, R.id.dontDisturbCheckBox).isChecked());
		box(dontBother, R.id.dontDisturbCheckBox).performClick();
		assertTrue(HXSDKHelper.getInstance().getModel().getSettingMsgSound());
		assertTrue(EMChatManager.getInstance().getChatOptions().getNoticedBySound());
		newMessage = open(settings, R.id.me_my_system_setting_newMessage);
		assertTrue(box(newMessage, R.id.receive_newMessage_shock).isChecked());
	}

	/**
	 * Reopening must not rewrite the detail option: after one click and a reopen, the box and the
	 * background-notification flag both stay false. Clicking remind twice returns it to where it
	 * was, and the detail box must still mirror the flag.
	 */
	@Test
	public void openingTheScreenChangesNoSettingAndEachBoxShowsItsOption() {
		SettingActivity settings = openSettings();
		SettingNewMessageActivity newMessage = open(settings, R.id.me_my_system_setting_newMessage);
		box(newMessage, R.id.receive_newMessage_detail).performClick();
		newMessage.finish();
		newMessage = open(settings, R.id.me_my_system_setting_newMessage);
		assertFalse(box(newMessage, R.id.receive_newMessage_detail).isChecked());
		assertFalse(EMChatManager.getInstance().getChatOptions().isShowNotificationInBackgroud());

		box(newMessage, R.id.receive_newMessage_remind).performClick();
		box(newMessage, R.id.receive_newMessage_remind).performClick();
		assertEquals(EMChatManager.getInstance().getChatOptions().isShowNotificationInBackgroud(),
				box(newMessage, R.id.receive_newMessage_detail).isChecked());
	}

	@Test
	public void versionCheckSaysUpToDateOrOffersTheNewerPackage() {
		SettingActivity settings = openSettings();
		// The version text is built from the package's versionName.
		assertEquals("版本:1.0", ((TextView) settings.findViewById(R.id.versionTextView)).getText().toString());
		settings.findViewById(R.id.me_my_system_setting_newVersion).performClick();
		waitForToast("当前已是最新版本");

		// Changing the PackageInfo held by the shadow package manager changes the version the
		// screen reads on its next click, with no reinstall.
		shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo("com.alvenix.south").versionName = "0.9";
		// The dialog shown before the click is kept so that the wait ends only when a new dialog
		// appears; the login's progress dialog would otherwise satisfy getLatestDialog at once.
		Dialog loginProgress = ShadowAlertDialog.getLatestDialog();
		settings.findViewById(R.id.me_my_system_setting_newVersion).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestDialog() != loginProgress);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent download = waitForStarted(settings);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(backend.url() + "/download/south.apk", download.getDataString());
	}

	/**
	 * About-us links on to the functions screen, whose bottom back button finishes it; about-app
	 * is opened from settings and hides its forward arrow.
	 */
	@Test
	public void aboutRowsOpenAboutUsWhichLinksToTheFunctionsAndAboutTheApp() {
		SettingActivity settings = openSettings();
		MeMySystemSettingAboutMe aboutUs = open(settings, R.id.me_my_system_setting_aboutUs);
		MeMySystemSettingMoreFunction functions = open(aboutUs, R.id.me_my_aboutme_linearlayout);
		functions.findViewById(R.id.bottonBackButton).performClick();
		assertTrue(functions.isFinishing());
		MeMySystemSettingAboutApp aboutApp = open(settings, R.id.me_my_system_setting_aboutApp);
		assertEquals(View.GONE, aboutApp.findViewById(R.id.forwardImageView).getVisibility());
	}
}
