/*
 * Applies a subject-status reply to SubjectDetailActivity's static invest controls after hiding
 * the loading state. On code 0 it stores "subjectStatus" in buttonState. Status 1 enables the
 * button and shows the fixed, non-editable experience amount with its expected profit, and
 * statuses 2 to 4 just enable the button. Status 10 swaps the bottom bar for the waiting layout
 * and calls scheduleRefresh, and any other status greys the button out. A non-zero code only makes
 * the button visible. Failures send a 401 to login and toast on a connect timeout.
 */
package com.evvato.tzg.financialproducts;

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
 * 立即投资：投资状态检测
 */
class SubjectStatusCallback2 extends RequestCallBack<String> {
    final SubjectDetailActivity activity;

    SubjectStatusCallback2(SubjectDetailActivity subjectDetailActivity) {
        activity = subjectDetailActivity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // dismissLoading() runs first on both paths.
        activity.dismissLoading();
        if (error.getExceptionCode() == 401) {
            activity.goToLogin();
        } else if ((msg != null) && (msg.contains("ConnectTimeoutException"))) {
            activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        // Loading is hidden before parsing, so a malformed reply still clears it.
        activity.dismissLoading();
        try {
            JSONObject object = new JSONObject(responseInfo.result);
            if (object.has("code")) {
                int code = object.getInt("code");
                // Visibility is set for every reply carrying a code, before the code is checked.
                SubjectDetailActivity.investButton.setVisibility(View.VISIBLE);

                if (code == 0) {
                    JSONObject data = object.getJSONObject("data");
                    // getInt throws if "subjectStatus" is missing, which skips every branch below.
                    SubjectDetailActivity.buttonState = data.getInt("subjectStatus");

                    // Unlike the status-1 branch in SubjectPollCallback, this one leaves
                    // investBottomLayout and waitStartLayout as they are.
                    if (SubjectDetailActivity.buttonState == 1) {
                        SubjectDetailActivity.investButton.setEnabled(true);
                        SubjectDetailActivity.investButton.setBackgroundDrawable(SubjectDetailActivity.appContext.getResources().getDrawable(R.drawable
                                .corners));
                        SubjectDetailActivity.investButton.setText(data.getString("msg"));

                        try {
                            // If sExperienceProduct is null or its amount is not numeric, the
                            // exception is logged. The input then keeps its old text while the
                            // rest of this branch runs.
                            SubjectDetailActivity.investNumInput.setText(activity.getResources().getString(R.string.experience_money) +
                                    AppConstants.MONEY_FORMAT.format(Double.parseDouble(AppConstants.sExperienceProduct.getExperienceMoney())));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        SubjectDetailActivity.investNumInput.setVisibility(View.VISIBLE);
                        SubjectDetailActivity.investNumInput.setEnabled(false);
                        SubjectDetailActivity.calculatorProfitLayout.setVisibility(View.VISIBLE);
                        // The profit text is experienceInterest passed through MONEY_FORMAT and
                        // formatCurrency, with "￥" removed and "元" added.
                        SubjectDetailActivity.calculatorProfitText.setText(
                                com.evvato.tzg.utils.CommonUtils.formatCurrency(AppConstants.MONEY_FORMAT.format(SubjectDetailActivity.experienceInterest)).replace
                                        ("￥", "")
                                        + "元");

                        // The layout is full width with wrapped height, plus 50dp top and 97dp
                        // bottom margins converted by DensityUtil.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
                        params.setMargins(0, DensityUtil.dpToPx(50.0F), 0, DensityUtil.dpToPx(97.0F));
                        SubjectDetailActivity.scrollView.setLayoutParams(params);
                    } else if ((SubjectDetailActivity.buttonState == 2) || (SubjectDetailActivity.buttonState == 3) || (SubjectDetailActivity.buttonState == 4)) {
                        SubjectDetailActivity.investButton.setEnabled(true);
                        SubjectDetailActivity.investButton.setBackgroundDrawable(SubjectDetailActivity.appContext.getResources().getDrawable(R.drawable
                                .corners));
                        SubjectDetailActivity.investButton.setText(data.getString("msg"));
                    } else if (SubjectDetailActivity.buttonState == 10) {
                        SubjectDetailActivity.investBottomLayout.setVisibility(View.GONE);
                        SubjectDetailActivity.waitStartLayout.setVisibility(View.VISIBLE);

                        // sExperienceProduct may be null here; the remind button is disabled only when
                        // its remind status is 1.
                        if ((com.evvato.tzg.utils.AppConstants.sExperienceProduct != null) && (com.evvato.tzg.utils.AppConstants.sExperienceProduct.getRemindStatus() == 1)) {
                            activity.warnButton.setBackgroundResource(R.drawable.already_add);
                            activity.warnButton.setEnabled(false);
                        }

                        // Only status 10 calls scheduleRefresh in this callback.
                        activity.scheduleRefresh();
                    } else {
                        SubjectDetailActivity.investButton.setEnabled(false);
                        SubjectDetailActivity.investButton.setBackgroundDrawable(SubjectDetailActivity.appContext.getResources().getDrawable(R.drawable
                                .corners_gray));
                        // getString throws if "msg" is missing. The button is then already
                        // disabled and grey but keeps its old text.
                        SubjectDetailActivity.investButton.setText(data.getString("msg"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
