/*
 * Carries the account and password values that ZalleRen_LoginHttp puts into its request; both
 * start as empty strings.
 */
package com.mironia.manager;

/**
 * 账号与密码（MD5 后的值），交给 ZalleRen_LoginHttp 提交。
 */
public class ZalleRen_AccountInfo {
	private String account = "";
	private String password = "";

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
