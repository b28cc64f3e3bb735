/*
 * Lists videos fetched from a server and opens the chosen one in GVS_VideoPlayActivity, sometimes
 * showing an AdMob interstitial first. onCreate sets up the banner and the interstitial under the
 * AdConfig flags, clears the shared static videoList, and posts the app's package name to
 * AppConstants.serverUrl. A successful JSON reply fills videoList and rebuilds the RecyclerView. A
 * list tap or the download menu item records pendingAction and selectedIndex; if an interstitial
 * is loaded it is shown and onAdClosed carries out the recorded action, otherwise the action runs
 * at once.
 */
package ganesh.lyrical.ganeshStatus;

import cz.msebera.android.httpclient.Header;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.loopj.android.http.RequestParams;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GVS_MainActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    /**
     * Static and shared, so it is cleared in onCreate before every fetch; otherwise re-creating
     * the activity would append a second copy of the server list.
     */
    public static ArrayList<VideoItem> videoList = new ArrayList<>();
    VideoListAdapter videoAdapter;
    private InterstitialAd interstitialAd;
    /**
     * 1 means play selectedIndex and 2 means open GVS_creation. The initial 0 makes onAdClosed do
     * nothing.
     */
    private  int pendingAction;
    /**
     * Index into videoList, saved at tap time and read later in onAdClosed, after the ad is gone.
     */
    private  int selectedIndex;
    ProgressBar progressBar;
    /**
     * Holds the server's success field, and only a value of 1 causes the data array to be parsed.
     */
    int responseStatus = 0;

    /**
     * Loads a fresh ad into the one interstitialAd instance. It is called at startup and again
     * after each close, so the next tap can show an ad.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Created whatever the flags are, so the isLoaded and show calls in the click handlers
        // always have an object to call.
        interstitialAd = new InterstitialAd(this);
        if (AdConfig.appAdsEnabled) {
            try {
                // AdMob banner ads
                if (AdConfig.adsEnabled) {
                    AdView mAdView = new AdView(getApplicationContext());
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.setAdUnitId(AdConfig.bannerAdUnitId);
                    mAdView.setAdSize(AdSize.BANNER);
                    mAdView.loadAd(adRequest);
                    LinearLayout adlayout = findViewById(R.id.adView);
                    adlayout.addView(mAdView);
                    // AdMob interstitial ads
                    interstitialAd.setAdUnitId(AdConfig.interstitialAdUnitId);
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // After the ad closes, the stored index picks the video. Its path and
                            // name travel as the videouri and videoname extras, and then the next
                            // ad is loaded.
                            if (pendingAction == 1) {
                                Intent intent = new Intent(GVS_MainActivity.this, GVS_VideoPlayActivity.class);
                                intent.putExtra("videouri", videoList.get(selectedIndex).getPath());
                                intent.putExtra("videoname", videoList.get(selectedIndex).getName());
                                startActivity(intent);
                                loadInterstitial();
                            }
                            if (pendingAction == 2) {
                                // This activity is finished after starting GVS_creation, so back
                                // from there does not return here.
                                Intent intent = new Intent(GVS_MainActivity.this, GVS_creation.class);
                                startActivity(intent);
                                finish();
                                loadInterstitial();
                            }
                        }

                        @Override
                        public void onAdLoaded() {
                        }
                    });
                    loadInterstitial();
                }
            } catch (Exception e) {
                //do nothing
            }
        }
        // The progress bar is hidden in onFinish, which runs after either success or failure.
        progressBar = findViewById(R.id.simpleProgressBar);
        videoList.clear();
        recyclerView = findViewById(R.id.ad_recycle_view);
        fetchVideos();
    }


    /**
     * Sends the package name as a form field. JsonHttpResponseHandler parses the body as a JSON
     * object and calls back on the thread that created it, here the main thread, so views can be
     * changed inside the callbacks.
     */
    public void fetchVideos() {
        RequestParams params = new RequestParams();


        params.put("packagename", getPackageName());


        client.post(AppConstants.serverUrl, params, new com.loopj.android.http.JsonHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject
                    response) {
                Log.e("Response : ", response.toString());
                try {
                    // getInt throws JSONException when the key is missing or not a number, and the
                    // catch below then skips the whole list.
                    responseStatus = response.getInt("success");

                    if(responseStatus == 1)
                    {
                        JSONArray video_array = response.getJSONArray("data");
                        {
                            // Each element must have all three string keys. A missing key throws
                            // and ends the loop, but items already added stay in videoList.
                            for(int i = 0; i < video_array.length(); i++)
                            {
                                JSONObject obj = video_array.getJSONObject(i);
                                String thumb_path = obj.getString("thumbnail_path");
                                String video_name = obj.getString("video_name");
                                String video_path = obj.getString("video_path");


                                VideoItem video = new VideoItem();
                                video.setThumbnailUrl(thumb_path);
                                video.setName(video_name);
                                video.setPath(video_path);
                                videoList.add(video);
                                VideoItem.setVideos(VideoItem.videos);
                                // Runs once per item, so the adapter is rebuilt after each add.
                                // For example, 3 videos create 3 adapters, and only the last one
                                // shows all 3.
                                showVideoList();

                            }
                        }

                    }


                }  catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String  response, Throwable throwable) {
                // This overload is the one called when the reply body is not JSON, and it logs
                // that raw text.
                Log.e("Response : ", response);


            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Calls super first so the library's own finish handling runs before the view
                // change.
                progressBar.setVisibility(View.GONE);
            }
        });

    }

    public void showVideoList()
    {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutFrozen(true);
        // The application context is enough here because the layout manager only needs it to
        // resolve resources.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        videoAdapter = new VideoListAdapter(GVS_MainActivity.this, videoList);
        recyclerView.setAdapter(videoAdapter);
        ItemClickSupport.attachTo(recyclerView)
                .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        // Both values are recorded before anything else happens, so onAdClosed
                        // knows what to open if an ad is shown.
                        pendingAction = 1;
                        selectedIndex = position;
                        // With ads enabled but no interstitial loaded yet, the video opens
                        // directly, so a slow ad never blocks playback.
                        if (AdConfig.adsEnabled) {

                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            } else {
                                Intent intent = new Intent(GVS_MainActivity.this, GVS_VideoPlayActivity.class);
                                intent.putExtra("videouri", videoList.get(position).getPath());
                                intent.putExtra("videoname", videoList.get(position).getName());
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(GVS_MainActivity.this, GVS_VideoPlayActivity.class);
                            intent.putExtra("videouri", videoList.get(position).getPath());
                            intent.putExtra("videoname", videoList.get(position).getName());
                            startActivity(intent);
                        }
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_download:
                // Uses the same pattern as a list tap, and the creation screen opens either in
                // onAdClosed or right away.
                pendingAction = 2;
                if (AdConfig.adsEnabled) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {

                        Intent intent = new Intent(this, GVS_creation.class);
                        startActivity(intent);
                        finish();

                    }

                } else {
                    Intent intent = new Intent(this, GVS_creation.class);
                    startActivity(intent);
                    finish();

                }
                return true;
            case R.id.menu_rateapp:
                // Uses the store app's market scheme for this app's own package. The flags keep
                // the store out of this task's history and let it start in a separate task.
                String rateLink = "market://details?id=".concat("ganesh.lyrical.ganeshStatus");
                Uri uri = Uri.parse(rateLink);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // Reached only when no activity handles the market scheme, and opens the same
                    // listing in a browser instead.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=ganesh.lyrical.ganeshStatus")));
                }
                return true;
            case R.id.menu_shareapp:
                // labelRes is the resource id of the app name, resolved with getString to fill the
                // share subject.
                int label = getApplicationInfo().labelRes;
                Intent shareit = new Intent(Intent.ACTION_SEND);
                shareit.setType("text/plain");
                shareit.putExtra(Intent.EXTRA_SUBJECT, getString(label));
                shareit.putExtra(Intent.EXTRA_TEXT, "Install this cool application: " + " " + "https://play.google.com/store/apps/details?id=ganesh.lyrical.ganeshStatus");
                startActivity(Intent.createChooser(shareit, "Share link:"));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onBackPressed() {

        // CLEAR_TOP finishes the activities above an existing GVS_StartActivity in the task, which
        // includes this one. super.onBackPressed is not called, so this is the only way back
        // leaves here.
        Intent intent = new Intent(this, GVS_StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);


    }
}
