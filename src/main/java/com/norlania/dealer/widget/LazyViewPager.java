/*
 * Lets callers register page-change callbacks through the nested interface. Each one is wrapped in
 * a support-library ViewPager.OnPageChangeListener that forwards the three calls with their
 * arguments unchanged.
 */
package com.norlania.dealer.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that reports page changes to its own listener type.
 */
public class LazyViewPager extends ViewPager {

    /**
     * Has the same three callbacks and arguments as ViewPager.OnPageChangeListener.
     */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This adds rather than replaces, so calling it twice leaves both listeners receiving events.
     * If null is passed, the wrapper throws a NullPointerException on the first page event.
     */
    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }
}
