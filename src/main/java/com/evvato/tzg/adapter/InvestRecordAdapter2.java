/*
 * Shows investment records as rows of investor name, time and amount, recycling rows through a
 * tagged view holder. Time and amount are each formatted in their own try block, and any failure
 * there shows the raw string from the record instead.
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
import com.evvato.tzg.models.InvestRecord;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *         查看投资 列表
 */
public class InvestRecordAdapter2 extends BaseAdapter {
	/**
	 * 定义LayoutInflater对象
	 */
	private LayoutInflater inflater;

	/** 投资记录列表 */
	private List<InvestRecord> items;

	public InvestRecordAdapter2(Context context, ArrayList<InvestRecord> items) {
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
		InvestRecordViewHolder holder;
		if (convertView == null) {
			holder = new InvestRecordViewHolder();
			convertView = inflater.inflate(R.layout.subject_invest_record_item, null);
			holder.investorName = (TextView) convertView.findViewById(R.id.tvInvestorName);
			holder.investTime = (TextView) convertView.findViewById(R.id.tvInvestTime);
			holder.investNum = (TextView) convertView.findViewById(R.id.tvInvestNum);
			convertView.setTag(holder);
		} else {
			holder = (InvestRecordViewHolder) convertView.getTag();
		}
		InvestRecord data = null;
		try {
			data = (InvestRecord) getItem(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (data != null) {

			holder.investorName.setText(data.getInvestorName());
			try {
				// Shows the first two space-separated parts on separate lines, so "A B" becomes
				// "A", a line break, then "B". With no space, dates[1] throws and the catch shows
				// the unsplit text. Parts after the second are dropped.
				String[] dates = data.getInvestTime().split(" ");
				holder.investTime.setText(dates[0] + "\n" + dates[1]);
			} catch (Exception e) {
				holder.investTime.setText(data.getInvestTime());
			}

			try {
				// Parses the amount, formats it with MONEY_FORMAT and formatCurrency, then strips
				// the ￥ sign. A null or non-numeric amount makes the parse throw, and the raw
				// value is shown instead.
				holder.investNum.setText((CommonUtils.formatCurrency(AppConstants.MONEY_FORMAT.format(Double.parseDouble(data.getInvestAmount()))).replace("￥", "")));
			} catch (Exception e) {
				holder.investNum.setText(data.getInvestAmount());
			}
		}
		return convertView;
	}

	private static class InvestRecordViewHolder {
		TextView investorName;
		TextView investTime;
		TextView investNum;
	}
}
