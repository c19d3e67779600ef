/*
 * Builds the product home list for FinancialPproductsActivity from one response. A
 * CurrentBaoProject goes into activity.items first. Then, for each non-empty section of data, a
 * string section marker is added, followed by a parseProducts call, and the tab names go into
 * activity.tabNames. Sections are handled in a fixed order: fixedbao, experience, activity, hot,
 * waiting, repay, repaying, experienceRepaying. Loading and refresh indicators close on every
 * response, and updateAdapter runs on every path except a response missing code.
 */
package com.evvato.tzg.financialproducts;

import com.evvato.tzg.R;
import com.evvato.tzg.models.CurrentBaoProject;

import org.json.JSONArray;
import org.json.JSONObject;

class FinancialProductsCallback extends
		com.lidroid.xutils.http.callback.RequestCallBack<String> {

	final FinancialPproductsActivity activity;

	FinancialProductsCallback(FinancialPproductsActivity activity) {
		this.activity = activity;
	}

	/**
	 * updateAdapter, dismissLoading and finishRefreshDelayed run before the error is examined. A
	 * 401 leads to login, and only a ConnectTimeoutException message shows a toast.
	 */
	@Override
	public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
		// The adapter is refreshed even on failure, showing whatever items already holds.
		activity.updateAdapter();
		activity.dismissLoading();
		activity.finishRefreshDelayed(activity.productList);
		if (error.getExceptionCode() == 401) {
			activity.goToLogin();
		} else {
			if (msg == null || !msg.contains("ConnectTimeoutException"))
				return;
			activity.showCustomToast(activity.getResources().getString(
					R.string.net_ungelivable_tip));
		}
	}

	@Override
	public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
		activity.dismissLoading();
		activity.finishRefreshDelayed(activity.productList);
		try {
			JSONObject json = new JSONObject(response.result);
			if (!json.has("code"))
				return;
			int code = json.getInt("code");

			if (0 == code) {
				if (!json.has("data")) {
					activity.updateAdapter();
				} else {
					// A JSON null data prints as "null". The adapter is then updated with no new
					// entries.
					if (json.get("data").toString().equals("null")) {
						activity.updateAdapter();
					} else {
						JSONObject dataMap = json.getJSONObject("data");

						JSONArray array = null;
						activity.category = dataMap
								.optString("repayTotalRevenue");
						// The current-product entry uses two top-level fields of data and is added
						// ahead of every section marker in this response.
						CurrentBaoProject currentBao = new CurrentBaoProject();
						currentBao.setInterestRate(dataMap
								.optString("currentbaoIntetrestRate"));
						currentBao.setMinAmount(dataMap.optString("currentbaoMinAmount"));
						activity.items.add(currentBao);

						if (!dataMap.isNull("fixedbao")) {
							try {
								array = dataMap.getJSONArray("fixedbao");
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (null != array && array.length() != 0) {
								// fixedbao adds its tab name and marker only when they are not
								// already present.
								if (!activity.tabNames.contains("fixedbao")) {
									activity.tabNames.add("fixedbao");
								}
								if (!activity.items.contains("fixedbao")) {
									activity.items.add("fixedbao");
								}
								// parseProducts gets mode 3 for fixedbao, mode 1 for experience
								// and experienceRepaying, and mode 2 for every other section.
								activity.parseProducts(array, 3);
							}

						}

						if (!dataMap.isNull("experience")) {
							try {
								array = dataMap.getJSONArray("experience");
							} catch (Exception e) {
								e.printStackTrace();
								// array is reset on failure so that a previous section's array is
								// not parsed again under this key.
								array = null;
							}
							if (null != array && array.length() != 0) {
								// experience, activity and hot share the one "investing" tab and
								// marker. The contains checks add it once, however many of the
								// three are non-empty.
								if (!activity.tabNames.contains("investing")) {
									activity.tabNames.add("investing");
								}
								if (!activity.items.contains("investing")) {
									activity.items.add("investing");
								}
								activity.parseProducts(array, 1);
							}
						}
						if (!dataMap.isNull("activity")) {
							try {
								array = dataMap.getJSONArray("activity");
							} catch (Exception e) {
								e.printStackTrace();
								array = null;
							}
							if (null != array && array.length() != 0) {
								if (!activity.tabNames.contains("investing")) {
									activity.tabNames.add("investing");
								}
								if (!activity.items.contains("investing")) {
									activity.items.add("investing");
								}
								activity.parseProducts(array, 2);
							}
						}
						if (!dataMap.isNull("hot")) {
							try {
								array = dataMap.getJSONArray("hot");
							} catch (Exception e) {
								e.printStackTrace();
								array = null;
							}
							if (null != array && array.length() != 0) {
								if (!activity.tabNames.contains("investing")) {
									activity.tabNames.add("investing");
								}
								if (!activity.items.contains("investing")) {
									activity.items.add("investing");
								}
								activity.parseProducts(array, 2);
							}
						}
						if (!dataMap.isNull("waiting")) {
							try {
								array = dataMap.getJSONArray("waiting");
							} catch (Exception e) {
								e.printStackTrace();
								array = null;
							}
							// reloadFlag becomes 2 whenever waiting is present and not null, even
							// when its array is empty or unreadable.
							activity.reloadFlag = 2;
							if (null != array && array.length() != 0) {
								// waiting, repay and repaying add their name each time they are
								// non-empty, with no contains check.
								activity.tabNames.add("waiting");
								activity.items.add("waiting");
								activity.parseProducts(array, 2);
							}
						}
						if (!dataMap.isNull("repay")) {
							try {
								array = dataMap.getJSONArray("repay");
							} catch (Exception e) {
								e.printStackTrace();
								array = null;
							}
							if (null != array && array.length() != 0) {
								activity.tabNames.add("repay");
								activity.items.add("repay");
								activity.parseProducts(array, 2);
							}
						}
						if (!dataMap.isNull("repaying")) {
							try {
								array = dataMap.getJSONArray("repaying");
							} catch (Exception e) {
								e.printStackTrace();
								array = null;
							}
							if (null != array && array.length() != 0) {
								activity.tabNames.add("repaying");
								activity.items.add("repaying");
								activity.parseProducts(array, 2);
							}
						}
						if (!dataMap.isNull("experienceRepaying")) {
							try {
								array = dataMap.getJSONArray("experienceRepaying");
							} catch (Exception e) {
								e.printStackTrace();
								array = null;
							}
							if (null != array && array.length() != 0) {
								// experienceRepaying shares the "repaying" tab, so the name is
								// added only if repaying did not already add it.
								if (!activity.tabNames.contains("repaying")) {
									activity.tabNames.add("repaying");
								}
								if (!activity.items.contains("repaying")) {
									activity.items.add("repaying");
								}
								activity.parseProducts(array, 1);
							}
						}
						
						activity.updateAdapter();

					}
				}
			} else {
				// For a nonzero code the adapter is refreshed before the server's msg is shown.
				activity.updateAdapter();
				activity.showToast(json.getString("msg"));
			}
		} catch (Exception e) {
			// A parse failure still refreshes the adapter with the entries added before it.
			activity.updateAdapter();
			e.printStackTrace();
		}
	}
}
