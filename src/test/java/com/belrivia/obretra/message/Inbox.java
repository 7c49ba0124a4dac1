/*
 * Helpers that open the inbox and a message the way a user does, and read the portal's stored
 * messages. open() waits for the home data to load before tapping the tab, and waits for the list
 * to fill, so it suits only accounts that have messages.
 */
package com.belrivia.obretra.message;

import android.app.Activity;
import android.widget.ListView;

import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.obretra.patientportal.Phone;
import com.obretra.patientportal.PullRefreshContainerView;
import com.obretra.patientportal.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reaches the message screens as a user does: signed in, the footer's messages tab, a row.
 */
final class Inbox {

	static final String ANNA = "anna.weber@example.com";
	static final String ANNA_PASSWORD = "Patient2024";

	private Inbox() {
	}

	/** Signs in, lets home fetch its data (my doctors come last) and taps the messages tab. */
	static MyMessageList open(String email, String password) {
		return open(Phone.signIn(email, password));
	}

	/** Taps the messages tab of the home screen. */
	static MyMessageList open(Activity home) {
		// Doctors are the last home data to arrive, so once they are present home has finished
		// loading.
		Phone.waitFor(() -> !DataAccessManager.getHJDoctor().isEmpty());
		MyMessageList inbox = (MyMessageList) Phone.open(home, R.id.footer_img_left);
		// Waits for at least one row, so an account with an empty inbox would never get past this
		// point.
		Phone.waitFor(() -> list(inbox).getCount() > 0);
		return inbox;
	}

	static ListView list(MyMessageList inbox) {
		return ((PullRefreshContainerView) inbox.findViewById(R.id.container_messageList)).getList();
	}

	/** Taps a row and waits for the message's reply to be drawn. */
	static MyMessage read(MyMessageList inbox, int row) {
		ListView list = list(inbox);
		// The row's view is taken from the visible children, so row must be on screen.
		list.performItemClick(list.getChildAt(row), row, row);
		MyMessage message = (MyMessage) Phone.next();
		// The message is drawn once the web view container has a child.
		Phone.waitFor(() -> message.lin_webview.getChildCount() > 0);
		return message;
	}

	/** The portal's record of a message. */
	static JSONObject message(String messageId) throws JSONException {
		return Phone.portal.state.find("messages", "message_id", messageId);
	}
}
