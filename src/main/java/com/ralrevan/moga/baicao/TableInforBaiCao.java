/*
 * Turns a "$"-separated table message from the server into this Bai Cao table's state. The message
 * has a fixed header and an encoded turn circle, then five fields per player, timeout and return
 * code. Optional trailing sections carry one icon and one reason text per player. decodeTableInfor
 * rebuilds the player list and replaces cirGo only after the circle has decoded. Header fields are
 * written as they are read, so a message that fails later still leaves them changed.
 */
package com.ralrevan.moga.baicao;

import com.ralrevan.entity.UserInfor;
import com.ralrevan.moga.tienlen.TableInfor;
import com.ralrevan.util.Constants;
import com.ralrevan.util.Lib;

import java.util.Hashtable;

public class TableInforBaiCao extends TableInfor{
	public CircleGoBaiCao cirGo;
	public Hashtable arrStatePerson=new Hashtable();
	public String strTmp1="";
	public String strTmp2="";
	public int valTmp1=0;
	public int valTmp2=0;
	int anbai;
	int laybai;
	int haphom;
	int danhbai;
	/**
	 * Resets the inherited table fields, empties the player list and starts with a fresh circle.
	 */
	public TableInforBaiCao(){
		flag	= "";
		boss  = "";
		draw  = "";
		group = "";
		state = 0;
		arrPerson.removeAllElements();
		depositPoint=0;
	
		
		cirGo=new CircleGoBaiCao();
		timeout=0;
		retCode=0;
		anbai=0;
		laybai=0;
		haphom=0;
		danhbai=0;
	}
	
	/**
	 * Returns false when a required field is missing and true once timeout and retCode are read.
	 * The icon and reason sections may be cut off anywhere and still return true.
	 */
	public boolean decodeTableInfor(String msg)
	{
		int vt;
		String[] arr = Lib.split(msg, "$");
		
		if(arr.length < 11){											
			return false;
		}
		
		vt=0;
		// Phan 1
		if (!"TableInfor".equals(arr[vt++])){						
			return false;
		}
		
		group        = arr[vt++];									
		boss         = arr[vt++];									
		draw         = arr[vt++];
		flag         = arr[vt++];									
		state        =  Lib.strToInteger(arr[vt++]);				
		roomid        = arr[vt++];									
		roomindex =  arr[vt++];
		depositPoint =  Lib.strToInteger(arr[vt++]);								
		//--------------------------------------------------------------------------
		// Phan 2
		CircleGoBaiCao cir=new CircleGoBaiCao();
		// The circle is decoded into a new object and swapped in only on success, so a bad circle
		// keeps the previous cirGo.
		if(cir.revertToMe(arr[vt++])==false){
			return false;
		}
		cirGo=null;
		cirGo=cir;
		
		//--------------------------------------------------------------------------
		// Phan 3: Cac thong so ve danh sach nguoi choi
		int num = Lib.strToInteger(arr[vt++]);	
		// There are 11 fixed fields (marker, eight header values, circle, count) plus five per
		// player; for example, num=3 needs at least 26 fields.
		if(arr.length < num*5 + 11){
			return false;
		}

		arrPerson.removeAllElements();

		for(int i=0; i<num; i++){											
			UserInfor userinfor	= new UserInfor();

			userinfor.userID		= arr[vt++];							
			userinfor.userPoint		= Lib.strToInteger(arr[vt++]);		
			// statePoint: prefix 'p' = positive, 'n' = negative, otherwise 0
			String tmpStr=arr[vt++];			if(tmpStr.length()<2) return false;
			char c=tmpStr.charAt(0);			tmpStr=tmpStr.replace(c,'0');
					if(c=='p')	userinfor.statePoint=Lib.strToInteger(tmpStr);	
			else	if(c=='n')	userinfor.statePoint=-Lib.strToInteger(tmpStr);
			else    userinfor.statePoint=0;
			userinfor.userLevel		= Lib.strToInteger(arr[vt++]);		
			userinfor.userExp		= Lib.strToInteger(arr[vt++]);		

			arrPerson.addElement(userinfor);
		}
		//--------------------------------------------------------------------------
		//
		if(arr.length < vt + 2){
			return false;
		}
		timeout = Lib.strToInteger(arr[vt++]);
		retCode = Lib.strToInteger(arr[vt++]);
		//---------------------------------------------------------------------------
		// Phan icon

		if(arr.length < vt+1)            return true;	
		int count=Lib.strToInteger(arr[vt++]);			
		if(arr.length < vt+1)            return true;	

		// Icons are applied only when their count equals the number of decoded players. They are
		// matched to players by position, and a blank name falls back to the default avatar.
		if(arrPerson != null && arrPerson.size()==count){
			if(arr.length < vt+count)    return true;	
			
			for(int i=0; i<count; i++)
			{
				UserInfor userinfor=(UserInfor) arrPerson.elementAt(i);

				String icon_name = arr[vt++];										

				if (Lib.isBlank(icon_name))
					icon_name="non_avatar.png";

				userinfor.icon_name = icon_name;
			}
			//--------------------------------------------------------------------------
			// Phan load trang thai da co success hay chua
			arrStatePerson.clear();
			// Ready labels are rebuilt only when this icon block was present, and only while the
			// game is stopped. Each non-blank user ID in the circle's play list gets the fixed
			// label.
			if (cirGo!=null && cirGo.listPersonPlay!=null && state==Constants.STOP_GAME) {
				for (int i = 0; i < cirGo.listPersonPlay.size(); i++) {
					String strUID = (String) cirGo.listPersonPlay.elementAt(i);
					if (Lib.isBlank(strUID) == false) {
												arrStatePerson.put(strUID, "Sẵn Sàng");
												}
				}
			}
			//--------------------------------------------------------------------------
			// Phan lu thong tin response de client xu ly
			if(arr.length < vt+1)            return true;	
			count=Lib.strToInteger(arr[vt++]);
			if(arr.length < vt+1)            return true;	

			// Reasons go to the first count players in list order; a count larger than the player
			// list skips the whole section.
			if(arr.length < vt+count || count > arrPerson.size())        return true;	
			
			for(int i=0; i<count; i++){
				UserInfor userinfor	= (UserInfor) arrPerson.elementAt(i);	
				String strReason = arr[vt++];
				if (Lib.isBlank(strReason))
					strReason="";
				userinfor.strReasonState=strReason;

			}
		}
		
		
		return true;
	}
}
