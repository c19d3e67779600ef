package com.evvato.tzg;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.evvato.tzg.server.BackendServer;
import com.evvato.tzg.server.Json;
import com.evvato.tzg.utils.AppConstants;
import com.lidroid.xutils.task.PriorityAsyncTask;

import securepay.MobileSecurePayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the job tests: starts the backend stand-in once, points the app at it (system property
 * tzg.server), and before each test reloads the server's data and clears the app's preferences.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestCase {
	/** The registered user of stubs/server/data.json. */
	protected static final String PHONE = "13800138000";
	protected static final String PASSWORD = "abc12345";

	protected static BackendServer server;

	@Before
	public void setUpBackend() throws Exception {
		if (server == null) {
			server = BackendServer.start(0);
		}
		System.setProperty("tzg.server", server.url());
		server.reset();
		preferences().edit().clear().commit();
		// The app keeps its preferences in a static; drop the one of an earlier test.
		AppConstants.sPreferences = null;
		// Recharge is billing: unpaid unless a test says otherwise.
		MobileSecurePayer.setPaid(false);
	}

	/**
	 * Lets the requests that a test leaves in flight finish and deliver within it: a reply that came
	 * later would reach the main looper while Robolectric sets up the next test, before its application exists.
	 */
	@After
	public void finishRequests() throws Exception {
		ThreadPoolExecutor pool = ReflectionHelpers.getField(PriorityAsyncTask.sDefaultExecutor, "pool");
		waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The app's preferences (file "tzg"). */
	protected static SharedPreferences preferences() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("tzg", Context.MODE_PRIVATE);
	}

	/** Idles the main looper until the condition holds; fails after 10 s. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met within 10 s");
			}
			Thread.sleep(20);
		}
	}

	/** Logs the data file's user in at the backend and stores the tokens as the login screen does. */
	@SuppressWarnings("unchecked")
	protected void login() throws Exception {
		Map<String, Object> reply = post("/login", Json.obj("loginName", PHONE, "password", PASSWORD));
		Map<String, Object> data = (Map<String, Object>) reply.get("data");
		preferences().edit().putString("token", (String) data.get("token"))
				.putString("loginToken", (String) data.get("loginToken")).commit();
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Posts a JSON body to the backend stand-in and returns its reply. */
	@SuppressWarnings("unchecked")
	protected static Map<String, Object> post(String path, Map<String, Object> body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		OutputStream out = connection.getOutputStream();
		out.write(Json.write(body).getBytes(StandardCharsets.UTF_8));
		out.close();
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return (Map<String, Object>) Json.parse(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
	}
}
