/*
 * Shows a dialog without a title holding six avatar views looked up by name in the inflated
 * layout, and reports which one was tapped through the callback's onSuccess.
 */
package com.mironia.dialog.floats;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.hy.gametool.other.HY_HttpCallback;
import com.mironia.utils.HY_Utils;

/**
 * 头像选择：六个头像（personal_avatar_0…5），点中一个即回调其序号 "0".."5" 并关闭。
 */
@SuppressLint("ValidFragment")
public class ZalleRen_DialogHeadPortraitFragment extends DialogFragment {
	private final Activity mActivity;
	private final HY_HttpCallback mCallback;

	public ZalleRen_DialogHeadPortraitFragment(Activity activity, HY_HttpCallback callback) {
		mActivity = activity;
		mCallback = callback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View root = inflater.inflate(HY_Utils.getLayoutId(mActivity, "zalleren_dialog_head_portrait"), container, false);
		// Each view is found by the name "hy_head_portrait_" plus i, so the layout must hold all
		// six ids. The index is captured per pass, so each listener reports its own number: "0"
		// for the first view through "5" for the last.
		for (int i = 0; i < 6; i++) {
			final String index = String.valueOf(i);
			root.findViewById(HY_Utils.getId(mActivity, "hy_head_portrait_" + i)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// dismiss runs before the callback, so the callback sees the dialog already
					// closing.
					dismiss();
					mCallback.onSuccess(index);
				}
			});
		}
		return root;
	}
}
