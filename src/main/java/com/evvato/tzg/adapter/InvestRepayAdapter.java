package com.evvato.tzg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvato.tzg.R;
import com.evvato.tzg.models.InvestRecord3;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

import java.util.List;

/***
 * Adapter for investment repayment details
 */
public class InvestRepayAdapter extends BaseAdapter {

	private List<String> headers = null;
	private List<Object> items;
	private Context context;

	public InvestRepayAdapter(Context context, List<Object> items,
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
					R.layout.invest_repay_detail_item, null);

			InvestRecord3 item = null;
			try {
				item = (InvestRecord3) this.getItem(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			TextView tvProjectName = (TextView) view
					.findViewById(R.id.tvProjectName);
			TextView tvProjectCode = (TextView) view
					.findViewById(R.id.tvProjectCode);
			TextView tvRepayDate = (TextView) view
					.findViewById(R.id.tvRepayDate);
			TextView tvRepayAmount = (TextView) view
					.findViewById(R.id.tvRepayAmount);
			TextView tvRepayInterest = (TextView) view
					.findViewById(R.id.tvRepayInterest);
			if (item != null) {
				tvProjectName.setText(item.getProjectName());
				tvProjectCode.setText(item.getProjectCode());
				tvRepayDate.setText(item.getRepayDate());

				tvRepayAmount.setText(CommonUtils.formatCurrency(
						AppConstants.MONEY_FORMAT.format(Double
								.parseDouble(item.getRepayCorpus().replace(",", "")))).replace("\uffe5", "") + "元");
				tvRepayInterest.setText(CommonUtils.formatCurrency(AppConstants.MONEY_FORMAT.format(Double
						.parseDouble(item.getRepayInterest().replace(",", "")))).replace("\uffe5", "") + "元");
			} 
		}

		return view;
	}
}
