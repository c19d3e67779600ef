/*
 * Handles a login reply from RegistrationActivity by passing the user info to UserInfoParser, then
 * opening the screen chosen by the activity's fromId and finishing the activity. Failures hide the
 * loading indicator, send HTTP 401 to login and show a network tip on connect timeouts. For fromId
 * 12 and 13 it builds a web URL from activity.url or AppConstants.sLoginRedirectUrl and adds the
 * stored loginToken. Any nonzero code shows the server msg.
 */
package com.evvato.tzg.myaccount;

import android.content.Intent;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.event.EventActivity;
import com.evvato.tzg.financialproducts.FinancialPproductsActivity;
import com.evvato.tzg.financialproducts.FixedBaoDetailActivity;
import com.evvato.tzg.financialproducts.SubjectDetailActivity;
import com.evvato.tzg.find.RenrenZhuanHtmlActivity;
import com.evvato.tzg.home.MainActivity;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.UserInfoParser;

import java.net.URLDecoder;

import org.json.JSONObject;

class LoginRedirectCallback extends RequestCallBack<String> {
	final RegistrationActivity activity;

	LoginRedirectCallback(RegistrationActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException exception, String msg) {
		activity.dismissLoading();
		if (exception.getExceptionCode() == 401) {
			activity.goToLogin();
		} else if (msg != null && msg.contains("ConnectTimeoutException")) {
			activity.showCustomToast(activity.getResources().getString(
					R.string.net_ungelivable_tip));
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		activity.dismissLoading();
		try {

			JSONObject json = new JSONObject(responseInfo.result);
			if (json.has("code")) {
				if (json.getInt("code") == 0) {
					// parseUserInfo runs first, before any screen is started.
					UserInfoParser.parseUserInfo(json, activity);
					// fromId 1 opens a bid detail screen, passing targetId as bidType:
					// FixedBaoDetailActivity when targetId is 3, and SubjectDetailActivity
					// otherwise.
					if (activity.fromId == 1) {
						if (activity.targetId == 3) {
							Intent intent = new Intent(activity,
									FixedBaoDetailActivity.class);
							intent.putExtra("bidType", activity.targetId);
							activity.startActivity(intent);
						} else {
							Intent intent = new Intent(activity,
									SubjectDetailActivity.class);
							intent.putExtra("bidType", activity.targetId);
							activity.startActivity(intent);
						}
					} else if (activity.fromId == 3) {

						Intent intent = new Intent(activity,
								FinancialPproductsActivity.class);
						activity.startActivity(intent);
					} else if (activity.fromId == 10) {
						// fromId 10 opens EventActivity on the shared redirect URL as it stands,
						// without decoding it or adding tokens.
						Intent intent = new Intent(activity,
								EventActivity.class);
						intent.putExtra("url", AppConstants.sLoginRedirectUrl);
						activity.startActivity(intent);
					} else if (activity.fromId == 12) {
						Intent intent = new Intent(activity,
								EventActivity.class);

						// strip the app marker and append the login credentials
						if (activity.url != null) {
							try {
								activity.url = URLDecoder.decode(activity.url,
										"UTF-8");
							} catch (Exception e) {
								e.printStackTrace();
							}

							// A URL that already has a query gets the parameters joined with "&",
							// and any other URL gets them joined with "?". For example,
							// "a?x=1@app:loginbbs" becomes "a?x=1&loginToken=T&secId=D", where T
							// is the stored loginToken and D is the result of getDeviceId2.
							if (activity.url.contains("?")) {
								intent.putExtra(
										"url",
										activity.url.replace("@app:loginbbs", "")
												+ "&loginToken="
												+ CommonUtils.getString2("loginToken", "") + "&secId="
												+ CommonUtils.getDeviceId2(activity));
							} else {
								intent.putExtra(
										"url",
										activity.url.replace("@app:loginbbs", "") + "?loginToken="
												+ CommonUtils.getString2("loginToken", "")
												+ "&secId="
												+ CommonUtils.getDeviceId2(activity));
							}
						} else {
							try {
								// The decoded value is written back into
								// AppConstants.sLoginRedirectUrl, so later readers of that field
								// see the decoded form.
								AppConstants.sLoginRedirectUrl = URLDecoder.decode(AppConstants.sLoginRedirectUrl, "UTF-8");
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (AppConstants.sLoginRedirectUrl.contains("?")) {
								intent.putExtra("url",
										AppConstants.sLoginRedirectUrl.replace("@app:loginbbs", "")
												+ "&loginToken="
												+ CommonUtils.getString2("loginToken", "")
												+ "&secId="
												+ CommonUtils.getDeviceId2(activity));
							} else {
								intent.putExtra("url",
										AppConstants.sLoginRedirectUrl.replace("@app:loginbbs", "")
												+ "?loginToken="
												+ CommonUtils.getString2("loginToken", "")
												+ "&secId="
												+ CommonUtils.getDeviceId2(activity));
							}
						}

						activity.startActivity(intent);

					} else if (activity.fromId == 13) {
						Intent intent;
						if (activity.url != null) {
							// Unlike the fromId 12 branch, a decode error here is not caught
							// locally; it reaches the outer catch, which hides the loading
							// indicator and opens no screen.
							activity.url = URLDecoder.decode(activity.url, "utf-8");
							// dest is the text between the first "?" and any second "?", and it is
							// empty when there is no "?". For example, "h?toURL=p" gives
							// "toURL=p", then "p", then "p?&source=app&key=T&loginToken=T".
							String dest = activity.url.contains("?") ? activity.url.split("\\?", -1)[1] : "";
							if (dest.contains("toURL")) {
								dest = dest.replace("toURL=", "");
								dest = dest + "?&source=app&key="
										+ CommonUtils.getString2("loginToken", "")
										+ "&loginToken="
										+ CommonUtils.getString2("loginToken", "");
								intent = new Intent(activity,
										RenrenZhuanHtmlActivity.class);
								intent.putExtra("url",
										CommonUtils.appendAccountToken(dest));
								
							} else {
								intent = new Intent(activity, MainActivity.class);
							}
						} else {
							intent = new Intent(activity, MainActivity.class);
						}
						activity.startActivity(intent);
					} else if (activity.fromId == 15 || activity.fromId == 16) {
						// fromId 15 and 16 pass fromId on to RenrenZhuanHtmlActivity.
						Intent intent = new Intent(activity,
								RenrenZhuanHtmlActivity.class);
						intent.putExtra("fromId", activity.fromId);
						activity.startActivity(intent);
						activity.finish();
					} else {
						// Any other fromId opens InvestorActivity.
						activity.startActivity(new Intent(activity,
								InvestorActivity.class));
					}
					// Once the code is 0, the activity finishes after every fromId branch.
					activity.finish();
				} else {
					activity.dismissLoading();
					activity.showToast(json.getString("msg"));
				}
			}
		} catch (Exception e) {
			activity.dismissLoading();
			e.printStackTrace();
		}

	}

}
