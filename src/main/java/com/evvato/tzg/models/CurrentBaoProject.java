/*
 * Mutable product snapshot with rate, amount-limit, sales-total and state fields. Sixteen fields
 * take setters, but only five can be read back through getters: interestRate, minAmount,
 * increaseAmount, accountState and availableBalance. Money and rates are Strings, so any
 * comparison must parse them first.
 */
package com.evvato.tzg.models;

/**
 * 活期宝项目
 */
public class CurrentBaoProject {

	private int id;
	private String interestRate;
	private String minInterestRate;
	private String maxInterestRate;
	private String minAmount;
	private String increaseAmount;
	private String maxAmount;
	/**
	 * state and projectState are two separate int codes; setting one leaves the other unchanged.
	 */
	private int state;
	private int projectState;
	private String total;
	private String sales;
	private String sum;
	private String sumSales;
	private int repayMode;
	private int contractId;
	/**
	 * accountState has a getter but no setter, so it stays 0 unless it is filled by other means
	 * such as reflection.
	 */
	private int accountState;
	/**
	 * A String amount that is null until set, so callers parsing it must handle null.
	 */
	private String availableBalance;

	public void setId(int id) {
		this.id = id;
	}

	public String getInterestRate() {
		return interestRate;
	}

	public void setInterestRate(String interestRate) {
		this.interestRate = interestRate;
	}

	public void setMinInterestRate(String minInterestRate) {
		this.minInterestRate = minInterestRate;
	}

	public void setMaxInterestRate(String maxInterestRate) {
		this.maxInterestRate = maxInterestRate;
	}

	public String getMinAmount() {
		return minAmount;
	}

	public void setMinAmount(String minAmount) {
		this.minAmount = minAmount;
	}

	public String getIncreaseAmount() {
		return increaseAmount;
	}

	public void setIncreaseAmount(String increaseAmount) {
		this.increaseAmount = increaseAmount;
	}

	public void setMaxAmount(String maxAmount) {
		this.maxAmount = maxAmount;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setProjectState(int projectState) {
		this.projectState = projectState;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public void setSales(String sales) {
		this.sales = sales;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

	public void setSumSales(String sumSales) {
		this.sumSales = sumSales;
	}

	public void setRepayMode(int repayMode) {
		this.repayMode = repayMode;
	}

	public void setContractId(int contractId) {
		this.contractId = contractId;
	}

	public int getAccountState() {
		return accountState;
	}

	public String getAvailableBalance() {
		return availableBalance;
	}

	public void setAvailableBalance(String availableBalance) {
		this.availableBalance = availableBalance;
	}
}
