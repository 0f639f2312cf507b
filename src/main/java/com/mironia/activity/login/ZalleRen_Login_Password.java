/*
 * A change-password screen. init inflates the layout and wires the buttons; onClick checks the
 * three fields; reviseHttp sends MD5 hex digests of them with the logged-in user's guid and token.
 * On success, the new digest is saved under the user name in the stored AccountInfo JSON, and the
 * screen closes.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mironia.manager.ZalleRen_HttpCallback;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.manager.ZalleRen_User;
import com.mironia.net.ZalleRen_HttpUtils;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_ToastUtils;
import com.mironia.utils.HY_Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZalleRen_Login_Password implements View.OnClickListener
{

	private Activity mActivity;

	private EditText mPasswordEdit;
	private EditText mOldPasswordEdit;
	private EditText mNewPasswordEdit;
	private ImageView quit;
	private Button goRevise;

	public ZalleRen_Login_Password(Activity activity)
	{
		mActivity = activity;
	}

	public void init()
	{
		mActivity.setContentView(HY_Utils.getLayoutId(mActivity, "zalleren_login_revise_psd"));
		mOldPasswordEdit = (EditText) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_edit_old_password"));
		mPasswordEdit = (EditText) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_edit_password"));
		mNewPasswordEdit = (EditText) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_edit_new_password"));
		quit = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_quite_btn"));
		goRevise = (Button) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_password_revise_btn"));

		// Only the two new-password fields get a 32-character MaxTextLengthFilter; the
		// old-password field has none. With the 6-character minimum in onClick, an accepted new
		// password is 6 to 32 characters.
		mPasswordEdit.setFilters(new InputFilter[] { new MaxTextLengthFilter(mActivity, 32, "密码不能超过32位") });
		mNewPasswordEdit.setFilters(new InputFilter[] { new MaxTextLengthFilter(mActivity, 32, "密码不能超过32位") });
		quit.setOnClickListener(this);
		goRevise.setOnClickListener(this);

	}

	@Override
	public void onClick(View v)
	{

		// Quit and revise are checked in separate ifs, so a view that matches neither does
		// nothing.
		if (v == quit)
		{
			mActivity.finish();
		}

		if (v == goRevise)
		{
			String passwordStr = mPasswordEdit.getText().toString();
			String newPasswordStr = mNewPasswordEdit.getText().toString();

			
			HY_Log.d("===" + passwordStr.length());

			// The checks run in order, and only the first failing one shows a toast. For example,
			// "abc12" typed in both new fields is rejected by the length check (5 < 6) before the
			// match check runs.
			if (TextUtils.isEmpty(mOldPasswordEdit.getText().toString()))
			{
				HY_ToastUtils.show(mActivity, "请输入原密码");
			}
			else if (TextUtils.isEmpty(passwordStr) || passwordStr.length() < 6)
			{
				HY_ToastUtils.show(mActivity, "请输入6位以上长度的新密码");
			}
			else if (!(newPasswordStr.equals(passwordStr)))
			{
				HY_ToastUtils.show(mActivity, "密码不一致");
			}
			else
			{
				// All three values are hashed before sending, so the request never carries plain
				// text. re_password equals password here because the check above made the two
				// strings equal.
				reviseHttp(HY_Utils.getMD5Hex(mOldPasswordEdit.getText().toString()), HY_Utils.getMD5Hex(mPasswordEdit.getText().toString()), HY_Utils.getMD5Hex(mNewPasswordEdit.getText().toString()));
			}
		}
	}

	private void reviseHttp(final String old_psd, final String psd, final String new_psd)
	{
		ZalleRen_LoginHttp http = new ZalleRen_LoginHttp();
		Map<String, String> map = ZalleRen_HttpUtils.getHYHttpRequest(mActivity);
		map.put("old_password", old_psd); // 原密码
		// Needs ZalleRen_SDK.mUser to be set; calling getUserId on a null user throws
		// NullPointerException.
		map.put("guid", ZalleRen_SDK.mUser.getUserId()); // 用户 guid
		map.put("token", ZalleRen_SDK.mUser.getToken()); // 用户 token
		map.put("password", psd); // 密码
		map.put("re_password", new_psd); // 重复密码
		http.startWork(mActivity, HY_Constants.URL_REVISE_PSD, null, map, new ZalleRen_HttpCallback()
		{
			@Override
			public void onSuccess(ZalleRen_User user, String ext)
			{

				try
				{
					// AccountInfo is a JSON object that maps user names to password digests. An
					// empty or missing value starts a new object, and put replaces any old entry
					// for this user name.
					String accountStr = HY_Utils.getData(mActivity, "AccountInfo", "");

					JSONObject accountInfo;

					if (!TextUtils.isEmpty(accountStr))
					{
						accountInfo = new JSONObject(accountStr);
					}
					else
					{
						accountInfo = new JSONObject();
					}

					accountInfo.put(ZalleRen_SDK.mUser.getUserName(), psd);

					HY_Utils.storageData(mActivity, "AccountInfo", accountInfo);

				}
				catch (JSONException e)
				{
					HY_Log.e("用户密码信息存储异常");
					e.printStackTrace();
				}

				mActivity.finish();
				HY_ToastUtils.show(mActivity, "密码修改成功");
			}

			@Override
			public void onFailed(String code, String msg)
			{
				// The server's failure message is shown as it is, and the screen stays open for
				// another try.
				HY_ToastUtils.show(mActivity, msg);
			}
		});
	}

}
