/*
 * Holds a video's thumbnail URL, name and path, plus a static list shared across the app.
 * setVideos stores the given list object itself, so later changes to it show in VideoItem.videos.
 */
package ganesh.lyrical.ganeshStatus;

import java.util.ArrayList;

public class VideoItem {
    public String thumbnailUrl="";
    String name="";
    String path="";
    public static  ArrayList<VideoItem> videos= new ArrayList<>();

    public static void setVideos(ArrayList<VideoItem> videos) {
        VideoItem.videos = videos;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
