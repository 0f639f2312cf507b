/*
 * Routes the game's SDK calls through one shared instance. applicationInit picks the server hosts,
 * onCreate starts the own-channel SDK and keeps its init result, and logon opens the login dialog,
 * whose result passes an anti-addiction check and two server calls before the game hears of it.
 * Login, pay, phone and support requests go through post, which merges the common request fields
 * and maps a status-0 reply to ok and anything else to fail. Lifecycle calls go to a
 * HY_StateActivityStub, and the logged-in user, the floating window and the pending callbacks are
 * state kept between calls.
 */
package com.hy.gametools.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.hy.game.kuaishou.HY_MonitorUtils;
import com.hy.game.toutiao.HY_TouTiaoTrack;
import com.hy.game.ucgism.HY_UcGismUtils;
import com.hy.gametool.other.HY_HttpCallback;
import com.hy.gametools.utils.Constants;
import com.hy.gametools.utils.GdtActionUpdataHelper;
import com.hy.gametools.utils.HY_UserInfoVo;
import com.hy.gametools.utils.HyLog;
import com.mironia.utils.HY_UpdateLog;
import com.mironia.activity.floats.ZalleRen_FloatConfig;
import com.mironia.activity.floats.ZalleRen_FloatManager;
import com.mironia.dialog.floats.HY_ShowGameActivityHelp;
import com.mironia.manager.ZalleRen_Callback;
import com.mironia.manager.ZalleRen_HttpCallback;
import com.mironia.manager.ZalleRen_LoginCallBack;
import com.mironia.manager.ZalleRen_RoleInfo;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.manager.ZalleRen_User;
import com.mironia.net.CallBackResult;
import com.mironia.net.HY_UserInfoParser;
import com.mironia.net.ResponseResultVO;
import com.mironia.net.UrlRequestCallBack;
import com.mironia.net.ZalleRen_HttpUtils;
import com.mironia.utils.HY_Constants;
import com.zalleren.HyAndroid_LoginDialog;
import com.zalleren.antiaddiction.AbleLoginCheckHelp;
import com.zalleren.antiaddiction.HY_AntiAddictionConstants;
import com.zalleren.antiaddiction.OnLineTimeHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SDK 对游戏的入口：初始化、登录、注销、角色上报、退出、支付、手机绑定、客服，生命周期转给 HY_StateActivityStub。
 */
public class HY_GameProxy {
	private static final String TAG = "HY";
	private static HY_GameProxy instance;

	private final HY_ActivityStub stub = new HY_StateActivityStub();
	/**
	 * Set by applicationInit and read by onCreate for ZalleRen_SDK.init, so applicationInit must
	 * run first for the orientation to count.
	 */
	private boolean mIsLandscape;
	/**
	 * The activity that later login callbacks and step logs use; onCreate and logon each replace
	 * it.
	 */
	private Activity mActivity;
	/**
	 * Hears of logins and logouts that no pending logon asked for.
	 */
	private HY_UserListener userListener;
	/** 游戏调 logon 后等待结果的回调；登录成功后清空（失败时登录界面留着可再试） */
	private HY_LoginCallBack loginCallBack;
	/**
	 * Set when sdkInitSuccessBack comes before init ends; initDone replays it once.
	 */
	private HY_HttpCallback initCallBack;
	/** 0 初始化未结束，1 成功，2 失败 */
	private int initState = 0;
	private String initMsg = "";
	private HY_User mUser;
	/**
	 * The reason given to logoff, handed to onLogout once and then cleared.
	 */
	private Object logoutExtra;
	/**
	 * The floating window shown after login; removed at logout and before each new one is made.
	 */
	private ZalleRen_FloatManager floatManager;

	public static synchronized HY_GameProxy getInstance() {
		if (instance == null) {
			instance = new HY_GameProxy();
		}
		return instance;
	}

