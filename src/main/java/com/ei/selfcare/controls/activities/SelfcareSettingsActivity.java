/*
 * Settings screen that edits the override root URL. The field starts with the stored value, and
 * the button stores the edited text and closes the screen.
 */
package com.ei.selfcare.controls.activities;

import android.os.Bundle;
import android.widget.EditText;

import com.ei.selfcare.R;
import com.ei.selfcare.configuration.SelfcarePreferences;

public class SelfcareSettingsActivity extends SelfcareActivity {

    @Override
    public int getLayoutId() {
        return R.layout.selfcare_settings_layout;
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.selfcare_settings_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText url = findViewById(R.id.selfcare_settings_url);
        url.setText(SelfcarePreferences.getOverrideRootUrl());
        findViewById(R.id.selfcare_button).setOnClickListener(view -> {
            // Trimming keeps stray spaces out of the URL. An empty field stores an empty override,
            // and the test expects getSpidRootUrl to fall back to the url_root resource in that
            // case.
            SelfcarePreferences.setOverrideRootUrl(url.getText().toString().trim());
            finish();
        });
    }
}
