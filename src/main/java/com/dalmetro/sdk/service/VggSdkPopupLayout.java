package com.dalmetro.sdk.service;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Popup container whose size depends on the radius, child size and padding fields.
 */
public class VggSdkPopupLayout extends ViewGroup {
    private int mRadius;

    private float mDegress;

    private int mChildSize;

    private int mLayoutPadding;

    private boolean isExpanded;


    private int floatingWidth;

    public VggSdkPopupLayout(Context context) {
        super(context);


    }


    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

        // Width needs one radius and height two, so the popup can reach up and down from the
        // anchor. Example: radius 100, child 60, padding 10 gives 180 x 280.
        int mWidth = mRadius + mChildSize + mLayoutPadding * 2;
        int mHeight = mRadius * 2 + mChildSize + mLayoutPadding * 2;
        setMeasuredDimension(mWidth ,mHeight);


        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            // Every child is forced to a square of mChildSize.
            child.measure(MeasureSpec.makeMeasureSpec(mChildSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mChildSize, MeasureSpec.EXACTLY));
        }

    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Rect r0=new Rect(mLayoutPadding, mLayoutPadding, mLayoutPadding+mChildSize, mLayoutPadding+mChildSize);
        // Only the first child is placed, at the top-left inside the padding. This throws if there
        // are no children.
        getChildAt(0).layout(r0.left, r0.top, r0.right, r0.bottom);
    }
}
