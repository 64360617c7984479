/*
 * Decodes '$'-separated server messages into the table state inherited from TableInfor, plus a
 * CircleGoPhom for the current round and a map of per-player status labels. decodeTableInfor fills
 * the table fields, the player list and the circle in one pass, and every section after the
 * timeout and return code is optional. decodeStateUserEnd fills arrStatePerson with end-of-game
 * labels. IsContainsPlayer and GetDepositeMin answer queries from the decoded state.
 */
package com.ralrevan.moga.phom;

import com.ralrevan.entity.StaticInfomationEntity;
import com.ralrevan.entity.UserInfor;
import com.ralrevan.moga.tienlen.TableInfor;
import com.ralrevan.util.Constants;
import com.ralrevan.util.Lib;

import java.util.Hashtable;

public class TableInforPhom extends TableInfor {
	public CircleGoPhom cirGo;
	public int anbai;
	public int laybai;
	public int haphom;
	public int danhbai;

	/**
	 * Maps a player name to the status label shown for that player; both decode methods rebuild
	 * it.
	 */
	public Hashtable arrStatePerson = new Hashtable();
	public String strTmp1 = "", strTmp2 = "";
	public int valTmp1 = 0, valTmp2 = 0;

	/**
	 * Resets the inherited fields and starts with an empty circle and zero counters.
	 */
	public TableInforPhom() {
		flag = "";
		boss = "";
		draw = "";
		group = "";
		state = 0;
		arrPerson.removeAllElements();
		depositPoint = 0;
		cirGo = new CircleGoPhom();
		timeout = 0;
		retCode = 0;
		anbai = 0;
		laybai = 0;
		haphom = 0;
		danhbai = 0;
	}

	/**
	 * Reads count$name$type pairs, so "2$A$1$B$2" gives A "Thắng" and B "Thua nhất". The map is
	 * cleared and refilled only when at least count*2+1 tokens are present; otherwise it is left
	 * as it was and false is returned. Blank names and types outside 1 to 6 are skipped.
	 */
	public boolean decodeStateUserEnd(String msg) {
		boolean bolRes = false;

		String[] arr = Lib.split(msg, "$");
		if (arr.length < 1) {
			return bolRes;
		}

		int n = 1;
		int countUser = Lib.strToInteger(arr[0]);
		if (arr.length >= countUser * 2 + 1) {
			arrStatePerson.clear();

			for (int i = 0; i < countUser; i++) {
				String userName = arr[n++];
				int type = Lib.strToInteger(arr[n++]);
				if (Lib.isBlank(userName)) continue;

				switch (type) {
				case 1:
					// neu nguoi choi thang
					if (countUser == 1) {
						arrStatePerson.put(userName, "Ù");
					} else {
						arrStatePerson.put(userName, "Thắng");
					}
					break;
				case 2:
					arrStatePerson.put(userName, "Thua nhất");
					break;
				case 3:
					arrStatePerson.put(userName, "Thua nhì");
					break;
				case 4:
					arrStatePerson.put(userName, "Thua ba");
					break;
				case 5:
					arrStatePerson.put(userName, "Đền làng");
					break;
				case 6:
					arrStatePerson.put(userName, "Móm");
					break;
				}
			}
			bolRes = true;
		}
		return bolRes;
	}

