/*
 * Checks how the Home activity picks its first screen and moves on from it, driving Robolectric's
 * main looper by hand so timed moves and posted fragment changes happen on cue. Saved flags decide
 * where the splash leads: the slides, the basic form or the success screen. Screens.next reads the
 * activity started next, and a flag on the form's intent sends Home straight back to the slides.
 */
package com.obretor.obretor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obretor.obretor.controllers.base.Home;
import com.obretor.obretor.controllers.home.SplashFragment;
import com.obretor.obretor.controllers.registration.BasicFormActivity;
import com.obretor.obretor.controllers.registration.SuccessScreenActivity;
import com.obretor.obretor.controllers.slides.FourthSlideFragment;
import com.obretor.obretor.controllers.slides.SlidesFragment;
import com.obretor.obretor.utils.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home: the splash, the tutorial and the basic form's way back to it. */
@RunWith(RobolectricTestRunner.class)
public class FlowTest {

    /**
     * Reads whichever fragment currently fills home_fragment_holder, the one slot Home swaps its
     * screens in.
     */
    private static Fragment shown(Activity home) {
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.home_fragment_holder);
    }

    /**
     * Runs the tasks already queued on the main looper; fragment changes after a click are
     * committed asynchronously and appear only after this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRunShowsSplashWithStartButtonThatMovesOn() {
        Activity home = Screens.launch();
        assertTrue(shown(home) instanceof SplashFragment);
        View start = home.findViewById(R.id.start_button_layout);
        assertEquals(View.VISIBLE, start.getVisibility());

        start.performClick();
        idle();
        assertTrue(shown(home) instanceof SlidesFragment);
    }

    @Test
    public void laterRunsMoveOnAfterTwoSecondsToTheScreenTheStateCallsFor() throws Exception {
        Screens.launch();
        Activity home = Screens.launch();
        // The second launch counts as a later run: there is no start button and the splash moves
        // on by itself.
        assertEquals(View.GONE, home.findViewById(R.id.start_button_layout).getVisibility());
        // Still the splash at 1900 ms and gone 100 ms later, so the delay is 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(shown(home) instanceof SplashFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(shown(home) instanceof SlidesFragment);

        // With the tutorial finished, the splash leads to the basic form instead.
        SharedPreferencesHelper.saveBooleanPreference(SharedPreferencesHelper.TUTORIAL_FINISHED, true);
        Screens.launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(Screens.next() instanceof BasicFormActivity);

        // With the basic form also finished, it leads to the success screen.
        SharedPreferencesHelper.saveBooleanPreference(SharedPreferencesHelper.BASIC_FORM_FINISHED, true);
        Screens.launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(Screens.next() instanceof SuccessScreenActivity);

        // A Home destroyed before its two seconds run out starts nothing, so the pending move must
        // go away with the activity.
        Robolectric.buildActivity(Home.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(Screens.next());
    }

    @Test
    public void tutorialShowsFourSlidesAndFinishesOnTheLast() throws Exception {
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        controller.get().findViewById(R.id.start_button_layout).performClick();
        idle();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.tutorial_view_pager);
        // Set without animation so the page is current at once; recreate then checks that the
        // slides fragment and the current page both survive the activity being rebuilt.
        pager.setCurrentItem(2, false);
        controller.recreate();
        Activity home = controller.get();
        assertTrue(shown(home) instanceof SlidesFragment);
        pager = (ViewPager) home.findViewById(R.id.tutorial_view_pager);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(4, pager.getChildCount());
        View finish = home.findViewById(R.id.start_button_layout);
        View indicator = home.findViewById(R.id.slides_indicator);
        assertEquals(4, pager.getAdapter().getCount());
        // On a page before the last, the arrow and the indicator show and the finish button is
        // hidden.
        assertEquals(View.VISIBLE, home.findViewById(R.id.right_arrow).getVisibility());
        assertEquals(View.GONE, finish.getVisibility());
        assertEquals(View.VISIBLE, indicator.getVisibility());

        pager.setCurrentItem(3, false);
        idle();
        // instantiateItem returns the fragment already at position 3, so this checks the type of
        // the last page.
        assertTrue(pager.getAdapter().instantiateItem(pager, 3) instanceof FourthSlideFragment);
        assertEquals(View.VISIBLE, finish.getVisibility());
        assertEquals(View.GONE, indicator.getVisibility());

        // Finishing starts the basic form and saves TUTORIAL_FINISHED, which later launches read.
        finish.performClick();
        assertTrue(Screens.next() instanceof BasicFormActivity);
        assertTrue(SharedPreferencesHelper.getBooleanPreference(SharedPreferencesHelper.TUTORIAL_FINISHED));
    }

    @Test
    public void goBackReopensHomeOnTheSlides() throws Exception {
        Activity form = Screens.launchAndStart(SharedPreferencesHelper.TUTORIAL_FINISHED);
        form.findViewById(R.id.go_back_button).performClick();
        // peekNextStartedActivity reads the intent without taking it off the queue, so
        // Screens.next still finds the started Home afterwards.
        Intent intent = shadowOf(form).peekNextStartedActivity();
        assertTrue(intent.getBooleanExtra("is_launch_from_form", false));
        Activity home = Screens.next();
        idle();
        // With the form's flag, Home opens on the slides after a plain idle, with no two-second
        // splash wait.
        assertTrue(shown(home) instanceof SlidesFragment);
    }
}