	/**
	 * 读 hy_game.json 选域名：有 host 时所有域名都用它，否则按 mode（1 GF，2 测试，其他 SZ）。
	 */
	public void applicationInit(Activity activity, boolean isLandscape) {
		mIsLandscape = isLandscape;
		String host = HY_Utils.getHYConfigDecide(activity, "host");
		String mode = HY_Utils.getHYConfigDecide(activity, "mode");
		// A missing or empty mode counts as 0 and takes the last branch; spaces around the number
		// are trimmed before parsing.
		int modeNum = TextUtils.isEmpty(mode) ? 0 : Integer.parseInt(mode.trim());
		// Only this host branch writes the HY_Constants hosts; the mode branches set Constants
		// alone, and mode still reaches Constants.initURL even when host is set.
		if (!TextUtils.isEmpty(host)) {
			Constants.URL_HOST = Constants.U9API_URL_HOST = Constants.API_URL_HOST = host;
			HY_Constants.URL_HOST = HY_Constants.URL_HOST_U9API = HY_Constants.URL_HOST_BU = HY_Constants.URL_HOST_BU_SZ = host;
		} else if (modeNum == 1) {
			Constants.URL_HOST = Constants.URL_HOST_GF;
			Constants.U9API_URL_HOST = Constants.U9API_URL_HOST_GF;
			Constants.API_URL_HOST = Constants.API_URL_HOST_GF;
		} else if (modeNum == 2) {
			Constants.URL_HOST = Constants.U9API_URL_HOST = Constants.API_URL_HOST = Constants.URL_HOST_TEST;
		} else {
			Constants.URL_HOST = Constants.URL_HOST_SZ;
			Constants.U9API_URL_HOST = Constants.U9API_URL_HOST_SZ;
			Constants.API_URL_HOST = Constants.API_URL_HOST_SZ;
		}
		Constants.initURL(modeNum);
		HY_Constants.initURL();
		stub.applicationInit(activity, isLandscape);
	}

	/** 自有渠道初始化；结果交给 sdkInitSuccessBack 的回调 */
	public void onCreate(Activity activity) {
		mActivity = activity;
		// Reset to 0 so an sdkInitSuccessBack called during this init waits for its result instead
		// of getting an earlier one.
		initState = 0;
		stub.onCreate(activity);
		// A cancel leaves initState at 0, so a held init callback stays waiting.
		ZalleRen_SDK.init(activity, mIsLandscape, new ZalleRen_Callback() {
			@Override
			public void onSuccess(String msg) {
				initDone(1, msg);
			}

			@Override
			public void onFailed(int code, String msg) {
				initDone(2, msg);
			}

			@Override
			public void onCancel() {
			}
		});
		// Step 1 is logged as soon as init is started; step 2 follows in initDone when the result
		// arrives.
		stepLog("1", "SDK初始化");
	}

	private void initDone(int state, String msg) {
		initState = state;
		initMsg = msg;
		stepLog("2", (state == 1 ? "初始化成功:" : "初始化失败:") + msg);
		// Replays a callback held by an earlier sdkInitSuccessBack; with none held, the null
		// callback makes it return at once.
		sdkInitSuccessBack(mActivity, initCallBack);
	}

	/** 初始化结束时回调；已结束则马上回调 */
	public void sdkInitSuccessBack(Activity activity, HY_HttpCallback callback) {
		// Trace: called while initState is 0, the callback is stored and nothing else happens;
		// initDone later calls this again with it and state 1, so it is cleared and
		// onSuccess(initMsg) runs. Called after init has ended, it answers at once; passing null
		// drops any stored callback.
		initCallBack = callback;
		if (callback == null || initState == 0) {
			return;
		}
		// Cleared before calling, so each callback is answered once.
		initCallBack = null;
		if (initState == 1) {
			callback.onSuccess(initMsg);
		} else {
			callback.onFailed("1", initMsg);
		}
	}

	public void setUserListener(Activity activity, HY_UserListener listener) {
		userListener = listener;
	}

	/** 弹出登录方式选择框，两种方式都走自有账号登录界面 */
	public void logon(Activity activity, HY_LoginCallBack callBack) {
		mActivity = activity;
		loginCallBack = callBack;
		// Reassigned on every logon so the SDK's login results reach this proxy's handler.
		ZalleRen_SDK.loginCallback = ownLoginCallback;
		stepLog("3", "打开登录");
		HyAndroid_LoginDialog.getInstance(activity).show();
	}

	/** 上报 SDK 步骤日志 */
	private void stepLog(String step, String desc) {
		new HY_UpdateLog(mActivity).start(step, desc, String.valueOf(System.currentTimeMillis() / 1000));
	}

