/*
 * Holds server host names and request URLs as mutable static strings. initURL builds each URL by
 * appending a fixed path to URL_HOST, U9API_URL_HOST or API_URL_HOST, so the caller must assign
 * those hosts first, for example from the _SZ or _GF sets. Otherwise the paths are appended to
 * empty strings. Example: with URL_HOST set to URL_HOST_GF, URL_LOGIN becomes that host followed
 * by "/login/loginRequest".
 */
package com.hy.gametools.utils;

public class Constants {
	//本地启动图片
	public static  final String SPLASH_PIC_ASSETS = "splash_photo";
	/**
	 * These three start empty; initURL reads them, so they must be set before it runs.
	 */
	public static String URL_HOST = "";
	public static String U9API_URL_HOST = "";
	public static String API_URL_HOST = "";

    public static String URL_HOST_SZ = "http://php.studio-one.example";
    public static String U9API_URL_HOST_SZ = "http://php.studio-one.example";
    public static String API_URL_HOST_SZ = "http://main.studio-two.example";

    public static String URL_HOST_GF = "http://php.studio-three.example";
    public static String U9API_URL_HOST_GF = "http://api-sdk.studio-three.example";
    public static String API_URL_HOST_GF = "http://api.studio-three.example";

	public static String URL_HOST_TEST = "http://test.php.studio-four.example";
	public static String URL_HOST_GZ_TEST = "http://test.php.studio-five.example";

	/**
	 * Empty until initURL fills it in.
	 */
	public static String URL_LOGIN= "";
	public static String URL_PAY = "";
	public static String URL_PAY_CALLBACK="";
	public static String URL_CHECKLOGIN="";
	public static String URL_CHECK_USER = "";
	public static String URL_ROLE_REPORT = "";
	public static String U9_INIT = "";
	public static String U9_QQVIP = "";
	
	public static String GAME_IS_AUTHENTICATION = "";
	public static String GAME_SEND_CODE = "";
	public static String GAME_VERIFICATION_PHONE = "";
	public static String GAME_GET_CS_PARAMS="";
	public static String URL_GET_PFIDLIST="";//获取所有渠道列表
	
	public static String HY_GAME_CONFIG = "hy_game.json";//游戏的配置文件
	/**
	 * A string rather than a boolean, so callers compare it with "true".
	 */
	public static String isDebug = "false";// true: 调试模式，false:非调试模式

	public static String HY_SDK_VERSION = "1.4.0";

	/**
	 * The result depends only on the three host fields at call time; calling again after changing
	 * a host rebuilds every URL.
	 */
	public static void initURL(int mode) {

		URL_CHECK_USER = U9API_URL_HOST+"/u9/checkPay";
		URL_ROLE_REPORT = U9API_URL_HOST+"/user/roleReport";
		U9_INIT= U9API_URL_HOST+"/u9/init";
		U9_QQVIP = API_URL_HOST+"/qqvip/getUrl";
		URL_LOGIN = URL_HOST+"/login/loginRequest";
		URL_CHECKLOGIN=URL_HOST+"/validateLogin/index";
		URL_PAY=URL_HOST+"/payRequest/payRequest";
		URL_PAY_CALLBACK=URL_HOST+"/payNotify/channelPayNotify";
		
		GAME_IS_AUTHENTICATION = URL_HOST+"/verifyMobile/checkVerify";
		GAME_SEND_CODE = URL_HOST+"/verifyMobile/sendCode";
		GAME_VERIFICATION_PHONE = URL_HOST+"/verifyMobile/verify";
		GAME_GET_CS_PARAMS = URL_HOST+"/user/getU9UserInfo";
		URL_GET_PFIDLIST = URL_HOST+"/user/userAllPfId";
    }
}
