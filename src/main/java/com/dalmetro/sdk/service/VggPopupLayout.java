package com.dalmetro.sdk.service;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Popup container whose size depends on the radius, child size and padding fields.
 */
public class VggPopupLayout extends ViewGroup {
    private int mRadius;

    /**
     * The span of the arc in degrees; 90 makes the quarter arc.
     */
    private float mDegress = 90;

    private int mChildSize;

    private int mLayoutPadding;

    private boolean isExpanded;


    private int floatingWidth;

    // 1 to 4: the corner that holds the floating button, top-left, bottom-left, bottom-right,
    // top-right, as VggSdkService picks it from the button's screen quarter.
    private int mCenter;

    public VggPopupLayout(Context context) {
        super(context);


    }

    public VggPopupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the side of every icon. VggSdkService makes the icons 20 px smaller than the floating
     * button, so a 10 px padding puts a collapsed icon right on the button, and a radius of one
     * button plus half an icon keeps the expanded icons clear of it: 52 px icons (72 px button)
     * give a radius of 98 px and a 170 x 268 popup.
     */
    public void setChildSize(int size) {
        mChildSize = size;
        mLayoutPadding = 10;
        floatingWidth = size + mLayoutPadding * 2;
        mRadius = floatingWidth + size / 2;
        requestLayout();
    }

    public void setCenter(int center) {
        mCenter = center;
        requestLayout();
    }

    /**
     * Expanded, the icons sit on a quarter arc around the button's corner, the first one level
     * with the button and the last one above or below it; collapsed, they all sit on the button.
     */
    public void switchState(boolean expanded) {
        isExpanded = expanded;
        requestLayout();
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
        // For corner 3, with 52 px icons in the 170 x 268 popup, the button moves to left 108, top
        // 206.
        Rect buttonRect=new Rect(mLayoutPadding, mLayoutPadding, mLayoutPadding+mChildSize, mLayoutPadding+mChildSize);
        // buttonRect is the button's place for the top-left corner; the other corners move it to
        // the bottom or right edge.
        if (mCenter == 2 || mCenter == 3) buttonRect.offsetTo(buttonRect.left, getMeasuredHeight() - mLayoutPadding - mChildSize);
        if (mCenter == 3 || mCenter == 4) buttonRect.offsetTo(getMeasuredWidth() - mLayoutPadding - mChildSize, buttonRect.top);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            int dx = 0, dy = 0;
            if (isExpanded) {
                // The icons spread evenly over the arc: three icons get 0, 45 and 90 degrees, and
                // a single icon sits at 45.
                double angle = Math.toRadians(count > 1 ? mDegress * i / (count - 1) : mDegress / 2);
                // Right-hand corners mirror the arc to the left and bottom corners mirror it
                // upward. With radius 98, the 45-degree icon moves 69 px on each axis.
                dx = (int) Math.round(mRadius * Math.cos(angle)) * (mCenter == 3 || mCenter == 4 ? -1 : 1);
                dy = (int) Math.round(mRadius * Math.sin(angle)) * (mCenter == 2 || mCenter == 3 ? -1 : 1);
            }
            // Collapsed, dx and dy stay 0 and every icon covers the button.
            getChildAt(i).layout(buttonRect.left + dx, buttonRect.top + dy, buttonRect.right + dx, buttonRect.bottom + dy);
        }
    }
}
