/*
 * Plain holder of a name, an sdtFriend string and an int status.
 */
package com.ralrevan.entity;

public class FriendEntity {
	public String strName;
	public String sdtFriend;
	public int status;
}
