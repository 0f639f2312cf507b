/* Stand-in for the ByteDance sub-package reader (outside code): the channel the packer wrote into this APK (none here unless set). */
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
	public static String channel;

	public static String getChannel(Context context) {
		return channel;
	}

	public static String getVersion() {
		return "1.0";
	}
}
