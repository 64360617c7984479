/*
 * Interprets server replies for login and for account lookup. processLogin decodes the reply into
 * rows of key-value maps with "/" and "$" separators and takes the first row. On success it copies
 * that row's fields into the static StaticInfomationEntity. Each failure path resets that static
 * state and returns false. checkExistedAccount maps a two-field "101/x" reply to 1, 0 or -1.
 */
package com.ralrevan.services;

import com.ralrevan.entity.StaticInfomationEntity;
import com.ralrevan.util.Lib;

import java.util.Hashtable;
import java.util.Vector;

public class LoginService {

	public boolean processLogin(String result) {

		Vector<Hashtable<String, String>> results = Lib.decodeDataFromDB("/",
				"$", result);

		if (results == null
				|| results.size() <= 0) {
			StaticInfomationEntity.reset();
			return false;
		}

		Hashtable<String, String> user = results.elementAt(0);
		if (user == null) {
			StaticInfomationEntity.reset();
			return false;
		}

		// Login is accepted only when login_flag parses to 1; any other value resets the session.
		int login_flag = Lib.strToInteger(user.get("login_flag"));
		if (1 != login_flag) {
			StaticInfomationEntity.reset();
			return false;
		}
		
		StaticInfomationEntity.user_name = user.get("user_name");
		StaticInfomationEntity.address = user.get("address");
		StaticInfomationEntity.avatar = user.get("icon_name");
		StaticInfomationEntity.birthday = user.get("birthday");
		StaticInfomationEntity.id_number = user.get("id_number");
		StaticInfomationEntity.name = user.get("name");
		StaticInfomationEntity.password = user.get("password");
		StaticInfomationEntity.phone = user.get("phone");
		StaticInfomationEntity.point = Lib.strToLong(user.get("point"));
		StaticInfomationEntity.sex = user.get("sex");
		StaticInfomationEntity.level = user.get("level");
		StaticInfomationEntity.exp = user.get("exp");
		StaticInfomationEntity.extCode = user.get("extcode");
		StaticInfomationEntity.sdthotro = user.get("sdthotro");
		StaticInfomationEntity.game_list = user.get("game_list");
		StaticInfomationEntity.type_reg = Lib.strToInteger(user
				.get("type_reg"));

		// The transfer lock is set when game_list contains the substring CHUYENTIEN anywhere, and
		// cleared otherwise.
		if (StaticInfomationEntity.game_list.contains("CHUYENTIEN")) {
			StaticInfomationEntity.lock_chuyentien = true;
		} else {
			StaticInfomationEntity.lock_chuyentien = false;
		}
		
		return true;
	}

	public int checkExistedAccount(String result) {
		// -1 means the reply was not exactly two fields, the code was not 101, or the value was
		// neither 1 nor 0. Trimming makes "101/ 1" return 1.
		int status = -1;
		String[] resultsArr = Lib.split(result, "/");
		if (resultsArr.length != 2) {
			return status;
		}

		if ("101".equals(Lib.safeTrim(
				resultsArr[0]))) {
			if ("1".equals(Lib.safeTrim(resultsArr[1]))) {
				status = 1;
			} else if ("0".equals(Lib.safeTrim(resultsArr[1]))) {
				status = 0;
			}
		}

		return status;
	}
}
