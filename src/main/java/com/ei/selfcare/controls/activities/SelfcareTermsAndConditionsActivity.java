/*
 * Shows the terms text, plus an accept button only when the screen was opened with the validation
 * extra set. Accepting stores the validated flag, opens identification and finishes this screen,
 * so Back from identification does not come back here.
 */
package com.ei.selfcare.controls.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ei.selfcare.R;
import com.ei.selfcare.configuration.SelfcarePreferences;

public class SelfcareTermsAndConditionsActivity extends SelfcareActivity {

    /**
     * false gives a read-only view of the terms; true asks the user to accept them.
     */
    public static Intent newIntent(Context context, boolean validation) {
        return new Intent(context, SelfcareTermsAndConditionsActivity.class).putExtra("validation", validation);
    }

    @Override
    public int getLayoutId() {
        return R.layout.selfcare_text_layout;
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.selfcare_terms_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.selfcare_text)).setText(R.string.selfcare_terms_text);
        TextView accept = findViewById(R.id.selfcare_button);
        accept.setText(R.string.selfcare_terms_accept);
        // A missing extra counts as false, so an intent not built by newIntent hides the button.
        accept.setVisibility(getIntent().getBooleanExtra("validation", false) ? View.VISIBLE : View.GONE);
        accept.setOnClickListener(view -> {
            SelfcarePreferences.setValidatedTermsAndConditions(true);
            startActivity(new Intent(this, SelfcareIdentActivity.class));
            finish();
        });
    }
}
