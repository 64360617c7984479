/*
 * Shows an image in a View, first as a still Bitmap and then, once playback starts, as frames
 * decoded by GifDecoder on a background thread. SetGif stores the source (a file path or a
 * resource id) and a first Bitmap, and sizes the layout. Play sets a flag, and the next onDraw
 * calls Decode, which starts the worker. The worker and the UI thread share mGifDecoder,
 * mImageType, mDecodeStatus and mTime. onDraw keeps calling invalidate to poll until the status
 * becomes decoded, then moves through the frames by their delays.
 */
package com.ralrevan.moga.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ralrevan.util.GifDecoder;

import java.io.FileInputStream;
import java.io.InputStream;

public class GifView extends View {
	public static final String TAG = "GifView";
	public static final int IMAGE_TYPE_UNKNOWN = 0;
	public static final int IMAGE_TYPE_STATIC = 1;
	public static final int IMAGE_TYPE_DYNAMIC = 2;
	public static final int DECODE_STATUS_UNDECODE = 0;
	public static final int DECODE_STATUS_DECODING = 1;
	public static final int DECODE_STATUS_DECODED = 2;

	/**
	 * Public, and written by the decode thread as well as the UI thread.
	 */
	public int mImageType = IMAGE_TYPE_UNKNOWN;
	public int mDecodeStatus = DECODE_STATUS_UNDECODE;

	private String mFilePath;
	private int mResId;
	private Bitmap mBitmap;
	private int mWidth;
	private int mWidthResize=0, mHeightResize=0;

	// Image
	private volatile GifDecoder mGifDecoder;
	/**
	 * mIndex is the frame shown; the increment and decrement helpers keep it within 0 to frame
	 * count minus one.
	 */
	private int mIndex, mHeight;
	/**
	 * Time in milliseconds at which the current frame became due; playback moves it forward by
	 * frame delays instead of resetting it to now.
	 */
	private long mTime;

	// Player
	private boolean mPlayFlag = false;

	public GifView(Context context) {
		super(context);
	}
	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public GifView(Context context, AttributeSet attrs, int layoutId) {
		super(context, attrs, layoutId);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
    /**
     * Only stores the target size. CallScale uses it on each draw, but the layout params use it
     * only on the next SetGif call, so call this before SetGif to size the view.
     */
    public void ReSize(int width, int heigth){
    	mWidthResize=width;mHeightResize=heigth;
    }
    /**
     * Scales the canvas so the bitmap fills the resize box; for example, a 50x40 bitmap with a
     * 100x80 target gives sx=2 and sy=2. Nothing is scaled while either target side or either
     * bitmap side is zero.
     */
    void CallScale(Canvas canvas, Bitmap bm) {
    	if ( bm==null|| mWidthResize==0 || mHeightResize==0) return;
		int widthbm= bm.getWidth(), heightbm= bm.getHeight();
		if ( widthbm==0|| heightbm==0) return;
    	float sx= (float) mWidthResize/widthbm, sy= (float) mHeightResize/heightbm;
    	canvas.scale(sx, sy);
    }
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		try {
			switch(mDecodeStatus) {
			case DECODE_STATUS_UNDECODE:
				CallScale(canvas, mBitmap);
				canvas.drawBitmap(mBitmap, 0, 0, null);
				// Decoding starts lazily here rather than in Play, so it begins only once the view
				// is drawn with playback on.
				if(mPlayFlag) {
					Decode();
					invalidate();
					}
				break;
			case DECODE_STATUS_DECODING:
				CallScale(canvas, mBitmap);
				canvas.drawBitmap(mBitmap, 0, 0, null);
				// Keeps redrawing the still image to poll until the worker sets the decoded
				// status.
				invalidate();
				break;
			case DECODE_STATUS_DECODED:
				if(mImageType == IMAGE_TYPE_STATIC) {
					canvas.drawBitmap(mBitmap, 0, 0, null);
				} else if(mImageType == IMAGE_TYPE_DYNAMIC) {
					if(mPlayFlag) {
						long time = System.currentTimeMillis();
						// Moves on at most one frame per draw. With a 100 ms delay, mTime 1000 and
						// now 1250, mTime becomes 1100 and the index moves on; the next draw sees
						// 1200 < 1250 and moves again, catching up one frame each redraw.
						if(mTime + mGifDecoder.getDelay(mIndex) < time) {
							mTime += mGifDecoder.getDelay(mIndex);
							IncrementFrameIndex();
						}
						Bitmap bitmap = mGifDecoder.getFrame(mIndex);
						CallScale(canvas, bitmap);
						if(bitmap != null) {
							canvas.drawBitmap(bitmap, 0, 0, null);
						}
						invalidate();
					} else {
						Bitmap bitmap = mGifDecoder.getFrame(mIndex);
						CallScale(canvas, bitmap);
						if(bitmap != null) {
							canvas.drawBitmap(bitmap, 0, 0, null);
						}
					}
				} else {
					CallScale(canvas, mBitmap);
					canvas.drawBitmap(mBitmap, 0, 0, null);
				}
				break;
			default:
				CallScale(canvas, mBitmap);
				canvas.drawBitmap(mBitmap, 0, 0, null);
				break;
			}
		} catch (Exception e) { }
	}
	public void SetGif(String path) {
		// decodeFile may return null, and the two-argument SetGif then keeps the previous image.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		SetGif(path, bitmap);
	}

