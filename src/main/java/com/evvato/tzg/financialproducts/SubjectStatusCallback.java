/*
 * Applies the subject-status reply to the static views and fields of SubjectDetailActivity. A
 * status of 10 makes it poll again through SubjectStatusRetryTask every five seconds, with
 * pendingState as the limit. Other states set the invest button's enabled state, background and
 * label. State 1 reveals the invest area, and when the label also matches a fixed string it
 * prefills the amount and adjusts the scroll view margins.
 */
package com.evvato.tzg.financialproducts;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.DensityUtil;

import org.json.JSONObject;

final class SubjectStatusCallback extends RequestCallBack<String>{

	/**
	 * A failed request changes nothing and schedules no retry, so polling stops on any failure.
	 */
	@Override
	public void onFailure(HttpException cexception, String arg1) {

	}

	@Override
	public void onSuccess(ResponseInfo<String> result) {
		try {
			JSONObject jsonObject = new JSONObject(result.result);
			if(jsonObject.has("code")){
				if(jsonObject.getInt("code") == 0){
					JSONObject jsonObject2 = jsonObject.getJSONObject("data");
					// buttonState is static and shared, so later code in the activity reads the
					// latest status from here.
					SubjectDetailActivity.buttonState = jsonObject2.getInt("subjectStatus");
					boolean status = jsonObject2.getBoolean("status");
					String newText = jsonObject2.getString("msg");
					if(jsonObject2.has("defaultInvestAmt")){
						SubjectDetailActivity.defaultInvestAmount = jsonObject2.getString("defaultInvestAmt");
						if(SubjectDetailActivity.defaultInvestAmount != null){
							// The literal text "null" becomes "0", which later leaves the amount
							// field empty.
							if(SubjectDetailActivity.defaultInvestAmount.equals("null")){
								SubjectDetailActivity.defaultInvestAmount = "0";
							}
							// Commas are removed so the value parses, for example "1,000.00"
							// becomes "1000.00".
							SubjectDetailActivity.defaultInvestAmount = SubjectDetailActivity.defaultInvestAmount.replace(",", "");
						}
					}
					// Counts successful replies; only replies with code 0 reach this increment.
					SubjectDetailActivity.pendingState++;
					if(SubjectDetailActivity.buttonState == 10){
						// Retries while the count is at most 3: starting from 0, the first three
						// status-10 replies schedule a retry after 5000 ms and the fourth stops
						// polling, leaving the button as it was.
						if(SubjectDetailActivity.pendingState <= 3){
							new Handler().postDelayed(new SubjectStatusRetryTask(this), 5000);
						}
					}else{
						// The server's status flag alone decides whether the button is enabled,
						// and the background drawable follows it.
						if(status){
							SubjectDetailActivity.investButton.setEnabled(true);
							SubjectDetailActivity.investButton.setBackgroundDrawable(SubjectDetailActivity.appContext.getResources().getDrawable(R.drawable.corners));
						}else{
							SubjectDetailActivity.investButton.setEnabled(false);
							SubjectDetailActivity.investButton.setBackgroundDrawable(SubjectDetailActivity.appContext.getResources().getDrawable(R.drawable.corners_gray));
						}
						SubjectDetailActivity.investButton.setText(newText);
						// State 1 swaps the waiting layout for the invest layout, whatever the
						// label text is.
						if(SubjectDetailActivity.buttonState == 1){
							SubjectDetailActivity.investBottomLayout.setVisibility(View.VISIBLE);
							SubjectDetailActivity.waitStartLayout.setVisibility(View.GONE);
						}
						// Prefilling needs both state 1 and an exact match of the label with the
						// fixed string.
						if(SubjectDetailActivity.buttonState == 1 && newText.equals("立即投资")){
							//设置默认投资金额
							try {
								if(!TextUtils.isEmpty(SubjectDetailActivity.defaultInvestAmount)){
									double num = Double.parseDouble(SubjectDetailActivity.defaultInvestAmount);
									// A default amount of zero leaves the input empty instead of
									// showing a zero amount; a parse failure is printed and the
									// input is still made visible below.
									if(num == 0){
										SubjectDetailActivity.investNumInput.setText("");
									}else{
										SubjectDetailActivity.investNumInput.setText(AppConstants.MONEY_FORMAT.format(num));
									}
								}else{
									SubjectDetailActivity.investNumInput.setText("");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							SubjectDetailActivity.investNumInput.setVisibility(View.VISIBLE);
							SubjectDetailActivity.calculatorProfitLayout.setVisibility(View.VISIBLE);
							RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					        // Margins of 50 dp above and 97 dp below keep the scroll content clear
					        // of the bars above and below it.
					        rl1.setMargins(0, DensityUtil.dpToPx(50.0F), 0, DensityUtil.dpToPx(97.0F));
					        SubjectDetailActivity.scrollView.setLayoutParams(rl1);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
