/* Stand-in for the engine's payment helper (outside code, type of IF.m_payment): counts pending-purchase queries. */
package org.hcg.stac.empire.pay;

public class Payment {
	public int purchaseQueries;

	public void queryPurchaseOrder() {
		purchaseQueries++;
	}
}
