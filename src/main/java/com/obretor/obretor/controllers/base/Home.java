package com.obretor.obretor.controllers.base;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.obretor.obretor.R;
import com.obretor.obretor.utils.SharedPreferencesHelper;

public class Home extends BaseActivity {

    public static final String IS_LAUNCH_FROM_FORM = "is_launch_from_form";
    private HomeFragmentSwitcher homeFragmentSwitcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        FragmentManager fragmentManager = getSupportFragmentManager();
        homeFragmentSwitcher = new HomeFragmentSwitcher(this, fragmentManager);
        // When launched with IS_LAUNCH_FROM_FORM true, the splash is skipped and the slides are
        // shown directly. A recreated activity keeps the fragment that it restored.
        if (savedInstanceState == null) {
            if (getIntent().getBooleanExtra(IS_LAUNCH_FROM_FORM, false)) {
                homeFragmentSwitcher.moveToSlidesScreen();
            } else {
                homeFragmentSwitcher.moveToSplashScreen();
            }
        }
        // The fragment transaction above is only scheduled, so the fragments read preferences
        // after this init runs.
        SharedPreferencesHelper.init(this);
    }

    public HomeFragmentSwitcher getHomeFragmentSwitcher() {
        return homeFragmentSwitcher;
    }
}
