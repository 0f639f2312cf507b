/*
 * Lists saved account names for a login dropdown, building each row from the name and a delete
 * icon. Tapping a row hands the account to the callback. Tapping delete runs deleteAccount and
 * then onCancel; deleteAccount rewrites the stored account JSON, removes the name from the list
 * and corrects the stored current account. The accounts list is changed in place, so the caller's
 * list shrinks too.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mironia.manager.ZalleRen_Callback;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_Utils;

import java.util.List;

import org.json.JSONObject;

/**
 * 已存账号下拉列表：点一行回调 onSuccess(账号)；点删除把该账号从 "AccountInfo" 移除后回调 onCancel。
 */
public class ZalleRen_Adapter extends BaseAdapter {
	private Activity mActivity;
	private List<String> mAccounts;
	private String mAccountInfo;
	private ZalleRen_Callback mCallback;

	public ZalleRen_Adapter(Activity activity, List<String> accounts, String accountInfo, ZalleRen_Callback callback) {
		mActivity = activity;
		mAccounts = accounts;
		mAccountInfo = accountInfo;
		mCallback = callback;
	}

	@Override
	public int getCount() {
		return mAccounts.size();
	}

	@Override
	public Object getItem(int position) {
		return mAccounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// final so both click listeners below capture this row's account.
		final String account = mAccounts.get(position);
		// convertView is ignored; a new row is built on every call.
		LinearLayout row = new LinearLayout(mActivity);
		row.setGravity(Gravity.CENTER_VERTICAL);
		TextView name = new TextView(mActivity);
		name.setText(account);
		name.setPadding(20, 20, 20, 20);
		row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		ImageView delete = new ImageView(mActivity);
		delete.setImageResource(android.R.drawable.ic_menu_delete);
		delete.setContentDescription("删除");
		row.addView(delete);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallback.onSuccess(account);
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteAccount(account);
				mCallback.onCancel();
			}
		});
		return row;
	}

	/** 删除已存账号；删的是当前账号时，当前账号改为剩下的第一个（没有则清空） */
	private void deleteAccount(String account) {
		try {
			// An empty saved string starts a fresh object; malformed JSON throws, is logged, and
			// skips the stored update, while the list is still trimmed below.
			JSONObject json = TextUtils.isEmpty(mAccountInfo) ? new JSONObject() : new JSONObject(mAccountInfo);
			json.remove(account);
			mAccountInfo = json.toString();
			HY_Utils.storageData(mActivity, "AccountInfo", json);
		} catch (Exception e) {
			HY_Log.e("删除账号异常:" + e.toString());
		}
		// Runs even when the JSON step failed, so the visible list still matches the user's
		// action.
		mAccounts.remove(account);
		if (account.equals(HY_Utils.getData(mActivity, "Account", ""))) {
			// With accounts [a, b, c] and current a, deleting a stores b; deleting the only
			// account stores an empty string.
			HY_Utils.storageData(mActivity, "Account", mAccounts.isEmpty() ? "" : mAccounts.get(0));
		}
		// Redraws the dropdown after the list shrinks.
		notifyDataSetChanged();
	}
}
