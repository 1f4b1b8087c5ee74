package com.galsavio.android.uvp.player.event;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galsavio.android.uvp.player.core.PlayListManager;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoData;
import com.galsavio.android.uvp.player.event.dao.EventHandler;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.galsavio.android.uvp.player.exception.PlaybackTimeoutException;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.track.TrackerManager;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An event distribution mechanism which allows subscribers to dynamically subscribe to/un-subscribe from events
 * 
 * The publisher can publish to the subscribers for an event
 *
 */
public class EventDistributor {
	/*
	 * Static Constants
	 */	
	private final static int ON_EVENT_TIMEOUT = 5000;
    private static final String TAG=EventDistributor.class.getName();

    /*
     * static fields
     */
    private static EventDistributor eventDistributor = null;
    /**
     * subscribe and unSubscribe fall back to this list when given a null or empty type list.
     */
    private final static List<Integer> ALL_EVENTS=Util.getAllEventTypes();

  
    /*
     * instance fields
     */
    private long eventId=0; // this will act as a sequence for generating unique event ids
    private final Map<Integer, List<EventHandler>> subscriptionMap;

    /**
     * The Handler is bound to the main looper, so every onEvent call runs on the main thread
     * whichever thread called publish.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg){
		    // Only MSG_CONTENT messages are dispatched; any other message is ignored.
		    switch (msg.what){
		    	case MSG_CONTENT:
		            EventMessage m = (EventMessage)msg.obj;
		            invokeEventMethod(m.eventHandler, m.uvpEvent);
		    		break;
		    }
		}
    };
    private static final int MSG_CONTENT = 1;



    /*
     * instance methods
     */

    
    /**
     * Constructs an instance of EventDistributor. Not visible outside of this class. All accesses to EventDistributor happen via a static getInstance()
     * method.
     * 
     * @see EventDistributor#getInstance()
     */
    @SuppressLint("UseSparseArrays")
	private EventDistributor(){
    	subscriptionMap=new HashMap<Integer, List<EventHandler>>();
    }
    
    /**
     * Returns (and creates, if necessary) a singleton instance of EventDistributor.
     * 
     * @return   a singleton instance of EventDistributor
     */
    public static EventDistributor getInstance(){
    	// The instance is created lazily on first call and reused after that.
    	if(eventDistributor==null){
    		eventDistributor=new EventDistributor();
    	}
    	return eventDistributor;
    }
   
	/**
	 * Invokes the subscriber's onEvent() call and catches any/all exceptions.
	 * 
	 * @param subscriber the subscriber
	 * @param uvpEvent   the event to pass to onEvent call
	 */
	private static void invokeEventMethod(EventHandler subscriber, UVPEvent uvpEvent){
        try{
        	// Timing includes any wait for the subscriber's lock, not just onEvent itself.
        	long t0=System.currentTimeMillis();
        	// Locking on the subscriber makes its onEvent calls run one at a time with any other
        	// code that locks the same object.
        	synchronized (subscriber) {		            
				if(UVPAPI.getInstance().isDebugMode()){
					LogManager.getInstance().debug(TAG,Util.concatenate("invokeMethod for ",subscriber,"/",uvpEvent.toString()));
				}
	            subscriber.onEvent(uvpEvent);
        	} // end sync
            long dtx=System.currentTimeMillis()-t0;
            // A slow handler is only reported as a warning after it returns. It is never
            // interrupted, and the event still counts as delivered.
            if(dtx>ON_EVENT_TIMEOUT){
            	String errMsg=Util.concatenate(TAG,":Timeout Invoking Event Handler for '",subscriber,"'");
    			PlaybackTimeoutException ex=new PlaybackTimeoutException(errMsg,new Exception("Timeout in Event Handler"));
            	PlayListManager.getInstance().setWarning(uvpEvent.getPlayerId(), errMsg, ex, false);
				if(UVPAPI.getInstance().isDebugMode()){
    				LogManager.getInstance().warn(TAG,
    						Util.concatenate("Warning: Timeout Invoking Event Handler for '",subscriber,"', Event Type=",uvpEvent.getType(),"/",uvpEvent.getSubType()));
    			}
            }
        }catch(Exception ex){
        	// Failures are reported to PlayListManager and not rethrown, so one failing subscriber
        	// does not stop later queued deliveries.
        	String errMsg=Util.concatenate(TAG,":Exception in Invoking Event Handler for '",subscriber,"'");
			PlaybackException playbackException = new PlaybackException(errMsg,ex);
        	PlayListManager.getInstance().setException(uvpEvent.getPlayerId(), errMsg, playbackException, false);
			if(UVPAPI.getInstance().isDebugMode()){
				LogManager.getInstance().error(TAG,
						Util.concatenate("Exception: ",ex.getMessage(),", Subscriber=",subscriber,", Event Type=",uvpEvent.getType(),"/",uvpEvent.getSubType()));
			}
        }catch(Error ex){
        	// Errors are caught too. Only their message is kept, because PlaybackException takes
        	// an Exception as its cause.
        	String errMsg=Util.concatenate(TAG,":Exception in Invoking Event Handler for '",subscriber,"'");
        	PlaybackException playbackException = new PlaybackException(errMsg,new Exception(ex.getMessage()));
        	PlayListManager.getInstance().setException(uvpEvent.getPlayerId(), errMsg, playbackException, false);
			if(UVPAPI.getInstance().isDebugMode()){
				LogManager.getInstance().error(TAG,
						Util.concatenate("Exception: ",ex.getMessage(),", Subscriber=",subscriber,", Event Type=",uvpEvent.getType(),"/",uvpEvent.getSubType()));
			}
        }		
	}

