/*
 * The tutorial page at position 3: the base slide showing fourth_slide.
 */
package com.obretor.obretor.controllers.slides;

import com.obretor.obretor.R;

public class FourthSlideFragment extends FirstSlideFragment {

    @Override
    protected int getSlideText() {
        return R.string.fourth_slide;
    }
}
