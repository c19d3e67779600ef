/*
 * The constructor stores the display density in a static field, and the static converters use 1.0
 * until an instance has been created.
 */
package com.evvato.tzg.utils;

import android.content.Context;

/**
 * dp 与 px 换算，屏幕密度在应用启动时取得
 */
public class DensityUtil {

	private static float sDensity = 1.0f;

	public DensityUtil(Context context) {
		sDensity = context.getResources().getDisplayMetrics().density;
	}

	public static int dpToPx(float dp) {
		// Adding 0.5 rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5, which becomes 28
		// px.
		return (int) (dp * sDensity + 0.5f);
	}

	public static int pxToDp(int px) {
		return (int) (px / sDensity + 0.5f);
	}
}
