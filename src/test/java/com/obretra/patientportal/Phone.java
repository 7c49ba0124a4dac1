/*
 * Walks the app through Robolectric the way a user would, one screen at a time. Each step taps or
 * types on the current activity, then waitFor keeps idling the main looper and running started
 * services until a condition holds. Screens are followed through the application's record of
 * started activities. next() opens the latest one and stores what is still queued in
 * startedBefore, which waitForScreen uses to tell a new start from a leftover. The shared portal
 * server starts when the class loads and is reseeded by each launch().
 */
package com.obretra.patientportal;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/**
 * Drives the app as a user does: launches it, follows each screen it starts, and waits for the
 * replies that arrive on background threads.
 */
public final class Phone {

	/** The portal replacement, on the port of the portal.host setting that the build gives. */
	public static final PortalServer portal = startPortal();

	/** The screen that the app had started last when next() opened one. */
	private static Intent startedBefore;

	private Phone() {
	}

	private static PortalServer startPortal() {
		try {
			// The port comes from the portal.host property parsed as a URI. A missing property
			// makes URI.create throw, and a host with no port gives -1.
			return PortalServer.start(URI.create(System.getProperty("portal.host")).getPort());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Starts the launcher activity and lets the splash pass, as a phone does. The portal starts
	 * over from its seed.
	 */
	public static Activity launch() {
		try {
			// Runs before the splash is built, so the app's first requests already see the
			// reseeded portal.
			portal.reload();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		return launchAgain();
	}

	/**
	 * Launches the app once more, as a user does after leaving it: the portal keeps its state and
	 * the app its stored data.
	 */
	public static Activity launchAgain() {
		Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// The splash finishes through work queued on the main thread, which waitFor drives by
		// idling the looper; next() then takes the screen it started.
		waitFor(() -> splash.isFinishing());
		return next();
	}

	/**
	 * Launches the app and signs in with e-mail and password through its screens, creating the
	 * passcode 1234; returns the home screen once its requests are answered.
	 */
	public static Activity signIn(String email, String password) {
		Activity start = launch();
		start.findViewById(R.id.btn_signin).performClick();
		Activity signUp = next();
		((EditText) signUp.findViewById(R.id.edt_signup_email)).setText(email);
		((EditText) signUp.findViewById(R.id.edt_signup_pass)).setText(password);
		// The passcode screen is only started after the portal answers, hence waitForScreen before
		// next().
		signUp.findViewById(R.id.connectdoctor_btn_start).performClick();
		waitForScreen();
		Activity passCode = next();
		// Typed twice on the same screen, as entry and confirmation; next() follows with no wait,
		// so home must already be started when the second entry ends.
		passcode(passCode, "1234");
		passcode(passCode, "1234");
		Activity home = next();
		answered();
		return home;
	}

	/**
	 * Waits until no request is pending: each shows its progress dialog until its reply is read.
	 * A screen's checks then see the state that its replies left.
	 */
	public static void answered() {
		waitFor(() -> {
			// Dismissed dialogs stay in the shadow's list, hence the isShowing check. If no
			// progress dialog has been shown yet, the wait ends at once, so a request whose dialog
			// appears later is not covered.
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog instanceof ProgressDialog && dialog.isShowing()) {
					return false;
				}
			}
			return true;
		});
	}

	/** Taps a view that opens a screen; returns the screen once its requests are answered. */
	public static Activity open(Activity screen, int view) {
		screen.findViewById(view).performClick();
		// Waits first because the tap may start the screen only after a reply; answered() after
		// next() covers requests the new screen sends while it is set up.
		waitForScreen();
		Activity next = next();
		answered();
		return next;
	}

	/** Types digits on the passcode screen's keypad. */
	public static void passcode(Activity passCode, String digits) {
		int[] keys = { R.id.n0, R.id.n1, R.id.n2, R.id.n3, R.id.n4, R.id.n5, R.id.n6, R.id.n7, R.id.n8, R.id.n9 };
		for (char digit : digits.toCharArray()) {
			// digit - '0' maps '7' to 7 and so to R.id.n7; a character outside '0'..'9', such as
			// 'a' (49), indexes outside the array and throws.
			passCode.findViewById(keys[digit - '0']).performClick();
		}
	}

	/**
	 * Waits until the app starts another screen. A screen that resumes asks for the passcode (the
	 * harness pauses none before it), so one started before the last screen opened is no answer.
	 */
	public static void waitForScreen() {
		waitFor(() -> {
			Intent last = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			// The peek gives the most recent start without consuming it. Compared by identity with
			// startedBefore, a leftover start does not count, while any new one, stacked on top,
			// does.
			return last != null && last != startedBefore;
		});
	}

	/** Opens the screen that the app started last. */
	public static Activity next() {
		// Consumes only the most recent start, leaving earlier ones queued; fail() throws, so a
		// null never reaches getComponent.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			fail("no screen was started");
		}
		try {
			// The intent must be explicit: an implicit one has a null component and throws here.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity screen = Robolectric.buildActivity(type, intent).setup().get();
			// Read after setup, so a start the new screen makes while resuming counts as old; null
			// when nothing else is queued.
			startedBefore = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return screen;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The screen that the app started last, without opening it; those it started before it are
	 * dropped (such as the passcode that a screen asks for when no screen was paused before it).
	 */
	public static Intent started() {
		Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The empty loop consumes every older start, so a later next() cannot open one of them.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		return last;
	}

	/**
	 * Runs the main thread's queued work, and the services that the app starts, until the
	 * condition holds, for up to ten seconds.
	 */
	public static void waitFor(BooleanSupplier condition) {
		// A real clock: idling runs only work already due, so time has to pass for results from
		// other threads to come in.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			// Looper before services, round after round, because a posted callback can start a
			// service and a service can post back to the main thread.
			runServices();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Robolectric only records the services that are started; a phone runs them. */
	private static void runServices() {
		Intent intent;
		// The queue is read again after each service, so services that one starts while running
		// are run in the same call.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			try {
				Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
				Robolectric.buildService(type, intent).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Drags a list that refreshes when pulled down past its header's height, and lets go. */
	public static void pull(View container) {
		long time = SystemClock.uptimeMillis();
		// All events share one down and event time. The finger goes down at y 10 and moves from 25
		// to 250 in 15 px steps, which is 16 moves. It ends 240 px lower, where it lifts.
		container.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 25; y <= 250; y += 15) {
			container.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		container.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 250, 0));
	}

	/** Drags a list that is scrolled down back to its top and 30 px on, too little to refresh it, and lets go. */
	public static void dragToTop(View container, AbsListView list) {
		long time = SystemClock.uptimeMillis();
		int y = 10;
		container.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, y, 0));
		// Moves 15 px at a time until row 0 is first and its top is not above the list's; a list
		// already there gets no move here.
		while (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0) {
			container.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y += 15, 0));
		}
		for (int on = 0; on < 2; on++) {
			container.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y += 15, 0));
		}
		container.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, y, 0));
	}

	/** Taps a row of a list. */
	public static void tap(ListView list, int position) {
		// No row view is passed, so a listener that reads its view argument gets null; idling runs
		// work that the click posted.
		list.performItemClick(null, position, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a row of an expandable list: a child, or with child -1 the group's own row. */
	public static void tap(ExpandableListView list, int group, int child) {
		// The flat position counts every visible row. With no headers and group 0 expanded to
		// three children, group 1 with child -1 maps to flat row 4.
		long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group) : ExpandableListView.getPackedPositionForChild(group, child);
		tap(list, list.getFlatListPosition(packed));
	}

	/** Taps a view, then a button of the dialog that it shows; returns the screen that the app starts. */
	public static Intent choose(Activity screen, int view, int button) {
		screen.findViewById(view).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		return started();
	}

	/** Picks an entry of a spinner and lets its listener run. */
	public static void choose(Spinner spinner, int position) {
		spinner.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a date field and chooses the day (month from 0) in the date picker that it opens. */
	public static void pickDate(Activity screen, int field, int year, int month, int day) {
		screen.findViewById(field).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month counts from 0, so month 0 with day 15 picks the fifteenth of January.
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits for the dismiss so the field's text is set before the caller reads it.
		waitFor(() -> !picker.isShowing());
	}

	/** Puts the text in a field of the screen, as pasting it does. */
	public static void fill(Activity screen, int field, String text) {
		((TextView) screen.findViewById(field)).setText(text);
	}

	/** The text of a view of a screen. */
	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** The text of a view inside another, such as a list's row. */
	public static String text(View view, int id) {
		// A missing id gives NullPointerException, and a view that is no TextView gives
		// ClassCastException.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The texts the user sees on the screen, top to bottom. */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// isShown is false when the view or any ancestor is hidden, so whole hidden subtrees are
		// skipped.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Buttons and fields are TextViews too, so labels count, and an empty field counts by
			// its hint; with neither, nothing is added.
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				texts.add(shown.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Depth first in child order, which is top to bottom only for layouts that stack
			// children that way.
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** Writes a PNG of the activity's window. */
	public static void screenshot(Activity activity, String path) throws IOException {
		View root = activity.getWindow().getDecorView();
		// At least 1 by 1, as createBitmap rejects a zero size, which a window not yet laid out
		// reports.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
