/*
 * Calls GvoiceAdapterAndroid's static entry points as the game's native code would, then checks
 * the recorded fields of the GCloudVoiceEngine singleton and the status codes collected in
 * IF.voiceStatuses. Each test except the first calls prepare() first, which waits for
 * GVoiceController's private isPrepared flag, read by reflection. The engine and the controller
 * are singletons shared across tests, and setUp clears only the statuses, so the first test relies
 * on running before any speech-to-text.
 */
package com.mellaren.of.kings.gvoice;

import static com.mrjh.tt.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.mellaren.of.kings.EmpireActivity;
import com.mellaren.of.kings.GvoiceAdapterAndroid;
import com.mrjh.tt.TestSupport;
import com.tencent.gcloud.voice.GCloudVoiceEngine;

import org.hcg.IF.IF;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** The voice jobs, called as the game's native code calls GvoiceAdapterAndroid; statuses come back through libgame. */
@RunWith(RobolectricTestRunner.class)
public class GVoiceControllerTest {
	/**
	 * The singleton engine whose recorded fields (mode, role, room, uploads, mic state) the tests
	 * inspect.
	 */
	private final GCloudVoiceEngine engine = GCloudVoiceEngine.getInstance();
	private File dir;

	@Before
	public void setUp() {
		IF.voiceStatuses.clear(); // loads the game library before the first native call
		Robolectric.buildActivity(IF.class).create();
		// The directory passed to prepareAudio, checked after preparing and holding the downloaded
		// message.
		dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "voice");
	}

	private void prepare() {
		GvoiceAdapterAndroid.prepareAudio(dir.getPath());
		until(() -> isPrepared());
	}

	private static boolean isPrepared() {
		try {
			// isPrepared is read on the controller singleton through a declared field, since the
			// class exposes no getter here.
			Field f = GVoiceController.class.getDeclaredField("isPrepared");
			f.setAccessible(true);
			return f.getBoolean(GVoiceController.getInstance());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void expectStatuses(Integer... all) {
		// Compares the whole list, so a missing or extra status keeps the wait going until it
		// fails.
		until(() -> IF.voiceStatuses.equals(Arrays.asList(all)));
	}

	@Test
	public void textAskedBeforeAnySpeechToText() {// JUnit's default order runs this first: no message has text yet
		assertEquals("em...", GVoiceController.getInstance().getTranslatedText());
	}

	@Test
	public void prepareAudioAppliesTheMessageKey() {
		prepare();
		assertTrue(engine.keyApplied);
		// After preparing, the engine is in mode 2 with the fixed server URL and a 32-digit
		// lowercase hex open id.
		assertEquals(2, engine.mode);
		assertEquals("udp://cn.voice.gcloudcs.com:10001", engine.serverUrl);
		assertTrue(engine.openID.matches("[0-9a-f]{32}"));
		assertTrue(dir.isDirectory());
	}

	@Test
	public void recordStopAndUploadKeepTheFileIdAndItsText() throws Exception {
		prepare();
		engine.speech = "集合攻城";
		GvoiceAdapterAndroid.onStartRecord();
		expectStatuses(11);
		// 3600 ms of recording is reported as 4 seconds below.
		SystemClock.sleep(3600);
		GvoiceAdapterAndroid.onStopRecord();
		expectStatuses(11, 12);
		File recorded = new File(GVoiceController.getInstance().getmCurrentFilePath());
		assertEquals("4", GvoiceAdapterAndroid.GetFileSeconds());

		GvoiceAdapterAndroid.onUpload();
		// The upload is done once the engine is back in mode 0 and the local recording has been
		// deleted.
		until(() -> engine.mode == 0 && !recorded.exists());
		// The file id has the form id|seconds.
		String[] idAndSeconds = GVoiceController.getInstance().getFileId().split("\\|");
		assertEquals("4", idAndSeconds[1]);
		// The engine double stores the duration in milliseconds and the spoken text, and the text
		// becomes the translated text.
		assertEquals("gvoice 3600\n集合攻城", new String(engine.uploads.get(idAndSeconds[0]), StandardCharsets.UTF_8));
		assertEquals("集合攻城", GVoiceController.getInstance().getTranslatedText());
	}

	@Test
	public void playAMessageByIdAndStopIt() throws Exception {
		prepare();
		engine.uploads.put("msg-1", "gvoice 2000\n早上好".getBytes(StandardCharsets.UTF_8));
		GvoiceAdapterAndroid.onPlay("msg-1");
		// Playing starts after the message is downloaded into download.dat in the voice directory.
		until(() -> engine.playingPath != null);
		assertEquals("gvoice 2000\n早上好", new String(Files.readAllBytes(new File(dir, "download.dat").toPath()), StandardCharsets.UTF_8));
		GvoiceAdapterAndroid.onStopPlay();
		assertNull(engine.playingPath);
	}

	@Test
	public void roomMicAndSpeakerStatusesReachTheGame() {
		prepare();
		// Role type 2 reaches the engine as role 2, while type 5 later arrives as role 1.
		GvoiceAdapterAndroid.setRoleType(2);
		GvoiceAdapterAndroid.onJoinRoom("guild-7");
		expectStatuses(3);
		assertEquals(2, engine.role);
		GvoiceAdapterAndroid.openMic(true);
		expectStatuses(3, 5);
		GvoiceAdapterAndroid.openMic(false);
		// Each status after the mic-on report (5) is expected twice: 6 for mic off, 7 and 8 for
		// speaker on and off. 2 comes once on quitting.
		expectStatuses(3, 5, 6, 6);
		GvoiceAdapterAndroid.openSpeaker(true);
		expectStatuses(3, 5, 6, 6, 7, 7);
		GvoiceAdapterAndroid.openSpeaker(false);
		expectStatuses(3, 5, 6, 6, 7, 7, 8, 8);
		GvoiceAdapterAndroid.onQuitRoom("guild-7");
		expectStatuses(3, 5, 6, 6, 7, 7, 8, 8, 2);
		assertNull(engine.room);
		// Leaving the room sets the engine back to mode 2 and stops the background music.
		assertEquals(2, engine.mode);
		assertEquals("stopped", engine.bgm);
	}

	@Test
	public void aMessageSentInARoomLeavesTheMicReportingAsTheRoom() {
		prepare();
		GvoiceAdapterAndroid.onJoinRoom("guild-7");
		expectStatuses(3);
		GvoiceAdapterAndroid.onStartRecord();
		GvoiceAdapterAndroid.onStopRecord();
		GvoiceAdapterAndroid.onUpload();
		until(() -> engine.mode == 0);// back to room voice once the text is in
		GvoiceAdapterAndroid.openMic(true);
		// The message's 11 and 12 come before the mic report, which is 5, the same success as in
		// the room before the message.
		expectStatuses(3, 11, 12, 5);
	}

	@Test
	public void failedJoinAndMicOutsideARoomReportFailure() {
		prepare();
		// A blank room name fails the join with 4, and opening the mic outside a room reports 6
		// and leaves it closed.
		GvoiceAdapterAndroid.onJoinRoom(" ");
		expectStatuses(4);
		GvoiceAdapterAndroid.openMic(true);
		expectStatuses(4, 6);
		assertFalse(engine.micOpen);
	}

	@Test
	public void levelModeRoleAndAuthKey() {
		prepare();
		engine.micLevel = 2500;
		assertEquals(1, GvoiceAdapterAndroid.getVoiceLevel()); // mic closed: lowest level
		GvoiceAdapterAndroid.onStartRecord();
		// With micLevel 2500 and recording on, the level reported is 3.
		assertEquals(3, GvoiceAdapterAndroid.getVoiceLevel());
		GvoiceAdapterAndroid.onStopRecord();
		expectStatuses(11, 12);
		GvoiceAdapterAndroid.setVoiceMode(0);
		assertEquals(0, engine.mode);
		GvoiceAdapterAndroid.setRoleType(5);
		GvoiceAdapterAndroid.onJoinRoom("world");
		expectStatuses(11, 12, 3);
		assertEquals(1, engine.role);
		// The engine is initialised again before the key is applied.
		engine.Init();
		GvoiceAdapterAndroid.onApplyAuthKey();
		assertTrue(engine.keyApplied);
	}

	@Test
	public void gameActivityInitPauseAndResumeReachTheEngine() {
		TestSupport.server();
		ActivityController<EmpireActivity> game = Robolectric.buildActivity(EmpireActivity.class).setup();
		// Creating the game activity hands its own instance and its application context to the
		// engine, and pause and resume toggle the engine's paused flag.
		assertSame(game.get(), engine.activity);
		assertSame(game.get().getApplicationContext(), engine.context);
		game.pause();
		assertTrue(engine.paused);
		game.resume();
		assertFalse(engine.paused);
	}
}
