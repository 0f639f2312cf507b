/*
 * Shows an HTML5 game inside a WebView, either straight away from a URL in the launching Intent or
 * only after asking a server whether the game should appear. A plain launch sends onCreate to
 * checkIsShowH5Game. Its POST callback loads the game only when the reply has status 0,
 * show_activity "1" and the "noFirst" preference still unset. In the other handled cases it calls
 * toMainActivity, which starts the activity named in manifest meta-data and finishes this one.
 * showGameWeb sets up the WebView, exposes JavaScriptinterface to the page as "android", and sends
 * downloads and non-HTTP links to other apps through ACTION_VIEW intents.
 */
package com.mironia.activity.floats;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.hy.gametools.utils.CallBackResult;
import com.hy.gametools.utils.HttpUtils;
import com.hy.gametools.utils.UrlRequestCallBack;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * h5game web activity
 */

public class ZalleRen_H5Game_WebActivity extends Activity implements View.OnClickListener{
    /**
     * Set once in onCreate; copyNoticeJS still checks it for null because it runs from a posted
     * Runnable.
     */
    private WebView gameWebView;
    /**
     * WebView的进度条
     */
    private ProgressBar pro;
    /**
     * 全屏显示的ImageView
     */
    private ImageView hy_game_splash, imgQuit;
    /**
     * 是否从悬浮按钮进入
     */
    private boolean isFloatEnter = false;
    /** activity */
    private Activity mActivity;
    /** 是否显示h5小游戏 */
    private String showH5Game;
    /** h5小游戏的url */
    private String h5GameUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this call comes ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        //加载布局
        mActivity = this;
        // The layout and each view are looked up by resource name through HY_Utils, not through R
        // constants, so these name strings must match the resources.
        setContentView(HY_Utils.getLayoutId(mActivity, "zalleren_h5game_layout"));
        //初始化view
        gameWebView = (WebView) mActivity.findViewById(HY_Utils.getId(mActivity, "zalleren_h5game_webview"));
        pro = (ProgressBar) mActivity.findViewById(HY_Utils.getId(mActivity, "zalleren_h5game_pro"));
        hy_game_splash = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_game_splash"));
        // The splash starts hidden; only the server-check branch below shows it, and
        // onProgressChanged hides it again at 100%.
        hy_game_splash.setVisibility(View.GONE);

        imgQuit = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_game_quite"));
        imgQuit.setVisibility(View.GONE);
        imgQuit.setOnClickListener(this);

