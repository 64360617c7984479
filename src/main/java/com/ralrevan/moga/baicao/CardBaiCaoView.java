/*
 * Shows one card as an ImageView placed with AbsoluteLayout parameters. The image is a drawable
 * named through Lib.getNameResourceCard, or a back image, and can be rotated. When InitOnClick has
 * been called, a click toggles the card between resting and raised by 25 pixels and tells the
 * PlayBaiCaoGameActivity to refresh its button. A raise is animated by a temporary copy of the
 * card added to the table layout. onDraw adds overlay marks chosen by bits of mTypeCards.
 */
package com.ralrevan.moga.baicao;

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
import com.ralrevan.util.Lib;

public class CardBaiCaoView extends ImageView {
	public static final String TAG = "CardView";
	/**
	 * The copy used for the raise animation; each click removes the previous copy from the table
	 * layout before adding a new one.
	 */
	private CardBaiCaoView mAnimationCard = null;
	protected Cards	mCard;

	private float mRotateAngle = 0;
	/**
	 * Applied to mPaintPhom on every draw, so it replaces the blue set in the constructor.
	 */
	private int mColor = Color.argb(255, 0, 0, 200);
	/**
	 * The outline area inset by 2 pixels; it stays null until CreateCard runs, and no overlay is
	 * drawn while it is null.
	 */
	protected Rect mRect = null;
	protected int mBai = -1;
	protected int mLoaiBai = -1;
	private Point mPostion = new Point();

	protected Paint mPaintAnBai = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected Paint mPaintPhom = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * The type values are tested as bits in onDraw. 4 draws the mark line and 2 draws the outline,
	 * so 6 draws both, and 1 draws neither.
	 */
	public static final int TYPE_CARD_NORMAL = 1;
	public static final int TYPE_CARD_AN_BAI = 4;
	public static final int TYPE_CARD_PHOM = 2;

	public static final int STATE_NORMAL = 0;
	public static final int STATE_CLICKED = 1;
	public static final int STATE_NO_CLICKED = 2;
	public static final int WIDTH_CARD = 63;
	public static final int HEIGHT_CARD = 82;

	protected int mState;

	protected String mPackageName;
	protected int mTypeCards;
	protected Resources mRes;
	protected int mWidthCard;
	protected int mHeightCard;

	public int GetWidthCard() {
		return mWidthCard;
	}

	public int GetHeightCard() {
		return mHeightCard;
	}

	/**
	 * The constructor installs no listener, so a card stays inert to clicks until this is called.
	 */
	public void InitOnClick() {
		this.setOnClickListener(new OnCardClick());
	}

	/**
	 * Sets the card's state; onClick has no case for STATE_NO_CLICKED, so a card in that state
	 * stops responding.
	 */
	public void SetState(int nState) {
		mState = nState;
	}

	/**
	 * The card must be set before any click, since onClick writes mCard.state.
	 */
	public void SetCards(Cards card) {
		mCard = card;
	}

	public void SetTypeCard(int type) {
		mTypeCards = type;
	}

	public void SetColor(int clr) {
		mColor = clr;
	}

	public void SetRotateAngle(float fAngle) {
		mRotateAngle = fAngle;
	}

	public int GetBai() {
		return mBai;
	}

	public int GetLoaiBai() {
		return mLoaiBai;
	}

	public int GetX() {
		return mPostion.x;
	}

	public int GetY() {
		return mPostion.y;
	}
	
	/**
	 * Returns the internal Point, so a caller changing it changes this card's stored position.
	 */
	public Point GetPosition(){
		return mPostion; 
	}

