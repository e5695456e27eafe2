package com.aldatia.toollist_three.tool;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose children can be locked: while not child-clickable it takes every touch
 * itself, so rows can't be tapped while a page is loading.
 */
public class NPChildClickableLinearLayout extends LinearLayout {
    /**
     * Starts unlocked, so children get touches until setChildClickable(false) is called.
     */
    private boolean childClickable = true;

    public NPChildClickableLinearLayout(Context context) {
        super(context);
    }

    public void setChildClickable(boolean clickable) {
        childClickable = clickable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting sends the whole gesture to this layout; when unlocked, the usual
        // LinearLayout rule applies.
        return !childClickable || super.onInterceptTouchEvent(ev);
    }
}
