package com.dranovan.support.utils;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityUtilsTest {

	private static final int CONTENT = 0x7f0f0001;

	private FragmentActivity act;

	@Before
	public void setUp() {
		act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FrameLayout content = new FrameLayout(act);
		content.setId(CONTENT);
		act.setContentView(content);
	}

	@Test
	public void aSwitchedFragmentFadesIn() {
		Fragment frag = new Page();
		ActivityUtils.switchFragment(act, CONTENT, frag, false);
		act.getSupportFragmentManager().executePendingTransactions();
		assertTrue(frag.getView().getAnimation() instanceof AlphaAnimation);
	}

	@Test
	public void anAddedFragmentFadesIn() {
		Fragment frag = new Page();
		ActivityUtils.addFragment(act, CONTENT, frag);
		act.getSupportFragmentManager().executePendingTransactions();
		assertTrue(frag.getView().getAnimation() instanceof AlphaAnimation);
	}

	public static class Page extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return new View(getActivity());
		}
	}
}
