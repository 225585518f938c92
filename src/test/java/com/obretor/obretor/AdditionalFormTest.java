/*
 * Drives the success screen and the additional registration form under Robolectric against a
 * StandInServer that answers zip lookups and records form posts. Each test starts a fresh server,
 * reaches its screen through Screens with chosen completion flags saved, and then checks views,
 * toasts, the posted fields and the saved flags. Lookups and submits finish asynchronously, so the
 * tests wait with Screens.await on a visible result instead of sleeping for a fixed time.
 */
package com.obretor.obretor;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obretor.obretor.controllers.registration.AdditionalFormActivity;
import com.obretor.obretor.utils.DateTimeUtils;
import com.obretor.obretor.utils.SharedPreferencesHelper;
import com.obretor.obretor.utils.Validator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubs.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The success screen's two states and the additional form: prefill and submit. */
@RunWith(RobolectricTestRunner.class)
public class AdditionalFormTest {
    /**
     * Key under which the server records this form's posts; the submit test reads the first post
     * stored under it.
     */
    private static final String ADDITIONAL_FORM_ID = "1gmN56FISToo6vZKAcl3ajM-Dwdspqo2zhOj9KpbjhKc";

    private StandInServer server;
    private Activity form;

    @Before
    public void startServer() throws Exception {
        // A fresh server for each test keeps one test's recorded posts out of the next test's
        // assertions.
        server = Screens.startStandIn();
    }

    @After
    public void stopServer() {
        Screens.stopStandIn(server);
    }

    private static Activity successScreen(String... finished) throws Exception {
        // The tutorial and the basic form are always marked finished, so the launch lands on the
        // success screen; extra keys such as ADDITIONAL_FORM_FINISHED choose its later state.
        List<String> keys = new ArrayList<>(Arrays.asList(SharedPreferencesHelper.TUTORIAL_FINISHED, SharedPreferencesHelper.BASIC_FORM_FINISHED));
        keys.addAll(Arrays.asList(finished));
        return Screens.launchAndStart(keys.toArray(new String[0]));
    }

    /** Opens the additional form from the success screen, with the basic form's answers saved. */
    private void openForm() throws Exception {
        // The success screen is launched before the answers are saved; the form only needs them by
        // the time the button opens it, so saving them before the click is enough.
        Activity success = successScreen();
        SharedPreferencesHelper.saveStringPreference(SharedPreferencesHelper.EMAIL, "rider@example.com");
        SharedPreferencesHelper.saveStringPreference(SharedPreferencesHelper.HOME_ZIP_CODE, "10001");
        SharedPreferencesHelper.saveStringPreference(SharedPreferencesHelper.WORK_ZIP_CODE, "07302");
        success.findViewById(R.id.success_complete_profile_button).performClick();
        form = Screens.next();
        assertTrue(form instanceof AdditionalFormActivity);
        // The work state fills in only after the lookup for 07302 returns, so waiting for NJ means
        // the prefill is done before the test goes on.
        Screens.await(() -> text(R.id.form_detail_work_state).equals("NJ"));
    }

