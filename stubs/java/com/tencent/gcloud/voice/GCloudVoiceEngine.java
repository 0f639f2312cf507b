/*
 * Stand-in for the GCloud voice engine (outside code, the voice service is not reachable here): keeps the
 * mode, mic, speaker, room and BGM state, records what the microphone hears into the file, keeps uploaded
 * files by id, and delivers each callback on the next Poll() (a finished playback once its length has passed).
 */
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GCloudVoiceEngine {
	/** Result of a call that is not allowed in the current state. */
	public static final int ERR_STATE = 0x1001;

	private static final GCloudVoiceEngine instance = new GCloudVoiceEngine();

	public Context context;
	public Activity activity;
	public boolean paused;
	public String appID, appKey, openID, serverUrl;
	public boolean inited, keyApplied, nativeBGM, logEnabled;
	public int mode = -1;
	public int maxMessageMs = 60000;
	/** What the microphone hears: the words spoken and their loudness (10..5000). */
	public volatile String speech = "";
	public volatile int micLevel;
	public String recordingPath, playingPath, room;
	public int role;
	public boolean micOpen, speakerOpen;
	public String bgm = "stopped";
	public int micVolume, bgmVolume;
	/** The voice server's files by id. */
	public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

	private IGCloudVoiceNotify notify;
	private long recordStart;
	private final List<Pending> pending = new ArrayList<>();

	private static final class Pending {
		final long due;
		final Runnable call;

		Pending(long due, Runnable call) {
			this.due = due;
			this.call = call;
		}
	}

	public static GCloudVoiceEngine getInstance() {
		return instance;
	}

	public synchronized int init(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
		return 0;
	}

	public synchronized int Pause() {
		paused = true;
		return 0;
	}

	public synchronized int Resume() {
		paused = false;
		return 0;
	}

	public synchronized int SetAppInfo(String appID, String appKey, String openID) {
		this.appID = appID;
		this.appKey = appKey;
		this.openID = openID;
		return 0;
	}

	/** Starts a fresh session: no key, room, recording or pending callback. */
	public synchronized int Init() {
		inited = true;
		keyApplied = micOpen = speakerOpen = false;
		recordingPath = playingPath = room = null;
		pending.clear();
		return 0;
	}

	public synchronized int SetNotify(IGCloudVoiceNotify notify) {
		this.notify = notify;
		return 0;
	}

	public synchronized int SetServerInfo(String url) {
		serverUrl = url;
		return 0;
	}

	/** Delivers the callbacks that are due. */
	public void Poll() {
		List<Runnable> due = new ArrayList<>();
		synchronized (this) {
			long now = SystemClock.elapsedRealtime();
			for (int i = 0; i < pending.size(); i++) {
				if (pending.get(i).due <= now) {
					due.add(pending.remove(i--).call);
				}
			}
		}
		for (Runnable call : due) {
			call.run();
		}
	}

	private void later(long delayMs, Runnable call) {
		pending.add(new Pending(SystemClock.elapsedRealtime() + delayMs, call));
	}

	private void event(final int code) {
		later(0, () -> notify.OnEvent(code, ""));
	}

	public synchronized int ApplyMessageKey(int msTimeout) {
		keyApplied = inited && appID != null && notify != null;
		final int code = keyApplied ? 7 : 8;
		later(0, () -> notify.OnApplyMessageKey(code));
		return 0;
	}

	public synchronized int SetMode(int mode) {
		this.mode = mode;
		return 0;
	}

	public synchronized int SetMaxMessageLength(int ms) {
		maxMessageMs = ms;
		return 0;
	}

	public synchronized int EnableNativeBGMPlay(boolean enable) {
		nativeBGM = enable;
		return 0;
	}

	public synchronized int EnableLog(boolean enable) {
		logEnabled = enable;
		return 0;
	}

	public synchronized int GetMicLevel() {
		return recordingPath != null || micOpen ? micLevel : 0;
	}

	/** Messages are recorded in mode 2 once the message key is applied. */
	public synchronized int StartRecording(String path) {
		if (!keyApplied || mode != 2 || recordingPath != null) {
			return ERR_STATE;
		}
		recordingPath = path;
		recordStart = SystemClock.elapsedRealtime();
		event(30);
		return 0;
	}

	/** Writes the recording: "gvoice <length ms>" on the first line, then what the microphone heard. */
	public synchronized int StopRecording() {
		if (recordingPath == null) {
			return ERR_STATE;
		}
		long ms = Math.min(SystemClock.elapsedRealtime() - recordStart, maxMessageMs);
		try {
			Files.write(new File(recordingPath).toPath(), ("gvoice " + ms + "\n" + speech).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			return ERR_STATE;
		} finally {
			recordingPath = null;
		}
		event(31);
		return 0;
	}

	private static byte[] read(String path) {
		try {
			return Files.readAllBytes(new File(path).toPath());
		} catch (Exception e) {
			return null;
		}
	}

	private static long lengthMs(byte[] voice) {
		String head = new String(voice, StandardCharsets.UTF_8).split("\n", 2)[0];
		return Long.parseLong(head.substring("gvoice ".length()));
	}

	public synchronized int UploadRecordedFile(final String path, int msTimeout) {
		final byte[] voice = read(path);
		final String id = voice == null ? null : UUID.randomUUID().toString();
		if (id != null) {
			// Uploaded files stay in this in-memory map and never reach a voice server as they do
			// with the real engine, so a file id only works with this same engine instance.
			uploads.put(id, voice);
		}
		later(0, () -> notify.OnUploadFile(id != null ? 11 : 12, path, id));
		return 0;
	}

	public synchronized int DownloadRecordedFile(final String fileID, final String path, int msTimeout) {
		byte[] voice = uploads.get(fileID);
		boolean ok = false;
		try {
			if (voice != null) {
				Files.write(new File(path).toPath(), voice);
				ok = true;
			}
		} catch (Exception ignored) {
		}
		final int code = ok ? 13 : 14;
		later(0, () -> notify.OnDownloadFile(code, path, fileID));
		return 0;
	}

	public synchronized int PlayRecordedFile(final String path) {
		byte[] voice = read(path);
		if (voice == null) {
			return ERR_STATE;
		}
		playingPath = path;
		// No sound plays here, unlike the real engine. The completion callback fires once the
		// length in the file's header has passed, and is dropped if StopPlayFile or a later
		// playback has changed playingPath.
		later(lengthMs(voice), () -> {
			synchronized (this) {
				if (!path.equals(playingPath)) {
					return;
				}
				playingPath = null;
			}
			notify.OnPlayRecordedFile(21, path);
		});
		return 0;
	}

	public synchronized int StopPlayFile() {
		if (playingPath == null) {
			return ERR_STATE;
		}
		playingPath = null;
		return 0;
	}

	/** Param 12: the file's length in seconds, written into {@code out} (the real engine writes it natively). */
	public int GetFileParam(String path, Integer paramType, Float out) {
		byte[] voice = read(path);
		if (voice == null || paramType != 12) {
			return ERR_STATE;
		}
		try {
			Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
			f.setAccessible(true);
			sun.misc.Unsafe unsafe = (sun.misc.Unsafe) f.get(null);
			unsafe.putFloat(out, unsafe.objectFieldOffset(Float.class.getDeclaredField("value")), lengthMs(voice) / 1000f);
			return 0;
		} catch (Exception e) {
			return ERR_STATE;
		}
	}

	/** Gives back the words the uploaded file holds. */
	public synchronized int SpeechToText(final String fileID, int msTimeout, int language) {
		byte[] voice = uploads.get(fileID);
		// The real engine sends the audio off for recognition. This stub instead returns the text
		// stored after the header line. An unknown id gives code 17 and empty text.
		final String text = voice == null ? "" : new String(voice, StandardCharsets.UTF_8).split("\n", 2)[1];
		final int code = voice == null ? 17 : 15;
		later(0, () -> notify.OnSpeechToText(code, fileID, text));
		return 0;
	}

	/** Rooms are joined in the real-time mode (0); a blank room name cannot be joined. */
	public synchronized int JoinNationalRoom(final String roomName, int role, int msTimeout) {
		if (mode != 0) {
			return ERR_STATE;
		}
		final boolean ok = roomName != null && !roomName.trim().isEmpty();
		if (ok) {
			// No voice service is contacted, unlike the real engine. Joining only records the room
			// and role locally, and a successful join always reports member id 1.
			room = roomName;
			this.role = role;
		}
		later(0, () -> notify.OnJoinRoom(ok ? 1 : 2, roomName, ok ? 1 : 0));
		return 0;
	}

	public synchronized int QuitRoom(final String roomName, int msTimeout) {
		if (room == null || !room.equals(roomName)) {
			return ERR_STATE;
		}
		room = null;
		micOpen = speakerOpen = false;
		later(0, () -> notify.OnQuitRoom(6, roomName));
		return 0;
	}

	public synchronized int OpenMic() {
		if (room == null) {
			return ERR_STATE;
		}
		micOpen = true;
		event(30);
		return 0;
	}

	public synchronized int CloseMic() {
		if (!micOpen) {
			return ERR_STATE;
		}
		micOpen = false;
		event(31);
		return 0;
	}

	public synchronized int OpenSpeaker() {
		if (room == null) {
			return ERR_STATE;
		}
		speakerOpen = true;
		event(40);
		return 0;
	}

	public synchronized int CloseSpeaker() {
		if (!speakerOpen) {
			return ERR_STATE;
		}
		speakerOpen = false;
		event(41);
		return 0;
	}

	public synchronized int StartBGMPlay() {
		bgm = "playing";
		return 0;
	}

	public synchronized int StopBGMPlay() {
		bgm = "stopped";
		return 0;
	}

	public synchronized int ResumeBGMPlay() {
		if ("paused".equals(bgm)) {
			bgm = "playing";
		}
		return 0;
	}

	public synchronized int PauseBGMPlay() {
		if ("playing".equals(bgm)) {
			bgm = "paused";
		}
		return 0;
	}

	public synchronized int SetMicVolume(int volume) {
		micVolume = volume;
		return 0;
	}

	public synchronized int SetBGMVol(int volume) {
		bgmVolume = volume;
		return 0;
	}
}
