/*
 * Backs a list of BorrowerInfoItem rows that pair a text label with a remote image. Each bind sets
 * the label from getText and passes the row's ImageView to a shared BitmapUtils with an RGB_565
 * config. The image URL is AppConstants.sImageUrlPrefix followed by getImagePath. Rows are
 * recycled through a ViewHolder tag, so inflation happens only for new rows.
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
import com.evvato.tzg.models.BorrowerInfoItem;
import com.evvato.tzg.utils.AppConstants;

import java.util.List;

/**
 * List adapter for borrower info rows. Each row has a text label from item.e() and an image loaded
 * from AppConstants.sImageUrlPrefix plus item.g().
 */
public class BorrowerInfoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<BorrowerInfoItem> items;
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig displayConfig;

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public BorrowerInfoAdapter(Context context, LayoutInflater inflater,
			List<BorrowerInfoItem> items) {
		this.inflater = inflater;
		this.items = items;

		// The field starts null, so this always creates one BitmapUtils per adapter instance.
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(context);
		}

		displayConfig = new BitmapDisplayConfig();
		displayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public BorrowerInfoItem getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids are distinct within one snapshot of the list but
		// shift when items are inserted or removed.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.borrower_info_item, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.tvImage);

			holder.itemText = (TextView) convertView.findViewById(R.id.tvItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BorrowerInfoItem item = null;

		try {
			item = getItemAt(position);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// If the lookup throws, both the label and the image keep the recycled row's earlier
		// content.
		if (item != null) {
			holder.itemText.setText(item.getText());
			bitmapUtils.display(holder.imageView, AppConstants.sImageUrlPrefix
					+ item.getImagePath(), displayConfig);
		}

		return convertView;
	}

	private static class ViewHolder {
		ImageView imageView;
		TextView itemText;
	}
}
