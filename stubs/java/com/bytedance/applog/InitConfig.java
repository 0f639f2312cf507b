/* Stand-in for the ByteDance AppLog SDK (outside code): its init settings. */
package com.bytedance.applog;

public class InitConfig {
	public final String appId, channel;
	public int uriConfig;
	public boolean imeiEnable, autoTrack, logEnable, enablePlay, autoStart;

	public InitConfig(String appId, String channel) {
		this.appId = appId;
		this.channel = channel;
	}

	public void setUriConfig(int uriConfig) {
		this.uriConfig = uriConfig;
	}

	public void setImeiEnable(boolean enable) {
		imeiEnable = enable;
	}

	public void setAutoTrackEnabled(boolean enable) {
		autoTrack = enable;
	}

	public void setLogEnable(boolean enable) {
		logEnable = enable;
	}

	public void setEnablePlay(boolean enable) {
		enablePlay = enable;
	}

	public void setAutoStart(boolean enable) {
		autoStart = enable;
	}
}
