package com.mirera.versepager.bible.testament.swipeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The row container of the book list.
 */
public class SwipeRevealLayout extends FrameLayout {
    /**
     * This is the constructor layout inflation calls.
     */
    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
