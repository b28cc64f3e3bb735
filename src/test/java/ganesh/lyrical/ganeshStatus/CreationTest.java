/*
 * Robolectric tests for the My Creation screen, run against a real folder on the shadow external
 * storage. setUp puts one empty mp4 and one text file there, so each test expects a grid holding
 * exactly the video. Helpers build the screen fully and render grid cells straight from its
 * adapter. answerDelete drives the confirmation dialog and drains the main looper so the dialog's
 * work is done before the caller asserts.
 */
package ganesh.lyrical.ganeshStatus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** My Creation: the grid of downloaded videos, playing one and deleting one. */
@RunWith(RobolectricTestRunner.class)
public class CreationTest {
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Ganesha Video");
    private final File video = new File(folder, "Morya.mp4");

    @Before
    public void setUp() throws Exception {
        folder.mkdirs();
        video.createNewFile();
        // The text file is there to prove that non-video files are filtered out of the grid.
        new File(folder, "notes.txt").createNewFile();
    }

    private GVS_creation open() {
        return Robolectric.buildActivity(GVS_creation.class).setup().get();
    }

    private View cell(GVS_creation creation, int position) {
        GridView grid = creation.findViewById(R.id.grid_view);
        // A new cell from the adapter, rather than a laid-out child, so clicks reach the listeners
        // the adapter sets on each cell.
        return grid.getAdapter().getView(position, null, grid);
    }

    /** Taps the first cell's delete icon and answers the question with the given button. */
    private void answerDelete(GVS_creation creation, int button) {
        cell(creation, 0).findViewById(R.id.deleteimg).performClick();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are You Sure Delete This File?", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(button).performClick();
        // Idling the looper lets work the button posts, such as the delete and the restart, run
        // before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void listsOnlySavedMp4sAndArrowAndBackOpenList() {
        GVS_creation creation = open();
        GridView grid = creation.findViewById(R.id.grid_view);
        // One item, not two: notes.txt is left out.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(video.getAbsolutePath(), grid.getAdapter().getItem(0));
        assertEquals(2, grid.getNumColumns());

        ((Toolbar) creation.findViewById(R.id.toolbar)).getChildAt(1).performClick();
        // Tapping the toolbar's second child must open the list and finish this screen.
        assertEquals(GVS_MainActivity.class.getName(), shadowOf(creation).getNextStartedActivity().getComponent().getClassName());
        assertTrue(creation.isFinishing());
        // A fresh screen is needed for back, since the first one is already finishing.
        GVS_creation again = open();
        again.onBackPressed();
        assertEquals(GVS_MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noFolderShowsEmptyGrid() {
        // Files go first because a directory that still has entries cannot be deleted, and only a
        // missing folder exercises the null listing.
        video.delete();
        new File(folder, "notes.txt").delete();
        folder.delete();
        assertEquals(0, ((GridView) open().findViewById(R.id.grid_view)).getAdapter().getCount());
    }

    @Test
    public void cellPlaysCreation() {
        GVS_creation creation = open();
        cell(creation, 0).findViewById(R.id.my_img).performClick();
        Intent intent = shadowOf(creation).getNextStartedActivity();
        assertEquals(GVS_VideoPlayActivityDefault.class.getName(), intent.getComponent().getClassName());

        // The started intent is fed to a real player screen to check that it received the same
        // path.
        GVS_VideoPlayActivityDefault player = Robolectric.buildActivity(GVS_VideoPlayActivityDefault.class, intent).setup().get();
        SimpleExoPlayerView view = player.findViewById(R.id.video_view);
        assertEquals(Uri.parse(video.getAbsolutePath()), view.getPlayer().getMediaSource().getUri());
        player.findViewById(R.id.llBackMain).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void deleteAsksAndYesDeletesAndReopens() {
        GVS_creation creation = open();
        answerDelete(creation, DialogInterface.BUTTON_POSITIVE);
        assertFalse(video.exists());
        // Yes restarts this screen so the grid is rebuilt; a fresh one then lists nothing.
        assertEquals(GVS_creation.class.getName(), shadowOf(creation).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, ((GridView) open().findViewById(R.id.grid_view)).getAdapter().getCount());
    }

    @Test
    public void deleteNoKeepsFile() {
        GVS_creation creation = open();
        answerDelete(creation, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(video.exists());
        // No started screen means No only closed the dialog.
        assertEquals(null, shadowOf(creation).getNextStartedActivity());
    }
}
