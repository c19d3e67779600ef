/*
 * Backs a list of NoticeItem rows, each showing only the item's name in a choose_area_item row.
 * getView reuses recycled rows through a ViewHolder stored as the view's tag, so inflation and
 * findViewById run only when the list passes no convertView. The constructor keeps the given list
 * by reference and reads it on every call.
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
import com.evvato.tzg.models.NoticeItem;

import java.util.List;

public class AreaAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<NoticeItem> items;

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	/**
	 * The Context argument is not stored; only the inflater and the list are kept.
	 */
	public AreaAdapter(Context context, LayoutInflater inflater, List<NoticeItem> items) {
		this.inflater = inflater;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public NoticeItem getItemAt(int position) {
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
			convertView = inflater.inflate(R.layout.choose_area_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// If the lookup throws, the exception is printed and the recycled row keeps its previous
		// name instead of the error reaching the list.
		NoticeItem area = null;

		try {
			area = getItemAt(position);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (area != null) {
			holder.nameView.setText(area.getName());
		}

		return convertView;
	}

	private static class ViewHolder {
		TextView nameView;
	}
}
