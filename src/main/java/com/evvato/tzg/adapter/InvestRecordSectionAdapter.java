/*
 * Lists investment records under date headings, drawn from one mixed list. An entry also found in
 * headers, compared with equals, becomes a heading row, and the rest are cast to InvestRecord2 and
 * drawn as record rows. A record row shows the total rate plus any extra rate, the profit and
 * principal as currency in 元, the repayment date and the month/day of the investment. Each call
 * inflates a new row, so convertView is not reused.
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
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class InvestRecordSectionAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds heading strings and InvestRecord2 objects, in display order.
     */
    private List<Object> items = null;
    private List<String> headers = null;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM/dd");

    public InvestRecordSectionAdapter(Context context, List<Object> items, List<String> headers) {
        super();
        this.headers = headers;
        this.items = items;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (headers.contains(getItem(position))) {
            view = LayoutInflater.from(context).inflate(R.layout.invest_record_item_header, null);

            String dateTitle = null;
            try {
                dateTitle = (String) getItem(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            TextView textView = (TextView) view.findViewById(R.id.tvDate);
            if (dateTitle != null) {
                textView.setText(dateTitle);
            }
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.invest_record_item, null);
            InvestRecord2 investRecord2 = null;
            try {
                investRecord2 = (InvestRecord2) getItem(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            TextView tvVcName = (TextView) view.findViewById(R.id.tvVcName);
            TextView tvProjectName = (TextView) view.findViewById(R.id.tvProjectName);
            TextView tvRepaymentInterest = (TextView) view.findViewById(R.id.tvRepaymentInterest);
            TextView tvInvestmentPrincipal = (TextView) view.findViewById(R.id.tvInvestmentPrincipal);
            TextView tvRepaymentDate = (TextView) view.findViewById(R.id.tvRepaymentDate);
            TextView tvLeftDate = (TextView) view.findViewById(R.id.tvLeftDate);
            TextView tvInterest = (TextView) view.findViewById(R.id.tvInterest);
            if (investRecord2 != null) {
                tvVcName.setText(investRecord2.getName());
                tvProjectName.setText(investRecord2.getProjectName());
                String tempVipRate = "";
                // The extra rate is normalized through MONEY_FORMAT; if it is not a number, the
                // raw string is kept and checked below as is.
                try {
                    tempVipRate = AppConstants.MONEY_FORMAT.format(Double.parseDouble(investRecord2.getOtherRate()));
                } catch (Exception e) {
                    tempVipRate = investRecord2.getOtherRate();
                    e.printStackTrace();
                }
                // A null extra rate, or one that reads as 0, 0.0 or 0.00, shows only the total
                // rate. Any other value is appended after a "+" and followed by "%".
                if (tempVipRate != null && !tempVipRate.equals("0") && !tempVipRate.equals("0.0") && !tempVipRate.equals("0.00")) {
                    tvInterest.setText(investRecord2.getTotalInterestRate() + "+" + tempVipRate + "%");
                } else {
                    tvInterest.setText(investRecord2.getTotalInterestRate());
                }
                // The ￥ sign that formatCurrency produces is removed and 元 is appended, for both
                // profit and principal.
                tvRepaymentInterest.setText(CommonUtils.formatCurrency(investRecord2.getProfit()).replace("￥", "") + "元");
                tvInvestmentPrincipal.setText(CommonUtils.formatCurrency(investRecord2.getInvestAmount()).replace("￥", "") + "元");
                tvRepaymentDate.setText(investRecord2.getRepaymentDateStr());
                // The investment time is read as epoch milliseconds and shown as month/day.
                tvLeftDate.setText(shortDateFormat.format(new Date(investRecord2.getInvestTime())));
            }
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Declares two row layouts: headings and records.
        return 2;
    }
}
