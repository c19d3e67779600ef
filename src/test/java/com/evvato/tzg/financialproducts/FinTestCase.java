package com.evvato.tzg.financialproducts;

import android.view.View;
import android.widget.EditText;

import com.evvato.tzg.BackendTestCase;
import com.evvato.tzg.keyboard.MyGridviewKeyboard;
import com.evvato.tzg.utils.UserInfoParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

/** Signs the data file's user in as the login screen leaves the app, and types on the screens. */
abstract class FinTestCase extends BackendTestCase {

	/** Logs in and loads the account as the login flow does (account/home/v2 through UserInfoParser). */
	protected void signIn(String fastPayPassword) throws Exception {
		server.findUser(PHONE).put("fastPayPassword", fastPayPassword);
		login();
		HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/credit/investor/account/home/v2").openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("token", preferences().getString("token", null));
		connection.getOutputStream().write("{}".getBytes(StandardCharsets.UTF_8));
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		UserInfoParser.parseUserInfo(new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8)), null);
	}

	@SuppressWarnings("unchecked")
	protected static String balance(String key) {
		return (String) ((Map<String, Object>) server.findUser(PHONE).get("balances")).get(key);
	}

	protected static void type(View view, String text) {
		((EditText) view).setText(text);
	}

	/** Types on the pay-password keypad, key by key. */
	protected static void typePassword(View keyboard, String digits) {
		for (char c : digits.toCharArray()) {
			((MyGridviewKeyboard) keyboard).onKey(c, null);
		}
	}
}
