/*
 * Wraps one private SharedPreferences file in static methods keyed by the constants below. init
 * must run before any save or get, since the static field is null until then. Reads of absent keys
 * give false or an empty string, so a missing flag reads the same as one saved as false.
 */
package com.obretor.obretor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obretor.obretor.controllers.base.BaseActivity;

public class SharedPreferencesHelper {
    public static final String DEFAULT_PREFERENCES = "obretor";
    public static final String EMAIL = "email";
    public static final String ADDITIONAL_FORM_FINISHED = "aditional_form_finsished";
    public static final String BASIC_FORM_FINISHED = "basic_form_finished";
    public static final String TUTORIAL_FINISHED = "tutorial_finished";
    public static final String IS_NOT_FIRST_RUN = "is_not_first_run";
    public static final String HOME_ZIP_CODE = "home_zip_code";
    public static final String WORK_ZIP_CODE = "work_zip_code";

    private static SharedPreferences sharedPreferences;

    public static void init(BaseActivity activity) {
        sharedPreferences = activity.getSharedPreferences(DEFAULT_PREFERENCES, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("SameParameterValue")
    public static void saveBooleanPreference(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new value.
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanPreference(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    @SuppressWarnings("SameParameterValue")
    public static void saveStringPreference(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public static String getStringPreference(String key) {
        return sharedPreferences.getString(key, "");
    }
}
