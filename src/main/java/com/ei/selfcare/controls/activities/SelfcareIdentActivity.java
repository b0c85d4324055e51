/*
 * Shows the identification screen once its prerequisites are met. On first creation it redirects
 * to terms acceptance when terms are not validated, or to the permission screen when phone-state
 * access is missing, finishing itself in both cases. Otherwise it checks for a SIM change, which
 * can wipe stored login data and inform the user, then adds the identification fragment,
 * forwarding an optional URL from the launching intent.
 */
package com.ei.selfcare.controls.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.ei.controls.fragments.EIFragment;
import com.ei.selfcare.R;
import com.ei.selfcare.configuration.SelfcarePreferences;
import com.ei.selfcare.controls.fragments.SelfcareIdentFragment;
import com.ei.selfcare.controls.fragments.SelfcarePermissionRequestFragment;

public class SelfcareIdentActivity extends SelfcareActivity {

    /**
     * Intent extra key; when present, its string is handed to the identification fragment.
     */
    private static final String SPID_NOTIFICATION_URL = "com.ei.selfcare.controls.activities.SelfcareIdentActivity.SPID_NOTIFICATION_URL";

    @Override
    public int getLayoutId() {
        return R.layout.selfcare_activity_layout_single_fragment;
    }

    @Override
    public Class<? extends EIFragment> getSlidingFragment() {
        return null;
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.selfcare_ident_title);
    }

    @Override
    protected void configureHomeMenuAppearance() {
        // NOTE: Nothing to do
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the checks and fragment setup are skipped, so they run only on the first
        // creation.
        if (savedInstanceState != null) {
            return;
        }
        // Terms are checked before permissions; the phone-state permission is needed for the SIM
        // read in checkSIMChanged.
        if (!SelfcarePreferences.hasValidatedTermsAndConditions()) {

            //Check terms and conditions
            startActivity(SelfcareTermsAndConditionsActivity.newIntent(this, true));
            // Finishing keeps this screen off the back stack while the user goes through terms.
            finish();
        } else if (!SelfcarePermissionRequestFragment.isPermissionGranted(Manifest.permission.READ_PHONE_STATE)) {

            //Check permissions
            Intent i = new Intent(this, SelfcarePermissionRequestActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else {
            fillView();
        }
    }

    /**
     * Fill SelfcareIdentActivity's view by adding fragment {@link com.ei.selfcare.controls.fragments.SelfcareIdentFragment} if necessary.
     */
    private void fillView() {

        checkSIMChanged();

        Bundle args = null;

        // Without the extra, args stays null and the fragment gets no arguments.
        if (getIntent().hasExtra(SPID_NOTIFICATION_URL)) {
            args = SelfcareIdentFragment.newBundle(getIntent().getStringExtra(SPID_NOTIFICATION_URL));
        }

        addOrReplaceSingleFragment(SelfcareIdentFragment.class, args, false);
    }

    /**
     * We check if SIM card has changed. If it is changed then we empty all login info in shared-preference
     * and inform the user.
     */
    private void checkSIMChanged() {

        TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // A null serial is treated as "", so the comparisons below never see null.
        String imsi = mTelephonyMgr.getSimSerialNumber();
        if (imsi == null) {
            imsi = "";
        }

        // First run: an empty stored value is replaced by the current serial, so no change is
        // detected. Example: stored "" and current "A" stores "A"; a later start with "B" clears
        // the login data.
        if ("".equals(SelfcarePreferences.getLastIMSI())) {
            SelfcarePreferences.setLastIMSI(imsi);
        }
        if (!SelfcarePreferences.getLastIMSI().equals(imsi))
        {
            SelfcarePreferences.setLastIMSI(imsi);

            // Credentials and remembered-session options are cleared so the previous SIM's account
            // is not reused.
            SelfcarePreferences.setLogin("");
            SelfcarePreferences.setPasswd("");
            SelfcarePreferences.setRememberPasswd(false);
            SelfcarePreferences.setStayConnected(false);
            SelfcarePreferences.setDiagnosisAlreadyRun(false);

            showDefaultInfoDialog(getString(R.string.selfcare_ident_sim_changed));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not only on first creation.
        getSMMApplication().resetHomeActivityInStack();
    }
}
