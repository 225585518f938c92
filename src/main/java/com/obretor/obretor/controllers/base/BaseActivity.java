/*
 * Shared base for the app's activities; it currently only forwards onCreate to AppCompatActivity.
 */
package com.obretor.obretor.controllers.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
