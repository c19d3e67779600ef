/*
 * Mutable holder for account asset figures. messageCount is an int and every amount is a String,
 * so no arithmetic or formatting happens here and unset amounts read null. outstanding,
 * outstandingProfit, totalInvest and yesterdayIncome have setters only and cannot be read back
 * through a method.
 */
package com.evvato.tzg.models;

/**
 * 账户资产
 */
public class AssetInfo {

	/**
	 * An int count, 0 until set.
	 */
	private int messageCount;
	/**
	 * Stored on its own. Nothing here sums the other fields into it, so it can disagree with them.
	 */
	private String totalAsset;
	private String outstanding;
	private String available;
	private String totalProfit;
	private String outstandingProfit;
	/**
	 * A URL string stored and returned as given.
	 */
	private String autoTransferProtocolUrl;
	private String currentBaoBalance;
	/**
	 * A state held as a String, so compare it as text; no allowed values are defined here.
	 */
	private String currentBaoAutoInvestState;
	private String totalInvest;
	private String yesterdayIncome;
	/**
	 * waitPrincipal, waitInterest, receivedInterest and totalPrincipal are separate Strings with
	 * getters and setters, and none is derived from another.
	 */
	private String waitPrincipal;
	private String waitInterest;
	private String receivedInterest;
	private String totalPrincipal;

	public int getMessageCount() {
		return messageCount;
	}

	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}

	public String getTotalAsset() {
		return totalAsset;
	}

	public void setTotalAsset(String totalAsset) {
		this.totalAsset = totalAsset;
	}

	public void setOutstanding(String outstanding) {
		this.outstanding = outstanding;
	}

	public String getAvailable() {
		return available;
	}

	public void setAvailable(String available) {
		this.available = available;
	}

	public String getTotalProfit() {
		return totalProfit;
	}

	public void setTotalProfit(String totalProfit) {
		this.totalProfit = totalProfit;
	}

	public void setOutstandingProfit(String outstandingProfit) {
		this.outstandingProfit = outstandingProfit;
	}

	public String getAutoTransferProtocolUrl() {
		return autoTransferProtocolUrl;
	}

	public void setAutoTransferProtocolUrl(String autoTransferProtocolUrl) {
		this.autoTransferProtocolUrl = autoTransferProtocolUrl;
	}

	public String getCurrentBaoBalance() {
		return currentBaoBalance;
	}

	public void setCurrentBaoBalance(String currentBaoBalance) {
		this.currentBaoBalance = currentBaoBalance;
	}

	public String getCurrentBaoAutoInvestState() {
		return currentBaoAutoInvestState;
	}

	public void setCurrentBaoAutoInvestState(String currentBaoAutoInvestState) {
		this.currentBaoAutoInvestState = currentBaoAutoInvestState;
	}

	public void setTotalInvest(String totalInvest) {
		this.totalInvest = totalInvest;
	}

	public void setYesterdayIncome(String yesterdayIncome) {
		this.yesterdayIncome = yesterdayIncome;
	}

	public String getWaitPrincipal() {
		return waitPrincipal;
	}

	public void setWaitPrincipal(String waitPrincipal) {
		this.waitPrincipal = waitPrincipal;
	}

	public String getWaitInterest() {
		return waitInterest;
	}

	public void setWaitInterest(String waitInterest) {
		this.waitInterest = waitInterest;
	}

	public String getReceivedInterest() {
		return receivedInterest;
	}

	public void setReceivedInterest(String receivedInterest) {
		this.receivedInterest = receivedInterest;
	}

	public String getTotalPrincipal() {
		return totalPrincipal;
	}

	public void setTotalPrincipal(String totalPrincipal) {
		this.totalPrincipal = totalPrincipal;
	}
}
