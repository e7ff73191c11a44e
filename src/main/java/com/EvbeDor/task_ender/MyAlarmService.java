/*
 * Runs a repeating automatic kill of background apps, driven by preferences. On each start it
 * reads whether auto-kill is enabled and, if so, compares the current 12-hour time with a stored
 * killtime, killing processes by the chosen level when they match. It then stores the next
 * killtime and sets a one-shot alarm that starts the service again after the interval.
 * isLaunchableApps, foreground and isRunningService narrow which processes each level kills, and
 * getAvailabledMemory supplies the figure shown afterward. When auto-kill is off, the pending
 * alarm is cancelled and the service stops.
 */
package com.EvbeDor.task_ender;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class MyAlarmService extends Service
{
	/**
	 * sharedPrefs and sharedtime both point at the default preference file. killtime is written
	 * through editortime and read through sharedtime.
	 */
	SharedPreferences sharedPrefs;
	SharedPreferences sharedtime;
	SharedPreferences.Editor editortime;
	String ashish;
	Boolean condition = false;
	/**
	 * Filled lazily by isRunningService on its first use.
	 */
	ActivityManager activityManager;

	@Override
	public void onCreate()
	{
		this.sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		this.sharedtime = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editortime = sharedtime.edit();
	}

	private PendingIntent pendingIntent;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// The default implementation forwards to onStart, which holds all the logic.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
		condition = sharedPrefs.getBoolean("autokillcheckbox", false);
		Calendar cal = Calendar.getInstance();
		@SuppressWarnings("unused")
		int mills = cal.get(Calendar.MILLISECOND);
		int second = cal.get(Calendar.SECOND);
		int minute = cal.get(Calendar.MINUTE);
		int hour = cal.get(Calendar.HOUR);
		int hourofday = cal.get(Calendar.HOUR_OF_DAY);
		if (condition)
		{
			// The interval is in seconds and stored as a string. The default of 1800 is 30
			// minutes.
			ashish = sharedPrefs.getString("autokill_Time", "1800");
			int intervalSeconds = Integer.parseInt(ashish);
			int tmpsec = second;
			tmpsec += intervalSeconds;
			int carry = 0;
			// Worked example: second 50 plus an interval of 1800 gives 1850. Thirty subtractions
			// of 60 leave 50 with a carry of 30 minutes.
			if (tmpsec > 59)
			{
				while (tmpsec > 59)
				{

					tmpsec = tmpsec - 60;
					carry++;
				}
			}
			int tmpmin = minute;
			int tmhr = hour;
			tmpmin += carry;
			carry = 0;
			// Continuing the example: minute 40 plus a carry of 30 is 70, which wraps to 10 with a
			// carry of 1 hour. Hour 3 becomes 4, so the stored killtime is "4:10".
			if (tmpmin > 59)
			{
				while (tmpmin > 59)
				{

					tmpmin = tmpmin - 60;
					carry++;
				}
			}
			int tmphourofday = hourofday;
			tmphourofday += carry;
			tmhr += carry;
			// tmhr follows Calendar.HOUR, the 12-hour clock from 0 to 11, so 11 plus a carry of 2
			// gives 13, wrapped to 1, and 12 wraps to 0.
			if (tmhr > 11)
			{
				tmhr -= 12;
			}
			String autokilllevel = sharedPrefs.getString("autokilllevel", "Safe");
			// Defaults to "0", which never matches the "h:mm" form built below, so the first start
			// after enabling only schedules the next run.
			String killtime = sharedtime.getString("killtime", "0");

			String whentokill = hour + ":" + minute;
			if (minute < 10)
			{
				whentokill = hour + ":" + "0" + minute;
			}
			// Seconds are not compared, so a start landing anywhere inside the stored minute
			// triggers the kill.
			if (killtime.equalsIgnoreCase(whentokill))
			{
				int killedApps = 0;
				ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

				List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
				Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
				PackageManager pm = this.getPackageManager();
				while (i.hasNext())
				{
					ActivityManager.RunningAppProcessInfo info = i.next();
					try
					{
						// Throws for process names that are not installed packages, and the empty
						// catch skips them.
						pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
						if (this.getPackageManager().getLaunchIntentForPackage(info.processName) != null)
						{
							// Each level is checked separately. Safe also requires the process to
							// be foreground and to host a running service, Normal requires only
							// the running service, and Brutal kills every process with a launch
							// intent. Any other level kills nothing.
							if (autokilllevel.equalsIgnoreCase("Safe"))
							{
								if (isLaunchableApps(info.processName))
								{
									if (foreground(info.processName))
									{
										if (isRunningService(info.processName))
										{
											killedApps++;

											am.killBackgroundProcesses(info.processName);
										}
									}
								}
							}
							if (autokilllevel.equalsIgnoreCase("Normal"))
							{
								if (isLaunchableApps(info.processName))
								{
									if (isRunningService(info.processName))
									{
										killedApps++;
										am.killBackgroundProcesses(info.processName);
									}
								}
							}
							if (autokilllevel.equalsIgnoreCase("Brutal"))
							{
								killedApps++;
								am.killBackgroundProcesses(info.processName);

							}
						}
					}
					catch (Exception e)
					{
					}
				}
				// killedApps counts kill requests issued, not confirmed terminations.
				Toast.makeText(this, killedApps + " Apps Killed, " + ((int) getAvailabledMemory() + 5) + "M memory available", Toast.LENGTH_SHORT).show();
			}
			// Stores the next killtime in the same "h:mm" form that whentokill uses, padding
			// minutes below 10.
			if (tmpmin < 10)
			{
				editortime.putString("killtime", tmhr + ":" + "0" + tmpmin);
			}
			else
			{
				editortime.putString("killtime", tmhr + ":" + tmpmin);
			}
			editortime.commit();

			// The alarm is one-shot, so each run sets the next one, and the chain continues only
			// while the checkbox stays on.
			Intent myIntent = new Intent(this, MyAlarmService.class);
			pendingIntent = PendingIntent.getService(this, 0, myIntent, 0);
			AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			// Uses the same intervalSeconds that produced killtime, so the next start is aimed at
			// the stored minute.
			calendar.add(Calendar.SECOND, intervalSeconds);
			alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		}
		else
		{
			// A fresh instance has no pendingIntent of its own, so the one the alarm holds is made
			// again to cancel it.
			pendingIntent = PendingIntent.getService(this, 0, new Intent(this, MyAlarmService.class), 0);
			AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
			stopSelf();
		}

	}

	/**
	 * Reads the first six lines of /proc/meminfo and returns cached plus free memory in MB.
	 * Values there are in kB, so 2048 kB becomes 2. On an IOException, parts not yet read stay 0.
	 */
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
			// Searches from the first "C" for its first colon and first "k", parses the kB number
			// between them and converts it to MB by integer division.
			String cachedEntry = content.substring(start);
			int colonIndex = cachedEntry.indexOf(":");
			int unitIndex = cachedEntry.indexOf("k");
			cached = Integer.parseInt(cachedEntry.substring(colonIndex + 1, unitIndex).trim());
			cached = cached / 1024;

			// content starts with a space, so the split yields an empty first token. For lines of
			// the form "Name: value kB", index 2 then holds the first line's value and index 5 the
			// second's.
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
	public boolean onUnbind(Intent intent)
	{
		Toast.makeText(this, "MyAlarmService.onUnbind()", Toast.LENGTH_LONG).show();
		return super.onUnbind(intent);
	}

	public boolean isLaunchableApps(String packageName)
	{
		return getBaseContext().getPackageManager().getLaunchIntentForPackage(packageName) != null;
	}

	public boolean foreground(String processname)
	{
		boolean found = false;
		// Takes a fresh snapshot of running processes rather than reusing the caller's list.
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
		{
			// True only when the named process appears with foreground importance, and the first
			// match ends the scan.
			if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
			{
				Log.i("Foreground App", appProcess.processName);
				if (processname.equals(appProcess.processName))
				{
					found = true;
					break;
				}
			}
		}

		return found;
	}

	private boolean isRunningService(String processname)
	{
		if (processname == null || processname.isEmpty())
		{
			return false;
		}

		if (activityManager == null)
		{
			activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		}

		// Asks for up to 9999 running services and returns true at the first one whose process
		// name equals the given name.
		List<ActivityManager.RunningServiceInfo> l = activityManager.getRunningServices(9999);
		Iterator<ActivityManager.RunningServiceInfo> i = l.iterator();
		while (i.hasNext())
		{
			ActivityManager.RunningServiceInfo runningServiceInfo = i.next();

			if (runningServiceInfo.process.equals(processname))
			{
				return true;
			}
		}

		return false;
	}

}
