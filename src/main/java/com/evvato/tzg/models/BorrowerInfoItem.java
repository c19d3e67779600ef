/*
 * Read-only pair of a text String and an image path String, with no setters.
 */
package com.evvato.tzg.models;

/**
 * 借款人信息条目
 */
public class BorrowerInfoItem {

	private String text;
	private String imagePath;

	public String getText() {
		return text;
	}

	public String getImagePath() {
		return imagePath;
	}
}
