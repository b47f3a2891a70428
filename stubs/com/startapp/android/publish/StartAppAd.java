// Plain stand-in for the StartApp ad SDK (an ad service is not rebuilt here): an ad that is never
// loaded nor shown.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {

    public StartAppAd(Context context) {
    }
}
