/*
 * Builds an exit screen with three parts, each gated by the AdConfig flags: a three-column grid of
 * other apps taken from the shared MyApplication.appList, an AdMob banner, and one StartApp native
 * ad. onCreate builds the grid only when that list has entries. It then loads the banner and the
 * native ad, and the native ad's listener later fills adImage and adTitle once the ad arrives. A
 * grid position is used directly as an index into appList, both when binding a cell and when a tap
 * opens that app's store page. The back key raises a bottom sheet that either closes the whole
 * task or returns to GVS_StartActivity.
 */
package ganesh.lyrical.ganeshStatus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

public class AdViewExitActivity extends Activity {

    private StartAppAd startAppAd = new StartAppAd(this);
    /**
     * Shared between the loadAd call in onCreate and getNativeAds in adListener, so both work on
     * the same request and its results.
     */
    private StartAppNativeAd nativeAd = new StartAppNativeAd(this);
    /**
     * Stays null until onReceiveAd takes the first returned ad, and both freeAppClick and the
     * listener check for null, so a tap before any ad has loaded does nothing.
     */
    private NativeAdDetails nativeAdDetails = null;
    /**
     * Assigned only in onCreate when appAdsEnabled is true, before loadAd is called, so the
     * listener finds them set by the time an ad can arrive.
     */
    private ImageView adImage = null;
    private TextView adTitle = null;
    RecyclerView recyclerView;
    private Context context;
    public static ArrayList<Object> adItems = new ArrayList<>();
    com.a.a.b_2 adManager;
    private com.a.a.a_2 adLoader;

    /**
     * Passes a tap on to the loaded native ad so the ad network records the click, using this
     * activity as the context.
     */
    public void freeAppClick(View view) {
        if (nativeAdDetails != null) {
            nativeAdDetails.sendClick(AdViewExitActivity.this);
        }
    }

    com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();

