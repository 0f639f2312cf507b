/*
 * One product information row, a title and a value, both empty strings until set.
 */
package com.mironia.net;

/**
 * 产品信息的一行：标题与内容。
 */
public class HY_ProductInfo_bean {
	private String title = "";
	private String value = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
