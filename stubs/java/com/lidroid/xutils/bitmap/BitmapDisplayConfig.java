// Stands in for xUtils 2's BitmapDisplayConfig: how BitmapUtils decodes an image, and what the view
// shows while it loads.
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class BitmapDisplayConfig {

	private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
	private Drawable loadingDrawable;

	public Bitmap.Config getBitmapConfig() {
		return bitmapConfig;
	}

	public void setBitmapConfig(Bitmap.Config bitmapConfig) {
		this.bitmapConfig = bitmapConfig;
	}

	public Drawable getLoadingDrawable() {
		return loadingDrawable;
	}

	public void setLoadingDrawable(Drawable loadingDrawable) {
		this.loadingDrawable = loadingDrawable;
	}
}
