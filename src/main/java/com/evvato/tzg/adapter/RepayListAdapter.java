package com.evvato.tzg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvato.tzg.R;
import com.evvato.tzg.models.PaymentPlanItem;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

import java.util.List;

/***
 * Repayment plan details adapter
 */
public class RepayListAdapter extends BaseAdapter {

	private List<String> headers = null;
	private List<Object> items;
	private Context context;

	public RepayListAdapter(Context context, List<Object> items,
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
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ListView returns the view you need to display for each position
		View view = null;
		// The title of the title bar
		if (headers.contains(getItem(position))) {
			view = LayoutInflater.from(context).inflate(
					R.layout.invest_list_title, null);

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
					R.layout.repay_list_item, null);
			PaymentPlanItem item = null;
			try {
				item = (PaymentPlanItem) getItem(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			TextView tvMonth = (TextView) view.findViewById(R.id.tvMonth);
			TextView tvInvest = (TextView) view.findViewById(R.id.tvInvest);
			TextView tvProfit = (TextView) view.findViewById(R.id.tvProfit);
			TextView tvPeriod = (TextView) view.findViewById(R.id.tvPeriod);
			tvMonth.setText(item.getRepayDate());
			try {
				tvInvest.setText("本金："
						+ CommonUtils.formatCurrency(
								AppConstants.MONEY_FORMAT.format(Double
										.parseDouble(item.getRepayCorpus()
												.replace(",", "")))).replace(
								"\uffe5", "") + "元");

				tvProfit.setText("利息："
						+ CommonUtils.formatCurrency(
								AppConstants.MONEY_FORMAT.format(Double
										.parseDouble(item.getRepayInterest().replace(
												",", "")))).replace("\uffe5", "")
						+ "元");
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (item.getCurrentPeriod().equals("0")) {
				tvPeriod.setText("期次："
						+ context.getResources().getString(
								R.string.raising_period));

			} else {
				tvPeriod.setText("期次：" + item.getCurrentPeriod() + "/"
						+ item.getTotalPeriod());
			}

		}
		return view;
	}

}
