/*
 * Groups the widgets that show one player's avatar, name, level, money and state, fills them from
 * a UserInfor record, and shows, hides or detaches them as a set. The Context constructor creates
 * each widget and stores the context. SetUserInfo and ResetStyle need that constructor, because
 * they use the stored context and call the widgets without null checks. ShowAll and HideAll always
 * set the invitation layout to the opposite visibility of the player widgets.
 */
package com.ralrevan.moga.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralrevan.entity.UserInfor;
import com.ralrevan.util.Lib;

public class UseInforView 
{
	protected static final String TAG = "UseInfoView";
	/**
	 * Passed to the single-argument setTextSize, which reads the value as scaled pixels.
	 */
	protected static final int FONT_SIZE = 13;
	protected Context mContext;
	
	public ImageView userImage=null;
	public TextView userName =null,userTien=null,userState=null,userStateImage=null,userTimer=null;
	public LinearLayout userMoiChoi=null;
	public RatingBar userLevel=null;
	
	
	public Point positon = new Point();
	public int size = 10;
	/**
	 * NOTE: set id position, visible thi ben ngoai
	 */
	public UseInforView()
	{
		
	}
	
	/**
	 * 
	 * @param con
	 */
	public UseInforView(Context con)
	{
		// Each widget is only constructed here; none is added to a layout.
		userImage = new ImageView(con);
		userName = new TextView(con);
		userLevel = new RatingBar(con);
		userTien = new TextView(con);
		userState = new TextView(con);
		userStateImage = new TextView(con);
		
		userTimer = new TextView(con);
		
		userMoiChoi = new LinearLayout(con);
		
		// Kept so SetUserInfo can look up resources and the package name.
		mContext = con;
	}
	
	/**
	 * 
	 * @param userInfo
	 */
	public void SetUserInfo (UserInfor userInfo)
	{
		// Fetched first because the avatar branch below resolves a drawable id by name.
		Resources res = mContext.getResources();
		
		//reset all view
		this.ResetStyle();
		
		if (userName!=null)
			userName.setText(userInfo.userID);
		
		if (userLevel!=null)
		{
			int level = userInfo.userLevel;
			int exp = userInfo.userExp;
			
			// Points for the level grow as 50 times level to the power 1.5: level 4 gives
			// floor(4*50*2) = 400. At level 0 this is 0, and the float division below then yields
			// infinity or NaN instead of throwing.
			float pointUp=(float) Math.floor(level*50*Math.sqrt(level));
			
			// The int exp is divided by a float, so the fraction is kept: exp 100 at level 4 gives
			// 4 + 100/400 = 4.25, which Lib.Round adjusts before it becomes the rating.
			double per = Lib.Round (level+(exp/pointUp),1 , 2);
			userLevel.setRating((float)per);
		}
		
		if (userState!=null)
			userState.setText(userInfo.state);
		
		if (userStateImage!=null)
			userStateImage.setBackgroundColor(Color.TRANSPARENT);
		
		if (userTien!=null)
		{
			String strMoney = Lib.format(""+userInfo.userPoint,"#,###,###,###");
			userTien.setTextColor(Color.GREEN);
			userTien.setText(strMoney);
		}
		
		// The literal is compared first, so a null icon_name enters the block. The default avatar
		// name leaves the current image unchanged.
		if (!"non_avatar.png".equals(userInfo.icon_name))
		{
			String strPackage = mContext.getPackageName();
			// The ".png" suffix is stripped to get a drawable resource name; getIdentifier returns
			// 0 when no such drawable exists.
			String name = userInfo.icon_name.replace(".png", "");
			int id = res.getIdentifier(name, "drawable", strPackage);
			userImage.setImageResource(id);
			userImage.invalidate();
		}
	}
	
	/**
	 * Restores the colors, text sizes and transparent backgrounds that each SetUserInfo call
	 * starts from. It must not run after RemoveAll has nulled the fields.
	 */
	private void ResetStyle()
	{
		userName.setTextColor(Color.WHITE);
		userState.setTextColor(Color.YELLOW);
		userTien.setTextColor(Color.GREEN);
		
		userName.setTextSize(FONT_SIZE);
		userState.setTextSize(FONT_SIZE);
		userTien.setTextSize(FONT_SIZE);
		
		userName.setBackgroundColor(Color.TRANSPARENT);
		userLevel.setBackgroundColor(Color.TRANSPARENT);
		userState.setBackgroundColor(Color.TRANSPARENT);
		userTien.setBackgroundColor(Color.TRANSPARENT);
		userStateImage.setBackgroundColor(Color.TRANSPARENT);
	}
	
	
	
	/**
	 * userTimer is left as it is here, unlike in HideAll.
	 */
	public void ShowAll()
	{
		if (userImage!=null)
		    userImage.setVisibility(View.VISIBLE);
		
		if (userName!=null)
			userName.setVisibility(View.VISIBLE);
		
		if (userLevel!=null)
			userLevel.setVisibility(View.VISIBLE);
		
		if (userTien!=null)
			userTien.setVisibility(View.VISIBLE);
		
		if (userState!=null)
			userState.setVisibility(View.VISIBLE);
		
		if (userStateImage!=null)
			userStateImage.setVisibility(View.VISIBLE);
		
		if (userMoiChoi!=null)
			userMoiChoi.setVisibility(View.INVISIBLE);
	}
	
	public void HideAll()
	{
		if (userImage!=null)
		    userImage.setVisibility(View.INVISIBLE);
		
		if (userName!=null)
			userName.setVisibility(View.INVISIBLE);
		
		if (userLevel!=null)
			userLevel.setVisibility(View.INVISIBLE);
		
		if (userTien!=null)
			userTien.setVisibility(View.INVISIBLE);
		
		if (userState!=null)
			userState.setVisibility(View.INVISIBLE);
		
		if (userStateImage!=null)
			userStateImage.setVisibility(View.INVISIBLE);
		
		if (userMoiChoi!=null)
			userMoiChoi.setVisibility(View.VISIBLE);
		
		if (userTimer!=null)
			userTimer.setVisibility(View.INVISIBLE);
	}

	/**
	 * removeViewInLayout detaches each view without the layout request that removeView makes. Each
	 * field is then nulled, so a repeat call and the null-checked show and hide methods skip it.
	 */
	public void RemoveAll(AbsoluteLayout root)
	{
		if (userImage!=null)
		{
			root.removeViewInLayout(userImage);
			userImage = null;
		}
		
		if (userName!=null)
		{
			root.removeViewInLayout(userName);
			userName = null;
		}
		
		if (userLevel!=null)
		{
			root.removeViewInLayout(userLevel);
			userLevel = null;
		}
		
		if (userTien!=null)
		{
			root.removeViewInLayout(userTien);
			userTien = null;
		}
		
		if (userState!=null)
		{
			root.removeViewInLayout(userState);
			userState = null;
		}
		
		if (userStateImage!=null)
		{
			root.removeViewInLayout(userStateImage);
			userStateImage = null;
		}
		
		if (userTimer!=null)
		{
			root.removeViewInLayout(userTimer);
			userTimer = null;
		}
		
		if (userMoiChoi!=null)
		{
			root.removeViewInLayout(userMoiChoi);
			userMoiChoi = null;
		}
	}
}
