package com.hy.gametools.utils;

/** com.mironia.utils.HY_Log under another name. */
public class HY_Log extends com.mironia.utils.HY_Log {
}
