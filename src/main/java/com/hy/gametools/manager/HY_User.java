/*
 * Holds a signed-in user's ids, display name, token, age and a list of ids, filled through the
 * constructors and setters. getHYUid falls back to userId when hyuid is empty, and getCheckUrl
 * returns the current value of Constants.URL_CHECKLOGIN.
 */
package com.hy.gametools.manager;

import android.text.TextUtils;

import com.hy.gametools.utils.Constants;

import java.util.List;

public class HY_User {
	/**
	 * Neither constructor sets this field, so it stays 0 until setUserAge is called.
	 */
	private int userAge;//实名制
	private String userId;
	private String hyuid;
	private String channelUserId;
	private String channelUserName;
	private String token;
	/**
	 * The caller's list is stored as given, not copied; it stays null when the four-argument
	 * constructor is used.
	 */
	private List<String> pfIdList;
	
	public int getUserAge() {
        return userAge;
    }

    public void setUserAge(int userAge) {
        this.userAge = userAge;
    }
    
    public List<String> getPfIdList() {
		return pfIdList;
	}

	public void setPfIdList(List<String> pfIdList) {
		this.pfIdList = pfIdList;
	}
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public void setHYUid(String hyuid){
		this.hyuid = hyuid;
	}
	
	public String getHYUid(){
		// For example, a null or "" hyuid returns userId instead, which may itself be null.
		if(TextUtils.isEmpty(hyuid)){
			return userId;
		}
		return hyuid;
	}
	
	public String getChannelUserId(){
		return channelUserId;
	}
	
	public void setChannelUserId(String uid){
		this.channelUserId = uid;
	}
	
	public String getChannelUserName(){
		return channelUserName;
	}
	
	public void setChannelUserName(String userName){
		this.channelUserName = userName;
	}
	
	public String getToken(){
		return token;
	}
	
	public void setToken(String token){
		this.token = token;
	}
	
	/**
	 * The static field is read on every call, so later changes to Constants.URL_CHECKLOGIN are
	 * reflected.
	 */
	public String getCheckUrl(){
		return Constants.URL_CHECKLOGIN;
	}

	public HY_User(String uid, String hyuid, String channelUserId,String userName, String token, List<String> pfIdList){
		this.userId = uid;
		this.hyuid = hyuid;
		this.channelUserId = channelUserId;
		this.channelUserName = userName;
		this.token = token;
		this.pfIdList = pfIdList;
	}

	/**
	 * hyuid and pfIdList stay null here, so getHYUid returns userId.
	 */
	public HY_User(String uid, String channelUserId,String userName, String token){
		this.userId = uid;
		this.channelUserId = channelUserId;
		this.channelUserName = userName;
		this.token = token;
	}

}
