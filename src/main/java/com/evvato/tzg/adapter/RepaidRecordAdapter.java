/*
 * Shows repaid records grouped under date headers. items mixes header strings and
 * BorrowRepayRecord objects: an item found in headers gets the header layout, and every other item
 * is cast to a record. Each getView call inflates a fresh layout and ignores convertView, so a
 * header row is never reused for a record or the reverse.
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
import com.evvato.tzg.models.BorrowRepayRecord;
import com.evvato.tzg.utils.AppConstants;

import java.util.List;

/**
 *       回款记录列表
 */
public class RepaidRecordAdapter extends BaseAdapter {

	private List<Object> items;

	private Context context;

	/**
	 * Must hold every header string placed in items and must not be null, since getView calls
	 * contains on it for each row.
	 */
	private List<String> headers = null;

	@SuppressLint("SimpleDateFormat")
	public RepaidRecordAdapter(Context context, List<Object> items, List<String> headers) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.borrow_repaid_item, null);
			BorrowRepayRecord data = null;
			try {
				data = (BorrowRepayRecord) getItem(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
			TextView tvCode = (TextView) convertView.findViewById(R.id.tvCode);
			TextView tvTotalInterestRate = (TextView) convertView.findViewById(R.id.tvTotalInterestRate);
			TextView tvRepayPeriods = (TextView) convertView.findViewById(R.id.tvRepayPeriods);
			TextView tvRepayAmount = (TextView) convertView.findViewById(R.id.tvRepayAmount);
			if (data != null) {
				tvName.setText(data.getName());
				tvCode.setText(data.getCode());
				try {
					// The annual rate is the base rate plus the extra rate, so 8 and 1.5 give 9.5,
					// which is formatted with MONEY_FORMAT and a percent sign. If either string
					// fails to parse, the rate view keeps its layout text.
					double interestByYear = Double.parseDouble(data.getInterestRate()) + Double.parseDouble(data.getExtraInterestRate());
					tvTotalInterestRate.setText(AppConstants.MONEY_FORMAT.format(interestByYear) + "%");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Both labels come from string resources with the value appended. The amount is
				// shown as given, with 元 added and no number formatting.
				tvRepayPeriods.setText(context.getResources().getString(R.string.repay_periods) + data.getRepayPeriods());
				tvRepayAmount.setText(context.getResources().getString(R.string.repay_amount) + data.getRepayAmount() + "元");
			}
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
}
