/*
 * Mutable holder for one bank card, with most String fields passed through unchanged. bankInfoId
 * and bankType are ints exposed as Strings by getBankId and getBankType. The location and branch
 * fields have getters only. loginAccountId, shortName, sort, state, totalRecharge, totalWithdraw
 * and createTime have setters only.
 */
package com.evvato.tzg.models;

/**
 * 银行卡
 */
public class BankCard {

	private int id;
	/**
	 * Separate from id; it is read only through getBankId, as a String.
	 */
	private int bankInfoId;
	private int loginAccountId;
	private String bankName;
	private String shortName;
	private String bankCode;
	private String bankLimit;
	private String cardNo;
	private String phone;
	private String channelType;
	private String bindChannelType;
	private int bankType;
	private String maxCashAmount;
	private int sort;
	private int state;
	private String totalRecharge;
	private String totalWithdraw;
	private String createTime;
	/**
	 * cityCode, provinceCode, cityName, provinceName and branchBankName have getters but no setter
	 * in this class.
	 */
	private String cityCode;
	private String provinceCode;
	private String cityName;
	private String provinceName;
	private String branchBankName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setBankInfoId(int bankInfoId) {
		this.bankInfoId = bankInfoId;
	}

	public void setLoginAccountId(int loginAccountId) {
		this.loginAccountId = loginAccountId;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getBankLimit() {
		return bankLimit;
	}

	public void setBankLimit(String bankLimit) {
		this.bankLimit = bankLimit;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getChannelType() {
		return channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public String getBindChannelType() {
		return bindChannelType;
	}

	public void setBindChannelType(String bindChannelType) {
		this.bindChannelType = bindChannelType;
	}

	public void setBankType(int bankType) {
		this.bankType = bankType;
	}

	public String getMaxCashAmount() {
		return maxCashAmount;
	}

	public void setMaxCashAmount(String maxCashAmount) {
		this.maxCashAmount = maxCashAmount;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTotalRecharge(String totalRecharge) {
		this.totalRecharge = totalRecharge;
	}

	public void setTotalWithdraw(String totalWithdraw) {
		this.totalWithdraw = totalWithdraw;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * Uses String.valueOf on the int, so 12 gives 12 as text and an unset id gives 0; the result
	 * is never null.
	 */
	public String getBankId() {
		return String.valueOf(bankInfoId);
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public String getCityName() {
		return cityName;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getBranchBankName() {
		return branchBankName;
	}

	/**
	 * The setter takes an int but this getter returns a String, so setBankType(1) makes it return
	 * 1 as text.
	 */
	public String getBankType() {
		return String.valueOf(bankType);
	}
}
