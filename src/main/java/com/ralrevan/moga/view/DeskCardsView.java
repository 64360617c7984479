/*
 * Builds an ImageButton that shows the drawable for a card number and suit as its background, at
 * its natural size and placed at x, y through the left and top margins of RelativeLayout params.
 * The caller must add the button to a RelativeLayout itself.
 */
package com.ralrevan.moga.view;

import android.content.res.Resources;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.ralrevan.moga.Game4uActivity;
import com.ralrevan.util.Lib;

public class DeskCardsView {
	static final protected int WIDTH_CARD = 63;
	static final protected int HEIGHT_CARD = 82;

	public ImageButton CreateCard(Game4uActivity context, int x, int y, int bai, int loaibai) {
		ImageButton btn = new android.widget.ImageButton(context);
		Resources res = context.getResources();
		String strPackName = context.getPackageName();

		String tenbai = Lib.getNameResourceCard(bai, loaibai);
		int id = res.getIdentifier(tenbai, "drawable", strPackName);
		btn.setBackgroundResource(id);
		android.widget.RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(x, y, 0, 0);
	    btn.setLayoutParams(layoutParams);
	    
		return btn;
	}
	
}
