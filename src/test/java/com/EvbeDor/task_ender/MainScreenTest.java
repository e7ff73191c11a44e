/*
 * Robolectric tests of what a user can do on MainActivity's grid: refreshing, ticking and killing
 * apps, killing all with and without a prompt, tile transparency, the tap and long-press actions,
 * the ignore list and the options menu. Every test starts a fully set up activity on the three
 * fake apps from FakeApps, drives a view or a preference and checks kills, started intents,
 * dialogs or the grid labels. Taps and long presses act according to the updates_interval and
 * Long_click preferences, which are read when the action happens, so tests can change them between
 * actions on the same activity.
 */
package com.EvbeDor.task_ender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** Jobs 2 to 10: what a user does on the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakeApps.class)
public class MainScreenTest {
	static final String ALPHA = FakeApps.ALPHA, BETA = FakeApps.BETA, GAMMA = FakeApps.GAMMA;
	SharedPreferences prefs;

	@Before
	public void apps() {
		// All three fake apps run in the background and none has a service, so the grid shows them
		// as plain labels.
		FakeApps.threeApps();
		prefs = PreferenceManager.getDefaultSharedPreferences(FakeApps.context());
	}

	MainActivity start() {
		// setup runs create, start, resume and makes the activity visible, so the grid has
		// laid-out children for getChildAt.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static GridView grid(MainActivity activity) {
		return (GridView) activity.findViewById(R.id.gridview);
	}

	static void tap(MainActivity activity, int position) {
		// Position and id are the same value; the clicked child comes from the visible grid.
		grid(activity).performItemClick(grid(activity).getChildAt(position), position, position);
	}

	static void longPress(MainActivity activity, int position) {
		GridView grid = grid(activity);
		// The long-press listener is called directly with the same position and id.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
	}

	static void click(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
	}

	static Intent started(MainActivity activity) {
		// Pops the oldest started activity intent, so each call reads the next one in order.
		return shadowOf(activity).getNextStartedActivity();
	}

	static void assertLaunch(String packageName, Intent intent) {
		// Short form of the launcher component, such as "com.example.beta/.Main".
		assertEquals(packageName + "/.Main", intent.getComponent().flattenToShortString());
	}

	static void assertAppInfo(String packageName, Intent intent) {
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
		assertEquals("package:" + packageName, intent.getDataString());
	}

	static void assertStorePage(String packageName, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Play Store intents carry the package as the id parameter of the details URL.
		assertEquals("https://play.google.com/store/apps/details?id=" + packageName, intent.getDataString());
	}

	@Test
	public void refreshShowsTheNewList() {
		MainActivity activity = start();
		// The new process list only shows after the refresh button is pressed, in the new process
		// order and numbered again.
		FakeApps.running(GAMMA, ALPHA);
		click(activity, R.id.refrenceButton);
		assertEquals(Arrays.asList("1). Gamma", "2). Alpha"), FakeApps.labels(grid(activity)));
		assertEquals("Running Apps= 2", MainActivityTest.text(activity, R.id.noOfRunningApps));
	}

	@Test
	public void killSelectedKillsTheTickedApps() {
		MainActivity activity = start();
		grid(activity).getChildAt(0).findViewById(R.id.checkBoxToSelectApps).performClick();
		// Ticking a box stores "positionN" as true in the default preferences, here position0 and
		// position2.
		grid(activity).getChildAt(2).findViewById(R.id.checkBoxToSelectApps).performClick();
		assertTrue(prefs.getBoolean("position2", false));
		click(activity, R.id.killSelectedAppsButton);
		// Kills follow grid order, so ticked rows 0 and 2 kill Alpha then Gamma.
		assertEquals(Arrays.asList(ALPHA, GAMMA), FakeApps.killed);
		// The kill removes the stored ticks.
		assertFalse(prefs.contains("position0") || prefs.contains("position2"));
		// Nothing leaves the grid, because the fake kill leaves the process list as it was.
		assertEquals(3, grid(activity).getAdapter().getCount());
	}

