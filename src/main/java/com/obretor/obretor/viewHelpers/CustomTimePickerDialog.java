/*
 * Opens the platform time picker with the given start time and clock style; the listener receives
 * the chosen hour and minute when the user confirms.
 */
package com.obretor.obretor.viewHelpers;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * The travel-time picker of the basic form.
 */
public class CustomTimePickerDialog extends TimePickerDialog {

    public CustomTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context, listener, hourOfDay, minute, is24HourView);
    }
}
