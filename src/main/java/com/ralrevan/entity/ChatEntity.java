/*
 * Plain holder of a name, time string and chat text.
 */
package com.ralrevan.entity;

public class ChatEntity {
	public String strName;
	public String strTime;
	public String strChat;
}
