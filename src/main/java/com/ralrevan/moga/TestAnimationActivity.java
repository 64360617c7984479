/*
 * Test screen that registers command ids 100 and 223, shows the test_animation layout and runs the
 * RectangleAniView animation for 20000 ms when the press-me button is clicked.
 */
package com.ralrevan.moga;

import android.os.Bundle;
import android.view.View;

import com.ralrevan.moga.view.RectangleAniView;

public class TestAnimationActivity extends Game4uActivity{

	RectangleAniView rectAni ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int lisdt[] = {100, 223};
		this.registerCommandIdList(lisdt);
		this.setContentView(R.layout.test_animation);
		rectAni = new RectangleAniView(this);
		rectAni.SetRect(100, 100, 100, 200);
	}

	public void onPressMeClick(View v){
		rectAni.DoAnimationAround(20000);
	}


	

}
