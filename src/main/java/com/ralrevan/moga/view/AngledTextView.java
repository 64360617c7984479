/*
 * Draws the view's text rotated about its center by an angle that defaults to 45 degrees.
 */
package com.ralrevan.moga.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class AngledTextView extends TextView {

	private short mAngle = 45;

	public AngledTextView(Context context, AttributeSet attributes) {
		super(context, attributes);
	}

	public void setAngle(short angle) {
		// Clamps the angle to 0 through 360 (400 becomes 360), and invalidate schedules a redraw.
		this.mAngle = (short) Math.max(0, Math.min(360, angle));
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setTypeface(getTypeface());
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(getTextSize());
		canvas.rotate(mAngle, getWidth() / 2, getHeight() / 2);
		String text = getText().toString();
		// ascent is negative, so subtracting it centers the text's height on the view.
		canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2, (getHeight() - paint.descent() - paint.ascent()) / 2, paint);
		super.onDraw(canvas);
	}
}
