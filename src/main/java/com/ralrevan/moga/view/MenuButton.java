/*
 * Wraps one menu entry inflated from a layout resource: a RelativeLayout holding an image and a
 * text label, placed in an AbsoluteLayout. initButton must run first. Every other method checks
 * for null views and does nothing before it, so the order of calls decides what takes effect.
 */
package com.ralrevan.moga.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrevan.moga.R;

public class MenuButton 
{
	AbsoluteLayout.LayoutParams layoutParams = null;
	public RelativeLayout layout = null;
	public String cmdText = "";
	public ImageView imgButton = null;
	public TextView textView = null;
	
	public MenuButton(){
		
	}
	/**
	 * Inflates only once. The parameter named layout is the parent, and the inflated view is added
	 * to it with its image hidden at start.
	 */
	public void initButton(LayoutInflater li, AbsoluteLayout layout) 
	{
		if (this.layout == null)
		{
			this.layout = (RelativeLayout) li.inflate(R.layout.button_menu, null);
			if ((this.layout) != null) 
			{
				layout.addView(this.layout);
				this.imgButton = (ImageView) this.layout.findViewById(R.id.imgView);
				this.textView = (TextView) this.layout.findViewById(R.id.txtName);
				this.showButton(View.GONE);
			}
		}
	}
	public void show(int typeShow)
	{
		if (this.layout != null) this.layout.setVisibility(typeShow);
	}
	public void showButton(int typeShow)
	{
		if (this.imgButton != null) this.imgButton.setVisibility(typeShow);
	}
	public void showText(int typeShow)
	{
		if (this.textView != null) this.textView.setVisibility(typeShow);
	}	
	public void setBackgroundColorText(int color)
	{
		if (this.textView != null) this.textView.setBackgroundColor(color);				
	}
	public void setBackgroundResourceText(int resid)
	{
		if (this.textView != null) this.textView.setBackgroundResource(resid);				
	}
	/**
	 * cmdText is updated only when the text view exists.
	 */
	public void setText(String cmdText)
	{
		if (this.textView != null){
			this.cmdText = cmdText;
			this.textView.setText(cmdText);
		}		
	}
	/**
	 * Reuses one params object, resetting it to wrap content at x, y. Params set before initButton
	 * are not applied until this is called again.
	 */
	public void setPosition(int x, int y) 
	{
		if (this.layoutParams == null) 
			this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y);
		else 
		{
			this.layoutParams.width = AbsoluteLayout.LayoutParams.WRAP_CONTENT;
			this.layoutParams.height = AbsoluteLayout.LayoutParams.WRAP_CONTENT;
			this.layoutParams.x = x;
			this.layoutParams.y = y;
		}
		if (this.layout != null) this.layout.setLayoutParams(layoutParams);
	}
	public void setOnClickListener(View.OnClickListener listener) 
	{
		if (this.layout != null)
		{
			this.layout.setClickable(true);
			this.layout.setOnClickListener(listener);
		}
	}
		
}
