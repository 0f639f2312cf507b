/*
 * Holds one user's account data as a mutable bean: ids, login token, session id, mobile number,
 * avatar, several forum and notice links, and integer display flags. Each field has a plain getter
 * and setter. The one exception is the news flag: once it holds 1, later calls to its setter are
 * ignored.
 */
package com.mironia.manager;

public class ZalleRen_User {
	private String uid = "";
	private String userId = "";
	private String userName = "";
	private String token = "";
	private String session_id = "";
	private String mobile = "";
	private String headPortrait = "";// 用户头像
	private String bbs_url = "";
	private String bbs_referer = "";
	private String bbs_prc_url = "";
	private String notice_url = "";
    private String cs_vip_level = "";//客服vip标识
    /**
     * The int flags start at 0 until a setter changes them.
     */
    private int is_news = 0;
    private int is_show = 0;
    /**
     * This field has no initializer, so it is null until set, while every other string field
     * starts as an empty string.
     */
    private String member_center;
    private int is_show_gift=0;

    public int getIs_show_gift() {
		return is_show_gift;
	}

	public void setIs_show_gift(int is_show_gift) {
		this.is_show_gift = is_show_gift;
	}

	public String getCs_vip_level() {
        return cs_vip_level;
    }

    public void setCs_vip_level(String cs_vip_level) {
        this.cs_vip_level = cs_vip_level;
    }

    public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSessionId() {
		return session_id;
	}

	public void setSessionId(String session_id) {
		this.session_id = session_id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getBBSUrl() {
		return bbs_url;
	}

	public void setBBSUrl(String bbs_url) {
		this.bbs_url = bbs_url;
	}

	public String getBBSReferer() {
		return bbs_referer;
	}

	public void setBBSReferer(String bbs_referer) {
		this.bbs_referer = bbs_referer;
	}

	/**
	 * The quit image URL accessors read and write the bbs_prc_url field; no other field stores
	 * this value.
	 */
	public String getQuitImgUrl() {
		return bbs_prc_url;
	}

	public void setQuitImgUrl(String bbs_prc_url) {
		this.bbs_prc_url = bbs_prc_url;
	}

	public String getNoticeUrl() {
		return notice_url;
	}

	public void setNoticeUrl(String notice_url) {
		this.notice_url = notice_url;
	}

	public int getIs_news() {
		return is_news;
	}

	/**
	 * Only the value 1 is sticky. For example, calling set(1) then set(0) leaves 1, but set(2)
	 * then set(0) gives 0.
	 */
	public void setIs_news(int is_news) {
        // 一旦为1后不再修改
        if (this.is_news == 1) {
            return;
        }
		this.is_news = is_news;
	}

	public int getIs_show() {
		return is_show;
	}

	public void setIs_show(int is_show) {
		this.is_show = is_show;
	}

	public String getMember_center() {
		return member_center;
	}

	public void setMember_center(String member_center) {
		this.member_center = member_center;
	}
}
