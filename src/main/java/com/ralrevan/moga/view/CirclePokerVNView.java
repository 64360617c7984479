/*
 * Groups the block views and name label of one seat so they can be put on or taken off an
 * AbsoluteLayout together. RemoveAll takes every block and the label off the layout and empties
 * the list; Attach adds the list blocks first, then the current block, then the label, skipping
 * null entries.
 */
package com.ralrevan.moga.view;

import android.widget.AbsoluteLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class CirclePokerVNView {
	public ArrayList<BlockView> listBlockPlay = new ArrayList<BlockView>();
	public BlockView blockCurrent; // Block view cho nhà cái action
	public TextView nameCurrent;

	public CirclePokerVNView() {
	}

	public void RemoveAll(AbsoluteLayout layout) {
		if (blockCurrent != null) {
			blockCurrent.RemoveAll(layout);
			blockCurrent = null;
		}
		if(nameCurrent != null)
		{
			layout.removeViewInLayout(nameCurrent);
			// The name label is dropped too, like the current block; layout stays set for the
			// blocks below.
			nameCurrent = null;
		}
		if (listBlockPlay != null) {
			for (int i = 0; i < listBlockPlay.size(); i++) {
				BlockView bv = listBlockPlay.get(i);
				if (bv != null)
					bv.RemoveAll(layout);
			}
			listBlockPlay.clear();
		}
	}

	public void Attach(AbsoluteLayout layout) {
		if (listBlockPlay != null) {
			BlockView bv;
			int n = listBlockPlay.size();
			for (int i = 0; i < n; i++) {
				bv = listBlockPlay.get(i);
				if (bv != null)
					bv.Attach(layout);
			}
		}
		if (blockCurrent != null) {
			blockCurrent.Attach(layout);
		}
		if(nameCurrent != null)
		{
			// addView throws if the label already has a parent, so it must not still be attached
			// to a layout when Attach runs.
			layout.addView(nameCurrent);
		}
	}

}
