/*
 * Reads the "data" object of the account home response into a new account and asset pair. It
 * replaces AppConstants.sCurrentAccount and sAssetInfo with them, then saves the account name,
 * phone and trade password to preferences. The activity argument is not read.
 */
package com.evvato.tzg.utils;

import android.app.Activity;

import com.evvato.tzg.models.AccountManager;
import com.evvato.tzg.models.AssetInfo;

import org.json.JSONObject;

/**
 * 解析账户首页(account/home/v2)的返回数据，保存当前账户与资产
 */
public class UserInfoParser {

	public static void parseUserInfo(JSONObject json, Activity activity) {
		JSONObject data = json.optJSONObject("data");
		// Without a "data" object nothing changes, and the previous account and assets stay in
		// place.
		if (data == null) {
			return;
		}
		AccountManager account = new AccountManager();
		// optInt gives 0 for missing or non-numeric keys, so absent status fields read as 0.
		account.setLoginAccountId(data.optInt("loginAccountId"));
		account.setAccountName(getString(data, "accountName"));
		account.setUserType(data.optInt("userType"));
		account.setPhone(getString(data, "phone"));
		account.setPhoneStatus(data.optInt("phoneStatus"));
		account.setEmail(getString(data, "email"));
		account.setEmailStatus(data.optInt("emailStatus"));
		account.setRealName(getString(data, "realName"));
		account.setIdCardNumber(getString(data, "idCardNo"));
		account.setRealNameStatus(data.optInt("realNameStatus"));
		account.setTradePassword(getString(data, "tradePassword"));
		account.setFastPayPassword(getString(data, "fastPayPassword"));
		account.setLockState(data.optInt("lockState"));
		account.setWithdrawState(getString(data, "withdrawState"));
		account.setBankCardStatus(data.optInt("bankCardStatus"));
		account.setCardBindState(data.optInt("cardBindState"));
		// The account is replaced as a whole, so references held to the previous object no longer
		// match the global one.
		AppConstants.sCurrentAccount = account;

		AssetInfo asset = new AssetInfo();
		asset.setMessageCount(data.optInt("msgCount"));
		asset.setTotalAsset(getString(data, "numTotalAsset"));
		asset.setAvailable(getString(data, "numAvailable"));
		asset.setTotalProfit(getString(data, "numTotalProfit"));
		asset.setCurrentBaoBalance(getString(data, "numCurrentBaoBalance"));
		asset.setCurrentBaoAutoInvestState(getString(data, "currentBaoAutoInvestIstate"));
		asset.setAutoTransferProtocolUrl(getString(data, "autoTransferProtocolUrl"));
		asset.setWaitPrincipal(getString(data, "numOutstanding"));
		asset.setWaitInterest(getString(data, "numOutstandingProfit"));
		asset.setTotalPrincipal(getString(data, "numTotalPrincipal"));
		asset.setReceivedInterest(getString(data, "numReceivedProfit"));
		AppConstants.sAssetInfo = asset;

		// A null value passed to SharedPreferences putString removes the key, so a missing field
		// clears what was stored.
		CommonUtils.putString("userName", account.getAccountName());
		CommonUtils.putString("phoneNumber", account.getPhone());
		CommonUtils.putString("Paymentcipher", account.getTradePassword());
	}

	/**
	 * 缺少或为 null 的键返回 null
	 */
	private static String getString(JSONObject data, String key) {
		// isNull is true both for an absent key and for JSON null; other values become text
		// through optString, so 1234.5 becomes "1234.5".
		return data.isNull(key) ? null : data.optString(key);
	}
}
