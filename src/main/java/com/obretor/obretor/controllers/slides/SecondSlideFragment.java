/*
 * The base tutorial slide, showing the second_slide string instead.
 */
package com.obretor.obretor.controllers.slides;

import com.obretor.obretor.R;

public class SecondSlideFragment extends FirstSlideFragment {

    @Override
    protected int getSlideText() {
        return R.string.second_slide;
    }
}
