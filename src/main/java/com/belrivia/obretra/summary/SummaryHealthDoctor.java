/*
 * Lets the user pick doctors from the stored list and send them a health summary. On start it
 * draws the list from DataAccessManager at once and asks the server for the doctor list. When that
 * reply succeeds, the stored doctors are replaced and the list is rebuilt. Rows live in the shared
 * Const.summarySendDoctorArray as seven-string lists whose index 3 is the selection flag that
 * checkbox and row taps rewrite. The send button opens AlertDialogActivity when a selected doctor
 * has "0" at index 4; otherwise it calls CallWSForSendSummary, whose success sets
 * Const.isHealthsummarySuccesfully and closes the screen.
 */
package com.belrivia.obretra.summary;

import android.content.Context;
import android.content.Intent;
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

import com.obretra.patientportal.AlertDialogActivity;
import com.obretra.patientportal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrivia.obretra.communicationHandler.CommunicationHandler;
import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.belrivia.obretra.connect.ConnectDoctorSearch;
import com.belrivia.obretra.reusables.Const;
import com.belrivia.obretra.reusables.SmartSuperActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SummaryHealthDoctor extends SmartSuperActivity implements
		CommunicationHandler.CommunicationHandlerCallBack {

	LayoutInflater inflater;
	ArrayList<String> arrayItem = new ArrayList<String>();
	ArrayList<String> arrayItemDetail = new ArrayList<String>();

	/**
	 * Raw rows from DataAccessManager.getMyDoctorSendSummary; populateListView copies selected
	 * columns out of them by index.
	 */
	List<List<String>> doctor = new ArrayList<List<String>>();
	CheckBox chk_select;
	ListView list_doc;
	ImageView img_left;
	ImageView img_Document;
	TextView txt_name_summaryhealthdocument;
	public Button connectdoctor_btn_findmore;
	public Button btn_send;
	CustomAdapter adapter;
	CommunicationHandler communicationHandler;
	/**
	 * Set by the send button's scan of Const.summarySendDoctorArray.
	 */
	boolean isDoctorSelect = false;
	boolean isNonHJDoctor = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summaryhealthsend);
		setHeaderView(R.drawable.back_white_arrow, null,
				R.string.summary_sendhealth_header, null);

		// initComponent starts the doctor request before prepareViews draws the stored list, so
		// the screen shows local data until the reply arrives.
		initComponent();
		prepareViews();
		setActionListner();
	}

	public void initComponent() {

		inflater = getLayoutInflater();
		list_doc = (ListView) findViewById(R.id.summary_health_lst);
		img_Document = (ImageView) findViewById(R.id.img_Document);
		txt_name_summaryhealthdocument = (TextView) findViewById(R.id.txt_name_summaryhealthdocument);
		connectdoctor_btn_findmore = (Button) findViewById(R.id.connectdoctor_btn_findmore);
		btn_send = (Button) findViewById(R.id.summary_btn_sendhealth);
		img_left = (ImageView) findViewById(R.id.img_left);

		communicationHandler = new CommunicationHandler(
				SummaryHealthDoctor.this, this);
		communicationHandler.setCallback(this);
		try {
			// successCBwithMethod rebuilds the list when a "my_doctor" reply succeeds.
			communicationHandler.CallWSForMyDoctor();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void prepareViews() {

		// Passing false means an empty stored list shows no toast before the server has answered.
		populateListView(false);

	}

	public void setActionListner() {

		img_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		connectdoctor_btn_findmore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent search = new Intent(SummaryHealthDoctor.this,
						ConnectDoctorSearch.class);
				startActivity(search);
			}
		});

		btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each row uses index 3 as the selection flag ("true"/"false"). Index 4 equal to
				// "0" marks a non-HJ doctor. Every tap looks at the selection afresh.
				isDoctorSelect = false;
				isNonHJDoctor = false;
				for (int i = 0; i < Const.summarySendDoctorArray.size(); i++) {

					if (Const.summarySendDoctorArray.get(i).get(3)
							.equalsIgnoreCase("true")) {
						isDoctorSelect = true;
						if (Const.summarySendDoctorArray.get(i).get(4)
								.equalsIgnoreCase("0")) {
							isNonHJDoctor = true;
						}

					}

				}
				if (isDoctorSelect) {
					if (isNonHJDoctor) {
						// Any selected doctor with "0" at index 4 blocks the send:
						// AlertDialogActivity opens instead and no request is made. E.g. two
						// ticked rows with index 4 values "1" and "0" lead here.
						Intent alertDialog = new Intent(
								SummaryHealthDoctor.this,
								AlertDialogActivity.class);
						startActivity(alertDialog);
						isDoctorSelect = false;
					} else {
						try {
							// Only reached when at least one doctor is ticked and none of the
							// ticked ones has "0" at index 4.
							communicationHandler.CallWSForSendSummary();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else
					Toast.makeText(SummaryHealthDoctor.this,
							"Please select atleast one doctor",
							Toast.LENGTH_SHORT).show();

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Closes the screen on resume whenever a summary send has been marked successful in Const.
		if (Const.isHealthsummarySuccesfully) {
			SummaryHealthDoctor.this.finish();
		}
	}

	@Override
	public void successCBwithMethod(final String result, final String method) {

		if (result != null) {
			if (method.equalsIgnoreCase("my_doctor")) {
				try {
					JSONObject responseObj = new JSONObject(result);
					String status = responseObj.getString("status");
					if (status.equalsIgnoreCase("success")) {
						JSONArray jArray = responseObj.getJSONArray("response");

						// The stored doctors are replaced wholesale, deleted and then inserted
						// from the response array, before the list is rebuilt from storage.
						DataAccessManager.deleteMyDoctor();
						DataAccessManager.insertMyDoctor(jArray);

						runOnUiThread(new Runnable() {
							public void run() {

								// Passing true means that after the server reply, an empty list
								// shows "No doctor found".
								populateListView(true);

							}
						});

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			else if (method
					.equalsIgnoreCase("send_health_summary")) {
				try {
					JSONObject responseObj = new JSONObject(result);
					String status = responseObj.getString("status");
					// Other statuses, null results and unknown method names leave the screen
					// unchanged.
					if (status.equalsIgnoreCase("success")) {
						runOnUiThread(new Runnable() {
							public void run() {

								showYesNoDialog(
										SummaryHealthDoctor.this,
										getResources().getString(
												R.string.alert_dialog_success),
										getResources()
												.getString(
														R.string.alert_dialog_summary),
										1, new Runnable() {

											@Override
											public void run() {
												// Set when the user confirms the success dialog;
												// onResume checks the same flag.
												Const.isHealthsummarySuccesfully = true;
												SummaryHealthDoctor.this
														.finish();
											}
										});
							}
						});
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}

	}

	/**
	 * Failed requests show nothing and leave the list as it was.
	 */
	@Override
	public void failureCBwithMethod(final Exception e, final String method) {

	}

	public void populateListView(boolean isSendMissingDoctor) {

		doctor = DataAccessManager.getMyDoctorSendSummary();
		// Cleared and rebuilt on each call, so every row's selection flag goes back to "false"; a
		// reply arriving after the user ticked rows clears those ticks.
		Const.summarySendDoctorArray.clear();

		txt_name_summaryhealthdocument.setText(getResources().getString(
				R.string.summary_health_documentdetail));

		// Row layout: 0 is the name from columns 6, 2 and 3 joined by spaces; 1 is column 10,
		// shown as the detail line; 2 is column 27; 3 is the selection flag; 4 is column 4, tested
		// against "0" on send; 5 is column 19, appended to Const.imageurl for the picture; 6 is
		// column 8, where "1" chooses the man placeholder. Each source row needs at least 28
		// columns.
		for (int i = 0; i < doctor.size(); i++) {
			List<String> doctorDetail = new ArrayList<String>();
			doctorDetail.add("" + doctor.get(i).get(6) + " "
					+ doctor.get(i).get(2) + " " + doctor.get(i).get(3));
			doctorDetail.add(doctor.get(i).get(10));
			doctorDetail.add(doctor.get(i).get(27));
			doctorDetail.add("false");
			doctorDetail.add(doctor.get(i).get(4));
			doctorDetail.add(doctor.get(i).get(19));
			doctorDetail.add(doctor.get(i).get(8));

			Const.summarySendDoctorArray.add(doctorDetail);
		}
		if (isSendMissingDoctor && Const.summarySendDoctorArray.size() == 0) {

			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(SummaryHealthDoctor.this,
							"No doctor found", Toast.LENGTH_SHORT).show();
				}
			});
		}

		// The adapter is made once; later rebuilds only notify it, since getCount and getView read
		// Const.summarySendDoctorArray directly.
		if (adapter == null) {
			adapter = new CustomAdapter(SummaryHealthDoctor.this,
					R.layout.summary_doctor_listitem_checkbox);
			list_doc.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();

		}

	}

	/**
	 * ArrayAdapter holding no items of its own: its count and rows come from
	 * Const.summarySendDoctorArray, so that list must be filled before the adapter is drawn.
	 */
	public class CustomAdapter extends ArrayAdapter<String> {
		DisplayImageOptions options;
		int resourceId;

		public CustomAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
			this.resourceId = textViewResourceId;

		}

		@Override
		public int getCount() {
			return Const.summarySendDoctorArray.size();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Inflates a fresh row for every position, so each row's listeners capture that row's
			// final position.
			convertView = inflater.inflate(resourceId, parent, false);

			TextView tvItem = (TextView) convertView
					.findViewById(R.id.summary_txt_doctorname);
			TextView tvDetail = (TextView) convertView
					.findViewById(R.id.summary_txt_doctorspeciality);
			chk_select = (CheckBox) convertView
					.findViewById(R.id.summary_chk_doc);
			// the row listener must toggle this row's checkbox, not the last inflated one
			final CheckBox rowCheckBox = chk_select;

			ImageView img_Doctor = (ImageView) convertView
					.findViewById(R.id.img_Doctor);

			LinearLayout summary_sendDoctorList_main = (LinearLayout) convertView
					.findViewById(R.id.summary_sendDoctorList_main);

			tvItem.setText(Const.summarySendDoctorArray.get(position).get(0));
			tvDetail.setText(Const.summarySendDoctorArray.get(position).get(1));
			// The checkbox state is restored from index 3, so a redrawn row shows its stored
			// selection.
			chk_select.setChecked(Const.summarySendDoctorArray.get(position).get(3).equalsIgnoreCase("true"));

			chk_select.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (((CheckBox) v).isChecked()) {
						if (Const.summarySendDoctorArray.size() > 0) {

							// remove(3) then add(3, ...) replaces the flag in place, keeping
							// indices 4 to 6 where they were; e.g. [name, detail, x, "false", "1",
							// pic, "1"] becomes [name, detail, x, "true", "1", pic, "1"].
							Const.summarySendDoctorArray.get(position)
									.remove(3);
							Const.summarySendDoctorArray.get(position).add(3,
									"true");
						}
					} else {
						if (Const.summarySendDoctorArray.size() > 0) {
							Const.summarySendDoctorArray.get(position)
									.remove(3);
							Const.summarySendDoctorArray.get(position).add(3,
									"false");
						}
					}

				}
			});

			summary_sendDoctorList_main.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A tap anywhere on the row flips the stored flag and the row's checkbox
					// together; any value other than "false" counts as selected and becomes
					// "false".
					if (Const.summarySendDoctorArray.size() > 0) {
						if (Const.summarySendDoctorArray.get(position).get(3)
								.equalsIgnoreCase("false")) {
							rowCheckBox.setChecked(true);
							Const.summarySendDoctorArray.get(position).remove(3);
							Const.summarySendDoctorArray.get(position).add(3,
									"true");
						} else {
							rowCheckBox.setChecked(false);
							Const.summarySendDoctorArray.get(position).remove(3);
							Const.summarySendDoctorArray.get(position).add(3,
									"false");
						}
					}

				}
			});

			// Placeholder pictures follow index 6: "1" gives the man picture, anything else the
			// woman picture.
			options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.resetViewBeforeLoading(true)
					.showImageForEmptyUri(
							Const.summarySendDoctorArray
									.get(position)
									.get(6)
									.equalsIgnoreCase("1") ? R.drawable.profile_pic_man_none
									: R.drawable.profile_pic_woman_none)
					.showImageOnFail(
							Const.summarySendDoctorArray
									.get(position)
									.get(6)
									.equalsIgnoreCase("1") ? R.drawable.profile_pic_man_none
									: R.drawable.profile_pic_woman_none)
					.showImageOnLoading(
							Const.summarySendDoctorArray
									.get(position)
									.get(6)
									.equalsIgnoreCase("1") ? R.drawable.profile_pic_man_none
									: R.drawable.profile_pic_woman_none).build();

			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(
					Const.imageurl + Const.summarySendDoctorArray.get(position)
							.get(5), img_Doctor, options);

			return convertView;
		}

		class Holder {
			TextView tvItem, tvDetail;
			CheckBox chk_select;
			LinearLayout summary_sendDoctorList_main;
			ImageView img_Doctor;
		}

	}

}
