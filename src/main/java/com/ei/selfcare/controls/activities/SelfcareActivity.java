/*
 * Selfcare screen base that stops the application's activity transition timer whenever a screen
 * resumes and starts it whenever one pauses. A pause followed quickly by another screen's resume
 * therefore cancels the timer before it runs out.
 */
package com.ei.selfcare.controls.activities;

import com.ei.controls.activities.EIActivity;
import com.ei.selfcare.controls.application.SelfcareApplication;

public abstract class SelfcareActivity extends EIActivity {

    public SelfcareApplication getSMMApplication() {
        return (SelfcareApplication) getApplication();
    }

    @Override
    public void onResume() {
        super.onResume();
        getSMMApplication().stopActivityTransitionTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getSMMApplication().startActivityTransitionTimer();
    }
}
