package com.hy.gametools.utils;

import com.mironia.net.ZalleRen_HttpUtils;

/**
 * com.mironia.net.ZalleRen_HttpUtils under another name: doPost takes this package's UrlRequestCallBack
 * (a kind of the com.mironia.net one) and a parser or null.
 */
public class HttpUtils extends ZalleRen_HttpUtils {
}
