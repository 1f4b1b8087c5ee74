/*
 * Enumerates the two feed API versions that helpers are selected by.
 */
package com.belreren.net.version;

public enum ApiVersion {
    V_2_4,
    V_3_0
}
