// Stand-in for the Facebook sample helper SessionStore (not part of the Facebook SDK): saves, restores
// and clears a Facebook object's access token and its expiry in SharedPreferences.
package com.facebook.android;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionStore {

    private static final String PREFS = "facebook-session";
    private static final String TOKEN = "access_token";
    private static final String EXPIRES = "expires_in";

    private SessionStore() {
    }

    public static boolean save(Facebook session, Context context) {
        return prefs(context).edit()
                .putString(TOKEN, session.getAccessToken())
                .putLong(EXPIRES, session.getAccessExpires())
                .commit();
    }

    public static boolean restore(Facebook session, Context context) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString(TOKEN, null);
        if (token == null) {
            return false;
        }
        session.setAccessToken(token);
        session.setAccessExpires(prefs.getLong(EXPIRES, 0));
        return session.isSessionValid();
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
