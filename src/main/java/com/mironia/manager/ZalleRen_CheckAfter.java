package com.mironia.manager;

import com.hy.gametools.start.CheckAfter;

/**
 * 与 com.hy.gametools.start.CheckAfter 是同一个回调，只是另一个名字。
 */
public interface ZalleRen_CheckAfter<T> extends CheckAfter<T> {
}
