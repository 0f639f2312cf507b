/*
 * Runs the portrait, full-screen account center opened from the floating button and fills it from
 * several server requests. onCreate binds the views and sends the real-name and coupon queries
 * once. Every onResume fetches the user again, and that success chains into the VIP, welfare and
 * game-config requests. The game-config reply sets the customer-service, website and game-center
 * addresses and the avatar in fields. onClick reads the user and those fields to open a login
 * screen, a web page activity, a dialog fragment or the authentication flow. Rows that depend on a
 * reply keep their layout visibility until it arrives.
 */
package com.mironia.activity.floats;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hy.gametool.other.HY_HttpCallback;
import com.hy.gametools.manager.HY_Constants;
import com.hy.gametools.manager.HY_GameRoleInfo;
import com.hy.gametools.manager.HY_RoleActionReportInfo;
import com.hy.gametools.utils.CallBackResult;
import com.hy.gametools.utils.HY_UserInfoVo;
import com.hy.gametools.utils.HttpUtils;
import com.hy.gametools.utils.HyLog;
import com.hy.gametools.utils.UrlRequestCallBack;
import com.zalleren.antiaddiction.OpenAuthenticationDialogHelp;
import com.zalleren.antiaddiction.dialog.HY_AuthenticationDialog;
import com.mironia.activity.login.ZalleRen_Login_Activity;
import com.mironia.dialog.floats.ZalleRen_DialogHeadPortraitFragment;
import com.mironia.manager.ZalleRen_HttpCallback;
import com.mironia.manager.ZalleRen_RoleInfo;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.manager.ZalleRen_User;
import com.mironia.net.ZalleRen_HttpUtils;
import com.mironia.net.HY_UserInfoParser;
import com.mironia.net.ResponseResultVO;
import com.mironia.net.ResultJsonParse;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_ToastUtils;
import com.mironia.utils.HY_Utils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One click handler serves every entry: onClick compares the tapped view by identity against the
 * fields bound in initView.
 */
public class ZalleRen_FloatGameCenter extends Activity implements android.view.View.OnClickListener {
	private TextView back_btn;
	private TextView user_name;
	private TextView red_point_xinyao_welfare;
	private View go_bbs ;
	private Button logout;
	/**
	 * Assigned only by a successful getUserInfo reply, so it stays null until the first response;
	 * several click branches and request builders read it.
	 */
	private ZalleRen_User mUser;
	private RelativeLayout mGameCenter;
	private View product_information_layout;
	private Activity mActivity;
	RelativeLayout u9pay_float_coupon_service_text;
	TextView couponRedpointTv;
	private TextView tv_red_point;
	private TextView red_point_game_center;
	private ZalleRen_GetUserInfo userInfo;
	private HY_RoleActionReportInfo roleActionReportInfo;
	private TextView tv_red_point_account;
	private View mFloatAccountManagerRv;
	private View mRealNameRv;
	/**
	 * Filled only from a real-name reply with non-zero status and data, then passed to
	 * toAuthentication; stays 0 otherwise.
	 */
	private int success_verify_send_gift =0;
	/**
	 * Set by setRealNameText or a successful authentication; once true, taps on the real-name row
	 * do nothing.
	 */
	private boolean isRealNameVerified = false;

	/**
	 * Keeps the last name read from a real-name reply; starts empty so setRealNameText ignores it
	 * until a name arrives.
	 */
	private String realname = "";
	
	private View contact_service_layout;
	private View xinyao_vip_layout,game_welfare,gameWelfareLine;
	/**
	 * Set from cs_url in the game-config reply only when non-empty; null until then, and the
	 * customer-service page receives that value.
	 */
	private String mCSUrlStr;
	private TextView mTxtRealNameInfo;//实名认证信息
	
	private ImageView mAvatarImg;
	private RelativeLayout mGameWebsiteRv;
	/**
	 * Set from game_website in the game-config reply; the website row is shown only when this is
	 * non-empty.
	 */
	private String mGameWebsiteStr;
	/**
	 * Filled by the welfare reply; while empty, a tap on the welfare row logs and returns without
	 * opening anything.
	 */
	private String game_welfare_activity_url;
	/**
	 * Base address of the game-center page, read from the game-config reply; while empty, taps on
	 * the game-center row are ignored.
	 */
	private String bbs_url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//强制为竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Window features must be requested before setContentView, which is why the title bar and
		// fullscreen flags come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		mActivity = this;
		// The layout and every view below are looked up by resource name at runtime through
		// HY_Utils rather than by generated ids.
		setContentView(HY_Utils.getLayoutId(this, "zalleren_float_account_center"));
		// Created here so the onResume that follows onCreate can call getUserInfo with it.
		userInfo = new ZalleRen_GetUserInfo();
		initView();

