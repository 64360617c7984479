/*
 * Shows one board piece as an ImageButton placed at absolute coordinates on an AbsoluteLayout.
 * UpdatePositionChess creates the button on first use and adds it to the screen. Its click
 * listener reads xpos, ypos, width, height, ii and jj at click time and passes them to the
 * activity's SelectCard. SetBackGround instead builds a new hidden button that is not on any
 * screen, so Attach must follow it.
 */
package com.ralrevan.moga.cotuong;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;

import com.ralrevan.moga.Game4uActivity;
import com.ralrevan.util.Lib;

public class ChessPieceView
{
	public ImageButton cardview;
	public boolean isPoker=false;
	public int xpos;
	public int ypos;
	int width;
	int height;
	public int val;
	public int bai;
	public int loaibai;
	public int select;
	public Animation animation;
	public int ii=0;
	public int jj=0;
	public ChessPieceView()
	{
		select=0;
		animation=null;
		// These defaults reach SelectCard until UpdatePositionChess first sets a real size.
		width=63;
		height=82;
	}
	public void onClick(View v)
	{
		
	}
	
	public void StartAnimation()
	{
		if(animation != null && cardview != null)
		{
			// A repeat count of zero plays the animation once.
			animation.setRepeatCount(0);
			cardview.startAnimation(animation);
		}
	}

	public void Hide()
	{
		if(cardview!=null)
			cardview.setVisibility(View.INVISIBLE);
	}

	public void Show()
	{
		if(cardview!=null)
			cardview.setVisibility(View.VISIBLE);
	}

	/**
	 * A blank name only hides the button and keeps the old position. Otherwise the drawable is
	 * looked up by name, and getIdentifier gives 0 when no such drawable exists.
	 */
	public void UpdatePositionChess(final Game4uActivity context,AbsoluteLayout screen,int x,int y,int w,int h,String name)
	{
		Resources res;
		// The button is created and added only when cardview is null, so a button made by
		// SetBackGround is never added here.
		if(cardview==null)
		{
			//tạo mới nút
			cardview=new ImageButton(context);
			//đăng ký sự kiện
			cardview.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {
			    	if(context!=null)
						context.SelectCard(xpos,ypos,width, height,ii,jj);		
			    }
			});
			//thêm nút vào panel
			screen.addView(cardview);
		}
		if(Lib.isBlank(name)==true){
			cardview.setVisibility(View.INVISIBLE);
		}else{
			xpos=x;		ypos=y;
			width=w;		height=h;
			res = context.getResources();
			String strPackName=context.getPackageName();
			int id = res.getIdentifier(name, "drawable",strPackName);
			// This name is special-cased to a transparent background rather than a resource
			// lookup.
			if(name.equals("default_noquanco")){
				cardview.setBackgroundColor(Color.TRANSPARENT);
			}else
				cardview.setBackgroundResource(id);
			AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(w, h, x, y);
			cardview.setLayoutParams(param);	cardview.setVisibility(View.VISIBLE);cardview.bringToFront();
		}	
	}
	
	public void Attach(AbsoluteLayout screen)
	{
		if(cardview!=null && screen!=null)
			screen.addView(cardview);
	}
	public void SetBackGround(Game4uActivity context,String name)
	{
		Resources res = context.getResources();
		String strPackName=context.getPackageName();
		int id = res.getIdentifier(name, "drawable",strPackName);
		// This replaces any existing button without removing the old one from its layout.
		cardview=new ImageButton(context);
		cardview.setBackgroundResource(id);
		cardview.setVisibility(View.INVISIBLE);
	}
}
