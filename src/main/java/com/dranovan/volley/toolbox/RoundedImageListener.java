/*
 * Volley image listener that puts a RoundedDrawable into an ImageView, passing 16 and 0 as its
 * extra arguments. It uses the loaded bitmap, or the errorId resource when the load fails or no
 * bitmap has arrived yet. The view is held weakly, and getView returns null once the view is
 * collected or is not an ImageView, so the callbacks then do nothing.
 */
package com.dranovan.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer.RoundedDrawable;

import java.lang.ref.WeakReference;

public class RoundedImageListener implements ImageLoader.ImageListener {

	WeakReference<? extends View> imageView;
	int errorId;
	
	public RoundedImageListener(View imageView, int errorId)
	{
		this.imageView=new WeakReference<View>(imageView);
		this.errorId=errorId;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		if(getView()!=null)
		{
			Bitmap b=BitmapFactory.decodeResource(getView().getContext().getResources(), errorId);
			Drawable d=new RoundedDrawable(b, 16, 0);
			// The view is checked again because the weak reference can be cleared after the first
			// check.
			if(getView()!=null)
			getView().setImageDrawable(d);
		}
	}

	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
		if(getView()!=null)
		{
			Bitmap b=response.getBitmap();
			// Volley first calls back with a null bitmap while the request is still in flight. At
			// that point the fallback image fades in, and a later call delivers the real bitmap.
			if(b==null)
			{
				getView().startAnimation(AnimationUtils.loadAnimation(getView().getContext(), android.R.anim.fade_in));
				b=BitmapFactory.decodeResource(getView().getContext().getResources(), errorId);
			}
			Drawable d=new RoundedDrawable(b, 16, 0);
			if(getView()!=null)
			getView().setImageDrawable(d);
		}

	}
	
	private ImageView getView()
	{
		return imageView!=null&&imageView.get()instanceof ImageView?(ImageView)imageView.get():null;
	}

}
