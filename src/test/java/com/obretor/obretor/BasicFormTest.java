/*
 * Exercises the basic registration form, launched as the screen that follows a finished tutorial,
 * against a StandInServer started before and stopped after each test. Helpers type into fields,
 * wait for zip lookups to finish and set times through the real picker dialog. The tests then read
 * field text and errors, toasts, the posts the server recorded and the saved preferences.
 */
package com.obretor.obretor;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.widget.EditText;

import com.obretor.obretor.controllers.registration.SuccessScreenActivity;
import com.obretor.obretor.utils.SharedPreferencesHelper;
import com.obretor.obretor.utils.Validator;
import com.obretor.obretor.viewHelpers.CustomTimePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubs.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The basic form: entry, zip checks, submit and which field it marks. */
@RunWith(RobolectricTestRunner.class)
public class BasicFormTest {
    /**
     * Key under which the server records this form's posts.
     */
    private static final String BASIC_FORM_ID = "19_9dH7SCLO6Tu6bjWNwbMLqvTjMVkHgEJ_LM9G8ZGig";

    private StandInServer server;
    private Activity form;

    @Before
    public void openForm() throws Exception {
        server = Screens.startStandIn();
        // With only TUTORIAL_FINISHED saved, the launch leads to the basic form, which every test
        // here starts from.
        form = Screens.launchAndStart(SharedPreferencesHelper.TUTORIAL_FINISHED);
    }

    @After
    public void stopServer() {
        Screens.stopStandIn(server);
    }

    private EditText field(int id) {
        return (EditText) form.findViewById(id);
    }

    /** Types a zip and waits for its lookup to come back. */
    private void typeZip(int id, String zip) throws InterruptedException {
        field(id).setText(zip);
        // The lookup shows a dialog while it runs, and this waits for the latest dialog to close;
        // callers use it only where typing the zip opens one.
        Screens.await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private void pickTime(int id, int hour, int minute) {
        form.findViewById(id).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Proves the field opens the app's picker subclass and not some other TimePickerDialog.
        assertTrue(picker instanceof CustomTimePickerDialog);
        picker.updateTime(hour, minute);
        // Only the positive button sends the time to the listener; updateTime alone leaves the
        // field unchanged.
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    private void submitAndExpectError(int id, String error) {
        form.findViewById(R.id.form_submit_button).performClick();
        assertEquals(error, field(id).getError().toString());
    }

    @Test
    public void travelTimeComesFromThePickerAndSubmitMarksTheEmail() {
        pickTime(R.id.form_travel_time_morning, 17, 5);
        // 17:05 comes back in 12-hour form with a zero-padded hour and AM/PM: 05:05 PM.
        assertEquals("05:05 PM", field(R.id.form_travel_time_morning).getText().toString());

        // The empty email is checked first, so it is marked while the empty zip fields stay
        // unmarked.
        submitAndExpectError(R.id.form_email, Validator.isValidEmail(""));
        assertNull(field(R.id.form_home_zip_code).getError());
        assertTrue(server.received(BASIC_FORM_ID).isEmpty());
    }

    @Test
    public void zipIsKeptWhenServedClearedWhenNotAndAFailedLookupToastsItsError() throws Exception {
        typeZip(R.id.form_home_zip_code, "10001");
        // A served zip stays in its field and raises no toast.
        assertEquals("10001", field(R.id.form_home_zip_code).getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());

        typeZip(R.id.form_work_zip_code, "00000");
        // The unserved 00000 is cleared and named in the toast, and the work lookup leaves the
        // home zip alone.
        assertEquals("", field(R.id.form_work_zip_code).getText().toString());
        assertEquals(String.format(form.getString(R.string.error_zip_code_no_service), "00000"), ShadowToast.getTextOfLatestToast());
        assertEquals("10001", field(R.id.form_home_zip_code).getText().toString());

        // With the server stopped the next lookup fails: the zip stays, and the toast carries the
        // connection error text, which contains "refused".
        server.stop();
        typeZip(R.id.form_work_zip_code, "07302");
        assertEquals("07302", field(R.id.form_work_zip_code).getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("refused"));
    }

    @Test
    public void validSubmitPostsTheFiveFieldsAndOpensTheSuccessScreen() throws Exception {
        field(R.id.form_email).setText("rider@example.com");
        typeZip(R.id.form_home_zip_code, "10001");
        typeZip(R.id.form_work_zip_code, "07302");
        pickTime(R.id.form_travel_time_morning, 7, 30);
        pickTime(R.id.form_travel_time_evening, 17, 45);
        form.findViewById(R.id.form_submit_button).performClick();
        Screens.await(() -> SharedPreferencesHelper.getBooleanPreference(SharedPreferencesHelper.BASIC_FORM_FINISHED));

        // Exactly five pairs, with the times posted in the same 12-hour form the fields show.
        assertEquals(Map.of("entry.1149339307", "rider@example.com", "entry.1380723808", "10001", "entry.805876739", "07302",
                "entry.1951490447", "07:30 AM", "entry.1178556700", "05:45 PM"), server.received(BASIC_FORM_ID).get(0));
        assertTrue(Screens.next() instanceof SuccessScreenActivity);
        // These saved answers are what the additional form later prefills from.
        assertEquals("rider@example.com", SharedPreferencesHelper.getStringPreference(SharedPreferencesHelper.EMAIL));
        assertEquals("10001", SharedPreferencesHelper.getStringPreference(SharedPreferencesHelper.HOME_ZIP_CODE));
        assertEquals("07302", SharedPreferencesHelper.getStringPreference(SharedPreferencesHelper.WORK_ZIP_CODE));
    }

    @Test
    public void submitMarksOnlyTheFirstFailingFieldInOrder() throws Exception {
        field(R.id.form_email).setText("not an email");
        // Each round fixes the failing field and submits again, walking the order email, home zip,
        // work zip, morning time, evening time.
        submitAndExpectError(R.id.form_email, Validator.isValidEmail("not an email"));

        field(R.id.form_email).setText("rider@example.com");
        // Four digits are set directly, with no wait for a lookup.
        field(R.id.form_home_zip_code).setText("1000");
        submitAndExpectError(R.id.form_home_zip_code, Validator.isValidZip("1000"));
        // Only the first failing field is marked; the empty work zip gets no error yet.
        assertNull(field(R.id.form_work_zip_code).getError());

        typeZip(R.id.form_home_zip_code, "10001");
        // An empty work zip gets the zip message, not the required-field one.
        submitAndExpectError(R.id.form_work_zip_code, Validator.isValidZip(""));

        typeZip(R.id.form_work_zip_code, "07302");
        submitAndExpectError(R.id.form_travel_time_morning, Validator.isFieldNotEmpty(""));

        pickTime(R.id.form_travel_time_morning, 7, 30);
        submitAndExpectError(R.id.form_travel_time_evening, Validator.isFieldNotEmpty(""));
        // None of the failed submits may reach the server.
        assertTrue(server.received(BASIC_FORM_ID).isEmpty());
    }
}
