/*
 * Runs when its broadcast arrives. If the "autokillcheckbox" preference is on it starts
 * MyAlarmService, and if "perform_updates" is also on it posts a notification whose tap opens
 * MainActivity. With auto-kill off nothing happens, whatever the notification setting.
 */
package com.EvbeDor.task_ender;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BootStartService extends BroadcastReceiver {
	Boolean condition, notificationcondition;
	SharedPreferences sharedPrefsauto, sharedPrefsnotification;
	SharedPreferences.Editor editorresume;

	@Override  
    public void onReceive(Context context, Intent intent) {
		sharedPrefsauto = PreferenceManager.getDefaultSharedPreferences(context);
		// Both fields point at the same default preferences, so the two keys are read from one
		// file.
		sharedPrefsnotification = PreferenceManager.getDefaultSharedPreferences(context);
		condition = sharedPrefsauto.getBoolean("autokillcheckbox",false);
		notificationcondition=sharedPrefsnotification.getBoolean("perform_updates",false);
		if (condition) {
            Intent startServiceIntent = new Intent(context, MyAlarmService.class);
			context.startService(startServiceIntent);
			if(notificationcondition){
				NotificationManager nm1;
		        nm1 = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		        Notification notify1 = new Notification(R.drawable.ic_launcher, "Shortcut for Application",System.currentTimeMillis());
		        CharSequence title = "You have been notified";
		        CharSequence details = "Press here to go to Application";
		        Intent intentnew = new Intent(context, MainActivity.class);
		        PendingIntent pending = PendingIntent.getActivity(context, 0, intentnew, 0);
		        notify1.setLatestEventInfo(context, title, details, pending);
		        // Posting with id 0 replaces any earlier notification from this receiver instead
		        // of adding another.
		        nm1.notify(0,notify1);
		}
}
		    
		    }
}