    private String text(int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private void submitAndExpectError(int id, String error) {
        form.findViewById(R.id.form_submit_button).performClick();
        // The error is read from this field, so a submit that marked a different field leaves this
        // one null and the test fails here.
        assertEquals(error, ((EditText) form.findViewById(id)).getError().toString());
    }

    private static int shownImage(Activity screen) {
        // Compares resource ids through the Robolectric shadow rather than drawables, so it tells
        // which image resource the screen loaded.
        return shadowOf(((ImageView) screen.findViewById(R.id.success_screen_image_view)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void successScreenShowsOneStateBeforeTheAdditionalFormAndAnotherAfter() throws Exception {
        Activity before = successScreen();
        assertEquals(R.drawable.bg_success, shownImage(before));
        assertEquals(before.getString(R.string.success_message_after_basic_form), ((TextView) before.findViewById(R.id.success_message_text_view)).getText().toString());
        assertEquals(View.VISIBLE, before.findViewById(R.id.success_complete_profile_button).getVisibility());
        // Before the additional form the date is INVISIBLE rather than GONE, so it still keeps its
        // space in the layout.
        assertEquals(View.INVISIBLE, before.findViewById(R.id.current_date_text_view).getVisibility());

        Activity after = successScreen(SharedPreferencesHelper.ADDITIONAL_FORM_FINISHED);
        assertEquals(R.drawable.bg_form_screen, shownImage(after));
        assertEquals(after.getString(R.string.success_message_after_additional_form), ((TextView) after.findViewById(R.id.success_message_text_view)).getText().toString());
        assertEquals(View.INVISIBLE, after.findViewById(R.id.success_complete_profile_button).getVisibility());
        TextView date = (TextView) after.findViewById(R.id.current_date_text_view);
        assertEquals(View.VISIBLE, date.getVisibility());
        // getCurrentDateTime formats today as "MMMM, dd yyyy", so the screen must show the date of
        // the run in that form.
        assertEquals(DateTimeUtils.getCurrentDateTime(), date.getText().toString());
    }

    @Test
    public void savedZipsPrefillCityAndStateAndNewZipsAreLookedUp() throws Exception {
        openForm();
        assertEquals("10001", text(R.id.form_detail_home_zip));
        assertEquals("New York", text(R.id.form_detail_home_city));
        assertEquals("NY", text(R.id.form_detail_home_state));
        assertEquals("Jersey City", text(R.id.form_detail_work_city));

        // Changing only the home zip looks up the home side; the work state still reads NJ
        // afterwards.
        type(R.id.form_detail_home_zip, "19103");
        Screens.await(() -> text(R.id.form_detail_home_state).equals("PA"));
        assertEquals("Philadelphia", text(R.id.form_detail_home_city));
        assertEquals("NJ", text(R.id.form_detail_work_state));

        type(R.id.form_detail_work_zip, "00000");
        // A zip the server does not serve clears the field and toasts error_zip_code_no_service
        // with that zip filled in; waiting for the empty field makes sure the reply was handled
        // first.
        Screens.await(() -> text(R.id.form_detail_work_zip).isEmpty());
        assertEquals(String.format(form.getString(R.string.error_zip_code_no_service), "00000"), ShadowToast.getTextOfLatestToast());

        Spinner spinner = (Spinner) form.findViewById(R.id.work_state_spinner);
        // Five entries, with the placeholder State at position 0 and NY at position 1.
        assertEquals(5, spinner.getCount());
        // Child 0 is the view getView built for the selected item, so it holds the
        // spinner_text_view that the form recolours.
        TextView shown = (TextView) spinner.getChildAt(0).findViewById(R.id.spinner_text_view);
        assertEquals("State", shown.getText().toString());
        assertEquals(ContextCompat.getColor(form, R.color.text_color_grey), shown.getCurrentTextColor());
        // The selection reaches the shown view only after a layout pass and the spinner's
        // callbacks, so the new text and colour are awaited instead of read at once.
        spinner.setSelection(1);
        Screens.await(() -> ((TextView) spinner.getChildAt(0)).getText().toString().equals("NY"));
        Screens.await(() -> ((TextView) spinner.getChildAt(0)).getCurrentTextColor() == ContextCompat.getColor(form, R.color.white_color));
    }

    @Test
    public void validSubmitPostsTheNineFieldsAndOpensTheFinalSuccessScreen() throws Exception {
        openForm();
        type(R.id.form_detail_home_street_address, "1 Main St");
        type(R.id.form_detail_work_street_address, "2 Office Rd");
        form.findViewById(R.id.form_submit_button).performClick();
        Screens.await(() -> SharedPreferencesHelper.getBooleanPreference(SharedPreferencesHelper.ADDITIONAL_FORM_FINISHED));

        // Map equality demands exactly these nine pairs: the saved email, the two typed street
        // addresses, and city, state and zip as prefilled; one field too many or too few fails.
        assertEquals(Map.of("entry.2085995246", "rider@example.com", "entry.1191588993", "1 Main St", "entry.1827205396", "New York",
                "entry.863123806", "NY", "entry.527055288", "10001", "entry.756706135", "2 Office Rd",
                "entry.1780759402", "Jersey City", "entry.1397055976", "NJ", "entry.1081426577", "07302"), server.received(ADDITIONAL_FORM_ID).get(0));
        // The final success screen is the state with the date visible, as in the first test's
        // after-state.
        Activity success = Screens.next();
        assertEquals(View.VISIBLE, success.findViewById(R.id.current_date_text_view).getVisibility());
    }

    @Test
    public void submitMarksTheFirstFailingFieldHomeBeforeWork() throws Exception {
        openForm();
        // Expected messages come from Validator itself, so changed wording there doesn't break
        // this test; each step fixes one field to uncover the next failure.
        submitAndExpectError(R.id.form_detail_home_street_address, Validator.isFieldNotEmpty(""));
        type(R.id.form_detail_home_street_address, "1 Main St");
        // A single space must still fail, because isFieldNotEmpty treats whitespace-only text as
        // empty.
        type(R.id.form_detail_home_city, " ");
        submitAndExpectError(R.id.form_detail_home_city, Validator.isFieldNotEmpty(" "));
        type(R.id.form_detail_home_city, "New York");
        type(R.id.form_detail_home_state, "");
        submitAndExpectError(R.id.form_detail_home_state, Validator.isFieldNotEmpty(""));
        type(R.id.form_detail_home_state, "NY");
        type(R.id.form_detail_home_zip, "123");
        submitAndExpectError(R.id.form_detail_home_zip, Validator.isValidZip("123"));
        type(R.id.form_detail_home_zip, "10001");
        // A full zip starts a lookup that shows a dialog; waiting for it to close lets the reply
        // settle before the next submit.
        Screens.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Every home field passes now, so the first failure moves to the work street address; the
        // prefilled work city and state pass.
        submitAndExpectError(R.id.form_detail_work_street_address, Validator.isFieldNotEmpty(""));
        type(R.id.form_detail_work_street_address, "2 Office Rd");
        type(R.id.form_detail_work_zip, "1");
        submitAndExpectError(R.id.form_detail_work_zip, Validator.isValidZip("1"));
        // No submit with a failing field may reach the server.
        assertTrue(server.received(ADDITIONAL_FORM_ID).isEmpty());
    }
}
