/*
 * Tracks whether the device is online by combining Android connectivity broadcasts with optional
 * timed TCP connects to a host, and publishes the result to Observable observers and one optional
 * Listener. init registers a ConnectivityBroadcastReceiver and, when a host is given, posts a
 * Handler runnable every 5 seconds that may start an AsyncTask connecting to port 80. terminate
 * undoes both. The receiver, runnable and task all read and write the shared flags below.
 * Observers are told only after setChanged, while the Listener is called on every notification.
 */
package com.elrito.android.reachability.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Date;
import java.util.Observable;
import java.util.concurrent.TimeUnit;

public class Reachability extends Observable {

    private static final String TAG = Reachability.class.getName();

    private WeakReference<Context> contextWeakReference;
    private Listener listener;
    private String hostUrl;
    private ConnectivityBroadcastReceiver connectivityBroadcastReceiver;
    private Handler hostReachabilityCheckHandler;
    private static Reachability instance = null;

    /**
     * Both flags start true, so isOnline reports online before init or the first check.
     */
    private Boolean internetConnectionAvailable = true;
    private Boolean hostReachable = true;
    /**
     * Set in onPreExecute and cleared in onPostExecute so the runnable never starts a second check
     * while one is in flight.
     */
    private Boolean isHostReachabilityCheckRunning = false;
    /**
     * Stays null until the first check completes, which makes the runnable start a check on its
     * first run.
     */
    private Date lastHostReachabilityCheck = null;

    private Reachability() {
    }

    /**
     * Returns singleton instance of {@link Reachability}.
     *
     * @return singleton.
     */
    public static Reachability getInstance() {
        // The instance is created lazily on the first call and kept until the process ends;
        // terminate does not drop it.
        if (instance == null) {
            instance = new Reachability();
        }
        return instance;
    }

    public void init(Context context) {
        init(context, null, null);
    }

    public void init(Context context, String hostUrl) {
        init(context, hostUrl, null);
    }

