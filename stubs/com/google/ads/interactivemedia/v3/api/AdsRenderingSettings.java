// Stand-in for Google IMA's AdsRenderingSettings: how ads would be rendered.
package com.google.ads.interactivemedia.v3.api;

import java.util.List;

public final class AdsRenderingSettings {

    private boolean renderCompanions;
    private boolean enablePreloading;
    private List<String> mimeTypes;
    private int bitrateKbps = -1;

    AdsRenderingSettings() {
    }

    public void setRenderCompanions(boolean renderCompanions) {
        this.renderCompanions = renderCompanions;
    }

    public void setEnablePreloading(boolean enablePreloading) {
        this.enablePreloading = enablePreloading;
    }

    public void setMimeTypes(List<String> mimeTypes) {
        this.mimeTypes = mimeTypes;
    }

    public void setBitrateKbps(int bitrateKbps) {
        this.bitrateKbps = bitrateKbps;
    }

    public int getBitrateKbps() {
        return bitrateKbps;
    }
}
