/*
 * Backs a list of expected payoff rows, each showing only the text returned by the item's getMonth
 * in one TextView, with rows recycled through a ViewHolder tag.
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
import com.evvato.tzg.models.PayoffItem;

import java.util.List;

public class PayoffAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<PayoffItem> items;

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	/**
	 * The Context argument is accepted but not stored.
	 */
	public PayoffAdapter(Context context, LayoutInflater inflater,
			List<PayoffItem> items) {
		this.inflater = inflater;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public PayoffItem getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.expected_payoff_item, null);
			holder.payoffText = (TextView) convertView
					.findViewById(R.id.tvExpectedPayoff);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// This adapter does not catch exceptions here, so any exception from the list lookup
		// propagates out of getView.
		PayoffItem item = getItemAt(position);
		// setText runs on every bind, replacing whatever value the recycled row showed before.
		holder.payoffText.setText(item.getMonth());

		return convertView;
	}

	private static class ViewHolder {
		TextView payoffText;
	}
}
