package com.alvenix.south;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alvenix.stub.Backend;
import com.alvenix.view.TitleSearchEdit;
import com.lidroid.xutils.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Base of the app's tests: one backend stand-in per run, its data reset before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Static, so one backend serves every test in the process; it is started by the first test
	 * only.
	 */
	protected static Backend backend;

	@Before
	public void startBackend() throws Exception {
		if (backend == null) {
			// Port 0 lets the backend take any free port, and the app reads the address from
			// south.server, which is set before any screen is built.
			backend = Backend.start(0);
			System.setProperty("south.server", backend.url());
		}
		// Every test starts from the seeded data, whatever the previous test changed.
		backend.reset();
		// Otherwise a GET reply cached by an earlier test could answer this test's request with
		// old data.
		clearHttpCache();
	}

	/** Empties the xUtils stand-in's GET reply cache (kept 60 s, per process), as a new run of the app or a minute's wait would. */
	protected static void clearHttpCache() throws ReflectiveOperationException {
		// CACHE is a private static field, hence the reflection and get(null).
		Field cache = HttpUtils.class.getDeclaredField("CACHE");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	/** Runs the main looper (and the HTTP threads behind it) until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		boolean reached = false;
		// The condition is checked before each round, so one that already holds costs no idling;
		// 500 rounds give the app at least ten seconds in all.
		for (int i = 0; i < 500 && !(reached = condition.getAsBoolean()); i++) {
			// idleFor moves the paused main looper's clock and runs what falls due; the sleep
			// gives real HTTP threads time to answer.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		// The latest toast in the failure message usually tells what the screen reported instead.
		assertTrue("condition not reached; last toast: " + ShadowToast.getTextOfLatestToast(), reached);
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for a publish screen's upload thread to end once its toast has had its time. */
	protected static void waitForUploadToEnd(Class<? extends Activity> screen) {
		// A frame of any nested or anonymous class of the screen, named Screen$…, means its thread
		// is still running.
		waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.noneMatch(f -> f.getClassName().startsWith(screen.getName() + "$")));
	}

	/** Types in the title bar's search field and sends the soft keyboard's search action. */
	protected static void search(Activity activity, String text) {
		TitleSearchEdit search = activity.findViewById(R.id.InBack_title_search_edit);
		search.setText(text);
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** Waits for the activity to start another one and gives its intent. */
	protected static Intent waitForStarted(Activity activity) {
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each call gives a different
		// one; the array carries it out of the lambda.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Starts the activity that an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T launch(Intent intent) {
		try {
			// Only explicit intents work here, as the class is read from the component.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A finger drag over a pull-to-refresh list: up (negative dy) loads the next page, down reloads the first. */
	protected static void pull(View ptr, float dy) {
		long t = SystemClock.uptimeMillis();
		// Only a down and an up, 100 ms apart, with no moves between: dy of -300 ends the finger
		// at y 100.
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
	}

	/** A picture file, as the camera or the gallery gives it. */
	protected static void writePicture(File file) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Thread.sleep(2); // the screens name each picture by the millisecond
	}

	/** Pastes the text at the start of the field, as its paste menu item does; gives the field's text length after. */
	protected static int paste(EditText field, String text) {
		((ClipboardManager) field.getContext().getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newPlainText(null, text));
		// Selection 0 makes the paste insert before the existing text instead of replacing it.
		field.setSelection(0);
		field.onTextContextMenuItem(android.R.id.paste);
		// The length counts the existing text plus whatever of the pasted text the field kept.
		return field.length();
	}

	/** Logs the seeded user in as the login screen does, so that later screens have their session. */
	protected static void login(String userName, String passWord) {
		com.alvenix.south.activity.LoginActivity activity = Robolectric.buildActivity(
				com.alvenix.south.activity.LoginActivity.class).setup().get();
		((android.widget.EditText) activity.findViewById(R.id.login_username)).setText(userName);
		((android.widget.EditText) activity.findViewById(R.id.login_password)).setText(passWord);
		activity.findViewById(R.id.login_button).performClick();
		// The login screen finishes only after a successful login; a refused one makes waitFor
		// fail.
		waitFor(activity::isFinishing);
	}
}
