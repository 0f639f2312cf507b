package com.hy.gametools.utils;

/** com.mironia.utils.HY_ToastUtils under another name. */
public class HY_ToastUtils extends com.mironia.utils.HY_ToastUtils {
}
