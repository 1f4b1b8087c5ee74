/*
 * Plain holder for two lists of string ids, inline and mpu. They stay null until their setters are
 * called.
 */
package com.belreren.model.remote;

import java.util.List;

public class AdUnitIds {
    private List<String> inline;
    private List<String> mpu;

    public AdUnitIds() {
    }

    public List<String> getInline() {
        return inline;
    }

    public List<String> getMpu() {
        return mpu;
    }

    public void setInline(List<String> inline) {
        this.inline = inline;
    }

    public void setMpu(List<String> mpu) {
        this.mpu = mpu;
    }

}
