/*
 * Shows account transactions, one row per TradeRecord, with a type label, a signed and colored
 * amount, and a timestamp. The type code drives both the label chain and a separate list of codes
 * treated as outgoing money, so both must be updated when a code is added. Each getView call
 * inflates a new row instead of reusing convertView, so settings made only for some types, such as
 * showing the code view, never carry into other rows.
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
import com.evvato.tzg.models.TradeRecord;
import com.evvato.tzg.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 交易记录 列表
 */
public class TradeRecordAdapter extends BaseAdapter {

	private List<TradeRecord> items;

	private Context context;

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	public TradeRecordAdapter(Context context, List<TradeRecord> items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public TradeRecord getRecord(int position) {
		return items.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getRecord(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint({ "ViewHolder", "InflateParams" })
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(R.layout.trade_record_item, null);

		TradeRecord data = getRecord(position);

		TextView tvType = (TextView) convertView.findViewById(R.id.tvType);
		TextView tvDate = (TextView) convertView.findViewById(R.id.tvDate);
		TextView tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
		TextView tvCode = (TextView) convertView.findViewById(R.id.tvCode);

		if (data != null) {

			// Several codes share a label, such as 5, 6 and 7, or 1 and 20. Codes not in this
			// chain, such as 9, leave the layout's default text.
			if (data.getType() == 1) {
				tvType.setText("充值");
			} else if (data.getType() == 2) {
				tvType.setText("提现");
			} else if (data.getType() == 3) {
				tvType.setText("提现手续费");
			} else if (data.getType() == 4) {
				tvType.setText("投资");
			} else if (data.getType() == 5) {
				tvType.setText("回款");
			} else if (data.getType() == 6) {
				tvType.setText("回款");
			} else if (data.getType() == 7) {
				tvType.setText("回款");
			} else if (data.getType() == 8) {
				tvType.setText("提现失败退款");
			} else if (data.getType() == 10) {
				tvType.setText("充值扣款");
			} else if (data.getType() == 11) {
				tvType.setText("投资体验标");
			} else if (data.getType() == 12) {
				tvType.setText("体验标利息回款");
			} else if (data.getType() == 14) {
				tvType.setText("投资" + context.getResources().getString(R.string.fixed_bao));

			} else if (data.getType() == 19) {
				tvType.setText("投资" + context.getResources().getString(R.string.current_bao));

			} else if (data.getType() == 15) {
				tvType.setText(context.getResources().getString(R.string.fixed_bao) + "返还本息");
			} else if (data.getType() == 200) {
				tvType.setText(context.getResources().getString(R.string.current_bao) + "返还息");
			} else if (data.getType() == 201) {
				tvType.setText(context.getResources().getString(R.string.current_bao) + "返还本");
			} else if (data.getType() == 202) {
				tvType.setText("人人赚提现");
			} else if (data.getType() == 20) {
				tvType.setText("充值");
			} else if (data.getType() == 21) {
				tvType.setText("提现");
			} else if (data.getType() == 22) {
				tvType.setText("提现手续费");
			} else if (data.getType() == 23) {
				// Only code 23 uses the record's own name as the label, and it also makes the code
				// view visible with the record's code.
				tvType.setText(data.getName());
				tvCode.setVisibility(View.VISIBLE);
				tvCode.setText(data.getCode());
			} else if (data.getType() == 24) {
				tvType.setText("服务费");
			} else if (data.getType() == 25) {
				tvType.setText("保证金");
			} else if (data.getType() == 26) {
				tvType.setText("还款");
			} else if (data.getType() == 27) {
				tvType.setText("服务费");
			} else if (data.getType() == 28) {
				tvType.setText("保证金");
			} else if (data.getType() == 29) {
				tvType.setText("补还");
			}

			// 出帐格式 灰色
			if (data.getType() == 2 || data.getType() == 3 || data.getType() == 4 || data.getType() == 10
					|| data.getType() == 11 || data.getType() == 14 || data.getType() == 21 || data.getType() == 22
					|| data.getType() == 24 || data.getType() == 25 || data.getType() == 26 || data.getType() == 27
					|| data.getType() == 29 || data.getType() == 19) {
				// Outgoing codes get a minus sign after formatCurrency's ￥ is removed. If
				// formatting throws, the amount text is left unset, but expense_color is still
				// applied.
				try {

					tvAmount.setText("-" + CommonUtils.formatCurrency(data.getAmount()).replace("￥", ""));

				} catch (Exception e) {
					e.printStackTrace();
				}

				tvAmount.setTextColor(context.getResources().getColor(R.color.expense_color));
			} else {// 进账 红色
				// Every code not in the outgoing list, including codes with no label, is shown as
				// incoming with a plus sign and red_text_color.
				try {
					tvAmount.setText("+" + CommonUtils.formatCurrency(data.getAmount()).replace("￥", ""));
				} catch (Exception e) {
					e.printStackTrace();
				}
				tvAmount.setTextColor(context.getResources().getColor(R.color.red_text_color));
			}
			// 日期
			try {
				// The record time is turned into a Date and formatted; if that throws, the
				// record's preformatted time text is shown instead.
				tvDate.setText(dateFormat.format(new Date(data.getTime())));
			} catch (Exception e) {
				tvDate.setText(data.getTimeText());
			}
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
}
