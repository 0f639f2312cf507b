/*
 * Starts the tracker wrappers through HY_StateActivityStub under different sub-channel ids and
 * checks the events each SDK class records in its static list. The sub-channel id is written into
 * the app's meta-data before the stub's initApplication and onCreate run. For some packages the
 * channel read by HumeSDK or ChannelReaderUtil becomes PLAN_ID. setUp clears the event lists, the
 * plan id and the channel values, and tearDown resets the wrappers' static boolean flags.
 */
package com.hy.gametools.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.bytedance.applog.AppLog;
import com.bytedance.hume.readapk.HumeSDK;
import com.elsavia.sdk.GismSDK;
import com.hy.game.kuaishou.HY_MonitorUtils;
import com.hy.game.toutiao.HY_TouTiaoTrack;
import com.hy.game.ucgism.HY_UcGismUtils;
import com.hy.gametools.manager.HY_StateActivityStub;
import com.hy.gametools.utils.GdtActionUpdataHelper;
import com.kwai.monitor.log.TurboAgent;
import com.mellaren.of.kings.EmpireActivity;
import com.mironia.utils.HY_Constants;
import com.qq.gdt.action.GDTAction;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The trackers as HY_GameProxy's stub starts them: each on its hook, each only on its own sub-channel package. */
@RunWith(RobolectricTestRunner.class)
public class HY_StatSDKTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final HY_StateActivityStub stub = new HY_StateActivityStub();
	private Activity activity;

	@Before
	public void setUp() {
		HY_Constants.PLAN_ID = "";
		// These static flags would otherwise carry over from an earlier test and keep toutiao
		// marked as started.
		HY_TouTiaoTrack.isInit = HY_TouTiaoTrack.isTouTiao = false;
		HumeSDK.channel = ChannelReaderUtil.channel = null;
		TurboAgent.events.clear();
		AppLog.events.clear();
		GDTAction.events.clear();
		GismSDK.events.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The wrappers keep their state in statics: later tests start with no tracker on. */
	@After
	public void tearDown() throws Exception {
		for (Class<?> wrapper : new Class<?>[] {HY_MonitorUtils.class, HY_TouTiaoTrack.class, HY_UcGismUtils.class, GdtActionUpdataHelper.class}) {
			// Only static boolean fields are reset, and setAccessible lets private ones be
			// written. Other static fields keep their values.
			for (Field f : wrapper.getDeclaredFields()) {
				if (f.getType() == boolean.class && Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					f.setBoolean(null, false);
				}
			}
		}
	}

	/**
	 * The package's HY_SUB_CHANNEL_ID meta-data decides which tracker the stub starts.
	 */
	private void subChannel(String id) {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putString("HY_SUB_CHANNEL_ID", id);
	}

	private void start(String id) {
		subChannel(id);
		stub.initApplication(app);
		stub.onCreate(activity);
	}

	@Test
	public void kuaishouGetsPagesRegisterRolesAndPayInYuan() {
		start("2144");
		stub.onResume(activity);
		stub.onPause(activity);
		HY_MonitorUtils.onRegister();
		HY_MonitorUtils.onGameCreateRole("阿青");
		HY_MonitorUtils.onGameUpgradeRole(12);
		HY_MonitorUtils.onPay(648);
		HY_MonitorUtils.onOrderPayed(648);
		// Kuaishou receives amounts divided by 100, so 648 is reported as pay 6.48. onOrderPayed
		// adds no entry to this list.
		assertEquals(Arrays.asList("init appId=90001 appName=tt channel=0 oaid=null", "pageResume Activity", "pagePause Activity",
				"register", "createRole 阿青", "upgradeRole 12", "pay 6.48"), TurboAgent.events);
	}

	@Test
	public void toutiaoStartsOnCreateWithThePlanIdOfItsXingtuPackage() {
		HumeSDK.channel = "xt-301";
		start("2182");
		// On sub-channel 2182 the xingtu package's channel becomes PLAN_ID.
		assertEquals("xt-301", HY_Constants.PLAN_ID);
		HY_TouTiaoTrack.setTouTiaoLogin("u1");
		HY_TouTiaoTrack.setTouTiaoCreate("u1");
		HY_TouTiaoTrack.setPurchase(0);
		// A purchase of 0 records nothing, and 650 is reported as 6, so the amount is divided by
		// 100 and the fraction dropped.
		HY_TouTiaoTrack.setPurchase(650);
		assertEquals(Arrays.asList("init appId=90003 channel=xt-301", "user u1", "login  true", "user u1", "register wechat true",
				"purchase unknown unknown unknown 1 wechat ¥ true 6"), AppLog.events);
		// Starting toutiao also turns on AppLog's encryption and compression.
		assertTrue(AppLog.encryptAndCompress);
	}

	@Test
	public void gdtStartsWithTheConfigKeysAndReportsLaunchOnlyWithPhoneState() {
		ChannelReaderUtil.channel = "gdt-55";
		start("2196"); // no READ_PHONE_STATE yet: it is asked for, no launch event
		assertEquals("gdt-55", HY_Constants.PLAN_ID);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Only the onCreate after the grant records START_APP, and init is not repeated.
		stub.onCreate(activity);
		GdtActionUpdataHelper.registerAction();
		GdtActionUpdataHelper.completeOrderAction("月卡");
		GdtActionUpdataHelper.purchaseAction("月卡", "3000", "u9-1");
		// Order and purchase details are sent as JSON holding the name, value and outer_action_id
		// given.
		assertEquals(Arrays.asList("init 1100000001 local_gdt_secret", "START_APP", "REGISTER", "COMPLETE_ORDER {\"name\":\"月卡\"}",
				"PURCHASE {\"name\":\"月卡\",\"value\":\"3000\",\"outer_action_id\":\"u9-1\"}"), GDTAction.events);
		// The first onCreate, which ran without the permission, is the one that asked for
		// READ_PHONE_STATE.
		assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
	}

	@Test
	public void ucGetsLaunchRegisterPayAndExit() {
		start("2170");
		HY_UcGismUtils.setUcGismRegister(true, "mobile");
		HY_UcGismUtils.setUcGismPay(true, 6.48f);
		// Register and pay pass their values as maps, and destroying the application adds the exit
		// event.
		stub.applicationDestroy(activity);
		assertEquals(Arrays.asList("init appId=90002 appName=tt channel=0", "launch", "register {success=true, type=mobile}",
				"pay {amount=6.48, success=true}", "exit"), GismSDK.events);
	}

	@Test
	public void applicationStartTimesTheGameOnUcPackages() throws Exception {
		subChannel("2170");
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Here the Application's own onCreate starts the uc package instead of the stub. With
		// phone-state granted, it times the game activity.
		app.onCreate();// the package starts
		ActivityController<EmpireActivity> game = Robolectric.buildActivity(EmpireActivity.class).setup();
		// Real time has to pass because the session length is measured on the wall clock.
		Thread.sleep(20);
		game.pause().stop().destroy();
		String session = GismSDK.events.stream().filter(e -> e.startsWith("session ")).findFirst().orElse("none");
		String[] parts = session.split(" ");// "session <ms> <start> <name>:<ms>:<start>|"
		// The start time must be positive, and the per-activity log must begin with the game
		// activity's class name.
		assertTrue(session, parts.length == 4 && Long.parseLong(parts[2]) > 0
				&& parts[3].startsWith(EmpireActivity.class.getName() + ":"));
	}

	private static String inited(String name, List<String> events) {
		// Returns the tracker's label when any event starts with init and an empty string
		// otherwise, so each row lists only the trackers that started.
		return events.stream().anyMatch(e -> e.startsWith("init ")) ? name : "";
	}

	@Test
	public void eachTrackerStartsOnlyOnItsOwnSubChannels() {
		// Both channel sources give the same value, so the plan-id column shows which tracker
		// adopted it.
		HumeSDK.channel = ChannelReaderUtil.channel = "pkg-9";
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE); // no permission prompts in between
		List<String> started = new ArrayList<>();
		// The ids 0 and 2999 start no tracker, as the expected rows show.
		for (String id : new String[] {"0", "2136", "2171", "2180", "2262", "2999"}) {
			// The stub is started repeatedly within one test, so the plan id and event lists are
			// reset before each start.
			HY_Constants.PLAN_ID = "";
			HY_TouTiaoTrack.isInit = false;
			TurboAgent.events.clear();
			AppLog.events.clear();
			GDTAction.events.clear();
			GismSDK.events.clear();
			start(id);
			started.add(id + ":" + inited("ks ", TurboAgent.events) + inited("tt ", AppLog.events) + inited("gdt ", GDTAction.events)
					+ inited("uc ", GismSDK.events) + HY_Constants.PLAN_ID);
		}
		// only xingtu and gdt packages take the package's channel as plan id
		assertEquals(Arrays.asList("0:", "2136:ks ", "2171:uc ", "2180:tt ", "2262:gdt pkg-9", "2999:"), started);
	}
}
