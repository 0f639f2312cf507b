package com.hy.gametools.utils;

/** com.mironia.utils.HY_Log under another name. */
public class Logger extends com.mironia.utils.HY_Log {
}
