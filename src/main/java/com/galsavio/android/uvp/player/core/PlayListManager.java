package com.galsavio.android.uvp.player.core;

import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.SessionData;
import com.galsavio.android.uvp.player.dao.UVPError;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.event.EventDistributor;
import com.galsavio.android.uvp.player.event.dao.EventHandler;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.resource_provider.ResourceProviderInterface;
import com.galsavio.android.uvp.player.resource_provider.ResourceProviderRouter;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Manages the resourceConfiguration and initializes the proper classes to stream.
 * 
 */
public class PlayListManager implements EventHandler {

    /**
     * Not read anywhere in this class.
     */
    private static final boolean ALLOW_MIX_WITH_VR360 = true;

    private static final String TAG = PlayListManager.class.getName();
    private static PlayListManager playListManager = null;

    private final ResourceProviderRouter resourceProviderRouter;
    private final Map<String, List<ResourceConfiguration>> playList;
    private final List<VideoPlayer> videoPlayerList;
    private final Map<String, List<Thread>> customThreadList;
    private final Map<String, ResourceConfiguration> playbackResource;
    private final Map<String, Boolean> startedPlayback;
    private final ThreadGroup threadGroup;

    /**
     * Constructor.
     */
    private PlayListManager() {
        resourceProviderRouter = new ResourceProviderRouter();
        playList = new HashMap<String, List<ResourceConfiguration>>();
        videoPlayerList = new ArrayList<VideoPlayer>();
        customThreadList = new HashMap<String, List<Thread>>();
        playbackResource = new HashMap<String, ResourceConfiguration>();
        startedPlayback = new HashMap<String, Boolean>();
        threadGroup = new ThreadGroup("UVPPlayer");

        // Subscribes to the play event.
        List<Integer> eventTypeList = new ArrayList<Integer>();

        // Event type 10 triggers a new playback in onEvent.
        eventTypeList.add(UVPEvent.EVENT_DONE);

        EventDistributor.getInstance().subscribe(PlayListManager.this, eventTypeList);
    }

    /**
     * Returns the static instance to the currently used PlayListManager.
     * 
     * @return The PlayListManager instance.
     */
    public static PlayListManager getInstance() {
        if (playListManager == null) {
            playListManager = new PlayListManager();
        }

        return playListManager;
    }

    /**
     * Instantiates the VideoPlayer to play back the video.
     * 
     * @param playerId The playerId.
     * @return The associated VideoPlayer instance.
     * @throws UVPAPIException
     */
    public VideoPlayer newVideoPlayer(String playerId) throws UVPAPIException {
        VideoPlayer videoPlayer = new VideoPlayer(playerId);

        videoPlayerList.add(videoPlayer);

        return videoPlayer;
    }

    /**
     * Creates a custom thread to execute the given runnable code.
     * 
     * @param playerId The playerId.
     * @param runnable The Java threading runnable.
     * @param priority The thread priority.
     * @param waitForCompletion Wait for run() to complete.
     * @param label The label for the identifying the thread handling the run method.
     * @return The started Thread.
     */
    public Thread newCustomThread(String playerId, Runnable runnable, int priority, boolean waitForCompletion, String label) {
        Thread thread = new Thread(threadGroup, runnable);

        thread.setPriority(priority);
        thread.setName(Util.concatenate("UVP.", playerId, "/", label));
        
        // Threads are kept per player so cleanUp can interrupt them. The list only grows until
        // that cleanUp runs.
        if (customThreadList.get(playerId) == null) {
            customThreadList.put(playerId, new ArrayList<Thread>());
        }

        customThreadList.get(playerId).add(thread);
        thread.start();

        // When waiting, the caller blocks until the runnable ends even though the thread was
        // started above.
        if (waitForCompletion) {
            Util.waitForThreadToComplete(thread);
        }

        return thread;
    }

    /**
     * Sets a video player exception for publishing an ERROR event to the player.
     * 
     * @param playerId The playerId.
     * @param message The contextual error message.
     * @param exception The Java exception.
     */
    public void setException(String playerId, String message, Exception exception) {
        setException(playerId, message, exception, true);
    }

