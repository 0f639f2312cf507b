/*
 * Wraps one voice engine for two uses: recorded voice messages that are uploaded, turned into
 * text, and later downloaded and played, and real-time voice rooms with mic and speaker control.
 * prepareAudio must run first. It initializes the engine, registers the Notify callbacks, requests
 * a message key and starts polling the engine every 100 ms. Public calls start engine operations,
 * and their results arrive in Notify, which stores the file ID and transcript in static fields and
 * sends GvoiceStatus codes to native code on the GL thread. curMode records the engine mode so
 * that event callbacks can pick the right status.
 */
package com.mellaren.of.kings.gvoice;

import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.tencent.gcloud.voice.IGCloudVoiceNotify;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.hcg.IF.IF;

/**
 * Lazily created singleton; the engine and several result fields are static, so all callers share
 * one recording, one download file and one latest transcript.
 */
public class GVoiceController {

	public static final String TAG_ROOMNAME = "com.gvoice.roomName";
	/**
	 * Set in prepareAudio; most methods use it without a null check, so prepareAudio has to run
	 * before them.
	 */
	private static GCloudVoiceEngine engine;
	private static GVoiceController mInstance;
	private String appID = "YOUR_APP_ID"; // 应用的信息， 向我们申请
	private String appKey = "YOUR_APP_KEY"; // 应用的信息， 向我们申请
	/**
	 * The constructor replaces this with the hashed device ID, so the literal never reaches
	 * SetAppInfo.
	 */
	private String openID = "cz_1234"; // 发语音的用户
	/**
	 * Passed as the timeout for the message key and room calls, and to SetMaxMessageLength.
	 */
	private int msTimeOut = 10000;

	public boolean mIsSendingMsg;
	private boolean isRecording;
	private boolean isPlaying;

	private String mDir;
	/**
	 * Volatile because OnSpeechToText clears it from a Notify callback; startRecord then builds a
	 * new UUID-based name.
	 */
	private volatile String mCurrentFilePath; // 当前录音文件的路径
	private String mDownloadFilePath;
	/**
	 * Shared by OnUploadFile (after an upload) and Play (before a download), so getFileId reflects
	 * whichever ran last.
	 */
	private static String _fileID;
	private static String _fileTime;
	/**
	 * Keeps the previous transcript when a conversion does not return code 15.
	 */
	private static String _translatedText = "";
	/**
	 * Becomes true only in OnApplyMessageKey with code 7; prepareAudio resets it to false, and
	 * startRecord does nothing until it is true.
	 */
	private boolean isPrepared;

	/**
	 * Read by OnEvent to choose between real-time and translation statuses for the same mic event.
	 */
	private volatile int curMode = -1; // 0 represent RealTime Voice; 2 represent Translation Voice

	/**
	 * Role passed to JoinNationalRoom; setRoleType keeps it at 1 or 2.
	 */
	public int mIsAnchor;
	public boolean mIsSelfMsg;
	public ArrayList<String> mGvoiceArr;

	/**
	 * Values forwarded to native code through setCurrentStatus; several of them are never sent
	 * from this class.
	 */
	public static final class GvoiceStatus {
		public final static int Status_Null = 0;
		public final static int Status_RealTime_SetModeSucc = 1;
		public final static int Status_RealTime_QuitRoomSucc = 2;
		public final static int Status_RealTime_JoinRoomSucc = 3;
		public final static int Status_RealTime_JoinRoomFailed = 4;
		public final static int Status_RealTime_OpenMicSucc = 5;
		public final static int Status_RealTime_OpenMicFailed = 6;
		public final static int Status_RealTime_OpenSpkSucc = 7;
		public final static int Status_RealTime_OpenSpkFailed = 8;
		public final static int Status_Translation_SetModeSucc = 9;
		public final static int Status_Translation_ApplyMSGKeySucc = 10;
		public final static int Status_Translation_StartRecordSucc = 11;
		public final static int Status_Translation_StopRecordSucc = 12;
		public final static int Status_Translation_UploadSucc = 13;
		public final static int Status_Translation_RSTTSucc = 14;
		public final static int Status_Translation_DownloadSucc = 15;
		public final static int Status_Translation_PlaySucc = 16;
		public final static int Status_Translation_StopPlaySucc = 17;
	}

