/*
 * Tests the gesture lock: setting a pattern on SetupGesturePasswordActivity, switching it off or
 * changing it through VerifyGesturePasswordActivity from the password menu, and the forced logout
 * after five wrong patterns. Patterns are drawn with draw from SettingsTestCase as digits 1 to 9
 * of a three-by-three grid, and a stored gesture is compared as the SHA-256 hex of that digit
 * string. Between drawings that are rejected or need a second try, idle advances the looper so the
 * screen's posted work has run before the next one.
 */
package com.evvato.tzg.accountsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.evvato.tzg.R;
import com.evvato.tzg.myaccount.LoginActivity;
import com.evvato.tzg.utils.CommonUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class GestureTest extends SettingsTestCase {

	private static void idle() {
		// Advances the main looper clock by two seconds, running delayed messages due in that
		// span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void gestureIsSetByDrawingItTwice() throws Exception {
		// No gesture is stored here, so the switch leads to setup.
		PasswordListActivity menu = start(PasswordListActivity.class, new Intent(RuntimeEnvironment.getApplication(), PasswordListActivity.class));
		click(menu, R.id.sGesturePassword);
		Intent intent = next(menu);
		assertEquals(SetupGesturePasswordActivity.class.getName(), intent.getComponent().getClassName());
		// The click started only that one screen.
		assertNull(next(menu));
		SetupGesturePasswordActivity setup = start(SetupGesturePasswordActivity.class, intent);

		// A three-point pattern is refused, as four points are needed.
		draw(setup, "123");
		assertEquals("至少连接4个点，请重新绘制", text(setup, R.id.tvReset));
		idle();
		draw(setup, "1235");
		assertEquals("请再次绘制解锁图案", text(setup, R.id.tvReset));
		idle();
		// A different second drawing is refused, and the following 1235 still matches the first,
		// so the first pattern survives the mismatch.
		draw(setup, "1236");
		assertEquals("与上一次绘制不一致，请重新绘制", text(setup, R.id.tvReset));
		idle();
		draw(setup, "1235");
		// Only the hash of the pattern is stored.
		assertEquals(CommonUtils.sha256Hex("1235"), CommonUtils.getString2("gesturePassword", ""));
		assertEquals(PasswordListActivity.class.getName(), next(setup).getComponent().getClassName());
	}

	@Test
	public void switchingTheGestureOffAsksForItOnce() throws Exception {
		CommonUtils.putString("gesturePassword", CommonUtils.sha256Hex("1235"));
		PasswordListActivity menu = start(PasswordListActivity.class, new Intent(RuntimeEnvironment.getApplication(), PasswordListActivity.class));
		click(menu, R.id.sGesturePassword);
		Intent intent = next(menu);
		// With a gesture stored, the switch asks for verification instead, and the intent carries
		// fromId 1.
		assertEquals(1, intent.getIntExtra("fromId", 0));
		assertNull(next(menu));

		VerifyGesturePasswordActivity verify = start(VerifyGesturePasswordActivity.class, intent);
		draw(verify, "1235");
		assertEquals(true, CommonUtils.getBoolean("isClosedGesture", false));
		assertEquals(PasswordListActivity.class.getName(), next(verify).getComponent().getClassName());
	}

	@Test
	public void changingTheGestureAsksForTheOldOneFirst() throws Exception {
		CommonUtils.putString("gesturePassword", CommonUtils.sha256Hex("1235"));
		PasswordListActivity menu = start(PasswordListActivity.class, new Intent(RuntimeEnvironment.getApplication(), PasswordListActivity.class));
		click(menu, R.id.rlGesturePassword2);
		VerifyGesturePasswordActivity verify = start(VerifyGesturePasswordActivity.class, next(menu));
		draw(verify, "1235");
		assertEquals(SetupGesturePasswordActivity.class.getName(), next(verify).getComponent().getClassName());
	}

	@Test
	public void fiveWrongGesturesLogOut() throws Exception {
		CommonUtils.putString("gesturePassword", CommonUtils.sha256Hex("1235"));
		// A token is stored so its removal on the forced logout can be checked.
		CommonUtils.putString("token", "t");
		VerifyGesturePasswordActivity verify = start(VerifyGesturePasswordActivity.class, new Intent(RuntimeEnvironment.getApplication(), VerifyGesturePasswordActivity.class));
		// Four wrong drawings count the tries left from 4 down to 1; the fifth opens the logout
		// dialog.
		for (int left = 4; left > 0; left--) {
			draw(verify, "1236");
			assertEquals("密码错误，还可以再输入" + left + "次", text(verify, R.id.tvTip));
			idle();
		}
		draw(verify, "1236");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), next(verify).getComponent().getClassName());
		// Forced logout clears the gesture and the token set above and closes the screen.
		assertEquals("", CommonUtils.getString2("gesturePassword", ""));
		assertNull(CommonUtils.getString2("token", null));
		assertTrue(verify.isFinishing());
	}
}
