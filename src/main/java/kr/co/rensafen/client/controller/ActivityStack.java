/*
 * Holds one process-wide, static list of Activity objects that callers push and remove. Null is
 * ignored, and remove touches only an entry that is already present. size and clear work on the
 * same list.
 */
package kr.co.rensafen.client.controller;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Keeps track of live activities.
 */
public class ActivityStack {
	
	static ArrayList<Activity> activities = new ArrayList<Activity>();
	
	public static void push(Activity activity){
		try {
			if ( activity != null )
				activities.add(activity);
		}catch(Exception e) {
			e.printStackTrace();
        }
	}
	
	public static void remove(Activity activity){
		try {
			if ( activity != null )
				if (activities.contains(activity))
					activities.remove(activity);
		}catch(Exception e) {
			e.printStackTrace();
        }
	}
	
	public static ArrayList<Activity> getActivities() {
		// Returns the live list itself rather than a copy, so any change a caller makes through it
		// shows up in size and clear.
		return activities;
	}

	public static int size() {
		return activities != null ? activities.size() : 0;
	}

	public static void clear() {
		if (activities != null)
			activities.clear();
	}
	
}
