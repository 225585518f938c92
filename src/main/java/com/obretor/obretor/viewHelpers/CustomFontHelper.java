/*
 * Sets a TextView's typeface from a font file in the app assets. The attribute overload reads the
 * file name from the first OBTextView attribute and delegates; when that attribute is absent,
 * Nauman-Regular.otf is loaded.
 */
package com.obretor.obretor.viewHelpers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obretor.obretor.R;

@SuppressWarnings("unused")
public class CustomFontHelper {
    public static void setCustomFont(TextView textview, Context context, AttributeSet attr) {
        TypedArray array = context.obtainStyledAttributes(attr, R.styleable.OBTextView);
        String font = array.getString(0);
        setCustomFont(textview, font, context);
        // TypedArray instances are pooled, so this one is returned for reuse once the font name is
        // read.
        array.recycle();
    }

    public static void setCustomFont(TextView textview, String font, Context context) {
        String fontToLoad = font == null ? "Nauman-Regular.otf" : font;
        Typeface customFont = Typeface.createFromAsset(context.getAssets(), fontToLoad);

        textview.setTypeface(customFont);
    }
}