	/**
	 * Token 0 must be "TableInfor"; tokens 1 to 10 are group, boss, draw, flag, state, room id,
	 * room index, deposit, the circle string and the player count, so the player fields start at
	 * index 11.
	 */
	public boolean decodeTableInfor(String msg) {
		String[] arr = Lib.split(msg, "$");
		if (arr.length < 11) return false;
		if (!"TableInfor".equals(arr[0])) return false;

		int n = 1;
		group = arr[n++];
		boss = arr[n++];
		draw = arr[n++];
		flag = arr[n++];
		state = Lib.strToInteger(arr[n++]);

		roomid = arr[n++];
		roomindex = arr[n++];
		depositPoint = Lib.strToInteger(arr[n++]);

		// The new circle replaces cirGo only after it parses, so a bad circle string leaves the
		// old circle in place.
		CircleGoPhom cir = new CircleGoPhom();
		if (!cir.revertToMe(arr[n++])) {
			return false;
		}
		cirGo = null;
		cirGo = cir;
		int countPerson = Lib.strToInteger(arr[n++]);

		// Each player uses 5 fields.
		if (arr.length < countPerson * 5 + 11) {
			return false;
		}

		arrPerson.removeAllElements();
		for (int i = 0; i < countPerson; i++) {
			UserInfor userinfor = new UserInfor();
			userinfor.userID = arr[n++];
			userinfor.userPoint = Lib.strToInteger(arr[n++]);
			// The first character is a sign marker: 'p' makes the value positive, 'n' negative,
			// and anything else gives 0. Every occurrence of that character becomes '0' before
			// parsing, so "n50" becomes "050" and yields -50.
			String str = arr[n++];
			if (str.length() < 2) return false;
			char cWrong = str.charAt(0);
			str = str.replace(cWrong, '0');

			if (cWrong == 'p')
				userinfor.statePoint = Lib.strToInteger(str);
			else if (cWrong == 'n')
				userinfor.statePoint = -Lib.strToInteger(str);
			else {
				userinfor.statePoint = 0;
			}
			userinfor.userLevel = Lib.strToInteger(arr[n++]);
			userinfor.userExp = Lib.strToInteger(arr[n++]);
			arrPerson.addElement(userinfor);
		}
		// The timeout and return code are required; each later early return of true keeps whatever
		// was decoded so far.
		if (arr.length < n + 2) {
			return false;
		}
		timeout = Lib.strToInteger(arr[n++]);
		retCode = Lib.strToInteger(arr[n++]);
		if (arr.length < n + 1) return true;

		int countIcon = Lib.strToInteger(arr[n++]);
		if (arr.length < n + 1) return true;

		// Icons are assigned by position, so they are applied only when their count matches the
		// player list exactly.
		if (arrPerson == null || arrPerson.size() != countIcon)	return true;
		
		if (arr.length < n + countIcon) return true;
		
		for (int i = 0; i < countIcon; i++) {
			UserInfor userinfor = (UserInfor) arrPerson.elementAt(i);
			String icon_name = arr[n++];
			if (Lib.isBlank(icon_name)) {
				icon_name = "non_avatar.png";
			}
			userinfor.icon_name = icon_name;
		}
		
		// The next eight tokens are two strings followed by six integers, read in this order.
		if (arr.length < n + 8) return true;
		
		strTmp1 = arr[n++];
		strTmp2 = arr[n++];
		if (Lib.isBlank(strTmp1)) strTmp1 = "";
		if (Lib.isBlank(strTmp2)) strTmp2 = "";
		valTmp1 = Lib.strToInteger(arr[n++]);
		valTmp2 = Lib.strToInteger(arr[n++]);
		danhbai = Lib.strToInteger(arr[n++]);
		haphom = Lib.strToInteger(arr[n++]);
		laybai = Lib.strToInteger(arr[n++]);
		anbai = Lib.strToInteger(arr[n++]);
		
		// Status labels are reset here, and at STOP_GAME every seated name in the circle starts as
		// "Sẵn Sàng".
		arrStatePerson.clear();
		if (cirGo != null && cirGo.listPersonPlay != null) {
			if (state == Constants.STOP_GAME) {
				int ready = cirGo.listPersonPlay.size();
				for (int i = 0; i < ready; i++) {
					String userName = (String) cirGo.listPersonPlay
							.elementAt(i);
					if (!Lib.isBlank(userName)) {
						arrStatePerson.put(userName, "Sẵn Sàng");
					}
				}
			}
		}
		
		if (arr.length < n + 1) return true;
		
		countIcon = Lib.strToInteger(arr[n++]);
		if (arr.length < n + 1) return true;
		// Reasons are assigned to arrPerson by position, so a count above its size is skipped.
		if (arr.length < n + countIcon || countIcon > arrPerson.size()) return true;
		
		for (int i = 0; i < countIcon; i++) {
			UserInfor userinfor = (UserInfor) arrPerson.elementAt(i);
			String strReason = arr[n++];
			if (Lib.isBlank(strReason)) {
				strReason = "";
			}
			userinfor.strReasonState = strReason;
		}
		
		return true;
	}

	@Override
	public boolean IsContainsPlayer(String sUserName) {
		boolean bRt = false;
		if (cirGo == null || cirGo.listPersonPlay == null) {
			return bRt;
		}

		// Looks for StaticInfomationEntity.user_name in the circle's seat list, and returns false
		// when there is no circle.
		bRt = cirGo.listPersonPlay.contains(StaticInfomationEntity.user_name);
		return bRt;
	}

    @Override
    public int GetDepositeMin() {
    	// The minimum is three times the table deposit, so a deposit of 100 gives 300.
    	int num = depositPoint * 3;
		return num;
	}
}
