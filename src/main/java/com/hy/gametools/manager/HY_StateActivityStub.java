/*
 * Implements HY_ActivityStub by forwarding each application and activity lifecycle event to the
 * HY_StatSDK singleton, with the same arguments. onResume, onPause, onRestart, applicationDestroy
 * and initApplication wrap the call in try/catch, so an exception from the statistics SDK stops
 * there. Every other method lets exceptions reach its caller.
 */
package com.hy.gametools.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.hy.gametools.start.HY_StatSDK;

public class HY_StateActivityStub implements HY_ActivityStub{

	private String TAG = "HY";

	@Override
	public void applicationInit(Activity context, boolean isLandscape) {
		HY_StatSDK.getInstance().applicationInit(context,isLandscape);
	}

	@Override
	public boolean isChannelQuitUI() {
		// Returns HY_StatSDK's answer unchanged.
		return HY_StatSDK.getInstance().isChannelQuitUI();
	}

	@Override
	public void onCreate(Activity context) {
		// No try/catch here, so a failure in HY_StatSDK.onCreate reaches the calling activity.
		HY_StatSDK.getInstance().onCreate(context);
	}

	@Override
	public void onStop(Activity context) {
		HY_StatSDK.getInstance().onStop(context);
	}

	@Override
	public void onResume(Activity context) {
		// Any exception is discarded without logging, so lifecycle handling in the host continues.
		try{
			HY_StatSDK.getInstance().onResume(context);
		}catch (Exception e){
			
		}
	}

	@Override
	public void onPause(Activity context) {
		try{
			HY_StatSDK.getInstance().onPause(context);
		}catch (Exception e){
			
		}
	}

	@Override
	public void onRestart(Activity context) {
		try{
			HY_StatSDK.getInstance().onRestart(context);
		}catch (Exception e){
			
		}
	}

	@Override
	public void onDestroy(Activity context) {
		HY_StatSDK.getInstance().onDestroy(context);
	}

	@Override
	public void applicationDestroy(Activity activity) {
		try{
			// Errors during application teardown are discarded without logging.
			HY_StatSDK.getInstance().applicationDestroy(activity);
		}catch (Exception e){
			
		}
	}

	
	@Override
	public void onActivityResult(Activity context, int requestCode,
			int resultCode, Intent data) {
		HY_StatSDK.getInstance().onActivityResult(context,requestCode,resultCode,data);
	}

	@Override
	public void onNewIntent(Intent intent) {
		HY_StatSDK.getInstance().onNewIntent(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		HY_StatSDK.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		HY_StatSDK.getInstance().onSaveInstanceState(outState);
	}



	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode,String permissions[], int[] grantResults) {
		// The permission arrays are passed through as received.
		HY_StatSDK.getInstance().onRequestPermissionsResult(activity ,requestCode, permissions,grantResults) ;
	}

	@Override
	public void initApplication(Application context) {
		// Unlike the other wrapped calls, this one prints the stack trace before continuing.
		try {
			HY_StatSDK.getInstance().initApplication(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
