package com.renvivex.interactive.android.uvp;

import android.os.Message;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * VASTracker is used to send out VAST tracking events
 */
public class VASTracker extends EventListener {
	
	/**
	 * Taken from the player at construction; refetched lazily in sendEvent if still null.
	 */
	private Map<String, List<String>> mAdTrack = null;
	private Map<String, List<String>> mAdClick = null;

    public VASTracker(MP4Player player) {
        super(player);
        mAdTrack = player.getMapTrack();
        mAdClick = player.getClickThru();

    }
 
    @Override
    public void sendEvent(Message msg) {
    	
    	ArrayList<String> evtList = new ArrayList<String>();
        // Message codes 100-102 send no tracking; 103 starts playback tracking, 104 completes it,
        // 105 is the periodic timer tick.
        if ((msg.what == Constants.MSG_TRACKING_CONTENT_STARTED) ||
        	(msg.what == Constants.MSG_TRACKING_CONTENT_COMPLETED) ||
        	(msg.what == Constants.MSG_TRACKING_CONTENT_PLAYING)) {
        	// nothing to track for these events
        } else if (msg.what == Constants.MSG_TRACKING_AD_STARTED) {
        	// Restarting resets the quartile index so a replay reports first quartile, midpoint
        	// and third quartile again.
        	startTimerTask();
        	mAdEventIndex = 0;
        	evtList.add("impression");
        	evtList.add("start");
        } else if (msg.what == Constants.MSG_TRACKING_AD_COMPLETED) {
        	// Assumes the timer was started by an earlier 103 message; otherwise mEvtTimer may be
        	// null here.
        	mEvtTimer.cancel();
        	mEvtTimer = null;
        	evtList.add("complete");
        } else if (msg.what == Constants.MSG_TRACKING_AD_PLAYING) {
        	String trackEvent = trackPctViewed(mAdEventIndex);
        	if (trackEvent != null) {
        		evtList.add(trackEvent);
        		// The index only advances when an event fired, so each quartile is sent once and
        		// in order.
        		mAdEventIndex++;
        	}
        }
        
        for (String curEvent : evtList) {
            // Init
            if (mAdTrack == null) {
            	mAdTrack = mPlayer.getMapTrack();
            	mAdClick = mPlayer.getClickThru();
            }
            if (mAdTrack == null) {
                Log.e("CBSi Player", "VASTracker.sendEvent null mAdTrack");
                // Stops the whole loop: remaining events in this message are not sent either.
                return;
            }
            
            // See if this event indicates a URL to fetch
            if (mAdTrack.containsKey(curEvent)) {
                List<String> urlList = mAdTrack.get(curEvent);
                // One failing URL aborts the rest of this event's URLs, since the catch is outside
                // the loop.
                try {
                    // Send the events
                	for (String urlString : urlList) {
	                    // Create the request. Since we don't care about the response
	                    // don't wait for a response nor setup a cookie.
	                    Util.makeHTTPCall(new URL(urlString), false);
	                    Log.d("CBSi Player", "VASTracker Sending Event " + curEvent + " To " + urlString);
                	}
                } catch (MalformedURLException m) {
                    Log.wtf("CBSi Player", "Malformed URLException(DWTracking.sendDWStatus()): " + m.getMessage());
                } catch (Exception e) {
                	Log.wtf("CBSi Player", "VASTracker.sendEvent " + e.getMessage());
                }
                
            } else {
            	Log.i("CBSi Player", "VASTracker Event " + curEvent + " Ignored");
            }
        }        
    }
    
    
    /**
     * 
     * @param evtIndex index of the next quartile event to send
     * @return event (first, third quartile, mid point)
     */
    public String trackPctViewed(int evtIndex) {
    	// Figure out the event to add and edit the correct field
    	String event = null;
    	int adPos = 0;
    	
    	// Get ad current position
    	if (mPlayer != null) {
    		adPos = mPlayer.getCurrentPosition();
    		// Duration is read once and cached; a zero duration is retried on the next tick.
    		if (mDuration == 0) {
    			mDuration = mPlayer.getDuration();
    		}
    	}
    	
    	// Calculate percent viewed
		int pctComplete = 0;
		if (mDuration > 0) {
			// Integer percent, e.g. position 15000 of duration 60000 gives 25. Position and
			// duration must share units.
			pctComplete = adPos * 100 / mDuration;
		}
		// Here we track 25, 50, and 75%, one event per index.
		if ((pctComplete >= 25) && (evtIndex == 0)) {
			event = "firstQuartile";
		}
		if ((pctComplete >= 50) && (evtIndex == 1)) {
			event = "midpoint";
		}
		if ((pctComplete >= 75) && (evtIndex == 2)) {
			event = "thirdQuartile";
			// Stop the timer once the last quartile has been reached
	        if ((evtIndex >= 2) && (mEvtTimer != null)) {
	        	// No ticks occur after the third quartile; complete comes from the 104 message
	        	// instead.
	        	mEvtTimer.cancel();
	        }
		}

		return event;
    }
}
