/*
 * Page screen that loads one link's page on a background thread and shows a button for each link
 * the page contains. onCreate blocks the UI and runs the application's web service with this
 * activity as listener. It then frees the UI and shows an error dialog if loading failed. The
 * listener callback sets the title and adds the buttons on the main thread. Page links open a new
 * instance of this screen with no parameters, while native links are handed to the application.
 */
package com.ei.spidengine.controls;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;

import com.ei.EIApplication;
import com.ei.R;
import com.ei.controls.activities.EIActivity;
import com.ei.smm.controls.application.SMMApplication;
import com.ei.spidengine.bo.common.SpidLink;
import com.ei.spidengine.webservice.SpidWebServiceListener;
import com.ei.webservice.RequestParameter;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the SPID engine's page screen: it shows its link's page title and a button per link.
public class SpidActivity extends EIActivity implements SpidWebServiceListener {

    /**
     * Both extras are serializable. parameters may be null, and the web service turns null into an
     * empty list.
     */
    public static Intent newIntent(Context context, SpidLink link, ArrayList<RequestParameter> parameters) {
        return new Intent(context, SpidActivity.class).putExtra("link", link).putExtra("parameters", parameters);
    }

    @Override
    public int getLayoutId() {
        return R.layout.spid_activity_layout;
    }

    @Override
    public String getActivityTitle() {
        // Starts empty; onPageLoaded later sets the page's own title.
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SMMApplication application = (SMMApplication) getApplication();
        application.setHomeActivityInStack();
        final SpidLink link = (SpidLink) getIntent().getSerializableExtra("link");
        final List<RequestParameter> parameters = (List<RequestParameter>) getIntent().getSerializableExtra("parameters");
        EIApplication.blockUI(this, this);
        new Thread(() -> {
            // execute blocks on the network, hence the separate thread. onPageLoaded runs on this
            // thread before execute returns, so its posted runnable is queued ahead of the one
            // below.
            final boolean loaded = application.getSpidWebservice(link, parameters, this).execute();
            runOnUiThread(() -> {
                // The UI is freed through the application's current activity at completion time,
                // not through this activity.
                EIApplication.freeUI(application.getCurrentActivity());
                if (!loaded) {
                    showDefaultInfoDialog(getString(R.string.spid_load_error));
                }
            });
        }).start();
    }

    @Override
    public void onPageLoaded(final String title, final List<SpidLink> links) {
        runOnUiThread(() -> {
            setTitle(title);
            // Buttons are appended to spid_links in document order; an empty list leaves only the
            // title.
            for (final SpidLink link : links) {
                Button button = new Button(this);
                button.setText(link.getTitle());
                button.setOnClickListener(view -> {
                    if (link.isNativeFunction()) {
                        ((SMMApplication) getApplication()).nativeFunctionRequested(this, link, view);
                    } else {
                        startActivity(newIntent(this, link, null));
                    }
                });
                ((ViewGroup) findViewById(R.id.spid_links)).addView(button);
            }
        });
    }
}
