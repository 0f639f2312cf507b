/*
 * Builds and runs an account registration screen inside a host Activity. init() replaces the
 * Activity's content with the shared login layout, hides the phone and one-key entries, sets up
 * the agreement checkbox and two clickable agreement links, and wires every button to onClick.
 * init() must run before any click, because onClick compares the tapped view against fields that
 * init() fills. A valid register tap calls registerHandle, which sends the account and an MD5 hex
 * of the password through ZalleRen_LoginHttp. On success it stores account and user data locally,
 * reports to several tracking helpers, dismisses the progress dialog and hands the user to the
 * login callback before finishing the Activity; the isAgreementCheck flag gates registration
 * throughout.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hy.game.baiduocpc.HY_BaiduTrack;
import com.hy.game.kuaishou.HY_MonitorUtils;
import com.hy.game.toutiao.HY_TouTiaoTrack;
import com.hy.game.ucgism.HY_UcGismUtils;
import com.hy.gametools.manager.HY_Constants;
import com.hy.gametools.utils.GdtActionUpdataHelper;
import com.hy.gametools.utils.HyLog;
import com.hy.gametools.utils.ToastUtils;
import com.mironia.activity.floats.ZalleRen_FloatCustomerService;
import com.mironia.activity.floats.ZalleRen_ServiceTermActivity;
import com.mironia.manager.ZalleRen_AccountInfo;
import com.mironia.manager.ZalleRen_HttpCallback;
import com.mironia.manager.ZalleRen_LoginCallBack;
import com.mironia.manager.ZalleRen_User;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_ProgressUtil;
import com.mironia.utils.HY_ToastUtils;
import com.mironia.utils.HY_Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号注册页面
 */
public class ZalleRen_Login_Register implements View.OnClickListener {
    /**
     * logo名称
     */
    private ImageView mHyLogo;

    /**
     * 联系客服
     */
    private ImageView mContactCustomer;

    // 用户主动到用户中心请求Activity
    private final int REQUESTCODE_TO_OTHER = 3;
    /**
     * Host Activity whose whole content view this class replaces; every view lookup, local storage
     * call and Activity start goes through it.
     */
    private Activity mActivity;

    // 快速登录 框
    private TextView mOneKeyLoginTv;
    private TextView mPhoneLoginTv;
    private RelativeLayout titleLayout;
    /**
     * True once the agreements are accepted; it starts false, init() may preset it, the checkbox
     * toggles it, and onClick refuses to register while it is false.
     */
    protected boolean isAgreementCheck;
    // 账号选项卡 用户协议
    private TextView mAgreement;
    // 账号选项卡 注册
    private Button mRegisterBtn;
    // 账号选项卡 账号
    private EditText mEditUser;
    // 注册账号信息
    private ZalleRen_AccountInfo mAccountInfo;
    // 账号选项卡 密码
    private EditText mEditPassword;
    // 账号选项卡 安全删除密码
    private ImageView delete_password;
    // 账号选项卡 下拉箭头
    private ImageView more_account;
    // 返回按钮
    private TextView mBackTv;
    /**
     * Gets onLoginSuccess with the new user after a successful register, or onLoginFailed(1,
     * message) on failure.
     */
    private ZalleRen_LoginCallBack mLoginCallback;
    private TextView title;
    // 账号选项卡 用户协议是否同意
    private ImageView mCheckAgreeImg;
    private TextView tvTitleCenter;
    /**
     * 隐私协议地址
     */
    private String privacy_url = "";
    /**
     * 用户协议地址
     */
    private String user_agreement_url = "";
    /**
     * Progress dialog created by showProgressDig; both register callbacks dismiss it.
     */
    private ProgressDialog prd;

    /**
     * Only stores the Activity and callback; no views exist until init() runs.
     */
    public ZalleRen_Login_Register(Activity mActivity, ZalleRen_LoginCallBack callback) {
        this.mActivity = mActivity;
        this.mLoginCallback = callback;
    }

