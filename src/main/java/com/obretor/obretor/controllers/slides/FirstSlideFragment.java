/*
 * Inflates one tutorial page as a single TextView and fills it with the string resource that
 * getSlideText returns; subclasses override only that method to change the text.
 */
package com.obretor.obretor.controllers.slides;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obretor.obretor.R;

/**
 * A tutorial slide; the other slides differ only in their text.
 */
public class FirstSlideFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a TextView or this cast fails; false leaves attaching the view
        // to the fragment manager.
        TextView slide = (TextView) inflater.inflate(R.layout.slide_layout, container, false);
        slide.setText(getSlideText());
        return slide;
    }

    protected int getSlideText() {
        return R.string.first_slide;
    }
}
