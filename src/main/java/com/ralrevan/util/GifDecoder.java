package com.ralrevan.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Turns a GIF into frames for GifView. The decoding itself is left to the framework: the GIF is
 * played through android.graphics.Movie and a frame is drawn from it every FRAME_DELAY ms of
 * its duration. When Movie cannot play it (or it does not move), BitmapFactory gives one still
 * frame.
 */
public class GifDecoder {
	/** Time between two frames taken from the movie, in ms. */
	static final int FRAME_DELAY = 100;

	public int width;
	public int height;

	private Bitmap[] frames = new Bitmap[0];
	private int[] delays = new int[0];

	/**
	 * Reads the whole stream and closes it. A null stream or unreadable data leaves no frames
	 * and width and height 0.
	 */
	public void read(InputStream is) {
		// State is reset first, so every early return leaves no frames and a size of 0.
		width = 0;
		height = 0;
		frames = new Bitmap[0];
		delays = new int[0];
		if (is == null) {
			return;
		}
		byte[] data;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = is.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			data = out.toByteArray();
		} catch (Exception e) {
			return;
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}

		Movie movie = Movie.decodeByteArray(data, 0, data.length);
		// A zero duration means the image does not move, so it falls through to a single still
		// frame.
		if (movie != null && movie.duration() > 0 && movie.width() > 0 && movie.height() > 0) {
			int duration = movie.duration();
			// Rounds up. For example, 250 ms gives 3 frames, taken at 0, 100 and 200 ms.
			int count = (duration + FRAME_DELAY - 1) / FRAME_DELAY;
			frames = new Bitmap[count];
			delays = new int[count];
			for (int i = 0; i < count; i++) {
				// Each frame is its own ARGB_8888 bitmap at 4 bytes per pixel, so memory grows
				// with the duration.
				Bitmap frame = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
				movie.setTime(i * FRAME_DELAY);
				movie.draw(new Canvas(frame), 0, 0);
				frames[i] = frame;
				// The last frame gets only the remainder, so 250 ms gives delays of 100, 100 and
				// 50.
				delays[i] = Math.min(FRAME_DELAY, duration - i * FRAME_DELAY);
			}
			width = movie.width();
			height = movie.height();
			return;
		}

		Bitmap still = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (still == null) {
			return;
		}
		frames = new Bitmap[] { still };
		// A still frame has delay 0.
		delays = new int[] { 0 };
		width = still.getWidth();
		height = still.getHeight();
	}

	/** Delay of frame n in ms; 0 when there is no such frame. */
	public int getDelay(int n) {
		if (n < 0 || n >= delays.length) {
			return 0;
		}
		return delays[n];
	}

	/** Frame n, or null when there is no such frame. */
	public Bitmap getFrame(int n) {
		if (n < 0 || n >= frames.length) {
			return null;
		}
		return frames[n];
	}

	public int getFrameCount() {
		return frames.length;
	}
}
