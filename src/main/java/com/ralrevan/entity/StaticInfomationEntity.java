/*
 * Process-wide static store of the current session: selected game, room and table, the user's
 * profile fields, bid limits and card-dealing settings. Any class reads and writes these fields
 * directly, so values persist until overwritten. reset restores the profile and card fields. It
 * leaves level, exp, the game, room, table and bid fields and listUserConfirm as they were.
 */
package com.ralrevan.entity;

import java.util.ArrayList;

public class StaticInfomationEntity {

	public static String sdthotro = "";
	public static String game_id;

	public static long room_id;
	public static long table_id;

	public static String titleRoom;

	public static String titleTable;

	public static int selectedRoom_index;

	public static int selectedTable_index;

	public static String user_name;
	public static String address;
	public static String avatar;
	public static String birthday;
	public static String id_number;
	public static String level;
	public static String name;
	public static String exp;
	public static String password;
	public static String phone;
	public static long point;
	public static String sex;

	public static String strCards;
	public static String extCode;

	public static String game_list = "";

	public static String time_server;
	public static boolean lock_chuyentien = false;
	// 1: quen mat khau
	// 2: dang ky qua sdt
	// 0: mac dinh
	public static int type_reg = 0;
	public static long max_bid = 0;

	public static long min_bid = 0;

	/*
	 * 0: banking 1: viettel 2: mobi ...
	 */
	public static int typeRoomSelect = 0;

	public static String roomType = "";

	/**
	 * De che do chia bai 1. Theo y muon 2. Ramdom
	 */
	public static boolean isChiaBaiTheoYMuon = true;

	public static int have_number_email = 0;

	/**
	 * Created once when the class loads and never cleared by reset.
	 */
	public static ArrayList<String> listUserConfirm = new ArrayList<>();

	public static void reset() {
		user_name = "";
		address = "";
		avatar = "";
		birthday = "";
		id_number = "";
		name = "";
		password = "";
		phone = "";
		point = 0;
		sex = "";
		extCode = "";
		// Fifty-two entries, 0 through 51 in order, joined by '-'.
		strCards = "0-1-2-3-4-5-6-7-8-9-10-11-12-13-14-15-16-17-18-19-20-21-22-23-24-25-26-27-28-29-30-31-32-33-34-35-36-37-38-39-40-41-42-43-44-45-46-47-48-49-50-51";
		isChiaBaiTheoYMuon = true;
		have_number_email = 0;
	}

	/**
	 * Formats game_id with the room and table ids, e.g. game_id "g", room 3, table 7 gives "g - 3
	 * - 7"; a null game_id prints as "null".
	 */
	public static String ToString() {
		return String.format("%s - %d - %d", game_id, room_id, table_id);
	}
}
