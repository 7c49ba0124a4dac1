/*
 * Lists the patient's doctors in an expandable list, split into a primary-care group and a
 * specialists group, and opens the next screen for a tapped doctor. onCreate sets the header from
 * the "From" extra and asks the server for the doctor list through CommunicationHandler. It also
 * fills the list at once from the doctors already kept by DataAccessManager. A successful
 * "my_doctor" response replaces those stored doctors and refills the list on the UI thread.
 * populateListView rebuilds Const.myDoctor and the three lists that the inner adapter and the
 * click listener both index by group and child position, so all of them are rebuilt together.
 * Where a tap leads depends on the "From" and "AppointmentType" extras.
 */
package com.belrivia.obretra.appointment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obretra.patientportal.CaldroidActivity;
import com.obretra.patientportal.MyDoctorBean;
import com.obretra.patientportal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrivia.obretra.communicationHandler.CommunicationHandler;
import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.belrivia.obretra.connect.ConnectDoctorSearch;
import com.belrivia.obretra.connect.LandingScreen;
import com.belrivia.obretra.reusables.Const;
import com.belrivia.obretra.reusables.SmartSuperActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MakeAppoMyDoctors extends SmartSuperActivity implements
		CommunicationHandler.CommunicationHandlerCallBack {
	private ExpandableListView expList;
	private Button btnMakeFmore;
	TextView doctor_nodoctor;
	private ImageView img_left;
	/**
	 * Group headings in display order. "PRIMARY CARE PHYSICIAN" comes first when there is any
	 * primary-care doctor, then "SPECIALISTS" when there is any specialist. The adapter and the
	 * click listener map a group position to a list by comparing these strings.
	 */
	ArrayList<String> parentItems = new ArrayList<String>();
	/**
	 * Doctors whose specialty equals "Primary Care Doctor", ignoring case; child positions of the
	 * primary-care group index this list.
	 */
	ArrayList<MyDoctorBean> primarycare = new ArrayList<MyDoctorBean>();
	/**
	 * Every other doctor from Const.myDoctor; child positions of the specialists group index this
	 * list.
	 */
	ArrayList<MyDoctorBean> specialist = new ArrayList<MyDoctorBean>();

	/**
	 * Created on the first populateListView call and only notified on later ones.
	 */
	MyExpandableAdapter adapter;
	CommunicationHandler communicationHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.makeappomydoctors);

		// The "From" extra must be present, since equalsIgnoreCase is called on it here and in the
		// listeners. From MyAppointments or LandingScreen the header shows the my-doctors title;
		// from anywhere else it shows the new-appointment title.
		if (getIntent().getStringExtra("From").equalsIgnoreCase(
				"MyAppointments")
				|| getIntent().getStringExtra("From").equalsIgnoreCase(
						"LandingScreen"))
			setHeaderView(R.drawable.back_white_arrow, null,
					R.string.txt_mydoct_header, null);
		else
			setHeaderView(R.drawable.back_white_arrow, null,
					R.string.newappo_txt_mydoct, null);
		setFooterView(2, null, null);
		initComponents();
		prepareViews();
		setActionListeners();
	}

	private void initComponents() {
		communicationHandler = new CommunicationHandler(
				MakeAppoMyDoctors.this, MakeAppoMyDoctors.this);
		// setCallback routes the web-service results to successCBwithMethod and
		// failureCBwithMethod below.
		communicationHandler.setCallback(MakeAppoMyDoctors.this);
		try {
			// A JSONException here is only logged, and the list then shows just what is already
			// stored.
			communicationHandler.CallWSForMyDoctor();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		expList = (ExpandableListView) findViewById(R.id.makeappodr_exp_drlist);
		btnMakeFmore = (Button) findViewById(R.id.makeappodr_btn_fmore);
		img_left = (ImageView) findViewById(R.id.img_left);
		doctor_nodoctor = (TextView) findViewById(R.id.doctor_nodoctor);
	}

	private void prepareViews() {

		// Fills the list from stored doctors straight away, before the server reply arrives; a
		// successful reply refills it.
		populateListView();
		btnMakeFmore.setTypeface(railway);
	}

	private void setActionListeners() {
		btnMakeFmore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent search = new Intent(MakeAppoMyDoctors.this,
						ConnectDoctorSearch.class);
				startActivity(search);
			}
		});
		img_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// From MyProfile the back arrow reopens LandingScreen before closing; otherwise it
				// only closes, the same as onBackPressed.
				if (getIntent().getStringExtra("From").equalsIgnoreCase(
						"MyProfile")) {
					Intent landing = new Intent(MakeAppoMyDoctors.this,
							LandingScreen.class);
					startActivity(landing);
					finish();
				} else
					finish();

			}
		});

		expList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent i = null;
				// In the MyProfile flow, a primary-care doctor opens PastAppointment with the
				// doctor's fields as separate extras. Any other group opens PastAppointmentHistory
				// with just the bean and isPrimary set to false.
				if (getIntent().getStringExtra("From").equalsIgnoreCase(
						"MyProfile")) {
					if (parentItems.get(groupPosition).equalsIgnoreCase(
							"PRIMARY CARE PHYSICIAN")) {
						Intent intent = new Intent(MakeAppoMyDoctors.this,
								PastAppointment.class);
						intent.putExtra("doctor_bean",
								primarycare.get(childPosition));
						// The display name is title, first name and last name joined by single
						// spaces, built the same way as the list rows.
						intent.putExtra("Name", primarycare.get(childPosition)
								.getTitle()
								+ " "
								+ primarycare.get(childPosition)
										.getFirst_name()
								+ " "
								+ primarycare.get(childPosition).getLast_name());
						intent.putExtra("Speciality", primarycare
								.get(childPosition).getSpecialty());
						intent.putExtra("doctor_Id", primarycare
								.get(childPosition).getDoctor_id());
						intent.putExtra("isHJ", primarycare.get(childPosition)
								.getIs_hj_doc());
						intent.putExtra("profileImgeUrl", primarycare
								.get(childPosition).getProfile_picture());
						intent.putExtra("gender",
								primarycare.get(childPosition).getGender());
						intent.putExtra("NPI", primarycare.get(childPosition)
								.getNPI());
						// Tells PastAppointment which screen opened it.
						intent.putExtra("From", "MakeAppoMyDoctors");
						startActivity(intent);

					} else {
						Intent intent = new Intent(MakeAppoMyDoctors.this,
								PastAppointmentHistory.class);
						intent.putExtra("doctor_bean",
								specialist.get(childPosition));
						intent.putExtra("isPrimary", false);
						startActivity(intent);
					}

				} else {
					// Outside MyProfile, "AppointmentType" "record" leads to the calendar screen, and
					// "request" or none (LandingScreen's notifications send none) to date selection,
					// each with the tapped doctor's bean.
					if (!"record".equalsIgnoreCase(getIntent().getStringExtra("AppointmentType"))) {
						Intent intent = new Intent(MakeAppoMyDoctors.this,
								MakeAppointmentDateSelect.class);

						// The group position is mapped to a list through its heading, not its
						// index, because group 0 holds specialists when there is no primary-care
						// doctor.
						if (parentItems.get(groupPosition).equalsIgnoreCase(
								"PRIMARY CARE PHYSICIAN")) {
							intent.putExtra("doctor",
									primarycare.get(childPosition));
						} else {

							intent.putExtra("doctor",
									specialist.get(childPosition));
						}
						i = intent;
					} else {
						if (getIntent().getStringExtra("AppointmentType")
								.equalsIgnoreCase("record")) {
							Intent intent = new Intent(MakeAppoMyDoctors.this,
									CaldroidActivity.class);
							intent.putExtra("FromClass", "MakeAppoMyDoctors");
							if (parentItems.get(groupPosition).equalsIgnoreCase(
									"PRIMARY CARE PHYSICIAN")) {
								intent.putExtra("doctor",
										primarycare.get(childPosition));
							} else {
								intent.putExtra("doctor",
										specialist.get(childPosition));
							}
							i = intent;
						}
					}
					startActivity(i);

				}
				// Returning true marks the tap as handled.
				return true;
			}
		});
	}

	@Override
	public void successCBwithMethod(String response, String method) {

		// Only the "my_doctor" method is handled; a null response or any other method is ignored.
		if (response != null) {
			if (method.equalsIgnoreCase("my_doctor")) {

				try {
					JSONObject jsonObject = new JSONObject(response);
					// Any status other than "success" leaves the stored doctors and the list as
					// they are.
					if (jsonObject.getString("status").equalsIgnoreCase(
							"success")) {
						JSONArray jArray = jsonObject.getJSONArray("response");

						// The stored doctors are deleted before the new array is inserted, so
						// doctors from an earlier reply are not kept alongside the new ones.
						DataAccessManager.deleteMyDoctor();
						DataAccessManager.insertMyDoctor(jArray);
						// populateListView touches views and the adapter, so it is posted to the
						// UI thread.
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
	}

	/**
	 * Failures are ignored, and the list keeps showing the stored doctors.
	 */
	@Override
	public void failureCBwithMethod(Exception err, String method) {

		
		
	}

	public void populateListView()
	{
		
		// Each row is a list of strings read by position. Indices 0 to 31 are all read, so every
		// row needs at least 32 entries.
		List<List<String>> mydoctor = DataAccessManager.getMyDoctor();
		// Const.myDoctor is cleared and rebuilt on each call, so afterwards it holds exactly the
		// rows just read.
		Const.myDoctor.clear();
		MyDoctorBean mbean;
		for (int i = 0; i < mydoctor.size(); i++) {
			
			mbean = new MyDoctorBean();
			mbean.setUser_id(mydoctor.get(i).get(0));
			mbean.setEmail(mydoctor.get(i).get(1));
			mbean.setFirst_name(mydoctor.get(i).get(2));
			mbean.setLast_name(mydoctor.get(i).get(3));
			mbean.setDoctor_id(mydoctor.get(i).get(4));
			mbean.setNPI(mydoctor.get(i).get(5));
			mbean.setTitle(mydoctor.get(i).get(6));
			mbean.setMiddle_name(mydoctor.get(i).get(7));
			mbean.setGender(mydoctor.get(i).get(8));
			mbean.setDob(mydoctor.get(i).get(9));
			mbean.setSpecialty(mydoctor.get(i).get(10));
			mbean.setPhone(mydoctor.get(i).get(11));
			mbean.setStreet(mydoctor.get(i).get(12));
			mbean.setCity(mydoctor.get(i).get(13));
			mbean.setState_id(mydoctor.get(i).get(14));
			mbean.setCountry_id(mydoctor.get(i).get(15));
			mbean.setPostal_code(mydoctor.get(i).get(16));
			mbean.setLatitude(mydoctor.get(i).get(17));
			mbean.setLongitude(mydoctor.get(i).get(18));
			mbean.setProfile_picture(mydoctor.get(i).get(19));
			mbean.setLegal_language_title(mydoctor.get(i).get(20));
			mbean.setLegal_language_description(mydoctor.get(i).get(21));
			mbean.setAppointment_group_id(mydoctor.get(i).get(22));
			mbean.setMessage_type_preferences(mydoctor.get(i).get(23));
			mbean.setTaxonomy_code(mydoctor.get(i).get(24));
			mbean.setState_name(mydoctor.get(i).get(25));
			mbean.setCountry_name(mydoctor.get(i).get(26));
			mbean.setFax_number(mydoctor.get(i).get(27));
			mbean.setIs_hj_doc(mydoctor.get(i).get(28));
			mbean.setProv_bus_practice_loc_longitude(mydoctor.get(i).get(29));
			mbean.setProv_bus_practice_loc_latitude(mydoctor.get(i).get(30));
			mbean.setCan_resend_health_summary(mydoctor.get(i).get(31));
			// Every bean starts with visible set to false.
			mbean.setVisible(false);
			Const.myDoctor.add(mbean);
		}
		
		// The headings and both lists are cleared together so that they come only from the rows
		// just read.
		specialist.clear();
		primarycare.clear();
		parentItems.clear();
		for (int i = 0; i < Const.myDoctor.size(); i++) {

			// The split uses the whole specialty text, ignoring case, so the specialty must be
			// non-null. For example, "primary care doctor" goes to primarycare, while "Primary
			// Care Physician" goes to specialist.
			if (Const.myDoctor.get(i).getSpecialty()
					.equalsIgnoreCase("Primary Care Doctor"))
				primarycare.add(Const.myDoctor.get(i));
			else
				specialist.add(Const.myDoctor.get(i));

		}

		
		System.out.println("New data added");
		// Headings are added only for non-empty groups, so the group count is 0, 1 or 2. With only
		// specialists, group 0 is "SPECIALISTS".
		if (primarycare.size() > 0)
			parentItems.add("PRIMARY CARE PHYSICIAN");
		if (specialist.size() > 0)
			parentItems.add("SPECIALISTS");
		// The empty-state text shows only when both lists are empty.
		if (primarycare.size() == 0 && specialist.size() == 0)
			doctor_nodoctor.setVisibility(View.VISIBLE);
		else
			doctor_nodoctor.setVisibility(View.GONE);
		// The adapter reads the activity's lists directly, so after the first call
		// notifyDataSetChanged is enough to show the rebuilt data.
		if (adapter == null) {
			adapter = new MyExpandableAdapter();
			adapter.setInflater(
					(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE),
					MakeAppoMyDoctors.this);
			expList.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Every group is expanded after each rebuild, so the doctors show without a tap.
		for (int i = 0; i < parentItems.size(); i++) {
			expList.expandGroup(i);
		}
		
	
	}

	/**
	 * Reads parentItems, primarycare and specialist of the enclosing activity directly rather than
	 * keeping its own copy.
	 */
	private class MyExpandableAdapter extends BaseExpandableListAdapter {
		private Activity activity;
		private LayoutInflater inflater;

		public void setInflater(LayoutInflater inflater, Activity activity) {
			this.inflater = inflater;
			this.activity = activity;
		}

		@Override
		public int getGroupCount() {
			return parentItems.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			// Group 0 is primary care when there is any primary-care doctor, otherwise
			// specialists; any later group can only be specialists. For example, 2 primary and 3
			// specialists give counts 2 then 3, while 0 primary and 3 specialists give a single
			// group of 3.
			if (groupPosition == 0) {
				if (parentItems.get(groupPosition).equalsIgnoreCase(
						"PRIMARY CARE PHYSICIAN")) {
					return primarycare.size();
				} else
					return specialist.size();
			}

			else
				return specialist.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return parentItems.get(groupPosition).toString();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Rows are reused when convertView is given and inflated only when it is null.
			if (convertView == null) {
				LayoutInflater inf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inf.inflate(R.layout.myappointmentsexpgroup, null);
			}
			TextView tv = (TextView) convertView
					.findViewById(R.id.myapp_txt_expgrouptitle);
			tv.setText(parentItems.get(groupPosition).toString());
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inf
						.inflate(R.layout.summarysend_doctorlistitem, null);
			}

			ImageView iv_drpic = (ImageView) convertView
					.findViewById(R.id.img_Doctor);
			TextView txt_drname = (TextView) convertView
					.findViewById(R.id.txt_doctorName);
			TextView txt_drspe = (TextView) convertView
					.findViewById(R.id.txt_doctorSpeciality);

			// The heading picks the list to read, the same way the click listener does, so a row
			// and its tap refer to the same doctor.
			if (parentItems.get(groupPosition).toString()
					.equalsIgnoreCase("PRIMARY CARE PHYSICIAN")) {
				txt_drname.setText(primarycare.get(childPosition).getTitle()
						+ " "
						+ primarycare.get(childPosition).getFirst_name() + " "
						+ primarycare.get(childPosition).getLast_name());
				txt_drspe
						.setText(primarycare.get(childPosition).getSpecialty());

				// Gender "1" selects the man placeholder and any other value the woman
				// placeholder. It is shown while loading, for an empty picture and on a failed
				// load, and gender must be non-null.
				@SuppressWarnings("deprecation")
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.cacheOnDisc(true)
						.resetViewBeforeLoading(true)
						.showImageForEmptyUri(
								primarycare.get(childPosition).getGender()
										.equalsIgnoreCase("1") ? R.drawable.profile_pic_man_none
										: R.drawable.profile_pic_woman_none)
						.showImageOnFail(
								primarycare.get(childPosition).getGender()
										.equalsIgnoreCase("1") ? R.drawable.profile_pic_man_none
										: R.drawable.profile_pic_woman_none)
						.showImageOnLoading(
								primarycare.get(childPosition).getGender()
										.equalsIgnoreCase("1") ? R.drawable.profile_pic_man_none
										: R.drawable.profile_pic_woman_none)
						.build();

				ImageLoader imageLoader = ImageLoader.getInstance();
				// The picture address is Const.imageurl with the stored profile_picture appended.
				imageLoader.displayImage(Const.imageurl
						+ primarycare.get(childPosition).getProfile_picture(),
						iv_drpic, options);

			} else {
				if (parentItems.get(groupPosition).toString()
						.equalsIgnoreCase("SPECIALISTS")) {
					txt_drname.setText(specialist.get(childPosition).getTitle()
							+ " "
							+ specialist.get(childPosition).getFirst_name()
							+ " "
							+ specialist.get(childPosition).getLast_name());
					txt_drspe
							.setText(specialist.get(childPosition).getSpecialty());
					// Same options as the primary-care branch, with the placeholder chosen from
					// the specialist's gender.
					@SuppressWarnings("deprecation")
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.cacheInMemory(true)
							.cacheOnDisc(true)
							.resetViewBeforeLoading(true)
							.showImageForEmptyUri(
									specialist.get(childPosition).getGender()
											.equalsIgnoreCase("1") ? R.drawable.profile_pic_man_none
											: R.drawable.profile_pic_woman_none)
							.showImageOnFail(
									specialist.get(childPosition).getGender()
											.equalsIgnoreCase("1") ? R.drawable.profile_pic_man_none
											: R.drawable.profile_pic_woman_none)
							.showImageOnLoading(
									specialist.get(childPosition).getGender()
											.equalsIgnoreCase("1") ? R.drawable.profile_pic_man_none
											: R.drawable.profile_pic_woman_none)
							.build();

					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.displayImage(Const.imageurl
							+ specialist.get(childPosition)
									.getProfile_picture(), iv_drpic, options);
				}
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	@Override
	public void onBackPressed() {
		// After the superclass handling, from MyProfile LandingScreen is opened, mirroring the
		// back arrow.
		super.onBackPressed();
		if (getIntent().getStringExtra("From").equalsIgnoreCase("MyProfile")) {
			Intent landing = new Intent(MakeAppoMyDoctors.this,
					LandingScreen.class);
			startActivity(landing);
			finish();
		} else
			finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When either flag in Const is set on return, this screen closes instead of showing the
		// list again; the flags are not reset here.
		if (Const.isAppointmentBooked) {
			finish();
		} else if (Const.isRecordAppointment) {
			finish();
		}
	}
}
