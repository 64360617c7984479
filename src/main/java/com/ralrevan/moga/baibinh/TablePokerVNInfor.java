/*
 * Decodes a "$"-separated table message into the inherited TableInfor fields, a list of UserInfor
 * entries, and a CircleGoPokerVN that replaces cirGo only after it parses. The head fields, the
 * user block, timeout and retCode are required; missing them returns false. Later sections (icons,
 * extra values, per-player state labels, reasons) are each optional and end parsing with true when
 * absent. arrStatePerson is rebuilt from cirGo's player list together with arrPerson.
 */
package com.ralrevan.moga.baibinh;

import com.ralrevan.entity.StaticInfomationEntity;
import com.ralrevan.entity.UserInfor;
import com.ralrevan.moga.tienlen.TableInfor;
import com.ralrevan.util.Constants;
import com.ralrevan.util.Lib;

import java.util.Hashtable;
import java.util.Vector;

public class TablePokerVNInfor extends TableInfor
{
    public Hashtable arrStatePerson;
    public CircleGoPokerVN cirGo;
    public Vector readyPerson;
	public String strTmp1,strTmp2;
	public int valTmp1, valTmp2;
	int anbai, laybai, haphom, danhbai;

	public String nameBobus;
	/**
	 * Resets both the inherited table fields and this class's own fields to empty or zero,
	 * starting with an empty circle.
	 */
	public TablePokerVNInfor()
	{
	   super ();
	   arrStatePerson = new Hashtable();
	   readyPerson = new Vector(4);
	   strTmp1 = "";
	   strTmp2 = "";
	   valTmp1 = 0;
	   valTmp2 = 0;
	   flag = "";
	   boss = "";
	   draw = "";
	   group ="";
	   state = 0;
	   arrPerson.removeAllElements();
	   depositPoint = 0;
	   cirGo = new CircleGoPokerVN();
	   timeout = 0;
	   retCode = 0;
   	   nameBobus = "";
   	   anbai = 0;
    	laybai = 0;
    	haphom = 0;
  		danhbai = 0;

	}
 
 
    public boolean decodeStateUserEnd(String msg)
	{
		return true;
	}
	
