/*
 * Constructor gives every field a non-null default: empty strings, level 1, timeMax 1800 and the
 * placeholder icon.
 */
package com.ralrevan.entity;

import com.ralrevan.util.Lib;

// Lớp mô tả tất cả thông tin của một tài khoản
public class UserInfor {
	public final static String NO_ICON_NAME = "non_avatar.png";

	public String strReasonState = "";
	public String userID;
	public String nameUser;
	public int timeMax;
	public String state;
	public String icon_name;
	public int typeLogin;
	public int userLevel;
	public int userExp;
	public int userPoint;
    public int statePoint;
	public int userState;

	public UserInfor() {
		strReasonState = "";
		userID = "";
		nameUser = "";
		timeMax = 1800;
		state = "";
		icon_name = NO_ICON_NAME;
		typeLogin = 0;
		nameUser = "";
		userID = "";
		userLevel = 1;
		userPoint = 0;
        statePoint = 0;
		userExp = 0;
		userState = 0;
	}

	/**
	 * Returns NO_ICON_NAME whenever Lib.isBlank judges icon_name blank, otherwise the stored name.
	 */
	public String getIconName() {
		if (Lib.isBlank(icon_name)) {
			return NO_ICON_NAME;
		} else {
			return icon_name;
		}
	}
}
