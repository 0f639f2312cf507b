/*
 * Stand-in for the UC Gism SDK (outside code, ad service not reachable here): records what it gets. It carries
 * the app's event agent and activity-time tracker: init starts both, and events and session reports go to the agent.
 */
package com.elsavia.sdk;

import com.elsavia.service.detect.ActivityTimeTracker;
import com.elsavia.service.detect.DetectListener;
import com.elsavia.tagent.TagentConfig;
import com.elsavia.tagent.TagentEnvironment;
import com.elsavia.tagent.TagentManager;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GismSDK {
	/** Every call and report, oldest first, e.g. "init appId=1 appName=a channel=0", "pay {amount=6.0, success=true}". */
	public static final List<String> events = new CopyOnWriteArrayList<>();
	public static TagentManager agent;
	public static ActivityTimeTracker tracker;

	public static void init(GismConfig c) {
		events.add("init appId=" + c.appID + " appName=" + c.appName + " channel=" + c.appChannel);
		agent = new TagentManager(c.application, new TagentEnvironment("gism"));
		TagentConfig config = new TagentConfig();
		config.appKey = c.appID;
		config.channel = c.appChannel;
		agent.onConfigLoaded(c.application, config);
		tracker = new ActivityTimeTracker(c.application);
		final TagentManager sessionAgent = agent;
		tracker.listener = new DetectListener() {
			@Override
			public void onSessionReport(long duration, long sessionStart, String log) {
				events.add("session " + duration + " " + sessionStart + " " + log);
				HashMap<String, String> p = new HashMap<>();
				p.put("dur", String.valueOf(duration));
				p.put("start", String.valueOf(sessionStart));
				sessionAgent.onEvent("session", p);
			}

			@Override
			public void onDetectResult(long time, boolean result, boolean extra) {
				events.add("detect " + result + " " + extra);
			}
		};
	}

	public static void onEvent(GismEventBuilder.Event e) {
		events.add(e.toString());
		agent.onEvent(e.name, e.params);
	}

	public static void onLaunchApp() {
		events.add("launch");
		agent.onEvent("launch", null);
	}

	/** Leaving the app flushes the agent's cache (a saved flush is uploaded). */
	public static void onExitApp() {
		events.add("exit");
		agent.onEvent("exit", null);
		agent.runAction(1);
	}
}
