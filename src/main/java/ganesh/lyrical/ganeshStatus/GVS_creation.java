/*
 * Shows the saved videos in a two-column grid, with an optional banner at the top. onCreate sets
 * up the toolbar and the banner, then creates a VideoFileScanner. It sizes the grid from the
 * scanner's screen width and passes the scanner's file paths to a CreationAdapter. Back, from
 * either the toolbar or the system button, starts GVS_MainActivity without animation and finishes
 * this screen.
 */
package ganesh.lyrical.ganeshStatus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class GVS_creation extends AppCompatActivity {
    private Toolbar toolbar;
    private GridView gridView;
    private CreationAdapter adapter;
    private VideoFileScanner videoLoader;
    private int columnWidth;
    private ArrayList<String> videoPaths= new ArrayList<>();
    /**
     * The toolbar is optional; without R.id.toolbar in the layout there is no title or back arrow.
     */
    private void setupToolbar()
    {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("My Creation");
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(GVS_creation.this, GVS_MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(i);
                    finish();
                }
            });
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycreation);
        setupToolbar();
        if (AdConfig.nativeAdEnabled) {
            if (AdConfig.bannerEnabled) {
                AdView mAd=new AdView(getApplicationContext());
                AdRequest adRequest = new AdRequest.Builder().build();
                mAd.setAdUnitId(AdConfig.bannerAdUnitId);
                mAd.setAdSize(AdSize.BANNER);
                mAd.loadAd(adRequest);
                LinearLayout lay = findViewById(R.id.adView1);
                lay.addView(mAd);
            }
        }
    // Any exception here is only printed, which leaves the grid with no adapter and therefore
    // empty.
    try {
        gridView = findViewById(R.id.grid_view);
        // Order matters here. setupGrid needs videoLoader for the screen width, and the adapter is
        // built after setupGrid has set columnWidth.
        videoLoader = new VideoFileScanner(this);
        setupGrid();
        videoPaths = videoLoader.getFilePaths();
        adapter = new CreationAdapter(this, videoPaths, columnWidth);
        gridView.setAdapter(adapter);
    }catch (Exception e){e.printStackTrace();
    }
    }
    private void setupGrid() {
        // Three gaps share the width: left padding, the space between columns, and right padding.
        // For example, 3dp at density 2.0 is 6px, so on a 1080px screen each column is (1080 - 18)
        // / 2 = 531px.
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        columnWidth =(int) ((videoLoader.getScreenWidth() - (3 * padding)) / 2);
        gridView.setNumColumns(2);
        gridView.setColumnWidth(columnWidth);
        // NO_STRETCH keeps columns at exactly columnWidth, so the gaps stay at the padding size.
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setPadding((int) padding, (int) padding, (int) padding,
                (int) padding);
        gridView.setHorizontalSpacing((int) padding);
        gridView.setVerticalSpacing((int) padding);
    }
    @Override
    protected void onResume() {
        // The list is not rescanned here. It is rebuilt only when a new instance starts, as
        // CreationAdapter does after a delete.
        super.onResume();
    }
    @Override
    public void onBackPressed()
    {Intent i = new Intent(GVS_creation.this,GVS_MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
        finish();
    }
}
