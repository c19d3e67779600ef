// Stand-in for the Umeng social SDK's UMSsoHandler: a platform's single sign-on, known to the
// share config by the request code of the sign-in screen it would start. No sign-in service is
// reached here.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

	private final int requestCode;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	public final int getRequestCode() {
		return requestCode;
	}

	/** Receives the sign-in screen's result; the stand-in has nothing to complete. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
