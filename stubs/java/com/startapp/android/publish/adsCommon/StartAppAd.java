// Stand-in for the StartApp ad SDK (an ad service, not served here). The app only creates it.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd extends Ad {
    public StartAppAd(Context context) {
    }
}
