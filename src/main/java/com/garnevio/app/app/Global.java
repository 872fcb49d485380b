/*
 * Keeps the signed-in user in one static User backed by a private SharedPreferences file, so the
 * account and avatar survive restarts. getCurrentUser reloads every field from the file on each
 * call, while setCurrentUser writes all three keys. A marker string is stored in place of the real
 * password. Every method reaches the file through BaseApplication.getAppContext, so none may run
 * before the application's onCreate has set that context.
 */
package com.garnevio.app.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.garnevio.app.application.BaseApplication;
import com.garnevio.app.bean.User;

public class Global {

	private static final String KEY_USER_AVATAR = "KEY_USER_AVATAR";
	private static final String KEY_USER_ACCOUNT = "KEY_USER_ACCOUNT";
	private static final String KEY_USER_PASSWORD = "KEY_USER_PASSWORD";
	/** 密码不存入文件，只存此标记表示已登录（MainActivity 以密码非空判断登录） */
	private static final String SIGNED_IN = "SIGNED_IN";
	private static final String MODEL_KEY = "CURRENT_USER";
	private static User user;

	public static User getCurrentUser() {
		User result = null;
		// The static User is created lazily once and then overwritten with stored values on each
		// call.
		if (user == null)
			user = new User();
		SharedPreferences preferences = BaseApplication.getAppContext().getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE);
		user.setAccount(preferences.getString(KEY_USER_ACCOUNT, null));
		// After a reload, the password field holds either the marker or null, never the real
		// password.
		user.setPassword(preferences.getString(KEY_USER_PASSWORD, null));
		user.setAvatar(preferences.getString(KEY_USER_AVATAR, null));
		// With no stored account the method returns null, even though the static field still
		// refers to a User.
		if (user.getAccount() != null)
			result = user;
		return result;
	}
	
	public static void clearCurrentUser(){
		// The account key is left in place, so later getCurrentUser calls still return a user,
		// only with a null password and avatar.
		BaseApplication.getAppContext().getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE).edit().remove(KEY_USER_PASSWORD).remove(KEY_USER_AVATAR).commit();
	}

	public static void setCurrentUser(User newUser) {
		if (newUser == null){
			return;
		}
		user = newUser;
		// commit writes synchronously, and a null string passed to putString removes that key
		// instead of storing a value.
		BaseApplication.getAppContext().getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE).edit().putString(KEY_USER_ACCOUNT, user.getAccount()).putString(KEY_USER_PASSWORD, user.getPassword() == null ? null : SIGNED_IN).putString(KEY_USER_AVATAR, user.getAvatar()).commit();
		
	}

	/**
	 * 重新设置头像
	 */
	public static void updateAvatar(User newUser){
		if (newUser == null){
			return;
		}
		user = newUser;
		// Only the avatar key changes, over two separate commits; the account and password keys
		// are left as they were.
		BaseApplication.getAppContext().getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE).edit().remove(KEY_USER_AVATAR).commit();
		BaseApplication.getAppContext().getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE).edit().putString(KEY_USER_AVATAR, user.getAvatar()).commit();
	}
	
}
