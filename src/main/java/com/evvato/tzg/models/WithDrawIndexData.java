/*
 * Holds the withdrawal home data: today's withdrawal count and available amount as text, the
 * minimum withdrawal as a double, the bound card list and the card chosen for withdrawal.
 */
package com.evvato.tzg.models;

import java.util.List;

/**
 * 提现首页数据
 */
public class WithDrawIndexData {

	private String todayCashCount;
	private String availableAmount;
	private double minCash;
	private List<BankCard> bankCards;
	/**
	 * withDrawCard is a separate reference, and nothing here checks that it is one of bankCards.
	 */
	private BankCard withDrawCard;

	public String getTodayCashCount() {
		return todayCashCount;
	}

	public void setTodayCashCount(String todayCashCount) {
		this.todayCashCount = todayCashCount;
	}

	public String getAvailableAmount() {
		return availableAmount;
	}

	public void setAvailableAmount(String availableAmount) {
		this.availableAmount = availableAmount;
	}

	public double getMinCash() {
		return minCash;
	}

	public void setMinCash(double minCash) {
		this.minCash = minCash;
	}

	public List<BankCard> getBankCards() {
		return bankCards;
	}

	public void setBankCards(List<BankCard> bankCards) {
		this.bankCards = bankCards;
	}

	public BankCard getWithDrawCard() {
		return withDrawCard;
	}

	public void setWithDrawCard(BankCard withDrawCard) {
		this.withDrawCard = withDrawCard;
	}
}
