/* Stand-in for the VasDolly channel reader (outside code): the channel the packer wrote into this APK (none here unless set). */
package com.tencent.vasdolly.helper;

import android.content.Context;

public class ChannelReaderUtil {
	public static String channel;

	public static String getChannel(Context context) {
		return channel;
	}
}
