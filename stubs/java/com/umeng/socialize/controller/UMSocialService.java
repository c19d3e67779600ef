// Stand-in for the Umeng social SDK's share service: it holds the share config; nothing is posted
// to any platform.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeConfig;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();

	public SocializeConfig getConfig() {
		return config;
	}
}
