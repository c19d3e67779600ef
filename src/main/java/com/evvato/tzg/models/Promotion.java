/*
 * Mutable promotion entry holding a name, an image URL, a jump URL and an int status. Both URLs
 * are plain Strings with no format check, so a null or malformed value passes through unchanged.
 */
package com.evvato.tzg.models;

/**
 * 活动
 */
public class Promotion {

	private int id;
	private String name;
	private String imageUrl;
	private String jumpUrl;
	private int status;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
