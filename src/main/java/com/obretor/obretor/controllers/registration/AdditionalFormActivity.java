/*
 * Collects home and work addresses, submits them, and then opens the success screen. On start, the
 * saved home and work zip codes are filled in and looked up in turn to fill city and state. After
 * that, typing any 5-character zip starts a new lookup. Both requests go through one ApiManager
 * whose JSON parsing is switched before each call, and results come back by tag to the
 * positiveResponse overloads. The isHomeZip flag decides which address a lookup result fills.
 */
package com.obretor.obretor.controllers.registration;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.obretor.obretor.R;
import com.obretor.obretor.constants.FormConstans;
import com.obretor.obretor.models.ZiptasticResponse;
import com.obretor.obretor.utils.SharedPreferencesHelper;
import com.obretor.obretor.utils.Validator;
import com.obretor.obretor.viewHelpers.StateSpinnerAdapter;
import com.obretor.obretor.views.OBEditText;
import com.obretor.obretor.web.ApiManager;
import com.obretor.obretor.web.ServerResponseListener;

import java.util.ArrayList;
import java.util.HashMap;

public class AdditionalFormActivity extends AppCompatActivity implements ServerResponseListener {
    /**
     * Tags passed with each request so the shared callbacks can tell a zip lookup from a form
     * submit.
     */
    public static final String ZIPTASTIC_TAG = "ziptastic";
    public static final String ADDITIONAL_FORM_TAG = "additional_form";