    /**
     * Sets a video player warning for publishing an ERROR event to the player.
     * 
     * @param playerId The playerId.
     * @param message The contextual error message.
     * @param exception The Java exception.
     */
    public void setWarning(String playerId, String message, Exception exception) {
        setWarning(playerId, message, exception, true);
    }

    /**
     * Sets a video player exception for publishing an ERROR event to the player.
     * 
     * @param playerId The playerId.
     * @param message The contextual error message.
     * @param exception The Java exception.
     * @param publishFlag Set to false to not publish event.
     */
    public void setException(String playerId, String message, Exception exception, boolean publishFlag) {
        // Publishing is suppressed after the first critical error for a player while the
        // ObjectStore marker is true. startPlayback removes the marker when routing a resource, so
        // the next playback can report again.
        if (publishFlag == true) {
            // only the first critical error is published until the marker is removed
            boolean sendEventNotification = true;
            String key = Util.concatenate("videoPlayer.criticalError_", playerId);

            // if first time, send the critical error
            if (ObjectStore.getInstance().get(key) == null) {
                ObjectStore.getInstance().put(key, true);
            } else if ((Boolean) ObjectStore.getInstance().get(key)) {
                sendEventNotification = false;
            }

            if (sendEventNotification) {
                UVPEvent event = new UVPEvent(playerId, UVPEvent.EVENT_ERROR);
                UVPError error = new UVPError(UVPError.ERROR_CLASS_CRITICAL, message, exception);

                event.setValue(error);
                Util.sendEventNotification(event);
            }
        }
    }

    /**
     * Sets a video player warning for publishing an ERROR event to the player.
     * 
     * @param playerId The playerId.
     * @param message The contextual warning message.
     * @param exception The Java exception.
     * @param publishFlag Set to false to not publish event.
     */
    public void setWarning(String playerId, String message, Exception exception, boolean publishFlag) {
        // Warnings have no marker and are published every time.
        if (publishFlag == true) {
            UVPEvent event = new UVPEvent(playerId, UVPEvent.EVENT_ERROR);
            UVPError error = new UVPError(UVPError.ERROR_CLASS_NON_CRITICAL, message, exception);

            event.setValue(error);
            Util.sendEventNotification(event);
        }
    }

    /**
     * Returns true if the specified rc object can be added to the playlist. Currently every addition is accepted.
     * 
     * @param playerId The playerId.
     * @param rc The ResourceConfiguration object we are trying to add.
     * @return true if the addition is valid.
     */
    private boolean isValidAddition(String playerId, ResourceConfiguration rc) {
        return true;
    }

    /**
     * Adds the feed to the playlist.
     * 
     * @param playerId The playerId.
     * @param rc The ResourceConfiguration from the playlist feed.
     */
    public void add(String playerId, ResourceConfiguration rc) {
        synchronized (playList) {
            // Lists are created on first add and shared with the other synchronized methods.
            List<ResourceConfiguration> tempList = playList.get(playerId);

            if (tempList == null) {
                tempList = new ArrayList<ResourceConfiguration>();
                playList.put(playerId, tempList);
            } else {
                if (!isValidAddition(playerId, rc)) {
                    return;
                }
            }

            tempList.add(rc);
        }
    }

    /**
     * Returns the size of the playlist.
     * 
     * @param playerId The playerId.
     * @param pendingFlag true for looking at pending playlist items.
     * @return The number of playlist items.
     */
    public int getPlayListCount(String playerId, boolean pendingFlag) {
        // Reads without the playList lock, so counts may be stale while another thread edits the
        // list.
        List<ResourceConfiguration> tempList = playList.get(playerId);

        if (tempList == null) {
            return 0;
        }

        if (!pendingFlag) {
            return tempList.size();
        }

        int count = 0;

        for (ResourceConfiguration rc : tempList) {
            if (!rc.isPlayed()) {
                count++;
            }
        }

        return count;
    }

