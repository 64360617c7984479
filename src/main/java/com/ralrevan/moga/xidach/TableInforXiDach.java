/*
 * Parses this game's table-state message into the inherited TableInfor fields, a freshly parsed
 * CircleGoXiDach in cirGo, and a rebuilt arrPerson list. decodeTableInfor reads "$"-separated
 * fields in a fixed order: header, table fields, the round string, five fields per player, timeout
 * and return code, then optional avatar names and optional state reasons. It returns false when a
 * required part is missing or malformed. Once timeout and return code are read, it returns true
 * even if the later optional parts are absent.
 */
package com.ralrevan.moga.xidach;

import com.ralrevan.entity.StaticInfomationEntity;
import com.ralrevan.entity.UserInfor;
import com.ralrevan.moga.tienlen.TableInfor;
import com.ralrevan.util.Constants;
import com.ralrevan.util.Lib;

import java.util.Hashtable;

public class TableInforXiDach extends TableInfor {
	public CircleGoXiDach cirGo;
	// luu trang thai tat ca nguoi choi
	public Hashtable arrStatePerson = new Hashtable();
	
	// Bien tam
	public String strTmp1 = "";
	public String strTmp2 = "";
	public int valTmp1 = 0;
	public int valTmp2 = 0;

	int anbai, laybai, haphom, danhbai;

	public TableInforXiDach() {
		super();
		flag = "";
		boss = "";
		draw = "";
		group = "";
		state = 0; // 0 binh' thuong
		arrPerson.removeAllElements();
		depositPoint = 0;
		cirGo = new CircleGoXiDach();
		timeout = 0;
		retCode = 0;
		anbai = 0;
		laybai = 0;
		haphom = 0;
		danhbai = 0;
	}
	
	/*
	 * TableInfor$<group>$<boss>$<draw>$<flag>$<state>$<roomid>$<roomindex>$<deposit>$<circle>$<count>$<persons>...
	 */
	public boolean decodeTableInfor(String msg) {
		String[] arr = Lib.split(msg, "$");
		int pos = 1;
		// Eleven tokens are the minimum: header, eight table fields, the round string and the
		// player count.
		if (arr.length < 11) {
			return false;
		}
		if (!"TableInfor".equals(arr[0])) {
			return false;
		}

		group = arr[pos++];
		boss = arr[pos++];
		draw = arr[pos++];
		flag = arr[pos++];
		state = Lib.strToInteger(arr[pos++]);
		roomid = arr[pos++];
		roomindex = arr[pos++];
		depositPoint = Lib.strToInteger(arr[pos++]);
		// Quet circle
		CircleGoXiDach cir = new CircleGoXiDach();
		// The round is parsed into a new object first, so a bad round string leaves the previous
		// cirGo untouched.
		if (!cir.revertToMe(arr[pos++])) {// Neu Loi r
			return false;
		}
		cirGo = null;
		cirGo = cir;
		int count = Lib.strToInteger(arr[pos++]);
		// Kiem tra ko du du lieu b2, b3...
		if (arr.length < (11 + count * 5)) {
			return false;
		}
		arrPerson.removeAllElements();
		// Doc du lieu tung nguoi choi
		for (int i = 0; i < count; i++) {
			UserInfor userinfor = new UserInfor();
			userinfor.userID = arr[pos++];
			userinfor.userPoint = Lib.strToInteger(arr[pos++]);
			// state point
			String tmp = arr[pos++];
			// Returning here leaves arrPerson holding only the players read so far.
			if(tmp.length() < 2)
				return false;
			char c = tmp.charAt(0);
			tmp = tmp.replace(c, '0');
			if('p' == c){
				userinfor.statePoint = Lib.strToInteger(tmp);
			} else if('n' == c){
				userinfor.statePoint = -Lib.strToInteger(tmp);
			} else {
				userinfor.statePoint = 0;
			}
			userinfor.userLevel = Lib.strToInteger(arr[pos++]);
			userinfor.userExp = Lib.strToInteger(arr[pos++]);
			arrPerson.addElement(userinfor);
		}
		// Time out -- rc
		if (arr.length < pos + 2) {
			return false;
		}
		timeout = Lib.strToInteger(arr[pos++]);
		retCode = Lib.strToInteger(arr[pos++]); // rc
		// Icon_name
		if (arr.length < pos + 1) {
			return true;
		}
		count = Lib.strToInteger(arr[pos++]);
		if (arr.length < pos + 1) {
			return true;
		}
		// Kiem tra du du lieu b2, b3...
		if (arrPerson == null || arrPerson.size() != count) {
			return true;
		}
		if (arr.length < pos + count) {
			return true;
		}
		for (int i = 0; i < count; i++) {
			UserInfor userinfor = (UserInfor) arrPerson.elementAt(i);
			String icon_name = arr[pos++];
			if (Lib.isBlank(icon_name)) {
				icon_name = "non_avatar.png";
			}
			userinfor.icon_name = icon_name;
		}
		//Lay trang thai tat ca nguoi choi trong ban
		arrStatePerson.clear();
		if(cirGo != null && cirGo.listPersonPlay != null){
			if(state == Constants.STOP_GAME){
				int n = cirGo.listPersonPlay.size();
				for(int i = 0; i < n; i++){
					String name = (String)cirGo.listPersonPlay.elementAt(i);
					if(Lib.isBlank(name))
						continue;
					arrStatePerson.put(name, "Sẵn Sàng");
				}
			} 
		}
		// Ly do trang thai
		if (arr.length < pos + 1) {
			return true;
		}
		count = Lib.strToInteger(arr[pos++]);
		if (arr.length < pos + 1) {
			return true;
		}
		// Reasons are assigned by position to the first count players. A count larger than the
		// player list skips them all.
		if (arr.length < pos + count || count > arrPerson.size()) {
			return true;
		}
		for (int i = 0; i < count; i++) {
			UserInfor userinfor = (UserInfor) arrPerson.elementAt(i);
			String strReason = arr[pos++];
			if (Lib.isBlank(strReason)) {
				strReason = "";
			}
			userinfor.strReasonState = strReason;
		}
		return true;
	}

	@Override
	public boolean IsContainsPlayer(String name) {
		if(cirGo != null && cirGo.listPersonPlay != null){
			// The check uses the logged-in user's name from StaticInfomationEntity.user_name
			// against the round's player list.
			return cirGo.listPersonPlay.contains(StaticInfomationEntity.user_name);
		}
		return false;
	}

	@Override
	public int GetDepositeMin() {
		// The minimum deposit is three times the table deposit; for example, 100 gives 300.
		return depositPoint*3;
	}
}
