/*
 * Tests SplashActivity as the launcher starts it, with the stored versionCode and gesturePassword
 * preferences choosing the route. A later start waits two seconds and opens home or gesture
 * verification, while a first start sends the install-shortcut broadcast and shows the guide
 * pager. The welcome image URL fetched on a start is stored in splashImageUrl, and the next start
 * reads it to show that image instead of the default.
 */
package com.evvato.tzg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.evvato.tzg.accountsetting.VerifyGesturePasswordActivity;
import com.evvato.tzg.home.MainActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The launcher screen: welcome image, first-start guide and shortcut, then gesture check or home. */
public class StartTest extends BackendTestCase {

	/** Every start fetches the welcome image; let its download end within the test that began it. */
	@After
	public void awaitWelcomeImage() throws Exception {
		waitFor(() -> preferences().getString("splashImageUrl", null) != null);
	}

	private SplashActivity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup() runs the Activity through create, start and resume, so the splash's start-up
		// work has been scheduled when it returns.
		return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
	}

	private static String nextScreen(android.app.Activity activity) {
		// Consumes the recorded intent, so each call reads the next started screen.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void splashLeadsHomeAfterTwoSeconds() throws Exception {
		// versionCode "1" marks the app as started before, which skips the guide.
		preferences().edit().putString("versionCode", "1").commit();
		SplashActivity splash = launch();
		assertEquals(View.VISIBLE, splash.findViewById(R.id.ivSplash).getVisibility());
		// 1900 ms shows nothing started and 200 ms more, 2100 ms in all, shows MainActivity, so
		// the delay lies between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(splash).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(MainActivity.class.getName(), nextScreen(splash));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void welcomeImageIsFetchedAndShownOnTheNextStart() throws Exception {
		preferences().edit().putString("versionCode", "1").commit();
		launch();
		waitFor(() -> preferences().getString("splashImageUrl", null) != null);
		assertTrue(preferences().getString("splashImageUrl", null).endsWith("/images/welcome.png"));
		SplashActivity second = launch();
		// With an image URL stored, the second start shows llnet and hides the default ivSplash.
		assertEquals(View.VISIBLE, second.findViewById(R.id.llnet).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.ivSplash).getVisibility());
	}

	@Test
	public void firstStartAddsShortcutAndGuideLastPageLeadsHome() throws Exception {
		SplashActivity splash = launch();
		Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("示例财富", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertEquals("1", preferences().getString("versionCode", null));
		ViewPager guide = (ViewPager) splash.findViewById(R.id.vpGuide);
		assertEquals(View.VISIBLE, guide.getVisibility());
		assertEquals(4, guide.getAdapter().getCount());
		// Jumping to the last of the four pages must disable its dot in llDot.
		guide.setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!((ViewGroup) splash.findViewById(R.id.llDot)).getChildAt(3).isEnabled());
		// The pager's child order need not match page order, so each child with a click listener
		// is clicked.
		for (int i = 0; i < guide.getChildCount(); i++) {
			if (guide.getChildAt(i).hasOnClickListeners()) {
				guide.getChildAt(i).performClick();
			}
		}
		assertEquals(MainActivity.class.getName(), nextScreen(splash));
		assertEquals("true", preferences().getString("shortCut", null));
	}

	@Test
	public void withGestureSetSplashLeadsToVerification() throws Exception {
		// A stored gesturePassword sends the two-second route to verification instead of home.
		preferences().edit().putString("versionCode", "1").putString("gesturePassword", "0148").commit();
		SplashActivity splash = launch();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(VerifyGesturePasswordActivity.class.getName(), nextScreen(splash));
	}
}
