/*
 * Handles banner image loads. A finished load puts the bitmap into the target view, shows
 * MainActivity's static view flow and hides its default banner, and a failed load does the
 * reverse.
 */
package com.evvato.tzg.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.evvato.tzg.home.MainActivity;
import com.evvato.tzg.utils.ResizableImageView;

class ImageLoadCallback extends BitmapLoadCallBack<View> {
	final BannerAdapter owner;

	ImageLoadCallback(BannerAdapter adapter) {
		super();
		owner = adapter;
	}

	@Override
	public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
		// The container must be a ResizableImageView, or this cast throws.
		ResizableImageView iv = (ResizableImageView) container;
		iv.setImageBitmap(bitmap);
		MainActivity.viewFlow.setVisibility(View.VISIBLE);
		MainActivity.defaultBanner.setVisibility(View.GONE);
	}

	@Override
	public void onLoadFailed(View container, String uri, Drawable drawable) {
		// 优雅的降级...
		MainActivity.defaultBanner.setVisibility(View.VISIBLE);
		MainActivity.viewFlow.setVisibility(View.GONE);
	}
}
