package com.elrito.android.utils;

import android.support.annotation.NonNull;

public class LogUtil {

    /**
     * Returns a '{@code TAG}' - <em>a String that describes an object that invoked a log
     * statement</em>. The best practice is to pass such a 'tag' as first parameter in the
     * android's log statements.
     * <pre>
     * {@code
     *      Log.d(getTag(), "log statement...");
     * }
     * </pre>
     * <em>As result you should be able to click on the given log line in the Logcat
     * to be redirected to the caller object file and location of the log call.</em>
     *
     * @return tag.
     */
    @NonNull
    public static String getTag() {

        // Stays empty if no frame named getTag is found.
        String tag = "";
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        for (int i = 0; i < stackTraceElements.length; i++) {
            // Finds this method's own frame; the next frame is the caller. The "(File.java:line)"
            // form lets Logcat link to that source line. Any other method named getTag appearing
            // first in the stack would also match.
            if (stackTraceElements[i].getMethodName().equals("getTag")) {
                StackTraceElement nextStackTraceElement = stackTraceElements[i + 1];
                tag = "(" + nextStackTraceElement.getFileName() + ":" + nextStackTraceElement.getLineNumber() + ")";
                break;
            }
        }
        return tag;
    }

}
