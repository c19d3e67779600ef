// Stand-in for the mobile secure pay SDK that the recharge screens hand a signed order to. It is
// billing: no payment service is reached and every order answers unpaid, unless a test's own call
// to setPaid(true) says otherwise.
package securepay;

import android.app.Activity;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileSecurePayer {

	private static boolean paid;

	/** For tests only: whether the following orders answer as paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/**
	 * Takes the order (payInfo, JSON) and answers later on handler with a Message whose what is the
	 * given code and whose obj is the JSON result: ret_code ("0000" when paid) and ret_msg.
	 */
	public boolean pay(String payInfo, Handler handler, int what, Activity activity, boolean testEnv) {
		JSONObject result = new JSONObject();
		try {
			result.put("ret_code", paid ? "0000" : "1006");
			result.put("ret_msg", paid ? "交易成功" : "支付未完成");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return handler.sendMessage(handler.obtainMessage(what, result.toString()));
	}
}
