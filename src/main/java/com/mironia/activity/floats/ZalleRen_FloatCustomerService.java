/*
 * Sets a default customer-service title only when the caller supplied none, before the parent
 * onCreate runs.
 */
package com.mironia.activity.floats;

import android.os.Bundle;

/**
 * 客服页面：在网页页面（ZalleRen_FloatBBSActivity）中打开 extra "url"。
 */
public class ZalleRen_FloatCustomerService extends ZalleRen_FloatBBSActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (!getIntent().hasExtra("title")) {
			getIntent().putExtra("title", "客服中心");
		}
		super.onCreate(savedInstanceState);
	}
}
