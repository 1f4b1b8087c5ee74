// Stand-in for ExoPlayer 1.x's TransferListener: told about the bytes a data source reads.
package com.google.android.exoplayer.upstream;

public interface TransferListener {

    void onTransferStart();

    void onBytesTransferred(int bytes);

    void onTransferEnd();
}
