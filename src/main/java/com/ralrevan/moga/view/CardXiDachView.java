/*
 * Shows one playing card as an ImageView placed in an AbsoluteLayout, picks its drawable from a
 * card number and suit, and draws outline marks over it. CreateCard sets the image, size, position
 * and the inset rectangle that onDraw needs; until it runs, onDraw draws only the image. Once
 * InitOnClick is called, a click puts a copy card on the table layout of the hosting
 * PlayXiDachGameActivity and, while the state is STATE_NORMAL, hands the stored user name to
 * OnLatBai. A rotation angle takes effect only if it is set before CreateCard.
 */
package com.ralrevan.moga.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.ralrevan.entity.Cards;
import com.ralrevan.moga.Game4uActivity;
import com.ralrevan.moga.xidach.PlayXiDachGameActivity;
import com.ralrevan.util.Lib;

public class CardXiDachView extends ImageView {
	static final public String TAG = "CardView";
	static final public int WIDTH_CARD = 63;
	static final public int HEIGHT_CARD = 82;
	
	// Các trạng thái cho lá bài
	static final public int STATE_NORMAL = 0;
	static final public int STATE_CLICKED = 1;
	static final public int STATE_NO_CLICKED = 2;
	
	// Loại lá bài
	static final public int TYPE_CARD_NORMAL = 1; 
	static final public int TYPE_CARD_PHOM = 2;
	static final public int TYPE_CARD_AN_BAI = 4; 
	
	protected Cards mCard; // Thông tin về số và chất của quân bài 
	protected Rect mRect = null; // các thông số nếu phải vẽ;
	protected int mBai = -1;
	protected int mLoaiBai = -1; 
	
	protected int mState;
	/**
	 * Bit set of the TYPE_CARD_* values; onDraw tests PHOM (2) and AN_BAI (4) separately, so 6
	 * draws both marks and 1 draws neither.
	 */
	protected int mTypeCards;
	/**
	 * Copy card put on the table layout by each click; the click removes the previous copy first,
	 * so one card has at most one copy in the layout.
	 */
	private CardXiDachView mAnimationCard = null;
	private float mRotateAngle = 0.0f;
	/**
	 * Outline color for the phom mark; onDraw copies it into mPaintPhom on every draw, so it
	 * replaces the blue set in the constructor.
	 */
	private int mColor = Color.argb(0xFF, 0x0, 0x0, 0xC8);
	
	protected String mPackageName;
	protected Resources mRes;
	
	protected int mWidthCard;
	protected int mHeightCard;
	/**
	 * Set by CreateCard from the given x and y; GetPosition hands out this same Point, so a
	 * caller's changes show up in GetX, GetY and toString.
	 */
	private Point mPostion = new Point();
	
	protected Paint mPaintAnBai = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected Paint mPaintPhom = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public CardXiDachView(Context context) {
		super(context);

		mPaintPhom.setAlpha(200);
		mPaintAnBai.setAlpha(200);
		mPaintPhom.setStyle(Paint.Style.STROKE);
		mPaintAnBai.setStyle(Paint.Style.STROKE);
		mPaintAnBai.setStrokeWidth(3.0f);
		mPaintPhom.setStrokeWidth(3.0f);
		mPaintAnBai.setColor(Color.GREEN);
		mPaintPhom.setColor(Color.BLUE);
		
		mState = STATE_NORMAL;
		mTypeCards = TYPE_CARD_NORMAL;

		mPackageName = context.getPackageName();
		mRes = context.getResources();

		mWidthCard = Game4uActivity.mWidthCard;
		mHeightCard = Game4uActivity.mHeightCard;
	}
	
	public int GetWidthCard(){
		return mWidthCard;
	}
	public int GetHeightCard(){
		return mHeightCard;
	}

