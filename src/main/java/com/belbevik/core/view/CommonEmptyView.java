/*
 * A text view whose notice is simply its text; setEmptyNotice replaces it.
 */
package com.belbevik.core.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows a notice where a list has nothing to show.
 */
public class CommonEmptyView extends AppCompatTextView {

    /**
     * Only the XML constructor exists, so the view can only be built from a layout.
     */
    public CommonEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmptyNotice(String notice) {
        setText(notice);
    }
}
