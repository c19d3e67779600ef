/*
 * Backs an interest-rate coupon chooser where each row shows the coupon's rate, its expiry day and
 * a selected or not-selected icon. Selection is read from each CouponItem through isSelected, so a
 * change to a coupon's selection appears only after the adapter is notified of the data change.
 * Rows are recycled through a ViewHolder tag.
 */
package com.evvato.tzg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvato.tzg.R;
import com.evvato.tzg.models.CouponItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CouponAdapter extends BaseAdapter {
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private LayoutInflater inflater;
	private List<CouponItem> items;
	private Context context;

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public CouponAdapter(Context context, LayoutInflater inflater,
			List<CouponItem> items) {
		this.inflater = inflater;
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public CouponItem getItemAt(int position) {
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
			convertView = inflater.inflate(
					R.layout.choose_interestrate_coupon_item, null);
			holder.rateText = (TextView) convertView
					.findViewById(R.id.tvInterestRateCoupon);

			holder.dateText = (TextView) convertView.findViewById(R.id.tvDate);

			holder.selectView = (ImageView) convertView
					.findViewById(R.id.ivSelect);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CouponItem item = null;

		try {
			item = getItemAt(position);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (item != null) {
			holder.rateText.setText(item.getInterestRate());
			
			try {
				// getExpiredTime is treated as epoch milliseconds; if formatting throws, the
				// exception is only printed and the recycled row keeps its previous date text.
				String dateString = dateFormat.format(new Date(item.getExpiredTime()));
				holder.dateText.setText(dateString);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			
			// Both branches set a drawable, so a reused row never keeps the previous coupon's
			// icon.
			if(item.isSelected()) {
				holder.selectView.setImageDrawable(context.getResources().getDrawable(R.drawable.select));
			} else {
				holder.selectView.setImageDrawable(context.getResources().getDrawable(R.drawable.not_select));
			}
		}

		return convertView;
	}

	private static class ViewHolder {
		TextView rateText;
		TextView dateText;
		ImageView selectView;
	}
}
