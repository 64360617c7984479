/*
 * Same fields and constants as CapNhatEntity: name, time, chat text and a type.
 */
package com.ralrevan.entity;

public class TinTucEntity {
	public String strName;
	public String strTime;
	public String strChat;
	public int type;
	
	public static int CHAT 			= 0;
	public static int KET_BAN 		= 1;
	public static int HE_THONG 		= 10;
}
