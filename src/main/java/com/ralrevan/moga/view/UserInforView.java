package com.ralrevan.moga.view;

import com.ralrevan.entity.UserInfor;
import com.ralrevan.moga.Game4uActivity;

/**
 * UI hien thi thong tin nguoi dung
 */
public class UserInforView 
{
	UserInfor user;
	
	/**
	 * 
	 * @param user
	 */
	public UserInforView(UserInfor user)
	{
		this.user = user;
	}
	
	/**
	 * @param context
	 * @param iX
	 */
	public void CreateView(Game4uActivity context,int iX)
	{
	}
}
