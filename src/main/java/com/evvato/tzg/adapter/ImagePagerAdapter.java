/*
 * Feeds a ViewPager with full-size attachment images. instantiateItem creates a fresh
 * ZoomImageView for each page and loads it through BitmapUtils from AppConstants.sImageUrlPrefix
 * plus the image path. The ImageView itself is the page key: instantiateItem returns it,
 * isViewFromObject compares by identity, and destroyItem removes that same view from the pager.
 */
package com.evvato.tzg.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.evvato.tzg.models.AttachmentItem;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.ZoomImageView;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
	private Context context;
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig displayConfig;

	private List<AttachmentItem> images;

	public ImagePagerAdapter(Context context, List<AttachmentItem> images) {
		this.context = context;
		this.images = images;

		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(context);
		}

		displayConfig = new BitmapDisplayConfig();
		// ARGB_8888 keeps full colour and alpha at four bytes per pixel, unlike the RGB_565 config
		// in the list adapters.
		displayConfig.setBitmapConfig(Bitmap.Config.ARGB_8888);
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (ImageView) object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		AttachmentItem image = null;
		try {
			image = images.get(position);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		ZoomImageView imageView = new ZoomImageView(context);
		imageView.setPadding(0, 0, 0, 0);
		// MATRIX makes the view draw through its image matrix instead of a fixed scaling rule;
		// setMaxZoom(5f) caps magnification at five times.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setMaxZoom(5f);
		// The view is only added to the pager when the image has a path
		if (image != null && image.getImagePath() != null) {
			bitmapUtils.display(imageView, AppConstants.sImageUrlPrefix
					+ image.getImagePath(), displayConfig);
			((ViewPager) container).addView(imageView, 0);
		}

		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((ImageView) object);
	}
}
