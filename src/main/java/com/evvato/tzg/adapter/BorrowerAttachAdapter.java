/*
 * Backs an adapter view of attachment images. Each bind hands the row's ImageView and a URL to one
 * BitmapUtils instance, which loads the picture using an RGB_565 display config. The URL is
 * AppConstants.sImageUrlPrefix joined with the item's image path. setItems swaps the backing list,
 * which getCount and getView read on their next call.
 */
package com.evvato.tzg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.evvato.tzg.R;
import com.evvato.tzg.models.AttachmentItem;
import com.evvato.tzg.utils.AppConstants;

import java.util.List;

public class BorrowerAttachAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<AttachmentItem> items;
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig displayConfig;

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public BorrowerAttachAdapter(Context context, LayoutInflater inflater,
			List<AttachmentItem> items) {
		this.inflater = inflater;
		this.items = items;

		// The field is always null at this point in the constructor, so each adapter builds its
		// own BitmapUtils.
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(context);
		}

		displayConfig = new BitmapDisplayConfig();
		// RGB_565 uses two bytes per pixel, half of ARGB_8888, and has no alpha channel.
		displayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public AttachmentItem getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.borrower_attach_item, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.tvImage);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AttachmentItem item = null;

		try {
			item = getItemAt(position);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// If the lookup failed, display is not called, so a recycled row can keep showing its
		// earlier image.
		if (item != null) {
			// The image address is AppConstants.sImageUrlPrefix followed by item.d().
			bitmapUtils.display(holder.imageView, AppConstants.sImageUrlPrefix
					+ item.getImagePath(), displayConfig);
		}

		return convertView;
	}

	private static class ViewHolder {
		ImageView imageView;
	}

	/**
	 * Replaces the list by reference; the adapter view redraws with it only after
	 * notifyDataSetChanged is called, which this method does not do.
	 */
	public void setItems(List<AttachmentItem> items) {
		this.items = items;
	}
}
