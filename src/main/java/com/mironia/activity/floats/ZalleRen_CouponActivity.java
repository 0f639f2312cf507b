/*
 * Builds the coupon page URL from the logged-in user's id and token plus the app id, and sets the
 * title, before the parent page activity starts.
 */
package com.mironia.activity.floats;

import android.os.Bundle;

import com.mironia.manager.ZalleRen_SDK;
import com.mironia.utils.HY_Constants;

/**
 * 优惠券页面：打开当前用户的优惠券列表。
 */
public class ZalleRen_CouponActivity extends ZalleRen_FloatBBSActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", HY_Constants.URL_USER_COUPON + "?guid=" + ZalleRen_SDK.mUser.getUserId()
				+ "&token=" + ZalleRen_SDK.mUser.getToken() + "&app_id=" + HY_Constants.APPID);
		getIntent().putExtra("title", "优惠券");
		super.onCreate(savedInstanceState);
	}
}
