/*
 * Builds a plain list dialog from the menu entries' titles, in list order.
 */
package com.mironia.dialog.floats;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * 悬浮菜单：列出服务端给的菜单项标题。
 */
@SuppressLint("ValidFragment")
public class ZalleRen_FloatDialogFragment extends DialogFragment {
	private final Activity mActivity;
	private final ArrayList<MenuInfo> mList;

	public ZalleRen_FloatDialogFragment(Activity activity, ArrayList<MenuInfo> list) {
		mActivity = activity;
		mList = list;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// An empty list gives an empty titles array and a dialog with no items; a null list throws
		// here.
		String[] titles = new String[mList.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = mList.get(i).getTitle();
		}
		// No click listener is passed to setItems, so selecting a title starts no action in this
		// code.
		return new AlertDialog.Builder(mActivity).setItems(titles, null).create();
	}
}
