/*
 * Robolectric tests of the screens reached from MainActivity: HelpActivity, QuickPrefsActivity and
 * IgnoreListActivity. The settings test checks the defaults and entry values that the other tests
 * and MyAlarmService rely on, and the two buttons that lead elsewhere. The ignore list test writes
 * rows straight into the events table through EventsData, then checks the list screen, the ids
 * after a removal, that MainActivity still respects the rows, and the clear button.
 */
package com.EvbeDor.task_ender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 11 to 13: the help, settings and ignore list screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakeApps.class)
public class OtherScreensTest {

	@Test
	public void helpShowsItsFourTexts() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		// The help screen has no title bar and its four text views begin with fixed text.
		assertTrue(help.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue(MainActivityTest.text(help, R.id.headerTextView).startsWith("Task Ender Free v4.0.4a"));
		assertTrue(MainActivityTest.text(help, R.id.updateNewTextView).startsWith("Whats New Update-v4.0.4a"));
		assertTrue(MainActivityTest.text(help, R.id.featureOfAppTextView).startsWith("Features\n1. Show Notification"));
		assertTrue(MainActivityTest.text(help, R.id.descriptionOfTextView).startsWith("Description Of Product"));
	}

	@Test
	public void settingsOfferTheEntriesTheCodeReads() {
		NotificationManager notifications = (NotificationManager) FakeApps.context()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// A notification posted before the settings open must be cancelled by opening them.
		notifications.notify(0, new Notification());
		QuickPrefsActivity settings = Robolectric.buildActivity(QuickPrefsActivity.class).setup().get();
		assertNull(shadowOf(notifications).getNotification(0));

		// The screen holds exactly ten preferences.
		assertEquals(10, settings.getPreferenceScreen().getPreferenceCount());
		for (String key : new String[] { "perform_updates", "Ignore service", "autokillcheckbox" }) {
			assertFalse(((CheckBoxPreference) settings.findPreference(key)).isChecked());
		}
		// Each pair is a key and the default value that ListPreference must hold on a fresh
		// install.
		String[][] lists = { { "updates_interval", "Pop-Up Menu" }, { "Long_click", "Appinfo" },
				{ "autokill_Time", "1800" }, { "autokilllevel", "Safe" }, { "Security Level", "High" } };
		for (String[] list : lists) {
			assertEquals(list[1], ((ListPreference) settings.findPreference(list[0])).getValue());
		}
		// These entry values are the strings the tap and long-press code compares against.
		assertEquals(Arrays.asList("Pop-Up Menu", "Appinfo", "open", "Kill", "Ignore", "Open on Play Store"),
				Arrays.asList(((ListPreference) settings.findPreference("Long_click")).getEntryValues()));
		// The three kill levels that auto kill accepts.
		assertEquals(Arrays.asList("Safe", "Normal", "Brutal"),
				Arrays.asList(((ListPreference) settings.findPreference("autokilllevel")).getEntryValues()));

		settings.findPreference("ignorelist").performClick(settings.getPreferenceScreen());
		// The ignorelist entry opens IgnoreListActivity.
		assertEquals(IgnoreListActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		Preference removeAds = settings.findPreference("forRemoveAds");
		removeAds.performClick(settings.getPreferenceScreen());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Remove Advertisement", shadowOf(dialog).getTitle().toString());
		// No closes the remove-ads dialog and opens nothing.
		FakeApps.press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(settings).getNextStartedActivity());
		removeAds.performClick(settings.getPreferenceScreen());
		// Yes opens the store page of the paid package.
		FakeApps.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("https://play.google.com/store/apps/details?id=com.EvbeDor.task_ender_paid&hl=en",
				shadowOf(settings).getNextStartedActivity().getDataString());
	}

	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			ImageView icon = (ImageView) row.findViewById(R.id.imageViewinflator);
			// A row starts with "icon " only when its image has a background, so an installed
			// package gives "icon Alpha (com.example.alpha)".
			rows.add((icon.getBackground() != null ? "icon " : "") + ((TextView) row.findViewById(R.id.textViewinflator)).getText()
					+ " " + ((TextView) row.findViewById(R.id.textViewinflatorpackagename)).getText());
		}
		return rows;
	}

	static List<String> ids(SQLiteDatabase db) {
		List<String> ids = new ArrayList<String>();
		// Rows ordered by _id, rendered as "id package", so tests see both the ids and the order.
		Cursor cursor = db.rawQuery("SELECT _id, packagenamedb FROM events ORDER BY _id", null);
		while (cursor.moveToNext()) {
			ids.add(cursor.getInt(0) + " " + cursor.getString(1));
		}
		cursor.close();
		return ids;
	}

	@Test
	public void ignoreListShowsRemovesAndClears() {
		FakeApps.install("com.example.alpha", "Alpha", true);
		FakeApps.install("com.example.beta", "Beta", true);
		FakeApps.running("com.example.alpha", "com.example.beta");
		SQLiteDatabase db = new EventsData(FakeApps.context()).getWritableDatabase();
		// com.example.gone is not installed, so its row shows the package name as the label and no
		// icon.
		String[] ignored = { "com.example.alpha", "com.example.gone", "com.example.beta" };
		for (int i = 0; i < ignored.length; i++) {
			ContentValues values = new ContentValues();
			values.put("_id", i + 1);
			values.put("packagenamedb", ignored[i]);
			db.insertOrThrow("events", null, values);
		}
		IgnoreListActivity screen = Robolectric.buildActivity(IgnoreListActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.mainlistView);
		assertEquals(Arrays.asList("icon Alpha (com.example.alpha)", "com.example.gone (com.example.gone)",
				"icon Beta (com.example.beta)"), rows(list));

		// Clicking a row removes it; the remaining rows are saved again with ids counting from 1,
		// so Beta moves from id 3 to id 2.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(Arrays.asList("com.example.gone (com.example.gone)", "icon Beta (com.example.beta)"),
				rows((ListView) screen.findViewById(R.id.mainlistView)));
		assertEquals(Arrays.asList("1 com.example.gone", "2 com.example.beta"), ids(db));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Beta is still on the list, so only Alpha shows in the grid.
		assertEquals(Arrays.asList("1). Alpha"), FakeApps.labels(MainScreenTest.grid(main)));
		PreferenceManager.getDefaultSharedPreferences(main).edit()
				.putString("updates_interval", "Ignore").commit();
		MainScreenTest.tap(main, 0);
		// Ignoring Alpha from the grid appends it with the next id, 3.
		assertEquals(Arrays.asList("1 com.example.gone", "2 com.example.beta", "3 com.example.alpha"), ids(db));

		screen.findViewById(R.id.clearIgnoreBtn).performClick();
		// Clearing empties both the list on screen and the events table.
		assertEquals(0, ((ListView) screen.findViewById(R.id.mainlistView)).getAdapter().getCount());
		assertEquals(new ArrayList<String>(), ids(db));
	}
}
