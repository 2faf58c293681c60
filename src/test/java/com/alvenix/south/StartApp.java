package com.alvenix.south;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.alvenix.stub.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app with Robolectric as its host: the backend stand-in on a loopback port, the manifest's
 * launcher activity, each activity that it starts in turn until the app settles on a screen, and a
 * screenshot of each screen under target/screens. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// This class is not an AppTest, so it starts its own backend, again on a free port, and
		// points the app at it.
		Backend backend = Backend.start(0);
		System.setProperty("south.server", backend.url());
		// The manifest's launcher activity, as a tap on the app icon would give.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		File dir = new File("target/screens");
		dir.mkdirs();
		// The loop ends when a screen starts nothing within its wait; n numbers the screenshots in
		// the order the screens came.
		for (int n = 1; intent != null; n++) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			// Up to 300 rounds of 100 ms of looper time, 30 seconds per screen, for the screen to
			// start the next one.
			for (int i = 0; i < 300 && (intent = shadowOf(activity).getNextStartedActivity()) == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(10);
			}
			// Drawn only after the wait, so the picture shows the settled screen; NATIVE graphics
			// mode gives it real pixels.
			View screen = activity.getWindow().getDecorView();
			// createBitmap throws when the width or height is 0, so the decor view must already be
			// laid out.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			// E.g. the first screen, if it is LoginActivity, becomes 1-LoginActivity.png.
			File file = new File(dir, n + "-" + type.getSimpleName() + ".png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screen " + n + ": " + type.getSimpleName() + " -> " + file);
		}
		backend.stop();
	}
}
