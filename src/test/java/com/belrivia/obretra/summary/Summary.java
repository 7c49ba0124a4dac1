package com.belrivia.obretra.summary;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.obretra.patientportal.Phone;
import com.obretra.patientportal.PullRefreshContainerViewExpandable;
import com.obretra.patientportal.R;

import org.robolectric.shadows.ShadowDialog;

/**
 * Opens the health summary as a user does, waits for the app's requests to be answered, and
 * taps and pulls its lists.
 */
final class Summary {

	private Summary() {
	}

	/** Signs in as the seed's patient with full data and opens the records tab of the footer. */
	static SummaryHome open() {
		Activity home = Phone.signIn("anna.weber@example.com", "Patient2024");
		home.findViewById(R.id.footer_img_right).performClick();
		SummaryHome summary = (SummaryHome) Phone.next();
		answered();
		return summary;
	}

	static void answered() {
		Phone.answered();
	}

	/** The list of the records tab, or with health the list of the health tab. */
	static ExpandableListView list(Activity summary, boolean health) {
		return ((PullRefreshContainerViewExpandable) summary.findViewById(health ? R.id.containerhealth : R.id.container)).getList();
	}

	/** Taps a row of a list: a group's own row with child -1. */
	static void tap(ExpandableListView list, int group, int child) {
		long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group) : ExpandableListView.getPackedPositionForChild(group, child);
		list.performItemClick(null, list.getFlatListPosition(packed), 0);
		Phone.waitFor(() -> true);
	}

	/** The row that a list shows for a child, once the list is laid out. */
	static View row(ExpandableListView list, int group, int child) {
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.setSelection(flat);
		Phone.waitFor(() -> list.getChildAt(flat - list.getFirstVisiblePosition()) != null);
		return list.getChildAt(flat - list.getFirstVisiblePosition());
	}

	/** Pulls a list down with a finger until it refreshes, and waits for the reply. */
	static void pull(Activity summary, boolean health) {
		View container = summary.findViewById(health ? R.id.containerhealth : R.id.container);
		list(summary, health).setSelection(0);
		Phone.waitFor(() -> list(summary, health).getFirstVisiblePosition() == 0);
		long down = SystemClock.uptimeMillis();
		container.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 5, 0));
		for (int y : new int[] {15, 40, 80, 160, 240}) {
			container.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		container.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 50, 240, 0));
		answered();
	}

	/** Opens the screen that adds a record of a health group (0 medications .. 4 allergies). */
	static Activity add(SummaryHome health, int group) {
		ExpandableListView list = list(health, true);
		tap(list, group, -1);
		row(list, group, 0).findViewById(R.id.summary_img_add).performClick();
		return Phone.next();
	}

	/** Taps a date field and chooses the day (month from 0) in its date picker. */
	static void pickDate(Activity screen, int field, int year, int month, int day) {
		screen.findViewById(field).performClick();
		Phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.waitFor(() -> !picker.isShowing());
	}
}