    /**
     * Returns the playlist.
     * 
     * @param playerId The playerId.
     * @return The playlist.
     */
    public List<ResourceConfiguration> getPlayList(String playerId) {
        List<ResourceConfiguration> tempList = new ArrayList<ResourceConfiguration>();
        List<ResourceConfiguration> playListPerPlayer = playList.get(playerId);

        if (playListPerPlayer == null) {
            playListPerPlayer = new ArrayList<ResourceConfiguration>();
            playList.put(playerId, playListPerPlayer);
        } else {
            tempList.addAll(playListPerPlayer);
        }

        return tempList;
    }

    /**
     * Returns the current playback resource, which is set after the resource has been routed to its ResourceProvider.
     * 
     * @param playerId The playerId.
     * @return The playback resource or null.
     */
    public ResourceConfiguration getPlaybackResource(String playerId) {
        return playbackResource.get(playerId);
    }

    /**
     * Resets the playback for the specified player.
     * 
     * @param playerId The playerId.
     */
    public void reset(String playerId) {
        synchronized (playList) {
            startedPlayback.put(playerId, false);
        }
    }

    /**
     * Clears the playlist for the specified player.
     * 
     * @param playerId The playerId.
     */
    public void clear(String playerId) {
        synchronized (playList) {
            List<ResourceConfiguration> tempList = playList.get(playerId);

            if (tempList != null) {
                tempList.clear();
            }

            startedPlayback.put(playerId, false);
        }

        // startedPlayback is already false here; reset repeats it outside the first synchronized
        // block.
        reset(playerId);
    }

    /**
     * Removes a ResourceConfiguration instance from the playlist for the specified player.
     * 
     * @param playerId The playerId.
     * @param rc The ResourceConfiguration instance.
     */
    public void removeFromPlayList(String playerId, ResourceConfiguration rc) {
        synchronized (playList) {
            List<ResourceConfiguration> tempList = playList.get(playerId);

            if (tempList != null) {
                // Builds a new list without every entry equal to rc and replaces the stored one,
                // removing duplicates too. Iterators over the old list are unaffected.
                List<ResourceConfiguration> remaining = new ArrayList<ResourceConfiguration>();
                Iterator<ResourceConfiguration> iterator = tempList.iterator();

                while (iterator.hasNext()) {
                    ResourceConfiguration entry = iterator.next();

                    if (!entry.equals(rc)) {
                        remaining.add(entry);
                    }
                }

                playList.put(playerId, remaining);
            }
        }
    }

    /**
     * Resets the playlist for the specified player.
     * 
     * @param playerId The playerId.
     * @param rc The ResourceConfiguration instance.
     */
    public void resetPlayList(String playerId, ResourceConfiguration rc) {
        synchronized (playList) {
            List<ResourceConfiguration> tempList = playList.get(playerId);

            if (tempList != null) {
                // A null rc clears the played flag of every entry. Otherwise only the first equal
                // entry is cleared.
                if (rc != null) {
                    Iterator<ResourceConfiguration> iterator = tempList.iterator();

                    while (iterator.hasNext()) {
                        ResourceConfiguration entry = iterator.next();

                        if (entry.equals(rc)) {
                            entry.setPlayedFlag(false);
                            break;
                        }
                    }
                } else {
                    for (ResourceConfiguration x : tempList) {
                        x.setPlayedFlag(false);
                    }
                }
            }
        }
    }

    /**
     * Sets the position within a playlist for the specified player.
     * 
     * @param playerId The playerId.
     * @param rc The ResourceConfiguration instance.
     */
    public void setPlayListPosition(String playerId, ResourceConfiguration rc) {
        synchronized (playList) {
            List<ResourceConfiguration> tempList = playList.get(playerId);

            if (tempList != null) {
                boolean setPlayedFlag = false;

                // Entries before the first match of rc are marked played and the match and
                // everything after unplayed, so the next startPlayback starts at rc. If rc is
                // absent, every entry is marked played.
                for (ResourceConfiguration x : tempList) {
                    if (!setPlayedFlag && x.equals(rc)) {
                        setPlayedFlag = true;
                    }

                    if (setPlayedFlag) {
                        x.setPlayedFlag(false);
                    } else {
                        x.setPlayedFlag(true);
                    }
                }
            }
        }
    }