	/**
	 * Native receiver of status codes; this class calls it only from setCurrentStatus, on the GL
	 * thread.
	 */
	public static native void setNativeCurrentStatus(int status);

	private GVoiceController() {
		openID = getUniqueId();
	}

	/**
	 * The outer check skips the lock once the instance exists; the inner check stops two threads
	 * that both saw null from building two instances.
	 */
	public static GVoiceController getInstance() {
		if (mInstance == null) {
			synchronized (GVoiceController.class) {
				if (mInstance == null) {
					mInstance = new GVoiceController();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Resets the recording flags and builds a new recording path plus the fixed download.dat path
	 * under dir before setting up the engine. Any exception is printed and swallowed, which can
	 * leave setup half done.
	 */
	public void prepareAudio(String dir) {
		try {
			isPrepared = false;
			mIsSendingMsg = false;
			mIsAnchor = 1;
			isRecording = false;
			mDir = dir;
			Log.i("GCloudVoiceEnginePath", "Voice time = " + mDir);
			File _dir = new File(mDir);
			if (!_dir.exists()) {
				_dir.mkdirs();
			}
			String fileName = generateName();

			File file = new File(_dir, fileName);
			mCurrentFilePath = file.getAbsolutePath();

			File f = new File(_dir, "download.dat");
			mDownloadFilePath = f.getAbsolutePath();

			engine = GCloudVoiceEngine.getInstance();
			engine.SetAppInfo(appID, appKey, openID);

			engine.Init();

			engine.SetNotify(new Notify());
			engine.SetServerInfo("udp://cn.voice.gcloudcs.com:10001");
			// Poll runs on a daemon Timer, first after 100 ms and then every 100 ms, so it does
			// not keep the process alive.
			TimerTask pollTask = new TimerTask() {
				public void run() {
					engine.Poll();
				}
			};

			engine.ApplyMessageKey(msTimeOut);
			engine.SetMode(/*GCloudVoiceMode.kTranslation*/2);
			curMode = 2;

			Timer pollTimer = new Timer(true);
			pollTimer.schedule(pollTask, 100, 100);
			engine.SetMaxMessageLength(msTimeOut);
			engine.EnableNativeBGMPlay(true);
			engine.EnableLog(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests a new key, and OnApplyMessageKey sets isPrepared on success; curMode is set to 2
	 * without calling SetMode.
	 */
	public void onApplyAuthKey() {
		engine.ApplyMessageKey(msTimeOut);
		curMode = 2;
	}

	/**
	 * Maps the mic level to a step from 1 to 6: clamp it to 10..5000, multiply by 0.0012, and
	 * round up. For example, 1000 gives 1.2 and returns 2, and the floor of 10 gives 0.012 and
	 * returns 1. Before preparation, or on an exception, it returns 1.
	 */
	public int getVoiceLevel() {
		if (isPrepared) {
			try {
				double voice = engine.GetMicLevel();

				if (voice > 5000) {
					voice = 5000;
				}
				if (voice < 10) {
					voice = 10;
				}
				voice = voice * 0.0002;

				voice = 6 * voice;

				return (int) Math.ceil(voice);
			} catch (Exception e) {
				// fall back to the lowest level
			}
		}

		return 1;
	}

	/**
	 * Stops a recording already in progress, recreates the directory if it was removed, and names
	 * a new file when the last one was deleted after transcription. SetMode(2) is repeated because
	 * OnSpeechToText leaves the engine in mode 0.
	 */
	public void startRecord() {
		if (null != engine && isPrepared) {
			if (isRecording) {
				int ret = engine.StopRecording();
				if (ret == 0) {
					isRecording = false;
				}
			}

			File dir = new File(mDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			if (mCurrentFilePath == null) {
				String fileName = generateName();
				File file = new File(dir, fileName);
				mCurrentFilePath = file.getAbsolutePath();
			}
			engine.SetMode( /*GCloudVoiceMode.kTranslation*/2);
			int ret = engine.StartRecording(mCurrentFilePath);

			if (ret == 0) {
				isRecording = true;
				curMode = 2;
			}
		}
	}

	public void stopRecord() {
		isRecording = false;
		engine.StopRecording();
	}

	/**
	 * Uploads only if StopRecording returned 0, so a failed stop leaves the file unsent.
	 */
	public void release() {
		if (null != engine) {
			int ret = engine.StopRecording();

			if (ret == 0) {
				isRecording = false;
				upload();
			}
		}
	}

	/**
	 * Tries StopRecording a second time if the first call returns nonzero, then deletes the file.
	 * mCurrentFilePath is kept, so the next startRecord records to the same path.
	 */
	public void cancel() {
		if (null != engine) {
			int ret = engine.StopRecording();

			if (ret == 0) {
				isRecording = false;
			} else {
				engine.StopRecording();
			}
		}

		if (mCurrentFilePath != null) {
			File file = new File(mCurrentFilePath);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	public String getmCurrentFilePath() {
		return mCurrentFilePath;
	}

	/**
	 * Joined as fileID|seconds, such as an ID followed by "|3"; an unset field prints as "null".
	 */
	public String getFileId() {
		return _fileID + "|" + _fileTime;
	}

	/**
	 * An empty transcript is replaced by "em..." and stored, so later calls return that value
	 * until a new transcript arrives.
	 */
	public String getTranslatedText() {
		if (_translatedText.equals("")) {
			_translatedText = "em...";
		}

		return _translatedText;
	}

	private String generateName() {
		UUID uuid = UUID.randomUUID();
		// A 36-character UUID string followed by voice.dat.
		return uuid.toString() + "voice.dat";
	}

	/**
	 * The duration is read before the recording is stopped. The upload result arrives in
	 * OnUploadFile, which starts transcription. mIsSendingMsg is set here and not reset.
	 */
	public void upload() {
		_fileTime = GetFileSeconds();
		mIsSendingMsg = true;
		if (isRecording) {
			engine.StopRecording();
		}
		if (mCurrentFilePath != null) {
			engine.UploadRecordedFile(mCurrentFilePath, 30000);
		}
	}

	/**
	 * Rounds the duration to the nearest whole second: 2.6 gives "3" and 2.4 gives "2".
	 */
	public String GetFileSeconds() {
		// 12 requests the file duration as a float
		Float seconds = new Float(0.1f);
		int ret = engine.GetFileParam(mCurrentFilePath, 12, seconds);
		if (ret == 0) {
			Log.i("GCloudVoiceNotify", "Voice time = " + seconds);
		}

		return String.format("%d", Math.round(seconds));
	}

	public ArrayList<String> getmGvoiceArr() {
		return mGvoiceArr;
	}

	/**
	 * status is final so the Runnable can capture it; the native call then runs on the GL thread
	 * rather than the caller's thread.
	 */
	public void setCurrentStatus(final int status) {
		IF.getInstance().runOnGLThread(new Runnable() {

			@Override
			public void run() {
				setNativeCurrentStatus(status);
			}
		});
	}

	/**
	 * A null ID is ignored, and nothing is downloaded before prepareAudio has set
	 * mDownloadFilePath.
	 */
	public void Play(String fileID) {
		if (fileID != null) {
			// The argument is a file ID on the voice server. Every download overwrites download.dat,
			// and playback starts in OnDownloadFile.
			_fileID = fileID;
			if (mDownloadFilePath != null) {
				engine.DownloadRecordedFile(_fileID, mDownloadFilePath, 30000);
			}
		}
	}

	public void stopPlay() {
		engine.StopPlayFile();
	}
	
	/**
	 * curMode is not updated here, so OnEvent keeps reporting by the previous mode.
	 */
	public void setVoiceMode(int mode) {
		int ret = engine.SetMode(mode);
		if (ret != 0) {
			Log.i(TAG_ROOMNAME, "setVoiceMode mode= " + mode + " error");
		}
	}

	/**
	 * Any value other than 2 becomes 1; the next onJoinRoom uses it.
	 */
	public void setRoleType(int roleType) {
		Log.i(TAG_ROOMNAME, "setRoleType roleType= " + roleType);
		if (roleType == 2) {
			mIsAnchor = 2;
		} else {
			mIsAnchor = 1;
		}
	}

	/**
	 * Switches the engine to mode 0 before joining; the outcome arrives in OnJoinRoom, and a
	 * nonzero return is only logged.
	 */
	public void onJoinRoom(String roomName) {
		engine.SetMode(/*GCloudVoiceMode.kRealTime*/0);
		curMode = 0;
		int ret = engine.JoinNationalRoom(roomName, mIsAnchor, msTimeOut);
		
		if (ret != 0) {
			Log.i(TAG_ROOMNAME, "OnJoinRoom error");
		}
	}

	/**
	 * Mode 2 is restored whatever QuitRoom returns.
	 */
	public void onQuitRoom(String roomName) {
		int ret = engine.QuitRoom(roomName, msTimeOut);
		if (ret != 0) {
			Log.i(TAG_ROOMNAME, "onQuitRoom error");
		}
		engine.SetMode( /*GCloudVoiceMode.kTranslation*/2);
		curMode = 2;
	}

	/**
	 * A failed open reports OpenMicFailed and calls OpenMic once more without checking the result;
	 * a successful close reports the same OpenMicFailed code.
	 */
	public void openMic(boolean open) {
		if (open) {
			int ret = engine.OpenMic();
			if (ret != 0) {
				Log.i(TAG_ROOMNAME, "openMic Failed");
				setCurrentStatus(GvoiceStatus.Status_RealTime_OpenMicFailed);
				engine.OpenMic();
			}
		} else {
			int ret = engine.CloseMic();
			if (ret == 0) {
				Log.i(TAG_ROOMNAME, "closeMic Success");
				setCurrentStatus(GvoiceStatus.Status_RealTime_OpenMicFailed);
			}
		}
	}

	/**
	 * An open reports success or failure; a successful close also reports OpenSpkFailed, and a
	 * failed close reports nothing.
	 */
	public void openSpeaker(boolean open) {
		if (open) {
			int ret = engine.OpenSpeaker();
			if (ret != 0) {
				Log.i(TAG_ROOMNAME, "openSpeaker Failed");
				setCurrentStatus(GvoiceStatus.Status_RealTime_OpenSpkFailed);
			} else {
				Log.i(TAG_ROOMNAME, "openSpeaker succ");
				setCurrentStatus(GvoiceStatus.Status_RealTime_OpenSpkSucc);
			}
		} else {
			int ret = engine.CloseSpeaker();
			if (ret == 0) {
				Log.i(TAG_ROOMNAME, "closeSpeaker Success");
				setCurrentStatus(GvoiceStatus.Status_RealTime_OpenSpkFailed);
			}
		}
	}

	// Unique Id
	public static String getUniqueId() {
		// Joins ANDROID_ID and Build.SERIAL and hashes them into 32 lowercase hex characters; if
		// MD5 is unavailable, the joined string itself is returned.
		String deviceId = Settings.Secure.getString(IF.getInstance()
				.getApplicationContext().getContentResolver(),
				Settings.Secure.ANDROID_ID) + Build.SERIAL;

		try {
			return toMD5(deviceId);
		} catch (NoSuchAlgorithmException nsae) {
			nsae.printStackTrace();
			return deviceId;
		}
	}

	// toMD5
	private static String toMD5(String text) throws NoSuchAlgorithmException {
		MessageDigest messageDigest = MessageDigest.getInstance("MD5");

		// getBytes uses the platform's default charset.
		messageDigest.update(text.getBytes());

		byte[] digest = messageDigest.digest();
		StringBuffer hexString = new StringBuffer();

		// Each byte is masked to 0..255; toHexString drops a leading zero, so byte 0x0A gives "a",
		// and the padding makes it "0a".
		for (int i = 0; i < digest.length; i++) {
			String hex = Integer.toHexString(digest[i] & 0xFF);

			if (hex.length() < 2) {
				hexString.append(0);
			}

			hexString.append(hex);
		}

		return hexString.toString();
	}

	/**
	 * Each handler logs its callback and, on a matching result code, moves the flow on: upload to
	 * transcription, download to playback, message key to isPrepared, and events to native
	 * statuses.
	 */
	private class Notify implements IGCloudVoiceNotify {
		/** ***********房间接口回调*********** */
		@Override
		public void OnJoinRoom(int code, String roomname, int memberID) {
			final String tag = "GCloudVoiceNotify";

			Log.i(tag, "OnJoinRoom Callback code= " + code + "roomName:"
					+ roomname + "memberID:" + memberID);
			// Only code 1 counts as joined and starts background music; any other code reports
			// failure.
			if (code == 1) {
				setCurrentStatus(GvoiceStatus.Status_RealTime_JoinRoomSucc);
				engine.StartBGMPlay();
			} else {
				setCurrentStatus(GvoiceStatus.Status_RealTime_JoinRoomFailed);
			}
		}

		@Override
		public void OnStatusUpdate(int code, String roomname, int memberID) {
			final String tag = "GCloudVoiceNotify";

			Log.i(tag, "OnStatusUpdate Callback code= " + code + "roomName:"
					+ roomname + "memberID:" + memberID);
			// Code 22 is handled like a quit: the status is reported and background music stops.
			if (code == 22) {
				setCurrentStatus(GvoiceStatus.Status_RealTime_QuitRoomSucc);
				engine.StopBGMPlay();
			}
		}

		@Override
		public void OnQuitRoom(int code, String roomname) {
			final String tag = "GCloudVoiceNotify";

			Log.i(tag, "OnQuitRoom Callback code= " + code + "roomName:"
					+ roomname);
			// Reports a quit and stops background music for every code.
			setCurrentStatus(GvoiceStatus.Status_RealTime_QuitRoomSucc);
			engine.StopBGMPlay();
		}

		@Override
		public void OnRoleChanged(int code, String roomname, int memberID,
				int role) {
		}

		@Override
		public void OnMemberVoice(int[] members, int count) {
			final String tag = "GCloudVoiceNotify";

			Log.i(tag, "OnMemberVoice Callback length= " + members.length
					+ "count:" + count);
		}

		@Override
		public void OnMemberVoice(String roomname, int memberID, int status) {
			final String tag = "GCloudVoiceNotify";

			Log.i(tag, "OnQuitRoom Callback roomname= " + roomname
					+ "memberID:" + memberID + "status:" + status);
		}

		@Override
		public void OnUploadFile(int code, String filePath, String fileID) {
			final String tag = "GCloudVoiceNotify";

			Log.i(tag, "OnUploadFile Callback code= " + code + "filePATH:"
					+ filePath + "fileID:" + fileID);

			// Code 11 stores the server file ID and requests its transcript; the result comes back
			// in OnSpeechToText.
			if (code == 11) {
				_fileID = fileID;
				if (_fileID != null) {
					engine.SpeechToText(_fileID, 300000, 0);
				}
			}
		}

		@Override
		public void OnDownloadFile(int code, String filePath, String fileID) {
			final String tag = "GCloudVoiceNotify";

			Log.i(tag, "OnDownloadFile Callback code= " + code + "filePATH:"
					+ filePath + "fileID:" + fileID);

			// Only code 13 starts playback, of the path given by the callback.
			if (code == 13) {
				isPlaying = true;
				engine.PlayRecordedFile(filePath);
			}
		}

		@Override
		public void OnPlayRecordedFile(int code, String filePath) {
			final String tag = "GCloudVoiceNotify";

			Log.i(tag, "OnPlayRecordedFile Callback code= " + code
					+ "filePath:" + filePath);

			// Clears isPlaying and stops playback for every result code.
			isPlaying = false;

			stopPlay();
		}

		@Override
		public void OnApplyMessageKey(int code) {
			final String tag = "GCloudVoiceNotify";

			Log.i(tag, "OnApplyMessageKey Callback code= " + code);
			// Any code other than 7 leaves isPrepared unchanged; onApplyAuthKey can request the
			// key again.
			if (code == 7) {
				isPrepared = true;
			}
		}

		@Override
		public void OnSpeechToText(int code, String fileID, String text) {
			final String tag = "GCloudVoiceNotify";

			Log.i(tag, "OnSpeechToText Callback code= " + code + "fileID:"
					+ fileID + "result:" + text);
			// Code 15 stores the transcript, with an empty one replaced by "em".
			if (code == 15) {
				Log.i(tag, "OnSpeechToText Callback Success = " + code
						+ "fileID:" + fileID + "result:" + text);
				_translatedText = text;
				if (text.compareTo("") == 0) {
					_translatedText = "em";
				}

			}

			// Runs for every result code; curMode follows it.
			engine.SetMode(/*GCloudVoiceMode.kRealTime*/0);
			curMode = 0;

			// The path is cleared only if the file still existed, which lets startRecord generate
			// a fresh name.
			if (mCurrentFilePath != null) {
				File file = new File(mCurrentFilePath);
				if (file.exists()) {
					file.delete();
					mCurrentFilePath = null;
				}
			}
		}

		@Override
		public void OnRecording(char[] msg, int size) {
			final String tag = "GCloudVoiceNotify";

			Log.i(tag, "OnRecording Callback nDataLength:" + size);
		}

		@Override
		public void OnSpeechTranslate(int code, String filePath, String fileID,
				String text, int elapse) {
		}

		@Override
		public void OnStreamSpeechToText(int code, int errorno,
				String fileID, String result) {
			final String tag = "GCloudVoiceNotify";

			Log.i(tag, "OnStreamSpeechToText Callback code= " + code
					+ "roomname:" + fileID + "result:" + errorno);
		}

		@Override
		public void OnEvent(int code, String result) {
			// Codes 30, 31 and 32 map by curMode: in mode 0 they give mic statuses and resume or
			// pause background music, and in mode 2 they give record start or stop statuses. Codes
			// 40, 41 and 42 report speaker statuses in any mode.
			if (code == 30) {
				if (mInstance.curMode == 0 /*GCloudVoiceMode.kRealTime*/) {
					setCurrentStatus(GvoiceStatus.Status_RealTime_OpenMicSucc);
					engine.ResumeBGMPlay();
				} else if (mInstance.curMode == 2 /*GCloudVoiceMode.kTranslation*/) {
					setCurrentStatus(GvoiceStatus.Status_Translation_StartRecordSucc);
				}

				// Both volumes are set after every code 30 event, in either mode.
				engine.SetMicVolume(200);
				engine.SetBGMVol(100);

			} else if (code == 31 || code == 32) {
				if (mInstance.curMode == 0 /*GCloudVoiceMode.kRealTime*/) {
					setCurrentStatus(GvoiceStatus.Status_RealTime_OpenMicFailed);
					engine.PauseBGMPlay();
				} else if (mInstance.curMode == 2 /*GCloudVoiceMode.kTranslation*/) {
					setCurrentStatus(GvoiceStatus.Status_Translation_StopRecordSucc);
				}
			} else if (code == 40) {
				setCurrentStatus(GvoiceStatus.Status_RealTime_OpenSpkSucc);
			} else if (code == 41 || code == 42) {
				setCurrentStatus(GvoiceStatus.Status_RealTime_OpenSpkFailed);
			}
		}
	}
}
