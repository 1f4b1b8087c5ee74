/*
 * Process-wide singleton holding a Handler chosen by class and the listener that playback code
 * reports to. init creates the Handler reflectively and passes it the debug flag, the listener and
 * a content load timeout. play then forwards each request to that Handler, so init has to succeed
 * first.
 */
package com.elrito.android.videoplayer.lib;

import android.app.Activity;
import android.support.annotation.NonNull;

public class VideoHandler {
    public interface Listener {
        void onInitException(@NonNull Exception e);
    }

    /**
     * Created lazily on the first getInstance call.
     */
    private static VideoHandler instance = null;

    private Handler handler;
    public Handler getHandler() {
        return handler;
    }

    private Handler.Listener listener;
    /**
     * PlayerActivity reports its exceptions and player errors through this listener.
     */
    public Handler.Listener getListener() { return listener; }

    private VideoHandler() { }
    public static VideoHandler getInstance() {
        if(null == instance) {
            instance = new VideoHandler();
        }
        return instance;
    }

    public static void init(@NonNull Class<? extends Handler> handlerClass, @NonNull Boolean debug, @NonNull Handler.Listener listener) {
        // Uses a content load timeout of 30 when none is given.
        init(handlerClass, debug, listener, 30);
    }

    public static void init(
            @NonNull Class<? extends Handler> handlerClass,
            @NonNull Boolean debug,
            @NonNull Handler.Listener listener,
            @NonNull Integer contentLoadTimeout) {
        try {
            // newInstance needs an accessible no-argument constructor; if instantiation or access
            // fails, the listener gets onInitException and the singleton keeps its previous
            // handler, which is null on first use.
            getInstance().init(handlerClass.newInstance(), debug, listener, contentLoadTimeout);
        } catch (InstantiationException e) {
            listener.onInitException(e);
        } catch (IllegalAccessException e) {
            listener.onInitException(e);
        }
    }

    private void init(Handler handler, @NonNull Boolean debug, @NonNull Handler.Listener listener, @NonNull Integer contentLoadTimeout) {
        this.handler = handler;
        this.listener = listener;
        // The fields are stored before the Handler's own init runs, so getHandler and getListener
        // already return them while it runs.
        this.handler.init(debug, listener, contentLoadTimeout);
    }

    public static void play(@NonNull Activity sender, @NonNull Video video) {
        // Until init succeeds, getHandler returns null and this call throws NullPointerException.
        getInstance().getHandler().play(sender, video);
    }
}
