/*
 * When the activity is created, builds a list of running processes that are installed packages
 * with a launch intent. Each one gets a SearchApps entry holding a numbered label, its package
 * name and its icon. onCreate does all the work through the system ActivityManager and
 * PackageManager and uses isLaunchableApps as the filter, then shows a short toast.
 */
package com.EvbeDor.task_ender;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KillAllWidget extends Activity
{
	private ArrayList<SearchApps> searchAppsList;

	/**
	 * Filled by onCreate. searchAppsList is later set to this same list object, so both fields
	 * share its entries.
	 */
	ArrayList<SearchApps> result = new ArrayList<SearchApps>();

	@Override

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		ActivityManager activityManager = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);

		List<ActivityManager.RunningAppProcessInfo> listOfRunningAppProcessInfo = activityManager.getRunningAppProcesses();

		Iterator<ActivityManager.RunningAppProcessInfo> iterator = listOfRunningAppProcessInfo.iterator();
		final PackageManager packageManager = this.getPackageManager();
		// Counts only the entries that are added, so labels stay consecutive: if the first and
		// third processes qualify, they read "1). " and "2). " before their labels.
		int index = 0;
		while (iterator.hasNext())
		{

			ActivityManager.RunningAppProcessInfo appProcessInfo = iterator.next();
			try
			{
				// Throws for processes that are not installed packages, which skips them
				packageManager.getApplicationInfo(appProcessInfo.processName, 0);
				// A process is kept only when its name resolves to a package that has a launch
				// intent.
				boolean userAppsResult = isLaunchableApps(appProcessInfo.processName);
				if ((userAppsResult))
				{
					SearchApps sr1 = new SearchApps();
					sr1.setAppsPackageName(appProcessInfo.processName);
					CharSequence c = packageManager.getApplicationLabel(packageManager.getApplicationInfo(appProcessInfo.processName,
							PackageManager.GET_META_DATA));
					String appsNameIndividual = (index + 1) + "). " + c.toString();
					sr1.setAppsName(appsNameIndividual);
					Drawable drawableIcon = packageManager.getApplicationIcon(appProcessInfo.processName);
					sr1.setAppsLogo(drawableIcon);
					this.result.add(sr1);
					index++;
				}
			}
			catch (Exception e)
			{

			}

		}
		searchAppsList = this.result;

		Toast.makeText(getBaseContext(), "sfdf", Toast.LENGTH_SHORT).show();

	}

	public boolean isUserApp(ApplicationInfo ai)
	{
		// An app counts as a user app only when neither the system flag nor the updated-system
		// flag is set, because either bit makes the masked value nonzero.
		int mask = ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
		return (ai.flags & mask) == 0;
	}

	public boolean isLaunchableApps(String packageName)
	{
		// A null launch intent means the package has no launcher entry, so the result is false.
		return getBaseContext().getPackageManager().getLaunchIntentForPackage(packageName) != null;
	}

	public void message()
	{
		Toast.makeText(getBaseContext(), "sfdf", Toast.LENGTH_SHORT).show();
	}
}
