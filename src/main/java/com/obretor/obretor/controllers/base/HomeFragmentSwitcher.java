/*
 * Swaps the splash and slides fragments into the home_fragment_holder container of the activity
 * whose FragmentManager it was built with. Each move replaces whatever fragment is in that
 * container, so only one screen is shown at a time.
 */
package com.obretor.obretor.controllers.base;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.obretor.obretor.R;
import com.obretor.obretor.controllers.home.SplashFragment;
import com.obretor.obretor.controllers.slides.SlidesFragment;

public class HomeFragmentSwitcher {
    private Activity activity;
    private FragmentManager fragmentManager;

    public HomeFragmentSwitcher(Activity activity, FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        this.activity = activity;
    }

    /**
     * commitAllowingStateLoss lets the swap run even after the activity has saved its state,
     * though then the change can be lost on restore.
     */
    public void moveToSplashScreen() {
        fragmentManager.beginTransaction().replace(R.id.home_fragment_holder, new SplashFragment()).commitAllowingStateLoss();
    }

    public void moveToSlidesScreen() {
        fragmentManager.beginTransaction().replace(R.id.home_fragment_holder, new SlidesFragment()).commitAllowingStateLoss();
    }
}
