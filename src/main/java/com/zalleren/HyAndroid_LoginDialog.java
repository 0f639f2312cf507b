/*
 * Shows a bottom-anchored login dialog with two login buttons, and both only work once the
 * privacy-agreement checkbox is ticked. The constructor inflates the layout, reads the two
 * agreement links from config, builds the clickable agreement text and preselects the checkbox
 * when HY_Constants.IS_CHECK_AGREEMENT is "1". A button press while unchecked shakes the agreement
 * row. While checked, and outside a 500 ms repeat window, a press sets HY_Constants.CHANNEL_CODE,
 * starts that login through HyAndroid_MethodManager, stores the login type and dismisses. Use
 * getInstance so the static mActivity is set before the constructor reads config and drawables
 * through it.
 */
package com.zalleren;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hy.gametools.manager.HY_Utils;
import com.hy.gametools.utils.HY_ToastUtils;
import com.hy.gametools.utils.HyLog;
import com.mrjh.tt.R;
import com.mironia.activity.floats.ZalleRen_ServiceTermActivity;
import com.mironia.utils.HY_Constants;

public class HyAndroid_LoginDialog extends Dialog{

	private ImageView mBtnTap, mBtnHy, mAgreementImg;
	private RelativeLayout rl_privacy_layout;
	private TextView tv_privacy_content;
	private boolean mIsLandscape = false;
	private String TAG = "HY";
	private String agreePrivacyKey = "agreePrivacyKey";
	public static int code = 1;
	/**
	 * Static host activity, shared by every instance; getInstance assigns it, and it is then used
	 * for config lookups, drawables, the agreement screen and both login calls.
	 */
	public static Activity mActivity = null;
	private Context context;
	/**
	 * Both login buttons read this flag; only the constructor preset and the checkbox click change
	 * it.
	 */
	protected boolean isAgreementCheck;//当前是否是勾选状态
	private PrivacyAgreeCallback privacyAgreeCallback;
	/**
	 * Filled from config in the constructor; when a link is tapped and its field is empty, the
	 * field is set to a built-in default and keeps it for later taps.
	 */
	private String privacy_url = "";
	private String user_agreement_url = "";

	public interface PrivacyAgreeCallback{
		void agree();
		void disAgree();
	}

	public HyAndroid_LoginDialog(Context context) {
		super(context);
		this.context = context;
		context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentView(HY_Utils.getLayoutId(context, "zalleren_hy_android_login"));

		// Reads through the static mActivity rather than the context argument, so mActivity must
		// already be assigned here.
		privacy_url = HY_Utils.getHYConfigDecide(mActivity,"privacy_url");
		user_agreement_url = HY_Utils.getHYConfigDecide(mActivity, "user_agreement_url");

		// 初始化View
		mBtnTap = (ImageView) findViewById(HY_Utils.getId("btn_tap", "id", context));
		mBtnHy = (ImageView) findViewById(HY_Utils.getId("btn_hy", "id", context));
		mAgreementImg = (ImageView) findViewById(HY_Utils.getId("hy_phone_login_cb", "id", context));
		rl_privacy_layout = (RelativeLayout) findViewById(HY_Utils.getId("hy_phone_login_agree_layout", "id", context));
		tv_privacy_content = (TextView) findViewById(HY_Utils.getId("hy_phone_login_agree_tv", "id", context));
		setPrivacyContentTv();
		//隐私协议勾选
		if (TextUtils.equals(HY_Constants.IS_CHECK_AGREEMENT, "1")) {
			mAgreementImg.setImageResource(com.mironia.utils.HY_Utils.getDrawableId(mActivity, "hy_login_argrement_selected"));
			isAgreementCheck = true;
		}


		initListener();
		setFullScreen();

	}

	/**
	 * Assigns the static activity before constructing, because the constructor depends on it; each
	 * call builds a new dialog.
	 */
	public static HyAndroid_LoginDialog getInstance(Activity activity) {
		mActivity = activity;
		return new HyAndroid_LoginDialog(activity);
	}

