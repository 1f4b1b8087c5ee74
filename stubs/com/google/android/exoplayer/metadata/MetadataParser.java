// Stand-in for ExoPlayer 1.x's MetadataParser: turns timed metadata samples into objects of type T.
package com.google.android.exoplayer.metadata;

/**
 * Empty here; ExoPlayer's interface declares canParse and parse.
 */
public interface MetadataParser<T> {
}