	/** 自有渠道的登录结果：成功后先过防沉迷，再换取 u9 账号 */
	private final ZalleRen_LoginCallBack ownLoginCallback = new ZalleRen_LoginCallBack() {
		@Override
		public void onLoginSuccess(final ZalleRen_User user) {
			// The anti-addiction check runs before any server login; a refusal reports code 1 with
			// its message.
			new AbleLoginCheckHelp().checkAbleLoginRequest(mActivity, new AbleLoginCheckHelp.AbleLoginCallBack() {
				@Override
				public void ableLogin() {
					verifyLogin(user);
				}

				@Override
				public void unAbleLogin(String msg) {
					loginFailed(1, msg);
				}
			});
		}

		@Override
		public void onLoginFailed(int code, String msg) {
			loginFailed(code, msg);
		}

		@Override
		public void onLogout() {
			logoutDone();
		}
	};

	/**
	 * Two chained posts: the login exchange gives u9uid, hyuid and age, then the id list from
	 * URL_GET_PFIDLIST is fetched for that u9uid. Both must succeed before loginSuccess; a failure
	 * in either reports code 1 with the server message.
	 */
	private void verifyLogin(final ZalleRen_User zUser) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", zUser.getUid());
		map.put("guid", zUser.getUserId());
		map.put("username", zUser.getUserName());
		map.put("token", zUser.getToken());
		post(mActivity, Constants.URL_LOGIN, map, new Answer() {
			@Override
			public void ok(String data, String message) throws Exception {
				JSONObject json = new JSONObject(data);
				// A missing u9uid throws; post turns that into fail("9999", ...), which here
				// becomes loginFailed(1, ...).
				final String u9uid = json.getString("u9uid");
				// hyuid and age are optional: missing values give "" and 0.
				final String hyuid = json.optString("hyuid");
				final int age = json.optInt("age");
				Map<String, String> pfMap = new HashMap<String, String>();
				pfMap.put("u9uid", u9uid);
				post(mActivity, Constants.URL_GET_PFIDLIST, pfMap, new Answer() {
					@Override
					public void ok(String data, String message) throws Exception {
						// data must be a JSON array whose items read as strings, or the same 9999
						// path reports the failure.
						JSONArray array = new JSONArray(data);
						List<String> pfIds = new ArrayList<String>();
						for (int i = 0; i < array.length(); i++) {
							pfIds.add(array.getString(i));
						}
						HY_User user = new HY_User(u9uid, hyuid, zUser.getUserId(), zUser.getUserName(), zUser.getToken(), pfIds);
						user.setUserAge(age);
						loginSuccess(user);
					}

					@Override
					public void fail(String code, String msg) {
						loginFailed(1, msg);
					}
				});
			}

			@Override
			public void fail(String code, String msg) {
				loginFailed(1, msg);
			}
		});
	}

	private void loginSuccess(HY_User user) {
		HyLog.d(TAG, "登录成功 u9uid:" + user.getUserId());
		mUser = user;
		// Stored globally so later pay and support calls send this u9uid.
		HY_UserInfoVo.userId = user.getUserId();
		stepLog("4", "登录成功");
		OnLineTimeHelp.getInstance().StartSendOnlineTime(mActivity, HY_AntiAddictionConstants.time_start);
		// Clears any window from an earlier login so a re-login never leaves two.
		removeFloat();
		floatManager = new ZalleRen_FloatManager(mActivity);
		floatManager.createView();
		floatManager.notifGetXinYaoVipInfo(mActivity);
		floatManager.checkIsShowH5GameFloat(mActivity);
		new HY_ShowGameActivityHelp(mActivity).checkRedPackActivityRequest(floatManager);
		HY_TouTiaoTrack.setTouTiaoLogin(user.getUserId());
		// Taken and cleared before reporting, so a later login started inside the SDK, with no
		// logon call, reaches userListener as a switch of user.
		HY_LoginCallBack callBack = loginCallBack;
		loginCallBack = null;
		if (callBack != null) {
			callBack.onLoginSuccess(user);
		} else if (userListener != null) {
			// 不是游戏发起的登录（SDK 内重新登录）即切换账号
			userListener.onSwitchUser(user, 0);
		}
	}

	private void loginFailed(int code, String msg) {
		HY_LoginCallBack callBack = loginCallBack;
		// The pending callback stays set, so another attempt after this failure still reports to
		// the game. Without one, a failure reaches userListener only while a user is logged in, as
		// a switch to null with the code.
		if (callBack != null) {
			callBack.onLoginFailed(code, msg);
		} else if (userListener != null && mUser != null) {
			userListener.onSwitchUser(null, code);
		}
	}

	/** 注销：打开注销界面（type 5），结果经 ZalleRen_LoginCallBack.onLogout 到 HY_UserListener.onLogout */
	public void logoff(Activity activity, String reason) {
		// Stored for logoutDone, which runs when the SDK reports the logout through
		// ownLoginCallback.
		logoutExtra = reason;
		ZalleRen_SDK.startLoginActivity(activity, 5);
	}

	private void logoutDone() {
		Object extra = logoutExtra;
		// Cleared after reading, so a logout started inside the SDK without logoff reports a null
		// extra.
		logoutExtra = null;
		mUser = null;
		ZalleRen_SDK.mUser = null;
		// Emptied so later pay and support calls send an empty u9uid until the next login.
		HY_UserInfoVo.userId = "";
		removeFloat();
		OnLineTimeHelp.getInstance().stopOnLineTimer();
		if (userListener != null) {
			userListener.onLogout(0, extra);
		}
	}

	private void removeFloat() {
		// Does nothing without a window; clearing the field also stops onResume from refreshing
		// it.
		if (floatManager != null) {
			floatManager.removeView();
			floatManager = null;
		}
	}

	/** 角色上报：TypeId 0 进入游戏，1 创建角色，2 角色升级 */
	public void setRoleData(Activity activity, HashMap<String, String> map) {
		// A key missing from map sets that field to null.
		HY_GameRoleInfo roleInfo = new HY_GameRoleInfo();
		roleInfo.setRoleId(map.get("RoleId"));
		roleInfo.setRoleName(map.get("RoleName"));
		roleInfo.setRoleLevel(map.get("RoleLevel"));
		roleInfo.setZoneId(map.get("ZoneId"));
		roleInfo.setZoneName(map.get("ZoneName"));
		roleInfo.setBalance(map.get("Balance"));
		roleInfo.setVip(map.get("Vip"));
		roleInfo.setPartyName(map.get("PartyName"));
		// Copied into SDK statics: startPay reads role_id and zone_id from ZalleRen_RoleInfo, so
		// they hold whatever the last setRoleData gave.
		ZalleRen_SDK.gameRoleInfo = roleInfo;
		ZalleRen_RoleInfo.roleId = roleInfo.getRoleId();
		ZalleRen_RoleInfo.zoneId = roleInfo.getZoneId();
		ZalleRen_RoleInfo.roleLevel = roleInfo.getRoleLevel();
		// The report's outcome is only logged; the game hears nothing of it.
		new HY_RoleReport_Http(roleInfo).startWork(activity, Constants.URL_ROLE_REPORT, new ZalleRen_HttpCallback() {
			@Override
			public void onSuccess(ZalleRen_User user, String msg) {
				HyLog.d(TAG, "角色上报成功:" + msg);
			}

			@Override
			public void onFailed(String code, String msg) {
				HyLog.d(TAG, "角色上报失败:" + code + "," + msg);
			}
		});
		if ("1".equals(map.get("TypeId"))) {
			HY_MonitorUtils.onGameCreateRole(roleInfo.getRoleName());
		} else if ("2".equals(map.get("TypeId"))) {
			// RoleLevel must be integer text here: "35" reports level 35, while a missing or
			// non-numeric level throws out of setRoleData after startWork has been called.
			HY_MonitorUtils.onGameUpgradeRole(Integer.parseInt(roleInfo.getRoleLevel()));
		}
	}

	/** 自有渠道有退出界面：确认退出后 onChannelExit；否则交给游戏 onGameExit */
	public void exit(Activity activity, final HY_ExitCallback callback) {
		// Without a channel exit screen the game is told at once and ZalleRen_SDK.exit is not
		// called.
		if (!stub.isChannelQuitUI()) {
			callback.onGameExit();
			return;
		}
		// Failure or cancel of the exit screen calls nothing, so the game gets no callback.
		ZalleRen_SDK.exit(activity, new ZalleRen_Callback() {
			@Override
			public void onSuccess(String msg) {
				callback.onChannelExit();
			}

			@Override
			public void onFailed(int code, String msg) {
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/** 下单后查询订单是否已支付：已支付 0，否则 1 */
	public void startPay(final Activity activity, final HY_PayParams params, final HY_PayCallBack callBack) {
		Map<String, String> map = new HashMap<String, String>();
		// u9uid is the one set at login, or empty after logout.
		map.put("u9uid", HY_UserInfoVo.userId);
		map.put("amount", "" + params.getAmount());
		map.put("exchange", "" + params.getExchange());
		map.put("product_id", params.getProductId());
		map.put("product_name", params.getProductName());
		map.put("callback_url", params.getCallBackUrl());
		map.put("game_order_id", params.getGameOrderId());
		map.put("ext", params.getAppExtInfo());
		map.put("role_id", ZalleRen_RoleInfo.roleId);
		map.put("zone_id", ZalleRen_RoleInfo.zoneId);
		// Shared failure path: whether ordering or the payment check fails, including post's 9999
		// errors, the game gets code 1 with the message.
		final Answer payFailed = new Answer() {
			@Override
			public void ok(String data, String message) {
			}

			@Override
			public void fail(String code, String msg) {
				callBack.onPayCallback(1, msg);
			}
		};
		post(activity, Constants.URL_PAY, map, new Answer() {
			@Override
			public void ok(String data, String message) throws Exception {
				// A missing order_id throws, which post reports as 9999 and the game sees as code
				// 1.
				String orderId = new JSONObject(data).getString("order_id");
				// Sent once the order exists, before payment is confirmed.
				GdtActionUpdataHelper.completeOrderAction(params.getProductName());
				Map<String, String> check = new HashMap<String, String>();
				check.put("order_id", orderId);
				check.put("u9uid", HY_UserInfoVo.userId);
				// One check only, straight after ordering; unless is_pay is 1 at that moment the
				// game gets code 1.
				post(activity, Constants.URL_CHECK_USER, check, new Answer() {
					@Override
					public void ok(String data, String message) throws Exception {
						// A missing is_pay reads as 0, which counts as unpaid.
						if (new JSONObject(data).optInt("is_pay") != 1) {
							callBack.onPayCallback(1, "订单未支付");
							return;
						}
						int amount = params.getAmount();
						HY_MonitorUtils.onOrderPayed(amount);
						HY_TouTiaoTrack.setPurchase(amount);
						// amount is an int divided by 100 for this report; for example 600 gives
						// 6.0.
						HY_UcGismUtils.setUcGismPay(true, amount / 100f);
						GdtActionUpdataHelper.purchaseAction(params.getProductName(), "" + amount, HY_UserInfoVo.userId);
						callBack.onPayCallback(0, "支付成功");
					}

					@Override
					public void fail(String code, String msg) {
						payFailed.fail(code, msg);
					}
				});
			}

			@Override
			public void fail(String code, String msg) {
				payFailed.fail(code, msg);
			}
		});
	}

	/** 成功回调服务端 message；失败回调状态码与 message */
	public void isMobileAuthentication(Activity activity, Map<String, String> params, HY_HttpCallback callback) {
		post(activity, Constants.GAME_IS_AUTHENTICATION, params, message(callback));
	}

	public void gameSendCode(Activity activity, String phone, HY_HttpCallback callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", phone);
		post(activity, Constants.GAME_SEND_CODE, map, message(callback));
	}

	public void gamePhoneVerification(Activity activity, Map<String, String> params, HY_HttpCallback callback) {
		post(activity, Constants.GAME_VERIFICATION_PHONE, params, message(callback));
	}

	/** 成功回调服务端 data（用户客服 vip 等级） */
	public void gameGetCSParams(Activity activity, Map<String, String> params, final HY_HttpCallback callback) {
		post(activity, Constants.GAME_GET_CS_PARAMS, params, new Answer() {
			@Override
			public void ok(String data, String message) {
				callback.onSuccess(data);
			}

			@Override
			public void fail(String code, String msg) {
				callback.onFailed(code, msg);
			}
		});
	}

	/**
	 * Adapter for calls whose success result is the server message; the data part is dropped.
	 */
	private static Answer message(final HY_HttpCallback callback) {
		return new Answer() {
			@Override
			public void ok(String data, String message) {
				callback.onSuccess(message);
			}

			@Override
			public void fail(String code, String msg) {
				callback.onFailed(code, msg);
			}
		};
	}

	/** 客服系统角色行为上报：悬浮窗读 ZalleRen_SDK.roleActionReportInfo */
	public void csRoleActionReport(Activity activity, HY_RoleActionReportInfo info) {
		// Stored before posting, so the floating window sees the latest info even if the report
		// fails.
		ZalleRen_SDK.roleActionReportInfo = info;
		Map<String, String> map = new HashMap<String, String>();
		map.put("u9uid", HY_UserInfoVo.userId);
		map.put("type", "" + info.getType());
		map.put("role_id", info.getRole_id());
		map.put("role_name", info.getRole_name());
		map.put("role_level", info.getRole_level());
		map.put("zone_id", info.getZone_id());
		map.put("zone_name", info.getZone_name());
		map.put("vip", info.getVip());
		map.put("party_name", info.getParty_name());
		map.put("avatar", info.getAvatar());
		map.put("is_role_create", "" + info.getIs_role_create());
		map.put("amount", info.getAmount());
		map.put("total_amount", info.getTotal_amount());
		map.put("first_pay", info.getFirst_pay());
		map.put("get_item", info.getGet_item());
		map.put("reason", info.getReason());
		map.put("coin_count", "" + info.getCoin_count());
		map.put("mobile", info.getMobile());
		map.put("chat_area", info.getChat_area());
		map.put("chat_area_id", info.getChat_area_id());
		map.put("chat_content", info.getChat_content());
		map.put("chat_to", info.getChat_to());
		// This route comes from the imported com.mironia.utils.HY_Constants, not from Constants
		// like the others.
		post(activity, HY_Constants.URL_CS_ROLE_REPORT, map, new Answer() {
			@Override
			public void ok(String data, String message) {
				HyLog.d(TAG, "客服角色行为上报成功");
			}

			@Override
			public void fail(String code, String msg) {
				HyLog.d(TAG, "客服角色行为上报失败:" + code + "," + msg);
			}
		});
	}

	/** OPPO 社区只有 OPPO 渠道有 */
	public void getOppoCommunity(Activity activity, HY_HttpCallback callback) {
		// Always fails with code -1 in this channel.
		callback.onFailed("-1", "当前渠道没有OPPO社区");
	}

	public void onRestart(Activity activity) {
		stub.onRestart(activity);
	}

	public void onStop(Activity activity) {
		stub.onStop(activity);
	}

	public void onPause(Activity activity) {
		stub.onPause(activity);
	}

	public void onResume(Activity activity) {
		stub.onResume(activity);
		// The VIP info is refreshed on resume only while a window exists and the config flag is 1.
		if (floatManager != null && ZalleRen_FloatConfig.isGetXinYaoVipInfo == 1) {
			floatManager.notifGetXinYaoVipInfo(activity);
		}
	}

	public void onDestroy(Activity activity) {
		stub.onDestroy(activity);
	}

	public void applicationDestroy(Activity activity) {
		stub.applicationDestroy(activity);
	}

	public void onNewIntent(Intent intent) {
		stub.onNewIntent(intent);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		stub.onActivityResult(activity, requestCode, resultCode, data);
	}

	/** 服务端应答：status 0 走 ok(data, message)，其他走 fail(status, message) */
	interface Answer {
		void ok(String data, String message) throws Exception;

		void fail(String code, String msg);
	}

	/** 带公共参数 POST，应答（主线程）交给 answer */
	static void post(Activity activity, String url, Map<String, String> params, final Answer answer) {
		Map<String, String> map = ZalleRen_HttpUtils.getHYHttpRequest(activity);
		// params entries replace common entries of the same key.
		map.putAll(params);
		new ZalleRen_HttpUtils().doPost(activity, url, map, new UrlRequestCallBack() {
			@Override
			public void urlRequestStart(CallBackResult result) {
			}

			@Override
			public void urlRequestEnd(CallBackResult result) {
				ResponseResultVO vo = (ResponseResultVO) result.obj;
				// For example status 1 with message "x" gives fail("1", "x"); ok is reached only
				// with status 0.
				if (vo.status != 0) {
					answer.fail("" + vo.status, vo.message);
					return;
				}
				// Exceptions thrown by ok, such as JSON errors, become fail("9999", ...), so
				// callers can parse without their own try.
				try {
					answer.ok(vo.data, vo.message);
				} catch (Exception e) {
					HyLog.d(TAG, "返回数据异常:" + e);
					answer.fail("9999", "返回数据异常");
				}
			}

			@Override
			public void urlRequestException(CallBackResult result) {
				// Network errors share code 9999 with bad replies; only the message tells them
				// apart.
				answer.fail("9999", "网络异常");
			}
		}, new HY_UserInfoParser());
	}
}
