/*
 * Shows one overdue visit-summary request, built from the starting intent's extras, and lets the
 * user call the doctor or resend the request. When a doctor id is present, resend hands the
 * category and appointment ids to SignatureDraw. Otherwise this screen posts a multipart request
 * itself in an AsyncTask, and a success status marks the resend button as sent and stops it from
 * being clicked. The background post stores the raw reply in responseSendSummary, which
 * onPostExecute then parses on the UI thread. onResume closes the screen once the shared flag
 * Const.isDocumentSendSuccesfully is set.
 */
package com.belrivia.obretra.summary;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obretra.patientportal.R;
import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.belrivia.obretra.reusables.Const;
import com.belrivia.obretra.reusables.SmartSuperActivity;
import com.belrivia.obretra.reusables.TimeAgo;
import com.belrivia.obretra.webservice.NetworkReachability;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class SummaryOverdueDetail extends SmartSuperActivity {

	private TextView txt_title;
	private TextView txt_time;
	private TextView txt_detail;
	private Button btn_call;
	private Button btn_resend;
	ImageView img_left;
	/**
	 * These ids stay empty until initComponent copies them from the intent; an absent extra
	 * replaces the empty string with null.
	 */
	String doctor_Id = "";
	String appointment_id = "";
	String category_id = "";
	public TimeAgo timeAgo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summaryoverduedetail);
		setHeaderView(R.drawable.back_white_arrow, null,
				R.string.summaryHeaderTitle, null);

		initComponent();
		prepareViews();
		setActionListner();
	}

	private void initComponent() {
		timeAgo = new TimeAgo(SummaryOverdueDetail.this);
		doctor_Id = getIntent().getStringExtra("doctor_Id");
		category_id = getIntent().getStringExtra("category_id");
		appointment_id = getIntent().getStringExtra("appointment_id");
		txt_title = (TextView) findViewById(R.id.summary_txt_title_overviewdetail);
		txt_time = (TextView) findViewById(R.id.summary_txt_time_overviewdetail);
		txt_detail = (TextView) findViewById(R.id.summary_txt_message_overviewdetail);
		btn_call = (Button) findViewById(R.id.summary_btn_callnow);
		btn_resend = (Button) findViewById(R.id.summary_btn_resend);
		img_left = (ImageView) findViewById(R.id.img_left);
	}

	private void prepareViews() {
		// Joins the title with the extra spelled catagory; if that extra is absent, string
		// concatenation shows it as the text null.
		txt_title.setText(getIntent().getStringExtra("title") + " - "
				+ getIntent().getStringExtra("catagory"));
		txt_time.setText(timeAgo.timeAgo(
				getIntent().getStringExtra("latest_request_date"),
				"yyyy-MM-dd HH:mm:ss"));

		// Any exception while splitting the dates, such as a missing latest_request_date or a date
		// part without two dashes, is caught, and txt_detail keeps its layout text.
		try {
			String appointmentdate = "";
			if (getIntent().getStringExtra("appointment_date") != null
					&& !getIntent().getStringExtra("appointment_date").equals(
							"")) {
				// Only the date part before the space is used; yyyy-MM-dd HH:mm:ss becomes
				// MM/dd/yyyy. A missing or empty appointment date prints as nothing after "for visit
				// on".
				String[] appdatesplitDate = (getIntent().getStringExtra(
						"appointment_date").split(" "));
				String[] finalappdate = (appdatesplitDate[0].split("-"));
				appointmentdate = finalappdate[1] + "/" + finalappdate[2] + "/"
						+ finalappdate[0];
			}

			String[] appcreatedatesplitDate = (getIntent().getStringExtra(
					"latest_request_date").split(" "));
			// The request date is reordered the same way as the appointment date, from
			// year-month-day to month/day/year, using only the part before the first space.
			String[] finalappcreate = (appcreatedatesplitDate[0].split("-"));
			String appointmentCreatedate = finalappcreate[1] + "/"
					+ finalappcreate[2] + "/" + finalappcreate[0];
			txt_detail
					.setText("Request for visit summary\nsent to "
							+ getIntent().getStringExtra("title") + " on "
							+ appointmentCreatedate + "\nfor visit on "
							+ appointmentdate);
		} catch (Exception ex) {

		}
	}

	private void setActionListner() {
		img_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty phone extra shows a notice dialog instead of dialing.
				if (getIntent().getStringExtra("phone").equalsIgnoreCase("")) {
					showYesNoDialog(SummaryOverdueDetail.this, "MediBridge",
							"Doctor's phone number not available", 1);
				} else {
					// ACTION_CALL places the call directly rather than opening the dialer, which
					// requires the CALL_PHONE permission.
					Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
							+ getIntent().getStringExtra("phone")));
					startActivity(callIntent);
				}
			}
		});
		btn_resend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A non-empty doctor id routes the resend through SignatureDraw. Only when the id
				// is null or empty does this screen post the request itself, and only when a
				// network connection is available.
				if (doctor_Id != null && doctor_Id.length() != 0
						&& !doctor_Id.equalsIgnoreCase("")) {
					Intent sendDoc = new Intent(SummaryOverdueDetail.this,
							SignatureDraw.class);
					sendDoc.putExtra("category_id", category_id);
					sendDoc.putExtra("appointment_id", appointment_id);
					startActivity(sendDoc);
				}
				else {
					if (!NetworkReachability.isNetworkAvailable(SummaryOverdueDetail.this)) {
						Toast.makeText(SummaryOverdueDetail.this,
								"Your internet service is not available.",
								Toast.LENGTH_LONG).show();
					} else {
						new CallWsForSendSummary().execute();
					}

				}
			}
		});
	}

	/**
	 * Runs executeMultipartPost off the UI thread behind a progress dialog, then updates the
	 * resend button from the reply.
	 */
	class CallWsForSendSummary extends AsyncTask<Void, Void, Void> {
		public ProgressDialog progress = null;
		public String progressMsg = "Loading...";

		@Override
		protected void onPreExecute() {
			progress = ProgressDialog.show(SummaryOverdueDetail.this,
					"Please Wait", progressMsg);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				executeMultipartPost();

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void res) {
			try {
				// Errors while dismissing are caught so that the response handling below still
				// runs.
				if (progress.isShowing()) {
					progress.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// No response when the request failed
				if (responseSendSummary != null) {
					JSONObject jsonObj = new JSONObject(
							responseSendSummary.toString());

					// Only a status of success, in any letter case, changes the button; any other
					// status leaves it as is, and a reply without status throws a JSONException
					// that is caught below.
					if (jsonObj.get("status").toString()
							.equalsIgnoreCase("success")) {
						btn_resend.setBackgroundResource(R.drawable.box_whitegreen_line);
						btn_resend.setText("Request sent!");
						btn_resend.setTextColor(Color.parseColor("#17b44e"));
						// With clicks disabled, the same request cannot be sent again from this
						// screen.
						btn_resend.setClickable(false);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (isCancelled()) {
				return;
			}
		}
	}

	/**
	 * Written on the background thread by executeMultipartPost and read in onPostExecute; it
	 * remains null until a reply starts being read.
	 */
	StringBuilder responseSendSummary;

	// Posts the document request and collects the raw response text
	public void executeMultipartPost() throws Exception {
		try {

			// A new client is created for each call, and the request goes to Const.baseurl with
			// the operation named in the method_name field.
			HttpClient httpClient = new DefaultHttpClient();

			HttpPost postRequest = new HttpPost(
					Const.baseurl);

			postRequest.setHeader("targetPlatform", "mobile");
			postRequest.setHeader("Decrypt", "no");
			postRequest.setHeader("Version", Const.VERSION_CONTROLER);

			MultipartEntityBuilder builder = MultipartEntityBuilder.create();

			builder.addTextBody("method_name",
					"send_appointment_document_request");
			builder.addTextBody("auth_token",
					DataAccessManager.getAuthToken(getApplicationContext()));
			builder.addTextBody("appointment_id", appointment_id);
			// The category id is sent wrapped in brackets, so 7 is sent as [7].
			builder.addTextBody("category", "[" + category_id + "]");

			HttpEntity reqEntity = builder.build();

			postRequest.setEntity(reqEntity);

			HttpResponse response = httpClient.execute(postRequest);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent(), "UTF-8"));

			String sResponse;
			responseSendSummary = new StringBuilder();

			// Lines are joined with no separator, so the whole reply becomes one string for the
			// JSON parse in onPostExecute.
			while ((sResponse = reader.readLine()) != null) {
				responseSendSummary = responseSendSummary.append(sResponse);
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	// Leaves this screen once the document was sent from the signature screen
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is static and shared, so it is reset here before finishing; otherwise it could
		// also close another screen that checks it on a later resume.
		if(Const.isDocumentSendSuccesfully) {
			Const.isDocumentSendSuccesfully = false;
		finish();
		}
	}
}
