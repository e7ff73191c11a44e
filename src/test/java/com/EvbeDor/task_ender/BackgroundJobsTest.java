/*
 * Robolectric tests for the work that runs off the main screen: the shortcut notification, the
 * scheduled auto kill in MyAlarmService, the boot receiver, the home-screen widget, WidgetService
 * and KillAllWidget. Each test starts from the same fake device set up in apps, where four
 * processes run and FakeApps records every kill. Preferences are written with commit before the
 * code under test runs, because each component reads them when it starts. Alarms, notifications,
 * started services and toasts are then read back through Robolectric shadows.
 */
package com.EvbeDor.task_ender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** Jobs 14 to 19: notification, auto kill, boot, widget, WidgetService and KillAllWidget. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { FakeApps.class, FakeApps.Widgets.class })
public class BackgroundJobsTest {
	static final String ALPHA = FakeApps.ALPHA, BETA = FakeApps.BETA, GAMMA = FakeApps.GAMMA;
	Application app;
	SharedPreferences prefs;

	@Before
	public void apps() {
		// Alpha, Beta and Gamma are launchable; the daemon is installed without a launcher
		// activity, so launcher-based lists must leave it out.
		FakeApps.threeApps();
		FakeApps.install("com.example.daemon", "Daemon", false);
		// Gives Beta, Gamma and the daemon a service each and puts Gamma in the foreground, so the
		// kill levels below have processes that differ in these traits.
		FakeApps.running(ALPHA, "com.example.daemon", BETA, GAMMA);
		FakeApps.services(BETA, GAMMA, "com.example.daemon");
		FakeApps.foreground(GAMMA);
		app = (Application) FakeApps.context();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	Notification notification() {
		// Notification id 0 is the one the app posts; this returns null once it has been
		// cancelled.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
	}

	ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	static String target(PendingIntent pending) {
		// Names the class a PendingIntent would start, so tests can tell which component an alarm
		// or notification opens.
		return shadowOf(pending).getSavedIntent().getComponent().getClassName();
	}

	@Test
	public void shortcutNotificationFollowsTheSetting() {
		prefs.edit().putBoolean("perform_updates", true).commit();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// With perform_updates on, setup posts a notification that opens MainActivity again.
		assertEquals(MainActivity.class.getName(), target(notification().contentIntent));
		prefs.edit().putBoolean("perform_updates", false).commit();
		// Pausing and resuming rereads the setting, and with it now off the notification is gone.
		controller.pause().resume();
		assertNull(notification());
	}

	@Test
	public void autoKillIsScheduledOnceAndStoppedWhenOff() {
		prefs.edit().putBoolean("autokillcheckbox", true).putString("killtime", "9:30").commit();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// The first resume schedules a wake-up alarm that starts MyAlarmService; the test also
		// expects shared_resume to be 2 after setup.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(MyAlarmService.class.getName(), target(alarm.operation));
		assertEquals(2, prefs.getInt("shared_resume", 0));
		controller.pause().resume();
		// A second resume must not schedule the alarm again, so no further alarm is queued.
		assertNull(alarms().getNextScheduledAlarm());
		MainActivity activity = controller.get();
		activity.doWork();
		// doWork posts its label update to the main looper, so the looper is idled before the
		// status text is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Auto-Kill: 9:30", MainActivityTest.text(activity, R.id.AutoKillstatus).trim());

		prefs.edit().putBoolean("autokillcheckbox", false).commit();
		activity.doWork();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", MainActivityTest.text(activity, R.id.AutoKillstatus));
		// Turning auto kill off clears the status text and stops MyAlarmService.
		assertEquals(MyAlarmService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		prefs.edit().putBoolean("autokillcheckbox", true).commit();
		// Run once with auto kill on, then again with it off: the second run must leave no alarms
		// scheduled and stop itself.
		Robolectric.buildService(MyAlarmService.class).create().startCommand(0, 1);
		prefs.edit().putBoolean("autokillcheckbox", false).commit();
		MyAlarmService service = Robolectric.buildService(MyAlarmService.class).create().startCommand(0, 1).get();
		assertEquals(Collections.emptyList(), alarms().getScheduledAlarms());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	// Formats with the 12-hour field and zero-pads the minutes, for example 13:05 gives "1:05",
	// the format the tests compare killtime against.
	static String clock(Calendar calendar) {
		int minute = calendar.get(Calendar.MINUTE);
		return calendar.get(Calendar.HOUR) + ":" + (minute < 10 ? "0" : "") + minute;
	}

	/** Runs MyAlarmService with the level set and killtime now; returns the kills. */
	List<String> autoKill(String level) throws InterruptedException {
		// Waits out the last two seconds of a minute so that the clock string written to killtime
		// is still the current minute when the service reads it.
		while (Calendar.getInstance().get(Calendar.SECOND) >= 58) {
			Thread.sleep(200);
		}
		FakeApps.killed.clear();
		Calendar now = Calendar.getInstance();
		prefs.edit().putBoolean("autokillcheckbox", true).putString("autokilllevel", level)
				.putString("autokill_Time", "900").putString("killtime", clock(now)).commit();
		Robolectric.buildService(MyAlarmService.class).create().startCommand(0, 1);
		now.add(Calendar.SECOND, 900);
		// The service must move killtime forward by the interval, for example from 9:30 to 9:45.
		assertEquals(clock(now), prefs.getString("killtime", ""));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(MyAlarmService.class.getName(), target(alarm.operation));
		// The next alarm must fire within five seconds of that new time.
		assertTrue(Math.abs(alarm.triggerAtTime - now.getTimeInMillis()) < 5000);
		return new ArrayList<String>(FakeApps.killed);
	}

	@Test
	public void autoKillKillsByLevelAtTheStoredTime() throws Exception {
		// Brutal kills all three launchable apps but not the daemon, and toasts a count and the
		// free memory.
		assertEquals(Arrays.asList(ALPHA, BETA, GAMMA), autoKill("Brutal"));
		assertTrue(ShadowToast.getTextOfLatestToast().matches("3 Apps Killed, \\d+M memory available"));
		// Normal kills only Beta and Gamma, and Safe only Gamma, on the process set from apps.
		assertEquals(Arrays.asList(BETA, GAMMA), autoKill("Normal"));
		assertEquals(Arrays.asList(GAMMA), autoKill("Safe"));

		FakeApps.killed.clear();
		// An hour and minute that never match the clock, such as 13:99, means no run is due, so
		// nothing is killed.
		prefs.edit().putString("autokilllevel", "Brutal").putString("killtime", "13:99").commit();
		Robolectric.buildService(MyAlarmService.class).create().startCommand(0, 1);
		assertEquals(Collections.emptyList(), FakeApps.killed);
	}

	@Test
	public void nextKillTimeCarriesIntoTheTwelveOClockHour() {
		Calendar now = Calendar.getInstance();
		// Seconds left until the 12-hour clock reaches 12, for example at 10:15:30 this is 43200 -
		// 36930 = 6270.
		int untilTwelve = 12 * 3600 - (now.get(Calendar.HOUR) * 3600 + now.get(Calendar.MINUTE) * 60
				+ now.get(Calendar.SECOND));
		prefs.edit().putBoolean("autokillcheckbox", true).putString("autokill_Time", "" + untilTwelve).commit();
		Robolectric.buildService(MyAlarmService.class).create().startCommand(0, 1);
		// Adding that interval lands exactly on twelve, where the 12-hour field reads 0, so the
		// stored time must be "0:00".
		assertEquals("0:00", prefs.getString("killtime", ""));
	}

	@Test
	public void bootStartsAutoKillAndTheNotification() {
		prefs.edit().putBoolean("perform_updates", true).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		// With only the notification setting on and auto kill off, boot starts no service and
		// posts no notification.
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(notification());

		prefs.edit().putBoolean("autokillcheckbox", true).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		// With auto kill on, boot starts MyAlarmService and also posts the notification that opens
		// MainActivity.
		assertEquals(MyAlarmService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), target(notification().contentIntent));
	}

	@Test
	public void widgetTapKillsTheLaunchableApps() {
		int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetProvider.class, R.layout.activity_widget);
		// Clicking the image in the widget's views must kill all three launchable apps and toast
		// the result; the Widgets shadow makes provider-wide updates reach this widget.
		shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById(R.id.widget_image).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(ALPHA, BETA, GAMMA), FakeApps.killed);
		assertTrue(ShadowToast.getTextOfLatestToast().matches("\\d+ Apps Killed, \\d+M memory available"));
	}

	@Test
	public void widgetServiceToastsAndStops() {
		WidgetService service = Robolectric.buildService(WidgetService.class, new Intent("update")).create()
				.startCommand(0, 1).get();
		// Started with an "update" intent, WidgetService shows three toasts and then stops itself.
		assertEquals(3, ShadowToast.shownToastCount());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void killAllWidgetCollectsTheLaunchableApps() {
		KillAllWidget activity = Robolectric.buildActivity(KillAllWidget.class).create().get();
		// KillAllWidget lists the launchable apps, numbered in process order, and its latest toast
		// is "sfdf".
		assertEquals(Arrays.asList("1). Alpha", "2). Beta", "3). Gamma"), names(activity));
		assertEquals("sfdf", ShadowToast.getTextOfLatestToast());
		// A device throws SuperNotCalledException when this flag is still false after onCreate.
		assertTrue((Boolean) ReflectionHelpers.getField(activity, "mCalled"));
	}

	static List<String> names(KillAllWidget activity) {
		// Reads the labels from the activity's result list, so the order is the one the activity
		// built.
		List<String> names = new ArrayList<String>();
		for (SearchApps app : activity.result) {
			names.add(app.getAppsName());
		}
		return names;
	}
}
