/*
 * Drives the app's activities under Robolectric. A JVM-wide system property sends the app's
 * requests to a local StandInServer, and Home is built from a launcher intent. Each activity start
 * the app records is replayed by building its class with its intent, and await pumps the main
 * looper until a condition holds.
 */
package com.obretor.obretor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obretor.obretor.controllers.base.Home;
import com.obretor.obretor.utils.SharedPreferencesHelper;
import com.obretor.obretor.web.ApiManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubs.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Moves through the app's screens as Android would under Robolectric; used by Start and the tests. */
public class Screens {

    /** Starts the stand-in server and points the app's requests at it. */
    public static StandInServer startStandIn() throws IOException {
        // Port 0 takes any free port, so url() reports the port that was actually bound.
        StandInServer server = new StandInServer(0);
        System.setProperty(ApiManager.SERVER_PROPERTY, server.url());
        return server;
    }

    /** Stops the stand-in server and lets the app's requests go to their own URLs again. */
    public static void stopStandIn(StandInServer server) {
        server.stop();
        System.clearProperty(ApiManager.SERVER_PROPERTY);
    }

    /** Opens Home as the launcher does. */
    public static Activity launch() {
        return Robolectric.buildActivity(Home.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    /**
     * Launches Home with the given preferences saved as true and taps the splash's start button,
     * so that the splash routes as it does for a user in that state; returns what it opened.
     */
    public static Activity launchAndStart(String... finished) throws ClassNotFoundException {
        Activity home = launch();
        // The flags are saved after Home is set up, so they steer only what the click below
        // starts, not Home's own creation.
        for (String key : finished) {
            SharedPreferencesHelper.saveBooleanPreference(key, true);
        }
        home.findViewById(R.id.start_button_layout).performClick();
        return next();
    }

    /** Opens the screen that the app started last, or returns null when it started none. */
    @SuppressWarnings("unchecked")
    public static Activity next() throws ClassNotFoundException {
        // Each returned intent is consumed, so calling next() again walks on through the chain of
        // screens.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main thread's work, the replies of requests included, until done holds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times at 10 ms, about five seconds. The sleep lets request threads
        // post their replies, and idle() then runs them on the main thread.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more so that a condition met on the last pass still passes, and a timeout
        // fails the test instead of returning quietly.
        assertTrue("timed out", done.getAsBoolean());
    }
}
