// Stand-in for the StartApp ad SDK (an ad service, not served here): the base type of its ads.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
