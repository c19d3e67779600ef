/*
 * Lists interest-rate coupons under date headings, drawn from one mixed list. An entry that also
 * appears in dateHeaders is drawn as a heading row with red_list_title. Every other entry is cast
 * to CouponItem and drawn as a coupon card. Each call inflates a fresh row, so convertView is
 * ignored and the two layouts never mix through recycling.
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
import com.evvato.tzg.models.CouponItem;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class InterestCouponAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds both heading strings and CouponItem objects, in display order.
     */
    private List<Object> items = null;
    /**
     * An entry counts as a heading when it is found in this list.
     */
    private List<String> dateHeaders = null;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM/dd");

    public InterestCouponAdapter(Context context, List<Object> items, List<String> dateHeaders) {
        super();
        this.dateHeaders = dateHeaders;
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
        // The test uses equals against the heading list, not the entry's type.
        if (dateHeaders.contains(getItem(position))) {
            view = LayoutInflater.from(context).inflate(R.layout.red_list_title, null);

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
            view = LayoutInflater.from(context).inflate(R.layout.interest_rate_coupon_item, null);
            CouponItem couponItem = null;
            try {
                couponItem = (CouponItem) getItem(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            TextView tvCouponName = (TextView) view.findViewById(R.id.tvGetWay);
            TextView tvCouponNameStatic = (TextView) view.findViewById(R.id.tvGetWayString);
            TextView tvInterestRateValue = (TextView) view.findViewById(R.id.tvInterestRateValue);
            TextView tvMaxInterestRatePrincipal = (TextView) view.findViewById(R.id.tvMaxInterestRatePrincipal);
            TextView tvLongestInterestRateTime = (TextView) view.findViewById(R.id.tvLongestInterestRateTime);
            TextView tvValidityPeriod = (TextView) view.findViewById(R.id.tvValidityPeriod);
            TextView tvLeftDate = (TextView) view.findViewById(R.id.tvLeftDate);

            // Status 1 shows the rate in red with the get_way label; any other status uses green
            // and the use_way label.
            int status = couponItem.getStatus();
            tvCouponName.setText(couponItem.getActionTypeName());
            // A rate of 1.5 shows as "+1.5%".
            tvInterestRateValue.setText("+" + couponItem.getInterestRate() + "%");
            if (status == 1) {
                tvInterestRateValue.setTextColor(context.getResources().getColor(R.color.red1));
                tvCouponNameStatic.setText(context.getResources().getString(R.string.get_way));
            } else {
                tvInterestRateValue.setTextColor(context.getResources().getColor(R.color.green));
                tvCouponNameStatic.setText(context.getResources().getString(R.string.use_way));
            }
            try {
                // Commas are removed before parsing, so "10,000" parses as 10000.0. The number is
                // then formatted by MONEY_FORMAT and formatCurrency, the ￥ sign is stripped and 元
                // is appended. A value that does not parse leaves the field as inflated.
                String maxInterestPrincipal = CommonUtils.formatCurrency(AppConstants.MONEY_FORMAT.format(Double.parseDouble(couponItem.getMaxInterestAmount().replace(",", "")))).replace("￥", "") + "元";
                tvMaxInterestRatePrincipal.setText(maxInterestPrincipal);
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvLongestInterestRateTime.setText(couponItem.getMaxInterestDays() + "天");
            try {
                // Both dates are built with new Date from the item's values, read as milliseconds
                // since the epoch; a failure leaves that field as inflated.
                tvValidityPeriod.setText(dateFormat.format(new Date(couponItem.getExpiredTime())));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                tvLeftDate.setText(shortDateFormat.format(new Date(couponItem.getReceiveDate())));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return view;
    }

}
