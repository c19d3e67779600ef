/*
 * Returns the width and height of the default display in pixels as a two-element array.
 */
package com.evvato.tzg.utils;

import android.content.Context;
import android.view.WindowManager;

public class ScreenUtils {

    private static int[] cachedScreenSize = null;

    public static int[] getScreenSize(Context ctx) {
        // After the first call, this same array is returned every time, whatever context is
        // passed.
        if (cachedScreenSize != null) {
            return cachedScreenSize;
        } else {
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();
            cachedScreenSize = new int[2];
            cachedScreenSize[0] = width;
            cachedScreenSize[1] = height;
            return cachedScreenSize;
        }
    }
}