	public void InitOnClick() {
		setOnClickListener(new OnCardClick());
	}
	public void InitOnClick(String name) {
		OnCardClick onclick = new OnCardClick();
		onclick.nameUser = name;
		setOnClickListener(onclick);
	}
	
	/**
	 * Stores STATE_NO_CLICKED for any argument; after this a click no longer calls OnLatBai, which
	 * runs only in STATE_NORMAL.
	 */
	public void SetState(int nState) {
		mState = STATE_NO_CLICKED;
	}

	public void SetCards(Cards card) {
		mCard = card;
	}

	public void SetTypeCard(int type) {
		mTypeCards = type;
	}

	public void SetColor(int clr) {
		mColor = clr; 
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(mRect != null){
			Rect rc = mRect;
			// nOffY is a third of the view height, so an 82-pixel-high view gets a 20-pixel line
			// from the rect's left edge at y = 2 + 27 = 29.
			if((mTypeCards & TYPE_CARD_AN_BAI)==TYPE_CARD_AN_BAI){
				int nOffY = getHeight()/3;
				int nOffX = 20;
				canvas.drawLine(rc.left, rc.top+nOffY, rc.left+nOffX, rc.top+nOffY, mPaintAnBai);
			}
			if((mTypeCards & TYPE_CARD_PHOM)==TYPE_CARD_PHOM) {
				Path path = new Path();
				path.moveTo(rc.left, rc.top);
				path.lineTo(rc.right, rc.top);
				path.lineTo(rc.right, rc.bottom);
				path.lineTo(rc.left, rc.bottom);
				path.lineTo(rc.left, rc.top);
				mPaintPhom.setColor(mColor);
				canvas.drawPath(path, mPaintPhom);
			}
		}
	}

	public String toString(){
		return "Bai: " + mBai + ", Loai:" + mLoaiBai + ", " + mPostion.toString();
	}
	
	public CardXiDachView CreateCard(int x, int y, int bai, int loaibai) {
		Resources res = getResources();
		mRect = null;
		this.mBai = bai;
		this.mLoaiBai = loaibai;
		mPostion.set(x, y);
		// Inset by two pixels on each side so the 3-pixel outline stays inside the view; a 63 by
		// 82 card gives (2,2) to (61,80).
		mRect = new Rect(2, 2, mWidthCard - 2, mHeightCard - 2);

		String cardImageId;
		// Numbers of 13 or more select the back image "baimatsau"; lower numbers ask Lib for the
		// face image name of that number and suit.
		if (bai >= 13)
			cardImageId = "baimatsau";
		else
			cardImageId = Lib.getNameResourceCard(bai, loaibai);
		int id = res.getIdentifier(cardImageId, "drawable", mPackageName);

		android.widget.AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(mWidthCard, mHeightCard, x, y);
		this.setLayoutParams(layoutParams);
		this.setVisibility(View.VISIBLE);
		this.setImageResource(id);

		// The rotated bitmap replaces the resource image; createBitmap reads a mWidthCard by
		// mHeightCard region of the decoded bitmap, so the decoded image must be at least that
		// large or the call throws.
		if (mRotateAngle != 0.0f) {
			Bitmap bmp = BitmapFactory.decodeResource(res, id);
			Matrix matrix = new Matrix();
			matrix.postRotate(mRotateAngle);
			Bitmap bmpRedraw = Bitmap.createBitmap(bmp, 0, 0, mWidthCard, mHeightCard, matrix, true);
			setImageBitmap(bmpRedraw);
		}
		
		return this;
	}
	
