/*
 * Mutable holder for the logged-in account: account id, name, contact details, identity data,
 * password values and several status codes. Status and most state fields are ints, so they read 0
 * until set, while the String fields read null. transactionPasswordState and needRefresh have
 * setters only.
 */
package com.evvato.tzg.models;

/**
 * 登录账户信息
 */
public class AccountManager {

	/**
	 * An int id, 0 until setLoginAccountId is called.
	 */
	private int loginAccountId;
	private String accountName;
	/**
	 * userType and the int status and state fields are raw codes; no constants or range checks for
	 * their values appear here.
	 */
	private int userType;
	private String phone;
	private int phoneStatus;
	private String email;
	private int emailStatus;
	private String realName;
	private String idCardNumber;
	private int realNameStatus;
	/**
	 * tradePassword and fastPayPassword are stored and returned exactly as set, with no hashing or
	 * masking in this class.
	 */
	private String tradePassword;
	private int transactionPasswordState;
	private String fastPayPassword;
	private int lockState;
	/**
	 * A String, unlike the other state fields, so compare it as text rather than as a number.
	 */
	private String withdrawState;
	private int bankCardStatus;
	private int cardBindState;
	private boolean needRefresh;

	public int getLoginAccountId() {
		return loginAccountId;
	}

	public void setLoginAccountId(int loginAccountId) {
		this.loginAccountId = loginAccountId;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getPhoneStatus() {
		return phoneStatus;
	}

	public void setPhoneStatus(int phoneStatus) {
		this.phoneStatus = phoneStatus;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getEmailStatus() {
		return emailStatus;
	}

	public void setEmailStatus(int emailStatus) {
		this.emailStatus = emailStatus;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getIdCardNumber() {
		return idCardNumber;
	}

	public void setIdCardNumber(String idCardNumber) {
		this.idCardNumber = idCardNumber;
	}

	public int getRealNameStatus() {
		return realNameStatus;
	}

	public void setRealNameStatus(int realNameStatus) {
		this.realNameStatus = realNameStatus;
	}

	public String getTradePassword() {
		return tradePassword;
	}

	public void setTradePassword(String tradePassword) {
		this.tradePassword = tradePassword;
	}

	public void setTransactionPasswordState(int transactionPasswordState) {
		this.transactionPasswordState = transactionPasswordState;
	}

	public String getFastPayPassword() {
		return fastPayPassword;
	}

	public void setFastPayPassword(String fastPayPassword) {
		this.fastPayPassword = fastPayPassword;
	}

	public int getLockState() {
		return lockState;
	}

	public void setLockState(int lockState) {
		this.lockState = lockState;
	}

	public String getWithdrawState() {
		return withdrawState;
	}

	public void setWithdrawState(String withdrawState) {
		this.withdrawState = withdrawState;
	}

	public int getBankCardStatus() {
		return bankCardStatus;
	}

	public void setBankCardStatus(int bankCardStatus) {
		this.bankCardStatus = bankCardStatus;
	}

	public int getCardBindState() {
		return cardBindState;
	}

	public void setCardBindState(int cardBindState) {
		this.cardBindState = cardBindState;
	}

	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}
}
