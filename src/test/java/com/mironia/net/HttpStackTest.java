/*
 * Each test posts to an echo route on the StubServer, which answers with the request's "answer"
 * parameter, so the test picks the exact body that the envelope parser receives. The post helper
 * runs ZalleRen_HttpUtils.doPost with HY_UserInfoParser. It records which callback fired and the
 * CallBackResult, then spins the main looper through TestSupport.until, because the reply arrives
 * on another thread. The route must be registered once in @BeforeClass, before any post. The last
 * test uses the com.hy.gametools HttpUtils with its own same-named callback types and checks the
 * common parameters that getHYHttpRequest adds.
 */
package com.mironia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.hy.gametools.utils.HttpUtils;
import com.mrjh.tt.TestSupport;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** doPost and the envelope parser on good, failing and broken answers, and a request that cannot connect. */
@RunWith(RobolectricTestRunner.class)
public class HttpStackTest {
	/** A route of this test only: answers with the text it is sent as "answer". */
	private static final String ECHO = StubServer.baseUrl() + "/test/shared/echo";
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Runs once for the class; the route takes a URL supplier and a function from request
	 * parameters to the response body.
	 */
	@BeforeClass
	public static void echoRoute() {
		TestSupport.server().route(() -> ECHO, p -> p.get("answer"));
	}

	/** Posts through ZalleRen_HttpUtils with the envelope parser; returns "end" or "exception" and the result. */
	private String post(String url, String answer, AtomicReference<CallBackResult> out) {
		// Stays null until end or exception fires, which is what the wait polls; each callback
		// sets out before how, so a non-null how means out already holds that call's result.
		AtomicReference<String> how = new AtomicReference<>();
		Map<String, String> params = new HashMap<>();
		params.put("answer", answer);
		new ZalleRen_HttpUtils().doPost(ctx, url, params, new UrlRequestCallBack() {
			// Start is ignored because only end or exception may finish the wait.
			public void urlRequestStart(CallBackResult r) {
			}

			public void urlRequestEnd(CallBackResult r) {
				out.set(r);
				how.set("end");
			}

			public void urlRequestException(CallBackResult r) {
				out.set(r);
				how.set("exception");
			}
		}, new HY_UserInfoParser());
		// Throws AssertionError if neither callback has fired after 10 s.
		TestSupport.until(() -> how.get() != null);
		return how.get();
	}

	@Test
	public void envelopeOnGoodAndFailingAnswers() throws Exception {
		AtomicReference<CallBackResult> r = new AtomicReference<>();
		// Numeric status 0 with a data object: vo.data holds that object as text, so it is parsed
		// again here to read imei.
		assertEquals("end", post(ECHO, "{\"status\":0,\"message\":\"成功\",\"data\":{\"imei\":\"86&1\"}}", r));
		ResponseResultVO vo = (ResponseResultVO) r.get().obj;
		assertEquals(0, vo.status);
		assertEquals("成功", vo.message);
		assertEquals("86&1", new org.json.JSONObject(vo.data).getString("imei"));

		// Status sent as the string "3" still comes out as int 3, and a non-zero status with no
		// data still ends in urlRequestEnd, not in an exception.
		assertEquals("end", post(ECHO, "{\"status\":\"3\",\"message\":\"token失效\"}", r));
		vo = (ResponseResultVO) r.get().obj;
		assertEquals(3, vo.status);
		assertEquals("token失效", vo.message);
	}

	@Test
	public void brokenAnswerAndNoConnectionEndInException() {
		AtomicReference<CallBackResult> r = new AtomicReference<>();
		// A body that is not JSON goes to the exception callback, keeps the raw text in backString
		// and leaves obj null.
		assertEquals("exception", post(ECHO, "<html>busy</html>", r));
		assertEquals("<html>busy</html>", r.get().backString);
		assertNull(r.get().obj);

		// Port 1 on loopback refuses the connection, so no body exists and backString stays null.
		assertEquals("exception", post("http://127.0.0.1:1/nothing", "x", r));
		assertNull(r.get().backString);
	}

	@Test
	public void twinNameTakesItsOwnCallback() {
		AtomicReference<String> body = new AtomicReference<>();
		// Starts from the common parameters and adds answer on top, so the echo still returns a
		// chosen body.
		Map<String, String> params = ZalleRen_HttpUtils.getHYHttpRequest(ctx);
		params.put("answer", "{\"status\":0}");
		new HttpUtils().doPost(ctx, ECHO, params, new com.hy.gametools.utils.UrlRequestCallBack() {
			public void urlRequestStart(com.hy.gametools.utils.CallBackResult r) {
			}

			public void urlRequestEnd(com.hy.gametools.utils.CallBackResult r) {
				body.set(r.backString);
			}

			public void urlRequestException(com.hy.gametools.utils.CallBackResult r) {
				body.set("exception");
			}
		}, null);
		TestSupport.until(() -> body.get() != null);
		assertEquals("{\"status\":0}", body.get());
		// last(ECHO) is the newest request recorded for the route; for app_id only the key's
		// presence is checked, not its value.
		StubServer.Request sent = TestSupport.server().last(ECHO);
		assertEquals(ctx.getPackageName(), sent.params.get("package_name"));
		assertNotNull(sent.params.get("sdk_version"));
		assertTrue(sent.params.containsKey("app_id"));
	}
}
