/*
 * Name of the app's custom JPush message permission.
 */
package com.evvato.tzg;

public final class Permissions {
	public static final class JPushPermission {
		public static final String JPUSH_MESSAGE = "com.evvato.tzg.permission.JPUSH_MESSAGE";
	}
}
