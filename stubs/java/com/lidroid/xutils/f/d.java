// Stands in for xUtils 2's LogUtils (com.lidroid.xutils.util.LogUtils), under the name the first
// commit's task code (e/e.java) gives it.
package com.lidroid.xutils.f;

import android.util.Log;

public class d {

	public static void a(String msg) {
		Log.d("xUtils", String.valueOf(msg));
	}
}
