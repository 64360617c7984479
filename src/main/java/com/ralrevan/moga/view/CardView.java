/*
 * A holder, not a View, that wraps one ImageButton for a card or board piece together with its
 * drawable, absolute position and selection flag. Its methods create the button anew or on first
 * use, resolve a drawable by name through the activity's resources, and place the button with
 * AbsoluteLayout params. Listeners they attach report clicks back to Game4uActivity.SelectCard,
 * with the stored geometry and ii/jj or with val. CreateCard, CreateCardNoClick, UpdateCard and
 * SetBackGround do not add the button to a layout, so Attach is needed after them.
 */
package com.ralrevan.moga.view;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;

import com.ralrevan.moga.Game4uActivity;
import com.ralrevan.util.Lib;

public class CardView
{
	public ImageButton cardview;
	/**
	 * Card code, bai * 4 + loaibai; for example bai 5, loaibai 2 gives 22, which CreateCard's
	 * listener passes to SelectCard.
	 */
	public int val;
	public int bai; // ten bai
	public int loaibai; // loai bai
	// tieu, chu, co, ro
	public int xpos;
	public int ypos;
	/**
	 * Chooses the lift size: 5 pixels in CreateCard's click handler and 10 in UpdateCard,
	 * otherwise a third of the height.
	 */
	public boolean isPoker = false;
	/**
	 * Start at the activity's static card sizes and are overwritten by most of the methods below.
	 */
	int width=Game4uActivity.mWidthCard;
	int height=Game4uActivity.mHeightCard;
	/**
	 * 0 or 1, toggled by clicks and used as the multiplier of the lift offset.
	 */
	public int select = 0;
	public Animation animation = null;
	/**
	 * Passed unchanged to SelectCard by the position-based listeners.
	 */
	public int ii = 0;
	public int jj = 0;

	public void onClick(View v)
	{

	}

	public void StartAnimation()
	{
		if (animation != null && cardview != null)
		{
			// Repeat count 0 plays the animation once.
			animation.setRepeatCount(0);
			cardview.startAnimation(animation);
		}
	}

	public void Hide()
	{
		if (cardview != null)
		{
			cardview.setVisibility(View.INVISIBLE);
		}

	}

