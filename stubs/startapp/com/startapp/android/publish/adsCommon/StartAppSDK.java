// Stand-in for the StartApp ad SDK, which is not served here: it shows no ad and opens no
// connection; each call writes one log line of what it was given.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {
    static final String TAG = "StartAppStandIn";

    public static void init(Context context, String appId, boolean returnAds) {
        Log.i(TAG, "init " + appId + " returnAds=" + returnAds);
    }

    /**
     * The context and timestamp are ignored, and the log shows only the consent type and the flag.
     */
    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
        Log.i(TAG, "setUserConsent " + consentType + " " + enabled);
    }
}
