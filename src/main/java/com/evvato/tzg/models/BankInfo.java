/*
 * Holds an int id, which can be set but not read, and two URL strings, vcUrl and vcJumpUrl, each
 * with a getter and a setter.
 */
package com.evvato.tzg.models;

/**
 * 首页广告
 */
public class BankInfo {

	private int id;
	private String vcUrl;
	private String vcJumpUrl;

	public void setId(int id) {
		this.id = id;
	}

	public String getVcUrl() {
		return vcUrl;
	}

	public void setVcUrl(String vcUrl) {
		this.vcUrl = vcUrl;
	}

	public String getVcJumpUrl() {
		return vcJumpUrl;
	}

	public void setVcJumpUrl(String vcJumpUrl) {
		this.vcJumpUrl = vcJumpUrl;
	}
}
