/*
 * Runs the account-and-password login screen and the auto-login screen of the login activity.
 * `init` builds the manual screen, fills it from saved credentials and routes taps through
 * `onClick`. `initIsLogin` builds the auto-login screen and either checks the saved token or logs
 * in again with the saved account. Every path ends in `loginHandle`, which sends `mAccountInfo`
 * through `ZalleRen_LoginHttp` and then saves the returned user and credentials to local storage
 * before reporting to `mLoginCallback`. During auto-login, a 500 ms `TimeCount` and the login
 * response share `mUser`, `isTimeOver` and `isLogout`, so success is reported only once both have
 * happened.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hy.game.baiduocpc.HY_BaiduTrack;
import com.hy.game.kuaishou.HY_MonitorUtils;
import com.hy.game.toutiao.HY_TouTiaoTrack;
import com.hy.game.ucgism.HY_UcGismUtils;
import com.hy.gametools.manager.HY_Constants;
import com.hy.gametools.start.CheckAfter;
import com.hy.gametools.utils.GdtActionUpdataHelper;
import com.hy.gametools.utils.HyLog;
import com.hy.gametools.utils.ToastUtils;
import com.mironia.activity.floats.ZalleRen_FloatCustomerService;
import com.mironia.activity.floats.ZalleRen_ServiceTermActivity;
import com.mironia.manager.ZalleRen_AccountInfo;
import com.mironia.manager.ZalleRen_Callback;
import com.mironia.manager.ZalleRen_HttpCallback;
import com.mironia.manager.ZalleRen_LoginCallBack;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.manager.ZalleRen_User;
import com.mironia.utils.HY_JsonResolve;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_ProgressUtil;
import com.mironia.utils.HY_ToastUtils;
import com.mironia.utils.HY_Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZalleRen_Login_Common implements View.OnClickListener {
    /**
     * Holds the account name and the password value that the login request sends. It is filled
     * from storage, from the input fields or from the account picker, and is rewritten with the
     * server's user name after success.
     */
    private ZalleRen_AccountInfo mAccountInfo;// 登陆信息封装类
    private Activity mActivity;
    // 注册页控件
    private EditText mEditUser;//登录名
    private EditText mEditPassword;//登录密码
    private Button mLoginBtn;//登录按钮
    private ImageView delete_password;
    private ImageView more_account;
    private TextView mQuickLoginBtn;//一键登录
    private TextView mGoPhoneBtn;//手机号登录
    private Button switch_account;

    private String uid;
    private String userId;
    private String userName;
    private String token;
    private String session_id;
    private String bbs_url;
    private String bbs_referer;
    private String bbs_prc_url, mobile;
    private ZalleRen_LoginCallBack mLoginCallback;
    /**
     * Set by `doLogout` so that a `TimeCount` still pending does not report a login after the user
     * switched account; each successful login clears it again.
     */
    private boolean isLogout = false;
    private ZalleRen_User mUser;
    /**
     * Becomes true when the 500 ms auto-login timer finishes; the auto-login success branch
     * reports to the callback only if this is already true.
     */
    private boolean isTimeOver = false;
    /**
     * Parsed copy of the stored account-to-password map, rebuilt each time the account picker
     * opens and read by the picker's callbacks.
     */
    private JSONObject accountJson;// 账号列表信息（账号-密码）
    private PopupWindow popupWindow;
    private ListView lv;
    private ProgressDialog prd;
    /**
     * Kept as a field, so if the server reply lacks "is_create" the value from an earlier reply
     * (initially 0) is used.
     */
    private int is_create = 0;// 首次注册
    private String password;// 一键注册返回的密码
    private RelativeLayout titleLayout;
    private ImageView mHyLogo;
    private ImageView mBackCommon;
    private TextView tvTitleCenter;
    private ImageView mContactCustomer;

    protected ImageView mUserAgreementImg; //用户协议按钮
    private TextView mUserAgreementTv; //同意协议文本
    private String privacy_url = "";
    private String user_agreement_url = "";

    /**
     * Gates both manual and one-key login; starts true when an earlier login stored
     * "isFirstRegister" or when the global check-agreement setting is "1".
     */
    protected boolean isUserAgreementCheck;//是否同意用户协议

    /**
     * Only stores the activity and callback; no view exists until `init` or `initIsLogin` sets the
     * content view.
     */
    public ZalleRen_Login_Common(Activity mActivity, ZalleRen_LoginCallBack callBack) {
        this.mActivity = mActivity;
        this.mLoginCallback = callBack;
    }

    private final int REQUESTCODE_TO_OTHER = 1;
    private final int REQUESTCODE_TO_AGREEMENT = 4;

    /**
     * Inflates the manual login layout, binds every control used by `onClick`, builds the
     * clickable agreement text and finally pre-fills the saved account, so it must run before any
     * click can arrive.
     */
    public void init(int type) {
        // 初始化页面登录 注册
        mAccountInfo = new ZalleRen_AccountInfo();
        mActivity.setContentView(HY_Utils.getLayoutId(mActivity, "zalleren_login_activity_common"));
        titleLayout = (RelativeLayout) mActivity.findViewById(HY_Utils.getId(mActivity,
                "hy_dialog_title_layout"));
        tvTitleCenter = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity,
                "hy_dialog_title_center"));
        mHyLogo = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity,
                "hy_dialog_title_logo_img"));
        mContactCustomer = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity,
                "hy_customer_service_img"));

        // With host branding hidden, the logo bar is made invisible and a centered title is shown
        // instead; otherwise only the logo image is set.
        if (HY_Constants.isHideHyInfo) {
            titleLayout.setVisibility(View.INVISIBLE);
            tvTitleCenter.setVisibility(View.VISIBLE);
        } else {
            mHyLogo.setImageResource(HY_Utils.getDrawableId(mActivity, "zalleren_login_logo"));
        }
        // An empty config value leaves the customer-service icon as the layout defines it, and
        // only the value "true" also attaches the click listener.
        String isShowCS = HY_Utils.getHYConfigDecide(mActivity, "isShowCS");
        if (!TextUtils.isEmpty(isShowCS)) {
            if ("true".equals(isShowCS)) {
                mContactCustomer.setVisibility(View.VISIBLE);
                mContactCustomer.setOnClickListener(this);
            } else {
                mContactCustomer.setVisibility(View.GONE);
            }
        }

        mLoginBtn = (Button) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_btn"));
        mLoginBtn.setOnClickListener(this);

        //一键注册按钮
        mQuickLoginBtn = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity,
                "hy_login_quick_tv"));
        mQuickLoginBtn.setOnClickListener(this);
        //短信登录（放到普通登录页）
        mGoPhoneBtn = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity,
                "hy_register_phone_tv"));
        mGoPhoneBtn.setOnClickListener(this);

        mEditUser = (EditText) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_edit_user"));
        mEditPassword = (EditText) mActivity.findViewById(HY_Utils.getId(mActivity,
                "hy_edit_password"));

        // Both fields reject input beyond 32 characters; `MaxTextLengthFilter` is given the
        // message it shows when the limit is reached.
        mEditUser.setFilters(new InputFilter[]{new MaxTextLengthFilter(mActivity, 32, "账号不能超过32位")});
        mEditPassword.setFilters(new InputFilter[]{new MaxTextLengthFilter(mActivity, 32, "密码不能超过32位")});

        more_account = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity,
                "hy_login_account_more_btn"));
        more_account.setOnClickListener(this);
        delete_password = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity,
                "hy_login_delect_psd_btn"));
        delete_password.setOnClickListener(this);

        //用户协议文本及同意按钮
        mUserAgreementImg = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_user_argrement_img"));
        mUserAgreementImg.setOnClickListener(this);
        //初始是否点击用户协议和隐私协议按钮
        if (HY_Utils.getData(mActivity, "isFirstRegister", false)) {
            mUserAgreementImg.setImageResource(HY_Utils.getDrawableId(mActivity,
                    "hy_login_argrement_selected"));
            isUserAgreementCheck = true;
        }
        if (TextUtils.equals(com.mironia.utils.HY_Constants.IS_CHECK_AGREEMENT, "1")) {
            mUserAgreementImg.setImageResource(HY_Utils.getDrawableId(mActivity,
                    "hy_login_argrement_selected"));
            isUserAgreementCheck = true;
        }
        mUserAgreementTv = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_agree_tv"));
        privacy_url = com.hy.gametools.manager.HY_Utils.getHYConfigDecide(mActivity, "privacy_url");
        user_agreement_url = com.hy.gametools.manager.HY_Utils.getHYConfigDecide(mActivity, "user_agreement_url");

        // The spans use offsets from the end of the layout text, so that text must end with the
        // privacy-policy words and hold the user-agreement words just before them.
        SpannableString ss = new SpannableString(mUserAgreementTv.getText().toString());
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // An empty configured URL is replaced by a built-in default, and the default is
                // written back to the field so later taps reuse it.
                if (TextUtils.isEmpty(user_agreement_url)) {
                    user_agreement_url = "http://res.agreement.example/h5game/userAgreement_v6.html"; //默认阅读地址
                }
                HyLog.i("跳转用户协议地址：" + user_agreement_url);
                toServiceTermActivity(user_agreement_url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding without calling the parent drops the default link color and
                // underline, so the look comes only from the color spans added below.
                ds.setLinearText(false);
            }
        };
        ClickableSpan clickableSpan1Privacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (TextUtils.isEmpty(privacy_url)) {
                    privacy_url = "https://res.example/hsyjl/syyx_protocol.html"; //默认阅读地址
                }
                HyLog.i("跳转隐私协议地址：" + privacy_url);
                toServiceTermActivity(privacy_url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setLinearText(false);
            }
        };
        // With a text of 20 characters, the privacy link covers positions 16–19 and the
        // user-agreement link covers 9–12; any text shorter than 11 characters makes these offsets
        // invalid.
        ss.setSpan(clickableSpan1Privacy, ss.length() - 4, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(HY_Utils.getId(mActivity,
                "hy_text_color_green", "color"))),
                ss.length() - 4, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//隐私协议高亮显示
        ss.setSpan(clickableSpan, ss.length() - 11, ss.length() - 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(HY_Utils.getId(mActivity,
                "hy_text_color_green", "color"))),
                ss.length() - 11, ss.length() - 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//用户协议高亮显示

        mUserAgreementTv.setText(ss);
        mUserAgreementTv.setMovementMethod(LinkMovementMethod.getInstance());      //必须设置否则点击无效果
        mUserAgreementTv.setHighlightColor(Color.TRANSPARENT);         //这里设置为背景透明

        // Runs last so that the fields and the two icons it may hide have already been looked up.
        getAccountInfo();
    }

    /**
     * 跳转用户协议页面
     */
    private void toServiceTermActivity(String url) {
        // Opens the agreement page with the given URL; the extra "isAntiaddiction" flag is passed
        // unchanged to that activity.
        Intent intent = new Intent(mActivity, ZalleRen_ServiceTermActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isAntiaddiction", true);
        mActivity.startActivity(intent);
    }

    /**
     * The handler compares the tapped view against each bound control in turn; each check is a
     * separate `if`, but since the views are distinct at most one branch runs.
     */
    @Override
    public void onClick(View v) {
        // Taps that `HY_Utils.isFastDoubleClick` rejects are dropped, which keeps a double tap
        // from sending two login requests.
        if (!HY_Utils.isFastDoubleClick()) {
            if (v == mLoginBtn) {
                // Order of checks: an empty account shows one prompt, then a password under 6
                // characters shows another, so "12345" is refused and "123456" goes on.
                if (TextUtils.isEmpty(mEditUser.getText())) {
                    HY_ToastUtils.show(mActivity, "请输入账号密码");
                } else if (mEditPassword.getText().length() < 6) {
                    try {
                        // Shows the string resource if it resolves; if the lookup throws, a fixed
                        // message is shown instead.
                        HY_ToastUtils.show(mActivity, HY_Utils.getStringId(mActivity, "u9pay_max_password_show"));
                    } catch (Exception e) {
                        HY_ToastUtils.show(mActivity, "密码长度须大于6位");
                    }
                } else {
                    if (isUserAgreementCheck) {
                        // The "isFirstRegister" flag is stored as soon as the request starts, not
                        // when it succeeds, so the agreement box comes up checked next time either
                        // way.
                        loginHandle(0, "");
                        HY_Utils.storageData(mActivity, "isFirstRegister", true);
                    } else {
                        ToastUtils.showShort(mActivity, "请勾选并同意用户协议,隐私协议！");
                    }
                }
            }
            if (v == more_account) {// 更多账号
                HY_Log.d("更多账号");
                getPopWindowView();
            }
            if (v == delete_password) {// 清除密码
                HY_Log.d("清除密码");
                mEditPassword.setText("");
            }
            // Closes this screen and restarts the login activity in mode 4 with "isPhone" set,
            // which is the SMS login screen.
            if (v == mGoPhoneBtn) {//去手机号登录页
                Intent intent = new Intent();
                intent.setClass(mActivity, ZalleRen_Login_Activity.class);
                intent.putExtra("type", 4);
                intent.putExtra("isPhone", true);
                mActivity.finish();
                mActivity.startActivity(intent);
            }

            // One-key login sends the current `mAccountInfo` to the register URL and needs the
            // agreement box checked, like manual login.
            if (v == mQuickLoginBtn) {//一键登录
                if (isUserAgreementCheck) {
                    loginHandle(2, "");
                    HY_Utils.storageData(mActivity, "isFirstRegister", true);
                } else {
                    ToastUtils.showShort(mActivity, "请勾选并同意用户协议及隐私协议！");
                }
            }
            // `switch_account` is bound only by `initIsLogin`, so this branch can fire only on the
            // auto-login screen.
            if (v == switch_account) {// 切换账号
                doLogout();
            }
            if (v == mBackCommon) {//返回
                Intent intent = new Intent();
                intent.setClass(mActivity, ZalleRen_Login_Activity.class);
                intent.putExtra("type", 0);
                mActivity.finish();
                mActivity.startActivity(intent);
            }
            if (v == mContactCustomer) {//联系客服
                // The current time in milliseconds is appended as "t" so each opening of the
                // customer-service page requests a distinct URL.
                String date = String.valueOf(System.currentTimeMillis());
                String csUrl = com.mironia.utils.HY_Constants.URL_QYCS_HY + "?device=android&t=" + date;
                HyLog.d("登录页匿名访问客服系统url==" + csUrl);
                final Intent intent = new Intent();
                intent.setClass(mActivity, ZalleRen_FloatCustomerService.class);
                intent.putExtra("url", csUrl);
                mActivity.startActivity(intent);
            }
            // Flips the agreement flag and swaps the icon to match.
            if (v == mUserAgreementImg) {
                if (!isUserAgreementCheck) {
                    mUserAgreementImg.setImageResource(HY_Utils.getDrawableId(mActivity,
                            "hy_login_argrement_selected"));
                    isUserAgreementCheck = true;
                } else {
                    mUserAgreementImg.setImageResource(HY_Utils.getDrawableId(mActivity,
                            "hy_login_argrement_uncheck"));
                    isUserAgreementCheck = false;
                }
            }
        }
    }

    /**
     * Redraws the agreement icon from the current flag; the flag itself keeps its value.
     */
    protected void setUserAgreement() {
        //选中（同意协议并选中）
        if (isUserAgreementCheck) {
            mUserAgreementImg.setImageResource(HY_Utils.getDrawableId(mActivity,
                    "hy_login_argrement_selected"));
            isUserAgreementCheck = true;
        } else {
            mUserAgreementImg.setImageResource(HY_Utils.getDrawableId(mActivity,
                    "hy_login_argrement_uncheck"));
            isUserAgreementCheck = false;
        }
    }


    /**
     * 存储账号-密码
     */
    private void storageAccountInfo() {
        // 存储用户名到本地
        if (!TextUtils.isEmpty(mAccountInfo.getAccount())) {
            // Saves the last used account name under "Account", which `getAccountInfo` and the
            // auto-login path read back.
            HY_Utils.storageData(mActivity, "Account", mAccountInfo.getAccount());
        }
        // 存储用户的账号与密码到本地
        if (TextUtils.isEmpty(mAccountInfo.getAccount())
                && TextUtils.isEmpty(mAccountInfo.getPassword())) {

        } else {
            // Merges the current account and password into the JSON map stored under
            // "AccountInfo"; an account already present has its password replaced. For example,
            // {"a":"x"} plus account "b" becomes {"a":"x","b":"y"}.
            try {
                JSONObject accountInfo;
                String accountStr = HY_Utils.getData(mActivity, "AccountInfo", "");
                if (!TextUtils.isEmpty(accountStr)) {
                    accountInfo = new JSONObject(accountStr);
                } else {
                    accountInfo = new JSONObject();
                }
                accountInfo.put(mAccountInfo.getAccount(), mAccountInfo.getPassword());

                HY_Utils.storageData(mActivity, "AccountInfo", accountInfo);
                HY_Log.d("用户名密码存储成功");
                HY_Log.d("账号:" + mAccountInfo.getAccount());
            } catch (JSONException e) {
                HY_Log.e("用户密码信息存储异常");
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取账号-密码
     */
    private void getAccountInfo() {
        // 判断帐号信息是否存储在本地
        if (!TextUtils.isEmpty(HY_Utils.getData(mActivity, "Account", ""))) {
            // Fills the account field from "Account" and looks up that account's password in the
            // stored map; a missing map or key throws `JSONException`, which is caught, and the
            // password stays empty.
            if (mEditUser != null)
                mEditUser.setText(HY_Utils.getData(mActivity, "Account", ""));
            mAccountInfo.setAccount(HY_Utils.getData(mActivity, "Account", ""));
            String passwordStorage = "";
            try {
                JSONObject accountInfo = new JSONObject(HY_Utils.getData(mActivity, "AccountInfo", ""));
                passwordStorage = accountInfo.getString(HY_Utils.getData(mActivity, "Account", ""));
                mAccountInfo.setPassword(passwordStorage);
            } catch (JSONException e) {
                HY_Log.e("密码获取异常");
                e.printStackTrace();
            }
            // The stored value here is whatever `storageAccountInfo` saved, so the password field
            // shows that saved value rather than what the user typed.
            if (mEditPassword != null)
                mEditPassword.setText(passwordStorage);
            else
                try {// 如果mEditPassword为null,则不显示"清除密码"
                    if (delete_password != null)
                        delete_password.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    HY_Log.e("img error1:" + e.toString());
                }
        } else {// 第一次登录游戏或者登录账号获取为空
            // With no saved account there is nothing to pick or clear, so both the account-list
            // and clear-password icons are hidden.
            try {// 没有已存账号时不显示"更多账号"和"清除密码"
                if (more_account != null)
                    more_account.setVisibility(View.INVISIBLE);
                if (delete_password != null)
                    delete_password.setVisibility(View.INVISIBLE);
                HY_Log.i("登录账号获取为空 或者失败");
            } catch (Exception e) {
                e.printStackTrace();
                HY_Log.e("img error2:" + e.toString());
            }
        }

    }


    /**
     * 登录逻辑处理
     */
    protected void loginHandle(final int isLoginType, String psd) {
        // Mode 0 is manual login, 1 is auto-login from saved data and 2 is one-key registration;
        // each mode picks the URL and prepares `mAccountInfo` before the shared request below.
        String url = "";
        switch (isLoginType) {// 0:主动登录 1:自动登录 2：一键登录(一键注册)
            case 0:
                showProgressDig("正在登录中...");
                url = com.mironia.utils.HY_Constants.URL_LOGIN;
                mAccountInfo.setAccount(mEditUser.getText().toString());
                if (!TextUtils.isEmpty(mAccountInfo.getAccount())) {
                    if (!TextUtils.isEmpty(mAccountInfo.getPassword())) {
                        // If the field still holds the saved password value, it is sent as is; any
                        // other text is hashed with MD5 first. For example, an untouched field
                        // holding saved value H sends H, while typing "123456" sends
                        // MD5("123456").
                        if (mAccountInfo.getPassword().equals(
                                mEditPassword.getText().toString())) {
                            HY_Log.d("密码没变");
                        } else {
                            mAccountInfo.setPassword(HY_Utils.getMD5Hex(mEditPassword
                                    .getText().toString()));
                        }
                    } else {
                        mAccountInfo.setPassword(HY_Utils.getMD5Hex(mEditPassword
                                .getText().toString()));
                    }
                } else {
                    mAccountInfo.setPassword(HY_Utils.getMD5Hex(mEditPassword
                            .getText().toString()));
                }
                break;
            case 1:
                // Starts the one-shot timer that, with the request, decides when auto-login
                // reports (see `TimeCount`).
                try {
                    TimeCount time = new TimeCount(500, 500);
                    time.start();
                } catch (Exception e1) {
                    HY_Log.e("计时器异常");
                }
                url = com.mironia.utils.HY_Constants.URL_LOGIN;
                // Auto-login needs a saved account; without one the screen logs out and closes,
                // and `return` skips the request.
                if (!TextUtils.isEmpty(HY_Utils.getData(mActivity, "Account", ""))) {
                    try {
                        getAccountInfo();
                    } catch (Exception e1) {
                        HY_Log.e("登录信息获取失败:" + e1.toString());
                    }
                } else {
                    doLogout();
                    HY_ToastUtils.show(mActivity, "用户信息异常,请重新登录");
                    mActivity.finish();
                    return;
                }
                break;
            case 2://一键登录
                showProgressDig("正在登录中...");
                // One-key mode changes nothing in `mAccountInfo`; it sends whatever the account
                // info currently holds to the register URL.
                url = com.mironia.utils.HY_Constants.URL_ONEKEYREGISTER;
                break;
        }
        HY_Log.d("登录类型:" + isLoginType);

        ZalleRen_LoginHttp loginHttp = new ZalleRen_LoginHttp();
        // The same callback handles all three modes, and `isLoginType` is captured so success and
        // failure can branch on the mode that started the request.
        loginHttp.startWork(mActivity, url, mAccountInfo, null,
                new ZalleRen_HttpCallback() {

                    @Override
                    public void onSuccess(ZalleRen_User extra, String ext) {
                        /**
                         * 处理逻辑：
                         * isLoginType(登陆类型):0:主动登录 1:自动登录 2：一键登录(一键注册)
                         */
                        setUserInfo(extra);
                        // Every mode first persists the returned user through `setUserInfo`, then
                        // saves the account and password and sets "isLogin" to true before
                        // deciding whether to report or change screens.
                        switch (isLoginType) {
                            case 0:
                                isLogout = false;
                                mAccountInfo.setAccount(extra.getUserName());
                                storageAccountInfo();// 存储用户名和密码
                                HY_Utils.storageData(mActivity, "isLogin", true);// 存储登录状态
                                mUser = extra;
                                HY_ProgressUtil.dismiss(prd);
                                try {
                                    JSONObject json = new JSONObject(ext);
                                    // A reply without "is_create" throws, which is caught, so
                                    // registration reporting then depends on the old value of
                                    // `is_create`.
                                    is_create = json.getInt("is_create");// 是否首次注册
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Only when the server marks the account as newly created are the
                                // registration events sent to the tracking helpers.
                                if (is_create == 1) {
                                    HY_TouTiaoTrack.setTouTiaoCreate(extra.getUserId());
                                    HY_Log.d("直接登录注册上报头条");
                                    //UC上报
                                    HY_UcGismUtils.setUcGismRegister(true, "login");
                                    HY_Log.d("直接登录注册上报UC");

                                    HY_BaiduTrack.setBaiduCreate(extra.getUserId());
                                    HY_Log.d("直接登录注册上报baidu");
                                    //快手上报
                                    HY_MonitorUtils.onRegister();
                                    HY_Log.d("直接登录注册上报快手");

                                    //广点通上报注册行为
                                    GdtActionUpdataHelper.registerAction();
                                }
                                mLoginCallback.onLoginSuccess(extra);
                                mActivity.finish();
                                break;
                            case 1:
                                isLogout = false;
                                mAccountInfo.setAccount(extra.getUserName());
                                storageAccountInfo();// 存储用户名和密码
                                HY_Utils.storageData(mActivity, "isLogin", true);// 存储登录状态

                                // When real-name checks are on, the saved real-name data is copied
                                // into the shared constant for later use.
                                if (TextUtils.equals(com.mironia.utils.HY_Constants.OPEN_REAL_NAME_AUTH, "1")) {//保存实名信息
                                    com.mironia.utils.HY_Constants.realNameJson = HY_Utils.getData(mActivity, "RealName_Data", "");
                                }

                                mUser = extra;
                                HY_ProgressUtil.dismiss(prd);
                                // Whichever comes second reports: if the timer already ended,
                                // success is reported here; if not, `mUser` is set and
                                // `TimeCount.onFinish` reports it, so the callback runs once.
                                if (isTimeOver) {// 界面显示时间已经结束
                                    mLoginCallback.onLoginSuccess(extra);
                                    mActivity.finish();
                                }
                                break;
                            case 2:
                                // `pwd` is the value shown to the user on the next screen, while
                                // "password" becomes the stored password for the new account; a
                                // parse failure leaves `pwd` empty.
                                String pwd = "";//返回的口令
                                try {
                                    JSONObject json = new JSONObject(ext);
                                    pwd = json.getString("pwd");//登录随机口令密码
                                    is_create = json.getInt("is_create");// 是否首次注册
                                    //随机密码
                                    password = json.getString("password");
                                    mAccountInfo.setPassword(password);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                isLogout = false;
                                mAccountInfo.setAccount(extra.getUserName());
                                storageAccountInfo();// 存储用户名和密码
                                HY_Utils.storageData(mActivity, "isLogin", true);// 存储登录状态
                                mUser = extra;
                                HY_ProgressUtil.dismiss(prd);
                                // A new account skips the success callback here and opens the
                                // login activity in mode 7 with the account and `pwd`; an existing
                                // account reports success and closes.
                                if (is_create == 1) {
                                    HY_TouTiaoTrack.setTouTiaoCreate(extra.getUserId());
                                    HY_Log.d("一键注册上报头条");
                                    //UC上报
                                    HY_UcGismUtils.setUcGismRegister(true, "onekeyRegister");
                                    HY_Log.d("一键注册上报UC");

                                    HY_BaiduTrack.setBaiduCreate(extra.getUserId());
                                    HY_MonitorUtils.onRegister();
                                    HY_Log.d("一键注册上报快手");

                                    //广点通上报注册行为
                                    GdtActionUpdataHelper.registerAction();
                                    mActivity.finish();
                                    Intent intent = new Intent();
                                    intent.setClass(mActivity, ZalleRen_Login_Activity.class);
                                    intent.putExtra("type", 7);
                                    intent.putExtra("account", extra.getUserName());
                                    intent.putExtra("password", "" + pwd);
                                    mActivity.startActivity(intent);
                                } else {
                                    mLoginCallback.onLoginSuccess(extra);
                                    mActivity.finish();
                                }
                        }
                    }

                    @Override
                    public void onFailed(String Code, String mess) {
                        // Every failure dismisses the progress dialog and reports code 1 with the
                        // server message; only auto-login and one-key modes also clear "isLogin"
                        // and close, while manual login stays open for another try.
                        HY_ProgressUtil.dismiss(prd);
                        mLoginCallback.onLoginFailed(1, mess);
                        HY_ToastUtils.show(mActivity, mess);
                        HY_Log.e("Loing_erro---->code:" + Code + "#msg:" + mess);
                        if (isLoginType != 0) {
                            HY_Utils.storageData(mActivity, "isLogin", false);
                            mActivity.finish();
                        }
                    }
                });
    }

    /**
     * The parameter shadows the `mActivity` field, so this method's layout and lookups use the
     * passed activity while every other method uses the field.
     */
    public void initIsLogin(Activity mActivity) {
        // 自动登录界面
        mAccountInfo = new ZalleRen_AccountInfo();
        mActivity.setContentView(HY_Utils.getLayoutId(mActivity,
                "zalleren_login_activity_islogin"));
        switch_account = (Button) mActivity.findViewById(HY_Utils.getId(mActivity,
                "hy_login_switch_user"));
        switch_account.setVisibility(View.VISIBLE);
        switch_account.setOnClickListener(this);
        // A complete saved session goes to server token validation; a missing uid, userId,
        // userName or token falls back to logging in again with the saved account.
        if (getUserInfo()) {
            checkToken();
        } else {
            loginHandle(1, "");
        }
    }

    /**
     * Setting `isLogout` before closing stops a pending `TimeCount` from reporting the old user;
     * the login activity is then restarted in mode 0, the manual screen.
     */
    private void doLogout() {
        isLogout = true;
        HY_Utils.storageData(mActivity, "isLogin", false);
        mActivity.finish();

        Intent intent = new Intent();
        intent.setClass(mActivity, ZalleRen_Login_Activity.class);
        intent.putExtra("type", 0);
        mActivity.startActivity(intent);
    }

    /**
     * Writes each user field under the key that `getUserInfo` reads back, so both methods must
     * keep the same key names.
     */
    private void setUserInfo(ZalleRen_User mUser) {
        if (mUser != null) {
            try {
                HyLog.d("登录成功返回接口中存储用户信息\n" + mUser.getUid() + "    " + mUser.getUserId());
                HY_Utils.storageData(mActivity, "uid", mUser.getUid());
                HY_Utils.storageData(mActivity, "userId", mUser.getUserId());
                HY_Utils.storageData(mActivity, "userName", mUser.getUserName());
                HY_Utils.storageData(mActivity, "token", mUser.getToken());
                HY_Utils.storageData(mActivity, "session_id", mUser.getSessionId());
                HY_Utils.storageData(mActivity, "mobile", mUser.getMobile());
                HY_Utils.storageData(mActivity, "bbs_url", mUser.getBBSUrl());
                HY_Utils.storageData(mActivity, "bbs_referer", mUser.getBBSReferer());
                HY_Utils.storageData(mActivity, "bbs_prc_url", mUser.getQuitImgUrl());
            } catch (Exception e) {
                e.printStackTrace();
                HyLog.d("储存用户信息时发生异常");
            }
        } else {
            // A null user is treated as broken session data: the user is told and sent back to the
            // manual login screen.
            HY_ToastUtils.show(mActivity, "用户信息异常,请重新登录");
            doLogout();
        }

    }


    /**
     * Loads the saved session into fields and succeeds only if uid, userId, userName and token are
     * all non-empty; the session id, mobile and forum fields may be empty.
     */
    private boolean getUserInfo() {
        HY_Log.d("开始读取用户信息");
        uid = HY_Utils.getData(mActivity, "uid", "");
        userId = HY_Utils.getData(mActivity, "userId", "");
        userName = HY_Utils.getData(mActivity, "userName", "");
        token = HY_Utils.getData(mActivity, "token", "");
        session_id = HY_Utils.getData(mActivity, "session_id", "");
        mobile = HY_Utils.getData(mActivity, "mobile", "");
        bbs_url = HY_Utils.getData(mActivity, "bbs_url", "");
        bbs_referer = HY_Utils.getData(mActivity, "bbs_referer", "");
        bbs_prc_url = HY_Utils.getData(mActivity, "bbs_prc_url", "");
        if (TextUtils.isEmpty(uid)) {
            HY_Log.e("uid is null");
            return false;
        }
        if (TextUtils.isEmpty(userId)) {
            HY_Log.e("userId is null");
            return false;
        }
        if (TextUtils.isEmpty(userName)) {
            HY_Log.e("userName is null");
            return false;
        }
        if (TextUtils.isEmpty(token)) {
            HY_Log.e("token is null");
            return false;
        } else {
            // The rebuilt user is also published to `ZalleRen_SDK.mUser`, so code outside this
            // screen sees the restored session.
            mUser = new ZalleRen_User();
            mUser.setUid(uid);
            mUser.setUserId(userId);
            mUser.setUserName(userName);
            mUser.setToken(token);
            mUser.setSessionId(session_id);
            mUser.setMobile(mobile);
            mUser.setBBSUrl(bbs_url);
            mUser.setBBSReferer(bbs_referer);
            mUser.setQuitImgUrl(bbs_prc_url);

            ZalleRen_SDK.mUser = mUser;
        }
        return true;
    }

    /**
     * With both arguments set to 500 ms, the timer makes no useful ticks and calls `onFinish` once
     * after about half a second.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Reports only if a user is already loaded and no logout happened; otherwise it just marks
         * the time as over for the login response to act on.
         */
        public void onFinish() {
            isTimeOver = true;
            if (mUser != null && !isLogout) {
                if (mUser != null) {
                    HY_ProgressUtil.dismiss(prd);
                    try {
                        mLoginCallback.onLoginSuccess(mUser);
                        mActivity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        HyLog.d("mUser为空，导致异常...");
                    }
                }
            }
        }

        /**
         * Left empty because only the end of the countdown matters.
         */
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * 初始化popup
     */
    @SuppressWarnings("deprecation")
    private void getPopWindowView() {

        // Builds the account list from the keys of the stored "AccountInfo" map; a missing or
        // unparsable map leaves the list empty.
        String[] account = null;
        List<String> list = new ArrayList<String>();

        String accountInfo = HY_Utils.getData(mActivity, "AccountInfo", "");
        if (!TextUtils.isEmpty(accountInfo)) {
            try {
                accountJson = new JSONObject(accountInfo);
                account = HY_JsonResolve.getKeyString(accountJson);
            } catch (Exception e) {
            }
        }

        if (account != null) {
            for (int i = 0; i < account.length; i++) {
                list.add(account[i]);
            }
        }

        lv = new ListView(mActivity);
        ZalleRen_Adapter adapter = new ZalleRen_Adapter(mActivity, list,
                accountInfo, new ZalleRen_Callback() {

            @Override
            public void onSuccess(String msg) {
                // Picking an account fills both fields and `mAccountInfo` from the map; if the key
                // has no entry, the exception is logged and the popup stays open.
                try {
                    HY_Log.d("当前账号:" + msg);
                    mEditPassword.setText(accountJson.getString(msg));
                    mEditUser.setText(msg);
                    mAccountInfo.setAccount(msg);
                    mAccountInfo.setPassword(accountJson.getString(msg));
                    popupWindow.dismiss();
                    HY_Log.d("msg:" + msg);
                } catch (JSONException e) {
                    HY_Log.e("用户信息设置异常");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
            }

            @Override
            public void onCancel() {
                // Cancelling restores the last used account and its stored password, and hides the
                // account-list icon when no account is saved.
                String nowAccount = HY_Utils.getData(mActivity, "Account", "");
                String nowPassword = "";
                try {
                    if (!TextUtils.isEmpty(nowAccount)) {
                        nowPassword = accountJson.getString(nowAccount);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mEditUser.setText(nowAccount);
                mEditPassword.setText(nowPassword);
                if (TextUtils.isEmpty(nowAccount)) {
                    more_account.setVisibility(View.INVISIBLE);
                }
                popupWindow.dismiss();
            }
        });

        lv.setAdapter(adapter);
        lv.setVerticalScrollBarEnabled(false);
        // The first call creates and shows the popup at the width of the account field; later
        // calls close and discard a showing popup, so the next call builds a new one, or show the
        // existing popup again.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(mActivity);
            popupWindow.setContentView(lv);
            popupWindow.setWidth(mEditUser.getWidth());
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
            popupWindow.showAsDropDown(mEditUser, 0, 0);
            popupWindow.setOutsideTouchable(true); // 让popupwindow以外可以点击到
        } else {
            if (popupWindow.isShowing()) {
                HY_Log.i("popupWindow 不为空");
                popupWindow.dismiss();
                popupWindow = null;
            } else {
                popupWindow.showAsDropDown(mEditUser, 0, 0);
            }
        }

    }

    /**
     * 校验 TOKEN
     */
    private void checkToken() {
        // Asks the server to validate the stored token for `mUser`; success starts the 500 ms
        // timer, which reports that user, and failure clears `mUser` and falls back to auto-login.
        ZalleRen_CheckToken checkToken = new ZalleRen_CheckToken(mActivity);
        checkToken.startWork(mUser, new CheckAfter<String>() {

            @Override
            public void afterSuccess(String result) {
                HY_Log.d("HYGame登录验证成功开始计时器");
                try {
                    new TimeCount(500, 500).start();
                } catch (Exception e1) {
                    HY_Log.e("计时器异常");
                }
            }

            @Override
            public void afterFailed(String message, Exception e) {
                HY_Log.d("HYGame登录验证失败");
                mUser = null;
                // Because `mUser` is cleared first, the new timer cannot report the rejected
                // session before the fresh login response arrives.
                loginHandle(1, "");
            }
        });
    }

    // 显示进度条
    private void showProgressDig(String msg) {
        // The dialog is kept in `prd` so the login callbacks can dismiss it; cancelling it only
        // logs and does not stop the request.
        prd = HY_ProgressUtil.showByString(mActivity, msg,
                new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        HY_Log.i("进度条取消");

                    }
                });

    }
}
