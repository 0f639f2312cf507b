/* Stand-in for the engine's purchase item (outside code): the order the game wants paid. */
package org.hcg.stac.empire.pay;

public class PayItemData {
	public enum Currency {
		CNY
	}

	private final String orderId;
	private final String itemId;
	private final String productName;
	private final int amountInCents;

	public PayItemData(String orderId, String itemId, String productName, int amountInCents) {
		this.orderId = orderId;
		this.itemId = itemId;
		this.productName = productName;
		this.amountInCents = amountInCents;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getItemId() {
		return itemId;
	}

	public String getProductName() {
		return productName;
	}

	public int getPaidAmountInCents(Currency currency) {
		return amountInCents;
	}
}
