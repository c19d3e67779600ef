/*
 * Receives results of promotion banner image loads and sets a completed bitmap on its target view,
 * which must be an ImageView; failed loads change nothing.
 */
package com.evvato.tzg.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

class PromotionImageCallback extends BitmapLoadCallBack<View> {

	final PromotionAdapter adapter;

	PromotionImageCallback(PromotionAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onLoadCompleted(View view, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from) {
		((ImageView) view).setImageBitmap(bitmap);
	}

	@Override
	public void onLoadFailed(View view, String uri, Drawable drawable) {
	}

}
