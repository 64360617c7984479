package com.ralrevan.entity;

import android.provider.MediaStore;

import java.util.Random;

/**
 * Holds card artwork, sizes in pixels and shuffle state; haveError records a failed image load.
 */
public class DeckCards {

	/* bài bích*/
	public MediaStore.Images icon_bich           = null;

	public MediaStore.Images icon_ground;

	/* số đỏ to*/
	public MediaStore.Images icon_large;

	/* số đỏ nhỏ*/
	public MediaStore.Images icon_small;

	public MediaStore.Images icon_number_den;

	public MediaStore.Images icon_number_do;

	/* bề rộng vẻ của bài*/
	public int w = 0;

	/* bề cao vẻ của bài*/
	public int h = 0;

	/* bề rộng nền bài úp*/
	public int icon_ground_w = 36;

	/* bề cao nền bài úp*/
	public int icon_ground_h = 57;

	/* bề rộng i hình ng 10*/
	public int icon_large_w = 12;

	/* bề cao i hình ng 10*/
	public int icon_large_h = 12;

	/* bề rộng i hình ng 1-9*/
	public int icon_small_w = 8;

	/* bề cao i hình ng 1-9*/
	public int icon_small_h = 8;

	public int icon_number_den_w = 8;

	public int icon_number_den_h = 9;

	public int icon_number_do_w = 8;

	public int icon_number_do_h = 9;

	/**
	 * Horizontal and vertical card offsets; DataPrimary uses the larger of the two as its seat
	 * spacing.
	 */
	public int offx = 10;

	public int offy = 9;

	/* x số ngẫu nhiên*/

	public Random generator;

	/* xáo trộn dãy bầi*/
	public int[] arrInt;

	/* lỗi tải hình bài*/
	public boolean haveError = false;


	/**
	 * Giải phóng hình bài
	 */
	public void disposeAll() {
		// Drops every image reference at once; the sizes, generator and arrInt are kept.
		icon_bich = null;
		icon_ground = null;
		icon_large = null;
		icon_small = null;
		icon_number_den = null;
		icon_number_do = null;
	}
}
