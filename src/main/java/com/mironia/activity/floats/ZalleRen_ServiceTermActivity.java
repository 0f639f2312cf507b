/*
 * Sets an empty title extra, overwriting any caller value, before the parent onCreate runs.
 */
package com.mironia.activity.floats;

import android.os.Bundle;

/**
 * 用户协议/隐私协议页面：打开 extra "url"，标题取网页自己的标题。
 */
public class ZalleRen_ServiceTermActivity extends ZalleRen_FloatBBSActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("title", "");
		super.onCreate(savedInstanceState);
	}
}
