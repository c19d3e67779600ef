/*
 * Turns JPush custom messages into one system notification whose tap opens a screen chosen from
 * the message's JSON extras, and only logs the other JPush broadcasts. onReceive reads the message
 * text and extras and decodes pageType (and, for pageType 1, bitType) into a target Intent. It
 * wraps that Intent in a PendingIntent and posts the notification. showDefaultNotification is the
 * fallback, which opens MainActivity. Both methods share the notificationManager and pendingIntent
 * fields. Every notification is posted with id 0 and request code 0, so each new message replaces
 * the previous one.
 */
package com.evvato.tzg.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.evvato.tzg.R;
import com.evvato.tzg.event.EventActivity;
import com.evvato.tzg.financialproducts.FinancialPproductsActivity;
import com.evvato.tzg.financialproducts.SubjectDetailActivity;
import com.evvato.tzg.home.MainActivity;
import com.evvato.tzg.models.ExperienceProduct;
import com.evvato.tzg.myaccount.InvestorActivity;
import com.evvato.tzg.myaccount.LoginActivity;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

import org.json.JSONObject;

public class MessageReceiver extends BroadcastReceiver {
	
	private static final String TAG = "MessageReceiver";
	
	private NotificationManager notificationManager;
	/**
	 * Holds the target Intent of the notification being built; it is overwritten on each message
	 * and wrapped right after being set.
	 */
	private Intent pendingIntent;
	

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
        // Broadcasts with no extras are ignored entirely, including the connection-change case,
        // which reads from the intent rather than the bundle.
        if (null != bundle) {
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                String body = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
                
                // Fetched before any branch posts, because showDefaultNotification uses this field
                // too and would fail if it were still unset.
                notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The legacy constructor sets the icon, the ticker text (the message body) and the
                // timestamp; the branches below add flags and then rebuild it through
                // recoverBuilder.
                Notification notification = new Notification(R.drawable.ic_launcher, body, System.currentTimeMillis());
                
                try {
                	// With no extras there is no routing data, so a tap just opens MainActivity.
                	if (json == null || json.equals("")) {
                		showDefaultNotification(notification, context, body);
                	} else {
                		JSONObject jsonObj = new JSONObject(json);
                    	// optString gives an empty string for a missing key, so parseInt throws
                    	// and the catch falls back to the default notification; e.g.
                    	// {"pageType":"2"} opens FinancialPproductsActivity, while {} falls back.
                    	int pageType = Integer.parseInt(jsonObj.optString("pageType"));
                		// 1为标的详情、2为理财产品列表、3为活动、4为账户；
                		if (pageType == 1) {
                			// Only bitType 1 is checked; any other number, such as 0 or 3, takes
                			// the second branch.
                			int bitType = Integer.parseInt(jsonObj.optString("bitType"));
                        	if (bitType == 1) {
                        		// 跳转到标的详情页
                        		int subjectId = Integer.parseInt(jsonObj.optString("IsubjectId"));
        						// Both ids must parse; a missing IprojectId throws, and the
        						// message falls back to the default notification.
        						int projectId = Integer.parseInt(jsonObj.optString("IprojectId"));
        						pendingIntent = new Intent(context, SubjectDetailActivity.class);
        						pendingIntent.putExtra("subjectId", subjectId);
        						pendingIntent.putExtra("projectId", projectId);
        					} else {
        						// 跳转到标的详情页（bidType为2）
        						int IsubjectId = Integer.parseInt(jsonObj.optString("IsubjectId"));
                    			ExperienceProduct tempProject = new ExperienceProduct();
        						tempProject.setSubjectId(IsubjectId);
        						// The product goes to the detail screen through this static field
        						// rather than as an extra, holding just the subject id; the intent
        						// itself carries only bidType 2.
        						AppConstants.sExperienceProduct = tempProject;
        						pendingIntent = new Intent(context, SubjectDetailActivity.class);
        						pendingIntent.putExtra("bidType", 2);
        					}
                        	
                        	// With request code 0 and FLAG_UPDATE_CURRENT, a pending intent for
                        	// the same activity is reused and its extras are replaced by the
                        	// newest ones.
                        	PendingIntent pendingClick = PendingIntent.getActivity(context, 0, pendingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        					// Flags and sound are set on the legacy object before recoverBuilder
        					// so that the rebuilt notification keeps them; auto-cancel removes the
        					// notification when it is tapped.
        					notification.flags = Notification.FLAG_AUTO_CANCEL;
        					notification.defaults = Notification.DEFAULT_SOUND; 
        					notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle("示例财富").setContentText(body).setContentIntent(pendingClick).build();
        					notificationManager.notify(0, notification);
                        } else if (pageType == 2) {
                        	pendingIntent = new Intent(context, FinancialPproductsActivity.class);
                        	PendingIntent pendingClick = PendingIntent.getActivity(context, 0, pendingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        					notification.flags = Notification.FLAG_AUTO_CANCEL;
        					notification.defaults = Notification.DEFAULT_SOUND; 
        					notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle("示例财富").setContentText(body).setContentIntent(pendingClick).build();
        					notificationManager.notify(0, notification);
                        } else if (pageType == 3) {
                        	// If activityUrl is missing, optString returns an empty string, so
                        	// EventActivity gets an empty url rather than an exception.
                        	String activityUrl = jsonObj.optString("activityUrl");
                        	pendingIntent = new Intent(context, EventActivity.class);
                        	pendingIntent.putExtra("url", activityUrl);
                        	PendingIntent pendingClick = PendingIntent.getActivity(context, 0, pendingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        					notification.flags = Notification.FLAG_AUTO_CANCEL;
        					notification.defaults = Notification.DEFAULT_SOUND; 
        					notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle("示例财富").setContentText(body).setContentIntent(pendingClick).build();
        					notificationManager.notify(0, notification);
                        } else if (pageType == 4) {
                        	// 判断是否登录
                        	String token = CommonUtils.getString2("token", null);
                        	// Only the presence of a stored token is checked, not its value.
                        	if (token != null) {
                        		// 为登录用户，执行InvestorActivity
                        		pendingIntent = new Intent(context, InvestorActivity.class);
                        	} else {
                        		// 非登录用户，执行LoginActivity
                        		pendingIntent = new Intent(context, LoginActivity.class);
                        	}
                        	PendingIntent pendingClick = PendingIntent.getActivity(context, 0, pendingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        					notification.flags = Notification.FLAG_AUTO_CANCEL;
        					notification.defaults = Notification.DEFAULT_SOUND; 
        					notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle("示例财富").setContentText(body).setContentIntent(pendingClick).build();
        					notificationManager.notify(0, notification);
                        } else {
                        	// Unknown pageType values, such as 0 or 5, get the default
                        	// notification.
                        	showDefaultNotification(notification, context, body);
                        }
                    }
                } catch (Exception e) {
                	// Any parse or JSON failure, even partway through a branch, still shows the
                	// message, and a tap then opens MainActivity.
                	showDefaultNotification(notification, context, body);
                	e.printStackTrace();
				}
                
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                // getInt gives 0 if the id extra is absent.
                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            } else if(JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())){
            	Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
            } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            	// Falls back to false when the extra is missing.
            	boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
            } else {
            	Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        }
	}
	
	/**
	 * Posts the message so that a tap opens MainActivity; unlike the routed branches, it adds
	 * FLAG_ACTIVITY_NEW_TASK and leaves defaults unset, so no default sound is requested.
	 */
	private void showDefaultNotification(Notification notification, Context context, String message) {
    	pendingIntent = new Intent(context, MainActivity.class);
		pendingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	PendingIntent pendingClick = PendingIntent.getActivity(context, 0, pendingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle("示例财富").setContentText(message).setContentIntent(pendingClick).build();
		notificationManager.notify(0, notification);
    }
	
	
   
}
