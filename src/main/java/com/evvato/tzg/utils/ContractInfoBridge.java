/*
 * Exposes one JavaScript-callable method that returns the current account's real name, ID card
 * number and phone as JSON text. With no account it returns "{}".
 */
package com.evvato.tzg.utils;

import android.webkit.JavascriptInterface;

import org.json.JSONObject;

/**
 * 协议页面通过 "Android" 取得投资人信息
 */
public class ContractInfoBridge {

	public ContractInfoBridge() {
	}

	@JavascriptInterface
	public String getContractInfo() {
		JSONObject info = new JSONObject();
		try {
			if (AppConstants.sCurrentAccount != null) {
				// Android's JSONObject.put with a null value drops the key, so missing fields are
				// left out.
				info.put("realName", AppConstants.sCurrentAccount.getRealName());
				info.put("idCardNumber", AppConstants.sCurrentAccount.getIdCardNumber());
				info.put("phone", AppConstants.sCurrentAccount.getPhone());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info.toString();
	}
}
