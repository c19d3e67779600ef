// Stands in for xUtils 2's LogUtils (com.lidroid.xutils.util.LogUtils), under its real name, as the
// first commit's task code (task/TaskFuture.java) uses it.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	public static void d(String msg) {
		Log.d("xUtils", String.valueOf(msg));
	}
}
