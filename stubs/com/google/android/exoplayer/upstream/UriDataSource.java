// Stand-in for ExoPlayer 1.x's UriDataSource: a DataSource addressed by URI.
package com.google.android.exoplayer.upstream;

public interface UriDataSource extends DataSource {
}