	/**
	 * Returns true if a given event handler is subscribed for any events
	 * 
	 * @param eventHandler the event handler to check against. 
	 * @return   true if the event handler is subscribed for any events, false otherwise
	 */
	public boolean isSubscribed(EventHandler eventHandler){
		boolean isSubscribed=false;
		synchronized(subscriptionMap){
			Set<Integer>keys=subscriptionMap.keySet();
			if(keys!=null){
				for(Integer key:keys){
					List<EventHandler>list=subscriptionMap.get(key);
					if((list!=null)&&(list.contains(eventHandler))){
						isSubscribed=true;
						break;
					}
				}
			}
		}
		return isSubscribed;
	}
	
	/**
	 * Internal method called by publish() to return a list of subscribers for a particular event. The list returned by this method MIGHT have one
	 * subscriber that is an instance of TrackerManager. This is used to accord the lowest priority for tracker manager in the list of subscribers for
	 * an event.
	 * 
	 * @param uvpEvent the event to check for
	 * @return   a list of objects of type, EventHandler, who are subscribed for this event; please note that this list MIGHT have one (or none) instance 
	 * of TrackerManager
	 */
	private List<EventHandler> getSubscribers(UVPEvent uvpEvent){
		synchronized(subscriptionMap){
			// Subscribers are found by event type only; the sub type plays no part.
			List<EventHandler> list=subscriptionMap.get(uvpEvent.getType());
			if(list!=null){
				List<EventHandler> subscriberList=null;
				TrackerManager t=null;
				subscriberList=new ArrayList<EventHandler>();
				for(EventHandler h:list){
					// A TrackerManager is held back so it is delivered after every other
					// subscriber. Only the last one found in the list is kept.
					if(h instanceof TrackerManager){
						t=(TrackerManager)h;
					}else{
						// A handler listed twice is delivered to once.
						if(!subscriberList.contains(h)){
							subscriberList.add(h);		
						}
					}
				}
				if(t!=null){
					subscriberList.add(t);
				}
				return subscriberList;
			}
		}
		
		// A null result means no one ever subscribed to this type; publish then sends nothing.
		return null;
	}
	
	/**
	 * A simple wrapper for event handler and an event; used internally in this class, using a Handler/Message pair as the publication mechanism
	 */
	class EventMessage{
		private final EventHandler eventHandler;
		private final UVPEvent uvpEvent;
		
		public EventMessage(EventHandler eventHandler, UVPEvent uvpEvent){
			this.eventHandler=eventHandler;
			this.uvpEvent=uvpEvent;
		}
	}

	/**
	 * Publisher for an event; looks up subscribers for an event and posts each subscriber's onEvent() call to the main thread
	 * 
	 * @param uvpEvent the event to publish
	 */
	public void publish(UVPEvent uvpEvent){
		synchronized(subscriptionMap){
			// The id is assigned under the map lock, so ids start at 0 and rise by one in publish
			// order across all players.
			uvpEvent.setEventId(eventId++);
			String playerId=uvpEvent.getPlayerId();
			VideoData videoData=(VideoData)ObjectStore.getInstance().get(Util.getObjectStoreVideoDataId(playerId));
			// The resource id is -1 when no VideoData is stored for this player.
			uvpEvent.setResourceId((videoData==null)?(-1):(videoData.getResourceId()));				
			List<EventHandler> subscriberList=getSubscribers(uvpEvent);
			if(subscriberList!=null){
				for(EventHandler e:subscriberList){
					EventMessage em=new EventMessage(e, uvpEvent);
					Message m=new Message();
					m.what=MSG_CONTENT;
					m.obj=em;
					// Each subscriber gets its own message, but all of them share the same event
					// object.
					handler.sendMessage(m);	
				}
			}
		}
	}

	/**
	 * Subscribe for one/more/all events for/by a handler
	 * 
	 * @param eventHandler      the event handler; can either be the player (and its extention) or any other event consumer (like, trackers)
	 * @param eventTypeList     the event types that the subscriber is interested in; if null or empty, subscribe to ALL events
	 */
	public void subscribe(EventHandler eventHandler, List<Integer>eventTypeList){
		List<Integer> types=((eventTypeList==null)||(eventTypeList.size()==0))?(ALL_EVENTS):(eventTypeList);
		
		for(Integer type:types){
			// The lock is taken per type, so a concurrent publish may see this handler subscribed
			// to only some of the types.
			synchronized(subscriptionMap){
				List<EventHandler> list=subscriptionMap.get(type);
				if(list==null){
					list=new ArrayList<EventHandler>();
					list.add(eventHandler);
					subscriptionMap.put(type, list);
				}else if(!list.contains(eventHandler)){
					list.add(eventHandler);
				}
			}
		}
	}
	/**
	 * UnSubscribe for one/more/all events for/by a handler
	 * 
	 * @param eventHandler      the event handler; can either be the player (and its extention) or any other event consumer (like, trackers)
	 * @param eventTypeList     the event types to un subscribe from; if null or empty, un subscribe from ALL events
	 */
	public void unSubscribe(EventHandler eventHandler, List<Integer> eventTypeList){
		List<Integer> types=((eventTypeList==null)||(eventTypeList.size()==0))?(ALL_EVENTS):(eventTypeList);
		for(Integer type:types){
			synchronized(subscriptionMap){
				List<EventHandler> list=subscriptionMap.get(type);
				if(list!=null){
					if(list.contains(eventHandler)){
						// The per-type list stays in the map even when it becomes empty.
						list.remove(eventHandler);
					}
				}
			}
		}
	}
}