        //传递过来h5游戏的url
        Intent intent = mActivity.getIntent();
        // A missing extra reads as false, so any launch without it goes through the server check.
        isFloatEnter = intent.getBooleanExtra("isFloatEnter", false);
        if(isFloatEnter){
            hy_game_splash.setVisibility(View.GONE);
            imgQuit.setVisibility(View.VISIBLE);
            h5GameUrl = intent.getStringExtra("url");
            showGameWeb(h5GameUrl);

        }else{
            // On this branch the splash covers the screen while the server request runs and until
            // the page, if one is loaded, finishes.
            hy_game_splash.setVisibility(View.VISIBLE);
            imgQuit.setVisibility(View.VISIBLE);
            checkIsShowH5Game(mActivity);
        }
    }

    /** 跳转大厅 */
    private void toMainActivity() {
        // The target class name is read from the manifest meta-data key "MainActivity"; finish()
        // then removes this activity so it is not left under the main screen.
        String main_activity = com.hy.gametools.manager.HY_Utils.getManifestMeta(this, "MainActivity");
        Intent intent = new Intent();
        intent.setClassName(this, main_activity);
        startActivity(intent);
        finish();
    }

    /**
     * 检查是否显示H5小游戏
     *@param mActivity 当前activity 用于取消请求比较方便
     */
    public void checkIsShowH5Game(final Activity mActivity) {
        // Uses the fixed fallback endpoint when the "host" config value is empty, and
        // HY_Constants.URL_H5GAME_KAIPING otherwise.
        String urlH5GameKaiping = TextUtils.isEmpty(HY_Utils.getHYConfigDecide(mActivity, "host")) ? "http://api.h5game.example/activity/actKaipingGameList" : HY_Constants.URL_H5GAME_KAIPING;
        HttpUtils mHttpUtils = new HttpUtils();
        Map<String, String> map = new HashMap<String,String>();
        map.put("app_id", HY_Constants.APPID);
        HY_Log.d("请求h5小游戏地址：" + urlH5GameKaiping
                + "参数" + map.toString());

        // Only the end and exception callbacks act; the start callback is empty.
        mHttpUtils.doPost(mActivity, urlH5GameKaiping, map, new UrlRequestCallBack() {
            @Override
            public void urlRequestStart(CallBackResult result) {

            }

            @Override
            public void urlRequestEnd(CallBackResult result) {
                HY_Log.d("请求h5小游戏地址返回数据 :" + result.backString);
                // An empty body, a non-zero status, a null "data" or a JSONException leads to no
                // navigation, so the activity stays as it is, splash included.
                if (!TextUtils.isEmpty(result.backString)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.backString);
                        int status = jsonObject.getInt("status");
                        if (status == 0) {
                            if (!jsonObject.isNull("data")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                // getString throws JSONException when a key is absent, and the
                                // catch below handles it.
                                showH5Game = data.getString("show_activity");
                                h5GameUrl = data.getString("activity_url");
                                //首次进入游戏的标示
                                boolean noFirst = getValueByKey(mActivity,"noFirst",false);
                                //判断是否显示H5小游戏
                                if (TextUtils.equals("1", showH5Game) ) {
                                    // Example: on the first launch with show_activity "1", noFirst
                                    // is false, so the game loads and the flag is stored as true;
                                    // on the next launch the same reply goes to toMainActivity
                                    // instead.
                                    if(noFirst){
                                        toMainActivity();
                                    }else{
                                        showGameWeb(h5GameUrl);
                                        setValueByKey(mActivity,"noFirst",true);
                                    }

                                } else {
                                    toMainActivity();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        HY_Log.d("解析是否显示h5小游戏信息异常!");

                    }
                }
            }

            // A failed request skips the game entirely and opens the main activity.
            @Override
            public void urlRequestException(CallBackResult result) {
                //获取失败直接跳转主界面
                toMainActivity();
            }
        }, null);
    }

    /**
     * 显示h5游戏
     * @param game_url
     */
    private void showGameWeb( String game_url) {
        //加载h5游戏地址
        gameWebView.loadUrl(game_url);

        gameWebView.getSettings().setJavaScriptEnabled(true);
        gameWebView.getSettings().setDomStorageEnabled(true);
        WebSettings webSettings = gameWebView.getSettings();
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setJavaScriptEnabled(true);//设置是否支持js脚本
        webSettings.setDomStorageEnabled(true);//DOM Storage
        webSettings.setUseWideViewPort(true); //设定支持viewport
        webSettings.setLoadWithOverviewMode(true); //自适应屏幕
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        // LOAD_NO_CACHE makes every load fetch from the network and ignore cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //将Android的对象，连同名字（在JS中的对象名）一并提交到JS解析引擎。
        gameWebView.addJavascriptInterface(new JavaScriptinterface(this), "android");
        // Files the page tries to download are handed to whatever app handles ACTION_VIEW for that
        // URL, not downloaded by the WebView.
        gameWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        gameWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the progress bar and splash are hidden; any lower value shows the bar
                // with that value.
                if (newProgress == 100) {
                    pro.setVisibility(View.GONE);
                    //隐藏白屏
                    hy_game_splash.setVisibility(View.GONE);
                } else {
                    pro.setVisibility(View.VISIBLE);
                    pro.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                HY_Log.i("接受到 webView Title:" + title);
                super.onReceivedTitle(view, title);
            }
        });

        gameWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links stay in this WebView (false lets it load them); every other
                // scheme is offered to another app.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    HY_Log.e("error:" + e.toString());

                    // If no app can take the link, returning false leaves the WebView to try the
                    // URL itself.
                    return false;
                }
                HY_Log.i("url:" + url);

                // True tells the WebView the link was handled outside it.
                return true;
            }
        });
        HY_Log.d("url:" + gameWebView.getUrl());
    }

    /**
     * 与js交互时用到的方法，在js里直接调用的
     */
    public class JavaScriptinterface {

        /**
         * The activity passed in by showGameWeb; used for the clipboard service.
         */
        Context mContext;

        public JavaScriptinterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void setClipboardData(String setClipboardData) {
            // Copies the text the page supplies, then tells the page through copyNoticeJS that the
            // copy is done.
            ClipboardManager cm = (ClipboardManager) mContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(setClipboardData);
            copyNoticeJS();
        }

        /** 关闭当前activity */
        @JavascriptInterface
        public void closeH5GmaeActivity(){
            HY_Log.d("h5game 调closeH5GmaeActivity方法");
            // Same rule as the quit button: only a launch that did not come from the float button
            // returns to the main activity.
            if (!isFloatEnter) {
                toMainActivity();
            }
            finish();
        }
    }

    /**
     * Bridge methods run on a WebView background thread, so the call back into the page is posted
     * to the UI thread; it runs the page's appCallBack with 'setClipboardData' and 0.
     */
    public void copyNoticeJS() {
        // 实现RUNNABLE接口，实现线程间的跳转
        runOnUiThread(new Runnable() {

            public void run() {
                if (gameWebView != null) {
                    gameWebView
                            .loadUrl("javascript:appCallBack('setClipboardData',0)");
                }
            }
        });
    }

    /** 点击事件 */
    @Override
    public void onClick(View v) {
        // Quitting returns to the main activity only for a normal launch; a launch from the float
        // button just closes.
        if(v == imgQuit){
            if(!isFloatEnter){
                toMainActivity();
            }
            finish();
        }
    }

    /** 重写返回按钮*/
    @Override
    public void onBackPressed() {

    }

    /**
     * 用来获取首次进入游戏的标示
     * @param context 上下文
     * @param key  键
     * @param defaults   true/false
     * @return
     */
    public  Boolean getValueByKey(Context context, String key, Boolean defaults) {
        // Both preference helpers use the private file "isFirst", so the flag written by
        // setValueByKey is the one read here.
        SharedPreferences sp=context.getSharedPreferences("isFirst",Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaults);
    }

    /**
     * 设置首次进入游戏的标示
     * @param context 上下文
     * @param key 键
     * @param value 要保存的值
     */
    public  void setValueByKey(Context context,String key,Boolean value) {
        SharedPreferences sp=context.getSharedPreferences("isFirst", Context.MODE_PRIVATE);
        // commit writes synchronously, so the flag is stored before the callback goes on.
        sp.edit().putBoolean(key, value).commit();
    }

}
