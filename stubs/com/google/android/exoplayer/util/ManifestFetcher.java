// Stand-in for ExoPlayer 1.x's ManifestFetcher: loads a manifest on a worker thread through a
// data source, parses it and hands the result (or the failure) to a callback on the given looper.
package com.google.android.exoplayer.util;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.upstream.UriDataSource;
import com.google.android.exoplayer.upstream.UriLoadable;

import java.io.IOException;

public final class ManifestFetcher<T> {

    public interface ManifestCallback<T> {
        void onSingleManifest(T manifest);

        void onSingleManifestError(IOException e);
    }

    private final String manifestUri;
    private final UriDataSource dataSource;
    private final UriLoadable.Parser<T> parser;

    public ManifestFetcher(String manifestUri, UriDataSource dataSource, UriLoadable.Parser<T> parser) {
        this.manifestUri = manifestUri;
        this.dataSource = dataSource;
        this.parser = parser;
    }

    public void singleLoad(Looper callbackLooper, final ManifestCallback<T> callback) {
        final Handler handler = new Handler(callbackLooper);
        new Thread("ManifestFetcher") {
            @Override
            public void run() {
                try {
                    // A RuntimeException from the parser or data source ends this thread with no
                    // callback, while ExoPlayer's loader reports it through onSingleManifestError.
                    final T manifest = parser.parse(manifestUri, dataSource.load(manifestUri));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSingleManifest(manifest);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSingleManifestError(e);
                        }
                    });
                }
            }
        }.start();
    }
}
