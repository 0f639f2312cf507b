/*
 * Asks the server whether a red-packet activity popup should appear and, if so, shows
 * HY_GameActivityShowDialog on the main thread. checkRedPackActivityRequest posts the user, app
 * and role fields with type "2". When the reply has status 0 and non-null data,
 * disposeNewActivityDialogData passes the data through a Handler on the context's main looper,
 * which builds and shows the dialog, but only if "index" is non-empty. The context must be an
 * Activity, because the dialog casts it.
 */
package com.mironia.dialog.floats;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.hy.gametools.utils.CallBackResult;
import com.hy.gametools.utils.HY_Log;
import com.hy.gametools.utils.HttpUtils;
import com.hy.gametools.utils.UrlRequestCallBack;
import com.mironia.activity.floats.ZalleRen_FloatManager;
import com.mironia.manager.ZalleRen_RoleInfo;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.utils.HY_Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏活动弹窗控制类
 *
 */
public class HY_ShowGameActivityHelp {
	private Context context;
	private ZalleRen_FloatManager floatManager;
	
	@SuppressWarnings("unused")
	private HY_ShowGameActivityHelp(){}
	
	/**
	 * 构造
	 * @param context 上下文
	 */
	public HY_ShowGameActivityHelp(Context context){
		this.context = context;
	}
	
	/**
	 * 网络检测游戏是否需要红包请求,有则弹窗显示活动页面
	 */
	public void  checkRedPackActivityRequest(ZalleRen_FloatManager manager){
		floatManager = manager;
		
		HttpUtils mHttpUtils = new HttpUtils();
		String url = HY_Constants.URL_REDPACK_DIALOG;	
		Map<String, String> map = new HashMap<String, String>();
		if (ZalleRen_SDK.mUser != null) {
			map.put("guid", ZalleRen_SDK.mUser.getUserId());// 用户id
			map.put("token", ZalleRen_SDK.mUser.getToken());// 用户token
			HY_Log.d("用户不为空");
		}
		map.put("app_id", HY_Constants.APPID);// 应用id
		map.put("type", "2");
		map.put("role_id", ZalleRen_RoleInfo.roleId);
		map.put("zone_id", ZalleRen_RoleInfo.zoneId);

		// 日志中隐藏token
		Map<String, String> logMap = new HashMap<String, String>(map);
		// The token is masked in a logging copy, so the posted map keeps the real value.
		if (logMap.containsKey("token")) {
			logMap.put("token", "***");
		}
		HY_Log.d("检查游戏是否有活动需要弹窗提示请求参数" + logMap.toString());
		
		mHttpUtils.doPost(context, url, map,  new UrlRequestCallBack() {
			
			@Override
			public void urlRequestStart(CallBackResult backresult) {
			}
			
			@Override
			public void urlRequestException(CallBackResult backresult) {
			}
			
			@Override
			public void urlRequestEnd(CallBackResult backresult) {
				HY_Log.d("检查游戏是否有活动返回结果:" + backresult.backString);
				if (!TextUtils.isEmpty(backresult.backString)) {
					JSONObject j;
					try {
						j = new JSONObject(backresult.backString);
						int status = j.getInt("status");
						// Only status 0 with a present, non-null "data" goes on. A missing
						// "status" throws JSONException, which is caught below, and any other
						// status ends silently.
						if(status == 0 && !j.isNull("data")){
							
							JSONObject data = j.getJSONObject("data");
							disposeNewActivityDialogData(data);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						com.mironia.utils.HY_Log.i("检查游戏是否有活动需要弹窗返回数据解析异常"+e.getMessage());
					}
				} 
			}
		},null);
	
	}
	
	/**
	 * 如果有红包活动需要展出,让主线程启动新界面
	 * @param data data
	 */
	private void disposeNewActivityDialogData(JSONObject data) {
		//当活动存在时才能弹窗显示
		Handler mHandler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// what 1 is the only message this handler receives. It runs on the main looper, so
				// the dialog is created on the UI thread even if the HTTP callback ran on another
				// thread.
				if (msg.what == 1) {
					JSONObject data = (JSONObject) msg.obj;
					HY_GameActivityShowDialog dialog = new HY_GameActivityShowDialog(context);
					dialog.showDialog(context, data);
				}
			}
		};
		String indexUrl = data.optString("index");
		// An empty or missing "index" sends no message, so no dialog appears even though the
		// server returned data.
		if(!TextUtils.isEmpty(indexUrl)){
			Message msg = new Message();
			msg.what = 1;
			msg.obj = data;
			mHandler.sendMessage(msg);
		
		}

	}
}
