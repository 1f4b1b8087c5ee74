/*
 * Declares only _all, an int constant with the value 0.
 */
package com.obrirel.apps.cnet;

public class BR {
    public static final int _all = 0;
}
