/*
 * Unit-checks the app's static helpers, the custom-font views and ApiManager under Robolectric,
 * mostly by feeding fixed inputs and comparing exact outputs. The ApiManager test records every
 * listener callback into one list and waits on its size, so each reply is checked in arrival order
 * against a StandInServer.
 */
package com.obretor.obretor;

import android.util.AttributeSet;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obretor.obretor.constants.FormConstans;
import com.obretor.obretor.models.ZiptasticResponse;
import com.obretor.obretor.utils.DateTimeUtils;
import com.obretor.obretor.utils.Strings;
import com.obretor.obretor.utils.Validator;
import com.obretor.obretor.views.OBEditText;
import com.obretor.obretor.views.OBTextView;
import com.obretor.obretor.web.ApiManager;
import com.obretor.obretor.web.ServerResponseListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import stubs.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fonts and the helpers the screens call: Strings, DateTimeUtils, Validator, ApiManager. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private static String fontOf(TextView view) {
        // Robolectric's shadow typeface keeps the family name it was created from, which here is
        // the font file path.
        return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
    }

    @Test
    public void textViewsTakeTheFontOfTheirAttributeElseTheDefault() {
        AttributeSet plain = Robolectric.buildAttributeSet().build();
        AttributeSet withFont = Robolectric.buildAttributeSet().addAttribute(R.attr.font, "./Nauman-Regular.otf").build();
        // Without the attribute the default font file is used; with it the attribute text is used
        // exactly as written, leading ./ included.
        assertEquals("Nauman-Regular.otf", fontOf(new OBTextView(RuntimeEnvironment.getApplication(), plain)));
        assertEquals("./Nauman-Regular.otf", fontOf(new OBEditText(RuntimeEnvironment.getApplication(), withFont)));
    }

    @Test
    public void stringsAndDatesGiveWhatTheirCommentsPromise() {
        // readAssetFile returns non-empty text for an asset that exists and "" for one that
        // doesn't.
        assertTrue(Strings.readAssetFile("Nauman-Regular.otf").length() > 0);
        assertEquals("", Strings.readAssetFile("absent.txt"));
        // Line breaks are dropped, not kept: "a\nb" reads as "ab".
        assertEquals("ab", Strings.inputStreamToString(new ByteArrayInputStream("a\nb".getBytes())));
        assertEquals("", Strings.nullSafeString(null));
        assertTrue(Strings.isEmpty(" \t"));
        assertEquals("1250", Strings.removeCommasFromPrice("1,250"));
        // Only a .00 fraction is removed, so "12.50" stays as it is.
        assertEquals("12", Strings.removeDecimalFromPrice("12.00"));
        assertEquals("12.50", Strings.removeDecimalFromPrice("12.50"));
        // An HTML entity is prefixed unless the text already starts with *.
        assertEquals("&#8226;Wi-Fi", Strings.getFormattedText("Wi-Fi"));
        assertEquals("*Wi-Fi", Strings.getFormattedText("*Wi-Fi"));
        // Only yyyy-MM-dd input converts; any other format gives "".
        assertEquals("Mar 05, 2024", Strings.convertDate("2024-03-05"));
        assertEquals("", Strings.convertDate("05/03/2024"));
        assertEquals("a\\&quot;b", Strings.encodeHTML("a\"b"));
        // 1.231 comes out as 1.24, so the last kept digit rounds up, and whole numbers lose their
        // decimals: 3.0 gives 3.
        assertEquals("1.24", Strings.get2DecimalPlaces(1.231f));
        assertEquals("3", Strings.get2DecimalPlaces(3.0f));
        // Compared with the same pattern formatted at run time, so the expected text follows the
        // default locale.
        assertEquals(new SimpleDateFormat("MMMM, dd yyyy").format(new Date()), DateTimeUtils.getCurrentDateTime());
    }

    @Test
    public void validatorPassesGoodValuesAndNamesTheFaultOfBadOnes() {
        assertEquals("", Validator.isValidEmail("rider@example.com"));
        // A bad value only has to produce some non-empty message; the exact wording is checked by
        // the form tests.
        assertNotEquals("", Validator.isValidEmail("rider@"));
        assertNotEquals("", Validator.isValidEmail(""));
        assertEquals("", Validator.isValidZip("07302"));
        assertNotEquals("", Validator.isValidZip("1234"));
        assertNotEquals("", Validator.isValidZip("1234a"));
        assertNotEquals("", Validator.isValidZip("123456"));
        assertEquals("", Validator.isFieldNotEmpty("NY"));
        assertNotEquals("", Validator.isFieldNotEmpty("  "));
    }

    @Test
    public void apiManagerDeliversParsedObjectsRawStringsAndErrors() throws Exception {
        final List<Object> replies = new ArrayList<>();
        // Each callback appends one entry, so the list size counts replies and their order follows
        // arrival.
        ApiManager apiManager = new ApiManager(new ServerResponseListener() {
            @Override
            public void positiveResponse(String tag, String response) {
                replies.add(tag + " text " + response);
            }

            @Override
            public void positiveResponse(String tag, Object response) {
                replies.add(response);
            }

            @Override
            public void negativeResponse(String tag, String error) {
                replies.add(tag + " error " + error);
            }
        });
        StandInServer server = Screens.startStandIn();
        try {
            // Parsing on: the JSON reply comes back as a ZiptasticResponse through the Object
            // overload.
            apiManager.setJsonParsing(true);
            apiManager.getResponse("zip", String.format(FormConstans.ZIP_STATE_CITY_URL, "06901"), TypeToken.get(ZiptasticResponse.class));
            Screens.await(() -> replies.size() == 1);
            ZiptasticResponse zip = (ZiptasticResponse) replies.get(0);
            assertEquals("Stamford CT US", zip.getCity() + " " + zip.getState() + " " + zip.getCountry());

            // Parsing off: the form reply arrives as raw text through the String overload.
            apiManager.setJsonParsing(false);
            HashMap<String, String> fields = new HashMap<>();
            fields.put(FormConstans.EMAIL_PARAM_BASIC, "a+b@example.com");
            apiManager.postResponse("form", FormConstans.BASIC_FROM_URL, fields);
            Screens.await(() -> replies.size() == 2);
            assertEquals("form text Your response has been recorded.", replies.get(1));
            // The plus sign survives the round trip because postResponse URL-encodes it; sent
            // unencoded it would be read as a space.
            assertEquals("a+b@example.com", server.received("19_9dH7SCLO6Tu6bjWNwbMLqvTjMVkHgEJ_LM9G8ZGig").get(0).get(FormConstans.EMAIL_PARAM_BASIC));

            // A form id the server has no entry for gets a 404, reported as status code and
            // reason.
            apiManager.postResponse("form", "https://docs.google.com/forms/d/unknown/formResponse", fields);
            Screens.await(() -> replies.size() == 3);
            assertEquals("form error 404 Not Found", replies.get(2));

            // With the server down, the connection exception's message is what the listener
            // receives.
            server.stop();
            apiManager.getResponse("zip", String.format(FormConstans.ZIP_STATE_CITY_URL, "06901"), TypeToken.get(ZiptasticResponse.class));
            Screens.await(() -> replies.size() == 4);
            assertEquals("zip error Connection refused", replies.get(3));
        } finally {
            // ApiManager reads the server property on every request, so it is cleared here to keep
            // it from redirecting requests in later tests.
            System.clearProperty(ApiManager.SERVER_PROPERTY);
        }
    }
}
