/*
 * Runs the domain-switch request and the device-init request against a local server, then checks
 * the static URL constants and device identifiers they leave behind. setUp starts the server,
 * creates a resumed activity, points every host field at the server and rebuilds the URLs. Both
 * requests answer asynchronously, so each test stores the outcome in an AtomicReference from the
 * callback and waits until it is set.
 */
package com.hy.gametools.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.hy.gametools.utils.Constants;
import com.hy.gametools.utils.HY_SimResolve;
import com.mironia.manager.ZalleRen_HttpCallback;
import com.mironia.manager.ZalleRen_User;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Utils;
import com.mrjh.tt.TestSupport;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.CommonRoutes;
import stubserver.StubServer;

/** The domain switch and the device init, each through the first commit's own request class. */
@RunWith(RobolectricTestRunner.class)
public class DomainAndInitTest {
	private final String base = StubServer.baseUrl();
	private Activity activity;

	@Before
	public void setUp() {
		TestSupport.server();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The chained assignment gives all four host fields the server's base URL, and initURL
		// then derives each endpoint from them.
		HY_Constants.URL_HOST = HY_Constants.URL_HOST_U9API = HY_Constants.URL_HOST_BU = HY_Constants.URL_HOST_BU_SZ = base;
		HY_Constants.initURL();
	}

	@Test
	public void domainAnswerReplacesTheHosts() {
		// Both host families start on an unreachable .invalid host, so the assertions pass only if
		// the domain answer replaced them.
		HY_Constants.URL_HOST = HY_Constants.URL_HOST_BU = "http://old.invalid";
		Constants.URL_HOST = "http://old.invalid";
		// The domain route is told to answer with the server's own address.
		CommonRoutes.switchDomainTo = base;
		AtomicReference<String> how = new AtomicReference<>();
		try {
			HY_URLReplace_Http.getInstance(activity).requestDomainUrl(new HY_URLReplace_Http.RequestDomainCallBack() {
				public void onRequestDomainSuccess() {
					how.set("ok");
				}

				public void onRequestDomainFail() {
					how.set("fail");
				}
			});
			TestSupport.until(() -> how.get() != null);
		} finally {
			CommonRoutes.switchDomainTo = null;
		}
		assertEquals("ok", how.get());
		// Both the HY_Constants and the Constants URL families are rebuilt from the new host, for
		// example base + /user/login.
		assertEquals(base, HY_Constants.URL_HOST);
		assertEquals(base + "/user/login", HY_Constants.URL_LOGIN);
		assertEquals(base + "/redPack/dialog", HY_Constants.URL_REDPACK_DIALOG);
		assertEquals(base + "/login/loginRequest", Constants.URL_LOGIN);
	}

	/**
	 * Runs device init and returns ok or fail; on failure it also stores code:msg in message.
	 */
	private String init(AtomicReference<String> message) {
		AtomicReference<String> how = new AtomicReference<>();
		new HY_LoginInit_Http().startWork(activity, HY_Constants.URL_INIT, new ZalleRen_HttpCallback() {
			public void onSuccess(ZalleRen_User user, String msg) {
				how.set("ok");
			}

			public void onFailed(String code, String msg) {
				message.set(code + ":" + msg);
				how.set("fail");
			}
		});
		TestSupport.until(() -> how.get() != null);
		return how.get();
	}

	@Test
	public void deviceInitSettlesImeiAndDevice() throws Exception {
		HY_Constants.APPID = "1000";
		// An IMEI in the file and a device id in storage are set before device info is read, so
		// the test shows which source each value ends up from.
		HY_Utils.saveFile("u9imei.txt", "865000000000077");
		HY_Utils.storageData(activity, "u9device", "stored-device");
		HY_SimResolve.getDeviceInfo(activity);
		assertEquals("ok", init(new AtomicReference<>()));
		// The IMEI saved in the file wins and is stored; the server's device id wins and is saved.
		assertEquals("865000000000077", HY_SimResolve.imei);
		assertEquals("865000000000077", HY_Utils.getData(activity, "u9imei", ""));
		String device = HY_SimResolve.deviceId;
		// The dev prefix shows that the id came from the server's answer rather than from the
		// stored-device value.
		assertTrue(device.startsWith("dev"));
		assertEquals(device, HY_Utils.getData(activity, "u9device", ""));
		assertEquals(device, HY_Utils.getFile("u9device.txt"));
		StubServer.Request sent = TestSupport.server().last(HY_Constants.URL_INIT);
		// The request carried the configured app id and type 0.
		assertEquals("1000", sent.params.get("app_id"));
		assertEquals("0", sent.params.get("type"));
	}

	@Test
	public void deviceInitRefusedReportsTheServersMessage() {
		// An empty app id makes the server refuse with code 1, and the callback passes the code
		// and message on unchanged.
		HY_Constants.APPID = "";
		AtomicReference<String> message = new AtomicReference<>();
		assertEquals("fail", init(message));
		assertEquals("1:缺少游戏id", message.get());
	}
}
