/*
 * Holds the recharge request as 29 String fields, each stored exactly as passed with no parsing or
 * checking. Every field has a setter, but only 14 have getters. Values such as version, timestamp,
 * signType, payUrl and backUrl therefore cannot be read back through any method here.
 */
package com.evvato.tzg.models;

/**
 * 充值请求信息
 */
public class AccountInfo {

	/**
	 * Setter only: once set, version is not readable through any method in this class.
	 */
	private String version;
	private String oidPartner;
	private String userId;
	private String timestamp;
	private String signType;
	/**
	 * The signature is held as given. Nothing here computes it or checks it against the other
	 * fields, and changing another field after setSign leaves it unchanged.
	 */
	private String sign;
	private String payUrl;
	private String appRequest;
	private String busiPartner;
	private String noOrder;
	private String dtOrder;
	private String nameGoods;
	private String infoOrder;
	/**
	 * The amount is kept as a String, so its format and precision are whatever the caller
	 * supplies; nothing here rounds or parses it.
	 */
	private String moneyOrder;
	private String notifyUrl;
	private String urlReturn;
	private String userreqIp;
	private String urlOrder;
	private String validOrder;
	private String bankCode;
	private String payType;
	private String noAgree;
	/**
	 * Kept as one String, so any structure inside it is up to the code that builds it.
	 */
	private String riskItem;
	private String idType;
	/**
	 * idNo, acctName and cardNo are returned exactly as set; nothing here masks or trims them.
	 */
	private String idNo;
	private String acctName;
	private String cardNo;
	private String flagModify;
	private String backUrl;

	public void setVersion(String version) {
		this.version = version;
	}

	public String getOidPartner() {
		return oidPartner;
	}

	public void setOidPartner(String oidPartner) {
		this.oidPartner = oidPartner;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public void setAppRequest(String appRequest) {
		this.appRequest = appRequest;
	}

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

	public void setInfoOrder(String infoOrder) {
		this.infoOrder = infoOrder;
	}

	public String getMoneyOrder() {
		return moneyOrder;
	}

	public void setMoneyOrder(String moneyOrder) {
		this.moneyOrder = moneyOrder;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setUrlReturn(String urlReturn) {
		this.urlReturn = urlReturn;
	}

	public void setUserreqIp(String userreqIp) {
		this.userreqIp = userreqIp;
	}

	public void setUrlOrder(String urlOrder) {
		this.urlOrder = urlOrder;
	}

	public String getValidOrder() {
		return validOrder;
	}

	public void setValidOrder(String validOrder) {
		this.validOrder = validOrder;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public void setNoAgree(String noAgree) {
		this.noAgree = noAgree;
	}

	public String getRiskItem() {
		return riskItem;
	}

	public void setRiskItem(String riskItem) {
		this.riskItem = riskItem;
	}

	public void setIdType(String idType) {
		this.idType = idType;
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

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setFlagModify(String flagModify) {
		this.flagModify = flagModify;
	}

	public void setBackUrl(String backUrl) {
		this.backUrl = backUrl;
	}
}
