/*
 * Hosts a portrait WebView for the address in the launching intent's "url" extra, with a title bar
 * and a back button. initView turns on JavaScript, DOM storage and no-cache loading, and hands
 * downloads and non-http(s) links to other apps through ACTION_VIEW. It also exposes
 * JavaScriptinterface to page scripts as "android". Page scripts can open phone binding, close the
 * activity, copy text and store a flag. Replies reach the page by loading
 * javascript:appCallBack(...) URLs on the UI thread. The EventCenter bind-phone listener is kept
 * in a field so that it can be replaced and unregistered in onDestroy.
 */
package com.mironia.activity.floats;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hy.gametools.utils.EventCenter;
import com.mironia.activity.login.ZalleRen_Login_Activity;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_Utils;

public class ZalleRen_FloatBBSActivity extends Activity implements View.OnClickListener {

	private WebView bbsWebView;
	private ImageView backBtn;
	private Activity mActivity;
	private ProgressBar pro;
	private String url;
	private TextView bbs_title;
	private String title_str;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Orientation and the no-title feature are set before setContentView, because window
		// features must be requested before content is added.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//去掉  Activity 上面的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(HY_Utils.getLayoutId(mActivity, "zalleren_bbs_layout"));	
		Intent data = mActivity.getIntent();
		url = data.getStringExtra("url");
		initView(url);
		//链接有没有传入title标题
		if (data.hasExtra("title")) {
			// A supplied title replaces the "论坛" set in initView and blocks onReceivedTitle from
			// overwriting it; an empty "title" extra leaves title_str empty, so the page title
			// still wins.
			title_str = data.getStringExtra("title");
			bbs_title.setText(title_str);
		}
		
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView(String url) {
		bbs_title = (TextView) findViewById(HY_Utils.getId(mActivity, "zalleren_bbs_title_text"));
		bbs_title.setText("论坛");
		backBtn = (ImageView) findViewById(HY_Utils.getId(mActivity, "zalleren_bbs_back_btn"));
		bbsWebView = (WebView) mActivity.findViewById(HY_Utils.getId(mActivity, "zalleren_bss_webview"));
		pro = (ProgressBar) mActivity.findViewById(HY_Utils.getId(mActivity, "zalleren_bbs_pro"));
		
		HY_Log.d("当前请求url====="+url);
		bbsWebView.loadUrl(url);
		
		//开启JS可用
		bbsWebView.getSettings().setJavaScriptEnabled(true);
		bbsWebView.getSettings().setDomStorageEnabled(true); //开启 DOM storage API 功能 
		
		//JS与java交互
		bbsWebView.addJavascriptInterface(new JavaScriptinterface(this), "android");
		WebSettings webSettings = bbsWebView.getSettings();   
        webSettings.setLoadsImagesAutomatically(true); // 设置是否自动加载图片，默认为true      
        webSettings.setJavaScriptEnabled(true); // 设置是否支持js，默认为false
        webSettings.setDomStorageEnabled(true); //开启本地DOM存储 
        webSettings.setUseWideViewPort(true); // 设置此属性，在wenview能够适配手机屏幕大小，从而进行缩放
        webSettings.setLoadWithOverviewMode(true); // 设置此属性，在wenview能够适配手机屏幕大小，从而进行缩放
        webSettings.setDefaultTextEncodingName("utf-8"); 
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
 		//用于处理网页下载的事件。  
        bbsWebView.setDownloadListener(new DownloadListener() {  
  
            @Override  
            public void onDownloadStart(String url,  
                    String userAgent, String contentDisposition,  
                    String mimetype, long contentLength) {  
                // Downloads are not saved by the WebView; the URL is passed to whichever app
                // handles ACTION_VIEW for it.
                Uri uri = Uri.parse(url);  
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
                startActivity(intent);  
            }  
        });  
 		
	
		bbsWebView.setWebChromeClient(new WebChromeClient() {
			@SuppressWarnings("deprecation")
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is hidden when loading completes; for example, progress 40 keeps it
				// visible at 40, and 100 hides it.
				if (newProgress == 100) {
					pro.setVisibility(View.GONE);
				}else {
					pro.setVisibility(View.VISIBLE);
					pro.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
			
			//用于处理网页标题的变化
			@Override
			public void onReceivedTitle(WebView view, String title) {
				HY_Log.i("接受到 webView Title:"+title);
				// The page title is used only when no non-empty title extra was given.
				if (TextUtils.isEmpty(title_str)) {
					bbs_title.setText(title);
				}
				super.onReceivedTitle(view, title);
			}
			
		});
		bbsWebView.setWebViewClient(new WebViewClient() {

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try{  
                      
                    // Returning false lets the WebView load http and https links itself; any other
                    // scheme goes to an external app, and true stops the WebView from loading it.
                    if(url.startsWith("http:") || url.startsWith("https:") ) {  
                        return false;  
                    }  
                      
                    // Otherwise allow the OS to handle it  
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));  
                    startActivity(intent);   
                    HY_Log.i("url:"+url);
                    return true;  
                }catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)  
                    e.printStackTrace();  
                    HY_Log.e("error:"+e.toString());  
                    // When no app handles the scheme, startActivity throws; the exception is
                    // logged, and false hands the URL back to the WebView.
                    return false;  
                } 
			}

			
		} );
		HY_Log.d("url:"+bbsWebView.getUrl());
		backBtn.setOnClickListener(this);
	}

	/**
	 * 回调js
	 */
	public void bindPhoneNotifyToJS() {
		
		// WebView calls must happen on the UI thread, so the JavaScript callback is posted through
		// runOnUiThread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if ( bbsWebView != null) {
					Log.i("HY", "webview 通知js绑定手机号成功");
					bbsWebView.loadUrl("javascript:appCallBack('isBindPhone',1)");
					
				}
			}
		});
	}
	
	public class JavaScriptinterface{

		Context mContext ;
	    
	    /** Instantiate the interface and set the context */
	    public JavaScriptinterface(Context c) {
	        mContext = c;
	    }
	    
	    @JavascriptInterface
	    public void bindPhone(){
	    	HY_Log.i("webView 调用bindPhone 方法》》》");
			// Uses type 10, the same as the account manager's bind-phone row for an unbound
			// account.
			Intent intent = new Intent(mActivity, ZalleRen_Login_Activity.class);
			intent.putExtra("type", 10);
			mActivity.startActivity(intent);
			
			// The previous listener is dropped first, so repeated calls from the page leave one
			// registered listener and a single binding triggers one appCallBack.
			if (bindPhoneListener != null) {
				EventCenter.get().unregisterBindPhoneListener(bindPhoneListener);
			}
			bindPhoneListener = new EventCenter.BindPhoneListener() {
				
				@Override
				public void bindPhoneSuccess() {
					bindPhoneNotifyToJS();
				}
				
				@Override
				public void bindPhoneFail() {
				}
			};
			EventCenter.get().registerBindPhoneListener(bindPhoneListener);
	    }
	    
	    @JavascriptInterface
	    public void closeActivity(){
	    	HY_Log.d("h5 调closeActivity方法");
	    	finish();
	    }
	    
	    @JavascriptInterface
	    public void setClipboardData(String setClipboardData){
	    	ClipboardManager cm = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
	    	// After copying, copyNoticeJS tells the page through
	    	// appCallBack('setClipboardData',0).
	    	cm.setText(setClipboardData);
	    	copyNoticeJS();
	    }
	    
	    @JavascriptInterface
	    public void setGameIsInvisible(String isInvisibleGameEntrance){
	    	HY_Log.i("游戏活动入口 webView 调用setGameIsInvisible 方法》》》"+isInvisibleGameEntrance);
	    	// The string from the page is stored unparsed under "isInvisibleGameEntrance".
	    	HY_Utils.storageData(mActivity, "isInvisibleGameEntrance", isInvisibleGameEntrance);
	    }

	}
	
	public void copyNoticeJS() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (bbsWebView != null) {
					bbsWebView.loadUrl("javascript:appCallBack('setClipboardData',0)");
				}
			}
		});
	}
	
	

	/**
	 * This field is shared between bindPhone, which replaces it, and onDestroy, which unregisters
	 * it.
	 */
	EventCenter.BindPhoneListener bindPhoneListener;
	
	@Override
	public void onClick(View v) {
		// Rapid repeated taps are dropped before any navigation.
		if (HY_Utils.isFastDoubleClick()) {
			return;
		}
		if (v == backBtn) {
			// The back button steps through WebView history first and finishes the activity only
			// on the first page.
			if (bbsWebView.canGoBack()) {
				bbsWebView.goBack(); // goBack()表示返回WebView的上一页面
			} else {
				mActivity.finish();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops EventCenter from holding a listener that refers to this destroyed
		// activity.
		if (bindPhoneListener != null) {
			EventCenter.get().unregisterBindPhoneListener(bindPhoneListener);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Same as the back button, but without the fast-double-click guard.
		if (bbsWebView.canGoBack()) {
			bbsWebView.goBack(); // goBack()表示返回WebView的上一页面
		} else {
			mActivity.finish();
		}
	}

}
