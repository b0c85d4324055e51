/*
 * Base screen that inflates the subclass's layout, sets its title and lets it adjust the home
 * menu, in that order, during onCreate. On every resume it registers itself as the application's
 * current activity and reapplies the application-wide UI block state to its own window. On pause
 * it unregisters before the superclass pause runs. Fragments are shown one at a time in the
 * layout's fragment_container, so any layout used with addOrReplaceSingleFragment must contain
 * that id.
 */
package com.ei.controls.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.WindowManager;

import com.ei.EIApplication;
import com.ei.R;
import com.ei.controls.common.EICommonInterface;
import com.ei.controls.fragments.EIFragment;
import com.ei.preferences.EIPreferences;

public abstract class EIActivity extends Activity implements EICommonInterface {

    public abstract int getLayoutId();

    public abstract String getActivityTitle();

    /**
     * Subclasses may return a fragment class for a sliding panel; the default null means there is
     * none.
     */
    public Class<? extends EIFragment> getSlidingFragment() {
        return null;
    }

    protected void configureHomeMenuAppearance() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setTitle(getActivityTitle());
        configureHomeMenuAppearance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering on every resume, not only on create, keeps the application's current
        // activity pointing at whichever screen is in front.
        EIApplication.getApplication().registerCurrentActivity(this);
        // The UI may have been blocked or freed while another activity was current.
        if (EIApplication.isUiBlocked()) {
            blockUI();
        } else {
            freeUI();
        }
    }

    @Override
    protected void onPause() {
        EIApplication.getApplication().unregisterCurrentActivity(this);
        super.onPause();
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the window ignore touches until freeUI clears the same flag.
     */
    public void blockUI() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void freeUI() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public EIPreferences getPreferences() {
        return EIPreferences.getInstance();
    }

    public void addOrReplaceSingleFragment(Class<? extends EIFragment> fragmentClass, Bundle args, boolean addToBackStack) {
        // replace removes any fragment already in the container before adding the new instance, so
        // only one is shown. Without a back stack entry, Back does not return to the previous
        // fragment.
        FragmentTransaction transaction = getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, Fragment.instantiate(this, fragmentClass.getName(), args));
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    public void showDefaultInfoDialog(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