	public void SetGif(String path, Bitmap bitmap) {
		if(bitmap == null) {
			return;
		}
		// Release comes first so any worker still decoding the previous source discards its
		// result.
		Release();
		mResId = 0;
		mFilePath = path;
		mImageType = IMAGE_TYPE_UNKNOWN;
		mDecodeStatus = DECODE_STATUS_UNDECODE;

		mPlayFlag = false;

		mBitmap = bitmap;
		mWidth = mBitmap.getWidth();
		mHeight = mBitmap.getHeight();
		if (mWidthResize==0|| mHeightResize==0) this.setLayoutParams(new ViewGroup.LayoutParams(mWidth, mHeight)); else 
			this.setLayoutParams(new ViewGroup.LayoutParams(mWidthResize, mHeightResize));

	}

	public void SetGif(int resId) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
		SetGif(resId, bitmap);
	}

	public void SetGif(int resId, Bitmap bitmap) {
		if(bitmap == null) {
			return;
		}

		Release();
		mResId = resId;
		mFilePath = null;
		mImageType = IMAGE_TYPE_UNKNOWN;
		mDecodeStatus = DECODE_STATUS_UNDECODE;

		mPlayFlag = false;

		mBitmap = bitmap;
		mWidth = mBitmap.getWidth();
		mHeight = mBitmap.getHeight();
		if (mWidthResize==0|| mHeightResize==0) this.setLayoutParams(new ViewGroup.LayoutParams(mWidth, mHeight)); else 
			this.setLayoutParams(new ViewGroup.LayoutParams(mWidthResize, mHeightResize));

	}

	/**
	 * Prefers the file path; if opening it fails, the error is logged and the resource id is
	 * tried. Returns null when there is neither.
	 */
	private InputStream GetInputStream() {
		if(mFilePath != null) {
			try {
				return new FileInputStream(mFilePath);
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}
		if(mResId > 0) {
			return getContext().getResources().openRawResource(mResId);
		}
		return null;
	}

	private void Decode() {
		Release();

		mIndex = 0;

		mDecodeStatus = DECODE_STATUS_DECODING;

		// The worker keeps its own decoder reference and compares it with mGifDecoder after read,
		// so a Release or a newer Decode during reading makes it abandon the result.
		final GifDecoder decoder = new GifDecoder();
		mGifDecoder = decoder;
		new Thread() {
			public void run() {
				decoder.read(GetInputStream());
				if(mGifDecoder != decoder) {
					return;
				}
				// A zero width or height from the decoder is taken as a still image, which onDraw
				// then shows from mBitmap.
				if(decoder.width == 0 || decoder.height == 0) {
					mImageType = IMAGE_TYPE_STATIC;
				} else {
					mImageType = IMAGE_TYPE_DYNAMIC;
				}
				postInvalidate();
				mTime = System.currentTimeMillis();
				mDecodeStatus = DECODE_STATUS_DECODED;
			}
		}.start();
	}

	/**
	 * Wraps around: with 3 frames, index 2 goes to 0.
	 */
	private void IncrementFrameIndex() {
		mIndex++;
		if(mIndex >= mGifDecoder.getFrameCount()) {
			mIndex = 0;
		}
	}

	/**
	 * Wraps backwards: index 0 goes to the last frame.
	 */
	private void DecrementFrameIndex() {
		mIndex--;
		if(mIndex < 0) {
			mIndex = mGifDecoder.getFrameCount() - 1;
		}
	}

	public void Play() {
		// Restarts the delay clock so the current frame gets its full delay from now.
		mTime = System.currentTimeMillis();
		mPlayFlag = true;
		invalidate();
	}

	public void Pause() {
		mPlayFlag = false;
		invalidate();
	}

	public void Stop() {
		mPlayFlag = false;
		mIndex = 0;
		invalidate();
	}

	/**
	 * Acts only once decoded, because the wrap needs the decoder's frame count.
	 */
	public void NextFrame() {
		if(mDecodeStatus == DECODE_STATUS_DECODED) {
			IncrementFrameIndex();
			invalidate();
		}
	}

	public void PrevFrame() {
		if(mDecodeStatus == DECODE_STATUS_DECODED) {
			DecrementFrameIndex();
			invalidate();
		}
	}

	/**
	 * Only drops the decoder reference; the bitmap and the play state stay.
	 */
	public void Release() {
		mGifDecoder = null;
	}
}
