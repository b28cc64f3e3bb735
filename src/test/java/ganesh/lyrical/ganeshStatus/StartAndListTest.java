/*
 * Robolectric tests for the launcher, the ad-service fetch in MyApplication and the video list
 * screen. Most tests use the stub server. The fetch tests swap app.client for a Harness client
 * with a fixed answer and record onLoadSuccess and onLoadFailed in calls, in order. appList is
 * static and kept across screens, so setUp empties it to make each fetch start from nothing.
 */
package ganesh.lyrical.ganeshStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The start screen, the ad-service fetch and the video list. */
@RunWith(RobolectricTestRunner.class)
public class StartAndListTest {

    /**
     * One complete entry of the ad service's data array, with all nine fields filled, used to
     * build good and bad answers.
     */
    private static final String APP = "{\"app_name\":\"A\",\"package_name\":\"com.example.a\",\"app_icon\":\"i\","
            + "\"privacypolicy\":\"p\",\"moreapps\":\"m\",\"admob_inter\":\"i1\",\"admob_banner\":\"b1\","
            + "\"admob_native\":\"n1\",\"admob_appid\":\"a1\"}";

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Harness.startStubServer();
        MyApplication.appList.clear();
    }

    /**
     * Records the two listener callbacks as strings, so a whole sequence can be compared with one
     * toString.
     */
    private MyApplication.AdsLoadListener recorder() {
        return new MyApplication.AdsLoadListener() {
            public void onLoadSuccess() { calls.add("success"); }
            public void onLoadFailed() { calls.add("failed"); }
        };
    }

    private void fetchWith(String json) throws Exception {
        fetchWith(json, 0);
    }

    private void fetchWith(String json, int dropped) throws Exception {
        app.client = Harness.clientAnswering(json, dropped);
        app.setLoadListener(recorder());
        // Setting the listener is what starts a fetch with the new client here; a fixed 1500 ms is
        // idled rather than waiting on calls, so extra callbacks would also be recorded.
        Harness.idleFor(1500);
    }

    private GVS_MainActivity showList() throws Exception {
        GVS_MainActivity list = Robolectric.buildActivity(GVS_MainActivity.class).setup().get();
        // Waits for the list fetch to hide the progress bar and lay out all three server videos.
        Harness.idleUntil(() -> list.progressBar.getVisibility() == View.GONE && list.recyclerView.getChildCount() == 3);
        return list;
    }

    @Test
    public void launcherFetchesAdsOnceOpensListAndBackOpensExit() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        GVS_StartActivity start = Robolectric.buildActivity(GVS_StartActivity.class, launch).setup().get();
        Harness.idleUntil(() -> MyApplication.appList.size() == 3);
        // A non-empty list must stop the second launcher from fetching, so the count stays at 2
        // instead of going back to 3.
        MyApplication.appList.remove(0);
        Robolectric.buildActivity(GVS_StartActivity.class, launch).setup();
        Harness.idleFor(1500);
        assertEquals(2, MyApplication.appList.size());

        start.findViewById(R.id.btn_start).performClick();
        assertEquals(GVS_MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        start.onBackPressed();
        assertEquals(AdViewExitActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adServiceFillsAppListAndAdIdsFromFirstEntry() throws Exception {
        app.setLoadListener(recorder());
        // No client swap: this fetch goes to the stub server, whose first entry supplies the ad
        // ids.
        Harness.idleUntil(() -> !calls.isEmpty());
        assertEquals("[success]", calls.toString());
        assertEquals(3, MyApplication.appList.size());
        assertEquals("Moorti Maker", MyApplication.appList.get(0).getAppName());
        assertEquals("com.example.aarti", MyApplication.appList.get(2).getPackageName());
        assertEquals("ca-app-pub-0000000000000000/3333333331", AdConfig.bannerAdUnitId);
        assertEquals("ca-app-pub-0000000000000000/1111111111", AdConfig.interstitialAdUnitId);
        assertTrue(AdConfig.bannerEnabled);
    }

    @Test
    public void adServiceErrorAnswers() throws Exception {
        // A placeholder entry shows that a failed answer leaves the existing list untouched.
        MyApplication.appList.add(new MyApplication.AppInfo());
        fetchWith("{\"success\":0}");
        assertEquals("[failed]", calls.toString());
        assertEquals(1, MyApplication.appList.size());

        calls.clear();
        // Two requests are dropped; the client's retry plus the http layer's own retry reach a
        // third request, which succeeds.
        fetchWith("{\"success\":1,\"data\":[" + APP + "]}", 2);
        assertEquals("[success]", calls.toString());

        calls.clear();
        // An entry missing most fields fails the whole answer, and the list keeps A from the
        // previous success.
        fetchWith("{\"success\":1,\"data\":[" + APP + ",{\"app_name\":\"B\"}]}");
        assertEquals("[failed]", calls.toString());
        assertEquals(1, MyApplication.appList.size());
        assertEquals("A", MyApplication.appList.get(0).getAppName());

        calls.clear();
        fetchWith(null);
        // contains rather than equals, so the test holds however many times a refused connection
        // reports failure.
        assertTrue(calls.contains("failed"));
    }

    @Test
    public void listShowsServerVideosAndRowOpensPlayer() throws Exception {
        GVS_MainActivity list = showList();
        assertEquals(View.GONE, list.progressBar.getVisibility());
        View row = list.recyclerView.getChildAt(1);
        assertEquals("Morya", ((TextView) row.findViewById(R.id.video_name)).getText().toString());
        Harness.idleUntil(() -> ((ImageView) row.findViewById(R.id.thbhnail)).getDrawable() != null);
        assertNotNull(((ImageView) row.findViewById(R.id.thbhnail)).getDrawable());

        row.performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(GVS_VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://adservice.example/videos/Morya.mp4", play.getStringExtra("videouri"));
        assertEquals("Morya", play.getStringExtra("videoname"));
    }

    @Test
    public void listErrorAnswersLeaveItEmpty() throws Exception {
        // One failed answer and one whose entry lacks fields; both must end with no adapter.
        for (String json : new String[] {"{\"success\":0}", "{\"success\":1,\"data\":[{\"video_name\":\"x\"}]}"}) {
            ActivityController<GVS_MainActivity> controller = Robolectric.buildActivity(GVS_MainActivity.class);
            GVS_MainActivity list = controller.get();
            // Set before setup so the screen's first fetch uses this client.
            list.client = Harness.clientAnswering(json);
            controller.setup();
            Harness.idleUntil(() -> list.progressBar.getVisibility() == View.GONE);
            assertEquals(View.GONE, list.progressBar.getVisibility());
            // The static video list stays empty.
            assertEquals(0, GVS_MainActivity.videoList.size());
            assertEquals(null, list.recyclerView.getAdapter());
        }
    }

    @Test
    public void menuOpensMyCreationRatesAndSharesApp() throws Exception {
        GVS_MainActivity list = showList();
        shadowOf(list).clickMenuItem(R.id.menu_rateapp);
        Intent rate = shadowOf(list).getNextStartedActivity();
        // Rate app opens the market page for the app's own package.
        assertEquals("market://details?id=ganesh.lyrical.ganeshStatus", rate.getDataString());

        shadowOf(list).clickMenuItem(R.id.menu_shareapp);
        Intent share = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Ganesh Status", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // Share app sends a text containing the store id inside a chooser.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=ganesh.lyrical.ganeshStatus"));

        shadowOf(list).clickMenuItem(R.id.menu_download);
        assertEquals(GVS_creation.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // My Creation replaces the list: it starts GVS_creation and finishes this screen.
        assertTrue(list.isFinishing());
    }

    @Test
    public void backOnListClearsToStartScreen() throws Exception {
        GVS_MainActivity list = showList();
        list.onBackPressed();
        Intent start = shadowOf(list).getNextStartedActivity();
        assertEquals(GVS_StartActivity.class.getName(), start.getComponent().getClassName());
        // CLEAR_TOP makes back return to the existing start screen rather than stacking a new one.
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void bannerAndClosedInterstitialRunPendingAction() throws Exception {
        GVS_MainActivity list = showList();
        // The banner holder gets exactly one child view.
        assertEquals(1, ((android.view.ViewGroup) list.findViewById(R.id.adView)).getChildCount());
        list.recyclerView.getChildAt(0).performClick();
        // The first tap starts a screen at once.
        assertNotNull(shadowOf(list).getNextStartedActivity());
        Harness.interstitialListener(list).onAdClosed();
        // Firing the ad's close runs the pending action, which opens the player for the first
        // row's video.
        assertEquals("Ganpati_Aarti", shadowOf(list).getNextStartedActivity().getStringExtra("videoname"));

        shadowOf(list).clickMenuItem(R.id.menu_download);
        shadowOf(list).getNextStartedActivity();
        Harness.interstitialListener(list).onAdClosed();
        // The menu's My Creation is pending in the same way and starts again when the ad closes.
        assertEquals(GVS_creation.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
