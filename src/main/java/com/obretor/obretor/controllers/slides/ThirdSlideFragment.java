/*
 * The base tutorial slide, showing the third_slide string instead.
 */
package com.obretor.obretor.controllers.slides;

import com.obretor.obretor.R;

public class ThirdSlideFragment extends FirstSlideFragment {

    @Override
    protected int getSlideText() {
        return R.string.third_slide;
    }
}