    /**
     * Returns the last ResourceConfiguration instance in the playlist.
     * 
     * @param playerId The playerId.
     * @return the last ResourceConfiguration instance in the playlist.
     */
    public ResourceConfiguration getLast(String playerId) {
        ResourceConfiguration rc = null;

        synchronized (playList) {
            List<ResourceConfiguration> tempList = playList.get(playerId);

            if (tempList != null) {
                for (ResourceConfiguration x : tempList) {
                    rc = x;
                }
            }
        }

        return rc;
    }

    /**
     * Starts the playback.
     * 
     * @param playerId The playerId.
     * @return True if started for the specified player.
     */
    public boolean startPlayback(final String playerId) {
        synchronized (playList) {
            // Waits in 500 ms steps while another playback is marked started, releasing the
            // playList lock while waiting, so reset and clear can clear the flag. onEvent clears
            // it before calling here.
            while (startedPlayback.get(playerId) != null && startedPlayback.get(playerId)) {
                try {
                    playList.wait(500);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }

            stop(playerId);

            List<ResourceConfiguration> tempList = playList.get(playerId);

            if (tempList != null) {
                try {
                    // reset the playback resource
                    playbackResource.remove(playerId);

                    // Only the first unplayed entry is started, on its own thread. The method
                    // returns true as soon as that thread is launched, not when routing succeeds.
                    for (final ResourceConfiguration rc : tempList) {
                        if (rc != null && !rc.isPlayed()) {
                            Runnable r = new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Util.createApplicationData(rc);
                                        Util.createSessionData(rc);

                                        // increment the session level play count
                                        SessionData sessionData = (SessionData) ObjectStore.getInstance().get("UVP.sessionData");

                                        if (sessionData != null) {
                                            if (sessionData.getMetadata(SessionData.COUNT_CONTENT_PLAYED) == null) {
                                                sessionData.setMetadata(SessionData.COUNT_CONTENT_PLAYED, "1");
                                            } else {
                                                // Metadata 105 holds the play count as a decimal
                                                // string; a non-numeric value throws, and the catch
                                                // below reports it as a critical error.
                                                int onlinePlaysCount = Integer.parseInt(sessionData.getMetadata(SessionData.COUNT_CONTENT_PLAYED));
                                                sessionData.setMetadata(SessionData.COUNT_CONTENT_PLAYED, String.valueOf(onlinePlaysCount + 1));
                                            }
                                        }

                                        if (UVPAPI.getInstance().isDebugMode()) {
                                            LogManager.getInstance().debug(TAG,
                                                                           Util.concatenate("Routing Resource: ", rc.getMetadata(ResourceConfiguration.NAME), ":",
                                                                                            rc.getMetadata(ResourceConfiguration.TITLE)));
                                        }

                                        UVPEvent event = new UVPEvent(playerId, UVPEvent.EVENT_RESOURCE_PROVIDER_LOAD);
                                        Util.sendEventNotification(event);

                                        // remove the critical error
                                        ObjectStore.getInstance().remove(Util.concatenate("videoPlayer.criticalError_", playerId));
                                        // The resource is marked played before routing, so a
                                        // failed route is not retried by the next startPlayback.
                                        rc.setPlayedFlag(true);
                                        resourceProviderRouter.route(playerId, rc);

                                        playbackResource.put(playerId, rc);
                                    } catch (Exception e) {
                                        if (UVPAPI.getInstance().isDebugMode()) {
                                            LogManager.getInstance().error(TAG, Util.concatenate("Exception: ", e.getMessage()));
                                        }

                                        PlayListManager.getInstance().setException(playerId, e.getMessage(), e);
                                    } catch (Error e) {
                                        if (UVPAPI.getInstance().isDebugMode()) {
                                            LogManager.getInstance().error(TAG, Util.concatenate("Exception: ", e.getMessage()));
                                        }

                                        // Errors are wrapped because setException accepts only an
                                        // Exception.
                                        PlayListManager.getInstance().setException(playerId, e.getMessage(), new Exception(e.getMessage()));
                                    }
                                }
                            };

                            getInstance().newCustomThread(playerId, r, Thread.MIN_PRIORITY, false, "PlayListManager.startPlayback");
                            startedPlayback.put(playerId, true);
                            break;
                        }
                    }
                } catch (Exception e) {
                    if (UVPAPI.getInstance().isDebugMode()) {
                        LogManager.getInstance().error(TAG, Util.concatenate("Exception: ", e.getMessage()));
                    }
                } catch (Error e) {
                    if (UVPAPI.getInstance().isDebugMode()) {
                        LogManager.getInstance().error(TAG, Util.concatenate("Exception: ", e.getMessage()));
                    }
                }
            }

