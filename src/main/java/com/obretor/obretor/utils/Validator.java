/*
 * Checks single form values one at a time, turning null into an empty string through
 * Strings.nullSafeString, so callers can pass raw field text.
 */
package com.obretor.obretor.utils;

import android.util.Patterns;

/**
 * Form field checks. Each returns "" for a valid value, else the message to show with setError.
 */
public class Validator {

    public static String isValidEmail(String email) {
        // Only the email is trimmed, so surrounding spaces don't fail it, while the zip check
        // below gets no trim.
        return Patterns.EMAIL_ADDRESS.matcher(Strings.nullSafeString(email).trim()).matches() ? Strings.EMPTY : "Please enter a valid email address";
    }

    public static String isValidZip(String zip) {
        // Exactly five ASCII digits: "1234", "123456" and "1234a" all fail, and so does empty
        // text.
        return Strings.nullSafeString(zip).matches("\\d{5}") ? Strings.EMPTY : "Please enter a 5-digit zip code";
    }

    public static String isFieldNotEmpty(String value) {
        // Whitespace-only text counts as empty, so "  " gets the required message.
        return Strings.isEmpty(value) ? "This field is required" : Strings.EMPTY;
    }
}
