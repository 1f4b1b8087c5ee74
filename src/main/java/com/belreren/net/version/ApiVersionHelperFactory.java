/*
 * Hands out one shared helper instance per API version. getActualVersionHelper resolves the
 * version in use, currently fixed at V_3_0, to its helper.
 */
package com.belreren.net.version;

public class ApiVersionHelperFactory {

    private static final ApiVersionHelper24 versionHelper_2_4 = new ApiVersionHelper24();
    private static final ApiVersionHelper30 versionHelper_3_0 = new ApiVersionHelper30();

    public static ApiVersion getActualVersion() {
        return ApiVersion.V_3_0;
    }

    public static ApiVersionHelper getApiVersionHelper(ApiVersion version) {
        // A null version throws NullPointerException at this switch; the default branch falls back
        // to the 2.4 helper.
        switch (version) {
            case V_2_4: return versionHelper_2_4;
            case V_3_0: return versionHelper_3_0;
            default: return versionHelper_2_4;
        }
    }

    public static ApiVersionHelper getActualVersionHelper() {
        return getApiVersionHelper(getActualVersion());
    }
}
