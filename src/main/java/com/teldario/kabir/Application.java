/*
 * Sets up Parse push with keys from string resources, sends pushes to PushActivity by default, and
 * starts a Flurry session when the process starts. Exceptions are printed so startup continues.
 */
package com.teldario.kabir;

import com.sollanor.commons.activities.PushActivity;
import com.flurry.android.FlurryAgent;
import com.parse.Parse;
import com.parse.PushService;

public class Application extends android.app.Application {

    @Override
    public void onCreate() {
        try {
            Parse.initialize(this, getString(R.string.parse_id), getString(R.string.parse_key));
            PushService.setDefaultPushCallback(this, PushActivity.class);
            FlurryAgent.onStartSession(this, getString(R.string.flurry_key));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
