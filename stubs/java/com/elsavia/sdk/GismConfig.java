/* Stand-in for the UC Gism SDK (outside code): its init settings. */
package com.elsavia.sdk;

import android.app.Application;

public class GismConfig {
	public Application application;
	public String appID, appName, appChannel;

	public static Builder newBuilder(Application application) {
		Builder b = new Builder();
		b.config.application = application;
		return b;
	}

	public static class Builder {
		private final GismConfig config = new GismConfig();

		public Builder appID(String id) {
			config.appID = id;
			return this;
		}

		public Builder appName(String name) {
			config.appName = name;
			return this;
		}

		public Builder appChannel(String channel) {
			config.appChannel = channel;
			return this;
		}

		public GismConfig build() {
			return config;
		}
	}
}
