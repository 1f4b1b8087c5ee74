// Stand-in for ExoPlayer 1.x's DefaultAllocator: an allocator of fixed-size segments (nothing is
// buffered by the stand-in player, so none are handed out).
package com.google.android.exoplayer.upstream;

public final class DefaultAllocator implements Allocator {

    private final int individualAllocationSize;

    public DefaultAllocator(int individualAllocationSize) {
        this.individualAllocationSize = individualAllocationSize;
    }
}
