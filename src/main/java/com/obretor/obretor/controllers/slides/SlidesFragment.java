/*
 * Shows the onboarding slides in a ViewPager with a page indicator, a finish button and a pulsing
 * arrow. onViewCreated takes the host activity and builds the views and animation in initUI, which
 * ends by attaching a SlidesAdapter. Only then does it wire listeners that read that adapter's
 * count. While paging, the indicator shows on every slide but the last and the finish button only
 * on the last. Tapping finish opens the basic form and records the tutorial as finished.
 */
package com.obretor.obretor.controllers.slides;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obretor.obretor.R;
import com.obretor.obretor.controllers.base.BaseActivity;
import com.obretor.obretor.controllers.base.Home;
import com.obretor.obretor.controllers.registration.BasicFormActivity;
import com.obretor.obretor.utils.SharedPreferencesHelper;
import com.obretor.obretor.viewHelpers.SlidesAdapter;
import com.viewpagerindicator.CirclePageIndicator;

public class SlidesFragment extends Fragment {
    private BaseActivity activity;
    private ViewPager viewPager;
    private CirclePageIndicator slidesIndicator;
    private SlidesAdapter slidesAdapter;

    private RelativeLayout finishButton;
    private AnimatorSet arrowPulse;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.slides_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be Home; any other activity makes this cast throw ClassCastException.
        activity = (Home) getActivity();
        initUI(view);
        // Must follow initUI, because the listeners dereference finishButton and slidesAdapter,
        // which stay null until initUI sets them.
        setListeners();
    }


    private void initUI(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.tutorial_view_pager);
        // With four slides, a limit of 3 keeps every slide fragment alive whichever page is
        // current.
        viewPager.setOffscreenPageLimit(3);
        slidesIndicator = (CirclePageIndicator) view.findViewById(R.id.slides_indicator);
        finishButton = (RelativeLayout) view.findViewById(R.id.start_button_layout);

        ImageView rightArrow = (ImageView) view.findViewById(R.id.right_arrow);

        // Fading alpha 1 to 0 while scaling to 1.9 over 800 ms, repeated forever, makes the arrow
        // pulse, until the view is destroyed.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(rightArrow, "alpha", 1f, 0f);
        fadeOut.setRepeatCount(ObjectAnimator.INFINITE);
        fadeOut.setDuration(800);
        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(rightArrow, "scaleX", 1.9f);
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(rightArrow, "scaleY", 1.9f);
        scaleUpY.setDuration(800);
        scaleUpX.setDuration(800);
        scaleUpX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleUpY.setRepeatCount(ObjectAnimator.INFINITE);
        arrowPulse = new AnimatorSet();
        arrowPulse.play(scaleUpX).with(scaleUpY).with(fadeOut);
        arrowPulse.start();

        setupPager();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the infinitely repeating animators so they no longer drive the arrow view after it
        // is gone.
        arrowPulse.cancel();
    }

    private void setListeners() {
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToBasicForm();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The two tests are complements, so exactly one of button and indicator shows.
                // With getCount 4 the last index is 3: position 2 hides the button and shows the
                // indicator, and position 3 does the reverse.
                finishButton.setVisibility(position < slidesAdapter.getCount() - 1 ? View.GONE : View.VISIBLE);
                slidesIndicator.setVisibility(position >= slidesAdapter.getCount() - 1 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void goToBasicForm() {
        Intent intent = new Intent(activity, BasicFormActivity.class);
        // If the form is already in the task, CLEAR_TOP closes the activities above it rather than
        // stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        // Needs SharedPreferencesHelper.init to have run first, or the static preferences field is
        // still null.
        SharedPreferencesHelper.saveBooleanPreference(SharedPreferencesHelper.TUTORIAL_FINISHED, true);
    }

    private void setupPager() {
        slidesAdapter = new SlidesAdapter(activity, getChildFragmentManager());
        viewPager.setAdapter(slidesAdapter);
        slidesIndicator.setViewPager(viewPager);
    }
}
