/*
 * Shows the result screen after a form submission, choosing its content from the
 * ADDITIONAL_FORM_FINISHED preference. When that flag is false, it shows the basic-form message,
 * the success image and a button that opens AdditionalFormActivity as a new task. When it is true,
 * it hides that button and shows the current date, the other image and the additional-form
 * message.
 */
package com.obretor.obretor.controllers.registration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obretor.obretor.R;
import com.obretor.obretor.utils.DateTimeUtils;
import com.obretor.obretor.utils.SharedPreferencesHelper;
import com.obretor.obretor.views.OBTextView;

public class SuccessScreenActivity extends AppCompatActivity {

    private RelativeLayout additionalFormButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_screen);

        initUI();
        setListeners();
    }

    private void initUI() {
        findViewById(R.id.our_bus_logo_parent).setBackgroundResource(0);

        OBTextView currentDateTextView = (OBTextView) findViewById(R.id.current_date_text_view);
        additionalFormButton = (RelativeLayout) findViewById(R.id.success_complete_profile_button);

        // This one flag drives all four view choices below, so the button and the date are never
        // visible together.
        boolean additionalFormFilled = SharedPreferencesHelper.getBooleanPreference(SharedPreferencesHelper.ADDITIONAL_FORM_FINISHED);

        // INVISIBLE, unlike GONE, keeps the hidden view's space in the layout.
        additionalFormButton.setVisibility(additionalFormFilled ? View.INVISIBLE : View.VISIBLE);

        currentDateTextView.setText(DateTimeUtils.getCurrentDateTime());
        // The date text is always filled in but is shown only once the additional form is
        // finished.
        currentDateTextView.setVisibility(!additionalFormFilled ? View.INVISIBLE : View.VISIBLE);

        ImageView successScreenImageView = (ImageView) findViewById(R.id.success_screen_image_view);
        successScreenImageView.setImageDrawable(ContextCompat.getDrawable(this, additionalFormFilled ? R.drawable.bg_form_screen : R.drawable.bg_success));

        TextView successMessageTextView = (TextView) findViewById(R.id.success_message_text_view);
        successMessageTextView.setText(getString(additionalFormFilled ? R.string.success_message_after_additional_form : R.string.success_message_after_basic_form));
    }

    private void setListeners() {
        additionalFormButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SuccessScreenActivity.this, AdditionalFormActivity.class);
                // Clearing the task means Back from the additional form does not return to this
                // screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }
}
