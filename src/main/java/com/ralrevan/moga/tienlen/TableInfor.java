/*
 * Holds the shared table fields that TableInforTaiXiu fills when decoding. Here GetDepositeMin
 * always returns 0 and IsContainsPlayer always returns false.
 */
package com.ralrevan.moga.tienlen;

import java.util.Vector;

public class TableInfor {
	public int timeout=0;
	public Vector arrPerson = new Vector(50);
	public String flag="";
	public String boss="";
	public String draw="";
	public String group="";
	public String roomid="";
	public String roomindex="";
	public int depositPoint;
	public int retCode;
	public int state=0;
	public TableInfor(){
		arrPerson.removeAllElements();
		depositPoint=0;
		timeout=0;retCode=0;
	}
	public int GetDepositeMin(){
		return 0;
	}
	public boolean IsContainsPlayer(String uname)
	{
		return false;
	}
}
