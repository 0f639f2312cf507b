/* Stand-in for the Kuaishou monitor SDK (outside code): its init settings. */
package com.kwai.monitor.log;

import android.content.Context;

public class TurboConfig {
	public Context context;
	public String appId, appName, appChannel;
	public OAIDProxy oaidProxy;
	public boolean debug;

	public static class TurboConfigBuilder {
		private final TurboConfig config = new TurboConfig();

		public static TurboConfigBuilder create(Context context) {
			TurboConfigBuilder b = new TurboConfigBuilder();
			b.config.context = context;
			return b;
		}

		public TurboConfigBuilder setAppId(String appId) {
			config.appId = appId;
			return this;
		}

		public TurboConfigBuilder setAppName(String appName) {
			config.appName = appName;
			return this;
		}

		public TurboConfigBuilder setAppChannel(String appChannel) {
			config.appChannel = appChannel;
			return this;
		}

		public TurboConfigBuilder setOAIDProxy(OAIDProxy proxy) {
			config.oaidProxy = proxy;
			return this;
		}

		public TurboConfigBuilder setEnableDebug(boolean debug) {
			config.debug = debug;
			return this;
		}

		public TurboConfig build() {
			return config;
		}
	}
}
