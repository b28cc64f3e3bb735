// Stand-in for ExoPlayer 2 (a renderer; the served versions lack these calls): it decodes nothing.
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory {
}
