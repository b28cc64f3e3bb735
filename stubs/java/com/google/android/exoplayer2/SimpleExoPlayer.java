// Stand-in for ExoPlayer 2 (a renderer; the served versions lack these calls): it decodes nothing.
// The player keeps the source it was prepared with until it is released.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

public class SimpleExoPlayer {
    private ExtractorMediaSource mediaSource;

    /**
     * Only stores the source; ExoPlayer would start loading it.
     */
    public void prepare(ExtractorMediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    public void release() {
        mediaSource = null;
    }

    public ExtractorMediaSource getMediaSource() {
        return mediaSource;
    }
}
