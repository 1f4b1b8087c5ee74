package com.renvivex.interactive.android.uvp;

import android.os.Message;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Sends DW tracking events for content and preroll playback
 * 
 */
public class DWTracker extends EventListener {
  /**
   * Thresholds in percent, ascending; the scan in trackPctViewed relies on that order and on
   * MAX_PLAY_EVENTS matching its length of 9.
   */
  int[] pctViewed = new int[] { 10, 20, 30, 40, 50, 60, 70, 80, 90 };
  static final int MAX_PLAY_EVENTS = 9;
  private Timer mContentTimer = null;
  private TimerTask mContentTimerTask = null;

  public DWTracker(MP4Player player) {
    super(player);
  }

  @Override
  public void sendEvent(Message msg) {
    ArrayList<DWConfig.DWTrackType> evtList = new ArrayList<DWConfig.DWTrackType>();
    // 100 starts content tracking: the two-second poll begins and the threshold index resets so a
    // replay reports from 10% again.
    if (msg.what == Constants.MSG_TRACKING_CONTENT_STARTED) {
      startContentTimer();
      mContentEventIndex = 0;
      evtList.add(DWConfig.DWTrackType.CONTENT_START);
    } else if (msg.what == Constants.MSG_TRACKING_CONTENT_PLAYING) {
      // Only one CONTENT_PLAY is sent per poll even if several thresholds were passed, and the
      // index advances by one, so a jump from 5% to 55% catches up over later polls.
      if (trackPctViewed(mContentEventIndex) != null) {
        evtList.add(DWConfig.DWTrackType.CONTENT_PLAY);
        mContentEventIndex++;
      }
    }

    // Separate if chain: a 100 or 102 message never matches the codes below, so at most one branch
    // of each chain runs.
    if (msg.what == Constants.MSG_TRACKING_CONTENT_COMPLETED) {
      evtList.add(DWConfig.DWTrackType.CONTENT_END);
      if (mContentTimer != null) {
        mContentTimer.cancel();
      }
    } else if (msg.what == Constants.MSG_TRACKING_AD_STARTED) {
      // startTimerTask also checks for null, so this guard only avoids a redundant call; a
      // cancelled timer is nulled at preroll end, so a second preroll starts a new timer.
      if (mEvtTimer == null) {
        startTimerTask();
      }

      mAdEventIndex = 0;
      evtList.add(DWConfig.DWTrackType.INIT); 
      evtList.add(DWConfig.DWTrackType.PREROLL_START);
    } else if (msg.what == Constants.MSG_TRACKING_AD_PLAYING) {
      // The ad index reuses the content thresholds, measured against the position and duration of
      // whatever the player is playing.
      if (trackPctViewed(mAdEventIndex) != null) {
        // Remove any Event in the mailbox...
        handler.removeMessages(Constants.MSG_TRACKING_AD_PLAYING);
        evtList.add(DWConfig.DWTrackType.PREROLL_PLAY);
        mAdEventIndex++;
      }
    } else if (msg.what == Constants.MSG_TRACKING_AD_COMPLETED) {
      // Assumes a 103 came first; a 104 without a started ad timer throws a NullPointerException
      // here.
      mEvtTimer.cancel();
      mEvtTimer = null;
      evtList.add(DWConfig.DWTrackType.PREROLL_END);
    } else if (msg.what == Constants.MSG_TRACKING_CONTENT_PAUSED) {
      mTimerIsActive = false;
      evtList.add(DWConfig.DWTrackType.CONTENT_PAUSE);
    } else if (msg.what == Constants.MSG_TRACKING_SEEK_FORWARD) {
      mTimerIsActive = false;
      evtList.add(DWConfig.DWTrackType.CONTENT_SEEK_FF);
    } else if (msg.what == Constants.MSG_TRACKING_SEEK_BACKWARD) {
      mTimerIsActive = false;
      evtList.add(DWConfig.DWTrackType.CONTENT_SEEK_REW);
    } else if (msg.what == Constants.MSG_TRACKING_CONTENT_RESTARTED) {
      mTimerIsActive = true;
      evtList.add(DWConfig.DWTrackType.CONTENT_RESTART);
    }

    for (DWConfig.DWTrackType evtType : evtList) {
      // Each event type maps to its own URL; a null or empty URL silently skips that event.
      String urlString = this.mPlayer.getDWConfig().constructURL(evtType);

      if (urlString != null && urlString.length() > 0) {
        try {
          URL url = new URL(urlString);
          // Runs on the handler's thread, so a slow request delays all queued tracking messages.
          Util.makeHTTPCall(url, false);
          Log.i("CBSi Player", "DWTracker Sending Tracking Event "
              + evtType.toString() + " Thread: "
              + Thread.currentThread().getName() + " URL: " + urlString);
        } catch (MalformedURLException e) {
          Log.wtf("CBSi Player",
              "Malformed URLException(DWTracking.sendDWStatus()): "
                  + e.getMessage());
        } catch (Exception e) {
          Log.wtf("CBSi Player", "DWTracker.sendEvent " + e.getMessage());
        }
      }
    }
  }

  /**
   * Returns the percentage string to track for consumable content. This method
   * is called repeatedly. It returns "Playing" when the viewed percentage has
   * passed the next tracking threshold, otherwise null.
   * 
   * @param eventIndex index of the next tracking threshold
   * @return "Playing" or null
   */
  public String trackPctViewed(int eventIndex) {
    String eventType = null;
    int currentPosition = 0;
    int percentViewed = 0;
    if (mPlayer != null) {
      currentPosition = mPlayer.getCurrentPosition();
      // If there's no duration yet, keep checking...
      if (mDuration == 0)
        mDuration = mPlayer.getDuration();
    }

    // Dude, we can't divide by 0...
    if (mDuration > 0) {
      // Integer percent, truncated: 45000 ms of 100000 ms gives 45. Multiplying first overflows
      // int past about 21.4 million ms (about 6 hours).
      percentViewed = (currentPosition * 100) / mDuration;
    }

    // Check to see if the current time is > some percentage of the duration...
    // Give us a String message if this is the case...
    while (eventIndex < MAX_PLAY_EVENTS) {
      // Strictly greater, so exactly 10% does not pass the 10 threshold; the inner >= is then
      // always true.
      if (percentViewed > pctViewed[eventIndex]) {
        if (percentViewed >= pctViewed[eventIndex]) {
          eventType = "Playing";
        }
      } else {
        break;
      }
      eventIndex++;
    }

    // Keep track of what events you have hit...
    if (eventIndex >= MAX_PLAY_EVENTS && mContentTimer != null) {
      // Stop the Player timer since we are done with the timer...
      mContentTimer.cancel();
    }

    return eventType;
  }

  /**
   * Polls the player every two seconds while the timer is active
   * to send content progress tracking events
   */
  void startContentTimer() {
    // A new Timer per start; an earlier one is not cancelled here, so two 100 messages without a
    // 101 leave two polls running.
    mContentTimer = new Timer();
    mContentTimerTask = new TimerTask() {
      @Override
      public void run() {
        if (mTimerIsActive) {
          handler.sendEmptyMessage(Constants.MSG_TRACKING_CONTENT_PLAYING);
        }
      }
    };
    // First run is immediate, then every 2000 ms; each run only posts 102 so the work happens on
    // the handler's thread.
    mContentTimer.schedule(mContentTimerTask, 0, 2000);
  }
}
