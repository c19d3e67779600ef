/*
 * Mutable holder for a payment order made of 15 String fields, each with a getter and a setter and
 * no checking. Every field shares its name with a field of AccountInfo, and each of them except
 * signType also has a getter there.
 */
package com.evvato.tzg.models;

/**
 * 支付订单
 */
public class AlipayOrder {

	/**
	 * busiPartner, noOrder and dtOrder are plain Strings returned exactly as set.
	 */
	private String busiPartner;
	private String noOrder;
	private String dtOrder;
	private String nameGoods;
	private String notifyUrl;
	private String signType;
	private String userId;
	private String idNo;
	private String acctName;
	/**
	 * The amount is a String, so no rounding or numeric parsing happens here.
	 */
	private String moneyOrder;
	private String cardNo;
	private String oidPartner;
	/**
	 * Stored as given; setting other fields later does not update it.
	 */
	private String sign;
	private String riskItem;
	/**
	 * Also a String; any format it follows is left to the code that fills it.
	 */
	private String validOrder;

	public String getBusiPartner() {
		return busiPartner;
	}

	public void setBusiPartner(String busiPartner) {
		this.busiPartner = busiPartner;
	}

	public String getNoOrder() {
		return noOrder;
	}

	public void setNoOrder(String noOrder) {
		this.noOrder = noOrder;
	}

	public String getDtOrder() {
		return dtOrder;
	}

	public void setDtOrder(String dtOrder) {
		this.dtOrder = dtOrder;
	}

	public String getNameGoods() {
		return nameGoods;
	}

	public void setNameGoods(String nameGoods) {
		this.nameGoods = nameGoods;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public String getAcctName() {
		return acctName;
	}

	public void setAcctName(String acctName) {
		this.acctName = acctName;
	}

	public String getMoneyOrder() {
		return moneyOrder;
	}

	public void setMoneyOrder(String moneyOrder) {
		this.moneyOrder = moneyOrder;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getOidPartner() {
		return oidPartner;
	}

	public void setOidPartner(String oidPartner) {
		this.oidPartner = oidPartner;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getRiskItem() {
		return riskItem;
	}

	public void setRiskItem(String riskItem) {
		this.riskItem = riskItem;
	}

	public String getValidOrder() {
		return validOrder;
	}

	public void setValidOrder(String validOrder) {
		this.validOrder = validOrder;
	}
}
