/*
 * Read-only category entry holding a name and an image URL String.
 */
package com.evvato.tzg.models;

/**
 * 分类
 */
public class CatalogItem {

	private String name;
	private String imageUrl;

	public String getName() {
		return name;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
