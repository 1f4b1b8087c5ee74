package com.renvivex.interactive.android.uvp;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public abstract class EventListener
{
  /**
   * Ad polling timer, shared by the subclass; cancelled and reset to null when an ad ends, so the
   * next ad starts a new one.
   */
  protected TimerTask mEvtTrackerTask = null;
  protected Timer   mEvtTimer = null;
  // Keep the state between API Calls; There can only ever be 1 timer running...
  // Since we are managing the ad tracking events on the client side...
  protected int    mAdEventIndex      = 0;           
  protected int    mContentEventIndex = 0;
  protected MP4Player   mPlayer;
  /**
   * Starts true so polling runs before any explicit start; pause, seek and stop clear it.
   */
  protected boolean    mTimerIsActive = true;
  /**
   * Zero means unknown; trackPctViewed then reads it from the player and reports no progress until
   * it is positive.
   */
  protected int    mDuration = 0;
  /** Determines if we are playing an ad or not and sets ad tracking accordingly */
  protected boolean mInAd = false;
  
  /** Keeps a reference to the player to examine its state while tracking */
  public EventListener( MP4Player player) {
    mPlayer = player;
  }
  
  public void setDuration(int duration) {
    mDuration = duration;
  } 
  
  /** Quick and dirty way to signal if we are in a preroll otherwise assume content */
  public void setInAd(boolean inAd) {
    this.mInAd = inAd;
  }
  
  /** Ensure no pending tracking events */
  public void flushEvents() {
    mTimerIsActive = false;
    if(mEvtTimer != null) {
      // Only the ad timer is cancelled here; the content timer in DWTracker keeps firing but posts
      // nothing while inactive.
      mEvtTimer.cancel();
    }

    // Drops queued content progress polls; queued 105 ad polls are left in place.
    handler.removeMessages(Constants.MSG_TRACKING_CONTENT_PLAYING);
    handler.removeMessages(Constants.MSG_TRACKING_CONTENT_PLAYING);    
    // Busy-waits until completion events are handled. Called on the handler's own thread this
    // never ends, since those messages cannot run meanwhile.
    while(handler.hasMessages(Constants.MSG_TRACKING_CONTENT_COMPLETED) || 
          handler.hasMessages(Constants.MSG_TRACKING_AD_COMPLETED) ) {
      Log.w("CBSi Player", "EventListener::flushEvents waiting for processing of COMPLETED Events");
      Thread.yield();
    }
  }

  /**
   * Instantiates a Timer Task that checks for Ad Tracking Events
   */
  public void startTimerTask() {
    if(mEvtTimer == null) {
      mEvtTrackerTask = new TimerTask() {
        @Override
        public void run()  {
          if (mTimerIsActive) {
            handler.sendEmptyMessage(Constants.MSG_TRACKING_AD_PLAYING);
          }
        }
      };
      mEvtTimer = new Timer();
      // schedules the task to run in 200 ms time period..
      mEvtTimer.schedule(mEvtTrackerTask, 0, 200);      
    }
   }

  
  public void setTimerActive(boolean timerState) {
    mTimerIsActive = timerState;
  }
  
  /**
   * Acts on incoming Tracking Events
   * @param msg
   */
  public abstract void sendEvent(Message msg);



  /**
   * Overrides the native Handler and acts on the received Message.
   * Its accessible for use by all EVTTracker implementations
   */
  protected Handler handler = new Handler()  {
    @Override
    public void handleMessage(Message msg)  {
        sendEvent(msg);
       } };  
      
   
}
