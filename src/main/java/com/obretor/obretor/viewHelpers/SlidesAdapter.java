/*
 * Supplies the tutorial slides to a ViewPager, creating a new slide fragment for each position
 * from 0 to 3. FragmentPagerAdapter calls getItem only when it holds no fragment yet for a
 * position, and it keeps the ones it gets. SlidesFragment uses getCount to find the last slide.
 */
package com.obretor.obretor.viewHelpers;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obretor.obretor.controllers.base.BaseActivity;
import com.obretor.obretor.controllers.slides.FirstSlideFragment;
import com.obretor.obretor.controllers.slides.FourthSlideFragment;
import com.obretor.obretor.controllers.slides.SecondSlideFragment;
import com.obretor.obretor.controllers.slides.ThirdSlideFragment;

public class SlidesAdapter extends FragmentPagerAdapter {
    BaseActivity activity;
    FragmentManager fragmentManager;

    public SlidesAdapter(BaseActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }


    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new FirstSlideFragment();
                break;
            case 1:
                fragment = new SecondSlideFragment();
                break;
            case 2:
                fragment = new ThirdSlideFragment();
                break;
            case 3:
                fragment = new FourthSlideFragment();
                break;
            // Any position outside 0 to 3 falls back to the first slide instead of returning null.
            default:
                fragment = new FirstSlideFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the number of cases above; SlidesFragment treats index getCount minus 1 as
        // the final slide.
        return 4;
    }
}
