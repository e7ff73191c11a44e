/*
 * Shows the settings screen from the preferences resource and wires two entries to actions. One
 * opens the ignore-list activity; the other opens a confirmation dialog that can send the user to
 * the store listing of a paid version. On creation, if "perform_updates" is off, the notification
 * with id 0 is cancelled.
 */
package com.EvbeDor.task_ender;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class QuickPrefsActivity extends PreferenceActivity
{
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		Boolean notificationValue = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("perform_updates", false);
		// The preference defaults to false, so a fresh install also clears the notification.
		if (!(notificationValue == true))
		{
			clearNotification();
		}

		findPreference("ignorelist");
		Preference IgnoreListClick = findPreference("ignorelist");
		IgnoreListClick.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				Intent intent = new Intent(QuickPrefsActivity.this, IgnoreListActivity.class);
				startActivity(intent);
				// Returning false leaves the click unconsumed, so the preference's default
				// handling still runs.
				return false;
			}
		});

		findPreference("forRemoveAds");
		Preference DonationClick = findPreference("forRemoveAds");
		DonationClick.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				showDonationDialogBox();
				return false;
			}
		});

	}

	protected void showDonationDialogBox()
	{
		// The dialog is built as not cancelable, so back or outside taps don't close it; only the
		// OK and No buttons do.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set title
		alertDialogBuilder.setTitle("Remove Advertisement");

		// set dialog message
		alertDialogBuilder
				.setMessage(
						"Click OK button If you want to get the app which is advertisement free version(Task Ender Pro) and Pro version is available at very nominal price")
				.setCancelable(false)
				.setPositiveButton("OK (Without Ad)", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{

						// If no app can handle the view intent, startActivity throws and a toast
						// appears instead. The dialog is cancelled either way.
						try
						{
							Intent intentrate = new Intent(Intent.ACTION_VIEW, Uri
									.parse("https://play.google.com/store/apps/details?id=com.EvbeDor.task_ender_paid&hl=en"));
							startActivity(intentrate);
						}
						catch (Exception e)
						{
							Toast.makeText(getBaseContext(), "Try after some time, connection problem ", Toast.LENGTH_SHORT).show();
						}
						dialog.cancel();
					}
				})

				.setNegativeButton("No", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}

	public void clearNotification()
	{
		NotificationManager nmgr;
		nmgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Cancels by id 0 only, so a notification posted under another id or with a tag stays.
		nmgr.cancel(0);
	}
}
