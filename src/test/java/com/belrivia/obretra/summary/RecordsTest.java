/*
 * Walks once through the records tab: the first page of documents, the next page fetched on
 * reaching the last row, paging that starts over when coming back from the health tab, a
 * pull-to-refresh that replaces Const.document, and opening documents according to their file
 * type. Each step waits on Phone.answered or Phone.waitFor before it checks the list or the cache.
 */
package com.belrivia.obretra.summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import com.belrivia.obretra.reusables.Const;
import com.obretra.patientportal.DocumentBean;
import com.obretra.patientportal.Phone;
import com.obretra.patientportal.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	@Test
	public void documentsComeByPageRefreshAndOpenByType() throws Exception {
		SummaryHome home = Summary.open();
		ExpandableListView list = Summary.list(home, false);
		assertTrue(Phone.texts(home).containsAll(java.util.Arrays.asList("OVERDUE", "Dr. James Lee - Lab Results", "RECENT", "Blood test")));

		// The last row in sight asks for the next page, which is added below the first.
		list.setSelection(list.getCount() - 1);
		// The next page is added to group 1, which then holds 4 documents.
		Phone.answered();
		assertEquals(4, list.getExpandableListAdapter().getChildrenCount(1));

		// Back from the health tab, the records tab starts again from the first page: no document twice.
		home.findViewById(R.id.button_three).performClick();
		Phone.answered();
		home.findViewById(R.id.button_one).performClick();
		Phone.answered();
		// Size equal to the number of distinct ids means no document was loaded twice when paging
		// restarted.
		assertEquals(Const.document.size(), Const.document.stream().map(DocumentBean::getDocument_id).distinct().count());

		Phone.portal.state.find("documents", "document_id", "801").put("document_name", "Blood test, corrected");
		// The refreshed, renamed document is expected first in the cache.
		Summary.pull(home, false);
		assertEquals("Blood test, corrected", Const.document.get(0).getDocument_name());
		// Running one second of main-looper time lets any press state from the pull clear before
		// the first row is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(list.getChildAt(0).isPressed());
		// A drag back to the top of the list and on a little does not refresh it.
		list.setSelection(list.getCount() - 1);
		// Waiting until the list has left the top makes the drag start below it, which must not
		// count as a pull.
		Phone.waitFor(() -> list.getFirstVisiblePosition() > 0);
		Phone.dragToTop(home.findViewById(R.id.container), list);
		assertFalse(Phone.texts(home).contains("Loading..."));

		Phone.tap(list, 1, 0);
		WebView page = (WebView) Phone.next().findViewById(R.id.webview_document);
		// A document with an extension opens in a WebView loading its file URL.
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/uploads/documents/blood_test.rtf"));

		list.setSelection(list.getCount() - 1);
		Phone.answered();
		Phone.tap(list, 1, 3);
		// Child 3 of group 1 exists only after the next page loads; its file has no extension, so
		// a toast is shown and nothing opens.
		assertEquals("This file not have any extension", ShadowToast.getTextOfLatestToast());
	}
}
