package com.mironia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import com.hy.gametools.utils.Constants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * SDK 工具类：按名字取资源 id、本地存储、配置与渠道信息、MD5、防连点。
 * com.hy.gametools.manager.HY_Utils 是它的另一个名字（子类），两者共用同一个存储。
 */
public class HY_Utils {
	/** Both HY_Utils names read and write this one SharedPreferences file. */
	public static final String SP_NAME = "hy_sdk_data";
	/** Folder on external storage that holds the files saveFile writes (kept across installs). */
	public static final String FILE_DIR = "hy_sdk";

	private static final long FAST_CLICK_MS = 500;
	/** Uptime of the last accepted click; before the first one, far enough back to accept it. */
	private static long lastClickTime = -FAST_CLICK_MS;

	// ---------- 资源 ----------
	public static int getId(Context context, String name, String defType) {
		return context.getResources().getIdentifier(name, defType, context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return getId(context, name, "id");
	}

	public static int getLayoutId(Context context, String name) {
		return getId(context, name, "layout");
	}

	public static int getDrawableId(Context context, String name) {
		return getId(context, name, "drawable");
	}

	public static int getStyleId(Context context, String name) {
		return getId(context, name, "style");
	}

	public static int getArrayId(Context context, String name) {
		return getId(context, name, "array");
	}

	/** Returns the text of the string resource (not its id); an unknown name throws NotFoundException. */
	public static String getStringId(Context context, String name) {
		return context.getString(getId(context, name, "string"));
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	// ---------- 存储 ----------
	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static void storageData(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	public static void storageData(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	/** Any other value (a JSONObject…) is kept as its text, and reads back through getData(.., ""). */
	public static void storageData(Context context, String key, Object value) {
		storageData(context, key, value == null ? null : value.toString());
	}

	public static String getData(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static boolean getData(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	// ---------- 文件 ----------
	private static File file(String name) {
		return new File(new File(Environment.getExternalStorageDirectory(), FILE_DIR), name);
	}

	/** The file's text, or "" when there is no such file. */
	public static String getFile(String name) throws IOException {
		File f = file(name);
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
	}

	public static void saveFile(String name, String content) {
		File f = file(name);
		try {
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			HY_Log.e("文件保存失败:" + name + " " + e);
		}
	}

	// ---------- 配置与渠道 ----------
	/** A value of assets hy_game.json, or "" when the key (or the file) is missing. */
	public static String getHYConfigDecide(Context context, String key) {
		try (InputStream in = context.getAssets().open(Constants.HY_GAME_CONFIG)) {
			byte[] buf = new byte[in.available()];
			int n = in.read(buf);
			return new JSONObject(new String(buf, 0, Math.max(n, 0), StandardCharsets.UTF_8)).optString(key);
		} catch (Exception e) {
			HY_Log.e("读取配置" + Constants.HY_GAME_CONFIG + "失败:" + e);
			return "";
		}
	}

	/** The manifest's application meta-data value as text, or "" when absent. */
	public static String getManifestMeta(Context context, String key) {
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			Object value = meta == null ? null : meta.get(key);
			return value == null ? "" : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 游戏id */
	public static String getZalleRenId(Context context) {
		return getManifestMeta(context, "HY_GAME_ID");
	}

	public static String getHYChannelCode(Context context) {
		return getManifestMeta(context, "HY_CHANNEL_CODE");
	}

	public static String getHYChannelType(Context context) {
		return getManifestMeta(context, "HY_CHANNEL_TYPE");
	}

	/** 子渠道id，没有时为 "" */
	public static String getChannelId(Context context) {
		return getManifestMeta(context, "HY_SUB_CHANNEL_ID");
	}

	/** The plan id set at init (or by a tracker's setPlanId); before that the manifest's, if any. */
	public static String getPlanId(Context context) {
		return TextUtils.isEmpty(HY_Constants.PLAN_ID) ? getManifestMeta(context, "HY_PLAN_ID") : HY_Constants.PLAN_ID;
	}

	// ---------- 其它 ----------
	public static String getMD5Hex(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** Sign: the parameters sorted by key as k1=v1&k2=v2..., the key appended, MD5 of all. */
	public static String getSignCommon(Map<String, String> params, String key) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
			sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
		}
		return getMD5Hex(sb.append(key).toString());
	}

	/**
	 * True for a click less than 500 ms (uptime) after the last accepted one; such a click does not move
	 * the mark. A zero or negative gap counts as accepted.
	 */
	public static boolean isFastDoubleClick() {
		long time = SystemClock.uptimeMillis();
		long d = time - lastClickTime;
		if (0 < d && d < FAST_CLICK_MS) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
