/*
 * Sends a custom push message as the broadcast JPush would deliver, lets the app's receiver post
 * its notification, then fires the notification's tap and checks which screen it starts and with
 * what extras.
 */
package com.evvato.tzg.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evvato.tzg.BackendTestCase;
import com.evvato.tzg.financialproducts.SubjectDetailActivity;
import com.evvato.tzg.home.MainActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A custom push message becomes a notification whose tap opens the page the message names. */
public class MessageReceiverTest extends BackendTestCase {

	/**
	 * Expects the receiver to post under notification id 0; the started intent is read from the
	 * application's shadow because the tap starts it outside any activity.
	 */
	private Intent tap(String message, String extra) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
				.setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_MESSAGE, message)
				.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		app.sendBroadcast(push);
		// The broadcast is delivered on the main looper; idling it runs the receiver before the
		// notification is read.
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(0);
		assertEquals("示例财富", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(message, notification.extras.getString(Notification.EXTRA_TEXT));
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		// Sending the PendingIntent makes Robolectric record the started activity on the
		// application.
		notification.contentIntent.send();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void subjectMessageOpensTheSubject() throws Exception {
		Intent target = tap("新标上线", "{\"pageType\":\"1\",\"bitType\":\"1\",\"IsubjectId\":\"2001\",\"IprojectId\":\"3001\"}");
		assertEquals(SubjectDetailActivity.class.getName(), target.getComponent().getClassName());
		// The ids arrive as strings in the JSON extra and are passed on as int extras; the default
		// 0 would mean a missing extra.
		assertEquals(2001, target.getIntExtra("subjectId", 0));
		assertEquals(3001, target.getIntExtra("projectId", 0));
	}

	@Test
	public void messageWithoutAPageOpensHome() throws Exception {
		Intent target = tap("平台公告", "{}");
		assertEquals(MainActivity.class.getName(), target.getComponent().getClassName());
		// Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
		// an Activity.
		assertTrue((target.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
