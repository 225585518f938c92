/*
 * Builds an EditText from layout XML, then hands it to CustomFontHelper to set its typeface from
 * the same attributes.
 */
package com.obretor.obretor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.obretor.obretor.viewHelpers.CustomFontHelper;

/**
 * EditText in the font of its font attribute, or the app's default font.
 */
public class OBEditText extends EditText {

    public OBEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super so the view exists and its standard attributes are applied before the
        // typeface is set.
        CustomFontHelper.setCustomFont(this, context, attrs);
    }
}
