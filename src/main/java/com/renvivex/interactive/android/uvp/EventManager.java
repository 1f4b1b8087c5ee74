/*
 * Passes player state changes to every registered tracker by posting a message to that tracker's
 * handler, which later calls its sendEvent. Trackers must be registered through createTrackers or
 * addTracker first; with an empty list every callback does nothing.
 */
package com.renvivex.interactive.android.uvp;

import android.util.Log;

import java.util.ArrayList;

/**
 * Dispatches player state changes to the registered tracking listeners
 *
 */
public class EventManager {

  /** Representation of the player */
  private MP4Player mPlayer;

  /** Determines if we are playing an ad or not and sets ad tracking accordingly */
  protected boolean mInAd = true; 

  protected int mDuration = 0;
  
  /**
   * Messages are posted in registration order, and a tracker added twice is posted to twice.
   */
  private ArrayList<EventListener> evtListeners = new ArrayList<EventListener>();

  public EventManager(MP4Player player)  {  
    mPlayer = player; 
  }

  public void setDuration(int duration) {
    for(EventListener evtListener : evtListeners) {
      evtListener.setDuration(duration);
    }
  } 
  
  public void createTrackers(MP4Player player) {
    evtListeners.add(new VASTracker(player));
    evtListeners.add(new DWTracker(player));
  }
  
  public void addTracker(EventListener eventTracker) {
    evtListeners.add(eventTracker);
  }
  
  /**
   * Writes each listener's field directly, which has the same effect as setDuration.
   */
  public void setDuraiton(int duration) {
    for(EventListener evtListener : evtListeners) {
      evtListener.mDuration = duration;
    }
  }
  
  /**
   * The timer flag is cleared right away, so polling ticks stop before the queued pause message is
   * handled.
   */
  public void onPlayerPaused() {
    for(EventListener evtListener : evtListeners) {
      evtListener.setTimerActive(false);
      evtListener.handler.sendEmptyMessage(Constants.MSG_TRACKING_CONTENT_PAUSED);
    }
  }

  /**
   * Posts the same restart message as onPlayerRestarted.
   */
  public void onPlayerStarted() {
    for(EventListener evtListener : evtListeners) {
      evtListener.setTimerActive(true);
      evtListener.handler.sendEmptyMessage(Constants.MSG_TRACKING_CONTENT_RESTARTED);
    }
  }

  public void onPlayerRestarted() {
    for(EventListener evtListener : evtListeners) {
      evtListener.setTimerActive(true);
      evtListener.handler.sendEmptyMessage(Constants.MSG_TRACKING_CONTENT_RESTARTED);
    }
  }

  public void onPlayerStopped() {
    for(EventListener evtListener : evtListeners) {
      evtListener.setTimerActive(false);
      evtListener.handler.sendEmptyMessage(Constants.MSG_TRACKING_CONTENT_STOPPED);
    }
  }

  public void onPlayStart(boolean inAd) {
    for(EventListener evtListener : evtListeners) {
      // The ad flag is set at once, before the start message is handled.
      evtListener.setInAd(inAd);
      if (inAd) {
        evtListener.handler.sendEmptyMessage(Constants.MSG_TRACKING_AD_STARTED);
      } else {
        evtListener.handler.sendEmptyMessage(Constants.MSG_TRACKING_CONTENT_STARTED);
      }
    }
  }

  public void onPlayComplete(boolean inAd) {
       
    for(EventListener evtListener : evtListeners) {
      if(inAd) {
        // Dropping queued progress ticks stops them from being handled just before the completion
        // event.
        evtListener.handler.removeMessages(Constants.MSG_TRACKING_AD_PLAYING);
        evtListener.handler.sendEmptyMessage(Constants.MSG_TRACKING_AD_COMPLETED);
      }
      else {
        evtListener.handler.removeMessages(Constants.MSG_TRACKING_CONTENT_PLAYING);
        evtListener.handler.sendEmptyMessage(Constants.MSG_TRACKING_CONTENT_COMPLETED); 
      }
    }
    Log.d("CBSi Player", "Done with onPlayComplete Call back");
  }
  
  public void flushEventQueue() {
    for(EventListener evtListener : evtListeners) {
      // For each listener, flushEvents waits, yielding the thread, until its queued completion
      // messages have been handled.
      evtListener.flushEvents();
    }
  }
}
