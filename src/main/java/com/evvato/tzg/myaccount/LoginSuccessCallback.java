/*
 * Handles the account-info response after login and opens the page the login started from. On a
 * code of 0, UserInfoParser fills AppConstants.sCurrentAccount, the user type is saved, and
 * activity.sourceId picks the next screen. The choices are a product detail, the product list,
 * EventActivity, current-bao detail, RenrenZhuanHtmlActivity or MainActivity,
 * RewardRecordActivity, or InvestorActivity by default. Each branch starts its screen and then
 * finishes LoginActivity. Failures dismiss loading and either send a 401 to login or toast a
 * connect timeout.
 */
package com.evvato.tzg.myaccount;

import android.content.Intent;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.evvato.tzg.R;
import com.evvato.tzg.event.EventActivity;
import com.evvato.tzg.financialproducts.CurrentBaoDetailActivity;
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

class LoginSuccessCallback extends RequestCallBack<String> {

	final LoginActivity activity;

	LoginSuccessCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.dismissLoading();

		if (error.getExceptionCode() == 401) {
			activity.goToLogin();
		} else {
			if (msg != null && msg.contains("ConnectTimeoutException")) {
				activity.showCustomToast(activity.getResources().getString(
						R.string.net_ungelivable_tip));
			}
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> result) {
		activity.dismissLoading();
		try {
			JSONObject jsonObj = new JSONObject(result.result);
			if (jsonObj.has("code")) {
				if (jsonObj.getInt("code") == 0) {

					UserInfoParser.parseUserInfo(jsonObj, activity);
					// This must follow parseUserInfo, because getUserType reads the account that
					// the parser just filled.
					CommonUtils.putInt2("userType",
							AppConstants.sCurrentAccount.getUserType());

					// Open the page the login was started from
					if (activity.sourceId == 1) {
						// A targetId of 3 opens FixedBaoDetailActivity, and any other value opens
						// SubjectDetailActivity. Both receive targetId as bidType.
						if(activity.targetId == 3){
							Intent intent = new Intent(activity,
									FixedBaoDetailActivity.class);
							intent.putExtra("bidType", activity.targetId);
							activity.startActivity(intent);
						}else{
							Intent intent = new Intent(activity,
							SubjectDetailActivity.class);
							intent.putExtra("bidType", activity.targetId);
							activity.startActivity(intent);
						}
						activity.finish();
					} else if (activity.sourceId == 3) {
						Intent intent = new Intent(activity,
								FinancialPproductsActivity.class);
						activity.startActivity(intent);
						activity.finish();
					} else if (activity.sourceId == 10) {
						Intent intent = new Intent(activity, EventActivity.class);
						// sourceId 10 passes sLoginRedirectUrl as it is, with no decoding and no
						// token.
						intent.putExtra("url", AppConstants.sLoginRedirectUrl);
						activity.startActivity(intent);
						activity.finish();
					} else if (activity.sourceId == 11
							|| activity.sourceId == 14) {
						Intent intent = new Intent(activity,
								CurrentBaoDetailActivity.class);
						// Both 11 and 14 open the same screen with fromId 1.
						intent.putExtra("fromId", 1);
						activity.startActivity(intent);
						activity.finish();
					} else if (activity.sourceId == 12) {
						Intent intent = new Intent(activity, EventActivity.class);
						// The activity's redirectUrl is used when set; otherwise
						// AppConstants.sLoginRedirectUrl is used. Whichever is chosen is
						// URL-decoded in place, so the stored value itself is replaced.
						if (activity.redirectUrl != null) {
							try {
								// If decoding fails, the error is logged and the still-encoded URL
								// is used.
								activity.redirectUrl = URLDecoder.decode(
										activity.redirectUrl, "UTF-8");
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Append the login token and device id when logged in
							if (CommonUtils.getString2(
									"loginToken", "")
									.equals("")) {
								// The @app:loginbbs marker is removed in every case. With no
								// stored loginToken, the cleaned URL is passed without parameters.
								intent.putExtra("url", activity.redirectUrl
										.replace("@app:loginbbs", ""));
							} else {
								// The separator depends on whether a query already exists. With
								// token T and device D, page?a=1 becomes
								// page?a=1&loginToken=T&secId=D, and page becomes
								// page?loginToken=T&secId=D.
								if(activity.redirectUrl.contains("?")){
									intent.putExtra(
											"url",
											activity.redirectUrl.replace(
													"@app:loginbbs", "")
													+ "&loginToken="
													+ CommonUtils
															.getString2(
																	"loginToken",
																	"")+"&secId="+CommonUtils.getDeviceId2(activity));
								}else{
									intent.putExtra(
											"url",
											activity.redirectUrl.replace(
													"@app:loginbbs", "")
													+ "?loginToken="
													+ CommonUtils
															.getString2(
																	"loginToken",
																	"")+"&secId="+CommonUtils.getDeviceId2(activity));
								}

							}
						} else {
							try {
								AppConstants.sLoginRedirectUrl = URLDecoder.decode(
										AppConstants.sLoginRedirectUrl, "UTF-8");
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (CommonUtils.getString2(
									"loginToken", "")
									.equals("")) {
								intent.putExtra("url", AppConstants.sLoginRedirectUrl
										.replace("@app:loginbbs", ""));
							} else {
								// This is the same separator choice for the fallback URL.
								if(AppConstants.sLoginRedirectUrl.contains("?")){
									intent.putExtra(
											"url",
											AppConstants.sLoginRedirectUrl.replace(
													"@app:loginbbs", "")
													+ "&loginToken="
													+ CommonUtils
															.getString2(
																	"loginToken",
																	"")+"&secId="+CommonUtils.getDeviceId2(activity));
								}else{
									intent.putExtra(
											"url",
											AppConstants.sLoginRedirectUrl.replace(
													"@app:loginbbs", "")
													+ "?loginToken="
													+ CommonUtils
															.getString2(
																	"loginToken",
																	"")+"&secId="+CommonUtils.getDeviceId2(activity));
								}
							}
						}
						activity.startActivity(intent);
						activity.finish();
					} else if (activity.sourceId == 13) {
						Intent intent;
						if (activity.redirectUrl != null) {
							// This decode has no try of its own. A failure jumps to the outer
							// catch, which means no screen is opened.
							activity.redirectUrl = URLDecoder.decode(
									activity.redirectUrl, "utf-8");
							// Only the part between the first and second question marks is used.
							// For a?toURL=b, str is toURL=b. The url becomes
							// b?&source=app&key=T&loginToken=T, which is then passed through
							// appendAccountToken.
							String[] params = activity.redirectUrl.split("\\?");
							String str = params.length > 1 ? params[1] : "";
							if (params.length >= 2
									&& str.contains("toURL")) {
								String url = str.replace("toURL=", "");
								url = url
										+ "?&source=app&key="
										+ CommonUtils.getString2(
												"loginToken",
												"")
										+ "&loginToken="
										+ CommonUtils.getString2(
												"loginToken", "");
								intent = new Intent(activity, RenrenZhuanHtmlActivity.class);
								intent.putExtra("url", CommonUtils.appendAccountToken(url));
							} else {
								// Without a toURL parameter, the user lands on MainActivity.
								intent = new Intent(activity, MainActivity.class);
							}
						}else{
							intent = new Intent(activity, MainActivity.class);
						}
						activity.startActivity(intent);
						activity.finish();
					} else if (activity.sourceId == 15 || activity.sourceId == 16 || activity.sourceId == 17) {
						Intent intent = new Intent(activity, RenrenZhuanHtmlActivity.class);
						// sourceId goes through as fromId, so the opened page receives 15, 16 or
						// 17.
						intent.putExtra("fromId", activity.sourceId);
						activity.startActivity(intent);
						activity.finish();
					} else if (activity.sourceId == 18) {
						Intent intent = new Intent(activity, RewardRecordActivity.class);
						activity.startActivity(intent);
						activity.finish();
					} else {
						Intent intent = new Intent(activity,
								InvestorActivity.class);
						// fromId 1 is added only when isSkipGesture is false or unset.
						if(!CommonUtils.getBoolean("isSkipGesture", false)){
							intent.putExtra("fromId", 1);
						}
						activity.startActivity(intent);
						activity.finish();
					}
				} else {
					// For a non-zero code, the loading indicator is dismissed and the server's msg
					// is toasted.
					activity.dismissLoading();
					activity.showToast(jsonObj.getString("msg"));
				}
			}
		} catch (Exception e) {
			activity.dismissLoading();
			e.printStackTrace();
		}
	}

}
