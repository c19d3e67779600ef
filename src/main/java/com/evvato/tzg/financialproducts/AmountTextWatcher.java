/*
 * Recomputes a profit estimate each time the amount field changes. afterTextChanged parses the
 * entered text, combines it with the investment income held by the owning FixedBaoDetailActivity,
 * and writes the formatted result into that activity's static calculatorProfitView. The other two
 * callbacks do nothing.
 */
package com.evvato.tzg.financialproducts;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

class AmountTextWatcher implements TextWatcher {

    final FixedBaoDetailActivity activity;

    AmountTextWatcher(FixedBaoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            if (!TextUtils.isEmpty(s.toString())) {
                double temp = Double.parseDouble(s.toString());
                if (!TextUtils.isEmpty(activity.fixedBaoInfo.getInvestmentIncome())) {
                    // Example: amount "20000" with income "1,234.5" gives 20000 / 10000 * 1234.5 =
                    // 2469.0. The commas are removed first so that parseDouble accepts the income.
                    double total = temp
                            / 10000.0
                            * Double.parseDouble(activity.fixedBaoInfo.getInvestmentIncome().replace(",",
                            ""));
                    // One character is stripped from the formatted currency string and another is
                    // appended before the text is shown.
                    FixedBaoDetailActivity.calculatorProfitView.setText(CommonUtils.formatCurrency(
                            AppConstants.MONEY_FORMAT.format(total)).replace(
                            "\uffe5", "")
                            + "\u5143");
                }
            } else {
                // Clearing the field also clears the estimate.
                FixedBaoDetailActivity.calculatorProfitView.setText("");
            }
        } catch (Exception e) {
            // Text that parseDouble cannot read throws here. The view then keeps its previous
            // text.
            e.printStackTrace();
        }
    }

}
