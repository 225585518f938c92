package com.obretor.obretor.utils;

import android.widget.EditText;

import com.obretor.obretor.ObreTorApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Miscellaneous string utilities
 */
@SuppressWarnings({"unused"})
public class Strings {

    public static final String EMPTY = "";

    /**
     * Check for a null string and return an empty string if there is no data available.
     * @return The string you passed in or an empty string instead for null.
     */
    public static String nullSafeString(String value) {
        return value == null ? EMPTY : value;
    }

    /**
     * Checks whether a String is empty.
     *
     * @param string The String object to check
     * @return True if the String is empty, false, otherwise
     */
    public static boolean isEmpty(String string) {
        // Null and whitespace-only strings both count as empty.
        return string == null || string.trim().equals("");
    }

    /**
     * Removes all commas from a price.
     *
     * @param string The String object to clean
     * @return The string with all commas removed
     */
    public static String removeCommasFromPrice(String string) {
        // "1,250" becomes "1250". A null argument throws.
        String formatted = string.replaceAll("[,]", "");
        return formatted;
    }

    /**
     * Removes a trailing decimal point followed only by zeros from a price.
     *
     * @param string The String object to clean
     * @return The string without the trailing zero decimals
     */
    public static String removeDecimalFromPrice(String string) {
        // "12.00" and "12." become "12"; "12.50" is unchanged.
        String formatted = string.replaceAll("\\.0*$", "");
        return formatted;
    }

    /**
         * Checks that a String is not empty.
         *
         * @param string The String object to check
         * @return True if the String is not empty, false, otherwise
         */
    public static boolean isNotEmpty(String string) {
        return !isEmpty(string);
    }

    // Returns "" if the asset cannot be opened or read.
    public static String readAssetFile(String assetPath) {
        InputStream input;
        String output;

        try {
            input = ObreTorApplication.getContext().getAssets().open(assetPath);
            output = inputStreamToString(input);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            output = "";
        }
        return output;
    }

    /**
     * Converts input stream to string
     *
     * @param input the input stream of a file
     * @return string object containing all text
     */
    public static String inputStreamToString(InputStream input) {
        InputStreamReader isr = new InputStreamReader(input);
        BufferedReader br = new BufferedReader(isr);
        StringBuilder output = new StringBuilder();
        String currentLine;
        String outputString;

        try {
            try {
                // readLine drops line breaks and lines are joined with no separator, so "a\nb"
                // becomes "ab".
                while ((currentLine = br.readLine()) != null) {
                    output.append(currentLine);
                }
                outputString = output.toString();
            } catch (IOException e) {
                e.printStackTrace();
                outputString = "";
            }

        } finally {
            // Closing here also closes the caller's stream, so the stream is used up after this
            // call.
            try {
                isr.close();
                br.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return outputString;
    }

    /**
     * Returns trimmed string inside an edit text
     *
     * @param editText the edit text to read
     * @return trimmed string within an editText
     */
    public static String getTextFromEditText(EditText editText) {
        String text = editText.getText().toString();

        if (text != null)
            return text.trim();
        return EMPTY;
    }

    public static String getFormattedText(String item) {
        // Prefixes a bullet entity unless the trimmed item starts with "*", is blank or is
        // "&nbsp;". "Wi-Fi" becomes "&#8226;Wi-Fi", and the untrimmed item is kept.
        return !item.trim().startsWith("*") && !item.trim().equals("") && !item.trim().equals("&nbsp;") ? "&#8226;" + item : item;
    }

    // Expects "yyyy-MM-dd" and returns "MMM dd, yyyy", or "" if parsing fails.
    public static String convertDate(String date) {
        String formattedDate = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date d = format.parse(date);

            SimpleDateFormat serverFormat = new SimpleDateFormat("MMM dd, yyyy");
            formattedDate = serverFormat.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return formattedDate;
    }

    public static String encodeHTML(String str) {
        // a"b becomes a\&quot;b.
        return str.replace("\"", "\\&quot;");
    }

    public static String get2DecimalPlaces(float num) {
        // CEILING rounds up at the second decimal and trailing zeros are dropped, so 1.231 gives
        // "1.24" and 3.0 gives "3". The separator follows the default locale.
        DecimalFormat df = new DecimalFormat("#.##");
        df.setRoundingMode(RoundingMode.CEILING);
        return String.valueOf(df.format(num));
    }

}
