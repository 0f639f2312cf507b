/*
 * Shows and hides a loading dialog; callers keep the dialog that showByString returns and pass it
 * back to dismiss.
 */
package com.mironia.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 网络请求时的加载框。
 */
public class HY_ProgressUtil {
	public static ProgressDialog showByString(Context context, String msg, DialogInterface.OnCancelListener cancelListener) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		// Touching outside does not close it, but the back key still cancels it and runs
		// cancelListener, which may be null.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}

	/** Closes the dialog; a null or closed one is left alone. */
	public static void dismiss(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
