package com.hy.gametools.utils;

/**
 * com.mironia.net.CallBackResult under another name. The HTTP stack hands out results of this type,
 * so callbacks written against either name take them.
 */
public class CallBackResult extends com.mironia.net.CallBackResult {
}
