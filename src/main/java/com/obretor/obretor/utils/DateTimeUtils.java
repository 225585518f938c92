/*
 * Formats the present date, using the default locale and time zone, as full month name, comma,
 * two-digit day and four-digit year.
 */
package com.obretor.obretor.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressWarnings("unused")
public class DateTimeUtils {


    public static String getCurrentDateTime() {
        DateFormat dateFormat = new SimpleDateFormat("MMMM, dd yyyy");
        Calendar cal = Calendar.getInstance();
        return dateFormat.format(cal.getTime());
    }

}
