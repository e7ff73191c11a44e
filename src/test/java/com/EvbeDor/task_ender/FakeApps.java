/*
 * Robolectric shadow of ActivityManager plus the helpers the tests build their fake device with.
 * install registers packages with the package manager, running and services hand process and
 * service lists to the shadow, and the killBackgroundProcesses override appends to a static list
 * instead of killing. The lists are static and shared across tests, so each test resets them:
 * install clears the kills and running replaces the processes. Widgets patches the widget manager
 * shadow, and press and labels drive dialogs and grids from outside.
 */
package com.EvbeDor.task_ender;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.RemoteViews;
import android.widget.TextView;


import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared test helper: installs fake apps, sets the running processes and services, and records
 * every package handed to killBackgroundProcesses. Tests take it with @Config(shadows = FakeApps.class).
 */
@Implements(ActivityManager.class)
public class FakeApps extends ShadowActivityManager {
	static final String ALPHA = "com.example.alpha", BETA = "com.example.beta", GAMMA = "com.example.gamma";
	/**
	 * Static, so it outlives a test; install and the autoKill helper clear it before the kills
	 * being checked.
	 */
	static final List<String> killed = new ArrayList<String>();
	/**
	 * Kept so foreground can change the importance of an entry already handed to the shadow and
	 * set the list again.
	 */
	private static final List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();

	@Implementation
	protected void killBackgroundProcesses(String packageName) {
		// Records the package in call order; tests compare this order with the order of the grid.
		killed.add(packageName);
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Installs a package labelled label; a launchable one gets a launcher activity. Clears the kills. */
	static void install(String packageName, String label, boolean launchable) {
		// Every test begins by installing, so clearing here empties the kills left by an earlier
		// test.
		killed.clear();
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(context().getPackageManager()).installPackage(info);
		// Each fake app gets a plain blue icon, so code that loads icons finds one.
		shadowOf(context().getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.BLUE));
		if (launchable) {
			// The launcher activity is package plus ".Main", which is why MainScreenTest expects
			// short names like "com.example.alpha/.Main".
			ComponentName main = new ComponentName(packageName, packageName + ".Main");
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			// Adds a MAIN and LAUNCHER filter, so a query for launchable activities finds this
			// package and not the non-launchable ones.
			shadowOf(context().getPackageManager()).addActivityIfNotPresent(main);
			shadowOf(context().getPackageManager()).addIntentFilterForActivity(main, filter);
		}
	}

	/** Alpha, Beta and Gamma: three launchable apps, all running. */
	static void threeApps() {
		install(ALPHA, "Alpha", true);
		install(BETA, "Beta", true);
		install(GAMMA, "Gamma", true);
		running(ALPHA, BETA, GAMMA);
	}

	/** The running processes, all in the background. */
	static void running(String... processNames) {
		// Replaces the whole process list; every process starts in the background until foreground
		// changes it.
		processes.clear();
		for (String name : processNames) {
			ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
			info.processName = name;
			info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
			processes.add(info);
		}
		// The same list object is passed every time, which foreground relies on.
		manager().setProcesses(processes);
	}

	/** Brings a running process to the foreground. */
	static void foreground(String processName) {
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.processName.equals(processName)) {
				// Matches by process name, so a name not in the list changes nothing.
				info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		manager().setProcesses(processes);
	}

	/** One running service in each named process. */
	static void services(String... processNames) {
		List<ActivityManager.RunningServiceInfo> services = new ArrayList<ActivityManager.RunningServiceInfo>();
		for (String name : processNames) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.process = name;
			// Each service lives in the process with the same name, which lets the app match
			// services to running processes.
			info.service = new ComponentName(name, name + ".Service");
			services.add(info);
		}
		manager().setServices(services);
	}

	private static ShadowActivityManager manager() {
		return shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE));
	}

	/** Robolectric's widget manager leaves updates by provider name out: hand them to its widgets. */
	@Implements(AppWidgetManager.class)
	public static class Widgets extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Looks up the widget ids for the provider and updates each one with the same views.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	/** Presses a dialog's button; its handler runs on the main looper. */
	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Button handlers are posted to the main looper, so idling it makes the click's effect
		// visible before the test checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The labels that the grid shows, in order. */
	static List<String> labels(GridView grid) {
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build each tile anew, so every label is read
			// from a freshly bound view.
			View tile = grid.getAdapter().getView(i, null, grid);
			labels.add(((TextView) tile.findViewById(R.id.textViewOfApps)).getText().toString());
		}
		return labels;
	}
}
