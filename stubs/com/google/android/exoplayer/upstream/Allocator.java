// Stand-in for ExoPlayer 1.x's Allocator: hands out buffer memory to loaders.
package com.google.android.exoplayer.upstream;

/**
 * Empty here; ExoPlayer's Allocator declares allocate and release.
 */
public interface Allocator {
}
