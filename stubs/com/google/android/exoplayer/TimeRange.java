// Stand-in for ExoPlayer 1.x's TimeRange: a span of media time that is available.
package com.google.android.exoplayer;

public interface TimeRange {
}
