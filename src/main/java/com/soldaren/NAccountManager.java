/*
 * Static access to the signed-in user's stored profile and login state, kept under fixed
 * preference keys. Most reads and writes go through PreferUtils, and each getter returns a default
 * when its key was never stored: an empty string for text, and -1 for the login state.
 */
package com.soldaren;

import android.content.SharedPreferences;

import com.soldaren.commons.log.NLog;
import com.soldaren.commons.utils.PreferUtils;

public class NAccountManager {

	public static String KEY_LOGIN_STATE = "login_state";
	public static String KEY_REMEMBER_ME = "remember_me";
	public static String KEY_USER_ID = "userid";
	public static String KEY_USER_SIGN = "usersign";
	public static String KEY_USER_NAME = "username";
	public static String KEY_USER_AVATAR = "avatar_url";
	public static String KEY_UDATE = "uDate";
	public static String KEY_LOGINTOKEN = "loginToken";
	public static String KEY_USER_INFO = "userInfo";

	public static int VALUE_LOGIN = 1;
	public static int VALUE_LOGOFF = 0;

	
	public static String NICK_NAME = "nickName";

	

	public static int VALUE_NOT_REMEMBER = 0;

	/**
	 * An unset state reads as -1, so this is false until setLogin is called with VALUE_LOGIN.
	 */
	public static boolean hasLogin() {
		int login_State = PreferUtils.getInt(KEY_LOGIN_STATE, -1);
		NLog.error("login state = " + login_State);
		return login_State == VALUE_LOGIN;
	}

	public static void setLogin(int status) {
		PreferUtils.putInt(KEY_LOGIN_STATE, status);
	}

	public static void setRemember(int status) {
		PreferUtils.putInt(KEY_REMEMBER_ME, status);
	}

	public static String getUserId() {
		return PreferUtils.getString(KEY_USER_ID, "");
	}

	public static String getUserName() {
		return PreferUtils.getString(KEY_USER_NAME, "");
	}

	public static String getUserAvatarUrl() {
		return PreferUtils.getString(KEY_USER_AVATAR, "");
	}

	/**
	 * Unlike the other setters, this writes through a SharedPreferences editor with apply, which
	 * saves asynchronously. A null name is stored as given.
	 */
	public static void setUserName(String strName) {
		SharedPreferences pref = PreferUtils.getSharedPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(KEY_USER_NAME, strName);
		editor.apply();
	}

	/**
	 * 获取用户昵称
	 * 
	 * @return 用户昵称
	 */
	public static String getNickName() {
		return PreferUtils.getString(NICK_NAME, "");
	}

	/**
	 * 设置用户昵称
	 * 
	 * @param strName
	 */
	public static void setNickName(String strName) {
		// A null name is ignored and the earlier nickname is kept. setUserAvatarUrl applies the
		// same rule.
		if (null != strName) {
			PreferUtils.putString(NICK_NAME, strName);
		}
	}

	/**
	 * 设置头像
	 * 
	 * @param avaterUrl
	 */
	public static void setUserAvatarUrl(String avaterUrl) {
		if (null != avaterUrl) {
			PreferUtils.putString(KEY_USER_AVATAR, avaterUrl);
		}
	}


	/**
	 * This class only reads uDate and loginToken; none of its methods writes them.
	 */
	public static String getUDate() {
		return PreferUtils.getString(KEY_UDATE, "");

	}

	public static String getLoginToken() {
		return PreferUtils.getString(KEY_LOGINTOKEN, "");

	}


	public static void setUserInfo(String string) {
		// Null is stored as an empty string, so getUserInfo returns an empty string both after a
		// null write and when the key was never set.
		if (string == null) {
			string = "";
		}
		PreferUtils.putString(KEY_USER_INFO, string);
	}

	public static String getUserInfo() {
		return PreferUtils.getString(KEY_USER_INFO, "");
	}

}
