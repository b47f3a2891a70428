// Plain stand-in for the StartApp ad SDK (an ad service is not rebuilt here): init does nothing,
// shows no ad and calls no network.
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppSDK {

    public static void init(Activity activity, String appId, boolean returnAds) {
    }
}
