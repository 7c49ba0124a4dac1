/*
 * Shows the signed-in patient's name, last appointment date and photo above a paged list of that
 * patient's documents, and hands the chosen document id back to the calling screen. onCreate fills
 * the header from the first profile row and requests page 1. Each successful
 * "get_patient_documents" response adds to the shared document list and refreshes the adapter on
 * the UI thread. Scrolling to the end requests the next page, guarded by isCallRunning. The back
 * arrow and a row tap both finish with result code 1111, putting an empty string or the row's
 * document_id under "dataFrom".
 */
package com.belrivia.obretra.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obretra.patientportal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrivia.obretra.communicationHandler.CommunicationHandler;
import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.belrivia.obretra.reusables.SmartSuperActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFiles extends SmartSuperActivity implements
		CommunicationHandler.CommunicationHandlerCallBack {

	CommunicationHandler communicationHandler;
	/**
	 * Shared by the response callback, the adapter and the row click handler, so list position
	 * equals document index.
	 */
	ArrayList<JSONObject> document = new ArrayList<JSONObject>();
	private ListView lstDocuList;
	TextView username, lastappointment;
	ImageView profile_img;
	DisplayImageOptions options;
	ImageView img_left;
	CustomAdapter adapter;
	/**
	 * Static, so the value is shared by every instance of this screen; prepareViews resets it to 1
	 * before the first request.
	 */
	static int pageNo = 1;
	/**
	 * Stays true until the first end-of-list scroll, and while true a response replaces the list
	 * instead of appending to it.
	 */
	boolean isFirstTime = true;
	/**
	 * Starts true so scroll events that arrive before the first response cannot request page 2.
	 */
	boolean isCallRunning = true;
	List<List<String>> myProfileData = new ArrayList<List<String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.addfile);
		setHeaderView(R.drawable.back_white_arrow, null,
				R.string.header_AddFiles, null);
		initComponents();
		prepareViews();
		setActinoAdapter();

	}

	private void initComponents() {

		communicationHandler = new CommunicationHandler(this, this);
		communicationHandler.setCallback(this);

		myProfileData = DataAccessManager.getMyProfileData();

		lstDocuList = (ListView) findViewById(R.id.lst_doc_list);
		profile_img = (ImageView) findViewById(R.id.img_Doctor);
		username = (TextView) findViewById(R.id.txt_doctorName);
		lastappointment = (TextView) findViewById(R.id.txt_doctorSpeciality);
		img_left = (ImageView) findViewById(R.id.img_left);
	}

	private void prepareViews() {

		// Joins entries 5, 4 and 51 of the first profile row with spaces.
		username.setText(myProfileData.get(0).get(5) + " "
				+ myProfileData.get(0).get(4) + " "
				+ myProfileData.get(0).get(51));
		String finalTime = "";
		try {
			// Entry 0 of the profile row holds a JSON array, and the created_date of its first
			// element is used, turned from "yyyy-MM-dd HH:mm:ss" into "MMMM dd yyyy".
			String time = new JSONArray(myProfileData.get(0).get(0))
					.getJSONObject(0).getString("created_date");
			DateFormat inputFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			DateFormat outputFormat = new SimpleDateFormat("MMMM dd yyyy");

			// An empty string, a parse error or a JSON error all leave finalTime empty, so the
			// label then reads just "LAST APPT - ".
			if (time.length() > 0)
				finalTime = outputFormat.format(inputFormat.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		lastappointment.setText("LAST APPT - " + finalTime);
		String imageUrl = myProfileData.get(0).get(42);

		ImageLoader imageLoader = ImageLoader.getInstance();

		// Entry 24 equal to "0", ignoring case, picks the woman placeholder, and any other value
		// picks the man placeholder, for the empty, failed and loading states alike.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.resetViewBeforeLoading(true)
				.showImageForEmptyUri(
						myProfileData
								.get(0)
								.get(24)
								.equalsIgnoreCase("0") ? R.drawable.profile_pic_woman_none
								: R.drawable.profile_pic_man_none)
				.showImageOnFail(
						myProfileData
								.get(0)
								.get(24)
								.equalsIgnoreCase("0") ? R.drawable.profile_pic_woman_none
								: R.drawable.profile_pic_man_none)
				.showImageOnLoading(
						myProfileData
								.get(0)
								.get(24)
								.equalsIgnoreCase("0") ? R.drawable.profile_pic_woman_none
								: R.drawable.profile_pic_man_none).build();
		imageLoader.displayImage(imageUrl, profile_img, options);
		try {
			pageNo = 1;
			communicationHandler.CallWSForGetPatientDocument(pageNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void setActinoAdapter() {
		img_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("dataFrom", "");
				// Uses the same result code as a row tap, but with an empty id.
				setResult(1111, intent);
				finish();

			}
		});
		lstDocuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {

					Intent intent = new Intent();
					// The row position indexes document directly, which holds because the adapter
					// reads that same list.
					intent.putExtra("dataFrom",
							document.get(position).getString("document_id")
									.toString());
					setResult(1111, intent);
					finish();

				} catch (JSONException e) {

					e.printStackTrace();
				}

			}
		});
		lstDocuList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Request the next page once the end of the list is reached
				if (visibleItemCount != 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount) {
					// After this, responses append rather than replace. For example, 3 visible
					// rows starting at 7 with 10 in total gives 7 + 3 >= 10, which triggers a
					// request.
					isFirstTime = false;
					try {
						// onScroll fires many times while the end stays in view, and this flag
						// limits requests to one in flight.
						if (!isCallRunning) {
							isCallRunning = true;
							pageNo = pageNo + 1;
							communicationHandler
									.CallWSForGetPatientDocument(pageNo);

						}
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}

			}
		});
	}

	@Override
	public void successCBwithMethod(String response, String method) {
		if (response != null) {
			if (method.equalsIgnoreCase("get_patient_documents")) {

				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("status").equalsIgnoreCase(
							"success")) {
						// Cleared only on a "success" status; with any other status it stays true
						// and no further page is requested.
						isCallRunning = false;
						JSONArray jArray = jsonObject.getJSONObject("response")
								.getJSONArray("documents");
						// An empty page stops further paging
						if (jArray.length() == 0) {
							isCallRunning = true;
						}
						// Both branches add the same items; the only difference is that the first
						// load clears the list first.
						if (isFirstTime) {
							document.clear();

							for (int i = 0; i < jArray.length(); i++) {
								document.add(jArray.getJSONObject(i));

							}

						} else {
							for (int i = 0; i < jArray.length(); i++) {
								document.add(jArray.getJSONObject(i));

							}

						}
						// populateListView touches views, so it is posted to the UI thread.
						runOnUiThread(new Runnable() {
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
	}

	@Override
	public void failureCBwithMethod(Exception exObj, String method) {

	}

	public void populateListView() {
		// The first call binds a new adapter to document, and later calls only notify it, since it
		// reads the same list.
		if (adapter == null) {
			System.out.println("Before response");
			adapter = new CustomAdapter(AddFiles.this,
					R.layout.addfilelistitem, document);
			lstDocuList.setAdapter(adapter);

		} else {
			System.out.println("After response");
			adapter.notifyDataSetChanged();
		}

	}

	public class CustomAdapter extends ArrayAdapter<JSONObject> {

		int resourceId;

		public CustomAdapter(Context context, int resource,
				ArrayList<JSONObject> arrayList) {
			super(context, resource, arrayList);
			this.resourceId = resource;
		}

		@Override
		public int getCount() {
			// Counts the outer document list directly.
			return document.size();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			// Inflates a fresh row on every call, ignoring convertView.
			View view = inflater.inflate(resourceId, parent, false);
			TextView tvDocuTitle = (TextView) view
					.findViewById(R.id.txt_documentName);

			TextView tvDocuReqDate = (TextView) view
					.findViewById(R.id.txt_documentTime);

			try {
				// Shows document_name and the raw created_date string without reformatting it.
				tvDocuTitle.setText(document.get(position).getString(
						"document_name"));
				tvDocuReqDate.setText(document.get(position).getString(
						"created_date"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return view;
		}

	}
}
