package com.android.swiperefreshlistfragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Replacement for the SwipeRefreshListFragment sample: a support-v4 ListFragment whose list
 * view sits in a SwipeRefreshLayout, so pulling the list down from its top asks the listener
 * for a refresh.
 */
public class SwipeRefreshListFragment extends ListFragment {

	private SwipeRefreshLayout mSwipeRefreshLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View listFragmentView = super.onCreateView(inflater, container, savedInstanceState);
		mSwipeRefreshLayout = new SwipeRefreshLayout(inflater.getContext()) {
			@Override
			public boolean canChildScrollUp() {
				// the list itself sits inside ListFragment's own containers
				return getListView().canScrollVertically(-1);
			}
		};
		mSwipeRefreshLayout.addView(listFragmentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return mSwipeRefreshLayout;
	}

	public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
		mSwipeRefreshLayout.setOnRefreshListener(listener);
	}

	public void setRefreshing(boolean refreshing) {
		mSwipeRefreshLayout.setRefreshing(refreshing);
	}
}
