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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/***
 * Adapter for borrower repayment records
 */
public class BorrowRepayAdapter extends BaseAdapter {

	private List<String> headers = null;
	private List<Object> items;
	private Context context;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dayFormat = new SimpleDateFormat("MM-dd");

	public BorrowRepayAdapter(Context context, List<Object> items,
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

	@Override
	public int getViewTypeCount() {
		// ListView there are 2 types of line
		return 2;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ListView returns the view you need to display for each position
		View view = null;
		// The title of the title bar
		if (headers.contains(getItem(position))) {
			view = LayoutInflater.from(context).inflate(
					R.layout.invest_record_item_header, null);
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
					R.layout.borrow_repay_record_item, null);

			BorrowRepayRecord item = null;
			try {
				item = (BorrowRepayRecord) this.getItem(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			TextView tvName = (TextView) view.findViewById(R.id.tvName);
			TextView tvCode = (TextView) view.findViewById(R.id.tvCode);
			TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
			TextView tvRepayCorpus = (TextView) view
					.findViewById(R.id.tvRepayCorpus);
			TextView tvRepayInversiontInterest = (TextView) view
					.findViewById(R.id.tvRepayInterest);
			if (item != null) {
				tvName.setText(item.getName());
				tvCode.setText(item.getCode());
				try {
					tvDate.setText(dayFormat.format(new Date(item.getDueTime())));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				tvRepayCorpus.setText(item.getCorpus() + "元");
				try {
					Double interestCount = Double.parseDouble(item
							.getInterest())
							+ Double.parseDouble(item.getOverdueInterest());
					tvRepayInversiontInterest.setText(AppConstants.MONEY_FORMAT
							.format(interestCount) + "元");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return view;
	}

}
