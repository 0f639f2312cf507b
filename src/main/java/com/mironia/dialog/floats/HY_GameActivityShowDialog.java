/*
 * Shows a centered, non-cancelable dialog that holds a WebView with an activity page, a button
 * that opens ZalleRen_FloatBBSActivity, and a close icon. Callers must use showDialog, which
 * stores the "index" and "my_index" URLs from the JSON before super.show() runs onCreate, so
 * initView loads a URL that is already set. initView wires the WebView, its progress bar and link
 * handling, then reports an exposure event (type 0). Pressing the button reports type 1 and opens
 * the forum screen with a URL built from the user's credentials and, when present, role data.
 */
package com.mironia.dialog.floats;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hy.gametools.manager.HY_GameRoleInfo;
import com.hy.gametools.utils.CallBackResult;
import com.hy.gametools.utils.HY_Log;
import com.hy.gametools.utils.HY_SimResolve;
import com.hy.gametools.utils.HttpUtils;
import com.hy.gametools.utils.UrlRequestCallBack;
import com.mironia.activity.floats.ZalleRen_FloatBBSActivity;
import com.mironia.manager.ZalleRen_RoleInfo;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.manager.ZalleRen_User;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏活动弹窗界面
 *
 */
public class HY_GameActivityShowDialog extends Dialog implements View.OnClickListener{
	private Activity mActivity;
	private ZalleRen_User mUser;
	private TextView btnDrawRedpack;
	private ImageView imgClose;

	private WebView webView;
	private ProgressBar pro;
	private Window dialogWindow;
	private String indexUrl="";
	private String myIndexUrl="";
	
	/**
	 * 构造
	 * @param context 上下文
	 */
	public HY_GameActivityShowDialog(Context context) {
		// The style is looked up by resource name. The context must be an Activity, because the
		// next line casts it and any other Context throws ClassCastException.
		super(context,HY_Utils.getStyleId(context, "ZalleRen_Login_Dialog"));
		mActivity = (Activity) context;
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HY_Log.i("dialogonCreate执行");
		// With cancel and outside touch both disabled, the dialog closes only through the close
		// icon or after the button starts the forum screen.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setContentView(HY_Utils.getLayoutId(mActivity, "zalleren_game_activity_show_dialog"));
		dialogWindow = getWindow();
		
		// toRedpackActivity calls methods on this reference without a null check, so a logged-in
		// user is a precondition for pressing the button.
		mUser = ZalleRen_SDK.mUser;
		// This call must come after dialogWindow is assigned, because setDefaultPosition reads
		// that field.
		initView();
		// 根据屏幕横竖屏设置其宽度
		setDefaultPosition(mActivity);
	}
	