	/**
	 * Anchors the dialog to the bottom of the screen at full width and replaces the default window
	 * background with a fully transparent color (0).
	 */
	void setFullScreen()
	{
		Window window = getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.BOTTOM ;
		wlp.width = ViewGroup.LayoutParams.FILL_PARENT;
		window.setAttributes(wlp);
		// 透明背景
		window.setBackgroundDrawable(new ColorDrawable(0));


	}
	private void setPrivacyContentTv() {
		String privacyHintStr = "我已详细阅读并同意";
		String userAgreementStr = "《用户协议》";
		String privacyStr = "《隐私协议》";
		// Each span covers its whole string, so the entire bracketed title is clickable and drawn
		// red; the spans are set before appending so the TextView receives them with their
		// styling.
		SpannableString userAgreementSpan = new SpannableString(userAgreementStr);
		SpannableString privacySpan = new SpannableString(privacyStr);

		//关键字接收当前的点击，不单单加入事件就完事了，需要对其进行覆写处理
		ClickableSpan clickableSpan1 = new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(Color.RED);
			}
			@Override
			public void onClick(View view) {
				if (TextUtils.isEmpty(user_agreement_url)) {
					user_agreement_url = "http://res.example/h5game/userAgreement_v6.html";
				}
				HyLog.i("tap登录弹窗跳转用户协议地址：" + user_agreement_url);
				toServiceTermActivity(user_agreement_url);
			}
		};
		ClickableSpan clickableSpan2 = new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(Color.RED);
			}
			@Override
			public void onClick(View view) {
					if (TextUtils.isEmpty(privacy_url)){
						privacy_url = "https://res.example/hsyjl/syyx_protocol.html";
					}
					HyLog.i("tap登录提示弹窗跳转隐私协议地址：" +privacy_url);
					toServiceTermActivity(privacy_url);
			}
		};
		//使上述两个关键字接收点击事件
		userAgreementSpan.setSpan(clickableSpan1, 0, userAgreementStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		privacySpan.setSpan(clickableSpan2, 0, privacyStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		//将自定义的提示框字符串与拼接好的关键字添加至tv_privacy_content实现展示
		tv_privacy_content.setText(privacyHintStr);
		tv_privacy_content.append(userAgreementSpan);
		tv_privacy_content.append("和");
		tv_privacy_content.append(privacySpan);
		//使TextView中的链接可以点击
		tv_privacy_content.setMovementMethod(LinkMovementMethod.getInstance());
		//去掉点击时的高亮背景
		tv_privacy_content.setHighlightColor(Color.TRANSPARENT);

	}

	/**
	 * Opens the agreement viewer with the link in the "url" extra and "isAntiaddiction" set to
	 * true; it starts from mActivity, so getInstance must have run.
	 */
	private void toServiceTermActivity(String urlStr) {
		Intent intent = new Intent(mActivity, ZalleRen_ServiceTermActivity.class);
		intent.putExtra("url", urlStr);
		intent.putExtra("isAntiaddiction", true);
		mActivity.startActivity(intent);
	}

	private void initListener() {
		mBtnTap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unchecked presses never log in; they only start the shake animation on the
				// agreement row.
				if (isAgreementCheck) {
					if (!isFastDoubleClick()) {
						// The channel code set here is read elsewhere, for example as channel_id
						// in the anti-addiction check.
						HY_Constants.CHANNEL_CODE = "256";
						HyAndroid_MethodManager.getInstance().CheckTapLogin(mActivity);
						HY_Utils.storageData(mActivity,"LoginType","tap");
						dismiss();
					} else {
						HY_ToastUtils.show(context, "正在登录请稍等...");
					}
				} else {
					Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.translate_checkbox_shake);
					rl_privacy_layout.startAnimation(shakeAnim);
				}
			}
		});
		mBtnHy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isAgreementCheck) {
					if (!isFastDoubleClick()) {
						// Same flow as the other button, but with its own channel code, the
						// hySdkInit path, and login type stored as "hy".
						HY_Constants.CHANNEL_CODE = "154";
						HyAndroid_MethodManager.getInstance().hySdkInit(mActivity,true);
						HY_Utils.storageData(mActivity,"LoginType","hy");
						dismiss();
					} else {
						HY_ToastUtils.show(context, "正在登录请稍等...");
					}
				} else {
					Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.translate_checkbox_shake);
					rl_privacy_layout.startAnimation(shakeAnim);
				}
			}
		});

		// Toggles the flag and swaps the selected or unchecked drawable together, so the image
		// always matches isAgreementCheck.
		mAgreementImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isAgreementCheck){
					mAgreementImg.setImageResource(com.mironia.utils.HY_Utils.getDrawableId(mActivity, "hy_login_argrement_selected"));
					isAgreementCheck = true;
				}else {
					mAgreementImg.setImageResource(com.mironia.utils.HY_Utils.getDrawableId(mActivity, "hy_login_argrement_uncheck"));
					isAgreementCheck = false;
				}
			}

		});
	}

	@Override
	public void show() {
		super.show();
		getWindow().setWindowAnimations(HY_Utils.getStyleId(context,"ZalleRen_base_fragment_pop"));
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
	// 两次点击按钮之间的点击间隔不能少于500毫秒
	private  static  long lastClickTime;
	/**
	 * A press counts as repeated only when 0 < now - last < 500, and then the timestamp is left
	 * unchanged; e.g. last 1000, press at 1300 gives 300 (repeat), press at 1600 gives 600
	 * (accepted, last becomes 1600).
	 */
	private static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
