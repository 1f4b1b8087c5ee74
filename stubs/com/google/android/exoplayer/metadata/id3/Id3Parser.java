// Stand-in for ExoPlayer 1.x's Id3Parser: the parser of ID3 timed metadata into frames.
package com.google.android.exoplayer.metadata.id3;

import com.google.android.exoplayer.metadata.MetadataParser;

import java.util.List;

/**
 * Empty here; ExoPlayer's parser implements canParse and parse.
 */
public final class Id3Parser implements MetadataParser<List<Id3Frame>> {
}
