/*
 * Radio button with no circular indicator whose text color shows its state: the accent color when
 * checked, otherwise white in dark mode or black in light mode, as read from preferences at
 * construction.
 */
package com.mirera.versepager.views;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.mirera.versepager.R;

import preferences.AppPreferences;

public class TextedRadio extends AppCompatRadioButton {

    private boolean isDark = false;

    public TextedRadio(Context context) {
        super(context);
        init(context, null);
    }

    public TextedRadio(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TextedRadio(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // An empty StateListDrawable draws nothing, which hides the radio circle so only the text
        // shows.
        setButtonDrawable(new StateListDrawable());
        setBackgroundResource(android.R.color.transparent);
        isDark = AppPreferences.getInstance(context).isDark();
        refreshView();
    }

    private void refreshView() {

        if (isChecked()) {
            setTextColor(getResources().getColor(R.color.colorAccent));
        } else if (isDark) {
            setTextColor(getResources().getColor(android.R.color.white));
        } else {
            setTextColor(getResources().getColor(android.R.color.black));
        }
    }

    /**
     * CompoundButton's constructor applies the checked attribute through setChecked before init
     * has read the dark setting, so init calls refreshView again; later checks recolor through
     * this override.
     */
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        refreshView();
    }

}
