/*
 * Queues analytics hits from any thread and sends them to Google Analytics through EasyTracker on
 * a background dispatch thread. The track methods, synchronized on the singleton, start a
 * dispatcher if none reports running, create the shared queue on first use and append a HitEvent.
 * The dispatcher polls that queue under the same monitor and turns each event hit into an event or
 * app-view hit, pausing 100 ms between drains. startSession and endSession forward activity
 * lifecycle calls to EasyTracker and set the context from which the dispatcher fetches the tracker
 * for every hit it sends.
 */
package kr.co.rensafen.f;

import android.app.Activity;
import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.controller.RegionManager;
import kr.co.rensafen.f.StatLabels.KeyValue;

public class AnalyticsTracker {
	
	static String logTag = "GoogleAnalytics";
	private static AnalyticsTracker instance = null;
	private Context context;
	private String userCountry = "";
	/**
	 * Shared between the track methods and the dispatcher; adds and polls both happen while
	 * holding this instance's monitor.
	 */
	private LinkedList<HitEvent> hitQueue = null;
	private DispatchThread dispatchThread = null;
	/**
	 * Assigned by the dispatcher each time it sends an event hit, so it stays null until the first
	 * one goes out; the catch blocks skip their exception report while it is null.
	 */
	private static Tracker analyticsTracker;
	
	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized AnalyticsTracker getInstance() {
		if(instance == null) {
			instance = new AnalyticsTracker();
		}
		return instance;
	}
	
