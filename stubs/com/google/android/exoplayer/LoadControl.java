// Stand-in for ExoPlayer 1.x's LoadControl: decides how much media sources buffer.
package com.google.android.exoplayer;

public interface LoadControl {
}