            return startedPlayback.get(playerId) == null ? false : startedPlayback.get(playerId);
        }
    }

    /**
     * Clean up after the stop has been initiated within the ResourceProvider.
     */
    public void cleanUpAll() {
        // cleanUp clears videoPlayerList, so iterate over a copy
        for (VideoPlayer x : new ArrayList<VideoPlayer>(videoPlayerList)) {
            cleanUp(x.getPlayerId(), true);
        }
    }

    /**
     * Clean up after the stop has been initiated within the ResourceProvider for a specified player.
     * 
     * @param playerId The playerId.
     * @param clear Set to true to also reset the logger.
     */
    public void cleanUp(String playerId, boolean clear) {
        // Only players with this id are disabled, but the whole list is then cleared, so players
        // of other ids are dropped without being disabled.
        for (VideoPlayer x : videoPlayerList) {
            if (x.getPlayerId().equals(playerId)) {
                x.disable();
            }
        }

        videoPlayerList.clear();

        if (customThreadList.get(playerId) != null) {
            for (Thread x : customThreadList.get(playerId)) {
                if (x != null && x.isAlive()) {
                    x.interrupt();
                }
            }

            customThreadList.get(playerId).clear();
        }

        System.gc();

        // resets the logger
        if (clear) {
            LogManager.getInstance().reset();
        }
    }

    /**
     * Returns the active video players.
     * 
     * @return The active video players.
     */
    public List<VideoPlayer> getCurrentVideoPlayers() {
        return videoPlayerList;
    }

    @Override
    public void onEvent(UVPEvent event) {
        switch (event.getType()) {
        case UVPEvent.EVENT_DONE:
            cleanUp(event.getPlayerId(), false);
            synchronized (playList) {
                startedPlayback.put(event.getPlayerId(), false);
            }

            // If nothing unplayed is left, a type 15 event is sent and every player is cleaned up.
            if (!startPlayback(event.getPlayerId())) {
                // no playback was initiated
                event = new UVPEvent(event.getPlayerId(), UVPEvent.EVENT_DESTROY);
                Util.sendEventNotification(event);
                cleanUpAll();
            }
            break;

        default:
            break;
        }
    }

    /**
     * Returns the current ResourceProvider instance.
     * 
     * @param playerId the player identifier.
     * @return The ResourceProvider instance.
     */
    public ResourceProviderInterface getCurrentResourceProvider(String playerId) {
        return resourceProviderRouter.getCurrentResourceProvider(playerId);
    }

    /**
     * Starts playing back the current resource associated with the specified player.
     * 
     * @param playerId The playerId.
     */
    public void start(String playerId) {
        resourceProviderRouter.start(playerId);
    }

    /**
     * Stops playing back the current resource associated with the specified player.
     * 
     * @param playerId The playerId.
     */
    private void stop(String playerId) {
        resourceProviderRouter.stop(playerId);
    }
}
