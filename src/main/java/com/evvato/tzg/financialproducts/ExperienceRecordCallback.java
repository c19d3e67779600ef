/*
 * Reads an experience-subject record for SubjectDetailActivity and fills that activity with it. A
 * code-0 reply with non-null data sets the experience description. When "subjectrecord" is
 * present, that record goes to parseSubjectDetail and fillExperienceInfo before
 * checkExperienceSubject takes over from the loading state. Every other reply just hides loading.
 * Failures hide loading, send a 401 to login and toast on a connect timeout.
 */
package com.evvato.tzg.financialproducts;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;

import org.json.JSONObject;

/**
 * 获取体验标信息
 */
class ExperienceRecordCallback extends RequestCallBack<String> {
    final SubjectDetailActivity activity;

    ExperienceRecordCallback(SubjectDetailActivity subjectDetailActivity) {
        activity = subjectDetailActivity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // dismissLoading() runs before the failure is classified.
        activity.dismissLoading();
        if (error.getExceptionCode() == 401) {
            activity.goToLogin();
        } else if ((msg != null) && (msg.contains("ConnectTimeoutException"))) {
            activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        // Every outcome ends in dismissLoading() except a present subjectrecord, which ends in
        // checkExperienceSubject().
        try {
            JSONObject object = new JSONObject(responseInfo.result);
            if (object.has("code")) {
                if (object.getInt("code") == 0) {
                    if (object.has("data")) {
                        // A JSON null for "data" converts to the text "null", so this test catches
                        // it before getJSONObject would throw.
                        if (object.get("data").toString().equals("null")) {
                            activity.dismissLoading();
                        } else {
                            JSONObject data = object.getJSONObject("data");
                            // isNull is true for both a missing key and a JSON null, so in either
                            // case the description keeps its old value.
                            if (!data.isNull("experiencedesc")) {
                                activity.experienceSubject.setDescription(data.getString("experiencedesc"));
                            }

                            if (!data.isNull("subjectrecord")) {
                                JSONObject record = null;
                                // If subjectrecord is not an object, record stays null and nothing
                                // is parsed, yet checkExperienceSubject() still runs.
                                try {
                                    record = data.getJSONObject("subjectrecord");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (record != null) {
                                    activity.parseSubjectDetail(record);
                                    activity.fillExperienceInfo();
                                }

                                activity.checkExperienceSubject();
                            } else {
                                activity.dismissLoading();
                            }
                        }

                        // Returning here skips the dismissLoading() below.
                        return;
                    }

                    activity.dismissLoading();
                } else {
                    // A non-zero code only hides loading; no message reaches the user.
                    activity.dismissLoading();
                }

                return;
            }

            // Reached when the reply has no "code" key at all.
            activity.dismissLoading();
        } catch (Exception e) {
            activity.dismissLoading();
            e.printStackTrace();
        }
    }
}
