/*
 * An ImageView that shows one playing card at absolute coordinates inside an AbsoluteLayout and
 * marks it as part of a phom or as a taken card. CreateCard resolves the card's drawable by name,
 * sizes the view to the card size copied from Game4uActivity at construction, and can rotate the
 * bitmap. onDraw reads the bit flags set by SetTypeCard and draws the matching marks. Once
 * InitOnClick is called, each click lifts or lowers the card by 25 pixels and writes the new state
 * into mCard. A lift is animated with a temporary copy added to the table layout of the
 * PlayPhomGameActivity that the click handler casts the context to.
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
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.ralrevan.entity.Cards;
import com.ralrevan.moga.Game4uActivity;
import com.ralrevan.moga.phom.PlayPhomGameActivity;
import com.ralrevan.util.Lib;

public class CardPhomView extends ImageView
{
	public static final String TAG = "CardView";
	// state card
	public final static int STATE_NORMAL = 0x00;
	public final static int STATE_CLICKED = 0x01;
	public final static int STATE_NO_CLICKED = 0x02;

	// type card
	public final static int TYPE_CARD_NORMAL = 0x01;
	public final static int TYPE_CARD_PHOM = 0x02;
	public final static int TYPE_CARD_AN_BAI = 0x04;

	public final static int WIDTH_CARD = 63;
	public final static int HEIGHT_CARD = 82;

	protected String mPackageName;
	protected Resources mRes;
	protected Cards mCard;
	/**
	 * Copy used for the lift animation; each click replaces it and first removes the old copy from
	 * the table layout.
	 */
	private CardPhomView mAnimationCard = null;
	/**
	 * Inset in pixels of mRect from every edge; for a card 63 wide the rect spans x from 2 to 61.
	 */
	int off = 2;

	/**
	 * Copied once from Game4uActivity's static sizes in the constructor; setSize shrinks them, and
	 * CreateCard uses them for the layout size and mRect.
	 */
	protected int mWidthCard;
	protected int mHeightCard;
	protected int mState;
	protected int mTypeCards;

	private float mRotateAngle = 0;
	/**
	 * Fill colour of the phom overlay; every click sets it to red.
	 */
	private int mColor = Color.argb(255, 0, 0, 200);
	/**
	 * Stays null until CreateCard, so onDraw draws no marks before then.
	 */
	protected Rect mRect = null;
	protected int mBai = -1;
	protected int mLoaiBai = -1;

	/**
	 * Position set by CreateCard; a click changes only the layout params, so lifting does not
	 * update this point.
	 */
	private Point mPostion;

	// danh dau quan bai an hoac la phom
	protected Paint mPaintAnBai;
	protected Paint mPaintPhom;

	public CardPhomView(Context context)
	{
		super(context);

		mPostion = new Point();
		mPaintPhom = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintAnBai = new Paint(Paint.ANTI_ALIAS_FLAG);

		// Both paints start as 3-pixel strokes; onDraw later switches mPaintPhom to a fill.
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

	public int GetWidthCard()
	{
		return mWidthCard;
	}

	public int GetHeightCard()
	{
		return mHeightCard;
	}

	/**
	 * CreateCard attaches no listener, so a card only responds to clicks after this is called;
	 * SetCards must also have been called, because the handler writes mCard.state.
	 */
	public void InitOnClick()
	{
		setOnClickListener(new OnCardClick());
	}

	public void SetState(int nState)
	{
		// In STATE_NO_CLICKED the click handler neither lifts nor lowers the card.
		mState = nState;
	}

	public void SetCards(Cards card)
	{
		mCard = card;
	}

	/**
	 * kieu quan bai: TYPE_CARD_NORMAL, TYPE_CARD_PHOM, TYPE_CARD_AN_BAI
	 * (co the ket hop cac bit)
	 */
	public void SetTypeCard(int type)
	{
		mTypeCards = type;
	}

	public void SetColor(int clr)
	{
		mColor = clr;
	}

	public void SetColor(int alpha, int r, int g, int b)
	{
		mColor = Color.argb(alpha, r, g, b);
	}

	/**
	 * Takes effect only if set before CreateCard, which is where the bitmap is rotated.
	 */
	public void SetRotateAngle(float fAngle)
	{
		mRotateAngle = fAngle;
	}

	public int GetBai()
	{
		return mBai;
	}

	public int GetLoaiBai()
	{
		return mLoaiBai;
	}

	public int GetX()
	{
		return mPostion.x;
	}

	public int GetY()
	{
		return mPostion.y;
	}

	/**
	 * Returns the field itself, so a caller changing the point changes this card's stored
	 * position.
	 */
	public Point GetPosition()
	{
		return mPostion;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (mRect != null)
		{
			Rect rc = mRect;
			if ((mTypeCards & TYPE_CARD_AN_BAI) == TYPE_CARD_AN_BAI)
			{
				// vẽ màu xanh ở giữa
				int nOffY = this.getHeight()/3;
				int nOffX = 20;
				
				canvas.drawLine(rc.left, rc.top + nOffY, rc.left + nOffX, rc.top + nOffY, mPaintAnBai);
			}

			if ((mTypeCards & TYPE_CARD_PHOM) == TYPE_CARD_PHOM)
			{
				mPaintPhom.setColor(mColor);
				// setAlpha after setColor overrides the colour's own alpha, so the phom fill is
				// always translucent whatever mColor is.
				mPaintPhom.setAlpha(60);
				mPaintPhom.setStyle(Paint.Style.FILL);
				canvas.drawRect(rc, mPaintPhom); // tô màu lên quân bài
			}
		}

	}

	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("Bai: ").append(mBai);
		sb.append(", Loai:").append(mLoaiBai);
		sb.append(", ").append(mPostion.toString());
		return sb.toString();
	}

	/**
	 * Returns this for chaining. A bai below 13 shows its face drawable from Lib; 13 or more shows
	 * the "baimatsau" image instead.
	 */
	public CardPhomView CreateCard(int x, int y, int bai, int loaibai)
	{
		Resources res = getResources();
		mRect = null;

		mBai = bai;
		mLoaiBai = loaibai;
		mPostion.set(x, y);
		mRect = new Rect(off, off, mWidthCard - off, mHeightCard - off);
		String cardImageId = "baimatsau";
		if (bai < 13)
			cardImageId = Lib.getNameResourceCard(bai, loaibai);
		int id = res.getIdentifier(cardImageId, "drawable", mPackageName);

		// The view's parent must be an AbsoluteLayout; these params place its top-left corner at
		// (x, y).
		AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(mWidthCard, mHeightCard, x, y);
		setLayoutParams(layoutParams);
		setVisibility(VISIBLE);
		setImageResource(id);
		// xoay ảnh
		if (mRotateAngle != 0)
		{
			// createBitmap crops a mWidthCard × mHeightCard region from the decoded image's origin
			// before rotating, so it throws if the decoded bitmap is smaller than that.
			Bitmap bmp = BitmapFactory.decodeResource(res, id);
			Matrix matrix = new Matrix();
			matrix.postRotate(mRotateAngle);
			Bitmap bmpRedraw = Bitmap.createBitmap(bmp, 0, 0, mWidthCard, mHeightCard, matrix, true);
			setImageBitmap(bmpRedraw);
		}
		return this;
	}

	/**
	 * Tao quan bai dua tren quan khac
	 */
	public boolean CreateCard(CardPhomView cardView)
	{
		if (cardView == null)
			return false;
		mRect = null;
		Resources res = getResources();
		int bai = cardView.mBai;
		int loaibai = cardView.mLoaiBai;
		mBai = bai;
		mLoaiBai = loaibai;
		mRotateAngle = cardView.mRotateAngle;
		mPostion.set(cardView.GetX(), cardView.GetY());
		mRect = new Rect(off, off, mWidthCard - off, mHeightCard - off);
		String cardImageId = Lib.getNameResourceCard(bai, loaibai);

		int id = res.getIdentifier(cardImageId, "drawable", mPackageName);

		AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(mWidthCard, mHeightCard, mPostion.x, mPostion.y);
		setLayoutParams(layoutParams);
		setVisibility(VISIBLE);
		setImageResource(id);
		// xoay ảnh
		if (mRotateAngle != 0)
		{
			Bitmap bmp = BitmapFactory.decodeResource(res, id);
			Matrix matrix = new Matrix();
			matrix.postRotate(mRotateAngle);
			Bitmap bmpRedraw = Bitmap.createBitmap(bmp, 0, 0, mWidthCard, mHeightCard, matrix, true);
			setImageBitmap(bmpRedraw);
		}
		return true;
	}

	/**
	 * nhac quan bai len
	 */
	public void setSelect()
	{
		// The cast needs AbsoluteLayout params; since the state is reset on each call, two calls
		// lift the card twice, 50 pixels in all.
		AbsoluteLayout.LayoutParams layout = (AbsoluteLayout.LayoutParams) this.getLayoutParams();
		// The state is forced to STATE_NORMAL before the switch, so this always takes the lift
		// branch. The card moves up 25 pixels and mCard.state becomes STATE_CLICKED.
		mState = STATE_NORMAL;
		switch (mState)
		{
		case STATE_CLICKED:
			layout.y += 25;
			mState = STATE_NORMAL;
			mCard.state = STATE_NORMAL;
			break;
		case STATE_NORMAL:
			layout.y -= 25;
			mState = STATE_CLICKED;
			mCard.state = STATE_CLICKED;
			break;
		case STATE_NO_CLICKED:
			break;
		default:
			break;
		}

		this.setLayoutParams(layout);
	}

	/**
	 * Inner class, so it reads and changes the outer card's state, colour and animation copy.
	 */
	class OnCardClick implements OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			AbsoluteLayout.LayoutParams layout = (AbsoluteLayout.LayoutParams) v.getLayoutParams();
			PlayPhomGameActivity actPhomPlayGame = ((PlayPhomGameActivity) v.getContext());
			boolean bAnimation = false;
			if (mAnimationCard != null)
			{
				actPhomPlayGame.GetTableLayout().removeView(mAnimationCard);
			}

			mColor = Color.RED;
			mAnimationCard = new CardPhomView(v.getContext());
			// The copy is placed at the clicked card's stored mPostion, not at its current layout
			// position.
			mAnimationCard.CreateCard((CardPhomView) v);
			actPhomPlayGame.GetTableLayout().addView(mAnimationCard);
			int xStart = layout.x;
			int yStart = layout.y;
			int xEnd = xStart;
			// Example: a normal card at layout y 300 moves to 275, so dy = -25 and the lift is
			// animated; a second click returns it to 300 without animation. In STATE_NO_CLICKED
			// nothing moves, dy is 0 and only the real card stays visible.
			switch (mState)
			{
			case STATE_CLICKED:
				layout.y += 25;
				mState = STATE_NORMAL;
				mCard.state = STATE_NORMAL;
				actPhomPlayGame.SetBtnCenterRight();
				bAnimation = false;
				break;
			case STATE_NORMAL:
				layout.y -= 25;
				mState = STATE_CLICKED;
				mCard.state = STATE_CLICKED;

				actPhomPlayGame.SetBtnCenterRight();
				bAnimation = true;
				break;
			case STATE_NO_CLICKED:
				break;
			default:
				break;
			}
			int yEnd = layout.y;
			int dx = xEnd - xStart;
			int dy = yEnd - yStart;
			v.setLayoutParams(layout);
			if (!bAnimation)
			{
				v.setVisibility(VISIBLE);
				mAnimationCard.setVisibility(View.INVISIBLE);
			}
			else
			{
				// The real card is hidden while the copy slides by dx, dy pixels over 100 ms.
				v.setVisibility(View.INVISIBLE);
				mAnimationCard.setVisibility(View.VISIBLE);
				TranslateAnimation translateAnimation = new TranslateAnimation(1.0f, dx, 1.0f, dy);
				mAnimationCard.startAnimation(translateAnimation);
				translateAnimation.setDuration(100);
				translateAnimation.setAnimationListener(new Animation.AnimationListener()
				{
					// Makes the swap back to the real card run only once for this listener.
					boolean bEnd = true;

					@Override
					public void onAnimationStart(Animation animation)
					{
					}

					@Override
					public void onAnimationRepeat(Animation animation)
					{
					}

					@Override
					public void onAnimationEnd(Animation animation)
					{
						if (bEnd)
						{
							v.setVisibility(VISIBLE);
							mAnimationCard.setVisibility(View.INVISIBLE);
							bEnd = false;
						}
					}
				});
			}
		}
	}
	
	/**
	 * Subtracts the same amount from both sizes, e.g. 3 turns 63 × 82 into 60 × 79; it must come
	 * before CreateCard, and repeated calls keep shrinking the card.
	 */
	public void setSize(int scale){
		mWidthCard -= scale;
		mHeightCard -=scale;
	}
}
