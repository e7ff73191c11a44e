/*
 * Decides whether the change log still has to be shown by comparing the installed version name
 * with the one stored in the default preferences, and getLogDialog stores it before returning.
 * Callers are expected to check firstRun and then show the dialog; after that one call, firstRun
 * stays false until the version name changes.
 */
package com.EvbeDor.task_ender;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

/**
 * Shows the notes of the installed version once. The version whose log was last shown is kept in
 * the default preferences under "changelog_version".
 */
public class ChangeLog {
	private static final String VERSION_KEY = "changelog_version";
	private final Context context;
	private final SharedPreferences sharedPreferences;
	/**
	 * Filled once by the constructor and never reassigned afterwards, so both methods compare and
	 * store the same value.
	 */
	private String thisVersion;

	public ChangeLog(Context context) {
		this.context = context;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		try {
			thisVersion = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// With no package info the version is the empty string, which still differs from the
			// null default in firstRun, so the log shows until this empty value has been stored.
			thisVersion = "";
		}
	}

	// True until the log of the installed version has been shown
	public boolean firstRun() {
		// A missing key reads as null, which never equals a version string, so a fresh install
		// counts as a first run.
		return !thisVersion.equals(sharedPreferences.getString(VERSION_KEY, null));
	}

	// Builds the dialog and records this version as shown
	public AlertDialog getLogDialog() {
		// The version is stored while the dialog is only being built, so the log counts as seen
		// even if the dialog is never shown; commit writes synchronously, so a firstRun call right
		// after already returns false.
		sharedPreferences.edit().putString(VERSION_KEY, thisVersion).commit();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.changelog_title);
		builder.setMessage(R.string.changelog);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The OK button only closes the dialog; the version was already stored when the
				// dialog was built.
				dialog.dismiss();
			}
		});
		return builder.create();
	}
}
