/*
 * Holds one role-action report as plain fields, each with a getter and setter that store and
 * return the value unchanged. Nothing is validated: unset strings read as null and unset ints as
 * 0, so a value that was never filled looks like a real zero. Fields and accessors keep the
 * underscores, e.g. getRole_id, so bean-property mapping sees role_id.
 */
package com.hy.gametools.manager;

/**
 * 客服系统的角色行为上报（创建角色、充值、赠送、手机号、聊天，见 type）。
 */
public class HY_RoleActionReportInfo {
	private String role_id;
	private String role_name;
	private String role_level;
	private String zone_id;
	private String zone_name;
	private String vip;
	private String party_name;
	private String avatar;
	/**
	 * A plain int with no named constants here; it reads 0 if setType is never called, which
	 * cannot be told apart from an explicit 0.
	 */
	private int type;
	/**
	 * Also an int flag that defaults to 0 when unset.
	 */
	private int is_role_create;
	/**
	 * Money values here are strings while coin_count is an int, so parse before doing arithmetic:
	 * "6" + "6" concatenates to "66".
	 */
	private String amount;
	private String total_amount;
	private String first_pay;
	private String get_item;
	private String reason;
	/**
	 * Unset reads as 0, not as missing.
	 */
	private int coin_count;
	private String mobile;
	private String chat_area;
	private String chat_area_id;
	private String chat_content;
	private String chat_to;

	public String getRole_id() { return role_id; }
	public void setRole_id(String role_id) { this.role_id = role_id; }
	public String getRole_name() { return role_name; }
	public void setRole_name(String role_name) { this.role_name = role_name; }
	public String getRole_level() { return role_level; }
	public void setRole_level(String role_level) { this.role_level = role_level; }
	public String getZone_id() { return zone_id; }
	public void setZone_id(String zone_id) { this.zone_id = zone_id; }
	public String getZone_name() { return zone_name; }
	public void setZone_name(String zone_name) { this.zone_name = zone_name; }
	public String getVip() { return vip; }
	public void setVip(String vip) { this.vip = vip; }
	public String getParty_name() { return party_name; }
	public void setParty_name(String party_name) { this.party_name = party_name; }
	public String getAvatar() { return avatar; }
	public void setAvatar(String avatar) { this.avatar = avatar; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public int getIs_role_create() { return is_role_create; }
	public void setIs_role_create(int is_role_create) { this.is_role_create = is_role_create; }
	public String getAmount() { return amount; }
	public void setAmount(String amount) { this.amount = amount; }
	public String getTotal_amount() { return total_amount; }
	public void setTotal_amount(String total_amount) { this.total_amount = total_amount; }
	public String getFirst_pay() { return first_pay; }
	public void setFirst_pay(String first_pay) { this.first_pay = first_pay; }
	public String getGet_item() { return get_item; }
	public void setGet_item(String get_item) { this.get_item = get_item; }
	public String getReason() { return reason; }
	public void setReason(String reason) { this.reason = reason; }
	public int getCoin_count() { return coin_count; }
	public void setCoin_count(int coin_count) { this.coin_count = coin_count; }
	public String getMobile() { return mobile; }
	public void setMobile(String mobile) { this.mobile = mobile; }
	public String getChat_area() { return chat_area; }
	public void setChat_area(String chat_area) { this.chat_area = chat_area; }
	public String getChat_area_id() { return chat_area_id; }
	public void setChat_area_id(String chat_area_id) { this.chat_area_id = chat_area_id; }
	public String getChat_content() { return chat_content; }
	public void setChat_content(String chat_content) { this.chat_content = chat_content; }
	public String getChat_to() { return chat_to; }
	public void setChat_to(String chat_to) { this.chat_to = chat_to; }
}
