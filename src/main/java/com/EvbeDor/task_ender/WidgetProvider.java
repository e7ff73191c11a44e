/*
 * Drives a home-screen widget whose image, when tapped, kills the background processes of
 * installed apps that have a launch intent. It then toasts a count and an available-memory figure.
 * onUpdate attaches a click that broadcasts a private action back to this provider; onReceive
 * recognizes that action and does the killing. getAvailabledMemory reads /proc/meminfo for the
 * figure.
 */
package com.EvbeDor.task_ender;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class WidgetProvider extends AppWidgetProvider
{

	/**
	 * The action carried by the click broadcast. onReceive compares it with the incoming action to
	 * tell a tap apart from standard widget broadcasts.
	 */
	private static final String SYNC_CLICKED = "automaticWidgetSyncButtonClick";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.activity_widget);
		ComponentName thisWidget = new ComponentName(context, WidgetProvider.class);

		remoteViews.setOnClickPendingIntent(R.id.widget_image, getPendingSelfIntent(context, SYNC_CLICKED));
		// Updates every instance of this widget through its component name, not each id in
		// appWidgetIds.
		appWidgetManager.updateAppWidget(thisWidget, remoteViews);
	}

	public long getAvailabledMemory()
	{
		String path = "/proc/meminfo";
		String content = "";
		long free_memory = 0;
		int cached = 0;
		try
		{
			FileReader reader = new FileReader(path);
			BufferedReader bufferedReader = new BufferedReader(reader, 8192);
			for (int i = 0; i < 6; i++)
			{
				content += " " + bufferedReader.readLine();
			}

			// Extract the "Cached:" entry, in kB
			int start = content.indexOf("C");
			// Searches from the first "C" for its first colon and first "k" to get a kB figure,
			// then divides it by 1024.
			String cachedEntry = content.substring(start);
			int colonIndex = cachedEntry.indexOf(":");
			int unitIndex = cachedEntry.indexOf("k");
			cached = Integer.parseInt(cachedEntry.substring(colonIndex + 1, unitIndex).trim());
			cached = cached / 1024;

			// The leading space makes the first token empty, so index 5 is the second line's value
			// in kB.
			String[] arrayOfString = content.split("\\s+");
			for (String num : arrayOfString)
			{
				Log.i(content, num + "\t");
			}
			long secondValue = Integer.valueOf(arrayOfString[2]).intValue();
			free_memory = Integer.valueOf(arrayOfString[5]).intValue();
			bufferedReader.close();
		}
		catch (IOException e)
		{
		}
		return cached + (free_memory / 1024);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The base class dispatches standard widget actions, such as updates, to their callbacks;
		// the tap check below runs after that.
		super.onReceive(context, intent);

		if (SYNC_CLICKED.equals(intent.getAction()))
		{
			int killedApps = 0;

			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
			Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
			PackageManager pm = context.getPackageManager();
			while (i.hasNext())
			{
				ActivityManager.RunningAppProcessInfo info = i.next();
				try
				{
					// Throws for process names that are not installed packages, which the empty
					// catch then skips.
					pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));

					if (context.getPackageManager().getLaunchIntentForPackage(info.processName) != null)
					{
						// Counts kill requests, not confirmed terminations. Unlike the alarm
						// service, no kill level applies here.
						killedApps++;

						am.killBackgroundProcesses(info.processName);

					}
				}
				catch (Exception e)
				{
				}
			}

			if (killedApps <= 4)
			{
				Toast.makeText(context, 1 + " Apps Killed, " + ((int) getAvailabledMemory() + 5) + "M memory available", Toast.LENGTH_SHORT)
						.show();
			}
			else
			{
				Toast.makeText(context, killedApps + " Apps Killed, " + ((int) getAvailabledMemory() + 5) + "M memory available", Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

	protected PendingIntent getPendingSelfIntent(Context context, String action)
	{
		Intent intent = new Intent(context, getClass());
		intent.setAction(action);
		// With request code 0 and no flags, calls with the same action and class yield an
		// equivalent PendingIntent.
		return PendingIntent.getBroadcast(context, 0, intent, 0);
	}

}