    /**
     * The required head is: the literal "TableInfor", group, boss, draw, flag, state, roomid,
     * roomindex, depositPoint, the circle string and the user count. Each user then takes 5
     * fields.
     */
    public boolean decodeTableInfor(String msg)
    {
		String[] arr = Lib.split(msg,"$");
		
		if ( arr.length < 11)
			return false;
		
		int i = 0;
		int num_user = 0, j=0;

		
	 
			if ( !"TableInfor".equals(arr[j++]))
				return false;

			this.group = arr[j++];
			this.boss= arr[j++];
			this.draw= arr[j++];
			this.flag= arr[j++];
			this.state = Lib.strToInteger( arr[j++]);
			this.roomid = arr[j++];
			this.roomindex = arr[j++];
			this.depositPoint =  Lib.strToInteger(arr[j++]);

		    
			CircleGoPokerVN newcir = new CircleGoPokerVN();

			// Parsing into a separate object means a bad circle string returns false with the
			// previous cirGo still in place. Note that the head fields above are already
			// overwritten by then.
			if ( newcir.revertToMe(arr[j++]) == false)
				return false;
			
			cirGo = null;
			cirGo = newcir;
					
		    
			
			// list user  
		    num_user  =  Lib.strToInteger( arr[j++]);
		    
		    
		    
		     
			// The 11 covers the ten fields already read plus at least one after the user block;
			// each user takes 5 fields.
			if ( arr.length < 11 + num_user*5)
			return false;

			// The list is emptied before reading, so a false return inside the loop leaves only
			// the users read so far.
			arrPerson.removeAllElements();			
		    for (i = 0; i < num_user; i++)
			{
			  UserInfor us = new UserInfor();
			  us.userID = arr[j++];
			  us.userPoint  = Lib.strToInteger(arr[j++]);
			  
			  String strPoint = arr[j++];
			  if ( strPoint.length() < 2) return false;
			  
			  char c = strPoint.charAt(0);
			  // Replaces every occurrence of the prefix character with '0' before parsing. "p15"
			  // becomes "015" and gives 15, and "n20" gives -20. Any other prefix gives 0.
			  strPoint = strPoint.replace(c, '0');
			  if ( c == 'p')
			  {
				  us.statePoint = Lib.strToInteger(strPoint);
						  
			  }
			  else if ( c == 'n')
				  us.statePoint = -Lib.strToInteger(strPoint);
			  else
				  us.statePoint = 0;
			  			  			  
			  us.userLevel  = Lib.strToInteger(arr[j++]);
			  us.userExp  = Lib.strToInteger(arr[j++]);
			  arrPerson.addElement(us);
			}
		 
			
		    if ( arr.length < j+2)
				return false;
		    
			this.timeout = Lib.strToInteger(arr[j++]);
			this.retCode =Lib.strToInteger(arr[j++]);
			
					
			if ( arr.length < j+1)
				return true;
			
			// The icon section is applied only when its count equals the number of users just
			// read.
			num_user  =  Lib.strToInteger( arr[j++]);
		    if (  arr.length < j + 1) // state end // 
		    	return true;
		    
			 
		    if ( arrPerson == null) 
		    	return true;
		    
		    if ( arrPerson.size() != num_user)
		    	return true;
		    
		    

			if ( arr.length < j+num_user)
				return true;
					    
		    for (i = 0; i < num_user; i++)
			{
		    	 
				UserInfor us =  (UserInfor) arrPerson.elementAt(i);				
				String icon_name = arr[j++];
				if ( Lib.isBlank(icon_name))
				icon_name = "non_avatar.png";
				
				us.icon_name = icon_name;
			  }
		    
		    // Eight values are read together: two strings, which are blanked when empty, and six
		    // integers.
		    if (arr.length < j + 8)
		    	return true;
		    
			strTmp1 = arr[j++];
			strTmp2 =  arr[j++];
			if (Lib.isBlank(strTmp1))strTmp1 = "";
			if (Lib.isBlank(strTmp2))strTmp2 = "";

			valTmp1 =  Lib.strToInteger(arr[j++]);
			valTmp2 = Lib.strToInteger(arr[j++]);
			danhbai = Lib.strToInteger(arr[j++]);
			haphom = Lib.strToInteger(arr[j++]);
			laybai = Lib.strToInteger(arr[j++]);
			anbai = Lib.strToInteger(arr[j++]);

			
			 // Rebuilt on every full decode. At STOP_GAME each non-blank circle player is marked
			 // ready. Otherwise only users who are also in the circle get a label, chosen by
			 // whether userState is 1.
			 arrStatePerson.clear();
			if ( cirGo != null &&  cirGo.listPersonPlay != null)
			{ 
				if (state == Constants.STOP_GAME)
				{
					num_user = cirGo.listPersonPlay.size();
	                
					for (int m = 0; m < num_user; m++)
					  {
						String name = (String)cirGo.listPersonPlay.elementAt(m) ;
						if ( Lib.isBlank(name) == false)
					       arrStatePerson.put(name, "Sẵn Sàng");
					  }
				}
				else
				{
				
				  num_user = cirGo.listPersonPlay.size(); // number person
				  num_user = arrPerson.size(); // nmber person
				  for (int m = 0; m < num_user; m++)
				  {
					 UserInfor userinfor = (UserInfor) arrPerson.get(m);
					 
					 if ( userinfor != null && cirGo.listPersonPlay.contains(userinfor.userID)) 
					 {
						 if ( userinfor.userState == 1)
						 {
							arrStatePerson.put(userinfor.userID, "Xếp xong"); // xep XONG!
						 }
						 else
						   arrStatePerson.put(userinfor.userID, "Xếp bài...");
						 
					 }			 
				   }
			   }
			}
			
		    
			if ( arr.length < j+1)
				return true;		
		     
		    num_user  =  Lib.strToInteger(arr[j++]);

		    if ( arr.length < j+1 )// REASON State
		    	return true;
		    
		    

		    // This loop walks arrPerson by index, so a num_user above the user count is skipped.
		    if ( arr.length < j + num_user || num_user > arrPerson.size())
		    	return true;
					    
		    for (i = 0; i < num_user; i++)
			{
		    	
		    	// reaseon state
		    	   UserInfor us = (UserInfor )arrPerson.elementAt(i);
		    	   String strTemp = arr[j++];
		    	   if ( Lib.isBlank(strTemp))
		    		   strTemp = "";
		    	   
		    	   us.strReasonState = strTemp;
		    	  
			  }
			

	 
		return true;
    }
 
 
	/**
	 * Stores the caller's Hashtable itself, so later changes the caller makes to it show up in
	 * cirGo.
	 */
	public void UpdateData(Hashtable hashdata)
	{
		cirGo.listResultCompare  = hashdata;
	}
	
	 
	/**
	 * Looks up StaticInfomationEntity.user_name in the circle's player list and returns false when
	 * there is no circle.
	 */
	@Override
	public boolean IsContainsPlayer(String user_name) 
	{
		if ( this.cirGo == null  || this.cirGo.listPersonPlay == null )
			return false;
		
		return  this.cirGo.listPersonPlay.contains(StaticInfomationEntity.user_name);
	}
	
 
	/**
	 * Three times the deposit; for example, a depositPoint of 100 gives 300.
	 */
	@Override
	public int GetDepositeMin() 
	{
		 
		return depositPoint *3;
	}
	
}