		// These two queries run once per creation, while the user, VIP, welfare and game-config
		// requests repeat on each resume.
		realNameInfoRequest();

		isShowCoupon();
	}

	/**
	 * Binds each view by name, sets this activity as its click listener and applies visibility
	 * that depends on config or the SDK-level user, before any server reply is in.
	 */
	private void initView() {
		u9pay_float_coupon_service_text = (RelativeLayout) findViewById(HY_Utils.getId(this, "u9pay_float_coupon_service_text"));
		u9pay_float_coupon_service_text.setOnClickListener(this);
		couponRedpointTv = (TextView) findViewById(HY_Utils.getId(this, "red_point_coupon"));

		user_name = (TextView) findViewById(HY_Utils.getId(this, "hy_center_user_name"));
		back_btn = (TextView) findViewById(HY_Utils.getId(this, "u9pay_float_back_btn"));
		product_information_layout = findViewById(HY_Utils.getId(this, "u9pay_float_center_product_information_layout"));
		logout = (Button) findViewById(HY_Utils.getId(this, "u9pay_float_center_logout"));
		go_bbs = findViewById(HY_Utils.getId(this, "u9pay_float_center_product_bbs_layout"));
		game_welfare = findViewById(HY_Utils.getId(this, "u9pay_float_center_game_welfare"));
		red_point_xinyao_welfare = (TextView) findViewById(HY_Utils.getId(this, "red_point_xinyao_welfare"));
		gameWelfareLine = findViewById(HY_Utils.getId(this, "u9pay_float_center_game_welfare_line"));
		contact_service_layout = findViewById(HY_Utils.getId(this, "u9pay_float_contact_service_layout"));
		xinyao_vip_layout = findViewById(HY_Utils.getId(this, "u9pay_float_center_xinyao_vip_layout"));
		tv_red_point = (TextView) findViewById(HY_Utils.getId(this, "red_point_xinyao_vip"));
		tv_red_point_account=(TextView) findViewById(HY_Utils.getId(this, "red_point_account_management"));

		mFloatAccountManagerRv = findViewById(HY_Utils.getId(this, "u9pay_float_account_management_rv"));
		mRealNameRv = findViewById(HY_Utils.getId(mActivity, "u9pay_float_center_product_realName_layout"));
		mTxtRealNameInfo = (TextView)findViewById(HY_Utils.getId(mActivity, "u9pay_float_realname_info"));
		
	    mAvatarImg = (ImageView) findViewById(HY_Utils.getId(this, "hy_float_header_img"));
	    mAvatarImg.setOnClickListener(this);
	    mGameWebsiteRv = (RelativeLayout) findViewById(HY_Utils.getId(this, "u9pay_float_game_website_rv"));
	    mGameWebsiteRv.setOnClickListener(this);

	    mGameCenter = (RelativeLayout) findViewById(HY_Utils.getId(this, "u9pay_float_game_center_layout"));
	    mGameCenter.setOnClickListener(this);
	    red_point_game_center = (TextView)findViewById(HY_Utils.getId(this, "red_point_game_center"));
		/**
		 * 根据SDK是否配置学不配置显示游戏网址入口;
		 */
		if(HY_Constants.isHideHyInfo){
			mGameWebsiteRv.setVisibility(View.GONE);
		}
		
		back_btn.setOnClickListener(this);
		product_information_layout.setOnClickListener(this);
		logout.setOnClickListener(this);
		go_bbs.setOnClickListener(this);

		//隐藏BBS论坛入口
		go_bbs.setVisibility(View.GONE);

		contact_service_layout.setOnClickListener(this);
		xinyao_vip_layout.setOnClickListener(this);
		mFloatAccountManagerRv.setOnClickListener(this);
		mRealNameRv.setOnClickListener(this);
		game_welfare.setOnClickListener(this);
		
		// 隐藏 客服入口
		String isShowCS = HY_Utils.getHYConfigDecide(mActivity, "isShowCS");
		if (!TextUtils.isEmpty(isShowCS)) {
			if ("true".equals(isShowCS)) {
				contact_service_layout.setVisibility(View.VISIBLE);
			} else {
				contact_service_layout.setVisibility(View.GONE);
			}
		}
		// The account red point shows when the SDK-level user has no mobile, and also when that
		// user is null, because userMobile then stays empty.
		String userMobile="";
		if(ZalleRen_SDK.mUser!=null){
			userMobile=ZalleRen_SDK.mUser.getMobile();
		}
		if(TextUtils.isEmpty(userMobile)){
			tv_red_point_account.setVisibility(View.VISIBLE);
		}else {
			tv_red_point_account.setVisibility(View.GONE);
		}

	}
	
	/**
	 * Requests the user record and, on success, stores it, shows the name, toggles the forum row,
	 * and then sends the VIP, welfare and game-config requests.
	 */
	private void getUserInfo() {
		userInfo.startWork(mActivity, com.mironia.utils.HY_Constants.URL_GETSERVER,
				new ZalleRen_HttpCallback() {
					@Override
					public void onSuccess(ZalleRen_User user, String ext) {

						HY_Log.d("><><><><><><");
						HY_Log.d("HY_Constants.OPEN_REAL_NAME_AUTH:"+com.mironia.utils.HY_Constants.OPEN_REAL_NAME_AUTH);
						mUser = user;
						user_name.setText(user.getUserName());

						//显示论坛
						if (TextUtils.isEmpty(mUser.getBBSUrl())) {
							go_bbs.setVisibility(View.GONE);
						} else {
							go_bbs.setVisibility(View.VISIBLE);
						}
						// Both requests return early while mUser is null, so they are started only
						// after it is assigned above.
						getXinYaoVipInfo();
						getGameWelfareInfo();
						if (mUser != null) {

							Map<String, String> map = new HashMap<String, String>();
							map.put("guid",mUser.getUserId());
							map.put("token",mUser.getToken());
							// role_id is sent only when the SDK holds a role report; otherwise the
							// request carries just guid and token.
							if(ZalleRen_SDK.roleActionReportInfo!=null){
								map.put("role_id",ZalleRen_SDK.roleActionReportInfo.getRole_id());
							}

							// Type 2 selects the branch in urlHttpRequest that reads cs_url,
							// avatar_id, game_website and the forum flags into this activity.
							urlHttpRequest(2,com.mironia.utils.HY_Constants.URL_CSURL_GAME, map,new HY_HttpCallback() {

								@Override
								public void onSuccess(String ext) {
									HY_Log.d("HY","获取头像参数成功");
								}

								@Override
								public void onFailed(String code, String msg) {
									HY_Log.d("HY","获取头像参数失败"+msg);
								}
							});
						}
					}

					@Override
					public void onFailed(String code, String msg) {
						// A failed user fetch closes the center; the toast uses the activity as
						// context after finish has been requested.
						mActivity.finish();
						HY_ToastUtils.show(mActivity, msg);
					}

					
				});
	}

	/**
	 * Shows the VIP row only when is_show is 1. Within it, the red point shows when is_news is 1
	 * and is otherwise INVISIBLE, keeping its space. A failure leaves both as they were.
	 */
	private void getXinYaoVipInfo(){
		if(mUser==null){
			return;
		}
			userInfo.startWork(mActivity, com.mironia.utils.HY_Constants.URL_XINYAO_VIP,
					new ZalleRen_HttpCallback() {

						@Override
						public void onSuccess(ZalleRen_User user, String ext) {
							// 获取新药xinyaovip活动信息
							if (user.getIs_show() == 1) {
								if(user.getIs_news()==1){
									tv_red_point.setVisibility(View.VISIBLE);
								}else{
									tv_red_point.setVisibility(View.INVISIBLE);
								}
								xinyao_vip_layout.setVisibility(View.VISIBLE);
								
							} else {
								xinyao_vip_layout.setVisibility(View.GONE);
							}
						}

						@Override
						public void onFailed(String code, String msg) {
						}

						
					});
		
	}

	//查询优惠券服务是否展示
	public void isShowCoupon(){
		// Runs from onCreate before mUser exists, so it reads ZalleRen_SDK.mUser and leaves guid
		// out when that user is null.
		HttpUtils mHttpUtils = new HttpUtils();
		String url = com.mironia.utils.HY_Constants.URL_USER_COUPON_ISRED;
		Map<String,String> map = new HashMap<String, String>();
		if(ZalleRen_SDK.mUser!=null){
			map.put("guid",ZalleRen_SDK.mUser.getUserId());
			com.hy.gametools.utils.HY_Log.d("用户不为空");
		}

		map.put("channel_id",com.mironia.utils.HY_Constants.CHANNEL_CODE);
		map.put("app_id",com.mironia.utils.HY_Constants.APPID);
		// Role and zone come from the static fields of ZalleRen_RoleInfo, whatever values they
		// hold at creation time.
		map.put("role_id", ZalleRen_RoleInfo.roleId);
		map.put("zone_id", ZalleRen_RoleInfo.zoneId);

		com.hy.gametools.utils.HY_Log.d("请求优惠券活动是否显示请求前参数 >>>:"+map.toString());
		mHttpUtils.doPost(mActivity, url, map, new com.hy.gametools.utils.UrlRequestCallBack() {
			@Override
			public void urlRequestStart(CallBackResult result) {
			}

			@Override
			public void urlRequestEnd(CallBackResult result) {
				com.hy.gametools.utils.HY_Log.d("请求优惠券活动是否显示返回结果type:   >>>"+result.backString);
				if(!TextUtils.isEmpty(result.backString)){
					try {
						org.json.JSONObject jsonObject = new JSONObject(result.backString);
						int status = jsonObject.getInt("status");
						// Only status 0 with non-null data changes the coupon row. Any other
						// status, empty body or parse error leaves the row and red point in their
						// layout state.
						if (status == 0) {
							if (!jsonObject.isNull("data")) {
								org.json.JSONObject data = jsonObject.getJSONObject("data");

								// getInt throws when a key is missing, and the catch below then
								// skips both visibility updates.
								int is_red = data.getInt("is_red");
								int is_ac = data.getInt("is_ac");
								if(is_ac ==1 ){
									u9pay_float_coupon_service_text.setVisibility(View.VISIBLE);
								}else{
									u9pay_float_coupon_service_text.setVisibility(View.GONE);
								}
								if(is_red == 1){
									couponRedpointTv.setVisibility(View.VISIBLE);
								}else{
									couponRedpointTv.setVisibility(View.GONE);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						HY_Log.i("获取游戏新活动返回数据解析异常type：  >>>"+e.getMessage());
					}
				}
			}

			@Override
			public void urlRequestException(CallBackResult result) {
			}
		},null);
	}

	/**
	 * 获取该游戏的新活动 福利 信息
	 */
	private void getGameWelfareInfo() {
		// Needs mUser for guid and token, so it is only useful after getUserInfo has succeeded.
		if(mUser== null){
			com.hy.gametools.utils.HY_Log.d("请求游戏活动 福利信息 用户信息为空 不可获取活动信息!");
			return;
		}
		String gameWelfareUrl = com.mironia.utils.HY_Constants.URL_ACTIVITY_GAME_WELFARE;//获取福利活动的URL
		HttpUtils mHttpUtils = new HttpUtils();
		Map<String,String> map = new HashMap<String,String>();
		map.put("guid",mUser.getUserId());
		map.put("token",mUser.getToken());
		com.hy.gametools.utils.HY_Log.d("请求游戏活动 福利信息 用户不为空");
		map.put("app_id",com.mironia.utils.HY_Constants.APPID);
		// Logs only the key set so the token value stays out of the log.
		com.hy.gametools.utils.HY_Log.d("游戏活动 福利信息 请求前信息："+map.keySet().toString());
		mHttpUtils.doPost(mActivity, gameWelfareUrl, map, new com.hy.gametools.utils.UrlRequestCallBack() {
			@Override
			public void urlRequestStart(CallBackResult result) {
			}

			@Override
			public void urlRequestEnd(CallBackResult result) {
				HY_Log.d("获取活动福利信息 :" + result.backString);
				if (!TextUtils.isEmpty(result.backString)) {
					try {
						org.json.JSONObject jsonObject = new JSONObject(result.backString);
						int status = jsonObject.getInt("status");
						if(status == 0){
							if(!jsonObject.isNull("data")){
								org.json.JSONObject data = jsonObject.getJSONObject("data");
								// getString throws on any missing key, so all three fields must be
								// present. activity_url is stored before the view refresh so the
								// click handler can use it.
								String game_welfare_show_activity = data.getString("show_activity");
								String is_new_game_welfare = data.getString("is_new");
								game_welfare_activity_url= data.getString("activity_url");
								//刷新界面
								setGameWelfareView(game_welfare_show_activity,is_new_game_welfare);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						HY_Log.d("解析获取活动福利信息异常!");
					}
				}
			}

			@Override
			public void urlRequestException(CallBackResult result) {
			}
		},null);
	}

	/**
	 * Both values are compared with the exact string "1"; the divider line is shown and hidden
	 * together with the welfare row.
	 */
	private void setGameWelfareView(String show_activity, String is_new) {
		if(TextUtils.equals(show_activity,"1")){//显示游戏大王卡活动
			game_welfare.setVisibility(View.VISIBLE);
			gameWelfareLine.setVisibility(View.VISIBLE);
			if(TextUtils.equals(is_new,"1")){//有新活动 显示标签
				red_point_xinyao_welfare.setVisibility(View.VISIBLE);
			}else{//无新活动 不显示标签
				red_point_xinyao_welfare.setVisibility(View.GONE);
			}
		}else{//不显示游戏大王卡活动
			game_welfare.setVisibility(View.GONE);
			gameWelfareLine.setVisibility(View.GONE);
		}

	}

	/**
	 * 实名认证请求
	 */
	public void realNameInfoRequest(){
		// Sends uid, not guid, taken from the SDK-level user; it is left out when that user is
		// null.
		HttpUtils mHttpUtils = new HttpUtils();
		Map<String,String> map = new HashMap<String,String>();
		if(ZalleRen_SDK.mUser!=null){
			map.put("uid",ZalleRen_SDK.mUser.getUid());
			com.hy.gametools.utils.HY_Log.d("用户不为空");
		}

		map.put("channel_id", com.mironia.utils.HY_Constants.CHANNEL_CODE);
		map.put("app_id", com.mironia.utils.HY_Constants.APPID);
		com.hy.gametools.utils.HY_Log.d("实名认证网络请求前参数："+map.toString());
		String realNameVerifyUrl =  com.mironia.utils.HY_Constants.URL_REAL_NAME_INTO_QUERY;

		mHttpUtils.doPost(mActivity, realNameVerifyUrl, map, new UrlRequestCallBack() {
			@Override
			public void urlRequestStart(CallBackResult result) {
			}

			@Override
			public void urlRequestEnd(CallBackResult result) {
				com.hy.gametools.utils.HY_Log.d("实名认证返回结果:"+result.backString);
				if (!TextUtils.isEmpty(result.backString)) {

					try {
						JSONObject jsonObject = new JSONObject(result.backString);
						int status = jsonObject.getInt("status");
						// With status 0, realname keeps its previous value (initially "") when
						// data is null, and setRealNameText ignores an empty name.
						if(status==0){

							if(!jsonObject.isNull("data")){
								org.json.JSONObject data = jsonObject.getJSONObject("data");
								realname = data.getString("realname");

							}
							setRealNameText(realname);
						}else{
							// With non-zero status, only the gift value is kept for the
							// authentication dialog; the label is not touched.
							jsonObject.getString("message");
							if(!jsonObject.isNull("data")){
								org.json.JSONObject data = jsonObject.getJSONObject("data");
								success_verify_send_gift = data.getInt("success_verify_send_gift");
							}
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}
			}

			@Override
			public void urlRequestException(CallBackResult result) {
			}
		},null);
	}

	/**
	 * An empty or null name changes nothing, so the label and verified flag stay as they were.
	 */
	private void setRealNameText(String realname){
		if(!TextUtils.isEmpty(realname)){
			isRealNameVerified = true;
			mTxtRealNameInfo.setText( "已认证 "+realname);
		}
	}

	/**
	 * Each branch is a separate if on view identity, so only the entry that was tapped runs its
	 * branch.
	 */
	@Override
	public void onClick(View v) {
		if (v == back_btn) {
			mActivity.finish();
		}
		if (v == u9pay_float_coupon_service_text) { //打开优惠券页面
			Intent intent = new Intent(this, ZalleRen_CouponActivity.class);
				startActivity(intent);
		}
		// Logout opens the login activity with type 5 and closes this center, while the
		// product-information branch below opens it with type 12 and keeps the center open.
		if (v == logout) {
			Intent intent = new Intent(mActivity,
					ZalleRen_Login_Activity.class);
			intent.putExtra("type", 5);
			mActivity.startActivity(intent);
			mActivity.finish();
		}
		if (v == product_information_layout) {
			Intent intent = new Intent(mActivity,
					ZalleRen_Login_Activity.class);
			intent.putExtra("type", 12);
			mActivity.startActivity(intent);
		}
		 // The forum row is hidden in initView and shown again by getUserInfo only when the user
		 // has a forum address.
		 if(v ==go_bbs){
			 if(!TextUtils.isEmpty(mUser.getBBSUrl())){
				Intent intent = new Intent(mActivity, ZalleRen_FloatBBSActivity.class);
				intent.putExtra("url", mUser.getBBSUrl());
				mActivity.startActivity(intent);
			 }else{
				 com.hy.gametools.utils.HY_ToastUtils.show(mActivity, "该功能正在开发中...");
			 }
			}
		
		// Needs a loaded user; the URL passed on is whatever cs_url last set, null before the
		// game-config reply.
		if (v == contact_service_layout && mUser != null) {
			HY_Log.d("悬浮球访问客服系统url=="+mCSUrlStr);
			Intent intent = new Intent();
			intent.setClass(mActivity, ZalleRen_FloatCustomerService.class);
			intent.putExtra("url",mCSUrlStr);
			mActivity.startActivity(intent);
		}
		if (v == xinyao_vip_layout) {
			// The user values are joined without encoding, while role name and avatar below are
			// URL-encoded. Example: member_center "m", userId "7", token "t", userName "n",
			// HY_UserInfoVo.userId "9" gives "m?guid=7&token=t&username=n&u9uid=9".
			String memberCenterUrl =  mUser.getMember_center()
					+ "?guid=" + mUser.getUserId()
					+ "&token=" + mUser.getToken()
					+ "&username=" + mUser.getUserName()
					+ "&u9uid="
					+ HY_UserInfoVo.userId;
			roleActionReportInfo = ZalleRen_SDK.roleActionReportInfo;
			if (roleActionReportInfo != null) {
				String roleName = "";
				String roleHead = "";
				if (!TextUtils.isEmpty(roleActionReportInfo.getRole_name())) {
					roleName = URLEncoder.encode(roleActionReportInfo.getRole_name());
				}
				// An empty avatar or the literal "Default" falls back to a fixed default image
				// address instead of an encoded value.
				if (!TextUtils.isEmpty(roleActionReportInfo.getAvatar())
						&& !"Default".equals(roleActionReportInfo.getAvatar())) {
					roleHead = URLEncoder.encode(roleActionReportInfo.getAvatar());
				} else {
					roleHead = "http://cdn.example/view/center/images/avatar.png?t=2019";
				}
				memberCenterUrl = memberCenterUrl
						+ "&zoneid=" +  roleActionReportInfo.getZone_id()
						+ "&roleid=" +   roleActionReportInfo.getRole_id()
						+ "&rolename=" + roleName
						+ "&analyticid=cn_hy"
						+ "&avatar=" + roleHead;
			}
			HY_Log.d("悬浮球访问心耀会员中心=="+mUser.getMember_center());
			Intent intent = new Intent();
			intent.setClass(mActivity, ZalleRen_FloatBBSActivity.class);
			intent.putExtra("url", memberCenterUrl);
			intent.putExtra("title", "心耀会员中心");
			mActivity.startActivity(intent);
			// Marks the VIP page as visited in the shared config and hides the red point here
			// without waiting for a new VIP reply.
			ZalleRen_FloatConfig.isGetXinYaoVipInfo = 1;
			tv_red_point.setVisibility(View.INVISIBLE);
		}

		// Opens the account dialog only for a loaded user, passing whether a mobile is bound
		// (non-empty mobile), the mobile itself and the user name as arguments.
		if(v == mFloatAccountManagerRv){
			if(mUser == null){
				return;
			}
			String userMobile = mUser.getMobile();
			boolean isBindPhone = false ;
			if(!TextUtils.isEmpty(userMobile)){
				isBindPhone = true ;
			}

			FragmentManager fragmentManager = getFragmentManager();
			ZalleRen_FloatAccountManagerFragment fragment = new ZalleRen_FloatAccountManagerFragment(mActivity);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isBindPhone" , isBindPhone);
			bundle.putString( "userMobileStr" ,  userMobile);
			bundle.putString("userName",mUser.getUserName());
			HyLog.d("HY","isBindPhone="+isBindPhone+"-->Mobile="+userMobile);
			fragment.setArguments(bundle);
			fragment.show(fragmentManager,"show");
		}

		 // Once verified, either from the query or from a finished authentication, the row no
		 // longer opens the dialog.
		 if(v == mRealNameRv){
			 if(!isRealNameVerified) {
			 	com.hy.gametools.utils.HyLog.i("打开实名认证弹窗");
				 toAuthentication(success_verify_send_gift);
			 }
		 }

		// The avatar picker returns the chosen index as a string; it is shown at once and then
		// uploaded, so the image changes even if the upload fails.
		if(v == mAvatarImg) {
			ZalleRen_DialogHeadPortraitFragment fragment = new ZalleRen_DialogHeadPortraitFragment(mActivity, new HY_HttpCallback() {
				@Override
				public void onSuccess(String ext) {
					setUserAvatarImg(ext);//显示
					uploadAvatarPosition(ext);//上传
				}

				@Override
				public void onFailed(String code, String msg) {

				}
			});
			fragment.show(getFragmentManager(), "show");
		}

		// The address is the last game_website from the game-config reply; the row is hidden there
		// when that value is empty.
		if(v == mGameWebsiteRv) {
			Intent intent = new Intent();
			intent.setClass(mActivity, ZalleRen_FloatBBSActivity.class);
			intent.putExtra("url", mGameWebsiteStr);
			intent.putExtra("title", "游戏官网");
			mActivity.startActivity(intent);
		}

		// isVisible is read from stored data with "1" as the default, and time carries the current
		// milliseconds as its own parameter.
		if(v == game_welfare) {
			if(TextUtils.isEmpty(game_welfare_activity_url)){
				HyLog.i("未获取到活动中心福利页面url 无法跳转活动页面!");
				return;
			}
			String isVisible = HY_Utils.getData(mActivity,"isInvisibleGameEntrance","1");
			String gameWelfareCenterUrl = game_welfare_activity_url+"?guid="+mUser.getUserId()+"&token="+mUser.getToken()+"&app_id="+com.mironia.utils.HY_Constants.APPID+"&isVisible="+isVisible
				+"&time="+System.currentTimeMillis();
			Intent intent = new Intent();
			intent.setClass(mActivity, ZalleRen_FloatBBSActivity.class);
			intent.putExtra("url", gameWelfareCenterUrl);
			intent.putExtra("title", "大王卡活动");
			mActivity.startActivity(intent);
		}


		if(v == mGameCenter){

			if(TextUtils.isEmpty(bbs_url)){
				return;
			}
			// Builds the base query from the user's guid and token and the app id; role details
			// are added below.
			String gameCenterUrl = bbs_url+"?guid="+mUser.getUserId()+"&token="+mUser.getToken()+"&app_id="+com.mironia.utils.HY_Constants.APPID;
			HY_GameRoleInfo gameRoleInfo = ZalleRen_SDK.gameRoleInfo ;

			if(gameRoleInfo!=null){
				// Role fields are appended only when ZalleRen_SDK.gameRoleInfo is set; the names are URL-encoded.
				gameCenterUrl= gameCenterUrl + "&role_id="+gameRoleInfo.getRoleId() +"&role_name="+Uri.encode(gameRoleInfo.getRoleName())
				+"&zone_id="+gameRoleInfo.getZoneId()+"&zone_name="+Uri.encode(gameRoleInfo.getZoneName()) + "&role_level="+gameRoleInfo.getRoleLevel();
			}

			Intent intent = new Intent();
			intent.setClass(mActivity,
					ZalleRen_FloatBBSActivity.class);
			intent.putExtra("url",gameCenterUrl);
			mActivity.startActivity(intent);
		}

	}

	/**
	 *进入实名认证页面
	 */
	public void toAuthentication(int success_verify_send_gift) {
		// Success marks the user verified and sets the label without a name, since the callback's
		// msg is not used for it.
		OpenAuthenticationDialogHelp.toAuthenticationActivity(mActivity, new HY_AuthenticationDialog.AuthenticationCallback() {
			@Override
			public void authenticationSuccess(String msg) {
				isRealNameVerified = true;
				mTxtRealNameInfo.setText( "已认证 ");
			}

			@Override
			public void authenticationFail(String msg) {
			}
		},success_verify_send_gift);
	}

	/**
	 * Uploads the picked avatar index with type 1, which only reports back on status 0; there is
	 * no request without a user or an index.
	 */
	private void uploadAvatarPosition(String position) {
		if(mUser == null){
			return;
		}

		if(TextUtils.isEmpty(position)){
			return;
		}
		Map<String, String> map = new HashMap<>();
		map.put("avatar_id",position);
		map.put("guid",mUser.getUserId());
		map.put("token",mUser.getToken());

		urlHttpRequest(1,com.mironia.utils.HY_Constants.URL_UPLOAD_AVATAR, map,new HY_HttpCallback() {

			@Override
			public void onSuccess(String ext) {
				HY_Log.d("HY","上传成功"+ext);
			}

			@Override
			public void onFailed(String code, String msg) {
				HY_Log.d("HY","上传成功"+msg);
				
			}
		});

	}
	
	/**
	 * Shared POST helper. HY_UserInfoParser turns the body into a ResponseResultVO in result.obj.
	 * Status 0 with type 1 only reports success, and type 2 also applies the game config to the
	 * views. Any other status calls onFailed with code "1". A null result or obj calls neither
	 * callback.
	 */
	private void urlHttpRequest(final int type, final String requestUrl,
								Map<String, String> map, final HY_HttpCallback callback) {
		ZalleRen_HttpUtils mHttpUtils = new ZalleRen_HttpUtils();
		ResultJsonParse resultJsonParse = new HY_UserInfoParser();
		mHttpUtils.doPost(mActivity, requestUrl, map, new com.mironia.net.UrlRequestCallBack() {

					@Override
					public void urlRequestStart(com.mironia.net.CallBackResult result) {
						HY_Log.d("HY","开始上传头像网络交互");
					}

					@Override
					public void urlRequestEnd(com.mironia.net.CallBackResult result) {
						if (result != null && result.obj != null) {
							ResponseResultVO resultVO = (ResponseResultVO) result.obj;
							if (resultVO.status == 0) {
								HY_Log.d("HY",
										"返回结果:" + resultVO.message);
                                org.json.JSONObject data = null;
								try {
									// Any JSON error, including a missing key in the type 2
									// branch, lands in the catch below, and then neither callback
									// runs.
									data = new JSONObject(resultVO.data);
									HY_Log.d("HY","data==="+ resultVO.data);
									if(1==type){
                                       callback.onSuccess(resultVO.message);
									}else if(2==type){
                             		   if(!TextUtils.isEmpty(data.toString())){
											   // getString and getInt throw on missing keys, so all
											   // six fields must be present before any view is
											   // updated; bbs_url is stored before the visibility
											   // logic.
											   String csUrl =data.getString("cs_url");
											   String avatarID =data.getString("avatar_id");
										       String gameWebsite =data.getString("game_website");
										       int isShowBbs=data.getInt("is_show_bbs");
												bbs_url = data.getString("bbs_url");
										       int is_entered_bbs=data.getInt("is_entered_bbs");
											   // An empty cs_url or avatar_id keeps the previous
											   // address and image rather than clearing them.
											   if(!TextUtils.isEmpty(csUrl)){
												   mCSUrlStr = csUrl;
											   }
											   if(!TextUtils.isEmpty(avatarID)){
                                                   setUserAvatarImg(avatarID);
											   }

											   if(!TextUtils.isEmpty(gameWebsite)){
												   mGameWebsiteStr = gameWebsite;
												   mGameWebsiteRv.setVisibility(View.VISIBLE);
 											   }else{
												   mGameWebsiteRv.setVisibility(View.GONE);
											   }

                               			   if(isShowBbs ==1){
                               			   	mGameCenter.setVisibility(View.VISIBLE);
                               			   	// is_entered_bbs 0 shows the game-center red point and
                               			   	// any other value makes it INVISIBLE; for example 0
                               			   	// gives VISIBLE and 1 gives INVISIBLE.
                               			   	red_point_game_center.setVisibility(is_entered_bbs==0?View.VISIBLE:View.INVISIBLE);
									   }else{
											   mGameCenter.setVisibility(View.GONE);
									   }
								     	callback.onSuccess(resultVO.message);
								     }
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								callback.onFailed("1", resultVO.message);
							}
						}
					}

					@Override
					public void urlRequestException(com.mironia.net.CallBackResult result) {
						HY_Log.e("HY","urlRequestException:"+ result.url+","+result.param+","+result.backString);
					}
				}, resultJsonParse);
	}

    /**
     * Maps "0" to "5" onto personal_avatar_0 to personal_avatar_5; anything else, including null,
     * falls back to personal_avatar_0. For example "3" gives personal_avatar_3 and "7" gives
     * personal_avatar_0.
     */
    private void setUserAvatarImg(String ext) {
		if("0".equals(ext)){
		    mAvatarImg.setImageResource(HY_Utils.getDrawableId(mActivity,"personal_avatar_0"));
        }else if("1".equals(ext)){
			mAvatarImg.setImageResource(HY_Utils.getDrawableId(mActivity,"personal_avatar_1"));
		}else if("2".equals(ext)){
			mAvatarImg.setImageResource(HY_Utils.getDrawableId(mActivity,"personal_avatar_2"));
		}else if("3".equals(ext)){
			mAvatarImg.setImageResource(HY_Utils.getDrawableId(mActivity,"personal_avatar_3"));
		}else if("4".equals(ext)){
			mAvatarImg.setImageResource(HY_Utils.getDrawableId(mActivity,"personal_avatar_4"));
		}else if("5".equals(ext)){
			mAvatarImg.setImageResource(HY_Utils.getDrawableId(mActivity,"personal_avatar_5"));
		}else {
			mAvatarImg.setImageResource(HY_Utils.getDrawableId(mActivity,"personal_avatar_0"));
		}
    }

    @Override
	public void onBackPressed() {
		// Finishes the activity directly instead of calling the default back handling.
		mActivity.finish();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		 HY_Log.d("GameCenter--->onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		HY_Log.d("GameCenter--->onDestroy");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to this screen, such as from a web page or dialog activity, sends the user
		// request again and with it the VIP, welfare and game-config requests.
		getUserInfo();
		  HY_Log.d("GameCenter--->onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		 HY_Log.d("GameCenter--->onPause");
	}

	@Override
	public void onRestart() {
		super.onRestart();
		 HY_Log.d("GameCenter--->onRestart");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 HY_Log.d("GameCenter--->onActivityResult");
	}
}