	@Deprecated
	public synchronized void trackAction(String message) {
		checkDebugFlag("measureAction");
		try {
			// The country is looked up once and cached; if the lookup returns null the field stays
			// empty and the lookup is retried on the next call.
			if (this.userCountry == null || this.userCountry.length() <= 0) {
				RegionManager.Country country = RegionManager.findDefaultCountry();
				if (country != null) {
					this.userCountry = country.iso;
				}
			}
			// Hits are queued only when the cached country is not KR in any letter case, and an
			// empty value passes. They are queued as TYPE_TRANSACTION_INFO, and the dispatcher
			// sends only TYPE_EVENT hits, so these are dequeued without being sent.
			if(!this.userCountry.toUpperCase().equals("KR")) {
				if(dispatchThread == null || !dispatchThread.isRunning()) {
					startDispatcher();
				}
				if(hitQueue == null) {
					hitQueue = new LinkedList<HitEvent>();
				}
				hitQueue.add(new HitEvent(HitEvent.TYPE_TRANSACTION_INFO, HitEvent.CATEGORY_DEFAULT, message));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * eventValue is unboxed into a long by the HitEvent constructor, so a null value throws. With
	 * ACTION_TYPE_DIMENSION, an empty map throws in that constructor as well. Either failure lands
	 * in the catch, which sends it as a non-fatal exception hit.
	 */
	public synchronized void trackEventWithDimensions(String eventCategory, String eventAction, String eventLabel, Long eventValue, int actionType, HashMap<String,KeyValue> dimensions) {
		try {
			// A dispatcher that was interrupted or has left its loop reports not running and is
			// replaced by a new thread; the queue and its pending hits are kept.
			if(dispatchThread == null || !dispatchThread.isRunning()) {
				startDispatcher();
			}
			if(hitQueue == null) {
				hitQueue = new LinkedList<HitEvent>();
			}
			hitQueue.add(new HitEvent(HitEvent.TYPE_EVENT, HitEvent.CATEGORY_DEFAULT, eventCategory, eventAction, eventLabel, eventValue, actionType, dimensions));
		} catch (Exception e) {
			if(analyticsTracker != null)
	        	analyticsTracker.send(MapBuilder.createException(e.getMessage(), false).build());
			e.printStackTrace();
		}
	}

	/**
	 * The time becomes the event value, and actionType stays 0, so the dispatcher sends a plain
	 * event with no custom dimensions.
	 */
	public synchronized void trackTimedEvent(String eventCategory, String eventAction, String eventLabel, long time) {
		try {
			if(dispatchThread == null || !dispatchThread.isRunning()) {
				startDispatcher();
			}
			if(hitQueue == null) {
				hitQueue = new LinkedList<HitEvent>();
			}
			hitQueue.add(new HitEvent(HitEvent.TYPE_EVENT, HitEvent.CATEGORY_DEFAULT, eventCategory, eventAction, eventLabel, time));
		} catch (Exception e) {
			if(analyticsTracker != null)
	        	analyticsTracker.send(MapBuilder.createException(e.getMessage(), false).build());
			e.printStackTrace();
		}
	}
	

	/**
	 * Queued as a view hit with actionType 0, so the dispatcher sets the view as the tracker's
	 * screen name and sends an app-view hit.
	 */
	public synchronized void trackView(String view) {
		try {
			if(dispatchThread == null || !dispatchThread.isRunning()) {
				startDispatcher();
			}
			if(hitQueue == null) {
				hitQueue = new LinkedList<HitEvent>();
			}
			hitQueue.add(new HitEvent(HitEvent.TYPE_EVENT, HitEvent.CATEGORY_VIEW, view));
		} catch (Exception e) {
			if(analyticsTracker != null)
	        	analyticsTracker.send(MapBuilder.createException(e.getMessage(), false).build());
			e.printStackTrace();
		}
	}
	
	/**
	 * The activity becomes the context the dispatcher uses to fetch the tracker. A null activity
	 * is logged and returns before EasyTracker is started.
	 */
	public void startSession(Activity activity) {
		context = activity;
		if (context == null) {
			DebugLog.error(logTag, "mContext was null");
			analyticsTracker.send(MapBuilder.createException("mContext was null", false).build());
			return;
		}
		try {
			EasyTracker.getInstance(context).activityStart(activity);
		} catch (Exception e) {
			DebugLog.error(logTag, "activity was null");
			analyticsTracker.send(MapBuilder.createException(e.getMessage(), false).build());
			e.printStackTrace();
		}
	    return;
	}

	public void endSession(Activity activity) {
	    try {
			EasyTracker.getInstance(activity).activityStop(activity);
		} catch (Exception e) {
			DebugLog.error(logTag, "activity was null");
			analyticsTracker.send(MapBuilder.createException(e.getMessage(), false).build());
			e.printStackTrace();
		}
	    // Once the activity last started stops, hits dispatched before the next startSession are
	    // built with a null context.
	    if (context == activity)
	    	context = null;
	    return;
	}
	
	/**
	 * Creates a new dispatch thread for google analytics
	 */
	private void startDispatcher() {
		// Reached only while the caller holds this instance's lock and no dispatcher reports
		// running.
		dispatchThread = new DispatchThread();
		dispatchThread.start();
		
	}
	
	class DispatchThread extends Thread {
		
		/**
		 * Set to true in the constructor, so isRunning is already true between start() and run().
		 * This keeps a second track call in that gap from launching another dispatcher.
		 */
		private boolean running = false;
		private boolean keepRunning = true;
		
		public DispatchThread() {
			running = true;
		}
		
		@Override
		public void run() {
			running = true;
			while(keepRunning) {
				try {
					// Drains the queue one hit at a time, taking only the poll under the monitor,
					// so the track methods can keep appending while hits are sent.
					while(hitQueue != null && !hitQueue.isEmpty()) {
						HitEvent event;
						synchronized (AnalyticsTracker.this) {
							event = hitQueue.poll();
						}
						if(event != null && event.hitType == HitEvent.TYPE_EVENT) {
							// Fetched again for each hit from the current context, which
							// endSession may have cleared.
							analyticsTracker = EasyTracker.getInstance(context);
							if(event.hitCategory == HitEvent.CATEGORY_DEFAULT) {
								// The single dimension is set on the tracker itself, so it also
								// rides on later hits from this tracker, not only on this event.
								if(event.actionType==HitEvent.ACTION_TYPE_DIMENSION){
									analyticsTracker.set(Fields.customDimension(event.dimensionIndex), event.dimensionValue);
									analyticsTracker.send(MapBuilder.createEvent(event.eventCategory, event.eventAction, event.eventLabel, event.eventValue).build());
								}else if(event.actionType==HitEvent.ACTION_TYPE_MULTI_DIMENSION){
									// Each KeyValue's key is parsed as a dimension index and the
									// map's own keys are not used; KeyValue("3","Email") sets
									// custom dimension 3 to "Email" on this hit only.
									Iterator<Map.Entry<String, KeyValue>> it = event.dimensions.entrySet().iterator();
									MapBuilder eventBuilder = MapBuilder.createEvent(event.eventCategory, event.eventAction, event.eventLabel, event.eventValue);

									while(it.hasNext()) {
										Map.Entry<String, KeyValue> pair = it.next();
										eventBuilder.set(Fields.customDimension(Integer.parseInt(pair.getValue().key)), pair.getValue().value);
									}
									analyticsTracker.send(eventBuilder.build());
								}else{
									analyticsTracker.send(MapBuilder.createEvent(event.eventCategory, event.eventAction, event.eventLabel, event.eventValue).build());
								}
								
							}
							if(event.hitCategory == HitEvent.CATEGORY_VIEW) {
								if(event.label != null) {
									// "&cd" is the screen-name field; because it is set on the
									// tracker, it stays on later hits until another view replaces
									// it.
									analyticsTracker.set("&cd", event.label);
								}
								if(event.actionType==HitEvent.ACTION_TYPE_DIMENSION){
									analyticsTracker.set(Fields.customDimension(event.dimensionIndex), event.dimensionValue);
									analyticsTracker.send(buildViewHit(event.label).set(Fields.customDimension(event.dimensionIndex), event.dimensionValue).build());
								}else if(event.actionType==HitEvent.ACTION_TYPE_MULTI_DIMENSION){
									Iterator<Map.Entry<String, KeyValue>> it = event.dimensions.entrySet().iterator();
									MapBuilder eventBuilder = buildViewHit(event.label); 
									while(it.hasNext()) {
										Map.Entry<String, KeyValue> pair = it.next();
										eventBuilder.set(Fields.customDimension(Integer.parseInt(pair.getValue().key)), pair.getValue().value);
									}
									analyticsTracker.send(eventBuilder.build());
								}else{
									// A plain view sends an app-view hit with no dimensions; the
									// screen name comes from the "&cd" value set above.
									analyticsTracker.send(MapBuilder.createAppView().build());
								}
							}
						}
					}
					// The 100 ms pause limits how often an empty queue is checked.
					Thread.sleep(100);
				} catch (Exception e) {
					// Any failure, such as a non-numeric dimension key, drops every pending hit;
					// the outer loop then carries on.
					try {
						if(hitQueue != null) {
							synchronized (AnalyticsTracker.this) {
								hitQueue.clear();
							}
						}
					} catch (Exception ex) {}
				}
			}
			running = false;
		}
		
		/**
		 * Returns false once run has ended or the thread has been interrupted, and the track
		 * methods then start a new dispatcher.
		 */
		public boolean isRunning() {
			return running && !isInterrupted();
		}
	}

	
	/**
	 * Holds one queued hit. hitCategory and actionType are compared only against their own
	 * constants, so ACTION_TYPE_MULTI_DIMENSION sharing the value 101 with CATEGORY_VIEW does not
	 * collide.
	 */
	class HitEvent {
		public static final int TYPE_EVENT = 1;
		public static final int TYPE_TRANSACTION_INFO = 2;
		
		public static final int CATEGORY_DEFAULT = 100;
		public static final int CATEGORY_VIEW = 101;

		public static final int ACTION_TYPE_DIMENSION = 102;	// set Dimension 값
		public static final int ACTION_TYPE_MULTI_DIMENSION = 101;
			

		/**
		 * Filled only when the full constructor is given ACTION_TYPE_DIMENSION; otherwise these
		 * stay at -1 and null.
		 */
		public int dimensionIndex = -1;
		public String dimensionValue = null;
		public int hitType;
		public int hitCategory;
		public String label;
		public String eventCategory;
		public String eventAction;
		public String eventLabel;
		public Long eventValue;
		public int actionType;
		
		private HashMap<String, KeyValue> dimensions;
		
		/**
		 * Label-only form used for views and transaction info; actionType stays 0 and the event
		 * fields stay null.
		 */
		public HitEvent(int hitType, int hitCategory, String eventLabel) {
			this.hitType = hitType;
			this.hitCategory = hitCategory;
			this.label = eventLabel;
		}
		
		public HitEvent(int hitType, int hitCategory, String eventCategory, String eventAction, String eventLabel, long eventValue) {
			this.hitType = hitType;
			this.hitCategory = hitCategory;
			this.eventCategory = eventCategory;
			this.eventAction = eventAction;
			this.eventLabel = eventLabel;
			this.eventValue = Long.valueOf(eventValue);
		}
		
		public HitEvent(int hitType, int hitCategory, String eventCategory, String eventAction, String eventLabel, long eventValue, int actionType, HashMap<String, KeyValue> dimensions) {
			this.hitType = hitType;
			this.hitCategory = hitCategory;
			this.eventCategory = eventCategory;
			this.eventAction = eventAction;
			this.eventLabel = eventLabel;
			this.eventValue = Long.valueOf(eventValue);
			this.actionType = actionType;
			this.dimensions = dimensions;
			// Takes the first value in the map's iteration order; KeyValue("2","Phone") gives
			// index 2 and value "Phone". A non-numeric key throws NumberFormatException.
			if (actionType == ACTION_TYPE_DIMENSION) {
				KeyValue dimension = dimensions.values().iterator().next();
				this.dimensionIndex = Integer.parseInt(dimension.key);
				this.dimensionValue = dimension.value;
			}
		}
	}
	
	/**
	 * Sets only the hit type to appview; the screen name reaches the sent hit through the
	 * tracker's "&cd" field, which the dispatcher sets before calling this.
	 */
	public MapBuilder buildViewHit(String screenName){
		MapBuilder mHitBuilder = new MapBuilder();
		mHitBuilder.set("&t", "appview");
		return mHitBuilder;
	}
	
	@Deprecated
	private void checkDebugFlag(String calledFrom) {
		boolean measureAction = DebugLog.debugEnabled;
	}
}
