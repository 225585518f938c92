/*
 * Shows the splash screen and decides where the user goes next. On the first run it marks the run
 * as seen and waits for a tap on the start button. On later runs it hides the button and moves on
 * by itself after SPLASH_DELAY. Either way moveToNextScreen reads the preference flags to pick the
 * slides, the success screen or the basic form.
 */
package com.obretor.obretor.controllers.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obretor.obretor.R;
import com.obretor.obretor.controllers.base.Home;
import com.obretor.obretor.controllers.registration.BasicFormActivity;
import com.obretor.obretor.controllers.registration.SuccessScreenActivity;
import com.obretor.obretor.utils.SharedPreferencesHelper;

public class SplashFragment extends Fragment {

    /**
     * Delay in milliseconds before a returning user is moved on automatically.
     */
    private static final long SPLASH_DELAY = 2000;
    private Home activity;
    private final Handler handler = new Handler();
    private RelativeLayout bottomButtonLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.splash_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the host to be Home, because moveToNextScreen needs its fragment
        // switcher.
        activity = (Home) getActivity();
        bottomButtonLayout = (RelativeLayout) view.findViewById(R.id.start_button_layout);
        setListeners();
        manageFirstRun();
    }

    private void setListeners() {
        bottomButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToNextScreen();
            }
        });
    }

    /**
     * Reading and then writing IS_NOT_FIRST_RUN in this order means only the very first launch
     * shows the button; every later launch takes the timed path.
     */
    private void manageFirstRun() {
        if (!SharedPreferencesHelper.getBooleanPreference(SharedPreferencesHelper.IS_NOT_FIRST_RUN)) {
            SharedPreferencesHelper.saveBooleanPreference(SharedPreferencesHelper.IS_NOT_FIRST_RUN, true);
            bottomButtonLayout.setVisibility(View.VISIBLE);
        } else {
            bottomButtonLayout.setVisibility(View.GONE);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveToNextScreen();
                }
            }, SPLASH_DELAY);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A splash that is left or recreated does not move on; a recreated one waits again.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The order matters: an unfinished tutorial wins over both form flags, and a finished basic
     * form sends the user to the success screen instead of the form.
     */
    private void moveToNextScreen() {
        if (!SharedPreferencesHelper.getBooleanPreference(SharedPreferencesHelper.TUTORIAL_FINISHED)) {
            activity.getHomeFragmentSwitcher().moveToSlidesScreen();
        } else if (SharedPreferencesHelper.getBooleanPreference(SharedPreferencesHelper.BASIC_FORM_FINISHED)) {
            Intent intent = new Intent(activity, SuccessScreenActivity.class);
            // NEW_TASK with CLEAR_TASK drops Home from the back stack, so Back does not return to
            // the splash.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            Intent intent = new Intent(activity, BasicFormActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
    }
}