	/**
	 * Copies number, suit, rotation and position from another card and rebuilds this view the same
	 * way, returning false only for a null source; here the name always comes from
	 * Lib.getNameResourceCard, with no back-image case.
	 */
	public boolean CreateCard(CardXiDachView cardView) {
		if(cardView == null) return false;
		
		Resources res = getResources();
		mRect = null;
		this.mBai = cardView.mBai;
		this.mLoaiBai = cardView.mLoaiBai;
		this.mRotateAngle = cardView.mRotateAngle;
		mPostion.set( cardView.GetX(), cardView.GetY());
		mRect = new Rect(2, 2, mWidthCard - 2, mHeightCard - 2);

		String cardImageId = Lib.getNameResourceCard(mBai, mLoaiBai);
		
		int id = res.getIdentifier(cardImageId, "drawable", mPackageName);

		android.widget.AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(mWidthCard, mHeightCard, mPostion.x, mPostion.y);
		this.setLayoutParams(layoutParams);
		this.setVisibility(View.VISIBLE);
		this.setImageResource(id);
		if (mRotateAngle != 0.0f) {
			Bitmap bmp = BitmapFactory.decodeResource(res, id);
			Matrix matrix = new Matrix();
			matrix.postRotate(mRotateAngle);
			Bitmap bmpRedraw = Bitmap.createBitmap(bmp, 0, 0, mWidthCard, mHeightCard, matrix, true);
			setImageBitmap(bmpRedraw);
		}

		return true;
	}
	
	class OnCardClick implements OnClickListener {
		private String nameUser = "";
		@Override
		public void onClick(View v) {
			// The casts need the card to sit in an AbsoluteLayout, as CreateCard sets up, and to
			// belong to a PlayXiDachGameActivity; otherwise they throw ClassCastException.
			AbsoluteLayout.LayoutParams layout = (AbsoluteLayout.LayoutParams) v	.getLayoutParams();
			PlayXiDachGameActivity actPlayGame = (PlayXiDachGameActivity) v.getContext();

			boolean bAnimation = false;
			
			if(mAnimationCard != null){
				 actPlayGame.GetTableLayout().removeView(mAnimationCard);
			}
				
			mAnimationCard = new CardXiDachView(v.getContext());
			mAnimationCard.CreateCard((CardXiDachView)v);
			
			actPlayGame.GetTableLayout().addView(mAnimationCard);
			
			int xStart = layout.x;
			int yStart = layout.y;

			int xEnd = layout.x;
			int yEnd = layout.y;
		
			// Only STATE_NORMAL reacts, by asking the activity to turn the card over for nameUser,
			// which is empty unless InitOnClick got a name.
			switch (mState) {
			case STATE_NORMAL: // Latbai 
				actPlayGame.OnLatBai(nameUser);
				break;
			default:
				break;
			}

			int dx = xEnd - xStart;
			int dy = yEnd - yStart;
			v.setLayoutParams(layout);

			// bAnimation is false on this path, so the handler shows the clicked card, hides the
			// copy and returns here.
			if(!bAnimation){
				v.setVisibility(View.VISIBLE);
				mAnimationCard.setVisibility(View.INVISIBLE);
				return;
			}

			v.setVisibility(View.INVISIBLE);
			mAnimationCard.setVisibility(View.VISIBLE);
			
			Animation translateAnimation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, dx, // fromX
					TranslateAnimation.RELATIVE_TO_SELF, dy);
			
			mAnimationCard.startAnimation(translateAnimation);
			translateAnimation.setDuration(100);
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {
				boolean bEnd = true;
				public void onAnimationStart(Animation animation) {}
				public void onAnimationRepeat(Animation animation) {}
				public void onAnimationEnd(Animation animation) {
					  if(bEnd){
						  v.setVisibility(View.VISIBLE);
						  mAnimationCard.setVisibility(View.INVISIBLE);
						  bEnd = false; 
					  }
				}
			});
		}
	}
	
	public int GetBai() {
		return mBai;
	}
	public int GetLoaiBai() {
		return mLoaiBai;
	}
	public int GetX(){
		return mPostion.x;
	}
	public int GetY(){
		return mPostion.y;
	}
	public Point GetPosition(){
		return mPostion;
	}
	public void SetRotateAngle(float fAngle){
		mRotateAngle = fAngle;
	}
}
