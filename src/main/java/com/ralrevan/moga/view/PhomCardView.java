package com.ralrevan.moga.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.ralrevan.entity.Cards;
import com.ralrevan.moga.Game4uActivity;
import com.ralrevan.moga.phom.PlayPhomGameActivity;
import com.ralrevan.util.Lib;

/*
 * Class ve Card cho Game Phom.
 * */
public class PhomCardView extends ImageView {
	// TAG
	public static final String TAG = "PhomCardView";	
	// Trang thai cua cac quan bai.
	public static final int TYPE_CARD_NORMAL = 0;
	public static final int TYPE_CARD_PHOM = 1;
	public static final int TYPE_CARD_AN_BAI = 2;
	
	public static final int STATE_NORMAL = 0;
	public static final int STATE_CLICKED = 1;
	public static final int STATE_NO_CLICKED = 2;
	// Kich thuoc cua Card mac dinh.
	public static final int WIDTH_CARD = 63,HEIGHT_CARD = 82;
	// Cac bien Global ve Resources.	
	protected Resources mRes;
	// Cac bien Global ve Package.
	protected String mPackageName;	
	// Cac bien ve trang thai Cards
	protected Cards mCard;
	protected int mState;
	protected int mTypeCards;
	// Cac thong so ve Card
	protected int mHeightCard, mWidthCard; 	
	// Cac thong so ve Paint
	protected Paint mPaintAnBai = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected Paint mPaintPhom = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected Rect mRect = null;
	
	/*
	 * Khoi tao Main.
	 * */
	public PhomCardView (Context context) { 
		super(context);
		// Paint Draw Card.
		this.mPaintPhom.setAlpha(200);
		this.mPaintAnBai.setAlpha(200);
		this.mPaintPhom.setStyle(Paint.Style.STROKE);
		this.mPaintAnBai.setStyle(Paint.Style.STROKE);
		this.mPaintAnBai.setStrokeWidth(3f);
		this.mPaintPhom.setStrokeWidth(3f);
		this.mPaintAnBai.setColor(Color.GREEN);
		this.mPaintPhom.setColor(Color.BLUE);
		// SetState cua Cards
		this.mState = STATE_NORMAL;
		this.mTypeCards = TYPE_CARD_NORMAL;
		// Init Package name.		
		this.mPackageName = context.getPackageName();
		// Init mRes Resources
		this.mRes = context.getResources();

		this.mWidthCard = Game4uActivity.mWidthCard;
		this.mHeightCard = Game4uActivity.mHeightCard;
		}
	/*
	 * Return WIDTH and HEIGHT
	 * */
	
	public int GetWidthCard(){
		return this.mWidthCard;
	}
	public int GetHeightCard(){
		return this.mHeightCard;
	}
	
	/*
	 * InitOnClick for Ockick
	 * */
	public void InitOnClick(){
		this.setOnClickListener(new OnCardClick());
	}
	/*
	 * Sets the state of the card to the given value.
	 * */
	public void SetState(int nState){
		// Stores the given state; the OnCardClick listener ignores STATE_NO_CLICKED, so such a
		// card does not toggle.
		this.mState = nState;
	}
	
public void SetCards(Cards card){
	this.mCard=card;
}

public void SetTypeCard(int type){
	this.mTypeCards = type;
}
	/*
	 * OnDraw for Card.
	 * */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The outline appears only after CreateCard() sets mRect, inset 2 pixels on each side of
		// the card.
		if(mRect!=null) {
	     	   Rect rc=mRect; 
	       	   Path path=new Path();
	       	   path.moveTo(rc.left, rc.top);
	       	   path.lineTo(rc.right, rc.top);
	       	   path.lineTo(rc.right, rc.bottom);
	       	   path.lineTo(rc.left, rc.bottom);
	       	   path.lineTo(rc.left, rc.top);
	     		switch(this.mTypeCards) {
	      		case TYPE_CARD_PHOM: 
	      			canvas.drawPath(path, mPaintPhom);
	      			break;
	      		case TYPE_CARD_AN_BAI:
	      			canvas.drawPath(path, mPaintAnBai);
	      			break;
	      		case TYPE_CARD_NORMAL:
	      			break;
	      		default: 
	      			break;
	      		}
	    }
	}
	
	/*
	 * Draw Cards into Layout Absolute
	 * */

	public PhomCardView CreateCard(int x,int y,int bai,int loaibai){ 
			
			Resources res = this.getResources();
		    mRect=null;
		    mRect=new Rect(2,2,mWidthCard-2,mHeightCard-2);
			
			String carddrawable=Lib.getNameResourceCard(bai,loaibai);	
			int id=res.getIdentifier(carddrawable, "drawable", mPackageName);
		    this.setBackgroundResource(id);
		    AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(mWidthCard, mHeightCard, x, y);
		    this.setLayoutParams(layoutParams);
		    this.setVisibility(View.VISIBLE);			 
			return this; 
	}	
	

	/*
	 * OnClickListener Class
	 * */
	class OnCardClick implements OnClickListener{
		@Override 
		public void onClick(View v) { 
			// The cast assumes AbsoluteLayout params set by CreateCard(), and the context cast
			// assumes the card sits in a PlayPhomGameActivity.
			AbsoluteLayout.LayoutParams layout = (AbsoluteLayout.LayoutParams)v.getLayoutParams();
			PlayPhomGameActivity actPhomPlayGame = (PlayPhomGameActivity)v.getContext();
			switch (mState) {
				case STATE_NORMAL:
					// Raises a selected card by 20 pixels and lowers it back on the next click.
					// The view state and mCard.state change together; mCard must be set through
					// SetCards() first.
					layout.y -=20;
					mState = STATE_CLICKED;
					mCard.state = STATE_CLICKED;
					// Set Btn Center
					actPhomPlayGame.SetBtnCenterRight();
					break;
				case STATE_CLICKED:
					layout.y +=20;
					mState = STATE_NORMAL;
					mCard.state = STATE_NORMAL;
					// Set Btn Center
					actPhomPlayGame.SetBtnCenterRight();
					break;
				default: 
					break;			
				}
				v.setLayoutParams(layout);								
		}
	}	
}
