/*
 * Counts down whole seconds, writing the number left into a TextView on each tick and coloring it
 * from green to red as the share of time left shrinks. The seconds are kept in time and reduced by
 * one per one-second tick, rather than derived from the milliseconds passed to onTick. An optional
 * second view copies the same colors.
 */
package com.ralrevan.util;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

public class RunCounter extends CountDownTimer {

    public long time = 0;
    public long total = 0;
    public View tv;
    public View colorView;
    private final float green = 4.0f / 5.0f;
    private final float lime = 3.0f / 5.0f;
    private final float yellow = 2.0f / 5.0f;
    private final float orange = 1.0f / 5.0f;
    private int LIME = 0;
    private int ORANGE = 0;

    public RunCounter(long millisInFuture) {
        super(millisInFuture, 1000);
        // total is fixed here in whole seconds, so 30500 ms gives 30; SetTimer changes only time,
        // so the ratio can exceed 1 and show green.
        total = millisInFuture / 1000;
        time = total;
        LIME = Color.rgb(181, 230, 29);
        ORANGE = Color.rgb(255, 127, 39);
    }

    @Override
    public void onFinish() {
        try {
            cancel();
            if (tv != null) {
                tv.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
        }
    }

    public void SetTimer(int timer) {
        time = timer / 1000;
    }

    public void SetView(View view) {
        tv = view;
    }

    public void setColorView(View colorView) {
        this.colorView = colorView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        try {

            time = time - 1;

            if (tv != null) {
                tv.setVisibility(View.VISIBLE);
                TextView tvv = (TextView) tv;
                tvv.setText("" + time);
                // With total 30 and time 20 the ratio is about 0.67, which falls in the lime band
                // between 0.6 and 0.8.
                float ti_le = ((float) time / (float) total);
                if (ti_le >= green) {
                    tvv.setTextColor(Color.GREEN);
                } else if (ti_le < green && ti_le >= lime) {
                    tvv.setTextColor(LIME);
                } else if (ti_le < lime && ti_le >= yellow) {
                    tvv.setTextColor(Color.YELLOW);
                } else if (ti_le < yellow && ti_le >= orange) {
                    tvv.setTextColor(ORANGE);
                } else {
                    tvv.setTextColor(Color.RED);
                }
                if (colorView != null) {
                    TextView tvColor = (TextView) colorView;
                    tvColor.setTextColor(tvv.getTextColors());
                }
            }
            // Once time drops below zero, onFinish is called directly to cancel the timer and hide
            // the view.
            if (time < 0) {
                onFinish();
            }
        } catch (Exception ex) {
        }
    }
}