    private Spinner homeStateSpinner;
    private Spinner workStateSpinner;
    private OBEditText homeStreetAddressEditText;
    private OBEditText homeCityEditText;
    private OBEditText homeStateEditText;
    private OBEditText homeZipEditText;
    private OBEditText workStreetAddressEditText;
    private OBEditText workCityEditText;
    private OBEditText workStateEditText;
    private OBEditText workZipEditText;
    private View submitButton;
    private ArrayList<String> states;
    private ApiManager apiManager;
    private ProgressDialog progressDialog;
    /**
     * Set before each lookup so the result fills the right address; it is one flag for both zips,
     * so a later lookup changes where an earlier pending result goes.
     */
    private boolean isHomeZip = true;
    /**
     * True only until the first lookup result arrives; it makes that first result start the work
     * zip lookup.
     */
    private boolean isInitialZipCall = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_additional_form);
        apiManager = new ApiManager(this);
        initUI();
        setListeners();
    }

    private void initUI() {
        findViewById(R.id.our_bus_logo_parent).setBackgroundResource(0);
        homeStreetAddressEditText = (OBEditText) findViewById(R.id.form_detail_home_street_address);
        homeStateSpinner = (Spinner) findViewById(R.id.home_state_spinner);
        homeCityEditText = (OBEditText) findViewById(R.id.form_detail_home_city);
        homeZipEditText = (OBEditText) findViewById(R.id.form_detail_home_zip);
        homeStateEditText = (OBEditText) findViewById(R.id.form_detail_home_state);
        workStreetAddressEditText = (OBEditText) findViewById(R.id.form_detail_work_street_address);
        workStateSpinner = (Spinner) findViewById(R.id.work_state_spinner);
        workCityEditText = (OBEditText) findViewById(R.id.form_detail_work_city);
        workZipEditText = (OBEditText) findViewById(R.id.form_detail_work_zip);
        workStateEditText = (OBEditText) findViewById(R.id.form_detail_work_state);
        submitButton = findViewById(R.id.form_submit_button);
        homeZipEditText.setText(SharedPreferencesHelper.getStringPreference(SharedPreferencesHelper.HOME_ZIP_CODE));
        workZipEditText.setText(SharedPreferencesHelper.getStringPreference(SharedPreferencesHelper.WORK_ZIP_CODE));
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.submit_text));
        setStateSpinnerValues();
        // Runs with isHomeZip still true by default, so the result fills the home fields.
        getCityStateFromZip(SharedPreferencesHelper.getStringPreference(SharedPreferencesHelper.HOME_ZIP_CODE));
    }

    /**
     * Index 0 is the "State" placeholder; getSpinnerPos falls back to it when a state is not
     * listed. Both spinners share one adapter.
     */
    private void setStateSpinnerValues() {
        states = new ArrayList<>();
        states.add("State");
        states.add("NY");
        states.add("NJ");
        states.add("PA");
        states.add("CT");
        ArrayAdapter<String> adapter = new StateSpinnerAdapter(this, android.R.layout.simple_spinner_item, states.toArray(new String[states.size()]));
        homeStateSpinner.setAdapter(adapter);
        workStateSpinner.setAdapter(adapter);

        homeStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner's first child is the shown item; it is grey while the placeholder is
                // selected and white for a real state.
                TextView tv = (TextView) parent.getChildAt(0).findViewById(R.id.spinner_text_view);
                if (tv != null) {
                    tv.setTextColor(ContextCompat.getColor(AdditionalFormActivity.this, position == 0 ? R.color.text_color_grey : R.color.white_color));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        workStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = (TextView) parent.getChildAt(0).findViewById(R.id.spinner_text_view);
                if (tv != null) {
                    tv.setTextColor(ContextCompat.getColor(AdditionalFormActivity.this, position == 0 ? R.color.text_color_grey : R.color.white_color));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFormValid()) {
                    submitForm();
                }
            }
        });

        homeZipEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable zipCode) {
                // A lookup starts only when the text is exactly 5 characters; clearing the field
                // or a sixth character does not trigger one.
                if (zipCode.toString().length() == 5) {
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
                    isHomeZip = false;
                    getCityStateFromZip(zipCode.toString());
                }
            }
        });
    }

    /**
     * The email comes from preferences, not from a field. The state values are read from the state
     * text fields, not from the spinners.
     */
    private void submitForm() {
        progressDialog.setMessage(getString(R.string.submit_text));
        progressDialog.show();
        // With JSON parsing off, the reply is expected as a raw string and handled by
        // positiveResponse(String, String).
        apiManager.setJsonParsing(false);
        HashMap<String, String> params = new HashMap<>();
        params.put(FormConstans.EMAIL_PARAM_ADDITIONAL, SharedPreferencesHelper.getStringPreference(SharedPreferencesHelper.EMAIL));
        params.put(FormConstans.HOME_STREET_ADDRESS_PARAM_ADDITIONAL, homeStreetAddressEditText.getText().toString());
        params.put(FormConstans.HOME_CITY_PARAM_ADDITIONAL, homeCityEditText.getText().toString());
        params.put(FormConstans.HOME_STATE_PARAM_ADDITIONAL, homeStateEditText.getText().toString());
        params.put(FormConstans.HOME_ZIP_PARAM_ADDITIONAL, homeZipEditText.getText().toString());
        params.put(FormConstans.WORK_STREET_ADDRESS_PARAM_ADDITIONAL, workStreetAddressEditText.getText().toString());
        params.put(FormConstans.WORK_CITY_PARAM_ADDITIONAL, workCityEditText.getText().toString());
        params.put(FormConstans.WORK_STATE_PARAM_ADDITIONAL, workStateEditText.getText().toString());
        params.put(FormConstans.WORK_ZIP_PARAM_ADDITIONAL, workZipEditText.getText().toString());

        apiManager.postResponse(ADDITIONAL_FORM_TAG, FormConstans.ADDITIONAL_FROM_URL, params);
    }

    /**
     * The zip is put into the URL as given, with no check, and the result is parsed into a
     * ZiptasticResponse.
     */
    private void getCityStateFromZip(String zipCode) {
        progressDialog.setMessage(getString(R.string.fetching_zip_code_data));
        progressDialog.show();
        apiManager.setJsonParsing(true);
        apiManager.getResponse(ZIPTASTIC_TAG, String.format(FormConstans.ZIP_STATE_CITY_URL, zipCode), TypeToken.get(ZiptasticResponse.class));
    }

    /**
     * All validators run first. Only the first failing field, checked in the order home street,
     * city, state, zip and then the same for work, gets an error shown. An empty string from the
     * Validator means the field passed, so true is returned only when all eight pass.
     */
    private boolean isFormValid() {
        String homeZipErr = Validator.isValidZip(homeZipEditText.getText().toString());
        String workZipErr = Validator.isValidZip(workZipEditText.getText().toString());
        String homeCityErr = Validator.isFieldNotEmpty(homeCityEditText.getText().toString());
        String workCityErr = Validator.isFieldNotEmpty(workCityEditText.getText().toString());
        String homeStateErr = Validator.isFieldNotEmpty(homeStateEditText.getText().toString());
        String workStateErr = Validator.isFieldNotEmpty(workStateEditText.getText().toString());
        String homeStreetErr = Validator.isFieldNotEmpty(homeStreetAddressEditText.getText().toString());
        String workStreetErr = Validator.isFieldNotEmpty(workStreetAddressEditText.getText().toString());

        if (!homeStreetErr.isEmpty()) {
            homeStreetAddressEditText.setError(homeStreetErr);
        } else if (!homeCityErr.isEmpty()) {
            homeCityEditText.setError(homeCityErr);
        } else if (!homeStateErr.isEmpty()) {
            homeStateEditText.setError(homeStateErr);
        } else if (!homeZipErr.isEmpty()) {
            homeZipEditText.setError(homeZipErr);
        } else if (!workStreetErr.isEmpty()) {
            workStreetAddressEditText.setError(workStreetErr);
        } else if (!workCityErr.isEmpty()) {
            workCityEditText.setError(workCityErr);
        } else if (!workStateErr.isEmpty()) {
            workStateEditText.setError(workStateErr);
        } else if (!workZipErr.isEmpty()) {
            workZipEditText.setError(workZipErr);
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void positiveResponse(String tag, String response) {
        // Reached only when the post succeeds; the flags clear the task.
        progressDialog.dismiss();
        Intent intent = new Intent(this, SuccessScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // The flag is saved only here, after a successful post, and not when a zip lookup
        // succeeds.
        SharedPreferencesHelper.saveBooleanPreference(SharedPreferencesHelper.ADDITIONAL_FORM_FINISHED, true);
    }

    @Override
    public void positiveResponse(String tag, Object responseObj) {
        progressDialog.dismiss();
        if (tag.equals(ZIPTASTIC_TAG)) {
            ZiptasticResponse ziptasticResponse = (ZiptasticResponse) responseObj;
            (isHomeZip ? homeStateSpinner : workStateSpinner).setSelection(getSpinnerPos(ziptasticResponse.getState()));
            if (isHomeZip) {
                homeCityEditText.setText(ziptasticResponse.getCity());
                homeStateEditText.setText(ziptasticResponse.getState());
            } else {
                workCityEditText.setText(ziptasticResponse.getCity());
                workStateEditText.setText(ziptasticResponse.getState());
            }

            // An empty state means the zip is not served. The user is told which zip failed before
            // it is cleared, and clearing it to length 0 starts no new lookup.
            if (ziptasticResponse.getState().isEmpty()) {
                Toast.makeText(this, String.format(getString(R.string.error_zip_code_no_service), (isHomeZip ? homeZipEditText : workZipEditText).getText()), Toast.LENGTH_SHORT).show();
                if(isHomeZip) {
                    homeZipEditText.setText("");
                } else {
                    workZipEditText.setText("");
                }
            }

            // The first lookup on start is for the home zip; chain the work zip lookup after it
            if(isInitialZipCall) {
                // Both flags change before the chained call, so it runs only once and its result
                // fills the work fields. If the home lookup fails, negativeResponse does not
                // chain, and the work lookup does not run.
                isInitialZipCall = false;
                isHomeZip = false;
                getCityStateFromZip(SharedPreferencesHelper.getStringPreference(SharedPreferencesHelper.WORK_ZIP_CODE));
            }
        }
    }

    @Override
    public void negativeResponse(String tag, String errorResponse) {
        // Used for failures of both lookups and submits: the error text is shown and the dialog
        // closed, and no field changes.
        Toast.makeText(this, errorResponse, Toast.LENGTH_SHORT).show();
        progressDialog.dismiss();
    }

    /**
     * Matching ignores case and surrounding spaces and skips the placeholder. For example, " nj "
     * matches "NJ" at index 2, while "CA" matches nothing and returns 0.
     */
    private int getSpinnerPos(String state) {
        for (int i = 1; i < states.size(); i++) {
            if (states.get(i).trim().toLowerCase().equals(state.trim().toLowerCase())) {
                return i;
            }
        }
        return 0;
    }
}
