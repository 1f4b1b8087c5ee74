package com.obrirel.apps.cnet.constant;

/**
 * Utility class for passing extra values in intents.
 */
public class Extra {
    /**
     * Intent extra keys; sender and receiver must use the same constant so the lookup matches.
     */
    public static final String VIDEO = "VIDEO";
    public static final String VIDEO_ID = "VIDEO_ID";
    public static final String ERROR_MESSAGE = "ERROR_MESSAGE";
    public static final String CATEGORY_NAME = "CATEGORY_NAME";
    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
}
