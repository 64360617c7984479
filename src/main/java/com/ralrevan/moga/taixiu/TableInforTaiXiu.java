/*
 * Decodes a '$'-separated table snapshot whose first token must be "TableInfor". It fills the
 * inherited table fields, a freshly parsed CircleGoTaiXiu and one UserInfor per player. Layout:
 * tag, eight table fields, the round string, player count, five fields per player, timeout and
 * retCode, then optional avatar and reason lists. A false result can come after some fields are
 * already overwritten.
 */
package com.ralrevan.moga.taixiu;

import com.ralrevan.entity.UserInfor;
import com.ralrevan.moga.tienlen.TableInfor;
import com.ralrevan.util.Lib;

import java.util.Hashtable;

public class TableInforTaiXiu extends TableInfor{

	public CircleGoTaiXiu cirGo;
	//trang thai game choang-phom/danh/rut bai/mo/
	int anbai;
	int laybai;
	int haphom;
	int danhbai;
	public Hashtable arrStatePerson = new Hashtable();
	
	public TableInforTaiXiu(){
		super();
		flag="";boss="";draw="";group="";
		state=0;
		arrPerson.removeAllElements();
		depositPoint=0;
		cirGo=new CircleGoTaiXiu();
		timeout=0;retCode=0;
		anbai=0;laybai=0;haphom=0;danhbai=0;
	}
	
	
	
	public String strTmp1 = "";
	public String strTmp2 = "";
	
	
	public int valTmp1 = 0;
	public int valTmp2 = 0;


	public boolean decodeTableInfor(String msg){
		String arr[] = Lib.split(msg, "$");
		if(arr.length < 11){return false;}
		String idStr = arr[0];
		if(!"TableInfor".equals(idStr)){return false;}
		int readIdx = 1;
		group = arr[readIdx++];
		boss = arr[readIdx++];
		draw = arr[readIdx++];
		flag = arr[readIdx++];
		state = Lib.strToInteger(arr[readIdx++]);
		roomid = arr[readIdx++];
		roomindex = arr[readIdx++];
		depositPoint = Lib.strToInteger(arr[readIdx++]);
		CircleGoTaiXiu cir = new CircleGoTaiXiu();
		// The round is parsed into a new object and replaces cirGo only on success. A failure here
		// returns after group through depositPoint were already overwritten.
		if(!cir.revertToMe(arr[readIdx++])){return false;}
		cirGo=null;
		cirGo=cir;
		int count = Lib.strToInteger(arr[readIdx++]);
		// Eleven fixed tokens come before the players, and each player takes five, so two players
		// need at least 21 tokens.
		if(arr.length < 5*count+11){return false;}
		arrPerson.removeAllElements();
		for(int i=0; i<count; i++){
			UserInfor userinfor = new UserInfor();
			userinfor.userID = arr[readIdx++];
			userinfor.userPoint = Lib.strToInteger(arr[readIdx++]);
			// first char gives the sign: 'p' positive, 'n' negative
			String strTmp = arr[readIdx++];
			if (strTmp.length() < 2) {
				return false;
			}
			char point = strTmp.charAt(0);
			// replace swaps every occurrence of the sign letter, so 'p15' becomes '015' (15) and
			// 'n7' becomes '07' (-7); any other first letter gives 0.
			strTmp = strTmp.replace(point, '0');
			if (point == 'p') {
				userinfor.statePoint = Lib.strToInteger(strTmp);
			} else if(point == 'n'){
				userinfor.statePoint = - Lib.strToInteger(strTmp);
			} else {
				userinfor.statePoint = 0;
			}
			
			
			userinfor.userLevel = Lib.strToInteger(arr[readIdx++]);
			userinfor.userExp = Lib.strToInteger(arr[readIdx++]);
			arrPerson.addElement(userinfor);
		}
		if(arr.length < readIdx+2){return false;}
		timeout = Lib.strToInteger(arr[readIdx++]);
		retCode = Lib.strToInteger(arr[readIdx++]);
		if(arr.length < readIdx + 1) {return true;}
		count = Lib.strToInteger(arr[readIdx++]);
		if(arr.length < readIdx + 1) {return true;}
		// Avatars are applied only when their count equals the player count, and blank names fall
		// back to non_avatar.png. A short tail returns true and leaves the defaults in place.
		if(arrPerson != null && arrPerson.size() == count){
			if(arr.length < readIdx + count) {return true;}
			for(int i=0; i<count; i++){
				UserInfor userTmp = (UserInfor) arrPerson.elementAt(i);
				String strTmp = arr[readIdx++];
				if(Lib.isBlank(strTmp)){strTmp = "non_avatar.png";}
				userTmp.icon_name = strTmp;
			}
			if(arr.length < readIdx + 1) {return true;}
			count = Lib.strToInteger(arr[readIdx++]);
			if(arr.length < readIdx + 1) {return true;}
			if(arr.length < readIdx + count) {return true;}
			// Reasons go to the first count players in order, and count must be between zero and
			// the player count.
			if(count < 0 || count > arrPerson.size()) {return true;}
			for(int i=0; i<count; i++){
				UserInfor userTmp = (UserInfor) arrPerson.elementAt(i);
				String strTmp = arr[readIdx++];
				if(Lib.isBlank(strTmp)){strTmp = "";}
				userTmp.strReasonState = strTmp;
			}
		}
		return true;
	}
}
