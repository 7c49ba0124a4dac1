/*
 * Collects the rows of Const.summarySendDoctorArray marked "true" at index 3 into parallel name,
 * fax number and index-4 lists, and shows the names and numbers in an editable list. Each row's
 * text watcher formats the number as it is typed and stores it in arrayNo. OK refuses to send
 * while any number is empty. Otherwise it copies the numbers back into the shared rows, marks the
 * button as sending and calls the web service. The service's callback either closes the screen on
 * success or restores the button for another try.
 */
package com.obretra.patientportal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivia.obretra.communicationHandler.CommunicationHandler;
import com.belrivia.obretra.reusables.Const;
import com.belrivia.obretra.reusables.SmartSuperActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the selected recipients with editable fax numbers and sends the summary once every number
 * is filled in. On success it sets Const.isHealthsummarySuccesfully and closes; otherwise it says
 * that the summary was not sent.
 */
public class AlertDialogActivity extends SmartSuperActivity implements
		CommunicationHandler.CommunicationHandlerCallBack {
	Button btnOK;
	/** The OK button's look before it shows that the summary is being sent. */
	Drawable okBackground;
	CommunicationHandler communicationHandler;
	/**
	 * Entry k of arrayName, arrayNo and arrayId comes from the k-th selected row, and edits
	 * replace arrayNo entries in place, so the three lists keep equal sizes.
	 */
	ArrayList<String> arrayName = new ArrayList<String>();
	ArrayList<String> arrayNo = new ArrayList<String>();
	ArrayList<String> arrayId = new ArrayList<String>();
	CustomAdapterForAlert adapterAlert;
	LayoutInflater inflater;
	InputMethodManager imm;

	static int position = -1;
	/**
	 * Cleared before the early return, so each click scans the numbers starting from false.
	 */
	boolean isFaxNotAvailable = false;
	static final String NOT_SENT = "The summary was not sent, please try again";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialoglist);
		communicationHandler = new CommunicationHandler(this, this);
		communicationHandler.setCallback(this);
		inflater = getLayoutInflater();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		btnOK = (Button) findViewById(R.id.dialog_Yes_btn);

		ListView alert_lst = (ListView) findViewById(R.id.alert_lst);
		TextView dialog_title = (TextView) findViewById(R.id.dialog_title);

		// Rows are kept in list order, and the write-back loop in onClick depends on that same
		// order.
		for (int j = 0; j < Const.summarySendDoctorArray.size(); j++) {
			if (Const.summarySendDoctorArray.get(j).get(3)
					.equalsIgnoreCase("true")) {
				arrayName.add(Const.summarySendDoctorArray.get(j).get(0));
				arrayNo.add(Const.summarySendDoctorArray.get(j).get(2));
				arrayId.add(Const.summarySendDoctorArray.get(j).get(4));
			}
		}

		if (arrayName.size() > 1) {
			dialog_title.setText(getResources().getString(
					R.string.alert_dialog_faxtitle2));
		} else {
			dialog_title.setText(getResources().getString(
					R.string.alert_dialog_faxtitle));
		}
		adapterAlert = new CustomAdapterForAlert(this,
				R.layout.dialog_listitem, arrayName, arrayNo);
		alert_lst.setAdapter(adapterAlert);

		btnOK.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				try {
					// A null number makes equalsIgnoreCase throw; the catch below prints the
					// exception and nothing is sent.
					for (int i = 0; i < arrayNo.size(); i++) {
						if (arrayNo.get(i).equalsIgnoreCase("")) {
							isFaxNotAvailable = true;
						}
					}

					if (isFaxNotAvailable == true) {
						Toast.makeText(AlertDialogActivity.this,
								"Please enter the FAX Number", Toast.LENGTH_SHORT)
								.show();
						isFaxNotAvailable = false;
						return;
					}
					// The numbers as typed go back to the selected rows, where the request
					// reads them.
					for (int j = 0, k = 0; j < Const.summarySendDoctorArray.size(); j++) {
						if (Const.summarySendDoctorArray.get(j).get(3).equalsIgnoreCase("true")) {
							Const.summarySendDoctorArray.get(j).set(2, arrayNo.get(k++));
						}
					}
					// Saved before being replaced, since notSent puts it back when sending fails.
					okBackground = btnOK.getBackground();
					btnOK.setBackgroundResource(R.drawable.btn_sending);
					communicationHandler.CallWSForSendSummary();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public class CustomAdapterForAlert extends ArrayAdapter<String> {
		int resourceId;

		public CustomAdapterForAlert(Context context, int resource,
				ArrayList<String> arrayList, ArrayList<String> arrayListDetail) {
			super(context, resource, arrayList);
			resourceId = resource;
		}

		@Override
		public int getCount() {
			return arrayName.size();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A new row is inflated on each call instead of reusing convertView, so each EditText
			// carries one watcher bound to its own row.
			convertView = inflater.inflate(resourceId, parent, false);
			TextView tvItem = (TextView) convertView
					.findViewById(R.id.alert_txt_Item);
			final EditText tvDetail = (EditText) convertView
					.findViewById(R.id.alert_txt_detail);
			tvItem.setText(arrayName.get(position));
			tvDetail.setText(arrayNo.get(position));
			// Row index in arrayNo; the watcher's own "position" holds the cursor start
			final int listPosition = position;

			tvDetail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			// Formats around fixed cursor starts: typing after "123" gives start 3 and "(123)4",
			// and typing after "(123)456" gives start 8 and "(123)456-7".
			tvDetail.addTextChangedListener(new TextWatcher() {

				String beforeText;
				String afterText;
				int position;

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				public void beforeTextChanged(CharSequence p1, int start,
						int count, int after) {
					// The text before modification.
					beforeText = p1.toString();
					position = start;
				}

				public void afterTextChanged(Editable p1) {
					// The text after modification.
					afterText = p1.toString();

					// A deletion before the end is undone: deleting index 2 of "(123)456" leaves
					// "(13)456", start 2 is below length 7, so the old text returns.
					if (position < afterText.length()
							&& afterText.length() < beforeText.length()) {
						tvDetail.setText(beforeText);
						tvDetail.setSelection(afterText.length());

					} else if (position == 3) {
						if (afterText.length() > beforeText.length()) {
							tvDetail.setText("("
									+ beforeText
									+ ")"
									+

									afterText.substring(beforeText.length(),
											afterText.length()));

							tvDetail.setSelection(afterText.length());
						}
					} else if (position == 5) {
						// Deleting the last character of "(123)4" leaves "(123)", and substring(1,
						// 4) strips both parentheses to give "123".
						if (afterText.length() < beforeText.length()) {
							tvDetail.setText(afterText.substring(1,
									afterText.length() - 1));
							tvDetail.setSelection(afterText.length());
						}
					} else if (position == 8) {
						if (afterText.length() > beforeText.length()) {
							tvDetail.setText(beforeText
									+ "-"
									+ afterText.substring(beforeText.length(),
											afterText.length()));
							tvDetail.setSelection(afterText.length());
						}
					} else if (position == 9) {
						// Deleting the digit after the hyphen in "(123)456-7" leaves "(123)456-",
						// and dropping its last character removes the hyphen too.
						if (afterText.length() < beforeText.length()) {
							tvDetail.setText(afterText.substring(0,
									afterText.length() - 1));
							tvDetail.setSelection(afterText.length());
						}
					}

					// Removing and then adding at listPosition replaces only this row's entry,
					// keeping arrayNo parallel to arrayName.
					arrayNo.remove(listPosition);
					arrayNo.add(listPosition, afterText);
				}
			});

			return convertView;
		}
	}

	@Override
	public void successCBwithMethod(String successResult, String methodName) {
		// Responses for any other method name are ignored. A failed call arrives with a null
		// result; it, malformed JSON, a missing "status" key and any status other than "success"
		// tell the user that the summary was not sent.
		if (successResult != null) {
			if (methodName.equalsIgnoreCase("send_health_summary")) {
				try {
					JSONObject jsonObject = new JSONObject(successResult);
					String status = jsonObject.getString("status");
					if (status.equalsIgnoreCase("success")) {
						// Posted with runOnUiThread, as notSent does, so the dialog shows
						// whichever thread delivers the callback.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showYesNoDialog(AlertDialogActivity.this,
										getResources().getString(
												R.string.alert_dialog_success),
										getResources().getString(
												R.string.alert_dialog_summary),
										1, new Runnable() {
											@Override
											public void run() {
												Const.isHealthsummarySuccesfully = true;
												finish();
											}
										});
							}
						});
					} else {
						// An error reply's message says why, e.g. that the session has expired.
						notSent(jsonObject.getJSONObject("response").getString("message"));
					}
				} catch (JSONException e) {
					// An error reply without response.message also lands here and falls back to
					// NOT_SENT.
					e.printStackTrace();
					notSent(NOT_SENT);
				}
			}
		} else {
			notSent(NOT_SENT);
		}
	}

	/**
	 * Any exception ends like a null result: the generic message is shown and the button is
	 * restored.
	 */
	@Override
	public void failureCBwithMethod(Exception e, String methodName) {
		notSent(NOT_SENT);
	}

	/** Shows the message and the OK button as it was before sending, so that OK sends again. */
	private void notSent(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AlertDialogActivity.this, message, Toast.LENGTH_SHORT).show();
				// Brings back the look saved just before the request, so OK reads as ready to send
				// again.
				btnOK.setBackground(okBackground);
			}
		});
	}

}
