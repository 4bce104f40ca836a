/*
 * Holds the text that ShareService.update posts; it is set only in the constructor.
 */
package com.allavel.user;

/**
 * 分享内容: ShareService.update 发出的文字
 */
public class ShareContent {

	private String text;

	public ShareContent(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
