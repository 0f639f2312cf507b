/*
 * Tests TagentManager against a local server. Events are ignored until a config arrives. After
 * that they are cached, flushed to files under files/tagent_<name> when the cache reaches
 * flushLevel or when an action is run, and stored encrypted. A saved file is kept when its upload
 * fails and deleted after a successful one. setUp points the tracker host at the server, fixes
 * ANDROID_ID so the sent device id is known, and clears the recorded lines.
 */
package com.elsavia.tagent;

import static com.mrjh.tt.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;

import com.hy.game.ucgism.HY_UcGismUtils;
import com.hy.gametools.manager.HY_StateActivityStub;
import com.mironia.utils.HY_Constants;
import com.mrjh.tt.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;
import stubserver.TrackerRoutes;

/** The event agent: cached after its config, flushed encrypted to files, read back and uploaded to the server. */
@RunWith(RobolectricTestRunner.class)
public class TagentManagerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void setUp() {
		server = TestSupport.server();
		HY_Constants.URL_HOST_BU_SZ = StubServer.baseUrl(); // what hy_game.json's host gives
		// initURL derives the endpoint URLs from the host fields, so it has to run after the host
		// is assigned.
		HY_Constants.initURL();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		// tagentLines is static and would keep lines from earlier tests, so it is cleared first.
		TrackerRoutes.tagentLines.clear();
	}

	/** Lines without their save time. */
	private static List<String> uploaded() {
		List<String> lines = new ArrayList<>();
		for (String line : TrackerRoutes.tagentLines) {
			// Each line ends in a stm=<digits>` field. Removing it and then sorting makes the
			// comparison independent of save time and upload order: ev_nm=open`ev_vl=1`stm=42`
			// becomes ev_nm=open`ev_vl=1`.
			lines.add(line.replaceAll("stm=\\d+`$", ""));
		}
		Collections.sort(lines);
		return lines;
	}

	private static void idle(TagentManager tm) throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// A handler runs its posts in order, so the latch opens only after everything posted
		// before it has run. The wait is capped at ten seconds.
		tm.handler.post(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	private File[] saved(String name) {
		File[] files = new File(app.getFilesDir(), "tagent_" + name).listFiles();
		// listFiles returns null when the directory does not exist, and that case is treated as no
		// files.
		return files == null ? new File[0] : files;
	}

	@Test
	public void ucEventsReachTheServerWhenTheGameExits() {
		// Sub-channel 2170 starts the gism tracker, whose events go through this agent.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putString("HY_SUB_CHANNEL_ID", "2170");
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		HY_StateActivityStub stub = new HY_StateActivityStub();
		stub.initApplication(app);
		stub.onCreate(game);
		HY_UcGismUtils.setUcGismRegister(true, "register");
		// Two identical register events become one uploaded line with ev_vl=2.
		HY_UcGismUtils.setUcGismRegister(true, "register");
		HY_UcGismUtils.setUcGismPay(true, 6.0f);
		// Destroying the application flushes and uploads, giving four lines that include launch
		// and exit.
		stub.applicationDestroy(game);
		until(() -> TrackerRoutes.tagentLines.size() == 4);
		assertEquals(List.of("ev_nm=exit`ev_vl=1`", "ev_nm=launch`ev_vl=1`", "ev_nm=pay`amount=6.0`success=true`ev_vl=1`",
				"ev_nm=register`success=true`type=register`ev_vl=2`"), uploaded());
		StubServer.Request post = server.last(HY_Constants.URL_TAGENT_UPLOAD);
		assertEquals("90002", post.params.get("app_key"));
		assertEquals("a1b2c3", post.params.get("did"));
		assertEquals("gism", post.params.get("sdk"));
		// Deletion happens after the upload and off the test thread, so the test waits for it.
		until(() -> saved("gism").length == 0); // sent files are dropped
	}

	@Test
	public void flushAtItsLevelSavesEncryptedAndAFailedUploadKeepsTheFile() throws Exception {
		TagentManager tm = new TagentManager(app, new TagentEnvironment("t"));
		tm.onEvent("early", null); // before the config: dropped
		TagentConfig config = new TagentConfig();
		// With flushLevel 3, the third cached event writes the cache to a file.
		config.flushLevel = 3;
		config.uploadConfig.url = StubServer.baseUrl() + "/tagent/nowhere"; // not a route: the upload fails
		tm.onConfigLoaded(app, config);
		HashMap<String, String> sword = new HashMap<>();
		sword.put("item", "sword");
		tm.onEvent("buy", sword);
		tm.onEvent("buy", sword);
		idle(tm);
		// After two events both are still in memory and nothing has been written to disk.
		assertEquals(2, tm.cache.count());
		assertEquals(0, saved("t").length);

		tm.onEvent("open", null); // the third event flushes and the saved file is uploaded
		until(() -> server.last(config.uploadConfig.url) != null);
		// Waiting for the request and then draining the handler ensures the failed upload has been
		// handled before the files are counted.
		idle(tm);
		assertEquals(0, tm.cache.count());
		File[] files = saved("t");
		assertEquals(1, files.length);
		String content = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
		// The event name never appears in plain text on disk. Decrypting with an EventStorage
		// built on the same environment name gives the ev_nm= line format.
		assertFalse(content.contains("buy"));
		assertTrue(new EventStorage(app, new TagentEnvironment("t")).encryptor.decrypt(content).startsWith("ev_nm="));

		// The manager keeps this same config object, so changing its fields after onConfigLoaded
		// takes effect.
		config.uploadConfig.url = null; // back to the server's tagent route
		tm.runAction(2);
		until(() -> TrackerRoutes.tagentLines.size() == 2);
		// The two buy events with the same item are merged into one line with ev_vl=2.
		assertEquals(List.of("ev_nm=buy`item=sword`ev_vl=2`", "ev_nm=open`ev_vl=1`"), uploaded());
		until(() -> saved("t").length == 0);
	}

	@Test
	public void aFailedSaveKeepsTheCache() throws Exception {
		TagentManager tm = new TagentManager(app, new TagentEnvironment("full"));
		TagentConfig config = new TagentConfig();
		config.storageConfig.maxFiles = 0; // storage full
		tm.onConfigLoaded(app, config);
		tm.onEvent("buy", null);
		// With maxFiles 0 the save fails, no file appears and the event stays cached instead of
		// being lost.
		tm.runAction(1);
		idle(tm);
		assertEquals(1, tm.cache.count());
		assertEquals(0, saved("full").length);

		// Raising the limit on the shared config lets the same action save the event and empty the
		// cache.
		config.storageConfig.maxFiles = 5;
		tm.runAction(1);
		idle(tm);
		assertEquals(0, tm.cache.count());
	}
}
