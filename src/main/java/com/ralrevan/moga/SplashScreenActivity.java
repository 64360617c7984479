/*
 * Shows a splash screen whose progress bar animates from 0 to 95 while a background thread keeps
 * calling Connect until socketManager reports a connection or the exit flag is set. After each
 * failed attempt the thread posts a continue/exit dialog to the UI thread, then spins until the
 * dialog sets tieptuc or the socket connects. On success it waits, fills the bar to 100, starts
 * LoginActivity and finishes. The volatile flags thoat and tieptuc are shared by the worker
 * thread, the dialog buttons and onDestroy, which sets both so every loop can end. When
 * tuan_using_test is true, a RectangleAniView test layout is shown instead and no connection is
 * attempted.
 */
package com.ralrevan.moga;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ralrevan.moga.view.DialogCustom;
import com.ralrevan.moga.view.RectangleAniView;
import com.ralrevan.util.Constants;

@SuppressLint("HandlerLeak")
public class SplashScreenActivity extends Game4uActivity {
	
	Button button;
	Thread splashScreen;
	/**
	 * Used both as the animation length and as the worker's sleep before it sets progress to 100,
	 * so the bar has about reached 95 when it jumps.
	 */
	static final int animTime = 2000;
	ProgressBar customProgressBar;

	protected boolean active = true;
	/**
	 * Only used by the exit button, which sleeps this long on the UI thread before going to the
	 * home screen.
	 */
	protected int splashTime = 3000;
	/**
	 * thoat means stop for good and is set by the exit button and onDestroy; tieptuc releases the
	 * worker's inner wait loop. Both are volatile because they are written on the UI thread and
	 * read on the worker thread.
	 */
	protected volatile boolean thoat = false;
	protected volatile boolean tieptuc = false;

	Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			customProgressBar.incrementProgressBy(1);
		}
	};
	protected boolean tuan_using_test = false;
	RectangleAniView rectani;
	
	@SuppressLint("HandlerLeak")
	@Override
	@SuppressWarnings({ "deprecation", "deprecation" })
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// In the test branch customProgressBar and splashScreen stay null, which is why onDestroy
		// checks splashScreen for null.
		if(tuan_using_test == true){
			LayoutInflater aInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mLayoutScreen = (RelativeLayout)aInflater.inflate(R.layout.test_animation,null);
			mAbsoluteFullScreen = (AbsoluteLayout)mLayoutScreen.findViewById(R.id.id_absolute) ;
			rectani = new RectangleAniView(this);
			mAbsoluteFullScreen.addView(rectani);
			button =(Button)mLayoutScreen.findViewById(R.id.id_button);
			setContentView(mLayoutScreen);
		}else{
		LinearLayout mLayoutScreen;
		LayoutInflater aInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLayoutScreen = (LinearLayout) aInflater.inflate(
				R.layout.activity_splash_screen, null);
		this.setContentView(mLayoutScreen);
		customProgressBar = (ProgressBar) mLayoutScreen
				.findViewById(R.id.customProgressBar);
		// The animation stops at 95 so that the last five steps are only filled once a connection
		// exists.
		ProgressBarAnimation anim = new ProgressBarAnimation(customProgressBar, 0, 95);
		anim.setDuration(animTime);
		customProgressBar.startAnimation(anim);

		// thread that connects to the server and then opens the login screen
		splashScreen = new Thread() {
			@Override
			public void run() {
				thoat = false;
				tieptuc = false;
				while (!socketManager.isConnected && !thoat) {
					tieptuc = false;
					Log.d("Splash", "connecting....");
					try {
						// Connect blocks this worker thread for about 200 ms plus the doConnect
						// call; on failure the dialog is created through runOnUiThread because it
						// must be built on the UI thread.
						if (!Connect()) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showMessage();
								}
							});
						}
					} catch (Exception e) {
						
					}
					// Busy-wait with no sleep: it holds a CPU core until tieptuc is set or the
					// socket connects; both flags are volatile, so the other threads' writes are seen.
					while (!tieptuc && !socketManager.isConnected) {

					}
				}
				// Reached without a connection only when the user chose exit or the screen was
				// destroyed; in neither case is the login screen opened.
				if (socketManager.isConnected && !thoat) {
					try {
						Thread.sleep((animTime));
						customProgressBar.setProgress(100);
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
					// Checked again because onDestroy may run during the sleeps, and its interrupt
					// cuts them short; without this the login screen could open after the splash
					// was destroyed.
					if (thoat) {
						return;
					}
					
					Intent intentSplash = new Intent(SplashScreenActivity.this,
							LoginActivity.class);
					SplashScreenActivity.this.startActivity(intentSplash);
					SplashScreenActivity.this.overridePendingTransition(
							R.anim.anim_in, R.anim.anim_out);
					SplashScreenActivity.this.finish();
				}
			}
		};
		splashScreen.start();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// Setting both flags ends the outer loop and the inner spin; the interrupt wakes a worker
		// that is sleeping.
		thoat = true;
		tieptuc = true;
		if (splashScreen != null) {
			splashScreen.interrupt();
		}
		super.onDestroy();
	}
	
	/**
	 * Continue sets only tieptuc, so the worker retries; Exit sets both flags so the worker stops,
	 * then finishes this screen and opens the home screen.
	 */
	public void showMessage(){
		DialogCustom dialogCustom = new DialogCustom(this);
		dialogCustom.setTitle("Confirm");
		dialogCustom.setMessage(R.string.tb_msg_login_error_connect);
		
		dialogCustom.setButtonOkName("Tiếp tục");
		dialogCustom.setButtonCancelName("Thoát");
		dialogCustom.setButtonOkEvent(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				tieptuc = true;
			}
		});
		dialogCustom.setButtonCancelEvent(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				thoat = true;
				tieptuc = true;
				try {
					Thread.sleep(splashTime);
				} catch (Exception e) {
				}
				Intent exitIntent = new Intent(Intent.ACTION_MAIN);
				exitIntent.addCategory(Intent.CATEGORY_HOME);
				exitIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				SplashScreenActivity.this.finish();
				SplashScreenActivity.this.startActivity(exitIntent);
				SplashScreenActivity.this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
			}
		});			
		dialogCustom.show();
	}
	
	/**
	 * Waits 20 × 10 ms = 200 ms before calling doConnect, then reports the result by reading
	 * socketManager.isConnected.
	 */
	public boolean Connect(){
		// time wait
		for (int i = 1; i <=20; i++) {
			try {
				Thread.sleep(10);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		socketManager.doConnect(Constants.SOCKET_IP, Constants.SOCKET_PORT);
		return socketManager.isConnected;
	}
	
	public void OnClickReConnect(View v){
	}
	
	public void OnClickThoat(View v){
  
   }
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			active = false;
		}
		// Returns true for every touch, so all touch events are consumed here.
		return true;
	}

	/**
	 * Sets a rectangle from (100,100) to (300,200), 200 wide and 100 high, and animates around it
	 * for 30000 ms; rectani exists only in the test branch.
	 */
	public void onPressMeClick(View v){
		Rect rect = new Rect();
		rect.left=100;
		rect.top=100;
		rect.right=300;
		rect.bottom=200;
		rectani.SetRect(rect);
		rectani.DoAnimationAround(30000);
	}

	public class ProgressBarAnimation extends Animation {
		private ProgressBar progressBar;
		private float from;
		private float to;

		public ProgressBarAnimation(ProgressBar progressBar, float from,
				float to) {
			super();
			this.progressBar = progressBar;
			this.from = from;
			this.to = to;
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			super.applyTransformation(interpolatedTime, t);

			// Linear mapping of the interpolated time; with from 0 and to 95, interpolatedTime 0.5
			// gives 47.5, which the int cast truncates to 47.
			float value = from + (to - from) * interpolatedTime;
			progressBar.setProgress((int) value);
		}
	}

}
