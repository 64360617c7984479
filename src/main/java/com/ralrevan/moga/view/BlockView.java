/*
 * Keeps one hand's card image views and two optional labels together, so they can be attached,
 * removed, shown, hidden or animated as one unit on an AbsoluteLayout or RelativeLayout. Attach
 * adds only the views that exist. RemoveAll takes the views off the layout, empties the card list
 * and drops both labels, so the group must be refilled before it is attached again.
 */
package com.ralrevan.moga.view;

import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Group of card views with optional text labels
 */
public class BlockView {
    /**
     * Card image views
     */
    public ArrayList<ImageView> listCard = new ArrayList<ImageView>();
    /**
     * Both labels are optional, and every method skips them while they are null.
     */
    public TextView text;
    public TextView textKetQua;

    /**
     * Starts the same AnimationSet on every non-null card; the labels are not animated.
     */
    public void Animation(AnimationSet ta) {
		for (int i = 0; i < listCard.size(); i++) {
			final ImageView child = (ImageView) this.listCard.get(i);
			if (child == null) {
				continue;
			}
			child.startAnimation(ta);
		}
	}
    /**
     * Remove all cards from the screen
     */
    public void RemoveAll(AbsoluteLayout maLayout) {
        if (listCard != null) {
            for (int i = 0; i < listCard.size(); i++) {
                ImageView iv = listCard.get(i);
                if (iv == null) {
                    continue;
                }
                // removeViewInLayout detaches the view without requesting a new layout pass.
                maLayout.removeViewInLayout(iv);
            }
            listCard.clear();
        }
		if (text != null) {
			maLayout.removeViewInLayout(text);
			text = null;
		}
        if (textKetQua != null) {
            maLayout.removeViewInLayout(textKetQua);
            textKetQua = null;
        }
    }

    /**
     * Add all views to the layout
     */
    public void Attach(AbsoluteLayout maLayout) {

        if (listCard != null) {
            for (int i = 0; i < listCard.size(); i++) {
                ImageView iv = listCard.get(i);
                if (iv == null) {
                    continue;
                }
                // addView throws if the view already has a parent, so a group must be removed from
                // one layout before being attached to another.
                maLayout.addView(iv);
            }
        }
		if (text != null) {
			maLayout.addView(text);
		}
		if (textKetQua != null) {
			maLayout.addView(textKetQua);
		}

    }

    /**
     * Mirrors the AbsoluteLayout version for a RelativeLayout.
     */
    public void RemoveAll(RelativeLayout maLayout) {

        if (listCard != null) {
            for (int i = 0; i < listCard.size(); i++) {
                ImageView iv = listCard.get(i);
                if (iv == null) {
                    continue;
                }
                maLayout.removeViewInLayout(iv);
            }
            listCard.clear();
        }
		if (text != null) {
			maLayout.removeViewInLayout(text);
			text = null;
		}
        if (textKetQua != null) {
            maLayout.removeViewInLayout(textKetQua);
            textKetQua = null;
        }
    }

    /**
     * Mirrors the AbsoluteLayout version for a RelativeLayout.
     */
    public void Attach(RelativeLayout maLayout) {

        if (listCard != null) {
            for (int i = 0; i < listCard.size(); i++) {
                ImageView iv = listCard.get(i);
                if (iv == null) {
                    continue;
                }
                maLayout.addView(iv);
            }
        }
		if (text != null) {
			maLayout.addView(text);
		}
		if (textKetQua != null) {
			maLayout.addView(textKetQua);
		}

    }

    public void Show() {

        if (listCard != null) {
            for (int i = 0; i < listCard.size(); i++) {
                ImageView iv = listCard.get(i);
                if (iv == null)
                    continue;
                iv.setVisibility(View.VISIBLE);
            }
        }
		if (text != null)
			text.setVisibility(View.VISIBLE);
        if (textKetQua != null)
            textKetQua.setVisibility(View.VISIBLE);
    }

    public void Hide() {
        if (listCard != null) {
            for (int i = 0; i < listCard.size(); i++) {
                ImageView iv = listCard.get(i);
                if (iv == null)
                    continue;
                // INVISIBLE keeps the views in the layout with their space reserved, and Show
                // reverses it.
                iv.setVisibility(View.INVISIBLE);
            }
        }
		if (text != null)
			text.setVisibility(View.INVISIBLE);
        if (textKetQua != null)
            textKetQua.setVisibility(View.INVISIBLE);
    }
}
