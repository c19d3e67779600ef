package com.evvato.tzg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvato.tzg.server.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (not part of the test run): mvn -q test -Dtest=StartApp
 * Starts the backend stand-in, lets Robolectric create the application and the launcher Activity
 * from the manifest, follows the Activities the app starts until it settles, prints the visible
 * texts of that screen and writes it to target/start.png. A fresh install shows the guide pages on
 * its first start, so when the app settles there the launcher starts it a second time.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		BackendServer server = BackendServer.start(0);
		System.setProperty("tzg.server", server.url());
		System.out.println("backend stand-in: " + server.url());
		System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
		String launcher = launchers.get(0).activityInfo.name;
		Activity activity = follow(launcher, launch);
		if (activity.getClass().getName().equals(launcher) && !activity.isFinishing()) {
			print(activity);
			System.out.println("-- started again --");
			activity = follow(launcher, launch);
		}
		print(activity);
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		draw(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	/** Starts the Activity and each one it starts in turn, until none starts another. */
	private Activity follow(String className, Intent intent) throws Exception {
		Activity activity = start(className, intent);
		while (true) {
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null || next.getComponent() == null) {
				return activity;
			}
			activity = start(next.getComponent().getClassName(), next);
		}
	}

	private Activity start(String className, Intent intent) throws Exception {
		System.out.println("start " + className);
		Activity activity = Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), intent)
				.setup().get();
		settle(activity);
		return activity;
	}

	/** Runs the main looper, its timers (3 s at most) and the replies of the backend stand-in. */
	private void settle(Activity activity) throws Exception {
		for (int i = 0; i < 30 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(30);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void print(Activity activity) {
		System.out.println("screen " + activity.getClass().getName() + ":");
		texts(activity.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog:");
			texts(dialog.getWindow().getDecorView());
		}
	}

	private void texts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** The Activity's window, with a showing dialog drawn over it in the middle. */
	private Bitmap draw(Activity activity) {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		root.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View dialogRoot = dialog.getWindow().getDecorView();
			canvas.drawColor(0x80000000);
			canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
			dialogRoot.draw(canvas);
		}
		return bitmap;
	}
}
