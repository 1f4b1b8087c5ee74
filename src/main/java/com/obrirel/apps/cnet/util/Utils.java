/*
 * Static helpers for screen size, toasts, dp-to-pixel conversion, and formatting durations and
 * video dates as text. formatVideoDate turns epoch seconds into a Date, which timeAgo then renders
 * as elapsed time such as "3 days ago".
 */
package com.obrirel.apps.cnet.util;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class Utils {
    public static final String LINE_BREAK = System.getProperty("line.separator");

    /**
     * The private constructor blocks instantiation.
     */
    private Utils() {
    }

    public static Point getDisplaySize(final Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    public static void showToast(final Context context, final String message){
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showToast(final Context context, final int messageId){
        Toast.makeText(context, context.getString(messageId), Toast.LENGTH_LONG).show();
    }

    /**
     * For example, 10 dp at density 1.5 gives 15 px, rounded to the nearest pixel.
     */
    public static int convertDpToPixel(Context ctx, int dp){
        float density = ctx.getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    /**
     * Builds h:mm:ss, or mm:ss under one hour, with hours left unpadded. For example, 3725000 ms
     * gives "1:02:05" and 65000 ms gives "01:05".
     */
    public static String formatMillis(int millis){
        String result = "";
        int hr = millis / 3600000;
        millis %= 3600000;
        int min = millis / 60000;
        millis %= 60000;
        int sec = millis / 1000;

        if(hr > 0){
            result += hr+":";
        }
        if(min >= 0){
            if(min > 9){
                result += min +":";
            }else{
                result += "0"+min +":";
            }
        }
        if(sec > 9){
            result += sec;
        }else{
            result +="0"+sec;
        }

        return result;
    }

    public static Date formatVideoDate(int seconds) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // The input is seconds since the epoch, so 60 yields a Date one minute after it.
        calendar.setTimeInMillis(TimeUnit.SECONDS.toMillis(seconds));
        return calendar.getTime();
    }


    /**
     * returns the time elapsed since the given date as a string (i.e. 3 days ago)
     *
     * @param date the date to measure from
     * @return elapsed time as a string, or null if the date lies in the future
     */
    public static String timeAgo(Date date) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date current = calendar.getTime();

        // Buckets use fixed lengths, with 365-day years and 30-day months. The code works from the
        // largest unit down and takes the first that holds at least one whole unit. For example,
        // 90000 seconds is under a 30-day month but holds one whole day, giving "1 day ago".
        double seconds = Math.floor((current.getTime() - date.getTime()) / 1000);
        double interval = Math.floor(seconds / 31536000);
        String intervalType = "year";

        if (interval < 1) {
            intervalType = "month";
            interval = Math.floor(seconds / 2592000);
            if (interval < 1) {
                intervalType = "day";
                interval = Math.floor(seconds / 86400);
                if (interval < 1) {
                    intervalType = "hour";
                    interval = Math.floor(seconds / 3600);
                    if (interval < 1) {
                        intervalType = "minute";
                        interval = Math.floor(seconds / 60);
                        if (interval < 1) {
                            intervalType = "second";
                            interval = seconds;
                        }
                    }
                }
            }
        }

        // Only a future date makes the seconds, and so the interval, negative, because every
        // bucket stays below 1 down to raw seconds.
        if (interval < 0) {
            return null;
        }

        // The unit is singular only for exactly 1. For example, 0 seconds gives "0 seconds ago"
        // and 7200 seconds gives "2 hours ago".
        if (interval > 1 || interval == 0) {
            intervalType += "s";
        }

        return (int) interval + " " + intervalType + " ago";
    }
}
