// Stand-in for the Umeng analytics SDK's MobclickAgent: no statistics are sent; each call only
// lets the app run on.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onKillProcess(Context context) {
	}
}
