/*
 * Helpers shared by the summary tests. open yields the SummaryHome screen, and list picks one of
 * its two pull-to-refresh lists. row, pull and add all scroll first and then wait on Phone.waitFor
 * or Phone.answered, so callers always receive laid-out rows and handled replies.
 */
package com.belrivia.obretra.summary;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;

import com.obretra.patientportal.Phone;
import com.obretra.patientportal.PullRefreshContainerViewExpandable;
import com.obretra.patientportal.R;

/**
 * Opens the health summary as a user does, waits for the app's requests to be answered, and
 * taps and pulls its lists.
 */
final class Summary {

	private Summary() {
	}

	/** Signs in as the seed's patient with full data and opens the records tab of the footer. */
	static SummaryHome open() {
		// The cast holds because the right footer button opens SummaryHome; any other screen fails
		// here with a ClassCastException.
		return (SummaryHome) Phone.open(Phone.signIn("anna.weber@example.com", "Patient2024"), R.id.footer_img_right);
	}

	/** The list of the records tab, or with health the list of the health tab. */
	static ExpandableListView list(Activity summary, boolean health) {
		// Both tabs keep their list inside a PullRefreshContainerViewExpandable, and getList
		// returns the inner list.
		return ((PullRefreshContainerViewExpandable) summary.findViewById(health ? R.id.containerhealth : R.id.container)).getList();
	}

	/** The row that a list shows for a child, once the list is laid out. */
	static View row(ExpandableListView list, int group, int child) {
		// Flat positions count group headers and the children of expanded groups only; with group
		// 0 expanded, child (0,1) is flat 2 (header 0, child 0 at 1).
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.setSelection(flat);
		// Layout follows setSelection later, and getChildAt indexes only visible rows, hence the
		// offset from the first visible position.
		Phone.waitFor(() -> list.getChildAt(flat - list.getFirstVisiblePosition()) != null);
		return list.getChildAt(flat - list.getFirstVisiblePosition());
	}

	/** Pulls a list down with a finger until it refreshes, and waits for the reply. */
	static void pull(Activity summary, boolean health) {
		// A pull refreshes only from the top, so the list is scrolled there and the test waits for
		// it to arrive before pulling.
		list(summary, health).setSelection(0);
		Phone.waitFor(() -> list(summary, health).getFirstVisiblePosition() == 0);
		Phone.pull(summary.findViewById(health ? R.id.containerhealth : R.id.container));
		Phone.answered();
	}

	/** Opens the screen that adds a record of a health group (0 medications .. 4 allergies). */
	static Activity add(SummaryHome health, int group) {
		ExpandableListView list = list(health, true);
		// The group is expanded first because its rows exist only then; row 0 holds the add image.
		Phone.tap(list, group, -1);
		row(list, group, 0).findViewById(R.id.summary_img_add).performClick();
		return Phone.next();
	}
}
