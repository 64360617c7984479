package com.ralrevan.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays the game tiles of the main menu out in rows, left to right, starting a new row when the
 * next tile would pass the right edge. Hidden (GONE) tiles take no room. Any LayoutParams the
 * caller passes are kept; only their width and height are used.
 */
public class TileLayout extends ViewGroup {

	public TileLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
			}
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// With no width limit, every tile goes on one row. The reported width is still the used
		// width, because resolveSize gives back size[0] for UNSPECIFIED.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = Integer.MAX_VALUE;
		}
		int[] size = placeTiles(width, false);
		// resolveSize keeps an EXACTLY spec and caps at an AT_MOST spec.
		setMeasuredDimension(resolveSize(size[0], widthMeasureSpec), resolveSize(size[1], heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// This uses the width actually given, which may differ from the measured one, so the rows
		// can wrap differently here.
		placeTiles(r - l, true);
	}

	/**
	 * Walks the visible tiles row by row within the given width, laying them out when place is
	 * true; gives back the width and height the rows take, padding included.
	 */
	private int[] placeTiles(int width, boolean place) {
		int left = getPaddingLeft();
		int right = width - getPaddingRight();
		int x = left;
		int y = getPaddingTop();
		int rowHeight = 0;
		// Starting at left, a layout with no visible tiles reports only its padding.
		int usedWidth = left;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// A tile wider than the whole row still gets a row of its own.
			if (x > left && x + w > right) {
				x = left;
				y += rowHeight;
				rowHeight = 0;
			}
			if (place) {
				child.layout(x, y, x + w, y + h);
			}
			x += w;
			usedWidth = Math.max(usedWidth, x);
			rowHeight = Math.max(rowHeight, h);
		}
		// For example, padding 10 on all sides and two 50x40 tiles on one row give 120 x 60.
		return new int[] { usedWidth + getPaddingRight(), y + rowHeight + getPaddingBottom() };
	}
}
