/*
 * Shows a repayment schedule with one row per plan entry: the due time, principal plus interest, a
 * label for the repay type, and the period as current over total. Rows are recycled through a
 * tagged view holder, and each branch below sets its text so no value from an earlier entry stays
 * visible.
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
import com.evvato.tzg.models.RepaymentPlan;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *         还款计划 列表
 */
public class RepaymentPlanAdapter extends BaseAdapter {
	/**
	 * 定义LayoutInflater对象
	 */
	private LayoutInflater inflater;

	/** 还款计划列表 */
	private List<RepaymentPlan> items;

	private Context context;

	public RepaymentPlanAdapter(Context context, ArrayList<RepaymentPlan> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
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
		RepaymentPlanViewHolder holder;
		if (convertView == null) {
			holder = new RepaymentPlanViewHolder();
			convertView = inflater.inflate(R.layout.repayment_plan_item, null);
			holder.repayTime = (TextView) convertView.findViewById(R.id.tvRepaymentTime);
			holder.amount = (TextView) convertView.findViewById(R.id.tvAmount);
			holder.repayStyle = (TextView) convertView.findViewById(R.id.tvRepayStyle);
			holder.period = (TextView) convertView.findViewById(R.id.tvPeriod);
			convertView.setTag(holder);
		} else {
			holder = (RepaymentPlanViewHolder) convertView.getTag();
		}
		RepaymentPlan data = null;
		try {
			data = (RepaymentPlan) getItem(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (data != null) {
			holder.repayTime.setText(data.getRepaymentTime());
			// Removes thousands separators from both parts, parses them and adds them, so 1,000.00
			// and 50.00 give 1050.0. The sum is formatted with MONEY_FORMAT and formatCurrency,
			// stripped of ￥ and given a 元 suffix. This runs outside any try, so a null or
			// non-numeric part throws out of getView.
			holder.amount.setText((CommonUtils.formatCurrency(AppConstants.MONEY_FORMAT.format(Double.parseDouble(data.getCorpus().replace(",", ""))
					+ Double.parseDouble(data.getInterest().replace(",", "")))).replace("￥", "") + "元"));
			// Only repay types 1, 2 and 3 set a label. Any other type clears the label.
			if (data.getRepayType() == 1) {
				holder.repayStyle.setText("本息");
			} else if (data.getRepayType() == 2) {
				holder.repayStyle.setText("本金");
			} else if (data.getRepayType() == 3) {
				holder.repayStyle.setText("利息");
			} else {
				holder.repayStyle.setText("");
			}
			// Period 0 shows the raising-period label from resources; any other value is shown
			// over the total, so period 3 of 12 reads 3/12.
			if (data.getPeriod() == 0) {
				holder.period.setText(context.getResources().getString(R.string.raising_period));
			} else {
				holder.period.setText(data.getPeriod() + "/" + data.getTotalPeriods());
			}
		}
		return convertView;
	}

	private static class RepaymentPlanViewHolder {
		TextView repayTime;
		TextView amount;
		TextView repayStyle;
		TextView period;
	}
}
