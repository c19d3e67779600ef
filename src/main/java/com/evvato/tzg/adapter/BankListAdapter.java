/*
 * Backs a bank chooser list of BankCard rows, each showing a name, an optional limit line, a logo
 * chosen by bank code and a selection mark. filterCode and selectedCode are fixed by the
 * constructor for the adapter's lifetime and together decide which row, if any, shows the mark.
 * Rows are recycled through a ViewHolder tag, so inside the non-null branch each view's state is
 * set on both paths to clear whatever the previous row left behind.
 */
package com.evvato.tzg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvato.tzg.R;
import com.evvato.tzg.models.BankCard;

import java.util.List;

public class BankListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<BankCard> items;
	/**
	 * Needed only to load the logo and drawables from resources.
	 */
	private Context context;
	/**
	 * Only whether this is null is read; its content is never compared with anything.
	 */
	private String filterCode;
	/**
	 * Compared with each row's bank code only when filterCode is null; a null value marks no row,
	 * because equals(null) returns false.
	 */
	private String selectedCode;

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public BankListAdapter(Context context, LayoutInflater inflater,
			List<BankCard> items, String filterCode, String selectedCode) {
		this.inflater = inflater;
		this.items = items;
		this.context = context;
		this.filterCode = filterCode;
		this.selectedCode = selectedCode;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public BankCard getItemAt(int position) {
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
			convertView = inflater.inflate(R.layout.choose_bank_item, null);
			holder.logoView = (ImageView) convertView
					.findViewById(R.id.ivBankLogo);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tvBankName);

			holder.limitView = (TextView) convertView
					.findViewById(R.id.tvBankLimit);

			holder.selectedView = (ImageView) convertView
					.findViewById(R.id.ivSelected);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BankCard bank = null;

		try {
			bank = getItemAt(position);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// When the lookup fails nothing below runs, so a recycled row keeps showing the previous
		// bank's name, logo and mark.
		if (bank != null) {
			holder.nameView.setText(bank.getBankName());
			
			// A null limit hides the line with GONE so it takes no space; the other branch sets
			// VISIBLE again because the same row may have been hidden for an earlier bank.
			if(bank.getBankLimit() != null) {
				holder.limitView.setText(bank.getBankLimit());
				holder.limitView.setVisibility(View.VISIBLE);
			} else {
				holder.limitView.setVisibility(View.GONE);
			}

			// Pick the logo by bank code; unknown codes fall back to the default logo
			if (bank.getBankCode().equals("01020000")) {
				holder.logoView.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.gongshang_bank));
			} else if (bank.getBankCode().equals("01030000")) {
				holder.logoView.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.nongye_bank));
			} else if (bank.getBankCode().equals("01040000")) {
				holder.logoView.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.zhongguo_bank));
			} else if (bank.getBankCode().equals("01050000")) {
				holder.logoView.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.jianshe_bank));
			} else if (bank.getBankCode().equals("03080000")) {
				holder.logoView.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.zhaoshang_bank));
			} else if (bank.getBankCode().equals("03100000")) {
				holder.logoView.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.pufa_bank));
			} else if (bank.getBankCode().equals("03030000")) {
				holder.logoView.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.guangda_bank));
			} else if (bank.getBankCode().equals("03070000")) {
				holder.logoView.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.pingan_bank));
			} else if (bank.getBankCode().equals("03040000")) {
				holder.logoView.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.huaxi_bank));
			} else if (bank.getBankCode().equals("03090000")) {
				holder.logoView.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.xingye_bank));
			} else if (bank.getBankCode().equals("03020000")) {
				holder.logoView.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.zhongxin_bank));
			} else if (bank.getBankCode().equals("01000000")) {
				holder.logoView.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.youzheng_bank));
			} else if (bank.getBankCode().equals("03060000")) {
				holder.logoView.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.guangfa_bank));
			} else if (bank.getBankCode().equals("03010000")) {
				holder.logoView.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.jiaotong_bank));
			} else if (bank.getBankCode().equals("03050000")) {
				holder.logoView.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.minsheng_bank));
			} else {
				holder.logoView.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.gongshang_bank));
			}
			
			// Example: with filterCode "x", no row shows the mark. With filterCode null and
			// selectedCode equal to one row's code, only that row shows it, and every other row is
			// set to GONE.
			if(filterCode != null) {
				holder.selectedView.setVisibility(View.GONE);
			} else {
				if(bank.getBankCode().equals(selectedCode)) {
					holder.selectedView.setVisibility(View.VISIBLE);
				} else {
					holder.selectedView.setVisibility(View.GONE);
				}
			}
		}

		return convertView;
	}

	private static class ViewHolder {
		ImageView logoView;
		TextView nameView;
		TextView limitView;
		ImageView selectedView;
	}
}
