package com.evvato.tzg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvato.tzg.R;
import com.evvato.tzg.models.RedEnvelope;
import com.evvato.tzg.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RedPacketAdapter extends BaseAdapter {

	private List<String> headers = null;
	private List<Object> items;
	private Context context;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy/MM/dd");
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM/dd");

	public RedPacketAdapter(Context context, List<Object> items,
			List<String> headers) {
		this.headers = headers;
		this.items = items;
		this.context = context;

	}

	// Rewrite the three methods to return the list of the total number of data,
	// the position of the data, and the ID of the data
	@Override
	public int getCount() {
		// Equal to ListViews is the total number of rows of the data source
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Get the item of the position of the data source
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the ID
		return position;
	}

	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ListView returns the view you need to display for each position
		View view = null;
		// The title of the title bar
		if (headers.contains(getItem(position))) {
			view = LayoutInflater.from(context).inflate(
					R.layout.red_list_title, null);

			String date = null;
			try {
				date = (String) this.getItem(position);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
			if (date != null) {
				tvDate.setText(date);
			}
		} else {
			view = LayoutInflater.from(context).inflate(
					R.layout.activity_red_record2, null);
			RedEnvelope red = null;
			try {
				red = ((RedEnvelope) this.getItem(position));
			} catch (Exception e) {
				e.printStackTrace();
			}

			TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			TextView tvAmount = (TextView) view.findViewById(R.id.tvAmount);
			TextView tvValidityPeriod = (TextView) view
					.findViewById(R.id.tvValidityPeriod);
			ImageView ivPoint = (ImageView) view.findViewById(R.id.ivPoint);
			TextView tvLeftDate = (TextView) view.findViewById(R.id.tvLeftDate);

			int type = red.getType();
			if (type == 1) {
				// Red
				tvAmount.setTextColor(context.getResources().getColor(R.color.red1));
				tvValidityPeriod.setVisibility(View.VISIBLE);
			} else if (type == 2) {
				// green
				tvAmount.setTextColor(context.getResources().getColor(R.color.green));
				tvValidityPeriod.setVisibility(View.GONE);
			} else {
				// Any other type
				// gray
				tvAmount.setTextColor(context.getResources().getColor(R.color.gray4));
				tvValidityPeriod.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(red.getTitle())) {
				if (type == 1) {
					tvTitle.setText(red.getTitle());
				} else if (type == 2) {
					SpannableStringBuilder builder = new SpannableStringBuilder(
							red.getTitle());
					ForegroundColorSpan changeColor = new ForegroundColorSpan(
							context.getResources().getColor(R.color.black2));
					builder.setSpan(changeColor, 2, red.getTitle().length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tvTitle.setText(builder);
				} else {
					// Other types
					tvTitle.setText(red.getTitle());
				}
			}

			if (type == 1) {
				// Received
				tvAmount.setText("+"
						+ CommonUtils.formatCurrency(red.getAmount()).replace(
								"\uffe5", "") + "元");
			} else if (type == 2) {
				tvAmount.setText("-"
						+ CommonUtils.formatCurrency(red.getAmount()).replace(
								"\uffe5", "") + "元");
			} else {
				tvAmount.setText("-"
						+ CommonUtils.formatCurrency(red.getAmount()).replace(
								"\uffe5", "") + "元");
			}

			if (red.getValidUntil() != 0) {
				if (type == 1) {
					// Only received red packets show an expiration date
					tvValidityPeriod.setText("有效期至"
							+ fullDateFormat.format(new Date(red
									.getValidUntil())));
				} else {
					tvValidityPeriod.setVisibility(View.GONE);
				}

			} else {
				tvValidityPeriod.setVisibility(View.GONE);
			}

			// Red packet records do not show the point
			ivPoint.setVisibility(View.GONE);

			tvLeftDate.setText(shortDateFormat.format(new Date(red
					.getCreateTime())));
		}
		return view;
	}
}
