/*
 * Immutable error record holding a class code, a message and an optional exception, with toString
 * giving a one-line summary for logs.
 */
package com.galsavio.android.uvp.player.dao;

import com.galsavio.android.uvp.player.core.util.Util;

public class UVPError {
    public static final int ERROR_CLASS_CRITICAL = 100;
    public static final int ERROR_CLASS_NON_CRITICAL = 101;

    private final String message;
    private final int errorClass;
    private final Exception exception;

    public UVPError(int errorClass, String message, Exception ex) {
        this.errorClass = errorClass;
        this.message = message;
        this.exception = ex;

        return;
    }

    public int getErrorClass() {
        return this.errorClass;
    }

    public String getMessage() {
        return this.message;
    }

    public Exception getException() {
        return this.exception;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        // Only the two class constants get a label; any other errorClass adds nothing, so the text
        // then starts with ",Message: ".
        switch (this.errorClass) {
            //Critical error
            case ERROR_CLASS_CRITICAL: {
                result.append("Class: CRITICAL");

                break;
            }

            //Non-Critical error
            case ERROR_CLASS_NON_CRITICAL: {
                result.append("Class: NON-CRITICAL");

                break;
            }
        }

        result.append(",Message: ").append(Util.emptyIfNull(this.message));
        // Only the exception's class name is shown; for example a critical error carrying an
        // IOException ends with ",Exception Class: java.io.IOException", while a null exception
        // gives "Undefined".
        if(this.exception != null) {
            result.append(",Exception Class: ").append(this.exception.getClass().getName());
        } else {
            result.append(",Exception Class: Undefined");
        }

        return result.toString();
    }

}
