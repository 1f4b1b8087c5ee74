// Stand-in for Urban Airship's AirshipConfigOptions: the options read from the app's
// assets/airshipconfig.properties (a missing file leaves the defaults).
package com.urbanairship;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AirshipConfigOptions {

    private static final String TAG = "UALib";
    private static final String FILE = "airshipconfig.properties";

    public String developmentAppKey;
    public String developmentAppSecret;
    public String productionAppKey;
    public String productionAppSecret;
    public boolean inProduction;

    public static AirshipConfigOptions loadDefaultOptions(Context context) {
        AirshipConfigOptions options = new AirshipConfigOptions();
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open(FILE);
            properties.load(in);
        } catch (IOException e) {
            Log.w(TAG, "No " + FILE + " in assets, using defaults: " + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing left to read
                }
            }
        }
        options.developmentAppKey = properties.getProperty("developmentAppKey");
        options.developmentAppSecret = properties.getProperty("developmentAppSecret");
        options.productionAppKey = properties.getProperty("productionAppKey");
        options.productionAppSecret = properties.getProperty("productionAppSecret");
        options.inProduction = Boolean.parseBoolean(properties.getProperty("inProduction", "false").trim());
        return options;
    }

    /** The key of the mode in force. */
    String getAppKey() {
        return inProduction ? productionAppKey : developmentAppKey;
    }
}
