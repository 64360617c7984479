/*
 * Countdown timer that drives one view: in TYPE_TIME_DOWN each tick writes the whole seconds left
 * into mView, which must then be a TextView, and in TYPE_TIME_STATIC each tick only makes mView
 * visible. When the timer finishes, mView is hidden.
 */
package com.ralrevan.moga.view;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.ralrevan.util.Lib;

public class CounterView extends CountDownTimer {
	public View mView = null;
	public int mType = TYPE_TIME_DOWN;  

	public final static int TYPE_TIME_DOWN = 0;
	public final static int TYPE_TIME_STATIC = 1;
	
	public CounterView(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	@Override
	public void onFinish() {
		try {
			cancel();
			if(mView != null) {
				mView.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.toString();
		}
	}
	
	public void SetTextViewInfor(TextView tv, String text){
	    if(Lib.isBlank(text))
	    	tv.setVisibility(View.INVISIBLE);
	    else{
	       	tv.setText(text);
			tv.setLines(1);
	    	tv.setVisibility(View.VISIBLE);
	    }
	}
	
	@Override
	public void onTick(long millisUntilFinished) {
	    switch(mType){
		case TYPE_TIME_DOWN:
			TextView tv = (TextView) mView;
			// Integer division drops the remainder, so 4999 ms left shows 4.
			long time = (millisUntilFinished/1000);
			SetTextViewInfor(tv, "" + time); 
			break;
		case TYPE_TIME_STATIC:
			mView.setVisibility(View.VISIBLE);
			break; 
	    }
	}
}
