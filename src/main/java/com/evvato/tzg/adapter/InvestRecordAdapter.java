/*
 * Shows one row per InvestRecord2 with its name, project name, total interest rate, invested
 * amount and repayment date. Each value is copied to its text view as the record supplies it, with
 * no formatting. Rows are recycled through a holder kept in the view's tag, so the five views are
 * looked up only when a row is first inflated.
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
import com.evvato.tzg.models.InvestRecord2;

import java.util.ArrayList;
import java.util.List;

public class InvestRecordAdapter extends BaseAdapter {

    private LayoutInflater inflater;// 转化器
    private List<InvestRecord2> items = null;

    public InvestRecordAdapter(Context context, ArrayList<InvestRecord2> details) {
        super();
        // Keeps the caller's list itself, so changes to it show after notifyDataSetChanged.
        this.items = details;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        InvestViewHolder holder;
        if (convertView == null) {
            holder = new InvestViewHolder();
            convertView = inflater.inflate(R.layout.invest_record_item, null);
            holder.vcNameView = (TextView) convertView.findViewById(R.id.tvVcName);
            holder.projectView = (TextView) convertView.findViewById(R.id.tvProjectName);
            holder.rateView = (TextView) convertView.findViewById(R.id.tvTotalInterestRate);
            holder.amountView = (TextView) convertView.findViewById(R.id.tvInvestmentAmount);
            holder.repaymentView = (TextView) convertView.findViewById(R.id.tvRepaymentDate);
            convertView.setTag(holder);
        } else {
            holder = (InvestViewHolder) convertView.getTag();
        }
        InvestRecord2 investRecord = null;
        try {
            // If the cast fails, the row keeps the values a recycled view last held.
            investRecord = (InvestRecord2) this.getItem(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (investRecord != null) {
            holder.vcNameView.setText(investRecord.getName());
            holder.projectView.setText(investRecord.getProjectName());
            // The rate is shown exactly as given; no % or number formatting is added here.
            holder.rateView.setText(investRecord.getTotalInterestRate());
            holder.amountView.setText(investRecord.getInvestAmount());
            holder.repaymentView.setText(investRecord.getRepaymentDateStr());
        }
        return convertView;
    }

    /**
     * Caches a row's five text views so getView can refill a recycled row without findViewById.
     */
    private static class InvestViewHolder {
        TextView vcNameView;
        TextView projectView;
        TextView rateView;
        TextView amountView;
        TextView repaymentView;
    }

}
