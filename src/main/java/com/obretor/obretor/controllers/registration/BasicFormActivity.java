/*
 * Collects an email, home and work zip codes and morning and evening travel times, posts them to
 * the server and, on success, stores them in preferences and opens SuccessScreenActivity. Each zip
 * field sends a lookup through ApiManager as soon as it holds five characters, and a reply with an
 * empty state makes that field show a toast and then clears it. One ApiManager instance serves
 * both requests, so its JSON parsing switch is set before each call. The zip reply is handled in
 * the Object overload of positiveResponse, matched by its tag, and the form reply in the String
 * overload. The isHomeZip flag ties each lookup reply back to the field that started it.
 */
package com.obretor.obretor.controllers.registration;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.obretor.obretor.R;
import com.obretor.obretor.constants.FormConstans;
import com.obretor.obretor.controllers.base.BaseActivity;
import com.obretor.obretor.controllers.base.Home;
import com.obretor.obretor.models.ZiptasticResponse;
import com.obretor.obretor.utils.SharedPreferencesHelper;
import com.obretor.obretor.utils.Validator;
import com.obretor.obretor.viewHelpers.CustomTimePickerDialog;
import com.obretor.obretor.views.OBEditText;
import com.obretor.obretor.views.OBTextView;
import com.obretor.obretor.web.ApiManager;
import com.obretor.obretor.web.ServerResponseListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class BasicFormActivity extends BaseActivity implements ServerResponseListener {

    /**
     * Tag for the form post; the response handlers compare tags only against ZIPTASTIC_TAG.
     */
    public static final String BASIC_FORM = "basic_from";

    /**
     * Tag for zip lookups; positiveResponse(String, Object) acts only on replies that carry this
     * tag.
     */
    private static final String ZIPTASTIC_TAG = "basic_form_ziptastic";

    private OBTextView goBackButton;
    private OBEditText emailEditText, homeZipEditText, workZipEditText, morningTravelTimeEditText, eveningTravelTimeEditText;
    private RelativeLayout submitButton;

    /**
     * Records which field started the latest zip lookup, so the reply handler knows which field to
     * name in the toast and to clear; each new lookup overwrites it.
     */
    private boolean isHomeZip = true;

    /**
     * Hold the last picked times; they start at the time the activity was created and seed the
     * picker each time it opens.
     */
    private Calendar calendarMorning = Calendar.getInstance();
    private Calendar calendarEvening = Calendar.getInstance();

    private ApiManager apiManager;
    /**
     * One dialog shared by both requests; its message is reset before each show, and every
     * response callback dismisses it.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_form);

        initUI();
        setListeners();
    }

    private void initUI() {
        findViewById(R.id.our_bus_logo_parent).setBackgroundResource(0);

        goBackButton = (OBTextView) findViewById(R.id.go_back_button);
        submitButton = (RelativeLayout) findViewById(R.id.form_submit_button);

        emailEditText = (OBEditText) findViewById(R.id.form_email);
        homeZipEditText = (OBEditText) findViewById(R.id.form_home_zip_code);
        workZipEditText = (OBEditText) findViewById(R.id.form_work_zip_code);
        morningTravelTimeEditText = (OBEditText) findViewById(R.id.form_travel_time_morning);
        // Not focusable, so a tap reaches the click listener that opens the time picker and the
        // text cannot be typed directly.
        morningTravelTimeEditText.setFocusable(false);
        eveningTravelTimeEditText = (OBEditText) findViewById(R.id.form_travel_time_evening);
        eveningTravelTimeEditText.setFocusable(false);

        apiManager = new ApiManager(this);
        progressDialog  = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.submit_text));
    }

    private void getCityStateFromZip(String zipCode) {
        progressDialog.setMessage(getString(R.string.fetching_zip_code_data));
        progressDialog.show();

        // Parsing is switched on for the lookup because the same ApiManager is switched off for
        // the form post.
        apiManager.setJsonParsing(true);
        // The zip code is inserted into the URL pattern by String.format, and the TypeToken gives
        // the type the reply is parsed into.
        apiManager.getResponse(ZIPTASTIC_TAG, String.format(FormConstans.ZIP_STATE_CITY_URL, zipCode), TypeToken.get(ZiptasticResponse.class));
    }

    private void setListeners() {
        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BasicFormActivity.this, Home.class);
                i.putExtra(Home.IS_LAUNCH_FROM_FORM, true);
                // Clearing the task removes this form from the back stack, so Back from Home does
                // not return here.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every field passes; isFormValid sets the error on the
                // first failing field itself.
                if(isFormValid()) {
                    postBasicForm();
                }
            }
        });

        morningTravelTimeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog.OnTimeSetListener myTimePickerCallback = new TimePickerDialog.OnTimeSetListener()
                {
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
                    {
                        calendarMorning.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendarMorning.set(Calendar.MINUTE, minute);
                        // For example, hour 17 and minute 5 give 05:05 PM; both the field and the
                        // later post use this text.
                        SimpleDateFormat date = new SimpleDateFormat("hh:mm a");
                        morningTravelTimeEditText.setText(date.format(calendarMorning.getTime()));
                    }
                };

                // Opening at the calendar's hour and minute shows the last chosen time, or the
                // creation time before any choice.
                CustomTimePickerDialog timePickerDialog = new CustomTimePickerDialog(BasicFormActivity.this, myTimePickerCallback, calendarMorning.get(Calendar.HOUR_OF_DAY), calendarMorning.get(Calendar.MINUTE), false);
                timePickerDialog.show();
            }
        });

        eveningTravelTimeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog.OnTimeSetListener myTimePickerCallback = new TimePickerDialog.OnTimeSetListener()
                {
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
                    {
                        calendarEvening.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendarEvening.set(Calendar.MINUTE, minute);
                        SimpleDateFormat date = new SimpleDateFormat("hh:mm a");
                        eveningTravelTimeEditText.setText(date.format(calendarEvening.getTime()));
                    }
                };

                CustomTimePickerDialog timePickerDialog = new CustomTimePickerDialog(BasicFormActivity.this, myTimePickerCallback, calendarEvening.get(Calendar.HOUR_OF_DAY), calendarEvening.get(Calendar.MINUTE), false);
                timePickerDialog.show();
            }
        });

        // A complete five-digit zip code triggers a lookup to check service availability
        homeZipEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable zipCode) {
                // Fires on every edit that leaves exactly five characters, including deleting from
                // six back to five or retyping the same code, so each such edit sends another
                // lookup.
                if (zipCode.toString().length() == 5) {
                    // Set before the request so the reply handler names and clears this field.
                    isHomeZip = true;
                    getCityStateFromZip(zipCode.toString());
                }
            }
        });

        workZipEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable zipCode) {
                if (zipCode.toString().length() == 5) {
                    // Same lookup for the work field; the flag points the reply at the work field
                    // instead.
                    isHomeZip = false;
                    getCityStateFromZip(zipCode.toString());
                }
            }
        });

    }

    private boolean isFormValid() {
        boolean isValid = false;

        // Each Validator call returns an empty string when the value passes and an error message
        // otherwise.
        String emailTextError = Validator.isValidEmail(emailEditText.getText().toString());
        String homeZipError = Validator.isValidZip(homeZipEditText.getText().toString());
        String workZipError = Validator.isValidZip(workZipEditText.getText().toString());
        String morningTimeTextError = Validator.isFieldNotEmpty(morningTravelTimeEditText.getText().toString());
        String eveningTimeTextError = Validator.isFieldNotEmpty(eveningTravelTimeEditText.getText().toString());

        // All five checks run, but only the first error, in the order email, home zip, work zip,
        // morning, evening, is shown on its field, so several bad fields surface one submit at a
        // time.
        if(!emailTextError.isEmpty()) {
            emailEditText.setError(emailTextError);
        } else if(!homeZipError.isEmpty()){
            homeZipEditText.setError(homeZipError);
        } else if(!workZipError.isEmpty()){
            workZipEditText.setError(workZipError);
        } else if(!morningTimeTextError.isEmpty()){
            morningTravelTimeEditText.setError(morningTimeTextError);
        } else if(!eveningTimeTextError.isEmpty()){
            eveningTravelTimeEditText.setError(eveningTimeTextError);
        } else
            isValid = true;

        return isValid;
    }

    private void postBasicForm() {
        progressDialog.setMessage(getString(R.string.submit_text));
        progressDialog.show();

        // Parsing is off for the form post; its reply is handled as raw text in
        // positiveResponse(String, String).
        apiManager.setJsonParsing(false);

        HashMap<String, String> params = new HashMap<>();
        params.put(FormConstans.EMAIL_PARAM_BASIC, emailEditText.getText().toString());
        params.put(FormConstans.HOME_ZIP_CODE_PARAM_BASIC, homeZipEditText.getText().toString());
        params.put(FormConstans.WORK_ZIP_CODE_PARAM_BASIC, workZipEditText.getText().toString());
        // Times are posted as the displayed text, for example 07:30 AM, not as calendar values.
        params.put(FormConstans.TRAVEL_TIME_PARAM_MORNING_BASIC, morningTravelTimeEditText.getText().toString());
        params.put(FormConstans.TRAVEL_TIME_PARAM_EVENING_BASIC, eveningTravelTimeEditText.getText().toString());

        apiManager.postResponse(BASIC_FORM, FormConstans.BASIC_FROM_URL, params);
    }

    @Override
    public void positiveResponse(String tag, String response) {
        // Handles the form post reply: whatever text it holds, it opens SuccessScreenActivity as a
        // new task and then stores the submitted email and zip codes.
        progressDialog.dismiss();
        Intent intent = new Intent(BasicFormActivity.this, SuccessScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        SharedPreferencesHelper.saveStringPreference(SharedPreferencesHelper.HOME_ZIP_CODE, homeZipEditText.getText().toString());
        SharedPreferencesHelper.saveStringPreference(SharedPreferencesHelper.WORK_ZIP_CODE, workZipEditText.getText().toString());
        SharedPreferencesHelper.saveStringPreference(SharedPreferencesHelper.EMAIL, emailEditText.getText().toString());
        // Marks the basic form as completed, alongside the stored values, so the state outlives
        // this activity.
        SharedPreferencesHelper.saveBooleanPreference(SharedPreferencesHelper.BASIC_FORM_FINISHED, true);

    }

    @Override
    public void positiveResponse(String tag, Object responseObj) {
        progressDialog.dismiss();

        // Only the zip lookup reply is handled here; an empty state means a rejected code, which
        // gets a toast naming it and then a cleared field.
        if(tag.equals(ZIPTASTIC_TAG)){
            ZiptasticResponse ziptasticResponse = (ZiptasticResponse) responseObj;

            if(ziptasticResponse.getState().isEmpty()) {
                Toast.makeText(BasicFormActivity.this, String.format(getString(R.string.error_zip_code_no_service), (isHomeZip ? homeZipEditText : workZipEditText).getText()), Toast.LENGTH_SHORT).show();
                // Clearing sets the length to 0, so the text watcher does not send another lookup.
                if(isHomeZip) homeZipEditText.setText(""); else workZipEditText.setText("");
            }
        }
    }

    @Override
    public void negativeResponse(String tag, String errorResponse) {
        // Any failed request ends here, zip lookup or form post alike; the zip fields are left as
        // typed.
        Toast.makeText(BasicFormActivity.this, errorResponse, Toast.LENGTH_SHORT).show();
        progressDialog.dismiss();
    }
}
