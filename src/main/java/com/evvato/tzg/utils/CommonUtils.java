/*
 * Shared helpers for the rest of the app. All preference access goes through one lazily cached
 * "tzg" file, and the login token stored there under "token" is read fresh by each request
 * builder: as a header, as a WebView header map or as a URL parameter. syncServerTime posts
 * through the shared cookie store and reports back through a Handler. The rest are stateless
 * helpers for amounts, time, hashing, package data, storage and QR images.
 */
package com.evvato.tzg.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;

import com.evvato.tzg.TzgApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.sso.SinaSsoHandler;

import java.io.File;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共方法：偏好设置、请求参数、金额格式、版本与设备信息
 */
public class CommonUtils {

	/**
	 * Needs TzgApplication.getInstance() to be ready on the first call; later calls reuse the
	 * cached AppConstants.sPreferences.
	 */
	private static SharedPreferences getPreferences() {
		if (AppConstants.sPreferences == null) {
			AppConstants.sPreferences = TzgApplication.getInstance().getSharedPreferences("tzg", Context.MODE_PRIVATE);
		}
		return AppConstants.sPreferences;
	}

	public static String getString2(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public static void putString(String key, String value) {
		// commit writes synchronously on the calling thread; its success flag is not checked by
		// any of these put helpers.
		getPreferences().edit().putString(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}

	public static int getIntPreference(String key, int defValue) {
		return getPreferences().getInt(key, defValue);
	}

	public static void putInt2(String key, int value) {
		getPreferences().edit().putInt(key, value).commit();
	}

	public static void removePreference(String key) {
		getPreferences().edit().remove(key).commit();
	}

	/**
	 * 请求参数：JSON 作为请求体，已登录时在请求头 token 中带上登录凭证
	 */
	public static RequestParams buildRequestParams(JSONObject json, Context context) throws JSONException {
		RequestParams params = new RequestParams();
		// The token is read at each call, so removing the "token" preference stops the header on
		// the next request.
		String token = getString2("token", null);
		if (token != null) {
			params.addHeader("token", token);
		}
		// A null json becomes the body "{}", so the server always gets a JSON object, sent as
		// application/json in UTF-8.
		params.setBodyEntity(new StringEntity(json == null ? "{}" : json.toString(),
				ContentType.create("application/json", "UTF-8")));
		return params;
	}

	/**
	 * WebView 加载页面时附带的请求头
	 */
	public static Map<String, String> getTokenParams() {
		Map<String, String> headers = new HashMap<String, String>();
		String token = getString2("token", null);
		if (token != null) {
			headers.put("token", token);
		}
		return headers;
	}

	/**
	 * 已登录时在地址后附加 token 参数
	 */
	public static String appendAccountToken(String url) {
		String token = getString2("token", null);
		if (url == null || token == null) {
			return url;
		}
		// For example, "a?b=1" becomes "a?b=1&token=T" and "a" becomes "a?token=T", with the token
		// appended as stored.
		return url + (url.contains("?") ? "&" : "?") + "token=" + token;
	}

	public static String getDeviceId2(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 取服务器时间，存入 sServerTime 后通知 handler(what=1)
	 */
	public static void syncServerTime(final Handler handler) {
		HttpUtils http = new HttpUtils();
		// Creates the shared store only if none exists, so this request shares cookies with every
		// other request configured with sCookieStore.
		if (AppConstants.sCookieStore == null) {
			AppConstants.sCookieStore = new BasicCookieStore();
		}
		http.configCookieStore(AppConstants.sCookieStore);
		try {
			http.send(HttpRequest.HttpMethod.POST, "https://rest.lending.example/systemCurrentTimeMillis",
					buildRequestParams(null, null), new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject result = new JSONObject(responseInfo.result);
								// Only code 0 counts; "data" is read as text and parsed as
								// milliseconds, and the date text uses the device's default time
								// zone.
								if (result.optInt("code", -1) == 0) {
									AppConstants.sServerTime = Long.parseLong(result.getString("data"));
									AppConstants.sServerDate = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(AppConstants.sServerTime));
									// what=1 is sent only on success; HTTP failures, other codes
									// and parse errors send no message at all.
									handler.sendEmptyMessage(1);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 金额加千分位、两位小数并带“￥”，如 1234.5 → ￥1,234.50
	 */
	public static String formatCurrency(Object amount) {
		// Numbers go through toString and other values through trimmed String.valueOf, so null or
		// non-numeric text throws NumberFormatException. DecimalFormat rounds half-even: 2.345
		// gives ￥2.34 and 2.355 gives ￥2.36.
		BigDecimal value = amount instanceof Number ? new BigDecimal(amount.toString())
				: new BigDecimal(String.valueOf(amount).trim());
		return "\uffe5" + new DecimalFormat("#,##0.00").format(value);
	}

	public static String removeCommas(String text) {
		return text == null ? null : text.replace(",", "");
	}

	/**
	 * 去掉千分位和“￥”，得到可解析的数字文本
	 */
	public static String toPlainAmount(String text) {
		// "￥1,234.50" becomes "1234.50"; toPlainString keeps large or small values free of
		// exponents. Null text throws.
		return new BigDecimal(text.replace(",", "").replace("\uffe5", "").trim()).toPlainString();
	}

	/**
	 * 毫秒数拆为 {时, 分, 秒}
	 */
	public static int[] splitHoursMinutesSeconds(long millis) {
		// 3,725,000 ms is 3725 s, which gives {1, 2, 5}. Hours go past 24 without wrapping, and
		// negative input gives negative parts.
		long seconds = millis / 1000;
		return new int[] { (int) (seconds / 3600), (int) (seconds % 3600 / 60), (int) (seconds % 60) };
	}

	/**
	 * 整个输入是否符合正则
	 */
	public static boolean matchesRegex(String regex, String input) {
		// Pattern.matches compiles the regex on each call and needs the whole input to match, not
		// just a part of it.
		return input != null && Pattern.matches(regex, input);
	}

	public static String sha256Hex(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Each digest byte becomes two lowercase hex digits, so the result is always 64
				// characters; GesturePathView compares patterns in this form.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// Returns null when the package lookup fails.
		return info == null ? null : String.valueOf(info.versionCode);
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? null : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getMetaDataValue(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// The meta-data value is returned through toString, so an integer entry comes back as
			// its digits; a missing key or a failed lookup gives null.
			if (info.metaData != null && info.metaData.get(name) != null) {
				return info.metaData.get(name).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getChannelName(Context context) {
		return getMetaDataValue(context, AppConstants.UMENG_CHANNEL_KEY);
	}

	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 外部存储下的目录，不存在时创建
	 */
	public static File getExternalDirectory(String name) {
		File directory = new File(Environment.getExternalStorageDirectory(), name);
		if (!directory.exists()) {
			directory.mkdirs();
		}
		return directory;
	}

	/**
	 * 分享前登记授权回调，授权结果由分享服务的处理器接收
	 */
	public static void registerSocialCallback(Context context) {
		// Each call installs a new SinaSsoHandler on the shared share service's config.
		AppConstants.sShareService.getConfig().setSsoHandler(new SinaSsoHandler());
	}

	/**
	 * 以下平台由分享服务直接分享，无需另行配置
	 */
	public static void initWeChatShare(Context context) {
	}

	public static void initQqShare(Context context) {
	}

	public static void initQzoneShare(Context context) {
	}

	public static void initShareClient(Activity activity) {
	}

	public static void initShareContent(Activity activity) {
	}

	public static void initShareSettings(Activity activity) {
	}

	/**
	 * 生成二维码图片，失败时返回 null
	 */
	public static Bitmap createQrCode(int width, int height, String content) {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height);
			// Pixels are row-major: with width 200, the module at x=3, y=2 lands at index 2*200+3
			// = 403, which matches the stride passed to setPixels.
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}
}
