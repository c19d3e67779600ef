/*
 * Binds a list of bank cards to rows. Each row shows a bank logo, the bank name with the card's
 * last four digits, an optional limit line, and a check icon for the card whose number matches the
 * one given at construction. getView inflates a row once and caches its four child views in a
 * holder stored as the view tag. It then sets every field on each call, so a recycled row keeps
 * nothing from the card it showed before.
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

/**
 * 银行卡列表
 * 
 */
public class BankCardAdapter extends BaseAdapter {

	/** 银行卡列表 */
	private List<BankCard> cards;

	private Context context;

	private LayoutInflater inflater;

	/**
	 * Card number to mark as chosen; null marks no row, because the match at the end of getView is
	 * then skipped.
	 */
	private String selectedNumber;

	/**
	 * The list is kept by reference, so changes the caller makes to it show once the adapter is
	 * notified.
	 */
	public BankCardAdapter(Context context, LayoutInflater inflater, List<BankCard> cards, String selectedNumber) {
		this.inflater = inflater;
		this.cards = cards;
		this.context = context;
		this.selectedNumber = selectedNumber;
	}

	@Override
	public int getCount() {
		return cards.size();
	}

	public BankCard getCard(int position) {
		return cards.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getCard(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		BankCardViewHolder holder;
		// On first use of a row, the layout is inflated and each child is looked up once; later
		// calls take the holder from the tag instead of calling findViewById again.
		if (convertView == null) {
			holder = new BankCardViewHolder();
			convertView = inflater.inflate(R.layout.choose_bank_item, null);
			holder.logo = (ImageView) convertView.findViewById(R.id.ivBankLogo);
			holder.bankName = (TextView) convertView.findViewById(R.id.tvBankName);
			holder.bankLimit = (TextView) convertView.findViewById(R.id.tvBankLimit);
			holder.selectedIcon = (ImageView) convertView.findViewById(R.id.ivSelected);
			convertView.setTag(holder);
		} else {
			holder = (BankCardViewHolder) convertView.getTag();
		}

		BankCard card = null;
		try {
			card = getCard(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (card != null) {
			// Appends the last four characters of the card number in brackets, so a number ending
			// in 1234 shows 1234. The number must have at least four characters, or substring
			// throws outside any try.
			holder.bankName.setText(card.getBankName() + "（尾号" + card.getCardNo().substring(card.getCardNo().length() - 4) + "）");
			// Both branches set visibility because a recycled row may have shown or hidden the
			// limit for an earlier card.
			if (card.getBankLimit() != null) {
				holder.bankLimit.setText(card.getBankLimit());
				holder.bankLimit.setVisibility(View.VISIBLE);
			} else {
				holder.bankLimit.setVisibility(View.GONE);
			}
			// Each listed bank code picks its own logo drawable, and any other code falls back to
			// the drawable of the first code. getBankCode must not be null, since equals is called
			// on it.
			if (card.getBankCode().equals("01020000")) {
				holder.logo.setImageDrawable(context.getResources().getDrawable(R.drawable.gongshang_bank));
			} else if (card.getBankCode().equals("01030000")) {
				holder.logo.setImageDrawable(context.getResources().getDrawable(R.drawable.nongye_bank));
			} else if (card.getBankCode().equals("01040000")) {
				holder.logo.setImageDrawable(context.getResources().getDrawable(R.drawable.zhongguo_bank));
			} else if (card.getBankCode().equals("01050000")) {
				holder.logo.setImageDrawable(context.getResources().getDrawable(R.drawable.jianshe_bank));
			} else if (card.getBankCode().equals("03080000")) {
				holder.logo.setImageDrawable(context.getResources().getDrawable(R.drawable.zhaoshang_bank));
			} else if (card.getBankCode().equals("03100000")) {
				holder.logo.setImageDrawable(context.getResources().getDrawable(R.drawable.pufa_bank));
			} else if (card.getBankCode().equals("03030000")) {
				holder.logo.setImageDrawable(context.getResources().getDrawable(R.drawable.guangda_bank));
			} else if (card.getBankCode().equals("03070000")) {
				holder.logo.setImageDrawable(context.getResources().getDrawable(R.drawable.pingan_bank));
			} else if (card.getBankCode().equals("03040000")) {
				holder.logo.setImageDrawable(context.getResources().getDrawable(R.drawable.huaxi_bank));
			} else if (card.getBankCode().equals("03090000")) {
				holder.logo.setImageDrawable(context.getResources().getDrawable(R.drawable.xingye_bank));
			} else if (card.getBankCode().equals("03020000")) {
				holder.logo.setImageDrawable(context.getResources().getDrawable(R.drawable.zhongxin_bank));
			} else if (card.getBankCode().equals("01000000")) {
				holder.logo.setImageDrawable(context.getResources().getDrawable(R.drawable.youzheng_bank));
			} else if (card.getBankCode().equals("03060000")) {
				holder.logo.setImageDrawable(context.getResources().getDrawable(R.drawable.guangfa_bank));
			} else if (card.getBankCode().equals("03010000")) {
				holder.logo.setImageDrawable(context.getResources().getDrawable(R.drawable.jiaotong_bank));
			} else if (card.getBankCode().equals("03050000")) {
				holder.logo.setImageDrawable(context.getResources().getDrawable(R.drawable.minsheng_bank));
			} else {
				holder.logo.setImageDrawable(context.getResources().getDrawable(R.drawable.gongshang_bank));
			}

			// This is an exact match on the full card number, and both outcomes set visibility so
			// a recycled row is reset.
			if (selectedNumber != null && card.getCardNo().equals(selectedNumber)) {
				holder.selectedIcon.setVisibility(View.VISIBLE);
			} else {
				holder.selectedIcon.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	private static class BankCardViewHolder {
		ImageView logo;
		TextView bankName;
		TextView bankLimit;
		ImageView selectedIcon;
	}
}
