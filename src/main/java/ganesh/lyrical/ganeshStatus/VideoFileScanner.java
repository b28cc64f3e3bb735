/*
 * Lists saved video files by scanning one folder on external storage and keeping only supported
 * extensions, and reports the display width in pixels for laying out the grid.
 */
package ganesh.lyrical.ganeshStatus;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Finds the saved videos in the download folder on external storage and measures the screen for
 * the grid.
 */
public class VideoFileScanner {
    private Activity activity;

    public VideoFileScanner(Activity activity) {
        this.activity = activity;
    }

    /**
     * Paths of the files in the download folder whose extension is a supported format. A missing
     * folder gives an empty list.
     */
    public ArrayList<String> getFilePaths() {
        ArrayList<String> filePaths = new ArrayList<String>();
        File directory = new File(Environment.getExternalStorageDirectory() + File.separator + AppConstants.appTitle);
        // listFiles gives null when the folder is missing or is not a directory, which the check
        // below turns into an empty list.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                // Takes the text after the last dot, lowercased with a fixed locale so case
                // folding never depends on the device language; Morya.MP4 gives mp4, and a name
                // with no dot gives the whole name.
                String extension = name.substring(name.lastIndexOf(".") + 1).toLowerCase(Locale.ENGLISH);
                if (AppConstants.supportedFormats.contains(extension)) {
                    filePaths.add(file.getAbsolutePath());
                }
            }
        }
        return filePaths;
    }

    public int getScreenWidth() {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
