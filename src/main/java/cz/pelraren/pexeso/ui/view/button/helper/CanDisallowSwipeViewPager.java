/*
 * ViewPager whose swiping can be turned off. With mSwipingEnabled false, both touch methods return
 * false before ViewPager sees the event, so no page drag starts and the gesture stays with the
 * child views.
 */
package cz.pelraren.pexeso.ui.view.button.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off, e.g. while buttons are dragged in edit mode.
 */
public class CanDisallowSwipeViewPager extends ViewPager {

    private boolean mSwipingEnabled = true;

    public CanDisallowSwipeViewPager(Context context) {
        super(context);
    }

    public CanDisallowSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipingEnabled(boolean enabled) {
        mSwipingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Short-circuits: while disabled, super is never called, so the pager cannot take over a
        // gesture already under way in a child.
        return mSwipingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mSwipingEnabled && super.onTouchEvent(event);
    }
}
