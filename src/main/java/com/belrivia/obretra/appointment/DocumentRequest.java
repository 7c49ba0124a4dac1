/*
 * Shows one document request for an appointment, filled from the launching intent's extras, and
 * lets the user send or resend it. When the doctor id is missing, empty or "0", sending is handed
 * to SignatureDraw with the category and appointment ids; otherwise a background task posts a
 * multipart form to Const.baseurl. A "success" reply turns the send button into a disabled
 * "Request sent!" label. The static flag Const.isDocumentSendSuccesfully is read and cleared in
 * onResume, so the button is also marked as sent when the user comes back from another screen that
 * set it.
 */
package com.belrivia.obretra.appointment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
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
import com.belrivia.obretra.summary.SignatureDraw;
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

public class DocumentRequest extends SmartSuperActivity {
	private ImageView img_left,img_right,ivDocuImg;

	private TextView tvDocuTitle,tvDocuReqDate,txt_note_doc;
	/**
	 * Built by executeMultipartPost on the background thread and read in onPostExecute; it stays
	 * null until a reply body starts being read.
	 */
	StringBuilder responseSendSummary;
	String catName="";
	String reqDate="";
	String appointment_id="";
	String category_id="";
	String doctor_Id="";
	String createddate="";
	private Button btnSend;

