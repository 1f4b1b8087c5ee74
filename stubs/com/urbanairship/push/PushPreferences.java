// Stand-in for Urban Airship's PushPreferences: keeps the push, sound and vibrate switches.
package com.urbanairship.push;

public class PushPreferences {

    /**
     * These switches are kept only in memory here, while the library stores them persistently.
     */
    private boolean pushEnabled;
    private boolean soundEnabled = true;
    private boolean vibrateEnabled = true;

    void setPushEnabled(boolean enabled) {
        pushEnabled = enabled;
    }

    public void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
    }

    public void setVibrateEnabled(boolean enabled) {
        vibrateEnabled = enabled;
    }

    @Override
    public String toString() {
        return "push=" + pushEnabled + ", sound=" + soundEnabled + ", vibrate=" + vibrateEnabled;
    }
}
