// Stand-in for the Umeng social SDK's SinaSsoHandler: single sign-on for sharing to Sina Weibo.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

	private static final int REQUEST_CODE = 5001;

	public SinaSsoHandler() {
		super(REQUEST_CODE);
	}
}