	private int title;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.documentrequest);
		setHeaderView(R.drawable.back_white_arrow, null, R.string.docu_req_request, R.drawable.btn_header_cancel);
		setFooterView(2, null, null);
		// Order matters: prepareViews and setActinoAdapter use the extras and views that
		// initComponents has just looked up.
		initComponents();

		prepareViews();

		setActinoAdapter();
	}

	private void initComponents() {
		catName=getIntent().getStringExtra("CatName");
		reqDate=getIntent().getStringExtra("ReqDate");
		category_id=getIntent().getStringExtra("category_id");
		appointment_id=getIntent().getStringExtra("appointment_id");
		doctor_Id=getIntent().getStringExtra("doctor_Id");
		createddate=getIntent().getStringExtra("createddate");
		img_left = (ImageView) findViewById(R.id.img_left);
		img_right = (ImageView) findViewById(R.id.img_right);

		ivDocuImg=(ImageView)findViewById(R.id.pastapp_iv_doc_req_img);
		tvDocuTitle=(TextView)findViewById(R.id.pastapp_doc_req_txt_doctitle);
		tvDocuReqDate=(TextView)findViewById(R.id.pastapp_doc_req_txt_doc_date);
		txt_note_doc=(TextView)findViewById(R.id.txt_note_doc);

		btnSend=(Button)findViewById(R.id.docureq_btn_send_req);

	}

	private void prepareViews() {
		tvDocuTitle.setText(catName);
		TimeAgo obj=new TimeAgo(DocumentRequest.this);
		// createddate must match this pattern for timeAgo to read it; the same relative text is
		// reused for both labels below.
		String str=obj.timeAgo(createddate, "yyyy-MM-dd HH:mm:ss");

		// The isrequestsent extra picks the wording: a request already sent shows "Resend request"
		// and a "REQUESTED" prefix, otherwise the date is labelled as the appointment's.
		if(getIntent().getBooleanExtra("isrequestsent", false))
		{
			btnSend.setText("Resend request");
			tvDocuReqDate.setText("REQUESTED "+str);
		}
		else
			tvDocuReqDate.setText("APPT "+str);
		

		// Only "Visit Summary", in any letter case, gets the visit note; every other category name
		// gets the test note.
		if(catName.equalsIgnoreCase("Visit Summary"))
		{
			txt_note_doc.setText(R.string.summarynote_visit);
		}
		else {
			txt_note_doc.setText(R.string.summarynote_test);
		}
	}

	private void setActinoAdapter() {

		img_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		img_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The null check comes first so equalsIgnoreCase is never called on null. For
				// example, doctor_Id "0" opens SignatureDraw, while "12" goes to the network post.
				if(doctor_Id==null || doctor_Id.equalsIgnoreCase("0") || doctor_Id.length()==0)
				{
					Intent sendDoc=new Intent(DocumentRequest.this, SignatureDraw.class);
					sendDoc.putExtra("category_id", category_id);
					sendDoc.putExtra("appointment_id", appointment_id);
					startActivity(sendDoc);
				}
				else
				{
					// Connectivity is checked before the task starts, so no progress dialog is
					// shown when there is no network.
					if(NetworkReachability.isNetworkAvailable(DocumentRequest.this)){

						new CallWsForSendSummary().execute();

					}
					else Toast.makeText(DocumentRequest.this, "Your internet service is not available.", Toast.LENGTH_LONG).show();
				}

			}
		});

	}


	/**
	 * Blocks on the HTTP call, so it is only run from CallWsForSendSummary.doInBackground. The
	 * category id is wrapped in brackets, so category_id "7" is sent as "[7]", a one-element list.
	 */
	public void executeMultipartPost() throws Exception {
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost postRequest = new HttpPost(Const.baseurl);
			postRequest.setHeader("targetPlatform", "mobile");
			postRequest.setHeader("Decrypt", "no");
			postRequest.setHeader("Version", Const.VERSION_CONTROLER);

			MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
			multipartEntityBuilder.addTextBody("method_name", "send_appointment_document_request");
			multipartEntityBuilder.addTextBody("auth_token", DataAccessManager.getAuthToken(getApplicationContext()));
			multipartEntityBuilder.addTextBody("appointment_id", appointment_id);
			multipartEntityBuilder.addTextBody("category", "["+category_id+"]");
			HttpEntity reqEntity = multipartEntityBuilder.build();
			postRequest.setEntity(reqEntity);


			HttpResponse response = httpClient.execute(postRequest);
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
			String sResponse;

			// A fresh builder is made before reading, so text from an earlier reply is not
			// appended to.
			responseSendSummary = new StringBuilder();
			// Lines are joined without their line breaks; the JSON parse in onPostExecute does not
			// need them.
			while ((sResponse = reader.readLine()) != null) {
				responseSendSummary = responseSendSummary.append(sResponse);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The connection is let go whether or not the reply was read.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * onPreExecute shows a dialog on the UI thread, doInBackground does the post, and
	 * onPostExecute dismisses the dialog and acts on the reply.
	 */
	class CallWsForSendSummary extends AsyncTask<Void, Void, Void> {
		public ProgressDialog progress = null;
		public String progressMsg ="Loading...";

		@Override
		protected void onPreExecute() {

			progress = ProgressDialog.show(DocumentRequest.this, "Please Wait", progressMsg);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				executeMultipartPost();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void res) {
			try{
				// Dismissal is guarded so that a failure here still lets the reply be handled
				// below.
				if(progress.isShowing())
					progress.dismiss();
			}catch(Exception e){
				e.printStackTrace();
			}

			// No response was read when the request failed
			if(responseSendSummary==null)
			{
				Toast.makeText(DocumentRequest.this, "Document request not sent, please try again", Toast.LENGTH_SHORT).show();
				return;
			}

			JSONObject jObj;
			try {
				jObj = new JSONObject(responseSendSummary.toString());
				System.out.println("AAA "+jObj.toString());
				// Only a "success" status changes the screen. Any other status, or a JSON error,
				// leaves the button unchanged and shows no message.
				if(jObj.get("status").toString().equalsIgnoreCase("success"))
				{

					JSONObject jResponse=	jObj.getJSONObject("response");

					final String message=	jResponse.getString("message");

					runOnUiThread(new Runnable() {


						@Override
						public void run() {

							Toast.makeText(DocumentRequest.this, message, Toast.LENGTH_SHORT).show();
							// The button is restyled and made unclickable, so the same request
							// cannot be sent again from this screen.
							btnSend.setBackgroundResource(R.drawable.box_whitegreen_line);
							btnSend.setText("Request sent!");
							btnSend.setTextColor(Color.parseColor("#17b44e"));
							btnSend.setClickable(false);
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(isCancelled())
			{

			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is static and shared. Clearing it before the toast means the message shows on
		// one resume only, not on every later one.
		if(Const.isDocumentSendSuccesfully)
		{
			Const.isDocumentSendSuccesfully=false;
			Toast.makeText(DocumentRequest.this, "Document request sent sucessfully", Toast.LENGTH_SHORT).show();
			btnSend.setBackgroundResource(R.drawable.box_whitegreen_line);
			btnSend.setText("Request sent!");
			btnSend.setTextColor(Color.parseColor("#17b44e"));
			btnSend.setClickable(false);
		}
	}



}
