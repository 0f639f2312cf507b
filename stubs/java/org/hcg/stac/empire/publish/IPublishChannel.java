/* Stand-in for the engine's publish-channel hooks (outside code): what the game calls on its platform. */
package org.hcg.stac.empire.publish;

import android.app.Activity;

import org.hcg.stac.empire.pay.PayItemData;

import java.util.HashMap;

public interface IPublishChannel {
	void initlize();

	String getPublishChannel();

	String getPublishSubChannel();

	void doPlatformAuth();

	void doPlatformLogin();

	void doPlatformSwitchAccount();

	void doPlatformLogout();

	void doPlatformSetUserData(HashMap<String, String> map);

	void doPlatformQuit();

	void doPay(PayItemData data);

	boolean needPlatformQuit();

	void triggerEventPurchase(String eventData, String priceStr);

	void trackEvent(String eventName);

	void queryHistoryPurchase();

	void loginSNS(String snsType);

	void logoutSNS(String snsType);

	void uploadCSInfo(int gameType, String userInfo);

	void setFabricString(String tag, String value);

	void getOppoCommunity();

	void onBeforeCreate(Activity activity);
}
