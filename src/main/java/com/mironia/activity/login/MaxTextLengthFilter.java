/*
 * Caps the total text length at mMax, accepting edits that fit and trimming the inserted text
 * otherwise.
 */
package com.mironia.activity.login;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.mironia.utils.HY_ToastUtils;

/**
 * 限制输入长度；超出时截断，并提示 toastMsg（为空则不提示）。
 */
public class MaxTextLengthFilter implements InputFilter {
	private Context mContext;
	private int mMax;
	private String mToastMsg;

	public MaxTextLengthFilter(Context context, int max, String toastMsg) {
		mContext = context;
		mMax = max;
		mToastMsg = toastMsg;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// Room left once the replaced range is removed: with max 10, dest length 8 and 2 chars
		// replaced, keep = 10 - 6 = 4.
		int keep = mMax - (dest.length() - (dend - dstart));
		if (keep >= end - start) {
			// null tells the framework to accept the source unchanged.
			return null;
		}
		if (!TextUtils.isEmpty(mToastMsg)) {
			HY_ToastUtils.show(mContext, mToastMsg);
		}
		// keep can be negative when dest is already over the limit, so it is clamped to an empty
		// insertion.
		return keep <= 0 ? "" : source.subSequence(start, start + keep);
	}
}
