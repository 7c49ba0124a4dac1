/*
 * Shows the details of one appointment and uploads a single image to it under one document
 * category. On creation it reads the appointment and doctor details from the launching intent,
 * fills the header, and asks the server through the communication handler for the appointment's
 * document categories. The success callback appends each category to document and a matching
 * "false" to isCheckedStatus, moving any "Other" entry to the end, then shows the rows through
 * CustomAdapter. Each row's checkbox writes its state into isCheckedStatus at that row's index.
 * The send button gathers the checked category ids, and with exactly one it starts
 * DocumentUploadCall, which posts a multipart request off the UI thread and closes the screen when
 * the reply's status is success.
 */
package com.belrivia.obretra.appointment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentDocumentUpload extends SmartSuperActivity implements
		CommunicationHandler.CommunicationHandlerCallBack {
	/**
	 * Filled from intent extras in initComponents; prepareViews calls gender.equalsIgnoreCase, so
	 * the "gender" extra must be present.
	 */
	String docName = "", time = "", docSpeciality = "", appointmentId = "",
			createddate = "", isHJ = "", profileImgeUrl = "", gender = "",
			doctor_Id = "", NPI = "";
	/**
	 * Parallel to isCheckedStatus: entry i there holds "true" or "false" for document.get(i), and
	 * both lists are appended together in successCBwithMethod.
	 */
	ArrayList<JSONObject> document = new ArrayList<JSONObject>();
	DisplayImageOptions options;
	CommunicationHandler communicationHandler;
	TimeAgo timeago;
	private ImageView ivDrpic;
	private TextView txtDrname, txtDrspe, txtDate, txt_pastapp_doc_title;
	private Button doc_btn_send_req_nonhj;
	private LinearLayout lin_main_doc_upload;
	private ListView lstDocuList;
	private ImageView img_left;
	CustomAdapter adapter;

	/**
	 * Rebuilt on each send-button click from the rows whose status is "true".
	 */
	ArrayList<String> finalCheckBoxValue = new ArrayList<String>();
	ArrayList<String> isCheckedStatus = new ArrayList<String>();
	/**
	 * Reassigned on every getView call, so it holds the checkbox of the row inflated last; row
	 * listeners use their own view argument instead.
	 */
	CheckBox check_document;
	/**
	 * category_id is set by the send button just before the upload starts and is read in
	 * executeMultipartPost; an empty picturePath means no file part unless the camera path
	 * applies.
	 */
	String picturePath = "", category_id = "";
	/**
	 * Chooses Const.bitmap and Const.imgPath over picturePath; executeMultipartPost resets it to
	 * false once a camera request is built.
	 */
	boolean isCameraIntent = false;
	/**
	 * Null until executeMultipartPost starts reading a reply; onPostExecute treats null as a
	 * failed upload.
	 */
	StringBuilder responseUploadDoc, responseSendSummary;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.documentupload);
		setHeaderView(R.drawable.back_white_arrow, null,
				R.string.upload_doc_txt_title, null);
		setFooterView(2, null, null);
		// initComponents must run first, because prepareViews and setActinoAdapter use the views
		// and intent values it sets.
		initComponents();
		prepareViews();
		setActinoAdapter();
	}

	private void initComponents() {
		docName = getIntent().getStringExtra("Name");
		docSpeciality = getIntent().getStringExtra("Speciality");
		picturePath = getIntent().getStringExtra("picturePath");
		isCameraIntent = getIntent().getBooleanExtra("isCameraIntent", false);

		isHJ = getIntent().getStringExtra("isHJ");
		profileImgeUrl = getIntent().getStringExtra("profileImgeUrl");
		gender = getIntent().getStringExtra("gender");
		doctor_Id = getIntent().getStringExtra("doctor_Id");
		appointmentId = getIntent().getStringExtra("Id");
		time = getIntent().getStringExtra("Time");
		createddate = getIntent().getStringExtra("CreatedDate");
		lin_main_doc_upload = (LinearLayout) findViewById(R.id.lin_main_doc_upload);
		// Hide main layout
		lin_main_doc_upload.setVisibility(View.GONE);
		communicationHandler = new CommunicationHandler(
				AppointmentDocumentUpload.this,
				AppointmentDocumentUpload.this);
		// Registered before the request, so its reply reaches successCBwithMethod, which matches
		// the method name get_appointment_doc_status.
		communicationHandler.setCallback(AppointmentDocumentUpload.this);
		try {
			communicationHandler.CallWSForGetAppoitmentDocStatus(appointmentId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ivDrpic = (ImageView) findViewById(R.id.img_Doctor);
		txtDrname = (TextView) findViewById(R.id.txt_doctorName);
		txtDrspe = (TextView) findViewById(R.id.txt_doctorSpeciality);
		txtDate = (TextView) findViewById(R.id.upload_txt_date_document);
		lstDocuList = (ListView) findViewById(R.id.upload_doc_request_list);
		txt_pastapp_doc_title = (TextView) findViewById(R.id.txt_upload_doc_title_Document);
		doc_btn_send_req_nonhj = (Button) findViewById(R.id.doc_btn_upload_nonhj_Docuemnt);
		img_left = (ImageView) findViewById(R.id.img_left);
	}

	private void prepareViews() {
		txtDrname.setText(docName);
		txtDrspe.setText(docSpeciality);
		txtDate.setText(convertDateApointment(time));

		timeago = new TimeAgo(AppointmentDocumentUpload.this);
		// A gender value of "1", compared ignoring case, picks the man placeholder and any other
		// value the woman one, for empty, failed and loading images alike.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.resetViewBeforeLoading(true)
				.showImageForEmptyUri(
						gender.equalsIgnoreCase("1") ? R.drawable.profile_pic_man_none
								: R.drawable.profile_pic_woman_none)
				.showImageOnFail(
						gender.equalsIgnoreCase("1") ? R.drawable.profile_pic_man_none
								: R.drawable.profile_pic_woman_none)
				.showImageOnLoading(
						!gender.equalsIgnoreCase("1") ? R.drawable.profile_pic_woman_none
								: R.drawable.profile_pic_man_none).build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(profileImgeUrl, ivDrpic, options);
	}

	private void setActinoAdapter() {

		doc_btn_send_req_nonhj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cleared first so selections from an earlier click do not add up.
				finalCheckBoxValue.clear();
				// Relies on isCheckedStatus matching document index for index; for example
				// statuses ["false","true","false"] yield one id, so the upload starts, while a
				// row lacking category_id is logged and skipped.
				for (int i = 0; i < isCheckedStatus.size(); i++) {
					if (isCheckedStatus.get(i).equalsIgnoreCase("true")) {
						try {
							finalCheckBoxValue.add(document.get(i).getString(
									"category_id"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				// Exactly one document category must be selected for upload
				if (finalCheckBoxValue.size() == 1) {
					category_id = finalCheckBoxValue.get(0);
					new DocumentUploadCall().execute();
				} else if (finalCheckBoxValue.size() == 0) {
					Toast.makeText(AppointmentDocumentUpload.this,
							"Please select atleast one record",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(AppointmentDocumentUpload.this,
							"You can't select multiple record",
							Toast.LENGTH_SHORT).show();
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
		// Null replies and replies for any other method name are ignored.
		if (response != null && method.equalsIgnoreCase("get_appointment_doc_status")) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				// Any status other than success leaves the list empty with no message.
				if (jsonObject.getString("status").equalsIgnoreCase("success")) {

					JSONArray jArray = jsonObject.getJSONArray("response");
					JSONObject otherObject = null;

					// The "Other" category is moved to the end of the list
					for (int i = 0; i < jArray.length(); i++) {
						if (!jArray.getJSONObject(i).getString("category_name")
								.equalsIgnoreCase("Other")) {
							// The entry and its "false" flag are added together so the two lists
							// keep equal length.
							document.add(jArray.getJSONObject(i));
							isCheckedStatus.add("false");
						} else {
							// Only the last "Other" met is kept; for example [Other, Test Result,
							// Visit Summary] becomes [Test Result, Visit Summary, Other].
							otherObject = jArray.getJSONObject(i);
							continue;
						}
					}

					if (otherObject != null) {
						document.add(otherObject);
						isCheckedStatus.add("false");
					}
					// Posted to the UI thread because the adapter and list view may only be
					// touched there; runOnUiThread runs it at once if already on that thread.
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
	 * Failures are ignored, so the list stays as it was.
	 */
	@Override
	public void failureCBwithMethod(Exception jsonexception, String method) {

	}

	public void populateListView() {
		// The first call builds the adapter over the same document list; later calls only notify
		// it, since the adapter reads document directly.
		if (adapter == null) {
			adapter = new CustomAdapter(this,
					R.layout.uploadappdoclist, document);
			lstDocuList.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public class CustomAdapter extends ArrayAdapter<JSONObject> {

		int resourceId;

		public CustomAdapter(Context context, int resource,
				ArrayList<JSONObject> arrayList) {
			super(context, resource, arrayList);
			resourceId = resource;
		}

		@Override
		public int getCount() {

			// The count comes straight from the outer document list, not from the adapter's own
			// copy.
			return document.size();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			LayoutInflater inflater = getLayoutInflater();
			// A fresh row is inflated every call, ignoring convertView, so each view carries only
			// its own listener and the checked state read from isCheckedStatus.
			View view = inflater.inflate(resourceId, parent, false);
			ImageView ivDocuImg = (ImageView) view
					.findViewById(R.id.upload_doc_request_img);
			TextView tvDocuTitle = (TextView) view
					.findViewById(R.id.upload_doc_request_title);
			TextView tvDocuReqDate = (TextView) view
					.findViewById(R.id.upload_doc_request_time);
			check_document = (CheckBox) view
					.findViewById(R.id.upload_doc_request);

			try {
				tvDocuTitle.setText(document.get(position).getString(
						"category_name"));
				try {
					System.out.println("AAAAA "+time);
					// Every row shows the same text, derived from the appointment's time, which
					// must match the pattern yyyy-MM-dd HH:mm:ss.
					String timefinal = timeago
							.timeAgoStartTime(time, "yyyy-MM-dd HH:mm:ss");
					// A request_sent value of "1" gives the "REQUESTED" prefix; any other value,
					// or no such key, gives "APPT".
					if (document.get(position).has("request_sent")) {
						if (document.get(position).getString("request_sent")
								.equalsIgnoreCase("1")) {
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
				// Icons are chosen by category name, ignoring case; unknown names fall back to the
				// visit summary icon, as do "Visit Summary" and "Last visit summary".
				if (document.get(position).getString("category_name")
						.equalsIgnoreCase("Test Result")) {
					ivDocuImg
							.setImageResource(R.drawable.notification_test_result);
				} else if (document.get(position).getString("category_name")
						.equalsIgnoreCase("Visit Summary")) {
					ivDocuImg
							.setImageResource(R.drawable.notification_visit_summury);
				} else if (document.get(position).getString("category_name")
						.equalsIgnoreCase("Last visit summary")) {
					ivDocuImg
							.setImageResource(R.drawable.notification_visit_summury);
				} else if (document.get(position).getString("category_name")
						.equalsIgnoreCase("Discharge Instructions")) {
					ivDocuImg
							.setImageResource(R.drawable.discharge_instruction_icon);
				} else if (document.get(position).getString("category_name")
						.equalsIgnoreCase("Medical History")) {
					ivDocuImg.setImageResource(R.drawable.medical_history_icon);
				} else if (document.get(position).getString("category_name")
						.equalsIgnoreCase("Other")) {
					ivDocuImg.setImageResource(R.drawable.other_doc_icon);
				} else {
					ivDocuImg
							.setImageResource(R.drawable.notification_visit_summury);
				}
				check_document.setVisibility(View.VISIBLE);
				// The state is restored from isCheckedStatus because rows are rebuilt as the list
				// scrolls.
				check_document.setChecked(isCheckedStatus.get(position).equalsIgnoreCase("true"));

				// The listener keeps the row's final position; removing and then adding at that
				// index replaces the flag, so the list length stays equal to document.size().
				check_document.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						CheckBox chkBox = (CheckBox) view;
						if (chkBox.isChecked()) {
							if (isCheckedStatus.size() > 0) {
								isCheckedStatus.remove(position);
								isCheckedStatus.add(position, "true");
								System.out.println("AAAA checked");
							}

						} else {
							if (isCheckedStatus.size() > 0) {
								isCheckedStatus.remove(position);
								isCheckedStatus.add(position, "false");

								System.out.println("AAAA unchecked");
							}
						}
					}
				});

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return view;
		}

	}
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread around doInBackground, which performs
	 * the network post away from it.
	 */
	public class DocumentUploadCall extends AsyncTask<Void, Void, Void> {
		public ProgressDialog progress = null;
		public String progressMsg = "Uploding document...";

		@Override
		protected void onPreExecute() {
			// The dialog is shown before the background work starts and is dismissed in
			// onPostExecute.
			progress = ProgressDialog.show(AppointmentDocumentUpload.this,
					"Please Wait", progressMsg);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Errors are only logged here; onPostExecute decides the outcome from
				// responseUploadDoc.
				executeMultipartPost();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (progress.isShowing()) {
					progress.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If no reply was read, the dialog closes and the screen stays open to try again.
			if (responseUploadDoc == null) {
				Toast.makeText(AppointmentDocumentUpload.this, "Document not uploaded, please try again", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				// A reply that parses but has a status other than success leaves the screen open
				// with no message.
				JSONObject jo = new JSONObject(responseUploadDoc.toString());
				if (jo.get("status").toString()
						.equalsIgnoreCase("success")) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// The shared flag is set before the toast and finish(), which closes
							// this screen.
							Const.isUserDocumentUpload = true;
							Toast.makeText(AppointmentDocumentUpload.this,
									"Document uploaded sucessfully",
									Toast.LENGTH_SHORT).show();
							finish();
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/*
	 * Multipart post code
	 */
	public void executeMultipartPost() throws Exception {
		// A new client is made for each upload, and its connection manager is shut down in the
		// finally block.
		HttpClient httpClient = new DefaultHttpClient();
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			// The camera path compresses Const.bitmap at JPEG quality 75; otherwise
			// Const.uploadImgBitmap is compressed only when it is not null, leaving data empty.
			if (isCameraIntent) { // for camera-click
				Const.bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos);
			} else {
				if (Const.uploadImgBitmap != null) {
					Const.uploadImgBitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos);
				}
			}
			byte[] data = bos.toByteArray();

			HttpPost postRequest = new HttpPost(
					Const.baseurl);

			// Headers sent with every upload request, alongside the multipart body.
			postRequest.setHeader("targetPlatform", "mobile");
			postRequest.setHeader("Decrypt", "no");
			postRequest.setHeader("Version", Const.VERSION_CONTROLER);

			FileBody bin = null;
			ByteArrayBody bab = null;
			// The file part is read from a path on disk: Const.imgPath for the camera, else a
			// non-empty picturePath; with neither, only the text fields are sent.
			if (isCameraIntent) {
				bab = new ByteArrayBody(data, Const.imgPath);
				File file = new File(Const.imgPath);
				bin = new FileBody(file);
				// Reset so a later upload from this screen takes the picturePath branch.
				isCameraIntent = false;
			} else if (!picturePath.equalsIgnoreCase("")) {
				bab = new ByteArrayBody(data, picturePath);
				File file = new File(picturePath);
				bin = new FileBody(file);
			}

			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			if (bin != null) {
				builder.addPart("file", bin);
			}
			builder.addTextBody("method_name",
					"patient_upload_appointment_document");
			// The auth token is read from storage for each upload.
			builder.addTextBody("auth_token",
					DataAccessManager.getAuthToken(getApplicationContext()));
			builder.addTextBody("category_id", category_id);
			builder.addTextBody("appointment_id", appointmentId);
System.out.println("Cat id = "+category_id+"   App id = "+appointmentId);
			HttpEntity reqEntity = builder.build();
			postRequest.setEntity(reqEntity);
			HttpResponse response = httpClient.execute(postRequest);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent(), "UTF-8"));
			String sResponse;
			// A new builder per reply; the lines are joined without separators, which is fine for
			// the JSON parsed later.
			responseUploadDoc = new StringBuilder();
			while ((sResponse = reader.readLine()) != null) {
				responseUploadDoc = responseUploadDoc.append(sResponse);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The connection is let go whether or not the reply was read.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