    public void init() {
        mAccountInfo = new ZalleRen_AccountInfo();
        // This replaces the Activity's entire content view, so every findViewById below must come
        // after it.
        mActivity.setContentView(HY_Utils.getLayoutId(mActivity, "zalleren_login_activity_common"));
        mOneKeyLoginTv = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_quick_tv"));
        // The shared layout also holds one-key and phone login entries, which this screen hides.
        mOneKeyLoginTv.setVisibility(View.GONE);
        titleLayout = (RelativeLayout) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_dialog_title_layout"));
        tvTitleCenter = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_dialog_title_center"));
        mHyLogo = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_dialog_title_logo_img"));
        mContactCustomer = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_customer_service_img"));
        // With the global hide flag set, the branded title bar and customer-service icon are
        // hidden and a plain centered title is shown; the icon then gets no click listener.
        if (HY_Constants.isHideHyInfo) {
            titleLayout.setVisibility(View.INVISIBLE);
            tvTitleCenter.setVisibility(View.VISIBLE);
            tvTitleCenter.setText("账号注册");
            mContactCustomer.setVisibility(View.INVISIBLE);
        } else {
            mHyLogo.setImageResource(HY_Utils.getDrawableId(mActivity, "zalleren_login_logo"));
            mContactCustomer.setVisibility(View.VISIBLE);
            mContactCustomer.setOnClickListener(this);
        }
        mPhoneLoginTv = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_register_phone_tv"));
        mPhoneLoginTv.setVisibility(View.GONE);
        mBackTv = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_back"));
        mBackTv.setVisibility(View.VISIBLE);
        mBackTv.setOnClickListener(this);
        // 设置账号登录选项卡，用户协议
        mCheckAgreeImg = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_user_argrement_img"));
        mCheckAgreeImg.setOnClickListener(this);
        // This stored flag is written true after each register attempt that passed validation, so
        // a returning user starts with the box already ticked.
        boolean isFirstRegister = HY_Utils.getData(mActivity, "isFirstRegister", false);
        if (isFirstRegister) {
            mCheckAgreeImg.setImageResource(HY_Utils.getDrawableId(mActivity, "hy_login_argrement_selected"));
            isAgreementCheck = true;
        }
        // A global setting of "1" also pre-ticks the box, whatever the stored flag says.
        if (TextUtils.equals(com.mironia.utils.HY_Constants.IS_CHECK_AGREEMENT, "1")) {
            mCheckAgreeImg.setImageResource(HY_Utils.getDrawableId(mActivity, "hy_login_argrement_selected"));
            isAgreementCheck = true;
        }
        mAgreement = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_agree_tv"));
        //获取后台配置的隐私和用户协议地址
        privacy_url = com.hy.gametools.manager.HY_Utils.getHYConfigDecide(mActivity, "privacy_url");
        user_agreement_url = com.hy.gametools.manager.HY_Utils.getHYConfigDecide(mActivity, "user_agreement_url");

        SpannableString ss = new SpannableString(mAgreement.getText().toString());

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // An empty configured address is replaced with a built-in default, which then
                // stays in the field for later taps.
                if (TextUtils.isEmpty(user_agreement_url)) {
                    //如果后台没有配置，设置默认地址：
                    user_agreement_url = "http://res.sdk.example/h5game/userAgreement_v6.html";
                }
                HyLog.i("跳转用户协议地址：" + user_agreement_url);
                toServiceTermActivity(user_agreement_url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super is not called, so ClickableSpan's default link colour and underline are
                // not applied; the colour comes from the ForegroundColorSpan below.
                ds.setLinearText(false);
            }
        };
        ClickableSpan clickableSpan1Privacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (TextUtils.isEmpty(privacy_url)) {
                    //如果后台没有配置，设置默认地址：
                    privacy_url = "https://res.example/hsyjl/syyx_protocol.html";
                }
                HyLog.i("跳转隐私协议地址：" + privacy_url);
                toServiceTermActivity(privacy_url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setLinearText(false);
            }
        };

        // Span positions count back from the end of the layout's agreement text: the last 4
        // characters open the privacy page and characters length-11 to length-7 open the user
        // agreement. For a 20-character text these are 16–20 and 9–13. Rewording the text in the
        // layout must keep these tail lengths. A text shorter than 11 characters gives a negative
        // start, and setSpan throws.
        ss.setSpan(clickableSpan1Privacy, ss.length() - 4, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(HY_Utils.getId(mActivity, "hy_text_color_green", "color"))), ss.length() - 4, ss.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(clickableSpan, ss.length() - 11, ss.length() - 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(HY_Utils.getId(mActivity, "hy_text_color_green", "color"))), ss.length() - 11,
                ss.length() - 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mAgreement.setText(ss);
        // LinkMovementMethod is what delivers taps to the ClickableSpans; the transparent
        // highlight removes the pressed background.
        mAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        mAgreement.setHighlightColor(Color.TRANSPARENT);

        mEditUser = (EditText) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_edit_user"));
        mEditPassword = (EditText) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_edit_password"));
        // Both fields are capped at 32 characters, and MaxTextLengthFilter is given the message to
        // show.
        mEditUser.setFilters(new InputFilter[]{new MaxTextLengthFilter(mActivity, 32, "账号不能超过32位")});
        mEditPassword.setFilters(new InputFilter[]{new MaxTextLengthFilter(mActivity, 32, "密码不能超过32位")});

        more_account = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_account_more_btn"));
        // The saved-account dropdown arrow has no use when registering, so it is hidden.
        more_account.setVisibility(View.INVISIBLE);
        delete_password = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_delect_psd_btn"));
        delete_password.setOnClickListener(this);
        title = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_dialog_title_text"));
        title.setText("账号注册");
        // Clears any text the shared layout may still hold.
        mEditUser.setText("");
        mEditPassword.setText("");
        mRegisterBtn = (Button) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_btn"));
        mRegisterBtn.setText("注册");
        mRegisterBtn.setOnClickListener(this);
    }

    /**
     * Opens the terms viewer with the given address and the isAntiaddiction extra set to true;
     * this screen stays on the back stack beneath it.
     */
    private void toServiceTermActivity(String url) {
        Intent iService = new Intent(mActivity, ZalleRen_ServiceTermActivity.class);
        iService.putExtra("url", url);
        iService.putExtra("isAntiaddiction", true);
        mActivity.startActivity(iService);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are ignored, which also stops a double tap on register from sending
        // two requests.
        if (!HY_Utils.isFastDoubleClick()) {
            // 注册账号并登录
            if (v == mRegisterBtn) {
                // Checks run in order: empty account, account under 6 characters, password under 6
                // characters, then the agreement. For example, account "abc12" (5 characters)
                // shows the account-length toast and never checks the password.
                if (TextUtils.isEmpty(mEditUser.getText())) {
                    HY_Log.d("注册账号:" + mEditUser.getText());
                    HY_ToastUtils.show(mActivity, "请输入账号密码");
                } else if (mEditUser.getText().length() < 6) {
                    HY_ToastUtils.show(mActivity, "账号长度须大于或等于6位");
                } else if (mEditPassword.getText().length() < 6) {
                    HY_Log.d("1");
                    // Tries a message from string resources; if that lookup throws, the inline
                    // text is shown instead.
                    try {
                        HY_ToastUtils.show(mActivity, HY_Utils.getStringId(mActivity, "u9pay_max_password_show"));
                    } catch (Exception e) {
                        HY_ToastUtils.show(mActivity, "密码长度须大于或等于6位");
                    }
                } else {
                    if (isAgreementCheck) {
                        // The request starts before the dialog is shown, and the stored flag is
                        // set even if the request later fails.
                        registerHandle();
                        showProgressDig("正在注册中...");
                        HY_Utils.storageData(mActivity, "isFirstRegister", true);
                    } else {
                        ToastUtils.showShort(mActivity, "请勾选并同意用户协议及隐私协议！");
                    }

                }
            }
            // 返回按钮
            if (v == mBackTv) {
                // Back finishes this screen and relaunches the login Activity with type 0.
                Intent intent = new Intent();
                intent.setClass(mActivity, ZalleRen_Login_Activity.class);
                intent.putExtra("type", 0);
                mActivity.finish();
                mActivity.startActivity(intent);
            }
            if (v == delete_password) {
                mEditPassword.setText("");
            }
            // 联系客服
            if (v == mContactCustomer) {
                // Opens customer service without a login, appending device=android to the
                // configured address.
                String url = com.mironia.utils.HY_Constants.URL_QYCS_HY + "?device=android";
                HyLog.d("登录页匿名访问客服系统url==" + url);
                Intent intent = new Intent();
                intent.setClass(mActivity, ZalleRen_FloatCustomerService.class);
                intent.putExtra("url", url);
                mActivity.startActivity(intent);
            }
            // 点击勾选用户协议及隐私
            if (v == mCheckAgreeImg) {
                // Flag and icon are changed together so that they always match.
                if (!isAgreementCheck) {
                    mCheckAgreeImg.setImageResource(HY_Utils.getDrawableId(mActivity, "hy_login_argrement_selected"));
                    isAgreementCheck = true;
                } else {
                    mCheckAgreeImg.setImageResource(HY_Utils.getDrawableId(mActivity, "hy_login_argrement_uncheck"));
                    isAgreementCheck = false;
                }
            }
        }
    }

    /**
     * Redraws the checkbox icon to match the current isAgreementCheck; the assignments leave the
     * flag's value as it was.
     */
    protected void setPhoneAgreement() {
        if (isAgreementCheck) {
            mCheckAgreeImg.setImageResource(HY_Utils.getDrawableId(mActivity, "hy_login_argrement_selected"));
            isAgreementCheck = true;
        } else {
            mCheckAgreeImg.setImageResource(HY_Utils.getDrawableId(mActivity, "hy_login_argrement_uncheck"));
            isAgreementCheck = false;
        }
    }

    /**
     * 注册方法
     */
    protected void registerHandle() {
        // The account info only ever holds the MD5 hex of the password, and that form is both sent
        // and stored.
        mAccountInfo.setAccount(mEditUser.getText().toString());
        mAccountInfo.setPassword(HY_Utils.getMD5Hex(mEditPassword.getText().toString()));
        ZalleRen_LoginHttp httpaccount = new ZalleRen_LoginHttp();
        // No LoginCallBack is passed; the result comes back only through the ZalleRen_HttpCallback
        // below.
        httpaccount.startWork(mActivity, com.mironia.utils.HY_Constants.URL_REGISTER, mAccountInfo, null, new ZalleRen_HttpCallback() {
            @Override
            public void onSuccess(ZalleRen_User user, String resultJson) {
                // Local storage is written before tracking and the callback, so the saved data is
                // already there when the caller receives the user.
                storageAccountInfo();
                setUserInfo(user);
                //头条上报
                HY_TouTiaoTrack.setTouTiaoCreate(user.getUserId());
                HY_Log.d("普通注册上报头条");
                //UC上报
                HY_UcGismUtils.setUcGismRegister(true, "register");
                HY_Log.d("普通注册上报UC");
                //百度上报
                HY_BaiduTrack.setBaiduCreate(user.getUserId());
                //快手
                HY_MonitorUtils.onRegister();
                HY_Log.d("普通注册上报快手");

                GdtActionUpdataHelper.registerAction();

                HY_Utils.storageData(mActivity, "isLogin", true);
                HY_ProgressUtil.dismiss(prd);
                // The caller gets the user first, and then the registration screen closes.
                mLoginCallback.onLoginSuccess(user);
                mActivity.finish();
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                // The failure is reported with code 1 whatever the server returned; the server's
                // message is passed on and shown as a toast.
                mLoginCallback.onLoginFailed(1, errorMessage);
                HY_ProgressUtil.dismiss(prd);
                HY_ToastUtils.show(mActivity, errorMessage);

            }

        });
    }

    /**
     * Cancelling the dialog only logs; the request keeps running.
     */
    private void showProgressDig(String msg) {
        prd = HY_ProgressUtil.showByString(mActivity, msg, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                HY_Log.i("进度条取消");
            }
        });
    }

    /**
     * Saves the last account name and merges account → MD5 password into the JSON object stored
     * under "AccountInfo", so earlier accounts are kept and the same name overwrites its own
     * entry. For example, stored {"a1":"x"} plus new account "b2" becomes {"a1":"x","b2":"<md5>"}.
     * If the stored string is not valid JSON, the error is logged and nothing is saved.
     */
    private void storageAccountInfo() {
        if (!TextUtils.isEmpty(mAccountInfo.getAccount())) {
            HY_Utils.storageData(mActivity, "Account", mAccountInfo.getAccount());
        }
        if (!TextUtils.isEmpty(mAccountInfo.getAccount()) || !TextUtils.isEmpty(mAccountInfo.getPassword())) {
            // 记住密码
            try {
                String accountStr = HY_Utils.getData(mActivity, "AccountInfo", "");
                JSONObject jo = null;
                if (!TextUtils.isEmpty(accountStr)) {
                    jo = new JSONObject(accountStr);
                } else {
                    jo = new JSONObject();
                }
                jo.put(mAccountInfo.getAccount(), mAccountInfo.getPassword());
                HY_Utils.storageData(mActivity, "AccountInfo", jo);
            } catch (JSONException e1) {
                HY_Log.e("用户密码信息存储异常");
                e1.printStackTrace();
            }
        }
    }

    /**
     * Copies the server's user fields into local storage under fixed keys.
     */
    private void setUserInfo(ZalleRen_User mUser) {
        HY_Utils.storageData(mActivity, "uid", mUser.getUid());
        HY_Utils.storageData(mActivity, "userId", mUser.getUserId());
        // 存储用户名至本地缓存
        HY_Utils.storageData(mActivity, "userName", mUser.getUserName());
        // 存储随机串至本地缓存
        HY_Utils.storageData(mActivity, "token", mUser.getToken());
        HY_Utils.storageData(mActivity, "session_id", mUser.getSessionId());
        HY_Utils.storageData(mActivity, "mobile", mUser.getMobile());
        HY_Utils.storageData(mActivity, "bbs_url", mUser.getBBSUrl());
        HY_Utils.storageData(mActivity, "bbs_referer", mUser.getBBSReferer());
        HY_Utils.storageData(mActivity, "bbs_prc_url", mUser.getQuitImgUrl());
    }

}
