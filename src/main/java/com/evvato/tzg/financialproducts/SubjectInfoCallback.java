/*
 * Applies a subject's investment status to SubjectDetailActivity's static views. On code 0 it
 * stores "subjectStatus" in buttonState and a comma-free "defaultInvestAmt" in
 * defaultInvestAmount. It then sets the invest button: status 10 swaps the bottom bar for the
 * waiting layout and calls scheduleRefresh, and otherwise the "status" flag picks an enabled or
 * grey button. Status 1 with the exact label text also prefills the amount input and shows the
 * profit calculator. Unlike its sibling callbacks, it never calls dismissLoading.
 */
package com.evvato.tzg.financialproducts;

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

/**
 * 标的投资状态及默认投资金额
 */
class SubjectInfoCallback extends RequestCallBack<String> {
    final SubjectDetailActivity activity;

    SubjectInfoCallback(SubjectDetailActivity subjectDetailActivity) {
        activity = subjectDetailActivity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        if (error.getExceptionCode() == 401) {
            activity.goToLogin();
        } else if ((msg != null) && (msg.contains("ConnectTimeoutException"))) {
            activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        try {
            JSONObject object = new JSONObject(responseInfo.result);
            if (object.has("code")) {
                if (object.getInt("code") == 0) {
                    JSONObject data = object.getJSONObject("data");
                    // Static fields written here keep their new values even if a later read, such
                    // as "status" or "msg", throws into the catch below.
                    SubjectDetailActivity.buttonState = data.getInt("subjectStatus");
                    boolean status = data.getBoolean("status");
                    String message = data.getString("msg");
                    if (data.has("defaultInvestAmt")) {
                        SubjectDetailActivity.defaultInvestAmount = data.getString("defaultInvestAmt");
                        if (SubjectDetailActivity.defaultInvestAmount != null) {
                            // A JSON null comes back from getString as the text "null" and is
                            // stored as "0". A value of "10,000" becomes "10000" after the comma
                            // strip.
                            if (SubjectDetailActivity.defaultInvestAmount.equals("null")) {
                                SubjectDetailActivity.defaultInvestAmount = "0";
                            }

                            SubjectDetailActivity.defaultInvestAmount = SubjectDetailActivity.defaultInvestAmount.replace(",", "");
                        }
                    }

                    SubjectDetailActivity.investButton.setVisibility(View.VISIBLE);
                    // Status 10 is tested before the flag, so for that status the button's enabled
                    // state and background stay as they were; only its text is set below.
                    if (SubjectDetailActivity.buttonState == 10) {
                        SubjectDetailActivity.investBottomLayout.setVisibility(View.GONE);
                        SubjectDetailActivity.waitStartLayout.setVisibility(View.VISIBLE);
                        if ((SubjectDetailActivity.subjectInfo != null) && (SubjectDetailActivity.subjectInfo.getRemind() == 1)) {
                            activity.warnButton.setBackgroundResource(R.drawable.already_add);
                            activity.warnButton.setEnabled(false);
                        }

                        activity.scheduleRefresh();
                    } else if (status) {
                        SubjectDetailActivity.investButton.setEnabled(true);
                        SubjectDetailActivity.investButton.setBackgroundDrawable(SubjectDetailActivity.appContext.getResources().getDrawable(R.drawable
                                .corners));
                    } else {
                        SubjectDetailActivity.investButton.setEnabled(false);
                        SubjectDetailActivity.investButton.setBackgroundDrawable(SubjectDetailActivity.appContext.getResources().getDrawable(R.drawable
                                .corners_gray));
                    }

                    SubjectDetailActivity.investButton.setText(message);
                    // The message must equal the literal label exactly, so any other server text
                    // for status 1 skips the prefill and the layout change.
                    if ((SubjectDetailActivity.buttonState == 1) && (message.equals("立即投资"))) {
                        try {
                            // "0" clears the input, "5000" shows MONEY_FORMAT of 5000.0, and an
                            // empty value also clears it. A non-numeric value throws, is logged,
                            // and leaves the input text untouched while the steps below still run.
                            if (!TextUtils.isEmpty(SubjectDetailActivity.defaultInvestAmount)) {
                                double amount = Double.parseDouble(SubjectDetailActivity.defaultInvestAmount);
                                if (amount == 0) {
                                    SubjectDetailActivity.investNumInput.setText("");
                                } else {
                                    SubjectDetailActivity.investNumInput.setText(AppConstants.MONEY_FORMAT.format(amount));
                                }
                            } else {
                                SubjectDetailActivity.investNumInput.setText("");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        SubjectDetailActivity.investNumInput.setVisibility(View.VISIBLE);
                        SubjectDetailActivity.calculatorProfitLayout.setVisibility(View.VISIBLE);
                        // The values -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                        // DensityUtil converts the 50dp top and 97dp bottom margins to pixels.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
                        params.setMargins(0, DensityUtil.dpToPx(50.0F), 0, DensityUtil.dpToPx(97.0F));
                        SubjectDetailActivity.scrollView.setLayoutParams(params);
                    }

                } else {
                    // getString throws if "msg" is missing, and that case only logs.
                    activity.showToast(object.getString("msg"));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
