/*
 * Read-only entry holding a single name String, which is null unless filled by other means.
 */
package com.evvato.tzg.models;

/**
 * 名称条目
 */
public class NoticeItem {

	private String name;

	public String getName() {
		return name;
	}
}
