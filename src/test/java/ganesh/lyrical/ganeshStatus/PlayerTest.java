/*
 * Robolectric tests for the player screen of a server video. setUp starts the stub server and
 * opens the player for Morya. saved is where a download of that video lands, and save() fakes a
 * finished download with three bytes. Share, WhatsApp share and download are checked both before
 * and after the file exists. The interstitial's listener is fired by hand to check that a closed
 * ad runs the pending action.
 */
package ganesh.lyrical.ganeshStatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The player of a listed video: play, download, share and WhatsApp share. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * A video the stub server serves; its bytes are compared with the file under stubs/data.
     */
    private static final String URL = "http://adservice.example/videos/Morya.mp4";
    private static final String NOT_YET = "Video Not yet Downloaded...download the video first";

    /**
     * The path the player checks for an existing download and writes a new one to.
     */
    private final File saved = new File(Environment.getExternalStorageDirectory(), "Ganesha Video/Morya.mp4");
    private GVS_VideoPlayActivity player;

    @Before
    public void setUp() throws Exception {
        Harness.startStubServer();
        player = Robolectric.buildActivity(GVS_VideoPlayActivity.class, intent(URL, "Morya")).setup().get();
    }

    private static Intent intent(String url, String name) {
        return new Intent().putExtra("videouri", url).putExtra("videoname", name);
    }

    private void save() throws Exception {
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), new byte[] {1, 2, 3});
    }

    private Intent chosen() {
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share goes through a chooser, so the real send intent is the wrapped extra.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void showsNamePreparesPlayerAndBackBarReturns() {
        // The shown name gets .mp4 added to the name extra.
        assertEquals("Morya.mp4", ((TextView) player.findViewById(R.id.videoname_txt)).getText().toString());
        SimpleExoPlayerView view = player.findViewById(R.id.video_view);
        assertEquals(Uri.parse(URL), view.getPlayer().getMediaSource().getUri());
        // Under Robolectric the native ad fails to load, so the error text is what shows.
        assertEquals("Error while loading Native Ad", ((TextView) player.findViewById(R.id.txtFreeApp)).getText().toString());
        player.findViewById(R.id.llBackMain).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void resumeKeepsPlayerUntilPauseReleasesIt() {
        // Only created, so the first player can be taken before start and resume run.
        ActivityController<GVS_VideoPlayActivity> controller = Robolectric.buildActivity(GVS_VideoPlayActivity.class, intent(URL, "Morya")).create();
        SimpleExoPlayerView view = controller.get().findViewById(R.id.video_view);
        SimpleExoPlayer first = view.getPlayer();
        controller.start().resume();
        assertSame(first, view.getPlayer());
        controller.pause().resume();
        // Pause releases the player, and the next resume builds a new one.
        assertNotSame(first, view.getPlayer());
    }

    @Test
    public void failedDownloadSaysSoAndLeavesNoFile() throws Exception {
        player = Robolectric.buildActivity(GVS_VideoPlayActivity.class, intent("http://adservice.example/videos/Missing.mp4", "Missing")).setup().get();
        player.findViewById(R.id.download).performClick();
        Harness.idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
        // A failed download must not leave a partial file behind.
        assertFalse(new File(saved.getParentFile(), "Missing.mp4").exists());
    }

    @Test
    public void downloadSavesServerFileOnce() throws Exception {
        player.findViewById(R.id.download).performClick();
        Harness.idleUntil(() -> ShadowToast.showedToast("Download Successfully"));
        assertTrue(ShadowToast.showedToast("Download Successfully"));
        // After the success toast, the latest toast is the saved path.
        assertEquals(saved.getPath(), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/videos/Morya.mp4").toPath()), Files.readAllBytes(saved.toPath()));
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The progress dialog ends at 100 once all bytes are written.
        assertEquals(100, dialog.getProgress());

        // A second tap finds the file and downloads nothing.
        player.findViewById(R.id.download).performClick();
        assertEquals("File Already Downloaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareNeedsDownloadThenSendsProviderUri() throws Exception {
        player.findViewById(R.id.share).performClick();
        // Before any file exists, share only warns.
        assertEquals(NOT_YET, ShadowToast.getTextOfLatestToast());
        save();
        player.findViewById(R.id.share).performClick();
        Uri stream = chosen().getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://ganesh.lyrical.ganeshStatus.video.status.videostatus.provider/videos/Morya.mp4", stream.toString());
        // Closing the ad reruns the pending share, which must send the same provider URI.
        Harness.interstitialListener(player).onAdClosed();
        assertEquals(stream, chosen().getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void whatsAppShareNeedsDownloadThenSendsFile() throws Exception {
        player.findViewById(R.id.whatsappStatus).performClick();
        assertEquals(NOT_YET, ShadowToast.getTextOfLatestToast());
        save();
        player.findViewById(R.id.whatsappStatus).performClick();
        Intent send = chosen();
        assertEquals("com.whatsapp", send.getPackage());
        // Unlike the general share, WhatsApp gets a file URI of the saved video.
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void closedInterstitialRunsPendingDownload() throws Exception {
        save();
        player.findViewById(R.id.download).performClick();
        // Clearing toasts makes the one checked below come only from the closed ad's pending
        // download.
        ShadowToast.reset();
        Harness.interstitialListener(player).onAdClosed();
        assertEquals("File Already Downloaded", ShadowToast.getTextOfLatestToast());
    }
}
