/*
 * Process-wide application object. onCreate stores it for getInstance and sets up screen density,
 * push messaging and a needCheckGesture flag. Activities are tracked in a list so exitApp can
 * finish them all before killing the process.
 */
package com.evvato.tzg;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.evvato.tzg.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class TzgApplication extends Application {

	private List<Activity> activities = new ArrayList<Activity>();

	private static TzgApplication sInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;

		// 初始化屏幕密度
		new DensityUtil(this);

		try {
			cn.jpush.android.api.JPushInterface.setDebugMode(false);
			cn.jpush.android.api.JPushInterface.init(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SharedPreferences.Editor preferenceEditor = getSharedPreferences(
				"tzg", Context.MODE_PRIVATE).edit();
		// Set to true on every process start; commit writes it synchronously.
		preferenceEditor.putBoolean("needCheckGesture", true);
		preferenceEditor.commit();
	}
	
	public static TzgApplication getInstance() {
		if (sInstance == null)
			sInstance = new TzgApplication();
		return sInstance;
	}

	public void registerActivity(Activity activity) {

		// Walks backward so removing an index does not skip the next entry, pruning finishing
		// activities before the new one is added.
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).isFinishing())
				activities.remove(i);
		}
		activities.add(activity);
	}

	public void exitApp(Context context) {

		try {

			for (Activity activity : activities) {

				activity.finish();
			}
			com.umeng.analytics.MobclickAgent.onKillProcess(context);

			// Killing the process comes after finishing the activities and reporting to analytics;
			// any exception is only printed.
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

}
