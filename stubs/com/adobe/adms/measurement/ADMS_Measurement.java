// Stand-in for Adobe's ADMS_Measurement (AppMeasurement library): keeps the report suites, tracking
// server and the hit variables it is given (each getter returns what its setter stored) and logs every
// track call; nothing leaves the machine.
package com.adobe.adms.measurement;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

public class ADMS_Measurement {

    private static final String TAG = "ADMS";

    private static ADMS_Measurement instance;

    private Context context;
    private String reportSuiteIDs;
    private String trackingServer;
    private String appState;
    private String channel;
    private Activity activity;
    private final Map<Integer, String> props = new TreeMap<Integer, String>();
    private final Map<Integer, String> evars = new TreeMap<Integer, String>();
    private final Map<Integer, String> hiers = new TreeMap<Integer, String>();
    private final Map<Integer, String> listVars = new TreeMap<Integer, String>();

    private ADMS_Measurement() {
    }

    public static synchronized ADMS_Measurement sharedInstance(Context context) {
        ADMS_Measurement shared = sharedInstance();
        if (context != null) {
            shared.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return shared;
    }

    public static synchronized ADMS_Measurement sharedInstance() {
        if (instance == null) {
            instance = new ADMS_Measurement();
        }
        return instance;
    }

    public void configureMeasurement(String reportSuiteIDs, String trackingServer) {
        this.reportSuiteIDs = reportSuiteIDs;
        this.trackingServer = trackingServer;
    }

    public String getReportSuiteIDs() {
        return reportSuiteIDs;
    }

    public String getTrackingServer() {
        return trackingServer;
    }

    public void startActivity(Activity activity) {
        this.activity = activity;
        Log.d(TAG, "lifecycle start: " + activity);
    }

    public void stopActivity() {
        Log.d(TAG, "lifecycle stop: " + activity);
        activity = null;
    }

    /** Clears the variables of the current hit; the configuration stays. */
    public void clearVars() {
        appState = null;
        channel = null;
        props.clear();
        evars.clear();
        hiers.clear();
        listVars.clear();
    }

    public String getAppState() {
        return appState;
    }

    public void setAppState(String appState) {
        this.appState = appState;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getHier(int index) {
        return hiers.get(index);
    }

    public void setHier(int index, String value) {
        put(hiers, index, value);
    }

    public String getListVar(int index) {
        return listVars.get(index);
    }

    public void setListVar(int index, String value) {
        put(listVars, index, value);
    }

    public String getProp(int index) {
        return props.get(index);
    }

    public void setProp(int index, String value) {
        put(props, index, value);
    }

    public String getEvar(int index) {
        return evars.get(index);
    }

    public void setEvar(int index, String value) {
        put(evars, index, value);
    }

    public void trackAppState(String state, Hashtable<String, Object> contextData) {
        Log.d(TAG, "trackAppState " + state + " " + contextData + " " + this);
    }

    public void trackEvents(String events) {
        Log.d(TAG, "trackEvents " + events + " " + this);
    }

    public void trackEvents(String events, Hashtable<String, Object> contextData) {
        Log.d(TAG, "trackEvents " + events + " " + contextData + " " + this);
    }

    private static void put(Map<Integer, String> vars, int index, String value) {
        if (value == null) {
            vars.remove(index);
        } else {
            vars.put(index, value);
        }
    }

    @Override
    public String toString() {
        return "ADMS_Measurement{rsids=" + reportSuiteIDs + ", server=" + trackingServer
                + ", pageName=" + appState + ", channel=" + channel + ", hier=" + hiers
                + ", props=" + props + ", eVars=" + evars + ", listVars=" + listVars + "}";
    }
}
