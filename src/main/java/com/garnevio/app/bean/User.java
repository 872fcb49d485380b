/*
 * Mutable member record holding an account, a password and an avatar file name. MainActivity
 * treats a null password as signed out and builds the avatar URL from the file name.
 */
package com.garnevio.app.bean;

/**
 * 会员：账号、密码和头像文件名
 */
public class User {

	private String account;
	private String password;
	private String avatar;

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

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
