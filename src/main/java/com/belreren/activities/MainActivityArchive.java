/*
 * Holds only an empty onCreateSafe, with no state or other behavior.
 */
package com.belreren.activities;

public class MainActivityArchive {
    public void onCreateSafe() {
    }
}
