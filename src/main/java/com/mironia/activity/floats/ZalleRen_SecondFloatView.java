/*
 * A plain View subclass with only the context constructor and no behaviour of its own.
 */
package com.mironia.activity.floats;

import android.content.Context;
import android.view.View;

/**
 * 悬浮菜单的第二层窗口（ZalleRen_FloatManager 只负责移除它）。
 */
public class ZalleRen_SecondFloatView extends View {
	public ZalleRen_SecondFloatView(Context context) {
		super(context);
	}
}
