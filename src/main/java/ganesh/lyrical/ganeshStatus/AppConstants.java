/*
 * Holds the server endpoint, app title and the one supported video format as static values.
 */
package ganesh.lyrical.ganeshStatus;

import java.util.Arrays;
import java.util.List;

class AppConstants {
    public static String serverUrl = "http://adservice.example/video_status/ganeshvideostatus.php";
    public static String appTitle = "Ganesha Video";
    public static final List<String> supportedFormats = Arrays.asList("mp4");
}
