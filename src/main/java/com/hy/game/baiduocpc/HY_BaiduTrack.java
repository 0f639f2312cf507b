/*
 * Handles the Baidu OCPC registration report by logging the given user id, nothing more.
 */
package com.hy.game.baiduocpc;

import com.mironia.utils.HY_Log;

/**
 * 百度 OCPC 上报插件。本包没有带百度的上报 SDK，注册只记日志。
 */
public class HY_BaiduTrack {

    // 用户注册（创角）回调
    public static void setBaiduCreate(String userId) {
        HY_Log.d("-------->baidu ocpc 注册上报<--------- userId = " + userId);
    }
}
