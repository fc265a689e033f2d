/*
 * Keeps a process-wide static stack of activities; getAppManager lazily creates the one instance,
 * and addActivity pushes onto the shared stack.
 */
package com.valnelix.shop.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity stack singleton.
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}
}
