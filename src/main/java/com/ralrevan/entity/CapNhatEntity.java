/*
 * Plain record of a name, time, chat text and an int type compared against the static constants.
 */
package com.ralrevan.entity;

public class CapNhatEntity {

	public String strName;
	public String strTime;
	public String strChat;
	public int type;
	
	public static int CHAT 			= 0;
	public static int KET_BAN 		= 1;
	public static int HE_THONG 		= 10;
}
