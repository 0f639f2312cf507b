package com.hy.gametools.manager;

/**
 * 支付结果回调。code 0 成功，2 取消，3 进行中，其他失败。
 */
public interface HY_PayCallBack {
	void onPayCallback(int code, String msg);
}
