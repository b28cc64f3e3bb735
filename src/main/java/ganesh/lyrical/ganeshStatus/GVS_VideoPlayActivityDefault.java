/*
 * Plays one video with ExoPlayer. The path arrives as the "videouri" intent extra. The screen can
 * also show a Mobile Ads banner and a StartApp native ad. onCreate sets up the ads and the back
 * row, stores the path and calls initPlayer. onPause releases the player and clears the field, and
 * onResume builds a new one from the same stored path. adListener fills freeAppImage and
 * freeAppText when the native ad arrives, and freeAppClick reports clicks on the ad held in
 * nativeAdDetails.
 */
package ganesh.lyrical.ganeshStatus;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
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

public class GVS_VideoPlayActivityDefault extends AppCompatActivity {
        Uri videoUri;
        private SimpleExoPlayer player;
        private String videoPath;
        private LinearLayout backLayout;
        private StartAppAd startAppAd = new StartAppAd(this);
        private StartAppNativeAd nativeAd = new StartAppNativeAd(this);
        /**
         * Stays null until a native ad is received. While it is null, freeAppClick does nothing.
         */
        private NativeAdDetails nativeAdDetails = null;
        private ImageView freeAppImage = null;
        private TextView freeAppText = null;
        private AdEventListener adListener = new AdEventListener() {
                @Override
                public void onReceiveAd(Ad ad) {
                        // Only the first ad is used, which matches the request for a single ad. If
                        // the list is empty, nativeAdDetails keeps its earlier value, which is
                        // null on the first load.
                        ArrayList<NativeAdDetails> ads = nativeAd.getNativeAds();
                        if (ads.size() > 0) {
                                nativeAdDetails = ads.get(0);
                        }
                        if (nativeAdDetails != null) {
                                // The impression is recorded even when the views below are
                                // missing.
                                nativeAdDetails.sendImpression(GVS_VideoPlayActivityDefault.this);
                                // findViewById gives null if the layout lacks these IDs. In that
                                // case the ad is still tracked but not drawn.
                                if (freeAppImage != null && freeAppText != null) {
                                        freeAppImage.setEnabled(true);
                                        freeAppText.setEnabled(true);
                                        freeAppImage.setImageBitmap(nativeAdDetails.getImageBitmap());
                                        freeAppText.setText(nativeAdDetails.getTitle());
                                }
                        }
                }
                @Override
                public void onFailedToReceiveAd(Ad ad) {
                        // Only the text view shows the error. The image is left unchanged.
                        if (freeAppText != null) freeAppText.setText("Error while loading Native Ad");
                }
        };
        /**
         * Takes a View argument, so it has the form of a view click handler. The click is only
         * reported once an ad has loaded.
         */
        public void freeAppClick(View view) {
                if (nativeAdDetails != null) {
                        nativeAdDetails.sendClick(GVS_VideoPlayActivityDefault.this);
                }
        }
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.videoplay_default);
                // Both ads sit behind nativeAdEnabled, and the banner also needs bannerEnabled.
                // MyApplication.fetchAds turns bannerEnabled on after reading the first entry of
                // its response.
                if (AdConfig.nativeAdEnabled) {
                        if (AdConfig.bannerEnabled) {
                                // The unit ID and size must be set before loadAd. The banner is
                                // then placed into the adView1 container.
                                AdView mAd=new AdView(getApplicationContext());
                                AdRequest adRequest = new AdRequest.Builder().build();
                                mAd.setAdUnitId(AdConfig.bannerAdUnitId);
                                mAd.setAdSize(AdSize.BANNER);
                                mAd.loadAd(adRequest);
                                LinearLayout lay = findViewById(R.id.adView1);
                                lay.addView(mAd);
                        }
                        freeAppImage = findViewById(R.id.imgFreeApp);
                        freeAppText = findViewById(R.id.txtFreeApp);
                        // This placeholder text stays until the listener replaces it with the ad
                        // title or an error message.
                        if (freeAppText != null) freeAppText.setText("Loading Native Ad...");
                        // Bitmaps are downloaded automatically, so getImageBitmap already has an
                        // image when onReceiveAd runs.
                        nativeAd.loadAd(new NativeAdPreferences().setAdsNumber(1).setAutoBitmapDownload(true).setPrimaryImageSize(2), adListener);
                }
                backLayout = findViewById(R.id.llBackMain);
                backLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                onBackPressed();
                        }
                });
                // initPlayer parses videoPath, so it must be read before that call. onResume later
                // reuses the same stored value.
                videoPath=getIntent().getStringExtra("videouri");
                initPlayer();
        }
        private void initPlayer() {
                // The bandwidth meter feeds adaptive track selection, which picks a track based on
                // measured throughput.
                DefaultBandwidthMeter bandwidthMeter=new DefaultBandwidthMeter();
                AdaptiveTrackSelection.Factory videoTrackSelectionFactory= new AdaptiveTrackSelection.Factory(bandwidthMeter);
                DefaultTrackSelector trackSelector=new DefaultTrackSelector(videoTrackSelectionFactory);
                player= ExoPlayerFactory.newSimpleInstance(GVS_VideoPlayActivityDefault.this, trackSelector);
                videoUri= Uri.parse(videoPath);
                SimpleExoPlayerView simpleExoPlayerView= findViewById(R.id.video_view);
                simpleExoPlayerView.setPlayer(player);
                String useragent="CloudinaryExoplayer";
                // DefaultDataSourceFactory opens local file paths as well as network and content
                // URIs. This lets the same code play a saved path or a URL.
                DefaultDataSourceFactory dataSourceFactory=new DefaultDataSourceFactory( this, Util.getUserAgent(this,useragent));
                DefaultExtractorsFactory extractorsFactory= new DefaultExtractorsFactory();
                Log.d("videopath",videoPath);
                // The two nulls are the event handler and the listener, so load errors are not
                // reported to this activity.
                ExtractorMediaSource videoSource = new ExtractorMediaSource(videoUri, dataSourceFactory, extractorsFactory, null, null);
                // prepare starts loading the source into the player attached to video_view.
                player.prepare(videoSource);
        }
        @Override
        public void onResume()
        {super.onResume();
                // the player is already set up by onCreate; it is only rebuilt after onPause released it
                if (player == null) {
                        initPlayer();
                }
        }
        /**
         * Releases the player and nulls the field on every pause. The null is what makes
         * onResume build a new player, which starts from the beginning.
         */
        @Override
        public void onPause()
        {
                super.onPause();
                if(player!=null) {
                        player.release();
                        player=null;
                }
        }
        @Override
        public void onBackPressed()
        {
                super.onBackPressed();
        }
}
