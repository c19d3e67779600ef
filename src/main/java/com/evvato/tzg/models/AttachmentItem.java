/*
 * Holds one image path; getImagePath returns it, and no method here assigns it.
 */
package com.evvato.tzg.models;

/**
 * 借款人附件图片
 */
public class AttachmentItem {

	private String imagePath;

	public String getImagePath() {
		return imagePath;
	}
}