    public void init(Context context, String hostUrl, Listener listener) {
        // The listener is replaced on every call, but the context, receiver and host checks are
        // set up only on the first call after construction or terminate().
        if (connectivityBroadcastReceiver == null) {
            this.contextWeakReference = new WeakReference<>(context);
        }
        this.hostUrl = hostUrl;
        this.listener = listener;

        Log.d(TAG, "Init reachability checks...");

        if (connectivityBroadcastReceiver == null) {
            if (hostUrl == null) {
                Log.i(TAG, " *** For better reachability detection consider passing a full endpoint url " +
                        "that could be used as your server's health check. ***");
            }
            Log.d(TAG, "   -> registering ConnectivityBroadcastReceiver");

            // If the context was already collected, no receiver is created, so the field stays
            // null and a later init sets everything up again with its new context.
            if (contextWeakReference != null && contextWeakReference.get() != null) {
                connectivityBroadcastReceiver = new ConnectivityBroadcastReceiver(contextWeakReference.get());
                contextWeakReference.get().registerReceiver(connectivityBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }

            if (hostUrl != null) {
                startHostReachabilityChecks();
            }
        }

        Log.d(TAG, "   DONE");
    }

    public void terminate() {
        Log.d(TAG, "Terminating reachability checks...");
        if (connectivityBroadcastReceiver != null) {
            Log.d(TAG, "   -> removing observers");
            // All observers are removed here, but the listener field keeps its last value until
            // the next init.
            deleteObservers();
            Log.d(TAG, "   -> unregistering ConnectivityBroadcastReceiver");

            if (contextWeakReference != null && contextWeakReference.get() != null) {
                contextWeakReference.get().unregisterReceiver(connectivityBroadcastReceiver);
            }
            // Clearing the receiver lets a later init register again and restart host checks.
            connectivityBroadcastReceiver = null;
            stopHostReachabilityChecks();
        }
        Log.d(TAG, "   DONE");
    }

    @Override
    public void notifyObservers(Object arg) {
        // The superclass notifies only when setChanged was called since the last notification,
        // whereas the listener is called every time; arg must be a Boolean for the cast.
        super.notifyObservers(arg);
        if (listener != null) {
            listener.currentReachabilityState((Boolean) arg);
        }
    }

    /**
     * This method checks if current state of the connection is {@code online}. The result depends on
     * the state of the Internet connection plus, if passed, the host reachability.
     *
     * @return {@code true} if the current state is online, {@code false} otherwise.
     */
    public Boolean isOnline() {
        // With no host only the connection counts; with a host both must hold, e.g. connected but
        // host unreachable gives false.
        return hostUrl != null ? internetConnectionAvailable && hostReachable : internetConnectionAvailable;
    }

    private final class ConnectivityBroadcastReceiver extends BroadcastReceiver {

        ConnectivityBroadcastReceiver(Context context) {
            // Seeds the flag so isOnline is correct before the first broadcast arrives.
            internetConnectionAvailable = isInternetConnectionAvailable(context);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Boolean isConnected = isInternetConnectionAvailable(context);
            if (internetConnectionAvailable != isConnected) {
                setChanged();
                // The field still holds the old state here, so on regaining a connection the host
                // is marked unreachable until the next host check confirms it.
                if (!internetConnectionAvailable) {
                    hostReachable = false;
                }
            }
            internetConnectionAvailable = isConnected;

            Log.d(TAG, internetConnectionAvailable ? "Internet connection available..." : "NO internet connection!");

            // With a host, going offline is reported at once, while coming back online is left to
            // the host check's onPostExecute.
            if (!internetConnectionAvailable || hostUrl == null) {
                notifyObservers(isOnline());
            }
        }

        private Boolean isInternetConnectionAvailable(Context context) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network counts as disconnected.
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
    }

    private void startHostReachabilityChecks() {
        Log.d(TAG, "   -> starting host: " + hostUrl + " reachability checks");
        // The no-argument Handler binds to the calling thread's Looper, so init must run on a
        // thread that has one.
        hostReachabilityCheckHandler = new Handler();
        hostReachabilityCheckHandler.post(hostReachabilityCheckRunnable);
    }

    private void stopHostReachabilityChecks() {
        if (hostReachabilityCheckHandler != null && hostReachabilityCheckRunnable != null) {
            Log.d(TAG, "   -> stopping host: " + hostUrl + " reachability checks");
            hostReachabilityCheckHandler.removeCallbacks(hostReachabilityCheckRunnable);
            hostReachabilityCheckHandler = null;
        }
    }

    private Runnable hostReachabilityCheckRunnable = new Runnable() {
        @Override
        public void run() {
            Date nowDate = new Date();
            // toSeconds truncates, so a gap of 10.9 s gives 10 and no check, while 11 s starts
            // one; with 5 s polling, checks run about every 15 s.
            Boolean needToRunHostReachabilityCheck = lastHostReachabilityCheck == null || 10 < TimeUnit.MILLISECONDS.toSeconds(nowDate.getTime() - lastHostReachabilityCheck.getTime());
            Log.d(TAG, "needToRunHostReachabilityCheck: " + needToRunHostReachabilityCheck);
            if (internetConnectionAvailable && needToRunHostReachabilityCheck && !isHostReachabilityCheckRunning) {
                new HostReachabilityCheckAsyncTask().execute(hostUrl);
            }
            // The runnable reposts itself on every run, so it loops until
            // stopHostReachabilityChecks removes it.
            hostReachabilityCheckHandler.postDelayed(hostReachabilityCheckRunnable, 5000);
        }
    };

    private final class HostReachabilityCheckAsyncTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isHostReachabilityCheckRunning = true;
        }

        @Override
        protected Boolean doInBackground(String... params) {

            Log.d(TAG, String.format("Checking host [%s] reachability...", params[0]));

            boolean isReachable;

            try {
                Socket socket = new Socket();
                // The string is resolved as a host name on port 80; a resolution failure or a
                // connect failure, including the 2000 ms timeout, is reported as unreachable.
                SocketAddress socketAddress = new InetSocketAddress(params[0], 80);
                socket.connect(socketAddress, 2000);
                isReachable = true;
                socket.close();
            } catch (IOException e) {
                isReachable = false;
                Log.d(TAG, String.format("Host reachability check error: %s", e.getMessage()));
            }
            return isReachable;
        }

        @Override
        protected void onPostExecute(Boolean reachable) {
            if (hostReachable != reachable) {
                setChanged();
            }

            hostReachable = reachable;

            Log.d(TAG, "Host: " + hostUrl + " is " + (hostReachable ? "" : "NOT ") + "reachable.");

            // Notifies after every check, so the listener hears each result even when nothing
            // changed.
            notifyObservers(isOnline());

            // Stamped on completion, so the 10-second gap counts from the end of the last check
            // rather than its start.
            lastHostReachabilityCheck = new Date();
            isHostReachabilityCheckRunning = false;
        }
    }

    /**
     * Receives the combined isOnline value each time notifyObservers runs.
     */
    public interface Listener {
        void currentReachabilityState(Boolean isOnline);
    }

}
