/*
 * Robolectric test of the first start of MainActivity: the grid of running apps, the running
 * count, the three memory figures and the change log dialog. The fake device has two launchable
 * apps, one non-launchable app and a second Beta process, and Beta has a service. The memory
 * figures are checked against the host's /proc/meminfo, so the test only runs where that file
 * exists.
 */
package com.EvbeDor.task_ender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Job 1: the launcher opens MainActivity with the running apps and the memory figures. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakeApps.class)
public class MainActivityTest {

	@Before
	public void apps() {
		// Hidden is installed without a launcher activity, so it must not reach the grid.
		FakeApps.install("com.example.alpha", "Alpha", true);
		FakeApps.install("com.example.beta", "Beta", true);
		FakeApps.install("com.example.hidden", "Hidden", false);
		// Beta runs as two processes, the second one ":remote"; the grid must show Beta only once.
		FakeApps.running("com.example.alpha", "com.example.hidden", "com.example.beta:remote",
				"com.example.beta");
		FakeApps.services("com.example.beta");
	}

	@Test
	public void startListsRunningAppsAndMemory() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		MainActivity activity = controller.get();
		// The ad view stays hidden after create and only becomes visible once the activity is
		// started and resumed.
		assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
		controller.start().resume().visible();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());

		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		// "(*)" marks Beta, the app that has a running service; the list is numbered from 1 in
		// process order.
		assertEquals(Arrays.asList("1). Alpha", "2). Beta(*)"), FakeApps.labels(grid));
		assertEquals("Running Apps= 2", text(activity, R.id.noOfRunningApps));

		BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
		// The first line of /proc/meminfo is the total in kB, so dividing by 1024 gives MB, for
		// example 16384000 kB gives 16000 MB.
		long totalMb = Long.parseLong(reader.readLine().split("\\s+")[1]) / 1024;
		reader.close();
		assertEquals("Total Memory[RAM]= " + totalMb + " MB", text(activity, R.id.totalMemory));
		int available = number(text(activity, R.id.availableMemory), "Available Memory\\[RAM\\]= (\\d+) MB");
		assertTrue(available > 0);
		// Used memory must equal the total minus the available figure; the pattern includes the
		// trailing space the label carries.
		assertEquals(totalMb - available, number(text(activity, R.id.usedMemory), "Used Memory\\[RAM\\]= (\\d+) MB "));
		assertEquals("Available Memory: " + available + "M", text(activity, R.id.titlehead));

		AlertDialog changeLog = ShadowAlertDialog.getLatestAlertDialog();
		// On the first start the change log dialog shows the changelog text.
		assertTrue(changeLog.isShowing());
		assertEquals(activity.getString(R.string.changelog), shadowOf(changeLog).getMessage().toString());
		Robolectric.buildActivity(MainActivity.class).setup();
		// A second activity started after it shows no new dialog, because the version was stored
		// when the first one was built.
		assertSame(changeLog, ShadowAlertDialog.getLatestAlertDialog());

		controller.pause().stop().destroy();
		// The activity's background thread must end within five seconds of destroy.
		activity.myThread.join(5000);
		assertFalse(activity.myThread.isAlive());
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static int number(String text, String pattern) {
		// Fails with the label text as the message if the pattern does not match the whole text,
		// then returns the first group.
		Matcher matcher = Pattern.compile(pattern).matcher(text);
		assertTrue(text, matcher.matches());
		return Integer.parseInt(matcher.group(1));
	}
}
