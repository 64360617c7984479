/*
 * Shows one group of playing cards as a row of bitmaps, each shifted right by mOffX pixels from
 * the one before. Cards come either from an int array of card codes or from a Block of values and
 * suits, and the array wins when both are set. Callers set the cards, then call SetPostion to size
 * and place the view and CreateBlockBitmap to pick images from Game4uActivity's shared card
 * bitmaps, which onDraw paints.
 */
package com.ralrevan.moga.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.ralrevan.entity.Block;
import com.ralrevan.moga.Game4uActivity;

public class BlockCardView extends ImageView {
    public static final String TAG = "BlockCardView";
    private Bitmap mBlockBitmap[];
    /**
     * Card size and overlap start from Game4uActivity's values at construction.
     */
    private int mWidthCard, mHeightCard, mOffX;
    private int mBlock[] = null;
    private Block block=null; 
    private Point mPosition = new Point();
    protected Resources mRes;
    private String mPackageName;

    public BlockCardView(final Context context) {
        super(context);
        mPackageName = context.getPackageName();
        mRes = context.getResources();
        mWidthCard = Game4uActivity.mWidthCard;
        mHeightCard = Game4uActivity.mHeightCard;
        mOffX = Game4uActivity.offxCard;

    }

    public void SetBlock(int block[]) {
        // The array is cloned, so later changes by the caller do not reach this view.
        this.mBlock = (int[]) block.clone();

    }
    public void SetBlock(Block block) {
        this.block = block;
    }

    public void SetOffX(int offx){
    	mOffX=offx;
    }
    public void SetPostion(Point p) {
        SetPostion(p.x, p.y);
    }

    public void SetBlockScale(int scale) {
        // Each call shrinks the size again and affects only later SetPostion calls.
        mWidthCard = mWidthCard - scale;
        mHeightCard = mHeightCard - scale;
    }

    /**
     * The view is as wide as all cards side by side; for example, 3 cards of width 50 give 150.
     * With no cards set, the layout is left unchanged.
     */
    public void SetPostion(int x, int y) {
        if (mBlock != null && mBlock.length > 0) {
            mPosition.x = x;
            mPosition.y = y;
            int width = mWidthCard * mBlock.length;
            int height = mHeightCard;
            AbsoluteLayout.LayoutParams p =
                    new AbsoluteLayout.LayoutParams(width, height, x, y);
            setLayoutParams(p);
        }else
        if (block != null && block.n > 0) {
            mPosition.x = x;
            mPosition.y = y;
            int width = mWidthCard * block.n;
            int height = mHeightCard;
            AbsoluteLayout.LayoutParams p =
                    new AbsoluteLayout.LayoutParams(width, height, x, y);
            setLayoutParams(p);
        }
    }

    public boolean CreateBlockBitmap() {

        if (mBlock != null && mBlock.length > 0) {
            mBlockBitmap = new Bitmap[mBlock.length];
            int size = mBlock.length;
            for (int i = 0; i < size; i++) {
                int c = mBlock[i];
                int bai = c / 4;
                int loaibai = c % 4;
                if (c >= 0 && c < 52)
                    mBlockBitmap[i] = Game4uActivity.mBlockBitmapCard[c];
            }

        }else
        if (block != null && block.n > 0) {
            mBlockBitmap = new Bitmap[block.n];
            int size = block.n;
            for (int i = 0; i < size; i++) {
                int bai = block.arrVal[i];
                int loaibai =  block.arrType[i];
                 
                // card index = value * 4 + suit
                int c = bai * 4 + loaibai;
                // Value 3 with suit 2 gives code 14. Codes outside 0 to 51 leave a null slot,
                // which onDraw skips without advancing the offset.
                if (c >= 0 && c < 52)
                    mBlockBitmap[i] = Game4uActivity.mBlockBitmapCard[c];
            }

        }
     
        return false;
    }

    @Override
    protected void onDraw(final Canvas c) {
        super.onDraw(c);
        if (mBlockBitmap != null) {
            int offsetX0 = 0;
            int offsetY0 = 0;
            Bitmap bmp0;
            int scale = Game4uActivity.mSizeScale;
            for (Bitmap element : mBlockBitmap) {
                bmp0 = element;
                if (bmp0 != null) {
                    // Every draw makes a new copy of each bitmap, reduced by mSizeScale pixels in
                    // both dimensions.
                    bmp0 =
                            Bitmap.createScaledBitmap(bmp0, bmp0.getWidth()
                                    - scale, bmp0.getHeight() - scale, true);
                    c.drawBitmap(bmp0, offsetX0, offsetY0, null);
                    offsetX0 += mOffX;
                }
            }
        }
    }
}
