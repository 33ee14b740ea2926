package com.nostra13.universalimageloader.core.display;

import android.graphics.Bitmap;

/**
 * Replacement for a top-level RoundedVignetteDrawable, which Universal Image Loader 1.9.5 has
 * only nested in RoundedVignetteBitmapDisplayer with a constructor its own package alone may
 * call: a bitmap drawn with rounded corners (radius and margin in pixels) and a vignette.
 */
public class RoundedVignetteDrawable extends RoundedVignetteBitmapDisplayer.RoundedVignetteDrawable {

	public RoundedVignetteDrawable(Bitmap bitmap, int cornerRadius, int margin) {
		super(bitmap, cornerRadius, margin);
	}
}
