/*
 * Keeps references to a table's widgets, and defines a countdown whose ticks write the whole
 * seconds left into the shared text view tv, then "done!" when it ends.
 */
package com.ralrevan.moga.view;

import android.os.CountDownTimer;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

public class TableInforView 
{
	CircleView circle;
	ArrayList<ImageButton> userCard;
	ArrayList<MyCount> userTimer;
	TextView room,phong,cuoc;
	TextView tv;
	ImageButton btnLeft,btnMid,btnRight;
	
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tv.setText("done!");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the remainder, so 4999 ms left shows "Left: 4".
			tv.setText("Left: " + millisUntilFinished / 1000);
		}
	}
}