	public void Show()
	{
		if (cardview != null)
		{
			cardview.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The button is created and added to screen only on the first call; later calls ignore name,
	 * so the image stays, but it is always shown, moved and brought to front.
	 */
	public void Setlayout(final Game4uActivity context, AbsoluteLayout screen,
			AbsoluteLayout.LayoutParams layoutParams, String name)
	{
		if (cardview == null)
		{
			cardview = new ImageButton(context);	
			Resources res = context.getResources();
			String strPackName = context.getPackageName();
			int id = res.getIdentifier(name, "drawable", strPackName);
			cardview.setBackgroundResource(id);
			screen.addView(cardview);
		}
		cardview.setVisibility(View.VISIBLE);
		cardview.setLayoutParams(layoutParams);
		cardview.bringToFront();
	}
	
	/**
	 * Needs cardview to exist; the stored geometry is updated so later clicks reuse it.
	 */
	public void UpdatePosition(final Game4uActivity context, int x, int y,int width1,int height1)
	{
		xpos = x;
		ypos = y;
		width = width1;
		height = height1;
		AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
				width1, height1, x, y);
		cardview.setLayoutParams(layoutParams);
		cardview.setVisibility(View.VISIBLE);
		return;
	}

	public void UpdatePosition(final Game4uActivity context,
			AbsoluteLayout screen, int x, int y, int w, int h, String name)
	{
		if (cardview == null)
		{
			cardview = new ImageButton(context);
			cardview.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Only a change from 0 to 1 notifies the activity; both branches reapply the
					// stored geometry, so the click does not move the button.
					if (select == 0)
					{
						select = 1;
						AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
								width, height, xpos, ypos);
						context.SelectCard(xpos, ypos, width, height, ii, jj);
						cardview.setLayoutParams(layoutParams);
					}
					else
					{
						select = 0;
						AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
								width, height, xpos, ypos);
						cardview.setLayoutParams(layoutParams);
					}
				}
			});
			screen.addView(cardview);
		}
		// A blank name hides the button and leaves the stored geometry as it was.
		if (Lib.isBlank(name))
		{
			cardview.setVisibility(View.INVISIBLE);
		}
		else
		{
			xpos = x;
			ypos = y;
			width = w;
			height = h;

			Resources res = context.getResources();
			String strPackName = context.getPackageName();
			int id = res.getIdentifier(name, "drawable", strPackName);
			// This name gives a transparent background instead of a drawable.
			if (name.equals("default_noquanco"))
			{
				cardview.setBackgroundColor(Color.TRANSPARENT);
			}
			else
			{
				cardview.setBackgroundResource(id);
			}
			AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
					w, h, x, y);
			cardview.setLayoutParams(layoutParams);
			cardview.setVisibility(View.VISIBLE);
			cardview.bringToFront();
		}
	}

	/**
	 * Same as UpdatePosition except that every click reports to SelectCard and select is never
	 * toggled.
	 */
	public void UpdatePositionChess(final Game4uActivity context,
			AbsoluteLayout screen, int x, int y, int w, int h, String name)
	{
		if (cardview == null)
		{
			cardview = new ImageButton(context);
			cardview.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (context != null)
					{
						context.SelectCard(xpos, ypos, width, height, ii, jj);
					}

				}
			});
			screen.addView(cardview);
		}
		if (Lib.isBlank(name))
		{
			cardview.setVisibility(View.INVISIBLE);
		}
		else
		{
			xpos = x;
			ypos = y;
			width = w;
			height = h;

			Resources res = context.getResources();
			String strPackName = context.getPackageName();
			int id = res.getIdentifier(name, "drawable", strPackName);
			if (name.equals("default_noquanco"))
			{
				cardview.setBackgroundColor(Color.TRANSPARENT);
			}
			else
			{
				cardview.setBackgroundResource(id);
			}
			AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
					w, h, x, y);
			cardview.setLayoutParams(layoutParams);
			cardview.setVisibility(View.VISIBLE);
			cardview.bringToFront();
		}
	}

	
	/**
	 * Builds a new button with no listener. The placed size is scaled, e.g. 63 × 82 with scale 0.5
	 * gives 31 × 41 after truncation, but the stored width and height stay unscaled and xpos/ypos
	 * are not set.
	 */
	public void CreateCardNoClick(Game4uActivity context, int x, int y,
			int wc, int hc, int bai, int loaibai,float scale)
	{
		width = wc;
		height = hc;
		cardview = new ImageButton(context);
		this.bai = bai;
		this.loaibai = loaibai;
		val = bai * 4 + loaibai;
		Resources res = context.getResources();
		String strPackName = context.getPackageName();
		String tenbai = Lib.getNameResourceCard(bai, loaibai);
		int id = res.getIdentifier(tenbai, "drawable", strPackName);
		cardview.setBackgroundResource(id);
		AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
				(int)(width*scale), (int)(height*scale), x, y);
		cardview.setLayoutParams(layoutParams);
		cardview.setVisibility(View.VISIBLE);
	}

	
	/**
	 * Always builds a new button and clears select, so the card starts lowered.
	 */
	public void CreateCard(final Game4uActivity context, int x, int y, int wc,
			int hc, int bai, int loaibai)
	{
		select = 0;
		width = wc;
		height = hc;
		cardview = new ImageButton(context);
		Resources res = context.getResources();
		String strPackName = context.getPackageName();
		this.bai = bai;
		this.loaibai = loaibai;
		val = bai * 4 + loaibai;
		xpos = x;
		ypos = y;

		String tenbai = Lib.getNameResourceCard(bai, loaibai);
		int id = res.getIdentifier(tenbai, "drawable", strPackName);
		cardview.setBackgroundResource(id);
		AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
				width, height, x, y);
		cardview.setLayoutParams(layoutParams);
		cardview.setVisibility(View.VISIBLE);
		cardview.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Each click toggles select and reports val. A selected card is raised: 5
					// pixels for poker, otherwise select * height / 3, e.g. a height of 82 gives
					// ypos - 27.
					if (select == 0)
					{
						select = 1;						
					}
					else
					{
						select = 0;
					}
					if (context != null)
					{
						context.SelectCard(val);
					}
					AbsoluteLayout.LayoutParams layoutParams;
					if (isPoker)
					{
						layoutParams = new AbsoluteLayout.LayoutParams(
								width, height, xpos, ypos - select * 5);
						cardview.setLayoutParams(layoutParams);
					}
					else
					{
						layoutParams = new AbsoluteLayout.LayoutParams(
								width, height, xpos,
								ypos - select * height / 3);
					}
					
					cardview.setLayoutParams(layoutParams);
				}
			});
	}

	/**
	 * Reuses the button and keeps select, so a selected card stays raised: 10 pixels for poker,
	 * otherwise a third of the height.
	 */
	public void UpdateCard(Game4uActivity context, int x, int y, int wc,
			int hc, int bai, int loaibai)
	{
		width = wc;
		height = hc;
		if (cardview == null)
			cardview = new ImageButton(context);
		this.bai = bai;
		this.loaibai = loaibai;
		val = bai * 4 + loaibai;
		xpos = x;
		ypos = y;
		Resources res = context.getResources();
		String strPackName = context.getPackageName();
		String tenbai = Lib.getNameResourceCard(bai, loaibai);
		int id = res.getIdentifier(tenbai, "drawable", strPackName);
		cardview.setBackgroundResource(id);
		AbsoluteLayout.LayoutParams layoutParams;
		if (isPoker)
		{
			layoutParams = new AbsoluteLayout.LayoutParams(width, height, x, y
					- select * 10);
		}
		else
		{
			layoutParams = new AbsoluteLayout.LayoutParams(width, height, x, y
					- select * height / 3);
		}
		
		cardview.setLayoutParams(layoutParams);
	}

	/**
	 * Needed after the methods that do not add the button; the platform throws if the button
	 * already has a parent.
	 */
	public void Attach(AbsoluteLayout screen)
	{
		if (cardview != null && screen != null)
		{
			screen.addView(cardview);
		}
	}
	
	/**
	 * Always replaces cardview with a new hidden button, which needs Attach and Show to appear.
	 */
	public void SetBackGround(Game4uActivity context, String name)
	{
		Resources res = context.getResources();
		String strPackName = context.getPackageName();
		int id = res.getIdentifier(name, "drawable", strPackName);
		cardview = new ImageButton(context);
		cardview.setBackgroundResource(id);
		cardview.setVisibility(View.INVISIBLE);
	}
}
