/*
 * Robolectric tests for the exit screen, backed by the stub server. setUp empties the shared app
 * list and lets the start screen fetch it. It then opens the exit screen and waits for that
 * screen's own fetch to replace the entries, so every test starts with three fresh apps. The exit
 * sheet is reached through onBackPressed.
 */
package ganesh.lyrical.ganeshStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The exit screen: the ad service's apps and the exit sheet. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    private AdViewExitActivity exit;

    @Before
    public void setUp() throws Exception {
        Harness.startStubServer();
        // The start screen only fetches when the static list is empty, so it is cleared first.
        MyApplication.appList.clear();
        Robolectric.buildActivity(GVS_StartActivity.class).setup();
        Harness.idleUntil(() -> MyApplication.appList.size() == 3);
        // Kept only to tell when the exit screen's own answer has replaced the entries.
        MyApplication.AppInfo first = MyApplication.appList.get(0);
        exit = Robolectric.buildActivity(AdViewExitActivity.class).setup().get();
        // The screen fetches again; its answer replaces the entries.
        Harness.idleUntil(() -> MyApplication.appList.size() == 3 && MyApplication.appList.get(0) != first);
    }

    private Dialog sheet() {
        exit.onBackPressed();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void gridShowsServerAppsAndTapOpensStore() {
        RecyclerView grid = exit.findViewById(R.id.ad_inter_recycle_view);
        assertEquals(3, grid.getChildCount());
        // Child 1 is the second app in the stub's answer; tapping it opens the market page for its
        // package.
        assertEquals("Modak Recipes", ((TextView) grid.getChildAt(1).findViewById(R.id.appname)).getText().toString());
        grid.getChildAt(1).performClick();
        assertEquals("market://details?id=com.example.modak", shadowOf(exit).getNextStartedActivity().getDataString());
    }

    @Test
    public void opensWithAdsOff() {
        // A static flag, restored in finally so later tests still see ads on.
        AdConfig.appAdsEnabled = false;
        try {
            AdViewExitActivity plain = Robolectric.buildActivity(AdViewExitActivity.class).setup().get();
            assertEquals(3, ((RecyclerView) plain.findViewById(R.id.ad_inter_recycle_view)).getChildCount());
        } finally {
            AdConfig.appAdsEnabled = true;
        }
    }

    @Test
    public void sheetYesClosesApp() {
        sheet().findViewById(R.id.exit_yes).performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void sheetNoOpensStartScreen() {
        Dialog sheet = sheet();
        sheet.findViewById(R.id.exit_no).performClick();
        assertEquals(GVS_StartActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
        // No only dismisses the sheet and opens the start screen; the exit screen itself stays
        // alive.
        assertTrue(!sheet.isShowing() && !exit.isFinishing());
    }
}
