/*
 * Application class that installs multidex and starts OneSignal push at launch. It also loads a
 * list of promoted apps and ad unit IDs from a remote service. A screen calls setLoadListener,
 * which stores the listener and runs fetchAds at once. The asynchronous reply refills the static
 * appList with AppInfo entries and copies the first entry's ad IDs into AdConfig. It then calls
 * onLoadSuccess or onLoadFailed on whichever listener is set at that moment.
 */
package ganesh.lyrical.ganeshStatus;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.onesignal.OneSignal;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {
    /**
     * Holds the "success" value of the most recent parsed reply.
     */
    private int success;
    /**
     * One client is shared by every fetchAds call.
     */
    AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Shared by all screens. Each successful fetchAds answer replaces its entries.
     */
    public static ArrayList<AppInfo> appList = new ArrayList<>();
    /**
     * Only one listener is held; a later setLoadListener replaces it.
     */
    private AdsLoadListener loadListener;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here, before onCreate, loads the extra dex files before any other application
        // code runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Notifications appear in the system tray even while the app is in the foreground. Any
            // startup exception is swallowed, so the app still launches.
            OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).unsubscribeWhenNotificationsAreDisabled(true).init();
        } catch (Exception e) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * privacyPolicy and moreApps start as null, while the other strings start empty. The rating is
     * set by fetchAds, not taken from the server.
     */
    public static class AppInfo {

        String appName = "";
        String packageName = "";
        String iconUrl = "";
        String privacyPolicy;
        String moreApps;
        float rating;

        public float getRating() {
            return rating;
        }

        public void setRating(float rating) {
            this.rating = rating;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getPrivacyPolicy() {
            return privacyPolicy;
        }

        public void setPrivacyPolicy(String privacyPolicy) {
            this.privacyPolicy = privacyPolicy;
        }

        public String getMoreApps() {
            return moreApps;
        }

        public void setMoreApps(String moreApps) {
            this.moreApps = moreApps;
        }
    }

    public void fetchAds() {
        RequestParams param = new RequestParams();
        String packageName = getApplicationContext().getPackageName();
        // The service is told which app is asking through the "packagename" form field.
        param.put("packagename", packageName);
        String aURL = "http://adservice.example/prank_adservice/getalladsnew.php";
        // The post is asynchronous, so fetchAds returns before any callback below has run.
        client.post(aURL, param, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject obj) {
                Log.e("Response : ", obj.toString());
                try {
                    success = obj.getInt("success");
                    // A success value other than 1 is reported as a failed load.
                    if (success == 1) {
                        JSONArray jsonArray = obj.getJSONArray("data");
                        // The list is emptied before parsing. If a later entry throws, appList
                        // holds only the entries parsed before it.
                        appList.clear();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray
                                    .getJSONObject(i);

                            // random rating between 4 and 5
                            Random r = new Random();
                            // nextDouble is in [0, 1), so the rating falls in [4, 5). For example,
                            // 0.3 gives 4.3, and 5 itself is never produced.
                            double rating = 4 + (5 - 4) * r.nextDouble();

                            String App_Name = jsonObject
                                    .getString("app_name");
                            String Package_Name = jsonObject
                                    .getString("package_name");
                            String App_Icon_Url = jsonObject
                                    .getString("app_icon");
                            String Privacypolicy = jsonObject
                                    .getString("privacypolicy");
                            String Morapps = jsonObject
                                    .getString("moreapps");
                            // getString throws JSONException when a key is missing. Each entry
                            // must carry all nine keys, or parsing stops at that entry and the
                            // load is reported as failed.
                            String interstitialUnitId = jsonObject
                                    .getString("admob_inter");
                            String bannerUnitId = jsonObject
                                    .getString("admob_banner");
                            String nativeAdUnitId = jsonObject
                                    .getString("admob_native");
                            String appId = jsonObject
                                    .getString("admob_appid");
                            AppInfo info = new AppInfo();
                            info.setAppName(App_Name);
                            info.setPackageName(Package_Name);
                            info.setIconUrl(App_Icon_Url);
                            info.setPrivacyPolicy(Privacypolicy);
                            info.setMoreApps(Morapps);
                            info.setRating((float) rating);

                            // Only the first entry sets the ad IDs and turns on the banner, which
                            // the ad screens check through bannerEnabled.
                            if (i == 0) {
                                AdConfig.interstitialAdUnitId = interstitialUnitId;
                                AdConfig.bannerAdUnitId = bannerUnitId;
                                AdConfig.nativeUnitId = nativeAdUnitId;
                                AdConfig.appId = appId;
                                AdConfig.bannerEnabled = true;
                            }
                            appList.add(info);
                        }
                        // Success is reported only after every entry has been added.
                        if (loadListener != null) {
                            loadListener.onLoadSuccess();
                        }
                    } else if (loadListener != null) {
                        loadListener.onLoadFailed();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (loadListener != null) loadListener.onLoadFailed();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // This overload handles replies that are not JSON.
                Log.e("Response : ", responseString);
                if (loadListener != null) loadListener.onLoadFailed();
            }

            // A retry is not a failure: the retried request still ends in onSuccess or onFailure.
            @Override
            public void onRetry(int statusCode) {
                super.onRetry(statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // This overload handles error replies that arrive with a JSON body.
                if (loadListener != null) loadListener.onLoadFailed();
            }
        });
    }

    /**
     * Every call sends a new request, and its result goes to this listener.
     */
    public void setLoadListener(AdsLoadListener listener) {
        this.loadListener = listener;
        fetchAds();
    }

    public interface AdsLoadListener {
        void onLoadSuccess();
        void onLoadFailed();
    }
}
