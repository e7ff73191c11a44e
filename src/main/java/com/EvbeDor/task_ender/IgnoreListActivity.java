/*
 * Lists the apps stored in the "events" table. Each row's package name is looked up in
 * PackageManager for an icon and label, and the results are shown through IgnoreDataAdapter. Every
 * load opens a new EventsData helper in getEvents, which the caller closes afterwards. A button
 * drops and recreates the table, and tapping an item deletes its row and renumbers the rows after
 * it.
 */
package com.EvbeDor.task_ender;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class IgnoreListActivity extends Activity {
	// Columns to query
	private static String[] FROM = { Constants._ID, Constants.PackageName };
	ListView listView;

	SearchApps ignorelistsetget;
	/**
	 * Shared with every adapter built in showEvents, which may clear it; showEvents only appends,
	 * so a fresh rebuild depends on that clear.
	 */
	ArrayList<SearchApps> result = new ArrayList<SearchApps>();
	PackageManager packageManager;
	Drawable drawableIcon;
	Button clearalldb;
	private EventsData eventsignoreread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ignore_layout_list);
		clearalldb = (Button) findViewById(R.id.clearIgnoreBtn);
		packageManager = getPackageManager();
		listView = (ListView) findViewById(R.id.mainlistView);
		try {
			Cursor cursor = getEvents();
			showEvents(cursor, false);
		} finally {
			// Closes the helper that getEvents opened.
			eventsignoreread.close();
		}
		clearalldb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity ma = new MainActivity();
				ma.idself = 0;
				SQLiteDatabase db = eventsignoreread.getWritableDatabase();
				// Dropping and recreating empties the table and restarts _id numbering, which the
				// position-to-_ID mapping in the item click handler relies on.
				db.execSQL("DROP TABLE events");
				db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY , "
						+ " INTEGER," + Constants.PackageName
						+ " TEXT NOT NULL);");
				try {
					Cursor cursor = getEvents();
					// With true, the adapter empties result after the rows are added, so the list
					// shows nothing, matching the now empty table.
					showEvents(cursor, true);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "" + e,
							2).show();
				} finally {
					eventsignoreread.close();
				}
				Toast.makeText(getApplicationContext(), "Ignore list cleared",
						Toast.LENGTH_SHORT).show();
				ma.idself = 0;

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				SQLiteDatabase db = eventsignoreread.getWritableDatabase();
				// List position p maps to _ID p+1, and later rows shift down by one so the ids
				// stay 1 to n in list order; tapping position 1 deletes _ID 2 and turns 3 into 2
				// and 4 into 3.
				db.execSQL("delete from events where _ID=" + (arg2 + 1));
				db.execSQL("UPDATE events set _ID = (_ID - 1) WHERE _ID > "
						+ (arg2 + 1));
				try {
					Cursor cursor = getEvents();
					// This pass ends with result emptied by the adapter, so the pass below
					// rebuilds it once from the table instead of appending to the old rows.
					showEvents(cursor, true);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "error: " + e,
							2).show();
				} finally {
					eventsignoreread.close();
				}
				try {
					Cursor cursor = getEvents();
					showEvents(cursor, false);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "error: " + e,
							2).show();
				} finally {
					eventsignoreread.close();
				}
			}
		});
	}

	// get the cursor through querying
	private Cursor getEvents() {
		// Perform a managed query. The Activity will handle closing
		// and re-querying the cursor when needed.
		eventsignoreread = new EventsData(this);
		SQLiteDatabase db1 = eventsignoreread.getReadableDatabase();
		Cursor cursor = db1.query("events", FROM, null, null, null, null, null);

		startManagingCursor(cursor);
		return cursor;
	}

	// This will show the icon, label and package name of every ignored app
	// from database
	private void showEvents(Cursor cursor, Boolean emptyornot) {
		CharSequence c = null;
		while (cursor.moveToNext()) {
			ignorelistsetget = new SearchApps();
			c = null;
			cursor.getLong(0);
			// Index 1 is the package name because FROM lists _ID first.
			String packagenamedb = cursor.getString(1);
			try {
				// If the package is no longer installed, the exception skips setAppsLogo, so the
				// entry gets no icon here.
				drawableIcon = packageManager.getApplicationIcon(packagenamedb);
				c = packageManager.getApplicationLabel(packageManager
						.getApplicationInfo(packagenamedb,
								PackageManager.GET_META_DATA));
				ignorelistsetget.setAppsLogo(drawableIcon);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// fall back to the package name when the app is no longer installed
			ignorelistsetget.setAppsName(c != null ? c.toString() : packagenamedb);
			// The parentheses are added here, and IgnoreDataAdapter shows the text as given.
			ignorelistsetget.setAppsPackageName("(" + packagenamedb + ")");
			result.add(ignorelistsetget);
		}
		IgnoreDataAdapter dataAdapter = new IgnoreDataAdapter(this, result,
				emptyornot);
		listView.setAdapter(dataAdapter);
	}

}
