/* Stand-in for the engine's publish-channel base (outside code): the engine's own defaults for the shared hooks. */
package org.hcg.stac.empire.publish;

public abstract class AbstractPublishImpl implements IPublishChannel {
	@Override
	public void initlize() {
	}

	@Override
	public void triggerEventPurchase(String eventData, String priceStr) {
	}

	@Override
	public void trackEvent(String eventName) {
	}
}
