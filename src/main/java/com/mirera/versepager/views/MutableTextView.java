/*
 * Text view that takes its text size and typeface from the app's stored preferences when
 * constructed, so each new instance reflects the current reading settings. The stored typeface is
 * applied again when the view is attached to a window, which restores it if another typeface was
 * set in between.
 */
package com.mirera.versepager.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import preferences.AppPreferences;
import preferences.FontStore;

public class MutableTextView extends AppCompatTextView {

    private int mFontSize;

    private static final String TAG = "MutableTextView";

    private Typeface mTypeface;

    public MutableTextView(Context context) {
        super(context);
        init(context, null);
    }

    public MutableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MutableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mFontSize = AppPreferences.getInstance(context).getFontSize();
        // A stored size of 0 is raised to 1 so the view is not given a zero text size; any other
        // value is used as is, in scale-independent pixels.
        if (mFontSize == 0) {
            mFontSize = 1;
        }
        setTextSize(TypedValue.COMPLEX_UNIT_SP, mFontSize);
        mTypeface = FontStore.getInstance(context).getFont();
        setTypeface(mTypeface);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTypeface != null) {
            this.setTypeface(mTypeface);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
    }


}
