/*
 * Carries one payment request as plain fields with getters and setters that do no checking. The
 * int fields read 0 when never set. The string fields read null when never set, except appExtInfo.
 */
package com.hy.gametools.manager;

/**
 * 支付参数：金额单位为分。
 */
public class HY_PayParams {
	private int amount;
	private int exchange;
	private String productId;
	private String productName;
	private String callBackUrl;
	private String gameOrderId;
	/**
	 * Starts as an empty string rather than null, so it can be sent or appended without a null
	 * check unless setAppExtInfo(null) is called.
	 */
	private String appExtInfo = "";

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getExchange() {
		return exchange;
	}

	public void setExchange(int exchange) {
		this.exchange = exchange;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getCallBackUrl() {
		return callBackUrl;
	}

	public void setCallBackUrl(String callBackUrl) {
		this.callBackUrl = callBackUrl;
	}

	public String getGameOrderId() {
		return gameOrderId;
	}

	public void setGameOrderId(String gameOrderId) {
		this.gameOrderId = gameOrderId;
	}

	public String getAppExtInfo() {
		return appExtInfo;
	}

	public void setAppExtInfo(String appExtInfo) {
		this.appExtInfo = appExtInfo;
	}
}
