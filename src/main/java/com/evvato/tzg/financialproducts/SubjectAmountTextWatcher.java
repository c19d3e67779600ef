/*
 * Recomputes the expected profit text each time the amount field of a SubjectDetailActivity
 * changes. The static subjectInfo type selects the formula: type 7 uses the activity's
 * calculateProfit, and other types scale the subject's income-per-ten-thousand figure. The result
 * is formatted without the currency sign and shown in the static calculatorProfitText.
 */
package com.evvato.tzg.financialproducts;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

class SubjectAmountTextWatcher implements TextWatcher{

	final SubjectDetailActivity activity;
	
	SubjectAmountTextWatcher(SubjectDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int before, int count) {
		
	}
		
	@Override
	public void afterTextChanged(Editable s) {
		//计算预期收益
		try {
			if(!TextUtils.isEmpty(s.toString())){
				double num = Double.parseDouble(s.toString());
				// For any type other than 7, when the investment income string is empty the old
				// profit text is left as it is.
				if(SubjectDetailActivity.subjectInfo.getType() != 7){
					if(!TextUtils.isEmpty(SubjectDetailActivity.subjectInfo.getInvestmentIncome())){
						double amount = Double.parseDouble(SubjectDetailActivity.subjectInfo.getInvestmentIncome().replace(",", ""));
						// The income figure is treated as income per 10000 invested: entering 5000
						// with an income of "1,200.00" gives 0.5 × 1200 = 600, which is shown
						// formatted and followed by the unit character.
						double profit = (num/10000)*amount;
						SubjectDetailActivity.calculatorProfitText.setText(CommonUtils.formatCurrency(AppConstants.MONEY_FORMAT.format(profit)).replace("￥", "")+"元");
					}
				}else{
					// calculateProfit is called twice, once to test for null and once to format; a
					// null result clears the text.
					if(activity.calculateProfit(num) == null){
						SubjectDetailActivity.calculatorProfitText.setText("");
					}else{
						SubjectDetailActivity.calculatorProfitText.setText(CommonUtils.formatCurrency(AppConstants.MONEY_FORMAT.format(activity.calculateProfit(num))).replace("￥", "")+"元");
					}
				}
				
			}else{
				SubjectDetailActivity.calculatorProfitText.setText("");
			}
		} catch (Exception e) {
			// Any parse failure, such as a lone decimal point, clears the profit text instead of
			// keeping a stale value.
			SubjectDetailActivity.calculatorProfitText.setText("");
			e.printStackTrace();
		}
	}
	
}
