/*
 * A ViewPager that leaves horizontal drags to its children unless isInterceptable(true) is called
 * during the current gesture; each ACTION_DOWN resets the flag to false. While a page scroll is
 * under way, tracked by the page-change listener, events go straight to the ViewPager's own
 * handling. Turning the flag on sets isTransition, so the next intercept check first replays the
 * event as a down.
 */
package com.melvaza.stalls.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可控制是否拦截滑动事件的ViewPager
 */

public class PreviewerViewPager extends ViewPager
{

    private boolean isInterceptable = false;
    private boolean isTransition = false;
    private int mScrollState = SCROLL_STATE_IDLE; // 当前页面滑动状态

    public PreviewerViewPager(Context context)
    {
        this(context, null);
    }

    public PreviewerViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        addOnPageChangeListener(new PageChangeListener());
    }

    /**
     * 只有 isInterceptable 为 true 时才拦截事件.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if (mScrollState != SCROLL_STATE_IDLE) /* 滑动非IDLE状态,交由父类处理 */
            return super.onInterceptTouchEvent(ev);
        else if (isTransition) /* 刚切换为可拦截,先模拟一次按下事件以重置父类状态 */
        {
            int action = ev.getAction();
            ev.setAction(MotionEvent.ACTION_DOWN);
            // Replayed as a down so the ViewPager starts its drag tracking from this point; the
            // real action is restored after.
            super.onInterceptTouchEvent(ev);
            ev.setAction(action);
            isTransition = false;
        }

        boolean ret = true;
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) /* down事件重置状态 */
            isInterceptable = false;
        /* 如果为滑动事件且isInterceptable为false,则不拦截事件,事件传递子view处理 */
        if (action == MotionEvent.ACTION_MOVE && !isInterceptable)
            ret = false;
        else
            ret = super.onInterceptTouchEvent(ev);
        // A down is passed through for the ViewPager's bookkeeping but, since the flag was just
        // reset, is never intercepted.
        return isInterceptable && ret;
    }

    /**
     * set isInterceptable
     *
     * @param isInterceptable true to let the pager intercept drag events
     */
    public void isInterceptable(boolean isInterceptable)
    {
        if (!this.isInterceptable && isInterceptable)
            isTransition = true;
        this.isInterceptable = isInterceptable;
    }

    /**
     * 页面滚动监听.
     */
    private class PageChangeListener extends SimpleOnPageChangeListener
    {
        @Override
        public void onPageScrollStateChanged(int state)
        {
            mScrollState = state;
        }
    }

}
