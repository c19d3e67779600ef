/*
 * Shows a repayment schedule, one row per PaymentPlanItem. Each row gives the date, principal,
 * interest, period and repayment state, each after a Chinese label. Rows are recycled through a
 * holder stored in the view's tag, so their views are looked up only on first inflation.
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
import com.evvato.tzg.models.PaymentPlanItem;
import com.evvato.tzg.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class PaymentRecordAdapter extends BaseAdapter {

    private LayoutInflater inflater;// 转化器
    private List<PaymentPlanItem> items;// 数据适配列表
    private Context context;

    public PaymentRecordAdapter(Context context, ArrayList<PaymentPlanItem> details,
                                int projectType) {
        super();
        // Keeps the given list itself rather than a copy.
        this.items = details;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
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

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PaymentViewHolder holder;
        if (convertView == null) {
            holder = new PaymentViewHolder();
            convertView = inflater.inflate(R.layout.invest_payment_record_item, null);
            holder.dateView = (TextView) convertView.findViewById(R.id.tvPaymentDate);
            holder.corpusView = (TextView) convertView.findViewById(R.id.tvPaymentCorpus);
            holder.interestView = (TextView) convertView.findViewById(R.id.tvInterst);
            holder.periodView = (TextView) convertView.findViewById(R.id.tvPeriod);
            holder.stateView = (TextView) convertView.findViewById(R.id.tvRepayState);
            convertView.setTag(holder);

        } else {
            holder = (PaymentViewHolder) convertView.getTag();
        }
        PaymentPlanItem paymentPlanItem = null;
        try {
            // A failed cast leaves the recycled row's old values in place.
            paymentPlanItem = (PaymentPlanItem) getItem(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (paymentPlanItem != null) {
            holder.dateView.setText("时间：" + paymentPlanItem.getRepayDate());
            // Commas are removed before formatCurrency, so "1,000.00" goes in as "1000.00". Its ￥
            // sign is then stripped and 元 is appended.
            holder.corpusView.setText("本金：" + CommonUtils.formatCurrency(paymentPlanItem.getRepayCorpus().replace(",", "")).replace("￥", "") + "元");
            holder.interestView.setText("利息：" + CommonUtils.formatCurrency(paymentPlanItem.getRepayInterest().replace(",", "")).replace("￥", "") + "元");
            // A period of "0" means the raising period and shows that label; otherwise the row
            // shows current over total, so 3 of 12 reads "3/12". getCurrentPeriod must not be null
            // here.
            if (paymentPlanItem.getCurrentPeriod().equals("0"))
                holder.periodView.setText("期次：" + context.getResources().getString(R.string.raising_period));
            else
                holder.periodView.setText("期次：" + paymentPlanItem.getCurrentPeriod() + "/" + paymentPlanItem.getTotalPeriod());
            // State 1 is not yet repaid and shows in blue, and state 2 is repaid and shows in
            // gray. Any other value leaves the state view as it was, which on a recycled row is
            // the previous item's text.
            if (paymentPlanItem.getState() == 1) {
                holder.stateView.setTextColor(context.getResources().getColor(R.color.blue4));
                holder.stateView.setText("未回款");
            } else if (paymentPlanItem.getState() == 2) {
                holder.stateView.setTextColor(context.getResources().getColor(R.color.gray29));
                holder.stateView.setText("已回款");
            }
        }
        return convertView;
    }

    /**
     * Caches the five text views of a schedule row.
     */
    private static class PaymentViewHolder {
        TextView dateView;
        TextView corpusView;
        TextView interestView;
        TextView periodView;
        TextView stateView;
    }

}
