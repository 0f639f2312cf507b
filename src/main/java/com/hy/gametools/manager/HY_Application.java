package com.hy.gametools.manager;

import android.app.Application;

/**
 * 应用启动时经 SDK 的插件初始化各上报 SDK（它们的 Application 初始化）。
 */
public class HY_Application extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		HY_ActivityStub stub = new HY_StateActivityStub();
		stub.initApplication(this);
	}
}
