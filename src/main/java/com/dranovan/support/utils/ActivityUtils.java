/*
 * Runs fragment transactions and orientation locks on an activity, each as a static call with no
 * shared state. The switch and add families each lead to one full overload. That overload checks
 * the activity, the fragments and the container view, sets the animations, can record a back stack
 * entry, and then commits. The shorter overloads fill in the platform fade animations, and some
 * also turn on back stack recording.
 */
package com.dranovan.support.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class ActivityUtils {
	
	/**
	 * Switch to a new Fragment
	 */
	public static void switchFragment(FragmentActivity act, int viewId, Fragment frag, boolean putback, int animIn, int animOut){
		// Nothing happens unless the container view is in the activity's current layout, so a call
		// made before the layout is set, or with a wrong id, is silently ignored.
		if(frag!=null && act!=null && act.findViewById(viewId)!=null){
			FragmentTransaction ft = act.getSupportFragmentManager().beginTransaction();
			// Animations apply to the operations added after them.
			if(animIn>0 || animOut>0){
				// Resource ids are positive, so passing 0 for both skips this. The same pair is
				// reused as the pop animations, so back navigation animates the same way.
				ft.setCustomAnimations(animIn, animOut, animIn, animOut);
			}
			
			ft.replace(viewId, frag);
			
			if(putback){
				// The entry name is the fragment's current tag; replace here sets no tag.
				ft.addToBackStack(frag.getTag());
			}
			
			// commit schedules the transaction instead of running it at once, and it throws if the
			// activity has already saved its state.
			ft.commit();
		}
	}
	
	public static void switchFragment(FragmentActivity act, int viewId, Fragment frag, boolean putback){
		switchFragment(act, viewId, frag, putback, android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	/**
	 * Note the argument order here: the fragment comes before the container id. The change is
	 * always put on the back stack, with fades.
	 */
	public static void switchFragment(FragmentActivity act, Fragment frag, int viewId){
		switchFragment(act, viewId, frag, true);
	}
	
	/**
	 * Add new Fragment
	 */
	public static void addFragment(FragmentActivity act, int viewId, boolean putback, int animIn, int animOut, Fragment... frags){
		if(frags!=null && act!=null && act.findViewById(viewId)!=null){
			FragmentTransaction ft = act.getSupportFragmentManager().beginTransaction();
			// Animations apply to the operations added after them.
			if(animIn>0 || animOut>0){
				ft.setCustomAnimations(animIn, animOut, animIn, animOut);
			}
			
			for(Fragment frag : frags){
				ft.add(viewId, frag);
				// addToBackStack marks the whole transaction, so all added fragments form one
				// entry named by the last fragment's tag. A single back press removes them
				// together.
				if(putback){
					ft.addToBackStack(frag.getTag());
				}
			}
			
			ft.commit();
		}
	}
	
	public static void addFragment(FragmentActivity act, int viewId, boolean putback, Fragment... frags){
		addFragment(act, viewId, putback, android.R.anim.fade_in, android.R.anim.fade_out, frags);
	}
	
	public static void addFragment(FragmentActivity act, int viewId, Fragment... frags){
		addFragment(act, viewId, true, android.R.anim.fade_in, android.R.anim.fade_out, frags);
	}
	
	/**
	 * Control Orientation
	 */
	public static void lockOrientationPortrait(Activity act){
		if(act!=null){
			act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	public static void lockOrientationLandscape(Activity act){
		if(act!=null){
			act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
}
