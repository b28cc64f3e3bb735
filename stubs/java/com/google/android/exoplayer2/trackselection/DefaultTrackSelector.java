// Stand-in for ExoPlayer 2 (a renderer; the served versions lack these calls): it decodes nothing.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }
}
