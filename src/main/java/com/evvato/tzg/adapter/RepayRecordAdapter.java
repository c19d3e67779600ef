/*
 * Uses the same header-and-record scheme as the repaid list, but for RepayRecord items. Each row
 * is inflated fresh, and header strings found in headers get the header layout. Records show name,
 * code, a month-day date, principal and interest.
 */
package com.evvato.tzg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvato.tzg.R;
import com.evvato.tzg.models.RepayRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 *       还款记录列表
 */
public class RepayRecordAdapter extends BaseAdapter {

	private List<Object> items;

	private Context context;

	private List<String> headers = null;

	/**
	 * Shows only the two-digit month and day, joined by a hyphen; year and time of day are
	 * dropped.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");

	/**
	 * Both lists are kept by reference, and headers must not be null, since every getView call
	 * checks it.
	 */
	public RepayRecordAdapter(Context context, List<Object> items, List<String> headers) {
		this.headers = headers;
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		// Membership in headers, not the item's class, picks the layout, so every header string
		// must also be listed there.
		if (headers.contains(getItem(position))) {
			convertView = LayoutInflater.from(context).inflate(R.layout.invest_record_item_header, null);
			String date = null;
			try {
				date = (String) getItem(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			TextView tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			if (date != null) {
				tvDate.setText(date);
			}
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.borrow_repay_record_item, null);
			RepayRecord data = null;
			try {
				data = (RepayRecord) getItem(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
			TextView tvCode = (TextView) convertView.findViewById(R.id.tvCode);
			TextView tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			TextView tvRepayCorpus = (TextView) convertView.findViewById(R.id.tvRepayCorpus);
			TextView tvRepayInterest = (TextView) convertView.findViewById(R.id.tvRepayInterest);
			if (data != null) {
				tvName.setText(data.getName());
				tvCode.setText(data.getCode());
				try {
					// The repay date is turned into a Date and formatted; if either step throws,
					// the date view keeps its layout text.
					tvDate.setText(dateFormat.format(new Date(data.getRepayDate())));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Principal and interest are shown as stored, with 元 appended and no number
				// formatting.
				tvRepayCorpus.setText(data.getRepayCorpus() + "元");
				tvRepayInterest.setText(data.getRepayInterest() + "元");
			}
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
}
