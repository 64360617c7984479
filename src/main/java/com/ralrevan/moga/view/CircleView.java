/*
 * Groups block views and a name label for one seat, as the poker variant does, and adds two
 * counters that AddBlockView keeps and RemoveAll resets to zero. Because the list is a public
 * field, blocks must go through AddBlockView for the counters to follow it.
 */
package com.ralrevan.moga.view;

import android.widget.AbsoluteLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class CircleView {
	// So luong cho
	public int pos = 0;
	public int nblock = 0;

	public ArrayList<BlockView> listBlockPlay = new ArrayList<BlockView>();
	public BlockView blockCurrent; // Block view cho nhà cái action
	public TextView nameCurrent;

	public void RemoveAll(AbsoluteLayout layout) {
		pos = 0;
		nblock = 0;

		if (blockCurrent != null) {
			blockCurrent.RemoveAll(layout);
			blockCurrent = null;
		}
		if (nameCurrent != null) {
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
		if (nameCurrent != null) {
			layout.addView(nameCurrent);
		}
	}
	
	public void AddBlockView(BlockView blockView){
		listBlockPlay.add(blockView);
		// pos counts adds since the last RemoveAll and nblock mirrors the list size; three adds
		// after a reset give 3 and 3.
		pos++;
		nblock = listBlockPlay.size();
	}
}
