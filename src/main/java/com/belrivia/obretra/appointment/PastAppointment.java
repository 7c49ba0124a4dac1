/*
 * Shows one doctor's document categories for a past appointment, or for the doctor alone when the
 * launching screen is "MakeAppoMyDoctors", and lets the patient ask for those documents. Setup
 * reads the intent, asks CommunicationHandler for the document status, and binds the views; the
 * success callback fills the parallel lists document and isCheckedStatus and hands them to
 * CustomAdapter. When isHJ is non-null, rows carry checkboxes and the send button gathers the
 * checked category ids, then either opens SignatureDraw or posts them from CallWsForSendSummary.
 * Otherwise tapping a row opens DocumentRequest. On resume, a shared static flag restyles the
 * button as sent.
 */
package com.belrivia.obretra.appointment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obretra.patientportal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrivia.obretra.communicationHandler.CommunicationHandler;
import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.belrivia.obretra.reusables.Const;
import com.belrivia.obretra.reusables.SmartSuperActivity;
import com.belrivia.obretra.reusables.TimeAgo;
import com.belrivia.obretra.summary.SignatureDraw;
import com.belrivia.obretra.webservice.NetworkReachability;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the CommunicationHandler callback target, so the status reply comes back through
 * successCBwithMethod.
 */
public class PastAppointment extends SmartSuperActivity implements
		com.belrivia.obretra.communicationHandler.CommunicationHandler.CommunicationHandlerCallBack {

	private Button doc_btn_send_req_nonhj;
	private ImageView img_left;
	CheckBox check_document;
	String docName = "";
	String time = "";
	String docSpeciality = "";
	String appointmentId = "";
	String createddate="";
	/**
	 * A non-null value turns on selection mode, with checkboxes and the send button; null means
	 * read-only status icons and tappable rows.
	 */
	String isHJ = "";
	String profileImgeUrl = "";
	String gender = "";
	/**
	 * An empty, null or "0" doctor_Id routes a send through SignatureDraw. NPI is read only in the
	 * "MakeAppoMyDoctors" case, where it replaces the appointment id.
	 */
	String doctor_Id = "", NPI = "";
	private ImageView ivDrpic;
	private TextView txtDrname, txtDrspe, txtDate, txt_pastapp_doc_title;
	private ListView lstDocuList;
	/**
	 * Holds one JSON object per listed category and backs the adapter directly.
	 */
	ArrayList<JSONObject> document = new ArrayList<JSONObject>();
	DisplayImageOptions options;
	TimeAgo timeago;

	CustomAdapter adapter;
	CommunicationHandler communicationHandler;

	public static final String TAG_REQUEST = "TAG STATUS";

	/**
	 * Filled by the send click and read later on the background thread in executeMultipartPost, so
	 * it must be built before the task starts.
	 */
	StringBuffer result;
	ArrayList<String> finalCheckBoxValue = new ArrayList<String>();
	/**
	 * Kept index for index with document: both are appended together in successCBwithMethod, and
	 * the send loop matches entries by position.
	 */
	ArrayList<String> isCheckedStatus = new ArrayList<String>();
	/**
	 * Stays null until a reply body is read; onPostExecute uses null as the sign that nothing came
	 * back.
	 */
	StringBuilder responseSendSummary;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first so the findViewById calls in initComponents find views.
		setContentView(R.layout.pastappointment);
		setHeaderView(R.drawable.back_white_arrow, null, R.string.pastapps_txt_title, null);
		setFooterView(2, null, null);
		initComponents();
		prepareViews();
		// Runs last because the listeners it installs need the views bound by initComponents.
		setActinoAdapter();
	}

	private void initComponents() {
		docName = getIntent().getStringExtra("Name");
		docSpeciality = getIntent().getStringExtra("Speciality");
		isHJ = getIntent().getStringExtra("isHJ");
		profileImgeUrl = getIntent().getStringExtra("profileImgeUrl");
		gender = getIntent().getStringExtra("gender");
		doctor_Id = getIntent().getStringExtra("doctor_Id");
		communicationHandler = new CommunicationHandler(this, this);
		communicationHandler.setCallback(this);

		// For the doctor-only path there is no appointment, so the status call is made with "0"
		// and time and createddate stay "".
		if (!getIntent().getStringExtra("From").equals("MakeAppoMyDoctors")) {
			appointmentId = getIntent().getStringExtra("Id");
			time = getIntent().getStringExtra("Time");
			createddate=getIntent().getStringExtra("CreatedDate");
			
			try {
				// The reply arrives later in successCBwithMethod, which fills the list.
				communicationHandler.CallWSForGetAppoitmentDocStatus(appointmentId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			NPI = getIntent().getStringExtra("NPI");

			try {
				communicationHandler.CallWSForGetAppoitmentDocStatus("0");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		ivDrpic = (ImageView) findViewById(R.id.img_Doctor);
		txtDrname = (TextView) findViewById(R.id.txt_doctorName);
		txtDrspe = (TextView) findViewById(R.id.txt_doctorSpeciality);
		txtDate = (TextView) findViewById(R.id.pastapp_txt_date);
		lstDocuList = (ListView) findViewById(R.id.pastapp_lst_doc_list);
		txt_pastapp_doc_title = (TextView) findViewById(R.id.txt_pastapp_doc_title);
		doc_btn_send_req_nonhj = (Button) findViewById(R.id.doc_btn_send_req_nonhj);
		img_left = (ImageView) findViewById(R.id.img_left);

	}

	private void prepareViews() {
		txtDrname.setText(docName);
		txtDrspe.setText(docSpeciality);
		if(!getIntent().getStringExtra("From").equals("MakeAppoMyDoctors")){
		txtDate.setText(convertDateApointment(time));
		}
		timeago = new TimeAgo(this);
		// Gender "1" picks the male placeholder, and any other value the female one. The same
		// image covers empty URLs, load failures and loading.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true)
				.showImageForEmptyUri(gender.equalsIgnoreCase("1") ? R.drawable.profile_pic_man_none : R.drawable.profile_pic_woman_none)
				.showImageOnFail(gender.equalsIgnoreCase("1") ? R.drawable.profile_pic_man_none : R.drawable.profile_pic_woman_none)
				.showImageOnLoading(gender.equalsIgnoreCase("1") ? R.drawable.profile_pic_man_none : R.drawable.profile_pic_woman_none).build();

		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(profileImgeUrl, ivDrpic, options);

		// Coming from the history screen forces read-only mode, whatever isHJ the intent carried.
		if (getIntent().getStringExtra("From").equalsIgnoreCase("PastAppointmentHistory")) {
			isHJ = null;
		}

		if (isHJ != null) {
			txt_pastapp_doc_title.setText(R.string.pastapp_txt_doc_reqnonHJ);
			doc_btn_send_req_nonhj.setVisibility(View.VISIBLE);
		} else {
			txt_pastapp_doc_title.setText(R.string.pastapp_txt_doc_req);
			doc_btn_send_req_nonhj.setVisibility(View.GONE);
		}
	}

	private void setActinoAdapter() {
		doc_btn_send_req_nonhj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared on every click so earlier selections don't pile up across taps.
				finalCheckBoxValue.clear();

				// Example: isCheckedStatus ["true","false","true"] with category ids 3, 5 and 7
				// collects ["3","7"], and the loop below joins them as "3,7".
				for (int i = 0; i < isCheckedStatus.size(); i++) {
					if (isCheckedStatus.get(i).equalsIgnoreCase("true")) {
						try {
							finalCheckBoxValue.add("" + document.get(i).getString("category_id"));

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
				result = new StringBuffer();
				for (int i = 0; i < finalCheckBoxValue.size(); i++) {

					// The comma is left off only after the last id, so there is never a trailing
					// separator.
					if (i == finalCheckBoxValue.size() - 1) {
						result.append("" + finalCheckBoxValue.get(i).toString());
					} else {
						result.append("" + finalCheckBoxValue.get(i).toString() + ",");
					}

				}

				if (finalCheckBoxValue.size() > 0) {
					// No usable doctor id means the request goes through the signature screen.
					// That screen gets either the appointment id or the NPI, labelled by "From",
					// under the same "appointment_id" key.
					if (doctor_Id == null || doctor_Id.equalsIgnoreCase("0") || doctor_Id.length() == 0) {
						Intent summarysend = new Intent(PastAppointment.this, SignatureDraw.class);
						summarysend.putExtra("category_id", result.toString());

						if (!getIntent().getStringExtra("From").equals("MakeAppoMyDoctors")) {
							summarysend.putExtra("appointment_id", appointmentId);
							summarysend.putExtra("From", "Appointment");
						} else {
							summarysend.putExtra("appointment_id", NPI);
							summarysend.putExtra("From", "Doctor");
						}
						startActivity(summarysend);
					} else {

						if (!NetworkReachability.isNetworkAvailable(PastAppointment.this)) {
							Toast.makeText(PastAppointment.this, "Your internet service is not available.", Toast.LENGTH_LONG).show();
						} else {
							// The post runs off the UI thread; its result is handled in
							// onPostExecute.
							new CallWsForSendSummary().execute();
						}
					}
				} else {
					Toast.makeText(PastAppointment.this, "Please select record", Toast.LENGTH_SHORT).show();
				}

			}
		});

		lstDocuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Rows open the request screen only in read-only mode; in selection mode a tap
				// does nothing here and the checkbox takes the input.
				if (isHJ == null) {
					Intent documentReq = new Intent(PastAppointment.this, DocumentRequest.class);

					try {
						documentReq.putExtra("CatName", document.get(position).getString("category_name"));
						documentReq.putExtra("category_id", document.get(position).getString("category_id"));
						documentReq.putExtra("appointment_id", appointmentId);
						documentReq.putExtra("doctor_Id", doctor_Id);
						documentReq.putExtra("createddate", createddate);
						// A missing request_date is passed as "" so the next screen always gets
						// the extra.
						if(document.get(position).has("request_date")){
							documentReq.putExtra("ReqDate", document.get(position).getString("request_date"));
						}					
						else{
							documentReq.putExtra("ReqDate", "");
						}
						// "isrequestsent" is only added when request_sent is "1"; otherwise the
						// extra is left out entirely.
						if (document.get(position).getString("request_sent").equalsIgnoreCase("1")) {
							documentReq.putExtra("isrequestsent", true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					startActivity(documentReq);
				}

			}
		});

		img_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void successCBwithMethod(String response, String method) {

		// Only the status method's reply is handled; other method names fall through without
		// effect.
		if (response != null && method.equalsIgnoreCase("get_appointment_doc_status")) {
			try {
				JSONObject jsonObject = new JSONObject(response);

				// Any status other than "success" leaves the list empty with no message.
				if (jsonObject.getString("status").equalsIgnoreCase("success")) {
					JSONArray jArray = jsonObject.getJSONArray("response");
					for (int i = 0; i < jArray.length(); i++) {
						// Categories named "Other", in any letter case, are dropped, and a "false"
						// flag is added for each kept row so the two lists stay the same length.
						if (!jArray.getJSONObject(i).getString("category_name").equalsIgnoreCase("Other")) {
							document.add(jArray.getJSONObject(i));
							isCheckedStatus.add("false");
						}
					}
					// Posted to the UI thread so the adapter is created or notified there,
					// whichever thread delivered the callback.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							populateListView();
						}
					});

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A failed status call is ignored, so the list simply stays empty.
	 */
	@Override
	public void failureCBwithMethod(Exception e, String method) {

	}

	/**
	 * The first call creates the adapter over the shared document list; later calls only notify
	 * it, since the list is changed in place.
	 */
	public void populateListView() {
		if (adapter == null) {
			System.out.println("Before response");
			adapter = new CustomAdapter(this, R.layout.pastappdocrequstlist, document);
			lstDocuList.setAdapter(adapter);
		} else {
			System.out.println("After response");
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Row adapter over the shared document list; it also reads the activity's isHJ,
	 * isCheckedStatus and time fields.
	 */
	public class CustomAdapter extends ArrayAdapter<JSONObject> {
		int resourceId;

		public CustomAdapter(Context context, int resource, ArrayList<JSONObject> arrayList) {
			super(context, resource, arrayList);
			resourceId = resource;
		}

		@Override
		public int getCount() {
			// Counts the outer document list directly, which is the same list passed to the super
			// constructor.
			return document.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = getLayoutInflater();
			// Each call inflates a new row and ignores convertView, so every row's state comes
			// only from document and isCheckedStatus.
			View view = inflater.inflate(resourceId, parent, false);

			ImageView ivDocuImg = (ImageView) view.findViewById(R.id.pastapp_iv_doc_req_img);
			TextView tvDocuTitle = (TextView) view.findViewById(R.id.pastapp_doc_req_txt_doctitle);
			TextView tvDocuReqDate = (TextView) view.findViewById(R.id.pastapp_doc_req_txt_doc_date);
			ImageView ivDocstatusImg = (ImageView) view.findViewById(R.id.pastapp_doc_req_doc_status_img);
			
			// This field is overwritten on each call. The click listener below works on the
			// clicked view v, not on this field.
			check_document = (CheckBox) view.findViewById(R.id.summary_chk_past);

			try {

				tvDocuTitle.setText(document.get(position).getString("category_name"));
				try {
			
					// Every row shows the same relative time, taken from the appointment time in
					// the intent and parsed with this pattern.
					String timefinal=timeago.timeAgoStartTime(time,"yyyy-MM-dd HH:mm:ss");
					
					if (document.get(position).has("request_sent")) {

						// "REQUESTED" appears only when request_sent is "1"; a missing key or any
						// other value shows "APPT".
						if (document.get(position).getString("request_sent").equalsIgnoreCase("1")) {
							tvDocuReqDate.setText("REQUESTED " + timefinal);
						} else {
							tvDocuReqDate.setText("APPT " + timefinal);
						}
					} else {
						tvDocuReqDate.setText("APPT " + timefinal);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Names are matched ignoring case; any unmatched name gets the visit-summary icon.
				if (document.get(position).getString("category_name").equalsIgnoreCase("Test Result")) {
					ivDocuImg.setImageResource(R.drawable.notification_test_result);
				} else if (document.get(position).getString("category_name").equalsIgnoreCase("Visit Summary")) {
					ivDocuImg.setImageResource(R.drawable.notification_visit_summury);
				} else if (document.get(position).getString("category_name").equalsIgnoreCase("Last visit summary")) {
					ivDocuImg.setImageResource(R.drawable.notification_visit_summury);
				} else if (document.get(position).getString("category_name").equalsIgnoreCase("Discharge Instructions")) {
					ivDocuImg.setImageResource(R.drawable.discharge_instruction_icon);
				} else if (document.get(position).getString("category_name").equalsIgnoreCase("Medical History")) {
					ivDocuImg.setImageResource(R.drawable.medical_history_icon);
				} else if (document.get(position).getString("category_name").equalsIgnoreCase("Other")) {
					ivDocuImg.setImageResource(R.drawable.other_doc_icon);
				} else {
					ivDocuImg.setImageResource(R.drawable.notification_visit_summury);
				}

				if (isHJ != null) {
					check_document.setVisibility(View.VISIBLE);
					// The checkbox is restored from isCheckedStatus because a newly inflated row
					// would otherwise lose the user's choice when it scrolls back.
					check_document.setChecked(isCheckedStatus.get(position).equalsIgnoreCase("true"));
					ivDocstatusImg.setVisibility(View.GONE);

					check_document.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							// Removing and re-inserting at the same position replaces that one
							// entry, so the list keeps the same length as document.
							if (((CheckBox) v).isChecked()) {
								if(isCheckedStatus.size()>0){
									isCheckedStatus.remove(position);
									isCheckedStatus.add(position, "true");
								}
								
							} else {
								if(isCheckedStatus.size()>0){
									isCheckedStatus.remove(position);
									isCheckedStatus.add(position, "false");
								}
							}
						}
					});

				} else {
					check_document.setVisibility(View.GONE);
					ivDocstatusImg.setVisibility(View.VISIBLE);

					// "document_received" is checked before "request_sent": a received document
					// shows green even if it was also requested, a request alone shows orange, and
					// neither shows gray.
					if (document.get(position).getString("document_received").equalsIgnoreCase("1")) {
						ivDocstatusImg.setImageResource(R.drawable.btn_select_green);
					} else if (document.get(position).getString("request_sent").equalsIgnoreCase("1")) {
						ivDocstatusImg.setImageResource(R.drawable.btn_select_orange);
					} else {
						ivDocstatusImg.setImageResource(R.drawable.btn_select_gray);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return view;
		}

	}
	/**
	 * Runs on the AsyncTask's background thread. It posts one multipart form with the method name,
	 * auth token, either appointment_id or doctor_npi, and the selected ids, then reads the reply
	 * into responseSendSummary.
	 */
	public void executeMultipartPost() throws Exception {
        HttpClient httpClient = new DefaultHttpClient();
        try {
                // The headers mark the call as from mobile, unencrypted, and tagged with the app's
                // version constant.
                HttpPost postRequest = new HttpPost(Const.baseurl);
                postRequest.setHeader("targetPlatform", "mobile");
                postRequest.setHeader("Decrypt", "no");
                postRequest.setHeader("Version", Const.VERSION_CONTROLER);
                MultipartEntityBuilder builder = MultipartEntityBuilder.create();
                builder.addTextBody("method_name", "send_appointment_document_request");

                builder.addTextBody("auth_token", DataAccessManager.getAuthToken(getApplicationContext()));

                if (!getIntent().getStringExtra("From").equals("MakeAppoMyDoctors")) {
                    builder.addTextBody("appointment_id", appointmentId);
                } else {
                    builder.addTextBody("doctor_npi", NPI);
                }

                // Wraps the joined ids in brackets; for example "3,7" is sent as "[3,7]".
                builder.addTextBody("category", "[" + result.toString() + "]");


                HttpEntity reqEntity = builder.build();
                
                postRequest.setEntity(reqEntity);
                HttpResponse response =httpClient.execute(postRequest);
                // The body is decoded as UTF-8.
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
                String sResponse;

                responseSendSummary = new StringBuilder();
                // Lines are joined with no separator, which still leaves a single JSON document
                // parseable.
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
	 * Shows a blocking dialog, runs executeMultipartPost in the background, then reads the reply
	 * on the UI thread.
	 */
	class CallWsForSendSummary extends AsyncTask<Void, Void, Void> {
		public ProgressDialog progress = null;
		public String progressMsg = "Loading...";
	

		@Override
		protected void onPreExecute() {
			progress = ProgressDialog.show(PastAppointment.this, "Please Wait", progressMsg);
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

			try {
				// The dialog is closed before the reply is handled, so any toast below appears
				// without the dialog covering it.
				if (this.progress.isShowing()) {
					this.progress.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {

				// the request may have failed before any response was read
				if (responseSendSummary != null) {
					// A reply that is not valid JSON throws here and ends in the catch with no
					// message to the user.
					JSONObject jsonObject = new JSONObject(responseSendSummary.toString());
					if (jsonObject.get("status").toString().equalsIgnoreCase("success")) {
						// onPostExecute already runs on the UI thread, so this runnable runs at
						// once and the button is restyled before finish() closes the screen.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								doc_btn_send_req_nonhj.setBackgroundResource(R.drawable.box_whitegreen_line);
								doc_btn_send_req_nonhj.setText("Request sent!");
								doc_btn_send_req_nonhj.setTextColor(Color.parseColor("#17b44e"));
								doc_btn_send_req_nonhj.setClickable(false);
							}
						});
						finish();
					}
				} else {
					// A null reply means executeMultipartPost never reached reading the body, so
					// the user is asked to retry.
					Toast.makeText(PastAppointment.this, "Document request not sent, please try again", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (isCancelled()) {
			}
		}

	}
	
	//on resume, update the doc status after a request for a document was sent
	
	@Override
	protected void onResume() {

		super.onResume();
		// The shared static flag is cleared as soon as it is seen, so the restyle happens once for
		// each time it is set. The styling matches the success branch in onPostExecute.
		if (Const.isDocumentSendSuccesfully) {
			Const.isDocumentSendSuccesfully = false;
			doc_btn_send_req_nonhj.setBackgroundResource(R.drawable.box_whitegreen_line);
			doc_btn_send_req_nonhj.setText("Request sent!");
			doc_btn_send_req_nonhj.setTextColor(Color.parseColor("#17b44e"));
			doc_btn_send_req_nonhj.setClickable(false);
		}
	}

}
