/*
 * Keeps one shared registry of live activities. Android's lifecycle callbacks fill and empty it
 * once the instance is registered with the Application, so that exit can finish every recorded
 * activity in one call.
 */
package com.example.ejiefangpaotui.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 记下程序打开的Activity，退出时全部关闭
 */
public class ExitApplication implements Application.ActivityLifecycleCallbacks {
	/**
	 * Created lazily on the first getInstance call; every caller shares this one instance and its
	 * list.
	 */
	private static ExitApplication instance;
	private List<Activity> activities = new ArrayList<Activity>();

	public static ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	public void exit(Context context) {
		// The loop runs over a copy, because finishing an activity can lead to onActivityDestroyed
		// removing it from the live list while the loop is still walking that list.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		activities.add(activity);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		activities.remove(activity);
	}

	@Override
	public void onActivityStarted(Activity activity) { }

	@Override
	public void onActivityResumed(Activity activity) { }

	@Override
	public void onActivityPaused(Activity activity) { }

	@Override
	public void onActivityStopped(Activity activity) { }

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
}
