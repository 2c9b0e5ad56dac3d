/*
 * Turns a horizontal swipe into a page change on the activity's right pane. When the finger lifts,
 * it compares the lift x with the x of the gesture's first move event. It then calls moveNext or
 * movePrevious on the right-pane fragment if that is a SectionFragment. Nothing changes pages
 * until setActivity has supplied an activity. While scrolling is disabled, the view neither
 * intercepts touches nor accepts a new gesture.
 */
package cz.pelraren.pexeso.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.base.PexesoBaseFragment;
import cz.pelraren.pexeso.ui.fragment.screen.SectionFragment;
import cz.pelraren.pexeso.ui.view.helper.Coordinator;
import cz.pelraren.shared.Logger;

/**
 * This extended {@link android.widget.HorizontalScrollView} controll swiping in right pane of application, swap right pane if scrolls to end and start
 */
@Deprecated
public class ExtendedHorizontalScrollView extends HorizontalScrollView {

    private PexesoActivity mActivity;
    /**
     * Zero means no start position has been recorded. It is reset to zero after every decided
     * swipe, so the next gesture records a fresh start.
     */
    private float mStartPos;
    private boolean mScrolledToEnd;
    private boolean mScrolledToStart;
    private boolean mScrollDisabled;

    /**
     * Computed once when the class loads, as one fifteenth of the screen width; for example, 1080
     * px gives 72.
     */
    private static final int TOUCH_AREA = Coordinator.getSizeOfScreen2().x / 15;

    public ExtendedHorizontalScrollView(Context context) {
        super(context);
    }

    public ExtendedHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PexesoActivity getActivity() {
        return mActivity;
    }

    public void setActivity(PexesoActivity activity) {
        mActivity = activity;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Logger.log("onInterceptTouchEvent from scrollView: " + ev);
        // Returning false leaves the touch stream to the child views while scrolling is disabled.
        if (mScrollDisabled) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Logger.log("onTouchEvent from scrollView. Current x: " + getScrollX() + " event: " + ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Refusing the down event means this view does not receive the rest of that
                // gesture.
                if (mScrollDisabled){
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the first move event of a gesture sets the start, because later moves see a
                // non-zero value.
                if (mStartPos == 0f) {
                    mStartPos = ev.getX();

                }
                break;
            case MotionEvent.ACTION_UP:
                // A positive difference means the finger moved left. For example, start 300 and
                // lift 120 gives 180, so mScrolledToEnd is set and moveNext runs. A tap with no
                // move event keeps start 0, so any positive lift x gives a negative difference and
                // counts as a move to the start.
                if ((mStartPos - ev.getX()) > 0) {
                    mScrolledToEnd = true;
                    mScrolledToStart = false;
                } else if ((mStartPos - ev.getX()) <= 0) {
                    mScrolledToEnd = false;
                    mScrolledToStart = true;
                } else {
                    mScrolledToEnd = false;
                    mScrolledToStart = false;
                }
                Logger.log("mScrolledToEnd: " + mScrolledToEnd);

                if (mScrolledToEnd || mScrolledToStart) {
                    mStartPos = 0f;
                    if (mActivity != null) {
                        PexesoBaseFragment rightFragment = mActivity.getRightPaneFragment();
                        if (rightFragment instanceof SectionFragment) {
                            if (mScrolledToEnd) {
                                ((SectionFragment) rightFragment).moveNext();
                            } else {
                                ((SectionFragment) rightFragment).movePrevious();
                            }
                        }
                    }
                }
                break;
        }

        // The base class still handles every event, so normal scrolling happens alongside the page
        // switching above.
        return super.onTouchEvent(ev);
    }

    /**
     * Returns false regardless of the previous state.
     */
    public boolean allowScroll() {
        mScrollDisabled = false;
        return false;
    }

    public void disallowScroll() {
        mScrollDisabled = true;
    }

    /**
     * Disables scrolling when {@code enabled} is true, allows it otherwise.
     *
     * @param enabled whether scrolling gets disabled
     */
    public void setScrollEnabled(boolean enabled) {
        if (enabled) {
            disallowScroll();
        } else {
            allowScroll();
        }

    }
}
