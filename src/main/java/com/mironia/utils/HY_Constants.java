/*
 * Holds channel settings and endpoint addresses as mutable static strings. Each URL_ field starts
 * empty and is filled by initURL, which joins one of the host fields with a fixed path. So initURL
 * has to run after any host change and before any request uses a URL_ field. Changing a host after
 * initURL leaves the URLs already built unchanged.
 */
package com.mironia.utils;

/**
 * 自有渠道的常量与接口地址；地址由 initURL() 按域名拼出。
 */
public class HY_Constants {
	public static String APPID = "";
	public static String CHANNEL_ID = "";
	public static String CHANNEL_CODE = "";
	public static String PLAN_ID = "";

	public static String OPEN_ONLY_MOBILE_REG = "0";//1: 只开放手机号注册登录
	public static String IS_CHECK_AGREEMENT = "0";//1: 默认勾选协议
	public static String OPEN_REAL_NAME_AUTH = "0";//1: 开启实名认证
	public static String realNameJson = "";

	/**
	 * The host fields are public and not final, so they can be replaced before initURL builds the
	 * endpoint addresses from them.
	 */
	public static String URL_HOST = "http://api.studio-two.example";
	public static String URL_HOST_U9API = "http://php.studio-one.example";
	public static String URL_HOST_BU = "http://bu.studio-two.example";
	public static String URL_HOST_BU_SZ = "http://bu.studio-two.example";

	public static String URL_INIT = "";
	public static String URL_LOGIN = "";
	public static String URL_REGISTER = "";
	public static String URL_ONEKEYREGISTER = "";
	public static String URL_REVISE_PSD = "";
	public static String URL_PHONE_GET = "";
	public static String URL_PHONE_LOGIN = "";
	public static String URL_RESETPASS_PHONE = "";
	public static String URL_SUPER_ADMIN = "";
	public static String URL_BIND_PHONE = "";
	public static String URL_CHANGE_MOBILE = "";
	public static String URL_CHECK_TOKEN = "";
	public static String URL_LOGOUT = "";
	public static String URL_PRODUCT_INFO = "";
	public static String URL_REAL_NAME_SUBMIT = "";
	public static String URL_REAL_NAME_INTO_QUERY = "";
	public static String URL_GETSERVER = "";
	public static String URL_CSURL_GAME = "";
	public static String URL_QYCS_HY = "";
	public static String URL_CS_ROLE_REPORT = "";
	public static String URL_XINYAO_VIP = "";
	public static String URL_USER_COUPON_ISRED = "";
	public static String URL_USER_COUPON = "";
	public static String URL_ACTIVITY_GAME_WELFARE = "";
	public static String URL_UPLOAD_AVATAR = "";
	public static String URL_H5GAME_FloatView = "";
	public static String URL_H5GAME_KAIPING = "";
	public static String URL_REDPACK_DIALOG = "";
	public static String URL_REDPACK_DIALOG_EVENT = "";
	public static String URL_ONLINETIME_UPLOAD = "";
	public static String URL_LIMIT_GET_MORE = "";
	public static String URL_LOGREPORT = "";
	public static String URL_TAGENT_UPLOAD = "";

	public static void initURL() {
		// Each address is plain concatenation: with URL_HOST set to "H", URL_LOGIN becomes
		// "H/user/login". A host ending in a slash therefore gives a double slash. Only the init
		// address uses URL_HOST_U9API.
		URL_INIT = URL_HOST_U9API + "/sdk/init";
		URL_LOGIN = URL_HOST + "/user/login";
		URL_REGISTER = URL_HOST + "/user/register";
		URL_ONEKEYREGISTER = URL_HOST + "/user/oneKeyRegister";
		URL_REVISE_PSD = URL_HOST + "/user/revisePassword";
		URL_PHONE_GET = URL_HOST + "/mobile/getCode";
		URL_PHONE_LOGIN = URL_HOST + "/mobile/login";
		URL_RESETPASS_PHONE = URL_HOST + "/mobile/resetPassword";
		URL_SUPER_ADMIN = URL_HOST + "/mobile/superAdmin";
		URL_BIND_PHONE = URL_HOST + "/mobile/bind";
		URL_CHANGE_MOBILE = URL_HOST + "/mobile/change";
		URL_CHECK_TOKEN = URL_HOST + "/user/checkToken";
		URL_LOGOUT = URL_HOST + "/user/logout";
		URL_PRODUCT_INFO = URL_HOST + "/user/productInfo";
		URL_REAL_NAME_SUBMIT = URL_HOST + "/realName/submit";
		URL_REAL_NAME_INTO_QUERY = URL_HOST + "/realName/query";
		URL_GETSERVER = URL_HOST + "/user/getUserInfo";
		URL_CSURL_GAME = URL_HOST + "/cs/getUrl";
		URL_QYCS_HY = URL_HOST + "/cs/index";
		URL_CS_ROLE_REPORT = URL_HOST + "/cs/roleReport";
		URL_XINYAO_VIP = URL_HOST + "/vip/info";
		URL_USER_COUPON_ISRED = URL_HOST + "/coupon/isRed";
		URL_USER_COUPON = URL_HOST + "/coupon/index";
		URL_ACTIVITY_GAME_WELFARE = URL_HOST + "/welfare/index";
		URL_UPLOAD_AVATAR = URL_HOST + "/user/uploadAvatar";
		URL_H5GAME_FloatView = URL_HOST + "/activity/h5GameFloat";
		URL_H5GAME_KAIPING = URL_HOST + "/activity/actKaipingGameList";
		// The red-pack and anti-addiction addresses use URL_HOST_BU. The log and tagent addresses
		// use URL_HOST_BU_SZ, which starts with the same value but can be set separately.
		URL_REDPACK_DIALOG = URL_HOST_BU + "/redPack/dialog";
		URL_REDPACK_DIALOG_EVENT = URL_HOST_BU + "/redPack/event";
		URL_ONLINETIME_UPLOAD = URL_HOST_BU + "/antiAddiction/onlineTime";
		URL_LIMIT_GET_MORE = URL_HOST_BU + "/antiAddiction/notice";
		URL_LOGREPORT = URL_HOST_BU_SZ + "/log/stepReport";
		URL_TAGENT_UPLOAD = URL_HOST_BU_SZ + "/tagent/upload";
	}
}
