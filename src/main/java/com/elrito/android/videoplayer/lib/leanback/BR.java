/*
 * Holds data-binding variable id constants; only _all, with value 0, is defined.
 */
package com.elrito.android.videoplayer.lib.leanback;

public class BR {
    public static final int _all = 0;
}