	public CardBaiCaoView(Context context) {
		super(context);

		mPaintPhom.setAlpha(200);
		mPaintAnBai.setAlpha(200);

		mPaintPhom.setStyle(Paint.Style.STROKE);
		mPaintAnBai.setStyle(Paint.Style.STROKE);
		mPaintAnBai.setStrokeWidth(3);
		mPaintPhom.setStrokeWidth(3);

		mPaintAnBai.setColor(Color.GREEN);
		mPaintPhom.setColor(Color.BLUE);

		mState = STATE_NORMAL;
		mTypeCards = TYPE_CARD_NORMAL;

		mPackageName = context.getPackageName();
		mRes = context.getResources();
		// Card size comes from static fields of Game4uActivity read at construction time, not from
		// WIDTH_CARD and HEIGHT_CARD.
		mWidthCard = Game4uActivity.mWidthCard;
		mHeightCard = Game4uActivity.mHeightCard;
	}

	class OnCardClick implements OnClickListener {
		public void onClick(View v) {
			// The view's layout params must be AbsoluteLayout.LayoutParams and its context a
			// PlayBaiCaoGameActivity, or the casts throw.
			AbsoluteLayout.LayoutParams layout = (AbsoluteLayout.LayoutParams) v.getLayoutParams();

			int xStart = 0, yStart = 0, xEnd = 0, yEnd = 0;

			PlayBaiCaoGameActivity actPlayGame = (PlayBaiCaoGameActivity) v.getContext();
			boolean flagToDown = false;

			if (mAnimationCard != null) {
				actPlayGame.GetTableLayout().removeView(mAnimationCard);
			}
			mAnimationCard = new CardBaiCaoView(v.getContext());
			// The copy is placed at the clicked card's stored creation position, which the
			// 25-pixel moves below do not update.
			mAnimationCard.CreateCard((CardBaiCaoView) v);
			actPlayGame.GetTableLayout().addView(mAnimationCard);
			xStart = layout.x;
			yStart = layout.y;
			xEnd = xStart;

			int dx, dy;

			// A clicked card drops back by adding 25 to y, and a resting card rises. For example,
			// y=300 becomes 275, giving dy=-25 and dx=0 for the animation.
			switch (mState) {
			case STATE_CLICKED:
				layout.y += 25;
				mState = STATE_NORMAL;
				mCard.state = STATE_NORMAL;
				actPlayGame.SetBtnCenterRight();
				flagToDown = false;
				break;

			case STATE_NORMAL:
				layout.y -= 25;
				mState = STATE_CLICKED;
				mCard.state = STATE_CLICKED;
				actPlayGame.SetBtnCenterRight();
				flagToDown = true;
				break;
			}

			yEnd = layout.y;

			dx = xEnd - xStart;
			dy = yEnd - yStart;

			v.setLayoutParams(layout);

			// Only a raise is animated; a drop shows the real card at once and hides the copy.
			if (!flagToDown) {
				v.setVisibility(View.VISIBLE);
				mAnimationCard.setVisibility(View.INVISIBLE);
				return;
			} else {
				v.setVisibility(View.INVISIBLE);
				mAnimationCard.setVisibility(View.VISIBLE);
			}

			// Slides the copy from 1 to dx pixels horizontally and from 1 to dy pixels vertically,
			// while the real card stays hidden at its new place.
			TranslateAnimation translateAnimation = new TranslateAnimation(1, dx, 1, dy);
			mAnimationCard.startAnimation(translateAnimation);
			translateAnimation.setDuration(100);
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {

				// Makes the swap back run only once for this animation.
				boolean bEnd = true;

				public void onAnimationStart(Animation animation) {

				}

				public void onAnimationRepeat(Animation animation) {

				}

				// The copy is hidden but stays in the table layout until the next click removes
				// it.
				public void onAnimationEnd(Animation animation) {
					if (bEnd) {
						v.setVisibility(View.VISIBLE);
						mAnimationCard.setVisibility(View.INVISIBLE);
						bEnd = false;
					}
				}
			});
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mRect != null) {
			Rect rc = mRect;

			int nOffY, nOffX, nX, nY;

			// Draws a 20-pixel line from the rectangle's left edge, one third of the way down the
			// view.
			if ((mTypeCards & TYPE_CARD_AN_BAI) == TYPE_CARD_AN_BAI) {
				nOffY = getHeight() / 3;
				nOffX = 20;
				nX = rc.left;
				nY = rc.top + nOffY;
				canvas.drawLine(nX, nY, nX + nOffX, nY, mPaintAnBai);
			}

			// Traces the inset rectangle's outline in mColor.
			if ((mTypeCards & TYPE_CARD_PHOM) == TYPE_CARD_PHOM) {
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

	public String toString() {
		String strRes = "";
		strRes = "Bai: " + mBai + ", Loai:" + mLoaiBai + ", " + mPostion.toString();

		return strRes;
	}

	/**
	 * Values of bai from 13 upward show the back image, "baimatsau". A non-zero angle replaces the
	 * image with a rotated bitmap. The decoded bitmap must be at least mWidthCard by mHeightCard,
	 * or Bitmap.createBitmap throws.
	 */
	public CardBaiCaoView CreateCard(int x, int y, int bai, int loaibai) {
		Resources res = getResources();
		mRect = null;
		mBai = bai;
		mLoaiBai = loaibai;
		mPostion.set(x, y);
		mRect = new Rect(2, 2, mWidthCard - 2, mHeightCard - 2);
		String cardImageId;
		if (bai >= 13) {
			cardImageId = "baimatsau";
		} else {
			cardImageId = Lib.getNameResourceCard(bai, loaibai);
		}
		int id = res.getIdentifier(cardImageId, "drawable", mPackageName);

		AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(mWidthCard, mHeightCard, x, y);
		CardBaiCaoView.this.setLayoutParams(layoutParams);
		CardBaiCaoView.this.setVisibility(View.VISIBLE);

		CardBaiCaoView.this.setImageResource(id);
		if (mRotateAngle != 0) {
			Bitmap bmp = BitmapFactory.decodeResource(res, id);
			Matrix matrix = new Matrix();
			matrix.postRotate(mRotateAngle);
			Bitmap bmpRedraw = Bitmap.createBitmap(bmp, 0, 0, mWidthCard, mHeightCard, matrix, true);
			this.setImageBitmap(bmpRedraw);
		}
		return CardBaiCaoView.this;
	}

	/**
	 * Copies value, suit, angle and stored position from another card and returns true. A null
	 * argument returns false and leaves this view unchanged. Unlike the other overload, it always
	 * names the image through Lib.getNameResourceCard.
	 */
	public boolean CreateCard(CardBaiCaoView cardView) {
		boolean bRes = false;

		if (cardView != null) {
			Resources res = getResources();
			mRect = null;
			mBai = cardView.mBai;
			mLoaiBai = cardView.mLoaiBai;
			mRotateAngle = cardView.mRotateAngle;
			mPostion.set(cardView.GetX(), cardView.GetY());

			mRect = new Rect(2, 2, mWidthCard - 2, mHeightCard - 2);
			String cardImageId = Lib.getNameResourceCard(mBai, mLoaiBai);
			int id = res.getIdentifier(cardImageId, "drawable", mPackageName);

			AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(mWidthCard, mHeightCard,
					mPostion.x, mPostion.y);
			CardBaiCaoView.this.setLayoutParams(layoutParams);
			CardBaiCaoView.this.setVisibility(View.VISIBLE);

			CardBaiCaoView.this.setImageResource(id);
			if (mRotateAngle != 0) {
				Bitmap bmp = BitmapFactory.decodeResource(res, id);
				Matrix matrix = new Matrix();
				matrix.postRotate(mRotateAngle);
				Bitmap bmpRedraw = Bitmap.createBitmap(bmp, 0, 0, mWidthCard, mHeightCard, matrix, true);
				CardBaiCaoView.this.setImageBitmap(bmpRedraw);
			}
			bRes = true;
		}

		return bRes;
	}
}
