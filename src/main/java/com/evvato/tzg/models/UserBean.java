package com.evvato.tzg.models;

/**
 * 用户红包与积分状态
 */
public class UserBean {

	public int intPointStatus;

	public int intRedStatus;
}
