/*
 * Volley image listener that fills a view it holds only by weak reference, so a pending request
 * does not keep the view alive. Callbacks change the view only while it still exists and is an
 * ImageView; otherwise they do nothing. A delivered bitmap fades in, while a null bitmap or an
 * error sets the default resource.
 */
package com.telneren.volley.toolbox;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.lang.ref.WeakReference;

public class FadeInImageListener implements ImageLoader.ImageListener {
	WeakReference<? extends View> mImageView;
	int defImageRes;
	int errImageRes;

	public FadeInImageListener(View image, int defRes, int errorRes) {
		mImageView = new WeakReference<View>(image);
		defImageRes = defRes;
		errImageRes = errorRes;
	}

	public FadeInImageListener(View image, int defRes) {
		this(image, defRes, 0);
	}

	public FadeInImageListener(View image) {
		this(image, 0);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (mImageView.get() != null
				&& mImageView.get() instanceof ImageView) {
			((ImageView) mImageView.get()).setImageResource(defImageRes);
		}
	}

	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
		if (mImageView.get() != null
				&& mImageView.get() instanceof ImageView) {
			ImageView image = (ImageView) mImageView.get();
			// For an uncached image, Volley's ImageLoader first calls this with isImmediate true
			// and a null bitmap, so the default resource serves as a placeholder until the real
			// response arrives.
			if (response.getBitmap() != null) {
				image.startAnimation(AnimationUtils.loadAnimation(image.getContext(), android.R.anim.fade_in));
				image.setImageBitmap(response.getBitmap());
			} else {
				image.setImageResource(defImageRes);
			}
		}
	}
}
