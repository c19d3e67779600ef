package com.evvato.tzg.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evvato.tzg.BackendTestCase;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CommonUtilsTest extends BackendTestCase {

	private static final String HOST = "https://rest.lender.example";

	private String reply;
	private int failureCode;

	@Test
	public void formatsMoneyWithYenSignAndGrouping() {
		assertEquals("\uffe51,234.50", CommonUtils.formatCurrency(1234.5));
		assertEquals("\uffe51,234.57", CommonUtils.formatCurrency("1234.567"));
		assertEquals("\uffe50.00", CommonUtils.formatMoney("0"));
		// MONEY_FORMAT has no grouping, so its output goes back through formatCurrency
		String rounded = AppConstants.MONEY_FORMAT.format(1234567.891);
		assertEquals(1234567.89, Double.parseDouble(rounded), 0);
		assertEquals("1,234,567.89", CommonUtils.formatCurrency(rounded).replace("\uffe5", ""));
		assertEquals("1234.50", CommonUtils.removeCommas("1,234.50"));
		assertEquals("25318.36", CommonUtils.toPlainAmount("25,318.36"));
	}

	@Test
	public void requestCarriesJsonBodyAndStoredToken() throws Exception {
		JSONObject login = new JSONObject().put("loginName", PHONE).put("password", PASSWORD);
		send("/login", login);
		JSONObject loginReply = new JSONObject(reply);
		assertEquals(0, loginReply.getInt("code"));
		String token = loginReply.getJSONObject("data").getString("token");

		// without a stored token the account path is refused
		send("/credit/investor/account/home/v2", null);
		assertNull(reply);
		assertEquals(401, failureCode);

		CommonUtils.putString("token", token);
		send("/credit/investor/account/home/v2", null);
		assertEquals(0, new JSONObject(reply).getInt("code"));
	}

	@Test
	public void parsesAccountReplyIntoAccountAndAssets() throws Exception {
		login();
		send("/credit/investor/account/home/v2", new JSONObject());
		UserInfoParser.parseUserInfo(new JSONObject(reply), null);

		assertEquals(PHONE, AppConstants.sCurrentAccount.getPhone());
		assertEquals("张三", AppConstants.sCurrentAccount.getRealName());
		assertEquals(1, AppConstants.sCurrentAccount.getRealNameStatus());
		assertEquals(1, AppConstants.sCurrentAccount.getUserType());
		// a JSON null stays null, so "no password" checks hold
		assertNull(AppConstants.sCurrentAccount.getFastPayPassword());
		assertEquals(CommonUtils.sha256Hex("123456"), AppConstants.sCurrentAccount.getTradePassword());
		assertEquals("4,318.36", AppConstants.sStatusHolder.getAvailable());
		assertEquals("1,000.00", AppConstants.sStatusHolder.getCurrentBaoBalance());
		assertEquals(PHONE, CommonUtils.getString2("phoneNumber", null));
		assertEquals(AppConstants.sCurrentAccount.getTradePassword(), CommonUtils.getString2("Paymentcipher", null));
	}

	private void send(String path, JSONObject body) throws Exception {
		reply = null;
		failureCode = 0;
		new HttpUtils().send(HttpRequest.HttpMethod.POST, HOST + path,
				CommonUtils.buildRequestParams(body, RuntimeEnvironment.getApplication()),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						reply = responseInfo.result;
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						failureCode = error.getExceptionCode();
					}
				});
		waitFor(() -> reply != null || failureCode != 0);
	}
}
