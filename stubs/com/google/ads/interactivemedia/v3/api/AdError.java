// Stand-in for Google IMA's AdError: the kind and message of an ad failure.
package com.google.ads.interactivemedia.v3.api;

public final class AdError extends Exception {

    public enum AdErrorType {
        LOAD, PLAY
    }

    public enum AdErrorCode {
        INTERNAL_ERROR
    }

    private final AdErrorType errorType;

    public AdError(AdErrorType errorType, AdErrorCode errorCode, String message) {
        super(errorCode + ": " + message);
        this.errorType = errorType;
    }

    public AdErrorType getErrorType() {
        return errorType;
    }
}
