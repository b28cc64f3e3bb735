/*
 * Static ad settings that every screen reads and MyApplication.fetchAds overwrites; all switches
 * start on except bannerEnabled, which stays off until a fetch fills the unit ids.
 */
package ganesh.lyrical.ganeshStatus;

/**
 * Ad switches and unit ids shared by all screens. MyApplication.fetchAds fills the ids from the
 * first entry of the ad service's list and turns bannerEnabled on.
 */
class AdConfig {
    public static boolean appAdsEnabled = true;
    public static boolean adsEnabled = true;
    public static boolean admobEnabled = true;
    public static boolean nativeAdEnabled = true;
    public static boolean bannerEnabled = false;
    public static String bannerAdUnitId = "";
    public static String interstitialAdUnitId = "";
    public static String nativeUnitId = "";
    public static String appId = "";
}
