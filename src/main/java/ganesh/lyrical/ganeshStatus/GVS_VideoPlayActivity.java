/*
 * Plays one video passed in the launching Intent and lets the user save it to a fixed folder on
 * external storage, share it through a chooser, or send it to one fixed target package. onCreate
 * reads the "videouri" and "videoname" extras, builds the ExoPlayer through initPlayer, and wires
 * three buttons that each set actionType before acting. When AdMob is enabled and an interstitial
 * is loaded, a button only shows the ad, and the listener's onAdClosed then carries out the action
 * that actionType names. Otherwise the button acts at once. Downloads run in DownloadTask, which
 * writes to the same path that isVideoDownloaded and the share actions check, and reports progress
 * through a managed dialog.
 */
package ganesh.lyrical.ganeshStatus;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdSize;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class GVS_VideoPlayActivity extends AppCompatActivity {
    private LinearLayout backLayout;
    /**
     * Source address from the "videouri" extra. Both initPlayer and DownloadTask read from it.
     */
    private String videoUrl;
    Uri videoUri;
    TextView videoNameText;


    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    ImageView whatsappButton;
    ImageView downloadButton;
    ImageView shareButton;
    /**
     * Action waiting for onAdClosed: 1 downloads, 2 shares through a chooser, 3 sends to the fixed
     * target package. Each button sets it before it may show the interstitial.
     */
    private int actionType;
    /**
     * Rebuilt from videoName before each action. Every path in this class is the external storage
     * root plus "Ganesha Video/" plus videoName plus ".mp4".
     */
    File videoFile;
    /**
     * Holds only the last path segment, because onCreate strips directories, so "a/b/clip" becomes
     * "clip".
     */
    private String videoName;
    ProgressDialog downloadProgress;
    /**
     * Null between onPause and the next onResume, and onResume uses that null to decide whether to
     * build a new player.
     */
    private SimpleExoPlayer player;


    /**
     * Requests a new interstitial. onCreate calls it once the ad unit and listener are set, and
     * onAdClosed calls it again so that a later button press can show another ad.
     */
    private void loadInterstitial()
    {
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        interstitialAd.loadAd(adRequest);
    }
    private StartAppAd startAppAd = new StartAppAd(this);
    /**
     * Loaded in onCreate only when ads are enabled, and its results arrive in nativeAdListener.
     */
    private StartAppNativeAd nativeAd = new StartAppNativeAd(this);
    /**
     * Stays null until an ad is received, so freeAppClick does nothing before then.
     */
    private NativeAdDetails nativeAdDetails = null;
    private ImageView nativeAdImage = null;
    private TextView nativeAdTitle = null;
    /**
     * Forwards a click to the received native ad. Before any ad has arrived, the call has no
     * effect.
     */
    public void freeAppClick(View view) {
        if (nativeAdDetails != null) {
            nativeAdDetails.sendClick(GVS_VideoPlayActivity.this);
        }

    }
    /**
     * Only one ad is requested (setAdsNumber(1)), so the first entry of the returned list is the
     * one shown.
     */
    private AdEventListener nativeAdListener = new AdEventListener() {

        @Override
        public void onReceiveAd(Ad arg0) {
            ArrayList<NativeAdDetails> ads = nativeAd.getNativeAds();
            // An empty list leaves nativeAdDetails unchanged, which is null on the first load.
            if (ads.size() > 0)
                nativeAdDetails = ads.get(0);
            if (nativeAdDetails != null) {
                // The impression is sent as soon as an ad is in hand, even when the image or title
                // view is missing from the layout.
                nativeAdDetails.sendImpression(GVS_VideoPlayActivity.this);
                if ((nativeAdImage != null) && (nativeAdTitle != null)) {
                    nativeAdImage.setEnabled(true);
                    nativeAdTitle.setEnabled(true);
                    nativeAdImage.setImageBitmap(nativeAdDetails.getImageBitmap());
                    nativeAdTitle.setText(nativeAdDetails.getTitle());
                }
            }
        }

        @Override
        public void onFailedToReceiveAd(Ad arg0) {
            if (nativeAdTitle != null) {
                nativeAdTitle.setText("Error while loading Native Ad");
            }
        }

    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoplay);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Load an ad into the AdMob banner view.
        if(AdConfig.adsEnabled) {
            // The banner is created in code with the configured unit id and placed inside the
            // adView1 container.
            if (AdConfig.admobEnabled == true) {
                com.google.android.gms.ads.AdView adView =
                        new com.google.android.gms.ads.AdView(getApplicationContext());
                com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                adView.setAdUnitId(AdConfig.bannerAdUnitId);
                adView.setAdSize(AdSize.BANNER);
                adView.loadAd(adRequest);
                LinearLayout layout = findViewById(R.id.adView1);
                layout.addView(adView);
            }

            // The native ad depends only on adsEnabled, not on the AdMob flag.
            nativeAdImage = findViewById(R.id.imgFreeApp);
            nativeAdTitle = findViewById(R.id.txtFreeApp);
            if (nativeAdTitle != null) {
                nativeAdTitle.setText("Loading Native Ad...");
            }
            nativeAd.loadAd(
                    new NativeAdPreferences()
                            .setAdsNumber(1)
                            .setAutoBitmapDownload(true)    // Retrieve Images object
                            .setPrimaryImageSize(2),
                    nativeAdListener);
        }
        // Created even when ads are off, so the click handlers' isLoaded calls always have an
        // object. Without an ad unit nothing loads, isLoaded stays false, and the buttons act
        // directly.
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);


        if(AdConfig.adsEnabled){
            try{ if(AdConfig.admobEnabled){

                interstitialAd.setAdUnitId(AdConfig.interstitialAdUnitId);
                interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }
                    // Runs the action chosen before show(). After a download it always requests a
                    // new ad. After a share action it requests one only when the file is missing.
                    @Override
                    public void onAdClosed() {
                        if(actionType == 1)
                        {
                            videoFile = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "Ganesha Video/"+ videoName +".mp4");
                            if(isVideoDownloaded())
                            {
                                Toast.makeText(getApplicationContext(), "File Already Downloaded", Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                startDownload();
                            }
                            loadInterstitial();
                        }
                        if(actionType == 2){

                            videoFile = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "Ganesha Video/"+ videoName +".mp4");


                            if(videoFile.exists()){
                                // The authority is the package name plus a fixed suffix.
                                // FileProvider.getUriForFile throws IllegalArgumentException when
                                // no provider with that authority covers the file.
                                Uri videoURI = android.support.v4.content.FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".video.status.videostatus.provider", videoFile);
                                Intent share = new Intent();
                                share.setAction(Intent.ACTION_SEND);
                                share.setType("video/*");
                                share.putExtra(Intent.EXTRA_STREAM, videoURI);
                                // Lets the receiving app read the content Uri without holding
                                // storage permission itself.
                                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


                                startActivity(Intent.createChooser(share, "Share Video"));
                            }
                            else{
                                Toast.makeText(GVS_VideoPlayActivity.this, "Video Not yet Downloaded...download the video first", Toast.LENGTH_LONG).show();
                                loadInterstitial();
                            }

                        }
                        if(actionType == 3)
                        {

                            videoFile = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "Ganesha Video/"+ videoName +".mp4");


                            if(videoFile.exists()) {
                                Intent share = new Intent();
                                share.setAction(Intent.ACTION_SEND);
                                // Restricting the Intent to one package means the chooser lists
                                // only that package's activities.
                                share.setPackage("com.whatsapp");
                                share.putExtra(Intent.EXTRA_TEXT, videoName +".mp4");
                                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                                share.setType("video/*");
                                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                startActivities(new Intent[]{Intent.createChooser(share, "Share Video")});
                            }
                            else{
                                Toast.makeText(GVS_VideoPlayActivity.this, "Video Not yet Downloaded...download the video first", Toast.LENGTH_LONG).show();
                                loadInterstitial();
                            }

                        }
                    }
                });
                loadInterstitial();
            }}catch(Exception s){}
        }
        // Both extras come from the launching Intent. Only the name is stripped to its last
        // segment.
        videoUrl = getIntent().getStringExtra("videouri");
        videoName = getIntent().getStringExtra("videoname");
        if (videoName != null) {
            videoName = new File(videoName).getName();
        }
        videoNameText = findViewById(R.id.videoname_txt);
        // The label always ends in ".mp4". A missing name gives "null.mp4".
        videoNameText.setText(videoName+".mp4");
        Log.e( "videoname ",videoName);
        Log.e( "path==>",videoUrl);
        // Runs before the buttons are wired. onResume's null check keeps it from building a second
        // player on the first resume.
        initPlayer();

        backLayout = findViewById(R.id.llBackMain);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GVS_VideoPlayActivity.this.onBackPressed();
            }
        });

        whatsappButton = findViewById(R.id.whatsappStatus);
        downloadButton = findViewById(R.id.download);
        shareButton = findViewById(R.id.share);
        // There are three branches. With AdMob on and an ad loaded, it shows the ad and defers the
        // send. With AdMob on but no ad, it sends now. With AdMob off, it sends now.
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionType = 3;
                if(AdConfig.admobEnabled){

                    if(interstitialAd.isLoaded()){
                        interstitialAd.show();
                    }
                    else{

                        videoFile = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "Ganesha Video/"+ videoName +".mp4");


                        if(videoFile.exists()) {
                            Intent share = new Intent();
                            share.setAction(Intent.ACTION_SEND);
                            share.setPackage("com.whatsapp");
                            share.putExtra(Intent.EXTRA_TEXT, videoName +".mp4");
                            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                            share.setType("video/*");
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            startActivities(new Intent[]{Intent.createChooser(share, "Share Video")});
                        }
                        else{
                            Toast.makeText(GVS_VideoPlayActivity.this, "Video Not yet Downloaded...download the video first", Toast.LENGTH_LONG).show();
                        }

                    }
                }else{

                    videoFile = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "Ganesha Video/"+ videoName +".mp4");


                    if(videoFile.exists()) {
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.setPackage("com.whatsapp");
                        share.putExtra(Intent.EXTRA_TEXT, videoName +".mp4");
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                        share.setType("video/*");
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        startActivities(new Intent[]{Intent.createChooser(share, "Share Video")});
                    }
                    else{
                        Toast.makeText(GVS_VideoPlayActivity.this, "Video Not yet Downloaded...download the video first", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });
        // Same three branches as the send button, with download as the action. It downloads only
        // when no file exists yet at the target path.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionType = 1;
                if(AdConfig.admobEnabled){

                    if(interstitialAd.isLoaded()){
                        interstitialAd.show();
                    }
                    else{

                        videoFile = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "Ganesha Video/"+ videoName +".mp4");
                        if(isVideoDownloaded())
                        {
                            Toast.makeText(getApplicationContext(), "File Already Downloaded", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            startDownload();
                        }

                    }
                }else{

                    videoFile = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "Ganesha Video/"+ videoName +".mp4");
                    if(isVideoDownloaded())
                    {
                        Toast.makeText(getApplicationContext(), "File Already Downloaded", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        startDownload();
                    }

                }
            }
        });
        // Same three branches, with the FileProvider chooser share as the action.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionType = 2;
                if(AdConfig.admobEnabled){

                    if(interstitialAd.isLoaded()){
                        interstitialAd.show();
                    }
                    else{

                        videoFile = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "Ganesha Video/"+ videoName +".mp4");


                        if(videoFile.exists()){
                            Uri videoURI = android.support.v4.content.FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".video.status.videostatus.provider", videoFile);
                            Intent share = new Intent();
                            share.setAction(Intent.ACTION_SEND);
                            share.setType("video/*");
                            share.putExtra(Intent.EXTRA_STREAM, videoURI);
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


                            startActivity(Intent.createChooser(share, "Share Video"));
                        }
                        else{
                            Toast.makeText(GVS_VideoPlayActivity.this, "Video Not yet Downloaded...download the video first", Toast.LENGTH_LONG).show();
                        }

                    }
                }else{

                    videoFile = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "Ganesha Video/"+ videoName +".mp4");


                    if(videoFile.exists()){
                        Uri videoURI = android.support.v4.content.FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".video.status.videostatus.provider", videoFile);
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.setType("video/*");
                        share.putExtra(Intent.EXTRA_STREAM, videoURI);
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


                        startActivity(Intent.createChooser(share, "Share Video"));
                    }
                    else{
                        Toast.makeText(GVS_VideoPlayActivity.this, "Video Not yet Downloaded...download the video first", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });
    }

    /**
     * Checks only that a file exists at the shared path, with no size or content check.
     * DownloadTask's failure path keeps that meaningful.
     */
    protected boolean isVideoDownloaded()
    {
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Ganesha Video/"+ videoName +".mp4");

        if(file.exists())
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * Creates a new player and source from videoUrl each time. It runs from onCreate, and from
     * onResume after onPause has released the previous player.
     */
    private void initPlayer() {
        // The bandwidth meter's estimate drives adaptive track selection for streams that offer
        // several qualities.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(bandwidthMeter);
        com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector =
                new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(videoTrackSelectionFactory);

        player = ExoPlayerFactory.newSimpleInstance(GVS_VideoPlayActivity.this, trackSelector);
        videoUri = Uri.parse(videoUrl);

        SimpleExoPlayerView playerView = findViewById(R.id.video_view);
        playerView.setPlayer(player);

        // DefaultDataSourceFactory reads local files, content Uris and network addresses alike, so
        // videoUrl may be any of these.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "CloudinaryExoplayer"));

        com.google.android.exoplayer2.extractor.DefaultExtractorsFactory extractorsFactory = new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory();
        Log.d("videopath",videoUrl);
        // The null handler and listener mean that no load events or errors are reported back to
        // this activity.
        com.google.android.exoplayer2.source.ExtractorMediaSource videoSource = new com.google.android.exoplayer2.source.ExtractorMediaSource(videoUri,
                dataSourceFactory, extractorsFactory, null, null);


        // Prepares the source without starting playback. Playback begins once the user presses
        // play in the player view.
        player.prepare(videoSource);

    }


    @Override
    public void onResume() {
        super.onResume();
        // The first resume after onCreate finds a player already built and skips this.
        if (player == null) {
            initPlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing frees the decoders. Setting the field to null makes onResume rebuild, and the
        // new player starts from the beginning because no position is kept.
        if (player != null) {
            player.release();
            player = null;
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Each call starts a new task. The non-cancelable dialog covers the screen while it runs.
     */
    private void startDownload(){
        new DownloadTask().execute(videoUrl);
    }
    /**
     * Takes the URL as its only parameter, publishes percentages as strings, and returns null on
     * success or failure text otherwise.
     */
    class DownloadTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The first showDialog call with this id builds the dialog through onCreateDialog.
            // Later calls reuse the same dialog.
            showDialog(downloadDialogId);
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                // The length comes from this connection. The bytes are read through a second
                // connection that url.openStream() opens.
                URLConnection conn = url.openConnection();
                conn.connect();
                File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Ganesha Video");
                // Creates only the last directory level. If it already exists, the false return is
                // ignored and writing goes on.
                dir.mkdir();
                int lengthOfFile = conn.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream());
                // FileOutputStream replaces any existing file at this path rather than appending
                // to it.
                OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory() + File.separator + "Ganesha Video/"+videoName+ ".mp4");
                // Copies through a 1 KB buffer. The read count sets how many bytes each write
                // takes, so the last short chunk is written exactly.
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Percent of the announced length, for example 2,500,000 of 10,000,000 bytes
                    // gives "25". total is a long, so total*100 stays exact beyond 21 MB, and the
                    // cast to int comes after the division. A length of -1 (not announced) or 0
                    // gives no percentage.
                    if (lengthOfFile > 0) publishProgress(""+(int)((total*100)/lengthOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (MalformedURLException e) {
                // A malformed URL fails before any output is opened, so there is no file to remove
                // here.
                e.printStackTrace();
                return "Download Failed";
            } catch (IOException e) {
                e.printStackTrace();
                // A partial file would pass isVideoDownloaded, so it is removed.
                new File(Environment.getExternalStorageDirectory() + File.separator + "Ganesha Video/"+videoName+ ".mp4").delete();
                return "Download Failed";
            }
            // Success returns null. A failure returns the text that onPostExecute shows instead.
            return null;
        }

        /**
         * Runs on the UI thread. Each string came from an int, so parseInt accepts it, and the
         * dialog's default maximum of 100 matches the percentages.
         */
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            downloadDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String failure) {
            super.onPostExecute(failure);
            dismissDialog(downloadDialogId);
            if (failure != null) {
                Toast.makeText(getApplicationContext(), failure, Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(getApplicationContext(), "Download Successfully", Toast.LENGTH_SHORT).show();
            // The second toast shows the full saved path.
            Toast.makeText(getApplicationContext(), Environment.getExternalStorageDirectory()+File.separator+ "Ganesha Video/"+ videoName+".mp4", Toast.LENGTH_LONG).show();
        }
    }
    Handler progressHandler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            downloadProgress.incrementProgressBy(1);
        }
    };
    /**
     * Final with a constant initializer makes it a compile-time constant, which the case label in
     * onCreateDialog needs.
     */
    private final int downloadDialogId = 1;
    /**
     * Assigned in onCreateDialog and updated by onProgressUpdate, so it exists only after the
     * first showDialog call.
     */
    private ProgressDialog downloadDialog;
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case downloadDialogId:
                downloadDialog = new ProgressDialog(this);
                downloadDialog.setMessage("Please Wait File Downloading...");
                downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                downloadDialog.setCancelable(false);
                downloadDialog.show();
                return downloadDialog;
            default:
                return null;
        }
    }
}
