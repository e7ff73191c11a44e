/*
 * Lists running processes as a numbered grid of apps and lets the user kill, ignore, launch,
 * inspect or look up each one, while also showing RAM figures read from /proc/meminfo. init is the
 * hub: it lists running processes, drops those that fail the launchable, service and ignore-list
 * filters, refills the result list (which searchAppsList also points to) and installs a fresh
 * AppsAdapter, and most actions end by calling it again. Grid handlers turn the 0-based cell index
 * into a 1-based position, and the per-app helpers subtract one to index searchAppsList. The
 * ignore list lives in the "events" table reached through EventsData. A background CountDownRunner
 * refreshes the auto-kill label every second, and onResume schedules MyAlarmService through a
 * state value kept in the default shared preferences.
 */
package com.EvbeDor.task_ender;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class MainActivity extends Activity implements AdapterView.OnItemLongClickListener {

	static int index;
	/**
	 * Reallocated by init to the size of the new list whenever neither kill flag is set, and
	 * handed to AppsAdapter as its selection array.
	 */
	int[] selectUnselectArray;
	ActivityManager actManager;
	int selectUnselectIndex;
	Button cancelForGridView;
	/**
	 * Both preference fields resolve to the same default preferences file; "position" + n keys are
	 * removed from it on pause, on destroy and before a selected kill.
	 */
	SharedPreferences sharedPreferences1;
	SharedPreferences sharedPreferences2;
	/**
	 * Ends up as the editor of sharedPreferences2, which writes to the same default file as
	 * sharedPreferences1.
	 */
	SharedPreferences.Editor edit;
	/**
	 * After each init this is the same list object as result, so the 1-based positions from the
	 * grid handlers, minus one, index both.
	 */
	private ArrayList<SearchApps> searchAppsList;
	/**
	 * Replaced on every init; KillSelectedApps reads the checked cells from whichever adapter is
	 * current.
	 */
	AppsAdapter appsAdapter;
	/**
	 * Assigned inside init, so the kill handlers depend on init having run at least once, which
	 * onCreate does.
	 */
	ActivityManager activityManager;
	TextView titlehead;
	// GridView to show all applications which are running
	GridView gridview;
	// To store temporary running apps for few activity only
	ArrayList<SearchApps> result = new ArrayList<SearchApps>();
	// Buttons
	TextView textViewOfApp;
	TextView textViewColor;
	TextView dialogTextView;
	TextView textViewToKillSelectedApps;
	TextView textViewToRefresh;
	TextView textViewToOpen;
	TextView textViewToKillAll;
	TextView textViewToTotalMemory;
	TextView textViewToAvailableMemory;
	TextView textViewToUsedMemory;
	TextView textViewToRunningApps;
	RadioButton ignoreForGridClick;
	RadioButton killForGridClick;
	RadioButton openForGridClick;
	RadioButton Appinfo;
	RadioButton Kill;
	RadioButton openplaystore;
	RadioGroup radioGroupForGridClick;
	TextView textViewKillAllWidget;
	private LayoutInflater inflater;
	SparseBooleanArray mSparseBooleanArray;
	/**
	 * Grid scroll state saved before an adapter swap or on pause and restored afterwards.
	 */
	Parcelable state;
	int alarmState;
	/**
	 * Started in bindComponents and interrupted in onDestroy, which ends the CountDownRunner loop.
	 */
	Thread myThread;
	/**
	 * Copy of init's last flag argument, forwarded to AppsAdapter.
	 */
	boolean flagvalue;
	private PendingIntent pendingIntent;
	/**
	 * Holds the _id of the last row read by showEvents; addEvent inserts idself + 1 as the new
	 * row's _id.
	 */
	public int idself = 0;
	/**
	 * 0-based index of the last tapped or long-pressed cell; onPause scrolls the grid back to it.
	 */
	int selectposition;
	int selectpositionLongclick;
	SharedPreferences sharedPrefs;
	SharedPreferences sharedPrefsauto;
	SharedPreferences.Editor editorresume;
	SharedPreferences sharedserviceapp;
	/**
	 * Mirrors the "autokillcheckbox" preference, refreshed by doWork and onResume.
	 */
	Boolean condition = false;
	ImageView dialogimage;
	Boolean notificationValue;
	int selectFillValue;
	AdView adView;
	String seedbarvalues = "No";
	// Memory storing variables
	ActivityManager.MemoryInfo memInfo;
	SharedPreferences sharedsecurity;
	long totalMemory;
	long availableMemory;
	long usedMemory;

	/**
	 * Database helper for the "events" ignore table; every method that opens it closes the helper
	 * in a finally block.
	 */
	private EventsData events;

	/**
	 * Column order matters: callers read index 0 as the _id and index 1 as the stored package
	 * name.
	 */
	private static String[] FROM = { "_id", "packagenamedb" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// bindComponents must run before the "perform_updates" read and before init, because it
		// assigns sharedPrefs, gridview and the label views those steps use.
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, and setFeatureInt
		// after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.windowtitle);
		bindComponents();
		// When "perform_updates" is on, a notification with id 0 reopens this activity; when off,
		// that same id 0 is cancelled, so toggling the preference adds or removes one entry.
		notificationValue = sharedPrefs.getBoolean("perform_updates", false);
		if (notificationValue == true) {
			NotificationManager nm1 = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notify1 = new Notification(R.drawable.ic_launcher,
					"Shortcut for Application", System.currentTimeMillis());
			CharSequence title = "You have been notified";
			CharSequence details = "Press here to go to Application";
			Intent intent = new Intent(this, MainActivity.class);
			PendingIntent pending = PendingIntent.getActivity(this, 0, intent,
					0);
			notify1.setLatestEventInfo(MainActivity.this, title, details,
					pending);
			nm1.notify(0, notify1);
		} else {
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notificationManager.cancel(0);
		}
		// Show the change log on first run
		ChangeLog cl = new ChangeLog(this);
		// ChangeLog decides whether this is a first run; its dialog is shown only then.
		if (cl.firstRun())
			cl.getLogDialog().show();
		// Normal load: no kill flags, so init allocates a fresh selection array; selected position
		// 0 and flag true go to the adapter.
		init(false, false, selectUnselectArray, edit, sharedPreferences1, 0,
				true);
		setValueShowInDrawer();
		// Kills the apps that are checked in the grid
		textViewToKillSelectedApps
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// KillSelectedApps already reloads the grid, so only the memory labels
						// need refreshing afterwards.
						KillSelectedApps();
						setValueShowInDrawer();
					}
				});

		// Refresh reloads the grid first, so the running-apps count in the labels reflects the new
		// list.
		textViewToRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				init(false, false, selectUnselectArray, edit,
						sharedPreferences1, 0, true);
				setValueShowInDrawer();
			}
		});

		// This button is used to open the options menu
		textViewToOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openOptionsMenu();
			}
		});

		// This button asks for confirmation and then kills all listed apps
		textViewToKillAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Rebuilds the grid with killAllApps set before the confirmation appears; because
				// that flag is set, init keeps the current selection array instead of reallocating
				// it.
				init(true, false, selectUnselectArray, edit, sharedPreferences1,
						0, true);
				android.app.AlertDialog.Builder b = new android.app.AlertDialog.Builder(
						MainActivity.this);
				b.setTitle("Confirmation");
				b.setMessage("Are you sure you want to kill all Apps?");
				b.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Kills every listed package except one whose package name equals
						// "Task_ender"; killBackgroundProcesses acts only on background processes
						// of that package.
						for (int kall = 0; kall < searchAppsList.size(); kall++) {
							if (!searchAppsList.get(kall).getAppsPackageName()
									.equals("Task_ender")) {
								activityManager
										.killBackgroundProcesses(searchAppsList
												.get(kall).getAppsPackageName());
							}
						}
						// Both answers end by reloading in normal mode, which clears the kill-all
						// flag from the adapter.
						init(false, false, selectUnselectArray, edit,
								sharedPreferences1, 0, true);
						setValueShowInDrawer();
					}
				});
				b.setNegativeButton("No", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						init(false, false, selectUnselectArray, edit,
								sharedPreferences1, 0, true);
						setValueShowInDrawer();
					}
				});
				b.show();
			}
		});

		textViewColor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ShowDialog();
			}
		});

		textViewKillAllWidget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same kill loop as the confirmed kill-all, run at once with no dialog.
				for (int kall = 0; kall < searchAppsList.size(); kall++) {
					if (!searchAppsList.get(kall).getAppsPackageName()
							.equals("Task_ender")) {
						activityManager.killBackgroundProcesses(searchAppsList
								.get(kall).getAppsPackageName());
					}
				}
				init(false, false, selectUnselectArray, edit, sharedPreferences1,
						0, true);
				setValueShowInDrawer();
			}
		});

		// Long click on a running app
		gridview.setOnItemLongClickListener(this);

		// Click on a running app
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int serialNo, long rowId) {

				// Grid indexes start at 0 while the helpers take 1-based positions and subtract
				// one; tapping the first cell gives serialNo 0, position 1 and list index 0.
				final int position = serialNo + 1;
				selectposition = serialNo;
				// "updates_interval" chooses the tap action, defaulting to the pop-up menu; values
				// are compared exactly except "Open on Play Store", which ignores case.
				String value = sharedPrefs.getString("updates_interval",
						"Pop-Up Menu");
				if (value.equals("Pop-Up Menu")) {
					final Dialog dialog = new Dialog(MainActivity.this);
					// A failure setting the title, layout or icon only shows a toast; the dialog
					// is still built and shown below.
					try {
						dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
						String packageOnApps = popupSelectedPackageName(position);
						Drawable selectedAppsLogo = popupSelectedAppsLogo(position);
						dialog.setTitle(packageOnApps);
						dialog.setContentView(R.layout.custom_grid_click_dialog);
						dialog.getWindow().setFeatureDrawable(
								Window.FEATURE_LEFT_ICON, selectedAppsLogo);
						dialog.setCancelable(true);
					} catch (Exception e) {
						Toast.makeText(getBaseContext(), "" + e,
								Toast.LENGTH_LONG).show();
					}
					// These fields are overwritten each time a dialog is built and are shared with
					// the long-click dialog.
					radioGroupForGridClick = (RadioGroup) dialog
							.findViewById(R.id.radioGroupForGridClick);
					ignoreForGridClick = (RadioButton) dialog
							.findViewById(R.id.ignoreForGridClick);
					openForGridClick = (RadioButton) dialog
							.findViewById(R.id.openForGridClick);
					cancelForGridView = (Button) dialog
							.findViewById(R.id.cancelButtonForGridClick);
					Appinfo = (RadioButton) dialog
							.findViewById(R.id.AppinfoForGridClick);
					Kill = (RadioButton) dialog
							.findViewById(R.id.KillForGridClick);
					openplaystore = (RadioButton) dialog
							.findViewById(R.id.openplaystoreForGridClick);
					openplaystore.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							openonplaystore(position);
							dialog.cancel();
						}
					});
					ignoreForGridClick
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									// Ignore flow: idself is reset to 0, showEvents walks the
									// table so idself ends at the last row's _id, addEvent stores
									// the next one, and init reloads so the app drops out of the
									// grid. With rows whose _ids are 1, 2 and 3, the new row gets
									// "4".
									try {
										try {
											idself = 0;
											Cursor cursor = getEvents();
											showEvents(cursor);
											addEvent(position);
											init(false, false,
													selectUnselectArray, edit,
													sharedPreferences1, 0, true);
										} finally {
											// Closes the helper that getEvents and addEvent both
											// opened, even when the insert throws.
											events.close();
										}
										// Reached only when the ignore steps succeed; an exception
										// skips it and shows the error as a toast, leaving the
										// dialog open.
										dialog.cancel();
									} catch (Exception e) {
										Toast.makeText(getBaseContext(),
												"" + e, Toast.LENGTH_LONG)
												.show();
									}
								}
							});
					Appinfo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Appinfo(position);
							dialog.cancel();
						}
					});

					Kill.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Kill(position);
							dialog.cancel();
						}
					});
					cancelForGridView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							dialog.cancel();
						}
					});
					openForGridClick.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openApps(position);
							dialog.cancel();
						}
					});
					dialog.show();
				}
				// Values other than the pop-up act at once on the tapped app.
				if (value.equals("Appinfo")) {
					Appinfo(position);
				}
				if (value.equals("open")) {
					openApps(position);
				}
				if (value.equals("Kill")) {
					Kill(position);
				}
				// Same steps as the dialog's Ignore, but with no catch here, so an exception from
				// the insert propagates after the finally closes the helper.
				if (value.equals("Ignore")) {
					try {
						idself = 0;
						Cursor cursor = getEvents();
						showEvents(cursor);
						addEvent(position);
						init(false, false, selectUnselectArray, edit,
								sharedPreferences1, 0, true);
					} finally {
						events.close();
					}
				}
				if (value.equalsIgnoreCase("Open on Play Store")) {
					openonplaystore(position);
				}
			}
		});
		// Set up last, after the grid and handlers are ready.
		onGoogleAddListener();
	}

	/** Called to create and connect the ad view. */
	private void onGoogleAddListener() {
		// Look up the AdView as a resource and load a request.
		adView = (AdView) this.findViewById(R.id.adView);
		// Keep the ad hidden until it has loaded.
		adView.setVisibility(View.GONE);
		// The ad is requested while the view is still GONE; the listener below makes it visible
		// only once an ad arrives.
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// Shows the ad view once an ad has loaded
		AdListener googleAdListener = new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				try {
					// Any exception from showing the view is ignored, so a failed reveal leaves
					// the ad hidden.
					adView.setVisibility(View.VISIBLE);

				} catch (Exception e) {

				}
			}
		};
		adView.setAdListener(googleAdListener);
	}

	/**
	 * Takes the 1-based grid position. The _id is written as the string form of idself + 1, and
	 * insertOrThrow throws rather than returning -1 when the insert fails.
	 */
	private void addEvent(int serialNo) {
		String packageNamedb = searchAppsList.get(serialNo - 1)
				.getAppsPackageName();
		SQLiteDatabase db = events.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("_id", Integer.toString(idself + 1));
		values.put("packagenamedb", packageNamedb);
		db.insertOrThrow("events", null, values);
	}

	/**
	 * Runs the same reload pair as the refresh button: grid first, then memory labels.
	 */
	public void refreshokbutton() {
		init(false, false, selectUnselectArray, edit, sharedPreferences1, 0,
				true);
		setValueShowInDrawer();
	}

	// This function is used to bind the components of the layout
	private void bindComponents() {
		textViewOfApp = (TextView) findViewById(R.id.textViewOfApps);
		gridview = (GridView) findViewById(R.id.gridview);
		textViewToKillSelectedApps = (TextView) findViewById(R.id.killSelectedAppsButton);
		textViewToRefresh = (TextView) findViewById(R.id.refrenceButton);
		textViewToOpen = (TextView) findViewById(R.id.toOpenTheAppsButton);
		textViewToKillAll = (TextView) findViewById(R.id.killAllButton);
		textViewToTotalMemory = (TextView) findViewById(R.id.totalMemory);
		textViewToAvailableMemory = (TextView) findViewById(R.id.availableMemory);
		textViewToUsedMemory = (TextView) findViewById(R.id.usedMemory);
		textViewToRunningApps = (TextView) findViewById(R.id.noOfRunningApps);
		// Starting index for select/unselect state.
		selectUnselectIndex = 0;

		// Every preference field below is the same default preferences file; the separate names
		// only group the keys each part reads.
		sharedPreferences1 = PreferenceManager.getDefaultSharedPreferences(this);
		sharedPreferences2 = PreferenceManager.getDefaultSharedPreferences(this);
		edit = sharedPreferences1.edit();
		edit = sharedPreferences2.edit();
		inflater = LayoutInflater.from(this);
		titlehead = (TextView) findViewById(R.id.titlehead);
		actManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		textViewKillAllWidget = (TextView) findViewById(R.id.killAllWidget);
		textViewColor = (TextView) findViewById(R.id.color);
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		sharedPrefsauto = PreferenceManager.getDefaultSharedPreferences(this);
		sharedtime = PreferenceManager.getDefaultSharedPreferences(this);
		sharedresume = PreferenceManager.getDefaultSharedPreferences(this);
		sharedserviceapp = PreferenceManager.getDefaultSharedPreferences(this);
		events = new EventsData(this);
		sharedsecurity = PreferenceManager.getDefaultSharedPreferences(this);
		// Using shared preferences to ensure the function of reset alarm
		editorresume = sharedresume.edit();
		// alarmState is restored from "shared_resume" so it carries over when the activity is
		// recreated.
		alarmState = sharedresume.getInt("shared_resume", 0);
		// Started here so the auto-kill label begins updating as soon as the activity is created.
		Runnable myRunnableThread = new CountDownRunner();
		myThread = new Thread(myRunnableThread);
		myThread.start();
	}

	/*
	 * This function is used to set value In Drawer & that value is read from
	 * /proc/meminfo
	 */
	public void setValueShowInDrawer() {
		// Totals are in MB and cast to int; used is total minus available, so 2000 total and 800
		// available shows 1200 used.
		int getTotalMemory = (int) getTotalMemory();
		int getAvailableMemory = (int) getAvailabledMemory();
		int getUsedMemory = getTotalMemory - getAvailableMemory;
		textViewToTotalMemory.setText("Total Memory[RAM]= " + getTotalMemory
				+ " MB");
		textViewToAvailableMemory.setText("Available Memory[RAM]= "
				+ getAvailableMemory + " MB");
		textViewToUsedMemory.setText("Used Memory[RAM]= " + getUsedMemory
				+ " MB ");
		// Counts the apps kept by the last init, so this is current only when called after init.
		textViewToRunningApps.setText("Running Apps= " + result.size());
		titlehead.setText("Available Memory: " + getAvailableMemory + "M");
	}

	/**
	 * Reads just the first line of /proc/meminfo and takes its second whitespace token. For
	 * "MemTotal: 2048000 kB" the tokens are "MemTotal:", "2048000" and "kB", giving 2048000 / 1024
	 * = 2000 MB. Returns -1 when the file cannot be read.
	 */
	public long getTotalMemory() {
		String str1 = "/proc/meminfo";
		String str2;
		String[] arrayOfString;
		long initial_memory;
		try {
			FileReader localFileReader = new FileReader(str1);
			BufferedReader localBufferedReader = new BufferedReader(
					localFileReader, 8192);
			str2 = localBufferedReader.readLine();// meminfo
			arrayOfString = str2.split("\\s+");
			for (String num : arrayOfString) {
				// Logs each token under a tag made from the whole line.
				Log.i(str2, num + "\t");
			}
			// total Memory
			initial_memory = Integer.valueOf(arrayOfString[1]).intValue();
			localBufferedReader.close();
			// /proc/meminfo reports KiB; divide by 1024 to show MB
			return initial_memory / 1024;
		} catch (IOException e) {
		}
		return -1;
	}

	public long getAvailabledMemory() {
		// cached and free_memory start at 0, so an IOException makes the method return 0.
		int cached = 0;
		String str1 = "/proc/meminfo";
		String str2 = "";
		String[] arrayOfString;
		long free_memory = 0;
		try {
			FileReader fr = new FileReader(str1);
			BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
			// Joins the first six lines of /proc/meminfo, each with a leading space, so splitting
			// on whitespace gives an empty first token. MemTotal's value is then token 2 and
			// MemFree's is token 5. Example: " MemTotal: 2048000 kB MemFree: 204800 kB ..." splits
			// into "", "MemTotal:", "2048000", "kB", "MemFree:", "204800".
			for (int i = 0; i < 6; i++) {
				str2 += " " + localBufferedReader.readLine();// meminfo
			}
			// Takes the text from the first capital C, which starts the Cached line, onwards. The
			// number is read from between its colon and the "k" of its "kB".
			int indexOfCached = str2.indexOf("C");
			String cachedStr = str2.substring(indexOfCached);
			int start = cachedStr.indexOf(":");
			int end = cachedStr.indexOf("k");
			cached = Integer
					.parseInt((cachedStr.substring(start + 1, end).trim()));
			// Converted to MB before the sum. With Cached at 409600 kB and MemFree at 204800 kB
			// the result is 400 + 200 = 600 MB.
			cached = cached / 1024;
			arrayOfString = str2.split("\\s+");
			for (String num : arrayOfString) {
				Log.i(str2, num + "\t");
			}
			// total Memory
			long initial_memory = Integer.valueOf(arrayOfString[2]).intValue();
			// free Memory
			free_memory = Integer.valueOf(arrayOfString[5]).intValue();
			localBufferedReader.close();
		} catch (IOException e) {
		}
		// Integer division floors MemFree's MB before the cached MB is added.
		return (free_memory / 1024) + cached;
	}

	/* URI scheme for the app details screen */
	private static final String SCHEME = "package";

	/**
	 * The settings package used to deep-link into the "Manage Applications"
	 * settings screen.
	 */
	private static final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";

	/**
	 * The settings class used to deep-link into the "Manage Applications"
	 * settings screen.
	 */
	private static final String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";

	/** Settings package used to deep-link into the app details view. */
	private static final String APP_DETAILS_PACKAGE_NAME1 = "com.android.settings";

	/** Extra key for API levels below 8. */
	private static final String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";

	/** Extra key for API level 8. */
	private static final String APP_PKG_NAME_22 = "pkg";

	/**
	 * Opens the system settings page for one package, picking the intent form by API level. On API
	 * 9 and up, the URI for "com.example.app" is "package:com.example.app". Below 9, the settings
	 * class is targeted directly and the package goes in an extra whose key depends on whether the
	 * level is exactly 8.
	 */
	public static void showInstalledAppDetails(Context context,
			String packageName) {
		Intent intent = new Intent();
		final int apiLevel = Build.VERSION.SDK_INT;
		if (apiLevel >= 9) { // API 9 and up
			intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri uri = Uri.fromParts(SCHEME, packageName, null);
			intent.setData(uri);

		} else { // below API 9
			final String appPkgName = (apiLevel == 8 ? APP_PKG_NAME_22
					: APP_PKG_NAME_21);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName(APP_DETAILS_PACKAGE_NAME1,
					APP_DETAILS_CLASS_NAME);
			intent.putExtra(appPkgName, packageName);
		}
		// If no activity handles the intent, startActivity throws ActivityNotFoundException;
		// Appinfo catches it and shows its toast.
		context.startActivity(intent);
	}

	/**
	 * Rebuilds the grid from the processes running now. Only killAllApps and selectKill are used
	 * here, to decide whether to reallocate selectUnselectArray; all parameters are forwarded to
	 * AppsAdapter. The array passed in is the one the adapter receives, even when the field is
	 * replaced below.
	 */
	public void init(boolean killAllApps, boolean selectKill,
			int[] selectPosition, SharedPreferences.Editor editor,
			SharedPreferences sharedPreferences, int selectedPosition, boolean flag) {
		String ignorelistpackagename = null;
		// Captured before the adapter is replaced so the scroll position can be put back at the
		// end.
		state = gridview.onSaveInstanceState();
		int getAvailableMemory = (int) getAvailabledMemory();
		textViewToAvailableMemory.setText("Available Memory[RAM]= "
				+ getAvailableMemory + " MB");
		titlehead.setText("Available Memory: " + getAvailableMemory + "M");
		flagvalue = flag;
		// result is the same object as searchAppsList, so both are empty until the loop refills
		// them.
		result.clear();
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> listOfRunningAppProcessInfo = activityManager
				.getRunningAppProcesses();
		Iterator<ActivityManager.RunningAppProcessInfo> iterator = listOfRunningAppProcessInfo
				.iterator();
		PackageManager packageManager = getPackageManager();
		CharSequence c = null;
		int listedApps = 0;
		// getApplicationInfo throws NameNotFoundException for a process name that is not a
		// package, such as one with a ":suffix"; the empty catch skips that process.
		while (iterator.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = iterator.next();
			Boolean servicecheckbool = sharedserviceapp.getBoolean(
					"Ignore service", false);
			try {
				ApplicationInfo applicationInfo = packageManager
						.getApplicationInfo(info.processName, 0);
				// Only apps with a launch intent are listed unless "Security Level" is "low"
				// (case-insensitive); the default is "High".
				boolean userAppsResult = isLaunchableApps(info.processName);
				String getresult = sharedsecurity.getString("Security Level",
						"High");
				if (getresult.equalsIgnoreCase("low")) {
					userAppsResult = true;
				}
				if (userAppsResult) {
					SearchApps sr1 = new SearchApps();
					String packageName = info.processName;
					sr1.setAppsPackageName(packageName);
					// With "Ignore service" on, a process that hosts a running service has only
					// its label fetched and is not added, so such apps are hidden.
					if (Onservice(packageName) && (servicecheckbool)) {
						c = packageManager.getApplicationLabel(packageManager
								.getApplicationInfo(packageName,
										PackageManager.GET_META_DATA));
					} else {
						// Rescans the whole ignore table for each process and closes the helper
						// after every scan.
						try {
							Cursor cursor = getEvents();
							while (cursor.moveToNext()) {
								String packagenamedb = cursor.getString(1);
								if (packagenamedb
										.equalsIgnoreCase(info.processName))
									ignorelistpackagename = info.processName;
							}
						} finally {
							events.close();
						}
						// ignorelistpackagename keeps the last match across iterations, but it is
						// compared for equality with the current name, so a match left over from
						// another process does not hide this one.
						if (!info.processName
								.equalsIgnoreCase(ignorelistpackagename)) {
							c = packageManager
									.getApplicationLabel(packageManager
											.getApplicationInfo(
													info.processName,
													PackageManager.GET_META_DATA));
							// Labels are numbered from the count of apps kept so far; the third
							// kept app shows as "3). " followed by its label.
							String appsNameIndividual = (listedApps + 1) + "). "
									+ (c.toString());
							sr1.setAppsName(appsNameIndividual);
							Drawable drawableIcon;
							drawableIcon = packageManager
									.getApplicationIcon(info.processName);
							sr1.setAppsLogo(drawableIcon);
							result.add(sr1);
							listedApps = listedApps + 1;
						}
					}
				}
			} catch (Exception e) {
			}
		}
		// Kill modes keep the old selection array so the checked state survives the rebuild.
		if (!killAllApps && !selectKill) {
			selectUnselectArray = new int[result.size()];
		}
		searchAppsList = result;
		appsAdapter = new AppsAdapter(MainActivity.this, result,
				killAllApps, selectKill, selectPosition, editor, sharedPreferences,
				selectedPosition, gridview, flagvalue);
		gridview.setAdapter(appsAdapter);
		
		// Put back the scroll state saved at the top; a failure is ignored and leaves the grid at
		// its default position.
		try {
			gridview.onRestoreInstanceState(state);
		} catch (Exception e) {
		}
	}

	private Cursor getEvents() {
		// Perform a managed query. The Activity will handle closing
		// and requerying the cursor when needed.
		// Reads through events, the helper that every caller closes afterwards.
		SQLiteDatabase db = events.getReadableDatabase();
		// Reads every row of "events" in the column order of FROM, with no filter or sort.
		Cursor cursor = db.query("events", FROM, null, null, null, null, null);
		startManagingCursor(cursor);
		return cursor;
	}

	/**
	 * Leaves idself at the _id of the last row the cursor returns; on an empty table it keeps the
	 * caller's 0, so the first insert uses _id "1".
	 */
	private void showEvents(Cursor cursor) {
		while (cursor.moveToNext()) {
			long id = cursor.getLong(0);
			idself = (int) id;
		}
	}

	private void showEvents(Cursor cursor, String packageName) {
		StringBuilder builder = new StringBuilder("Saved events:\n");
		while (cursor.moveToNext()) {
			long id = cursor.getLong(0);
			long time = cursor.getLong(1);
			String packagenamedb = cursor.getString(1);

			builder.append(id).append(": ");
			if (packagenamedb.equalsIgnoreCase(packageName))
				Toast.makeText(this.getApplicationContext(), packageName,
						2).show();
			builder.append(time).append(": ");
			builder.append(packagenamedb).append("\n");
		}
	}

	/**
	 * True only when a process with foreground importance has exactly this name, compared
	 * case-sensitively.
	 */
	public boolean foreground(String processname) {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
			if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				continue;
			} else {
				Log.i("Foreground App", appProcess.processName);
				if (processname.equals(appProcess.processName)) {

					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Checks at most 50 running services and matches each one's process name to the argument,
	 * ignoring case.
	 */
	private Boolean Onservice(String processname) {
		ActivityManager am = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> rs = am.getRunningServices(50);
		Boolean running = false;
		for (int index = 0; index < rs.size(); index++) {
			ActivityManager.RunningServiceInfo rsi = rs.get(index);
			if (processname.equalsIgnoreCase(rsi.process)) {
				running = true;
				return running;
			}
		}
		return running;
	}

	/**
	 * Clears the keys "position0" through "position" + result.size(), so 5 listed apps removes six
	 * keys. It then kills each package at the adapter's checked indexes, which are 0-based into
	 * searchAppsList, and reloads the grid.
	 */
	public void KillSelectedApps() {
		for (int removeindex = 0; removeindex <= result.size(); removeindex++) {
			try {
				sharedPreferences1.edit().remove("position" + removeindex)
						.commit();
			} catch (Exception e) {
			}

		}
		ArrayList<Integer> mAppsPositions = appsAdapter.getCheckedAppsPositions();
		// For Kill operation
		for (int indexPosition = 0; indexPosition < mAppsPositions.size(); indexPosition++) {
			String selectedPackageName = searchAppsList.get(
					mAppsPositions.get(indexPosition)).getAppsPackageName();
			activityManager.killBackgroundProcesses(selectedPackageName);
		}
		init(false, false, selectUnselectArray, edit, sharedPreferences1, 0,
				true);
		
	}

	/**
	 * Returns the numbered display label, such as "2). Name", for the 1-based position, not a
	 * package name.
	 */
	public String popupSelectedPackageName(int position) {
		String selectedAppsPackageName = result.get(position - 1).getAppsName();
		return selectedAppsPackageName;
	}

	public Drawable popupSelectedAppsLogo(int position) {
		Drawable selectedAppsPackage = result.get(position - 1).getAppsLogo();
		return selectedAppsPackage;
	}

	/**
	 * True when neither the system flag nor the updated-system flag is set.
	 */
	public boolean isUserApp(ApplicationInfo ai) {
		int mask = ApplicationInfo.FLAG_SYSTEM
				| ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
		return (ai.flags & mask) == 0;
	}

	/**
	 * Uses a launch intent as the test: packages without a launcher entry return false.
	 */
	public boolean isLaunchableApps(String packageName) {
		return getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(packageName) != null;
	}

	/**
	 * Any exception, whether from a bad position or from starting the settings screen, ends in the
	 * same toast.
	 */
	public void Appinfo(Integer serialNo) {
		try {
			String packageNameToOpen = searchAppsList.get(serialNo - 1)
					.getAppsPackageName();
			showInstalledAppDetails(MainActivity.this, packageNameToOpen);
		} catch (Exception e) {
			Toast.makeText(
					getApplicationContext(),
					"Not User APP.\n SYSTEM APPLICATION \n you cant open ",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Declines to kill this app's own package by name; any other package is killed and the grid
	 * and memory labels are reloaded.
	 */
	public void Kill(Integer serialNo) {
		try {
			String packageNameToOpen = searchAppsList.get(serialNo - 1)
					.getAppsPackageName();
			if (packageNameToOpen.equals("com.EvbeDor.task_ender")) {
				Toast.makeText(this, "You Can't it is Foreground App",
						Toast.LENGTH_LONG).show();
			} else {
				activityManager.killBackgroundProcesses(packageNameToOpen);
			}
			init(false, false, selectUnselectArray, edit, sharedPreferences1, 0,
					true);
			setValueShowInDrawer();
		} catch (Exception e) {
			Toast.makeText(
					getApplicationContext(),
					"Not User APP.\nSYSTEM APPLICATION \nyou cant open ",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * An exception from the lookup or from starting the activity is caught and shown as the same
	 * toast.
	 */
	public void openApps(Integer serialNo) {
		try {
			String packageNameToOpen = searchAppsList.get(serialNo - 1)
					.getAppsPackageName();
			Intent appLaunch = getPackageManager()
					.getLaunchIntentForPackage(packageNameToOpen);
			startActivity(appLaunch);
		} catch (Exception e) {
			Toast.makeText(
					getApplicationContext(),
					"Not User APP.\n SYSTEM APPLICATION \n you cant open ",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDestroy() {
		// Same cleanup of the "position" keys as onPause and KillSelectedApps.
		for (int removeindex = 0; removeindex <= result.size(); removeindex++) {
			try {
				sharedPreferences1.edit().remove("position" + removeindex)
						.commit();
			} catch (Exception e) {
			}
		}
		// Interrupting stops CountDownRunner, so no more doWork calls are queued after destroy.
		myThread.interrupt();
		super.onDestroy();
	}

	/**
	 * Default preferences again, assigned in bindComponents; sharedresume holds the alarm state
	 * and sharedtime the "killtime" text.
	 */
	SharedPreferences sharedresume;
	SharedPreferences sharedtime;

	// Alert dialog
	public void ShowDialog() {
		// Lets the user pick a transparency percentage stored as "Seekbarvalue". Moves are written
		// to the editor when the thumb is released but committed only on OK, so closing the dialog
		// another way keeps the old value.
		final SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		final SharedPreferences.Editor editor = sharedPreferences.edit();
		int seekbarvalue = sharedPreferences.getInt("Seekbarvalue", 0);
		android.app.AlertDialog.Builder popDialog = new android.app.AlertDialog.Builder(
				this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View Viewlayout = inflater.inflate(R.layout.seekbar_dialog,
				(ViewGroup) findViewById(R.id.layout_dialog));
		final TextView item1 = (TextView) Viewlayout.findViewById(R.id.txtItem1);
		popDialog.setIcon(R.drawable.colour_picker);
		popDialog.setTitle("Please Select Transparency ");
		popDialog.setView(Viewlayout);
		// Creating seekBar
		final SeekBar seek1 = (SeekBar) Viewlayout.findViewById(R.id.seekBar1);
		// Primary and secondary progress both start at the saved value.
		seek1.setProgress(seekbarvalue);
		seek1.setSecondaryProgress(seekbarvalue);
		item1.setText("Value of : " + seekbarvalue + "%");
		seek1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Holds the latest progress for onStopTrackingTouch; it starts at 0, not at the saved
			// value.
			int progressChanged = 0;

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				item1.setText("Value of : " + progress + "%");
				progressChanged = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				editor.putInt("Seekbarvalue", progressChanged);
			}
		});

		popDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				editor.commit();
				dialog.dismiss();
				// Reloads the grid after the commit so the new adapter is built after the saved
				// value changes.
				init(false, false, selectUnselectArray, edit,
						sharedPreferences1, 0, true);
				setValueShowInDrawer();
			}
		});
		popDialog.create();
		popDialog.show();
	}

	@Override
	public void onPause() {
		// The state saved here is what onResume restores.
		state = gridview.onSaveInstanceState();

		try {
			gridview.onRestoreInstanceState(state);
		} catch (Exception e) {
		}

		// Scrolls back to the last clicked cell.
		gridview.setSelection(selectposition);
		gridview.setSelection(selectposition);

		// Removes the per-position keys as the activity leaves the foreground.
		for (int removeindex = 0; removeindex <= result.size(); removeindex++) {
			try {
				sharedPreferences1.edit().remove("position" + removeindex)
						.commit();
			} catch (Exception e) {
			}
		}
		super.onPause();
	}

	/**
	 * Same actions as a tap, chosen by the "Long_click" preference, which defaults to "Appinfo";
	 * here both "Ignore" and "Open on Play Store" ignore case. Returning true consumes the long
	 * press, so the item click listener does not fire for it.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, final View view,
			int serialNo, long rowId) {
		final int position = serialNo + 1;
		selectposition = serialNo;
		String value = sharedPrefs.getString("Long_click", "Appinfo");
		if (value.equals("Pop-Up Menu")) {
			final Dialog dialog = new Dialog(MainActivity.this);
			try {
				dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
				String packageOnApps = popupSelectedPackageName(position);
				Drawable selectedAppsLogo = popupSelectedAppsLogo(position);

				dialog.setTitle(packageOnApps);
				dialog.setContentView(R.layout.custom_grid_click_dialog);
				dialog.getWindow().setFeatureDrawable(Window.FEATURE_LEFT_ICON,
						selectedAppsLogo);
				dialog.setCancelable(true);
			} catch (Exception e) {
				Toast.makeText(getBaseContext(), "" + e, Toast.LENGTH_LONG)
						.show();
			}

			radioGroupForGridClick = (RadioGroup) dialog
					.findViewById(R.id.radioGroupForGridClick);
			ignoreForGridClick = (RadioButton) dialog
					.findViewById(R.id.ignoreForGridClick);
			openForGridClick = (RadioButton) dialog
					.findViewById(R.id.openForGridClick);
			cancelForGridView = (Button) dialog
					.findViewById(R.id.cancelButtonForGridClick);
			Appinfo = (RadioButton) dialog.findViewById(R.id.AppinfoForGridClick);
			Kill = (RadioButton) dialog.findViewById(R.id.KillForGridClick);
			openplaystore = (RadioButton) dialog
					.findViewById(R.id.openplaystoreForGridClick);
			openplaystore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					openonplaystore(position);
					dialog.cancel();
				}
			});
			ignoreForGridClick.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					try {
						try {
							idself = 0;
							Cursor cursor = getEvents();
							showEvents(cursor);
							addEvent(position);
							init(false, false, selectUnselectArray, edit,
									sharedPreferences1, 0, true);
						} finally {
							events.close();
						}
						dialog.cancel();
					} catch (Exception e) {
						Toast.makeText(getBaseContext(), "" + e,
								Toast.LENGTH_LONG).show();
					}
				}
			});
			Appinfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Appinfo(position);
					dialog.cancel();
				}
			});

			Kill.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Kill(position);
					dialog.cancel();
				}
			});
			cancelForGridView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					dialog.cancel();
				}
			});
			openForGridClick.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openApps(position);
					dialog.cancel();
				}
			});
			dialog.show();
		}
		if (value.equals("Appinfo")) {
			Appinfo(position);
		}
		if (value.equals("open")) {
			openApps(position);
		}
		if (value.equals("Kill")) {
			Kill(position);
		}
		if (value.equalsIgnoreCase("Open on Play Store")) {
			openonplaystore(position);
		}
		if (value.equalsIgnoreCase("Ignore")) {
			try {
				idself = 0;
				Cursor cursor = getEvents();
				showEvents(cursor);
				addEvent(position);
				init(false, false, selectUnselectArray, edit, sharedPreferences1,
						0, true);
			} finally {
				events.close();
			}
		}
		return true;
	}

	/**
	 * Builds the store details URL from the 1-based position's package; a bad position or no
	 * handler for the link shows a toast instead.
	 */
	private void openonplaystore(int serialNo) {
		try {
			String packageName = searchAppsList.get(serialNo - 1)
					.getAppsPackageName();
			Intent intentrate = new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://play.google.com/store/apps/details?id="
							+ packageName));
			startActivity(intentrate);
		} catch (Exception e) {
			Toast.makeText(getBaseContext(), "Try again,Not on PlayStore ",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater MI = getMenuInflater();
		// The menu definition is inflated from R.layout.menu.
		MI.inflate(R.layout.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.Rate:
			try {
				Intent intentrate = new Intent(Intent.ACTION_VIEW, Uri
						.parse("https://play.google.com/store/apps/details?id=com.EvbeDor.task_ender&hl=en"));
				startActivity(intentrate);
			} catch (Exception e) {
				Toast.makeText(getBaseContext(),
						"Try after some time, connection problem ",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.Help:
			Intent intentabout = new Intent(this, HelpActivity.class);
			startActivity(intentabout);
			break;
		// Opens the system running-services screen by explicit class name, reusing the settings
		// package constant.
		case R.id.Service:
			Intent intentservice = new Intent();
			intentservice.setAction(Intent.ACTION_VIEW);
			intentservice.setClassName(APP_DETAILS_PACKAGE_NAME,
					SCREEN_CLASS_NAME);
			startActivity(intentservice);

			break;
		case R.id.Setting:
			Intent intent = new Intent(this, QuickPrefsActivity.class);
			startActivity(intent);
			break;
		// Collects free text and hands it to an email chooser with a fixed recipient and subject.
		case R.id.Report:
			AlertDialog.Builder alert = new AlertDialog.Builder(
					MainActivity.this);
			alert.setMessage("Please tell us more detail about your issue or felling some difficulty,so we can address it ASAP.");
			final EditText input = new EditText(MainActivity.this);
			input.setLines(12);
			input.setGravity(Gravity.TOP);
			input.setGravity(Gravity.LEFT);
			input.setHint("Start writing your issue from here");
			alert.setView(input);
			alert.setPositiveButton("Send via email",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							String reportText = input.getEditableText().toString();
							Intent intentEmail = new Intent(Intent.ACTION_SEND);
							intentEmail
									.putExtra(
											android.content.Intent.EXTRA_EMAIL,
											new String[] { "feedback@mail.example" });
							intentEmail.putExtra(
									android.content.Intent.EXTRA_SUBJECT,
									"about issue --> Task Ender Free");
							intentEmail.putExtra(
									android.content.Intent.EXTRA_TEXT, "" + reportText);
							intentEmail.setType("message/rfc822");
							startActivity(Intent.createChooser(intentEmail,
									"Choose an email provider :"));
						}
					});
			alert.setNegativeButton("CANCEL",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.cancel();
						}
					});
			AlertDialog alertDialog = alert.create();
			alertDialog.show();
			break;
		case R.id.Exit:
			// Runs the destroy cleanup (key removal and thread interrupt) by hand before ending
			// the process.
			onDestroy();
			android.os.Process.killProcess(android.os.Process.myPid());
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private static final String SCREEN_CLASS_NAME = "com.android.settings.RunningServices";

	/**
	 * Calls doWork about once a second until the thread is interrupted; exceptions other than
	 * interruption are ignored and the loop carries on.
	 */
	class CountDownRunner implements Runnable {
		@Override
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				try {
					doWork();
					Thread.sleep(1000); // Pause of 1 Second
				} catch (InterruptedException e) {
					// Catching InterruptedException clears the interrupt flag, so it is set again
					// to make the while test fail and end the loop.
					Thread.currentThread().interrupt();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Posts to the UI thread because the label can only be changed there. With auto-kill on, it
	 * shows the "killtime" text; with it off, it clears the label and stops MyAlarmService, so
	 * turning the option off stops the service within about a second while this activity is alive.
	 */
	public void doWork() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					condition = sharedPrefsauto.getBoolean("autokillcheckbox",
							false);
					if (condition) {
						String activitytime = sharedtime.getString("killtime",
								"0");
						activitytime = "  Auto-Kill: " + activitytime;
						TextView tv = (TextView) findViewById(R.id.AutoKillstatus);
						tv.setText(activitytime);
					} else {
						TextView tv = (TextView) findViewById(R.id.AutoKillstatus);
						tv.setText("");
						Intent intent = new Intent(MainActivity.this,
								MyAlarmService.class);
						stopService(intent);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * The "shared_resume" value, mirrored in alarmState, records whether the auto-kill alarm has
	 * been set: 0 means not yet, 2 means set, and 1 exists only inside this method. With auto-kill on
	 * and state 0, one call steps through 1 to 2, showing the status label and setting the alarm
	 * once. Turning auto-kill off while at 2 resets the state to 0, so enabling it again sets a
	 * new alarm.
	 */
	@Override
	protected void onResume() {
		// Reloaded from preferences so a value written elsewhere is seen on each resume.
		alarmState = sharedresume.getInt("shared_resume", 0);
		try {
			// Restores the scroll state saved in onPause.
			gridview.onRestoreInstanceState(state);
		} catch (Exception e) {
		}
		condition = sharedPrefsauto.getBoolean("autokillcheckbox", false);
		// Turning auto-kill off resets the stored state so the next enable schedules a new alarm.
		if (!condition && alarmState == 2) {
			alarmState = 0;
			editorresume.putInt("shared_resume", 0);
			editorresume.commit();
		}

		if (condition && alarmState == 0) {
			alarmState = 1;
			String activitytime = sharedtime.getString("killtime", "0");
			activitytime = "  Auto-Kill:" + activitytime;
			TextView tv = (TextView) findViewById(R.id.AutoKillstatus);
			tv.setText(activitytime);
		}
		if (condition && alarmState == 1) {
			alarmState = 2;
			editorresume.putInt("shared_resume", 2);
			editorresume.commit();
			Intent myIntent = new Intent(this, MyAlarmService.class);
			pendingIntent = PendingIntent.getService(this, 0, myIntent, 0);
			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.add(Calendar.SECOND, 1);
			// The service is due about one second from now. The PendingIntent uses request code 0
			// and the same intent each time, so a later call replaces the earlier alarm.
			alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		}
		// Same notification toggle as onCreate, repeated so a preference change made while away
		// applies on return.
		notificationValue = sharedPrefs.getBoolean("perform_updates", false);
		if (notificationValue == true) {
			NotificationManager nm1 = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notify1 = new Notification(R.drawable.ic_launcher,
					"Shortcut for Application", System.currentTimeMillis());
			CharSequence title = "You have been notified";
			CharSequence details = "Press here to go to Application";
			Intent intent = new Intent(this, MainActivity.class);
			PendingIntent pending = PendingIntent.getActivity(this, 0, intent,
					0);
			notify1.setLatestEventInfo(MainActivity.this, title, details,
					pending);
			nm1.notify(0, notify1);
		} else {
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notificationManager.cancel(0);
		}
		super.onResume();
	}
}