    private AdEventListener adListener = new AdEventListener() {

        @Override
        public void onReceiveAd(Ad arg0) {
            // Only the first entry is used because the request asks for one ad; on an empty list
            // nativeAdDetails keeps whatever value it already had.
            ArrayList<NativeAdDetails> ads = nativeAd.getNativeAds();    // get NativeAds list
            if (ads.size() > 0) {
                nativeAdDetails = ads.get(0);
            }
            if (nativeAdDetails != null) {
                // The impression is reported even when the views are missing, so it does not
                // depend on the layout.
                nativeAdDetails.sendImpression(AdViewExitActivity.this);
                // findViewById returns null when the layout lacks these ids, and this guard lets
                // the ad still be tracked without being drawn.
                if ((adImage != null) && (adTitle != null)) {
                    adImage.setEnabled(true);
                    adTitle.setEnabled(true);
                    adImage.setImageBitmap(nativeAdDetails.getImageBitmap());
                    adTitle.setText(nativeAdDetails.getTitle());
                }
            }
        }

        @Override
        public void onFailedToReceiveAd(Ad arg0) {
            if (adTitle != null) {
                // Replaces the loading text set in onCreate, so the user sees that the request
                // ended.
                adTitle.setText("Error while loading Native Ad");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.adview_layout_exit);
        context = this;
        // Guarding on null and size keeps the adapter, whose getItemCount reads appList directly,
        // from being attached to a missing list.
        if (MyApplication.appList != null && MyApplication.appList.size() > 0) {
            setupRecycler();
        }
        // Any exception here, including the cast of the Application to MyApplication, is swallowed
        // so the ad setup below still runs.
        try {
            ((MyApplication) getApplication()).setLoadListener(new MyApplication.AdsLoadListener() {
                @Override
                public void onLoadSuccess() {

                }

                @Override
                public void onLoadFailed() {

                }
            });
        } catch (Exception ex) {
        }

        // The outer flag gates both the native ad and the banner, and adsEnabled additionally
        // gates the banner.
        if (AdConfig.appAdsEnabled) {
            // AdMob banner ad
            if (AdConfig.adsEnabled) {
                // The banner is built in code with the application context and appended to the
                // adView1 container.
                AdView adView = new AdView(getApplicationContext());
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.setAdUnitId(AdConfig.bannerAdUnitId);
                adView.setAdSize(AdSize.BANNER);
                adView.loadAd(adRequest);
                LinearLayout adContainer = findViewById(R.id.adView1);
                adContainer.addView(adView);
            }

            //Startapp Native Ad ads
            adImage = findViewById(R.id.imgFreeApp);
            adTitle = findViewById(R.id.txtFreeApp);
            if (adTitle != null) {
                // This placeholder stays until onReceiveAd or onFailedToReceiveAd overwrites it.
                adTitle.setText("Loading Native Ad...");
            }
            // Automatic bitmap download is turned on so onReceiveAd can call getImageBitmap
            // directly without fetching the image itself.
            nativeAd.loadAd(new NativeAdPreferences()
                    .setAdsNumber(1)                // load 1 ad(s).
                    .setAutoBitmapDownload(true)    // retrieve also ad's image-bitmap.
                    .setPrimaryImageSize(2),        // use ad's image of size 2
                    adListener);
        }
        if (AdConfig.appAdsEnabled) {
            try {
                adManager = new com.a.a.b_2(getApplicationContext());
                adLoader = new com.a.a.a_2(this);
                if (AdConfig.appAdsEnabled) {
                    // The callback is registered on adManager before adLoader gets its own
                    // listener, and adLoader.a() runs only from this callback.
                    adManager.a(new com.a.a.b_2.a_2() {
                        @Override
                        public void a(ArrayList<com.a.a.c_2> ads) {
                            // An empty list does nothing, so adLoader.a() is only called when at
                            // least one entry came back.
                            if (!ads.isEmpty()) {
                                adLoader.a();
                            }
                        }

                        @Override
                        public void a(String error) {

                        }

                        @Override
                        public void b(String error) {

                        }
                    });
                    adLoader.a(new com.a.a.a_2.a_3() {
                        @Override
                        public void a(String htmlString) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                }
                            }, 1500);
                        }
                    });
                }
            } catch (Exception e) {
                //do nothing
            }
        }
    }

    /**
     * setLayoutFrozen(true) stops RecyclerView from running layout and scroll updates after this
     * point. setHasFixedSize tells it that item changes will not resize the grid.
     */
    private void setupRecycler() {
        recyclerView = findViewById(R.id.ad_inter_recycle_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutFrozen(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        AdGridAdapter adapter = new AdGridAdapter(context);
        recyclerView.setAdapter(adapter);
        // The click position maps straight to appList. For example, position 4 in a three-column
        // grid is row 1, column 1, and opens appList.get(4).
        ItemClickSupport.attachTo(recyclerView)
                .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        {
                            openStore(MyApplication.appList.get(position).getAppName(), MyApplication.appList.get(position).getPackageName());
                        }
                    }
                });
    }

    /**
     * Tries the store app's market scheme first. If no activity can handle it,
     * ActivityNotFoundException triggers the fallback to the web store page for the same package.
     */
    private void openStore(String title, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    @Override
    public void onBackPressed() {
        // Making the sheet non-cancelable means back presses and touches outside it do not dismiss
        // it, so the user must tap one of the two images.
        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.SheetDialog);
        View view = getLayoutInflater().inflate(R.layout.bottom_dialog, null);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        ImageView exit_yes = view.findViewById(R.id.exit_yes);
        ImageView exit_no = view.findViewById(R.id.exit_no);

        exit_yes.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity. The lint suppression covers its API level 16 requirement.
                finishAffinity();
            }
        });

        exit_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    // The sheet is dismissed before GVS_StartActivity is started. This activity is
                    // not finished, so it stays on the back stack.
                    dialog.dismiss();
                    Intent intent = new Intent(AdViewExitActivity.this, GVS_StartActivity.class);
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The app's own package name is passed on every resume. adManager is null when the ads
        // flag is off or onCreate could not build it.
        if (adManager != null) {
            adManager.a(getApplicationContext(), "ganesh.lyrical.ganeshStatus");
        }
    }

    /**
     * An inner class, so bindItem can use the enclosing activity as the Picasso context. It reads
     * its items from the static appList rather than holding its own copy.
     */
    public class AdGridAdapter extends RecyclerView.Adapter<AppListViewHolder> {
        Context context;

        AdGridAdapter(Context ctx) {
            super();
            context = ctx;
        }

        @Override
        public AppListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(AppListViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public AppListViewHolder createItemHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself, and passing
            // parent still lets the layout params resolve.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adview_listitem_exit, parent, false);
            return new AppListViewHolder(view);
        }

        public void bindItem(AppListViewHolder holder, int position) {
            // A failed icon load is swallowed so the app name below is still bound for that cell.
            try {
                Picasso.with(AdViewExitActivity.this).load(MyApplication.appList.get(position).getIconUrl()).into(holder.appIcon);
            } catch (Exception ex) {
            }
            holder.appName.setText(MyApplication.appList.get(position).getAppName());
            holder.appName.setTextSize(11);
            // Selecting the name view is what lets marquee ellipsizing run, if the item layout
            // uses it.
            holder.appName.setSelected(true);
        }

        @Override
        public int getItemCount() {
            // Safe from null only because the adapter is created after the appList check in
            // onCreate.
            return MyApplication.appList.size();
        }

    }
}