	@Test
	public void killAllAsksFirst() {
		MainActivity activity = start();
		click(activity, R.id.killAllButton);
		// Pressing No on the prompt must kill nothing.
		FakeApps.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Collections.emptyList(), FakeApps.killed);
		click(activity, R.id.killAllButton);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to kill all Apps?", shadowOf(confirm).getMessage().toString());
		// Only Yes on the prompt kills every app in the grid.
		FakeApps.press(confirm, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList(ALPHA, BETA, GAMMA), FakeApps.killed);
	}

	@Test
	public void killAllNowDoesNotAsk() {
		MainActivity activity = start();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(activity, R.id.killAllWidget);
		assertEquals(Arrays.asList(ALPHA, BETA, GAMMA), FakeApps.killed);
		// The kill-all-now button kills at once; the latest dialog is still the one from before
		// the click, so no prompt was shown.
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void transparencySetsTheTilesAlpha() {
		MainActivity activity = start();
		click(activity, R.id.color);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.seekBar1);
		// Moving the bar does nothing until tracking stops, which updates the percentage label.
		seekBar.setProgress(45);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		assertEquals("Value of : 45%", ((TextView) dialog.findViewById(R.id.txtItem1)).getText().toString());
		FakeApps.press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(45, prefs.getInt("Seekbarvalue", 0));
		// Confirming stores 45 and applies it as tile alpha 45 * 255 / 100 = 114, integer
		// division.
		assertEquals(45 * 255 / 100, alpha(activity));

		prefs.edit().putInt("Seekbarvalue", 100).commit();
		// A stored 100 is applied on refresh and gives full alpha, 255.
		click(activity, R.id.refrenceButton);
		assertEquals(0xFF, alpha(activity));
	}

	static int alpha(MainActivity activity) {
		// Builds a fresh first tile and reads the alpha of its background colour.
		ColorDrawable tile = (ColorDrawable) grid(activity).getAdapter().getView(0, null, grid(activity))
				.findViewById(R.id.linearLayoutMainList).getBackground();
		return Color.alpha(tile.getColor());
	}

	static Dialog popUp(MainActivity activity, int position, int option) {
		// The default tap action shows the pop-up menu dialog; the option view is then clicked
		// inside it.
		tap(activity, position);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(option).performClick();
		return dialog;
	}

	@Test
	public void tapOpensThePopUpMenu() {
		MainActivity activity = start();
		tap(activity, 1);
		// The pop-up title repeats the grid label of the tapped app.
		assertEquals("2). Beta", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());

		popUp(activity, 1, R.id.openForGridClick);
		assertLaunch(BETA, started(activity));
		popUp(activity, 1, R.id.AppinfoForGridClick);
		assertAppInfo(BETA, started(activity));
		popUp(activity, 1, R.id.openplaystoreForGridClick);
		assertStorePage(BETA, started(activity));
		// Cancel closes the dialog and does nothing else.
		assertFalse(popUp(activity, 1, R.id.cancelButtonForGridClick).isShowing());
		popUp(activity, 1, R.id.KillForGridClick);
		assertEquals(Arrays.asList(BETA), FakeApps.killed);
		// Ignore also closes the dialog and takes Beta out of the grid, which then numbers the
		// rest from 1.
		assertFalse(popUp(activity, 1, R.id.ignoreForGridClick).isShowing());
		assertEquals(Arrays.asList("1). Alpha", "2). Gamma"), FakeApps.labels(grid(activity)));
	}

	@Test
	public void tapActsDirectlyByTheSetting() {
		MainActivity activity = start();
		// With updates_interval set, a tap skips the pop-up and does the chosen action at once.
		prefs.edit().putString("updates_interval", "Appinfo").commit();
		tap(activity, 0);
		assertAppInfo(ALPHA, started(activity));
		prefs.edit().putString("updates_interval", "open").commit();
		tap(activity, 0);
		assertLaunch(ALPHA, started(activity));
		prefs.edit().putString("updates_interval", "Open on Play Store").commit();
		tap(activity, 2);
		assertStorePage(GAMMA, started(activity));
		prefs.edit().putString("updates_interval", "Kill").commit();
		tap(activity, 2);
		assertEquals(Arrays.asList(GAMMA), FakeApps.killed);
	}

	@Test
	public void killOnTheAppItselfToasts() {
		// Gives the app's own package an icon, as install does for the fake apps, and makes it the
		// only running process.
		shadowOf(FakeApps.context().getPackageManager()).setApplicationIcon(FakeApps.context().getPackageName(),
				new ColorDrawable(Color.BLUE));
		FakeApps.running(FakeApps.context().getPackageName());
		MainActivity activity = start();
		prefs.edit().putString("updates_interval", "Kill").commit();
		tap(activity, 0);
		// Kill on the app itself kills nothing and shows a toast instead.
		assertEquals(Collections.emptyList(), FakeApps.killed);
		assertEquals("You Can't it is Foreground App", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longPressActsByItsOwnSetting() {
		MainActivity activity = start();
		// With Long_click unset, a long press opens app info.
		longPress(activity, 1);
		assertAppInfo(BETA, started(activity));
		prefs.edit().putString("Long_click", "open").commit();
		longPress(activity, 1);
		assertLaunch(BETA, started(activity));
		prefs.edit().putString("Long_click", "Open on Play Store").commit();
		longPress(activity, 1);
		assertStorePage(BETA, started(activity));
		prefs.edit().putString("Long_click", "Kill").commit();
		longPress(activity, 1);
		assertEquals(Arrays.asList(BETA), FakeApps.killed);
		prefs.edit().putString("Long_click", "Pop-Up Menu").commit();
		// Pop-Up Menu on a long press opens the same menu as a tap, here for Alpha.
		longPress(activity, 0);
		assertEquals("1). Alpha", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.AppinfoForGridClick).performClick();
		assertAppInfo(ALPHA, started(activity));
		prefs.edit().putString("Long_click", "Ignore").commit();
		// Ignore on a long press removes the app from the grid right away.
		longPress(activity, 0);
		assertEquals(Arrays.asList("1). Beta", "2). Gamma"), FakeApps.labels(grid(activity)));
	}

	@Test
	public void ignoredAppsStayOutOfTheGrid() {
		MainActivity activity = start();
		prefs.edit().putString("updates_interval", "Ignore").commit();
		// Gamma is ignored first, then Alpha, which is still at position 0.
		tap(activity, 2);
		tap(activity, 0);
		Cursor cursor = new EventsData(activity).getReadableDatabase()
				.rawQuery("SELECT _id, packagenamedb FROM events ORDER BY _id", null);
		assertTrue(cursor.moveToNext());
		assertEquals(1, cursor.getInt(0));
		assertEquals(GAMMA, cursor.getString(1));
		assertTrue(cursor.moveToNext());
		assertEquals(2, cursor.getInt(0));
		assertEquals(ALPHA, cursor.getString(1));
		cursor.close();
		assertEquals(Arrays.asList("1). Beta"), FakeApps.labels(grid(activity)));
		// The entries are read from the database, so a new activity leaves the ignored apps out
		// too.
		assertEquals(Arrays.asList("1). Beta"), FakeApps.labels(grid(start())));
	}

	@Test
	public void settingsFilterTheGrid() {
		FakeApps.install("com.example.daemon", "Daemon", false);
		FakeApps.running(ALPHA, "com.example.daemon", BETA);
		FakeApps.services(BETA);
		// With Ignore service on, Beta, which has a service, drops out; the non-launchable daemon
		// is left out as well.
		prefs.edit().putBoolean("Ignore service", true).commit();
		assertEquals(Arrays.asList("1). Alpha"), FakeApps.labels(grid(start())));
		// Security Level low shows the non-launchable daemon, and with Ignore service off Beta is
		// back with its service mark.
		prefs.edit().putBoolean("Ignore service", false).putString("Security Level", "low").commit();
		assertEquals(Arrays.asList("1). Alpha", "2). Daemon", "3). Beta(*)"), FakeApps.labels(grid(start())));
	}

	@Test
	public void optionsMenuStartsWhatItNames() {
		MainActivity activity = start();
		click(activity, R.id.toOpenTheAppsButton);
		assertTrue(shadowOf(activity).clickMenuItem(R.id.Rate));
		// The Rate item opens a store page whose id also carries "&hl=en".
		assertStorePage("com.EvbeDor.task_ender&hl=en", started(activity));
		shadowOf(activity).clickMenuItem(R.id.Help);
		assertEquals(HelpActivity.class.getName(), started(activity).getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.Service);
		// Running Services opens the system settings screen for running services.
		assertEquals("com.android.settings.RunningServices", started(activity).getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.Setting);
		assertEquals(QuickPrefsActivity.class.getName(), started(activity).getComponent().getClassName());

		shadowOf(activity).clickMenuItem(R.id.Report);
		AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(report).getView()).setText("grid is empty");
		FakeApps.press(report, DialogInterface.BUTTON_POSITIVE);
		Intent chooser = started(activity);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The report is sent as ACTION_SEND wrapped in a chooser.
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("grid is empty", email.getStringExtra(Intent.EXTRA_TEXT));

		grid(activity).getChildAt(1).findViewById(R.id.checkBoxToSelectApps).performClick();
		assertTrue(prefs.getBoolean("position1", false));
		shadowOf(activity).clickMenuItem(R.id.Exit);
		// Exit clears the stored ticks and starts no other screen.
		assertFalse(prefs.contains("position1"));
		assertNull(started(activity));
	}
}
