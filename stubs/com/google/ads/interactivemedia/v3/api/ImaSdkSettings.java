// Stand-in for Google IMA's ImaSdkSettings: the settings a loader is made with.
package com.google.ads.interactivemedia.v3.api;

/**
 * These values only show up in the loader's log through toString, while IMA applies them to its
 * requests.
 */
public final class ImaSdkSettings {

    private String playerType;
    private String playerVersion;
    private boolean autoPlayAdBreaks;
    private String language;
    private int maxRedirects;
    private boolean restrictToCustomPlayer;

    public void setPlayerType(String playerType) {
        this.playerType = playerType;
    }

    public void setPlayerVersion(String playerVersion) {
        this.playerVersion = playerVersion;
    }

    public void setAutoPlayAdBreaks(boolean autoPlayAdBreaks) {
        this.autoPlayAdBreaks = autoPlayAdBreaks;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMaxRedirects(int maxRedirects) {
        this.maxRedirects = maxRedirects;
    }

    public void setRestrictToCustomPlayer(boolean restrictToCustomPlayer) {
        this.restrictToCustomPlayer = restrictToCustomPlayer;
    }

    @Override
    public String toString() {
        return "ImaSdkSettings[playerType=" + playerType + ", playerVersion=" + playerVersion
                + ", autoPlayAdBreaks=" + autoPlayAdBreaks + ", language=" + language + ", maxRedirects="
                + maxRedirects + ", restrictToCustomPlayer=" + restrictToCustomPlayer + "]";
    }
}
