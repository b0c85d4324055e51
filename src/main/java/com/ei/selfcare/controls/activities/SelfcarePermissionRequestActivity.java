/*
 * Screen that hosts the permission request fragment in the single-fragment layout. The fragment is
 * added after super.onCreate has set that layout, and without a back stack entry, so Back closes
 * the activity rather than leaving an empty container.
 */
package com.ei.selfcare.controls.activities;

import android.os.Bundle;

import com.ei.selfcare.R;
import com.ei.selfcare.controls.fragments.SelfcarePermissionRequestFragment;

public class SelfcarePermissionRequestActivity extends SelfcareActivity {

    @Override
    public int getLayoutId() {
        return R.layout.selfcare_activity_layout_single_fragment;
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.selfcare_permission_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addOrReplaceSingleFragment(SelfcarePermissionRequestFragment.class, null, false);
    }
}
