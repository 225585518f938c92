/*
 * Builds a TextView from layout XML, then hands it to CustomFontHelper to set its typeface from
 * the same attributes.
 */
package com.obretor.obretor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obretor.obretor.viewHelpers.CustomFontHelper;

/**
 * TextView in the font of its font attribute, or the app's default font.
 */
public class OBTextView extends TextView {

    public OBTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super so the view exists and its standard attributes are applied before the
        // typeface is set.
        CustomFontHelper.setCustomFont(this, context, attrs);
    }
}
