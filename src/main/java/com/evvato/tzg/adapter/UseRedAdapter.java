/*
 * Lists red envelopes for selection. Each row shows type name, time and amount, plus a check icon
 * that follows the item's own selected flag. Rows are recycled through a tagged view holder, and
 * both icon states are set explicitly so a reused row never keeps an earlier check.
 */
package com.evvato.tzg.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvato.tzg.R;
import com.evvato.tzg.models.RedEnvelope;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 红包列表
 * 
 */
public class UseRedAdapter extends BaseAdapter {

	/** 红包列表 */
	private List<RedEnvelope> items;

	private LayoutInflater inflater;

	/**
	 * Pattern 0 prints whole numbers only, rounding half to even, so 12.6 gives 13 and 12.5 gives
	 * 12.
	 */
	private DecimalFormat amountFormat = new DecimalFormat("0");

	public UseRedAdapter(LayoutInflater inflater, List<RedEnvelope> items) {
		this.items = items;
		this.inflater = inflater;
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
		UseRedViewHolder holder;
		if (convertView == null) {
			holder = new UseRedViewHolder();
			convertView = inflater.inflate(R.layout.use_red_item, null);
			holder.type = (TextView) convertView.findViewById(R.id.tvType);
			holder.time = (TextView) convertView.findViewById(R.id.tvTime);
			holder.amount = (TextView) convertView.findViewById(R.id.tvAmount);
			holder.selectIcon = (ImageView) convertView.findViewById(R.id.ivSelect);
			convertView.setTag(holder);
		} else {
			holder = (UseRedViewHolder) convertView.getTag();
		}
		RedEnvelope data = null;
		try {
			data = (RedEnvelope) getItem(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (data != null) {
			if (data.isSelected()) {
				holder.selectIcon.setVisibility(View.VISIBLE);
			} else {
				holder.selectIcon.setVisibility(View.GONE);
			}
			// A null name or the literal text null is replaced by an empty string on the model
			// itself, so the change stays in the list after this row is drawn.
			if(data.getTypeName() == null || data.getTypeName().equals("null")){
				data.setTypeName("");
			}
			holder.type.setText(data.getTypeName());
			holder.time.setText(data.getTimeStr());
			// Commas are removed before parsing. This parse is outside any try, so a null or
			// non-numeric amount throws out of getView.
			holder.amount.setText("￥" + amountFormat.format(Double.parseDouble(data.getAmount().replace(",", ""))));
		}
		return convertView;
	}

	private static class UseRedViewHolder {
		TextView type;
		TextView time;
		TextView amount;
		ImageView selectIcon;
	}
}