	/**
	 * 初始化
	 */
	private void initView() {
		btnDrawRedpack = (TextView) findViewById(HY_Utils.getId(mActivity, "txt_draw_redpack"));
		btnDrawRedpack.setOnClickListener(this);
		imgClose = (ImageView) findViewById(HY_Utils.getId(mActivity, "img_redpack_close"));
		imgClose.setOnClickListener(this);
		
		pro = (ProgressBar) findViewById(HY_Utils.getId(mActivity, "zalleren_game_activity_pro"));
		webView = (WebView) findViewById(HY_Utils.getId(mActivity, "zalleren_game_activity_webview"));
		
		setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// The following loadUrl uses indexUrl as it stands at this moment. If the dialog is shown
		// with plain show() instead of showDialog, indexUrl is still the empty initial value.
		webView.requestFocusFromTouch();
		// 加载活动页面
		webView.loadUrl(indexUrl);
		// 设置webview属性
		WebSettings webSettings = webView.getSettings();
		// 自动加载图片
		webSettings.setLoadsImagesAutomatically(true);
		// JavaScript and DOM storage are turned on so the activity page's scripts and local
		// storage can work.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		// 设置可以支持缩放
		webSettings.setSupportZoom(true);
		// The wide viewport combined with overview mode zooms the page out so its full width fits
		// the view.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		// 设置网页缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			}
		});
		// 设置加载进度条
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The bar is hidden only at 100. For example, 40 makes the bar visible and sets it
				// to 40; a later 100 hides it.
				if (newProgress == 100) {
					pro.setVisibility(View.GONE);
				} else {
					pro.setVisibility(View.VISIBLE);
					pro.setProgress(newProgress);
				}
			}
		});
		// 设置WebViewClient
		webView.setWebViewClient(new WebViewClient() {
			// A URL that is neither http: nor https: (a custom scheme, for example) goes to an
			// external app, and returning true stops the WebView from loading it. If startActivity
			// throws, for example because no app handles the scheme, the method returns false and
			// the WebView tries the URL itself. http and https URLs return false and load inside
			// the WebView.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 若加载地址不是以http或https开头，则是应用内部的跳转连接
				if (!url.startsWith("http:") && !url.startsWith("https:")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						// Clearing the component and the selector means the intent resolves only
						// by URL and the BROWSABLE category, not by an explicit target carried in
						// the link.
						intent.setComponent(null);
						intent.setSelector(null);
						mActivity.startActivity(intent);
					} catch (Exception e) {
						 e.printStackTrace();
						 HY_Log.e("error:"+e.toString());
						return false;
					}
					HY_Log.i("url:"+url);
					return true;
				}else{
					return false;
				}
			}
		});
		
		webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		//上报活动弹窗曝光事件
		eventUploadRequest(0, "红包活动弹窗曝光");
	}
	
	/**
	 * 适配屏幕显示方式
	 * @param activity
	 */
	private void setDefaultPosition(Activity activity) {
		// Integer arithmetic multiplies before it divides. In portrait, a 1080x1920 screen gives a
		// 972-pixel width and a 1152-pixel height. In landscape, a 1920-pixel width gives 768, and
		// the height stays as the style set it.
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			lp.width = activity.getResources().getDisplayMetrics().widthPixels * 9 / 10;
			lp.height = activity.getResources().getDisplayMetrics().heightPixels * 3 / 5;
		}else {
			lp.width = activity.getResources().getDisplayMetrics().widthPixels * 2 / 5;
		}
		dialogWindow.setAttributes(lp);
	}

	/**
	 * 显示对话框
	 * @param context 上下文
	 */
	public void showDialog(Context context,JSONObject data){
		// This must run before show. onCreate runs only on the first show of this instance and
		// loads indexUrl then, so a later call updates the fields but does not reload the WebView.
		// data must be non-null.
		disposeDataUrl(data);
		super.show();
	}
	
	/**
	 * 处理打开url请求
	 * @param data data
	 */
	public void disposeDataUrl(JSONObject data){
		// optString returns an empty string for a missing key, so a reply without "my_index" makes
		// the button do nothing.
		indexUrl = data.optString("index");
		myIndexUrl = data.optString("my_index");
		HY_Log.i("dialog展示游戏活动indexUrl:"+indexUrl+">>>myIndexUrl:"+myIndexUrl);
	}

	@Override
	public void onClick(View v) {
		// The two checks are independent ifs, but a view can only match one of them.
		if(v == btnDrawRedpack)
		{
			toRedpackActivity();
		}
		if(v == imgClose){
			dismiss();
		}
	}
	
	/**
	 * 跳转论坛或者红包活动
	 */
	private void toRedpackActivity()
	{
		// An empty my_index returns early, before the event report and before the dialog is
		// dismissed.
		if(TextUtils.isEmpty(myIndexUrl)){
			return;
		}
		//上报唤起活动页面事件
		eventUploadRequest(1, "弹窗跳转游戏社区红包页面");
		// The user id, token and APPID are appended raw. Only the role and zone names below are
		// Uri-encoded, so the result looks like my_index?guid=...&token=...&app_id=....
		String gameCenterUrl = myIndexUrl + "?guid=" + mUser.getUserId() + "&token=" + mUser.getToken() + "&app_id=" + HY_Constants.APPID;
		HY_GameRoleInfo gameRoleInfo = ZalleRen_SDK.gameRoleInfo;
		// When role info exists, six more parameters are appended, ending with redpack=1. Without
		// role info, the URL carries only the three user and app fields.
		if(gameRoleInfo != null){  //如果角色信息存在，则将角色信息拼入url中
		    gameCenterUrl = gameCenterUrl + "&role_id=" + gameRoleInfo.getRoleId()+// 角色id
			"&role_name=" + Uri.encode(gameRoleInfo.getRoleName()) + 	// 角色名
			"&zone_id=" + gameRoleInfo.getZoneId() + 		// 区服id
			"&zone_name=" + Uri.encode(gameRoleInfo.getZoneName()) + 	// 区服名
			"&role_level=" + gameRoleInfo.getRoleLevel() +  //红包时游戏角色等级
			"&redpack=1" ;                					//红包标示
		}
		
		Intent intent = new Intent();
		intent.setClass(mActivity, ZalleRen_FloatBBSActivity.class);  //进入论坛界面
		intent.putExtra("url", gameCenterUrl);	//论坛页面根地址
		mActivity.startActivity(intent);
		// The dialog is dismissed after the forum activity starts, so the user returns to the game
		// and not to the popup.
		dismiss();
	}
	
	/**
	 * type为0表示：弹窗弹出曝光
	 * type为1表示：弹窗跳转到社区红包界面
	 * @param type 活动类型
	 * @param detail 事件描述
	 */
	public void eventUploadRequest(int type,String detail)
	{
		// Posts one event report and ignores the result. guid and token are sent only when a user
		// exists. role_id and zone_id come from static ZalleRen_RoleInfo fields, and device is
		// sent only when it is non-empty.
		HttpUtils mHttpUtils = new HttpUtils();
		String url = HY_Constants.URL_REDPACK_DIALOG_EVENT;	
		Map<String, String> map = new HashMap<String, String>();
		if (ZalleRen_SDK.mUser != null) {
			map.put("guid", ZalleRen_SDK.mUser.getUserId());// 用户id
			map.put("token", ZalleRen_SDK.mUser.getToken());// 用户token
			HY_Log.d("用户不为空");
		}
		map.put("app_id", HY_Constants.APPID);// 应用id
		map.put("channel", HY_Constants.CHANNEL_CODE);// 渠道
		map.put("type", type+"");// 类型
		map.put("detail", detail);
		map.put("android_id", HY_SimResolve.androidId);
		map.put("role_id", ZalleRen_RoleInfo.roleId);
		map.put("zone_id", ZalleRen_RoleInfo.zoneId);
		
		if(!TextUtils.isEmpty(HY_SimResolve.deviceId))
		{
			map.put("device", HY_SimResolve.deviceId);
		}
		
		// 日志中隐藏token
		Map<String, String> logMap = new HashMap<String, String>(map);
		// The token is masked in a copy, so the map that is actually posted still carries the real
		// token.
		if (logMap.containsKey("token")) {
			logMap.put("token", "***");
		}
		HY_Log.d("红包弹窗活动事件上报参数"+logMap.toString());

		mHttpUtils.doPost(mActivity, url, map,
				new UrlRequestCallBack() {

					@Override
					public void urlRequestStart(CallBackResult backresult) {
					}

					@Override
					public void urlRequestException(CallBackResult backresult) {
					}

					@Override
					public void urlRequestEnd(CallBackResult backresult) {
						// The reply is only logged and parsed here. Nothing in the dialog changes,
						// whatever the status.
						HY_Log.d("红包弹窗活动事件上报返回结果:" + backresult.backString);
						if (!TextUtils.isEmpty(backresult.backString)) {
							try {
								JSONObject j = new JSONObject(backresult.backString);
								int status = j.getInt("status");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, null);
	}
}
