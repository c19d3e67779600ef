/*
 * Feeds a list of catalog entries to a list view, one row per entry showing a name and a remote
 * icon. Rows are recycled through a holder kept in each row's tag, so child views are looked up
 * once per inflated row. Icons load asynchronously through one image loader built in the
 * constructor, and every row shares one display config; the backing list can be swapped later with
 * setItems.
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
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.evvato.tzg.R;
import com.evvato.tzg.models.CatalogItem;
import com.evvato.tzg.utils.AppConstants;

import java.util.List;

public class CatalogAdapter extends BaseAdapter {

	/**
	 * Caches the row's icon and title views so a recycled row skips findViewById.
	 */
	private static class CatalogViewHolder {
		ImageView icon;
		TextView title;
	}

	private LayoutInflater inflater;
	private List<CatalogItem> items;

	private BitmapUtils imageLoader;// image loader
	private BitmapDisplayConfig displayConfig;

	public CatalogAdapter(Context context, LayoutInflater _inflater,
			List<CatalogItem> data) {
		inflater = _inflater;
		items = data;

		if (imageLoader == null) {
			imageLoader = new BitmapUtils(context);
		}

		displayConfig = new BitmapDisplayConfig();// Display picture configuration information
		// RGB_565 stores each pixel in 2 bytes instead of 4 and drops transparency.
		displayConfig.setBitmapConfig(Bitmap.Config.RGB_565);// Use RGB_565 to reduce memory use
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getCatalogItem(position);
	}

	public CatalogItem getCatalogItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CatalogViewHolder holder;
		if (convertView == null) {
			holder = new CatalogViewHolder();
			convertView = inflater.inflate(
					R.layout.borrower_catalog_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.tvImage);
			holder.title = (TextView) convertView.findViewById(R.id.tvItem);
			convertView.setTag(holder);
		} else {
			holder = (CatalogViewHolder) convertView.getTag();
		}

		CatalogItem c = null;
		try {
			c = getCatalogItem(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (c != null) {
			
			holder.title.setText(c.getName());
			// Entries with no image URL skip loading, so a recycled row keeps whatever icon it
			// last showed.
			if (c.getImageUrl() != null) {
				// Image paths are relative and get the shared prefix prepended.
				imageLoader.display(holder.icon, AppConstants.sImageUrlPrefix + c.getImageUrl(),
						displayConfig);
			}
		}

		return convertView;
	}

	/**
	 * Replaces the list reference only; the caller must call notifyDataSetChanged for the list
	 * view to redraw.
	 */
	public void setItems(List<CatalogItem> items) {
		this.items = items;
	}
}
