// Stand-in for the Umeng social SDK's SocializeConfig: the share service's set of sign-on handlers.
package com.umeng.socialize.bean;

import android.util.SparseArray;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	private final SparseArray<UMSsoHandler> ssoHandlers = new SparseArray<UMSsoHandler>();

	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.put(handler.getRequestCode(), handler);
	}

	/** The handler whose sign-in screen answers with this request code, or null. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandlers.get(requestCode);
	}
}
