/*
 * Loads tracking plugins for each player from the enabled configuration modules in the "tracking"
 * category, then drives their lifecycle and feeds them player events. initialize assigns a
 * per-player instance id once and then calls loadTrackers. loadTrackers builds three maps keyed by
 * playerId: the tracker instances, each tracker's parameter map, and the trackers listed under
 * each event type. It then hands off to initializeTrackers. startAll and stopAll walk the same
 * tracker list, and onEvent either pings an EVENT_TRACK string on a background thread or passes
 * the event to the trackers subscribed to its type.
 */
package com.galsavio.android.uvp.player.track;

import android.annotation.SuppressLint;
import android.content.Context;

import com.galsavio.android.uvp.player.config.ConfigManager;
import com.galsavio.android.uvp.player.config.dao.Module;
import com.galsavio.android.uvp.player.config.dao.Value;
import com.galsavio.android.uvp.player.core.PlayListManager;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ApplicationData;
import com.galsavio.android.uvp.player.dao.SessionData;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoData;
import com.galsavio.android.uvp.player.event.EventDistributor;
import com.galsavio.android.uvp.player.event.dao.EventHandler;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.track.dao.Tracker;
import com.galsavio.android.uvp.player.util.UVPUtil;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackerManager implements EventHandler {

	/** Category of the tracking-related configuration modules */
	public static final String TRACKING_MODULE_CATEGORY = "tracking";

	/** Name of the tracking configuration parameter holding the tracking class map. */
	public static final String TRACKING_CONFIG_PARAM_TAG = "trackingClassMap";

	/** Class name of this instance */
	private static final String TAG = TrackerManager.class.getName();

	/**
	 * Appended to this class's package to form the tracker package when initialize receives a null
	 * packageName.
	 */
	private static final String TRACKING_SAMPLE_PACKAGE_SUFFIX = ".sample";
	/**
	 * Joins the tracker package and the simple class name into a fully qualified class name.
	 */
	private static final String PACKAGE_DELIMITER = ".";

	/** This class is singleton and following is its instance */
	private static TrackerManager trackerManager = null;

	/** Tracker Parameter Map: playerId-> (tracker -> param_map) */
	private final Map<String, Map<Tracker, Map<String, Object>>> trackingParamMap;
	/** Tracker Event Map: playerId -> (eventType -> trackerList) */
	private final Map<String, Map<Integer, List<Tracker>>> eventTrackerMap;
	/** List of Trackers: playerId -> trackers */
	private final Map<String, List<Tracker>> trackerMap;
	
	/**
	 * Package-private constructor; construction registers the instance with EventDistributor, so
	 * the first getInstance call also starts event delivery to onEvent.
	 */
	@SuppressLint("UseSparseArrays")
	TrackerManager() {
		this.trackingParamMap = new HashMap<String, Map<Tracker, Map<String, Object>>>();
		this.eventTrackerMap = new HashMap<String, Map<Integer, List<Tracker>>>();
		this.trackerMap = new HashMap<String, List<Tracker>>();
		// subscribe to all events (we will check if event is of interest for each tracker in onEvent)
		EventDistributor.getInstance().subscribe(this, null);
	}

	/**
	 * Lazily creates the shared instance on first call and returns the same object afterwards.
	 */
	public static TrackerManager getInstance() {
		if (trackerManager == null) {
			trackerManager = new TrackerManager();
		}
		return trackerManager;
	}

	/**
	 * Trackers can be loaded again for the same playerId; the instance id is created only on the
	 * first call and kept in ObjectStore for later calls.
	 */
	public void initialize(String playerId, Context context, String packageName, Map<String, Object> parameters) {
		// based on configuration, load appropriate list of trackers before calling each tracker's initialize method
		// but only if playerId->playerInstanceId mapping does not exist in memory for this playerId
		if (ObjectStore.getInstance().get(Util.concatenate("UVP.trackingPlayerId_", playerId)) == null) {
			// The id is an MD5 hash of the device id, a random number, wall-clock millis and
			// nanoTime joined with "/", so each player gets a value that is hard to repeat.
			String playerInstanceId = Util.emptyIfNull(Util.getMD5Hash(Util.concatenate(Util.getDeviceId(context), "/", Math.random(), "/", System.currentTimeMillis(), "/", System.nanoTime())));
			ObjectStore.getInstance().put(Util.concatenate("UVP.trackingPlayerId_", playerId), playerInstanceId);
		}

		// Runs on every call, even when the instance id already existed; trackers loaded earlier
		// are skipped by the class-name check inside.
		loadTrackers(playerId, context, packageName, parameters);
	}

	/**
	 * Holds the lock while building the maps, then releases it before initializeTrackers takes it
	 * again.
	 */
	@SuppressLint("UseSparseArrays")
	private void loadTrackers(String playerId, Context context, String packageName, Map<String, Object> parameters) {
		synchronized (TrackerManager.this) {
			// if no package is provided, use the ".sample" sub-package of this class's package as tracker package
			if (packageName == null) {
				// A null package falls back to this class's package plus ".sample", e.g.
				// com.galsavio.android.uvp.player.track.sample.
				packageName = Util.concatenate(TrackerManager.class.getPackage().getName(), TRACKING_SAMPLE_PACKAGE_SUFFIX);
			}
			//get all modules with category := "tracking"
			List<Module> trackingModuleList = ConfigManager.getInstance().getModulesByCategory(playerId, TRACKING_MODULE_CATEGORY);

			// With no tracking modules nothing new is loaded, but trackers already registered for
			// the player are still initialized again below.
			if (trackingModuleList != null) {
				for (Module module : trackingModuleList) {
					//if this module is enabled ...
					if (module.isEnabledFlag()) {
						// Each module gets its own parameter map, so trackers never share
						// parameter objects built here.
						Map<String, Object> paramMap = new HashMap<String, Object>();
						Map<String, Value> moduleParamMap = module.getParameters();
						for (String paramName : moduleParamMap.keySet()) {
							//only parameters of types 100, 101 and 102 are taken over, with their raw value
							switch (moduleParamMap.get(paramName).getType()) {
							case Value.VALUE_STRING:
								paramMap.put(paramName,moduleParamMap.get(paramName).getValue());
								break;
							case Value.VALUE_LIST:
								paramMap.put(paramName,moduleParamMap.get(paramName).getValue());
								break;
							case Value.VALUE_MAP:
								paramMap.put(paramName,moduleParamMap.get(paramName).getValue());
								break;
							// Parameters of any other value type are dropped and never reach the
							// tracker.
							default:
								break;
							}
						}
						//add passed-in optional parameters to module
						if (parameters != null) {
							// Caller parameters are copied into every module's map and override
							// configuration entries with the same key; for example, a configured
							// "url" is replaced by a passed-in "url".
							for (String key : parameters.keySet()) {
								paramMap.put(key, parameters.get(key));
							}
						}

						try {
							// For example, a null packageName and a resolved name "Foo" give
							// com.galsavio.android.uvp.player.track.sample.Foo.
							String trackingClassName = Util.concatenate(packageName, PACKAGE_DELIMITER, Util.getTrackingClassName(playerId, module.getName()));
							List<Tracker> playerTrackers = trackerMap.get(playerId);
							if (playerTrackers == null) {
								playerTrackers = new ArrayList<Tracker>();
								trackerMap.put(playerId, playerTrackers);
							}
							// Duplicates are found by fully qualified class name. A second module
							// that resolves to the same class is skipped, so the first module's
							// parameters stay in effect.
							boolean newTracker = true;
							//if this tracker does not already exist in memory for the playerId
							for (Tracker tracker : playerTrackers) {
								if (tracker.getClass().getName().equals(trackingClassName)) {
									newTracker = false;
									break;
								}
							}
							if (newTracker) {
								//instantiate the Tracker class
								Tracker tracker = (Tracker) Util.loadClass(trackingClassName).newInstance();
								// newInstance needs an accessible no-argument constructor. A class
								// that is not a Tracker fails the cast, and the handlers below
								// catch that failure.
								if (tracker != null) {
									playerTrackers.add(tracker);

									//Map <playerId, Map<Tracker, parameters>> 
									//Save parameters for each tracker into a memory map
									Map<Tracker, Map<String, Object>> paramList = trackingParamMap.get(playerId);
									if (paramList == null) {
										paramList = new HashMap<Tracker, Map<String, Object>>();
										trackingParamMap.put(playerId, paramList);
									}
									// Parameters are keyed by the tracker instance, and
									// sendTracking looks them up the same way.
									paramList.put(tracker, paramMap);

									//Map <playerId, Map<eventType, List<Trackers>>> 
									//Save trackers for each event type into a memory map
									List<Integer> trackerEventList = tracker.getEventSubscriptions();
									for (Integer eventType : trackerEventList) {
										if (eventTrackerMap.get(playerId) == null) {
											eventTrackerMap.put(playerId, new HashMap<Integer, List<Tracker>>());
										}

										List<Tracker> eventTrackers = eventTrackerMap.get(playerId).get(eventType);
										if (eventTrackers == null) {
											eventTrackers = new ArrayList<Tracker>();
											eventTrackerMap.get(playerId).put(eventType, eventTrackers);
										}

										// Keeps a tracker from being listed twice under one event
										// type if its subscription list repeats that type.
										if (!eventTrackers.contains(tracker)) {
											eventTrackers.add(tracker);
										}
									}

									if (UVPAPI.getInstance().isDebugMode()) {
										LogManager.getInstance().debug(TAG, Util.concatenate("Loaded Tracker: ", trackingClassName));
									}
								}
							}
						} catch (Exception e) {
							// A failure affects only this module; the loop goes on to the next
							// module, and the failure is logged only in debug mode.
							if (UVPAPI.getInstance().isDebugMode()) {
								LogManager.getInstance().error(TAG, Util.concatenate("Exception: ", e.getMessage()));
							}
						} catch (Error e) {
							// Errors such as a missing or unlinkable class are also caught, so one
							// broken tracker class does not abort loading.
							if (UVPAPI.getInstance().isDebugMode()) {
								LogManager.getInstance().error(TAG, Util.concatenate("Exception: ", e.getMessage()));
							}
						}
					}
				}
			}
		}

		// Initializes every tracker of the player, including trackers loaded by earlier calls, not
		// just the new ones.
		initializeTrackers(playerId, context);
	}

	/**
	 * Each tracker is initialized in load order. A failure becomes a player warning and the loop
	 * continues, so one faulty tracker does not block the rest.
	 */
	private void initializeTrackers(String playerId, Context context) {
		synchronized (TrackerManager.this) {
			if (trackerMap.get(playerId) != null) {
				for (Tracker tracker : trackerMap.get(playerId)) {
					try {
						tracker.initialize(playerId, context);
					} catch (Exception e) {
						String message = Util.concatenate(TAG, ":Exception in Initializing Tracker '", tracker.getClass().getName(), "'");
						// The original Exception is wrapped as the cause of the warning.
						PlayListManager.getInstance().setWarning(playerId, message, new PlaybackException(message, e));
						if (UVPAPI.getInstance().isDebugMode()) {
							LogManager.getInstance().warn(TAG, Util.concatenate("Exception: ", e.getMessage()));
						}
					} catch (Error e) {
						String message = Util.concatenate(TAG, ":Exception in Initializing Tracker '", tracker.getClass().getName(), "'");
						// An Error is passed on only through its message in a new Exception, so
						// its type and stack trace are lost from the warning.
						PlayListManager.getInstance().setWarning(playerId, message, new PlaybackException(message, new Exception(e.getMessage())));
						if (UVPAPI.getInstance().isDebugMode()) {
							LogManager.getInstance().warn(TAG, Util.concatenate("Exception: ", e.getMessage()));
						}
					}
				}
			}
		}
	}

	/**
	 * Does nothing for an unknown playerId. Failures are reported per tracker, the same way as
	 * during initialization.
	 */
	public void startAll(String playerId) {
		synchronized (TrackerManager.this) {
			if (trackerMap.get(playerId) != null) {
				for (Tracker tracker : trackerMap.get(playerId)) {
					try {
						tracker.start();
					} catch (Exception e) {
						String message = Util.concatenate(TAG, ":Exception in Starting Tracker '", tracker.getClass().getName(), "'");
						PlayListManager.getInstance().setWarning(playerId, message, new PlaybackException(message, e));
						if (UVPAPI.getInstance().isDebugMode()) {
							LogManager.getInstance().warn(TAG, Util.concatenate("Exception: ", e.getMessage()));
						}
					} catch (Error e) {
						String message = Util.concatenate(TAG, ":Exception in Starting Tracker '", tracker.getClass().getName(), "'");
						PlayListManager.getInstance().setWarning(playerId, message, new PlaybackException(message, new Exception(e.getMessage())));
						if (UVPAPI.getInstance().isDebugMode()) {
							LogManager.getInstance().warn(TAG, Util.concatenate("Exception: ", e.getMessage()));
						}
					}
				}
			}
		}
	}

	/**
	 * Trackers stay registered after stopping, so startAll can later restart the same instances.
	 */
	public void stopAll(String playerId) {
		synchronized (TrackerManager.this) {
			if (trackerMap.get(playerId) != null) {
				for (Tracker tracker : trackerMap.get(playerId)) {
					try {
						tracker.stop();
					} catch (Exception e) {
						String message = Util.concatenate(TAG, ":Exception in Stopping Tracker '", tracker.getClass().getName(), "'");
						PlayListManager.getInstance().setWarning(playerId, message, new PlaybackException(message, e));
						if (UVPAPI.getInstance().isDebugMode()) {
							LogManager.getInstance().warn(TAG, Util.concatenate("Exception: ", e.getMessage()));
						}
					} catch (Error e) {
						String message = Util.concatenate(TAG, ":Exception in Stopping Tracker '", tracker.getClass().getName(), "'");
						PlayListManager.getInstance().setWarning(playerId, message, new PlaybackException(message, new Exception(e.getMessage())));
						if (UVPAPI.getInstance().isDebugMode()) {
							LogManager.getInstance().warn(TAG, Util.concatenate("Exception: ", e.getMessage()));
						}
					}
				}
			}
		}
	}

	/**
	 * Gathers application, session and video data for the event's player and passes them to the
	 * tracker. params is null when the player has no parameter map.
	 */
	private void sendTracking(UVPEvent uvpEvent, Tracker tracker) {
		try {
			ApplicationData applicationData = UVPAPI.getInstance().getApplicationData();
			SessionData sessionData = UVPAPI.getInstance().getSessionData();
			VideoData videoData = Util.getVideoData(uvpEvent.getPlayerId());
			Map<String, Object> params = null; 
			if(trackingParamMap.get(uvpEvent.getPlayerId()) != null)
				params = trackingParamMap.get(uvpEvent.getPlayerId()).get(tracker);

			// A false result is only logged in debug mode; it raises no warning and is not
			// retried.
			boolean success = tracker.send(params, uvpEvent, applicationData, sessionData, videoData);
			if (!success) {
				if (UVPAPI.getInstance().isDebugMode()) {
					LogManager.getInstance().debug(TAG, Util.concatenate("Tracker Ping Failed: ", tracker.getClass().getName()));
				}
			}
		} catch (Exception e) {
			String message = Util.concatenate(TAG, ":Exception in Executing Tracker '", tracker.getClass().getName(), "'");
			PlayListManager.getInstance().setWarning(uvpEvent.getPlayerId(), message, new PlaybackException(message, e));
			if (UVPAPI.getInstance().isDebugMode()) {
				LogManager.getInstance().warn(TAG, Util.concatenate("Exception: ", e.getMessage()));
			}
		} catch (Error e) {
			String message = Util.concatenate(TAG, ":Exception in Executing Tracker '", tracker.getClass().getName(), "'");
			PlayListManager.getInstance().setWarning(uvpEvent.getPlayerId(), message, new PlaybackException(message, new Exception(e.getMessage())));
			if (UVPAPI.getInstance().isDebugMode()) {
				LogManager.getInstance().warn(TAG, Util.concatenate("Exception: ", e.getMessage()));
			}
		}
	}

	@Override
	public void onEvent(UVPEvent uvpEvent) {
		// EVENT_TRACK is never sent to trackers; only its payload string is pinged.
		if (uvpEvent.getType() == UVPEvent.EVENT_TRACK) {
			// generic tracking: ping the tracking string carried by the event
			if (uvpEvent.getValue() != null) {
				// Assumes the event value is a String.
				final String trackingStr = (String) uvpEvent.getValue();
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						try {
							UVPUtil.sendPing(false, null, trackingStr);
						} catch (Exception | Error e) {
							if (UVPAPI.getInstance().isDebugMode()) {
								LogManager.getInstance().error(TAG, Util.concatenate("Tracking Ping failed for EVENT_TRACK: ", trackingStr));
							}
						}
					}
				};
				// The ping runs on a separate minimum-priority thread so that network work does
				// not block event delivery.
				PlayListManager.getInstance().newCustomThread(uvpEvent.getPlayerId(), runnable, Thread.MIN_PRIORITY, false, "TrackerManager.onEvent");
			}
		} else {
			// for all other events, send to the trackers subscribed to the event type
			if (eventTrackerMap.get(uvpEvent.getPlayerId()) != null) {
				// Looks up only the trackers that listed this event type in getEventSubscriptions.
				List<Tracker> list = eventTrackerMap.get(uvpEvent.getPlayerId()).get(uvpEvent.getType());
				if (list != null) {
					// Locking makes dispatch wait for loading, initializing, starting or stopping
					// that holds the same lock.
					synchronized (TrackerManager.this) {
						for (Tracker tracker : list) {
							// sendTracking catches every failure itself, so one tracker throwing
							// does not stop the event from reaching the next tracker.
							sendTracking(uvpEvent, tracker);
						}
					}
				}
			}
		}
	}
}
