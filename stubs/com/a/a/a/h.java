// Stand-in for the obfuscated ad-signals SDK class com.a.a.a.h: the failure of adding signals.
package com.a.a.a;

public final class h extends Exception {

    public h(String message) {
        super(message);
    }
}
