package com.belnevia.app;

import android.app.Activity;

import java.util.Stack;

/**
 * 界面管理: the stack of the activities the app has opened.
 */
public class AppManager {
	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/** 添加Activity到堆栈; finished ones are dropped first */
	public void addActivity(Activity activity) {
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			if (activityStack.get(i).isFinishing() || activityStack.get(i).isDestroyed()) {
				activityStack.remove(i);
			}
		}
		activityStack.add(activity);
	}
}
