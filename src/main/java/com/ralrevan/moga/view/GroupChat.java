package com.ralrevan.moga.view;

import android.widget.LinearLayout;

// Im dung de luu Group va Chat UI
public class GroupChat 
{
	public LinearLayout layoutGroup = null;
	public LinearLayout layoutChat = null;
	
	public GroupChat(){
		
	}
}
