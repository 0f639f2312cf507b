/*
 * Starts the SDK: it resolves a device imei, a game id and a channel code (each with a fallback),
 * copies them and the channel and plan ids into the global HY_Constants fields, then sends the
 * init request. Init_Web is the entry point and drives the fixed order getPhoneInfo, id lookups,
 * initData, then zalleRenInitRequest, either at once in mode "2" or after a domain lookup. The
 * request result goes to ZalleRen_SDK.initCallback, so that callback must be set before Init_Web
 * runs.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.hy.game.toutiao.HY_TouTiaoTrack;
import com.hy.gametools.manager.HY_URLReplace_Http;
import com.hy.gametools.utils.GdtActionUpdataHelper;
import com.hy.gametools.utils.HY_SimResolve;
import com.mironia.manager.ZalleRen_HttpCallback;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.manager.ZalleRen_User;
import com.mironia.net.ZalleRen_HttpUtils;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_ProgressUtil;
import com.mironia.utils.HY_ToastUtils;
import com.mironia.utils.HY_Utils;

public class ZalleRen_Login_Init
{
	private Context mContext;

	private String gameId;

	private String channelCode;

	private String channelId;

	private String planId;

	private int mode = 0;

	/**
	 * imeiFile and imeiStorage hold the two saved imei candidates read by getPhoneInfo; an empty
	 * string means none was found.
	 */
	private String imeiFile;
	private String imeiStorage;

	private ProgressDialog prd;

	public ZalleRen_Login_Init(Context context)
	{
		mContext = context;
	}

	public void Init_Web()
	{
		HY_Log.d("----------> hy初始化 <----------");

		getPhoneInfo();

		try
	  	{
	  		// An empty result and a thrown exception both fall back to game id "1000", so gameId
	  		// is never empty when initData runs.
	  		String gameid = HY_Utils.getZalleRenId(mContext);
	  		if( !TextUtils.isEmpty(gameid) )
	  		{
	  			gameId = gameid;
	  			HY_Log.d("游戏号获取成功---->gameId:"+gameId);
	  		}
	  		else
	  		{
	  			gameId = "1000";
	  			HY_Log.d("游戏号获取失败---->gameId:"+gameId);
	  		}
	  	}
	  	catch(Exception e)
	  	{
	  		gameId = "1000";
	  		HY_Log.e("游戏号获取异常---->gameId:"+gameId);
	  	}

		try
	  	{
	  		// As with the game id, an empty or failed lookup falls back to channel code "100".
	  		String channel_code = HY_Utils.getHYChannelCode(mContext);
	  		if( !TextUtils.isEmpty(channel_code) )
	  		{
	  			channelCode = channel_code;
	  			HY_Log.d("渠道Code获取成功---->channelCode:"+channelCode);
	  		}
	  		else
	  		{
	  			channelCode = "100";
	  			HY_Log.d("渠道Code获取失败---->channelCode:"+channelCode);
	  		}
	  	}
	  	catch(Exception e)
	  	{
	  		channelCode = "100";
	  		HY_Log.e("渠道Code获取异常---->channelCode:"+channelCode);
	  	}

		// Must come after both lookups above, because initData copies gameId and channelCode into
		// HY_Constants.
		initData();

		// Only a config "mode" of exactly "2" skips the domain lookup; any other value, including
		// a missing one, takes the domain path.
		if( TextUtils.equals(com.hy.gametools.manager.HY_Utils.getHYConfigDecide(mContext, "mode"),"2") )
		{
			HY_Log.i("初始化测试环境模式");
			zalleRenInitRequest();
		}
		else
		{
			HY_Log.i("初始化正式环境模式");
			// Both the success and failure callbacks run the same init request on the UI thread,
			// so init goes ahead even when the domain lookup fails. mContext must be an Activity
			// here, or the cast throws ClassCastException.
			HY_URLReplace_Http.getInstance(mContext).requestDomainUrl(new HY_URLReplace_Http.RequestDomainCallBack() {
				
				@Override
				public void onRequestDomainSuccess()
				{
					((Activity)mContext).runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							zalleRenInitRequest();
						}
					});

				}
				
				@Override
				public void onRequestDomainFail()
				{
					((Activity)mContext).runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							zalleRenInitRequest();
						}
					});
				}
			});
		}
	}

	public void zalleRenInitRequest()
	{
		String url = HY_Constants.URL_INIT;

		ZalleRen_InitHttp initHttp = new ZalleRen_InitHttp();
		// With no network only a toast is shown; the request is still started and its failure
		// callback reports the error.
		if( !ZalleRen_HttpUtils.isNetworkAvailable(mContext) )
		{
			HY_ToastUtils.show(mContext, "网络异常请检查网络设置!");
		}
		initHttp.startWork(mContext, url, new ZalleRen_HttpCallback()
		{

			@Override
			public void onSuccess(ZalleRen_User user, String ext)
			{
				HY_Log.d("ZalleRen_Login_Init--初始化成功");
				HY_ProgressUtil.dismiss(prd);
				ZalleRen_SDK.initCallback.onSuccess("初始化成功");
			}

			@Override
			public void onFailed(String code, String msg)
			{
				// Any failure reaches the SDK callback as code 1 with a fixed message; the
				// server's code and msg are not passed on.
				ZalleRen_SDK.initCallback.onFailed(1, "初始化失败");
				HY_ProgressUtil.dismiss(prd);
				HY_ToastUtils.show(mContext, "初始化失败");
			}
		});
	}

	public void getPhoneInfo()
	{
		HY_SimResolve.getDeviceInfo(mContext);

		// Prefer the imei saved in a file, then the one in local storage
		try
		{
			imeiFile = HY_Utils.getFile("imei.txt");
			
			// If imei.txt is empty or missing, a per-game file named with the game id is tried,
			// e.g. imei_1000.txt for game id 1000.
			if(TextUtils.isEmpty(imeiFile))
			{
				imeiFile = HY_Utils.getFile("imei_"+HY_Utils.getZalleRenId(mContext)+".txt");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			imeiFile = "";
			HY_Log.e("hy_imei文件读取失败:"+e.toString());
		}
		
		try
		{
			imeiStorage = HY_Utils.getData(mContext, "imei", "");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			imeiStorage = "";
			HY_Log.e("hy_imei存储获取失败:"+e.toString());
		}
		
		// If both candidates are empty, HY_SimResolve.imei is left as it is after getDeviceInfo.
		if(!TextUtils.isEmpty(imeiFile) )
		{
			HY_SimResolve.imei = imeiFile;
			HY_Log.d("hy_imei文件读取不为空:"+imeiFile);
		}
		else if(!TextUtils.isEmpty(imeiStorage))
		{
			HY_SimResolve.imei = imeiStorage;
			HY_Log.d("hy_imei存储读取不为空:"+imeiStorage);
		}
	}

	private void initData()
	{

		HY_Log.d("-----------------开始初始化渠道信息-------------------");
		channelId = HY_Utils.getChannelId(mContext);
		planId = HY_Utils.getPlanId(mContext);

		// These static fields are overwritten on each Init_Web call.
		HY_Constants.APPID = gameId;
		HY_Constants.CHANNEL_ID = channelId;
		HY_Log.d("sub_channel:" + HY_Constants.CHANNEL_ID);
		HY_Constants.CHANNEL_CODE = channelCode;
		HY_Constants.PLAN_ID = planId;
		
		HY_TouTiaoTrack.setPlanId(mContext);
		GdtActionUpdataHelper.setPlanId(mContext);
	}
}
