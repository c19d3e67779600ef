/*
 * Polls the experience subject's status and updates only SubjectDetailActivity's static views,
 * since it holds no activity reference. Each code-0 reply stores "subjectStatus" in buttonState
 * and bumps the shared pendingState counter. Status 10 posts a PollRetryRunnable that re-runs the
 * check five seconds later. Other statuses set the invest button, and status 1 also shows the
 * fixed experience amount and the expected profit. The chain stops once the counter passes 3, on a
 * failed request or non-zero code, or when the status leaves 10.
 */
package com.evvato.tzg.financialproducts;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.DensityUtil;

import org.json.JSONObject;

final class SubjectPollCallback extends RequestCallBack<String> {
    SubjectPollCallback() {
    }

    @Override
    public void onFailure(HttpException error, String msg) {
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        try {
            JSONObject object = new JSONObject(responseInfo.result);
            if (object.has("code")) {
                int code = object.getInt("code");
                // The button is made visible for any reply with a code, even a non-zero one that
                // changes nothing else.
                SubjectDetailActivity.investButton.setVisibility(View.VISIBLE);
                if (code == 0) {
                    JSONObject data = object.getJSONObject("data");
                    SubjectDetailActivity.buttonState = data.getInt("subjectStatus");
                    // The counter rises on every code-0 reply and is not reset here. Starting from
                    // 0, three status-10 replies post retries at values 1, 2 and 3, and the fourth
                    // reply does not.
                    ++SubjectDetailActivity.pendingState;

                    if (SubjectDetailActivity.buttonState == 10) {
                        // 最多重试三次，每次间隔五秒
                        if (SubjectDetailActivity.pendingState <= 3) {
                            // new Handler() attaches to the calling thread's Looper, so the retry
                            // runs on that thread after 5000 ms.
                            new Handler().postDelayed(new PollRetryRunnable(this), 5000);
                        }

                    } else {
                        if (SubjectDetailActivity.buttonState == 1) {
                            SubjectDetailActivity.investButton.setEnabled(true);
                            SubjectDetailActivity.investButton.setBackgroundDrawable(SubjectDetailActivity.appContext.getResources().getDrawable(R.drawable
                                    .corners));
                            SubjectDetailActivity.investButton.setText(data.getString("msg"));

                            try {
                                // A null sExperienceProduct or a non-numeric amount throws here
                                // and is logged. The input keeps its old text, but the rest of the
                                // status-1 setup still runs.
                                SubjectDetailActivity.investNumInput.setText(SubjectDetailActivity.appContext.getResources().getString(R.string
                                        .experience_money) + AppConstants.MONEY_FORMAT.format(Double.parseDouble(AppConstants.sExperienceProduct.getExperienceMoney())));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            SubjectDetailActivity.investBottomLayout.setVisibility(View.VISIBLE);
                            SubjectDetailActivity.waitStartLayout.setVisibility(View.GONE);
                            SubjectDetailActivity.investNumInput.setVisibility(View.VISIBLE);
                            // The input stays visible but disabled, so the shown amount cannot be
                            // edited.
                            SubjectDetailActivity.investNumInput.setEnabled(false);
                            SubjectDetailActivity.calculatorProfitLayout.setVisibility(View.VISIBLE);
                            // experienceInterest is formatted by MONEY_FORMAT, passed through
                            // formatCurrency, stripped of "￥" and suffixed with "元".
                            SubjectDetailActivity.calculatorProfitText.setText(
                                    com.evvato.tzg.utils.CommonUtils.formatCurrency(AppConstants.MONEY_FORMAT.format(SubjectDetailActivity
                                            .experienceInterest)).replace("￥", "") + "元");

                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
                            params.setMargins(0, DensityUtil.dpToPx(50.0F), 0, DensityUtil.dpToPx(97.0F));
                            SubjectDetailActivity.scrollView.setLayoutParams(params);
                        } else {
                            if ((SubjectDetailActivity.buttonState == 2) || (SubjectDetailActivity.buttonState == 3) || (SubjectDetailActivity.buttonState
                                    == 4)) {
                                SubjectDetailActivity.investButton.setEnabled(true);
                                SubjectDetailActivity.investButton.setBackgroundDrawable(SubjectDetailActivity.appContext.getResources().getDrawable(R
                                        .drawable.corners));
                                SubjectDetailActivity.investButton.setText(data.getString("msg"));
                            } else {
                                if (SubjectDetailActivity.buttonState == 10) {
                                    SubjectDetailActivity.investButton.setEnabled(false);
                                    SubjectDetailActivity.investButton.setBackgroundDrawable(SubjectDetailActivity.appContext.getResources().getDrawable
                                            (R.drawable.corners));
                                    SubjectDetailActivity.investButton.setText(data.getString("msg"));
                                } else {
                                    // Any status outside 1, 2, 3, 4 and 10 leaves the button
                                    // disabled with the grey background.
                                    SubjectDetailActivity.investButton.setEnabled(false);
                                    SubjectDetailActivity.investButton.setBackgroundDrawable(SubjectDetailActivity.appContext.getResources().getDrawable
                                            (R.drawable.corners_gray));
                                    SubjectDetailActivity.investButton.setText(data.getString("msg"));
                                }
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            // A missing "data", "subjectStatus" or "msg" ends up here. If that happens before the
            // post, no retry is scheduled.
            e.printStackTrace();
        }
    }
}
