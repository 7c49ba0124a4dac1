/*
 * Lets the patient pick doctors from their saved doctor list and forwards the picks, with the
 * documents received from the previous screen, to SummaryConfirm. On creation it requests the
 * doctor list from the web service and at once fills the list from the locally stored copy. When
 * the service succeeds, it replaces the stored rows and refills on the UI thread. Doctors are
 * split into a primary care group and a specialists group, shown in an always-expanded
 * ExpandableListView. Per-row check state lives in checkboxposition as "true"/"false" strings,
 * which the adapter reads and writes and the Next button scans.
 */
package com.belrivia.obretra.summary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obretra.patientportal.MyDoctorBean;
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

public class SummarySendDoctor extends SmartSuperActivity implements CommunicationHandler.CommunicationHandlerCallBack{
	private ImageView img_left;
	Button btn_left_cancle, btn_right_next;
	ExpandableListView expList;
	MyExpandableAdapter adapter;
	ArrayList<String> parentItems = new ArrayList<String>();
	ArrayList<MyDoctorBean> primarycare = new ArrayList<MyDoctorBean>();
	ArrayList<MyDoctorBean> specialist = new ArrayList<MyDoctorBean>();
	/**
	 * Index 0 holds the check flags for primarycare and index 1 those for specialist, one
	 * "true"/"false" string per doctor in the same order as that list.
	 */
	ArrayList<List<String>> checkboxposition = new ArrayList<List<String>>();
	private TextView txt_summary;
	CommunicationHandler communicationHandler;
	CheckBox chk_doctor;
	public Button connectdoctor_btn_findmore;	
	/**
	 * Document names and IDs passed in by the caller; they are only passed through unchanged to
	 * SummaryConfirm.
	 */
	String[] document_list;
	String[] document_array_id;
	/**
	 * Parallel lists rebuilt on each Next tap: entry i of docIsHJ tells whether entry i of docId
	 * is a doctor_id or an NPI.
	 */
	ArrayList<String> docId = new ArrayList<String>();
	ArrayList<String> docIsHJ = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summaysenddoctorlist);
		setHeaderView(R.drawable.back_white_arrow, null,
				R.string.summaryHeaderTitle, null);
		setFooterView(null, null, 0);

		// initComponents must run first, since it binds the views that prepareViews and
		// setActionListner use.
		initComponents();
		prepareViews();
		setActionListner();
	}

	public void initComponents() {
		setActivityName("SummarySendDoctor");
		Intent intent = getIntent();
		document_list = intent
				.getStringArrayExtra("document_array");
		document_array_id = intent
				.getStringArrayExtra("document_array_id");
		expList = (ExpandableListView) findViewById(R.id.list);
		connectdoctor_btn_findmore = (Button) findViewById(R.id.connectdoctor_btn_findmore);
		txt_summary = (TextView) findViewById(R.id.summary_txt);
		img_left = (ImageView) findViewById(R.id.img_left);
		btn_left_cancle = (Button) findViewById(R.id.btn_left_cancle);
		btn_right_next = (Button) findViewById(R.id.btn_right_next);
		// The handler reports back through successCBwithMethod/failureCBwithMethod on this
		// activity; the request only starts after the callback is registered.
		communicationHandler = new CommunicationHandler(this, this);
		communicationHandler.setCallback(this);
		try {
			communicationHandler.CallWSForMyDoctor();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	public void prepareViews() {
		txt_summary.setText(getResources().getString(
				R.string.summary_send_doctor));
		
		// Fills the list from the locally stored doctors now, so something is shown before the web
		// service answers.
		populateListView();
	}

	public void setActionListner() {
		expList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				// Returning true consumes the group click, so groups cannot be collapsed; together
				// with expandGroup in populateListView, all rows stay visible.
				return true;
			}
		});
		connectdoctor_btn_findmore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent search = new Intent(SummarySendDoctor.this,
						ConnectDoctorSearch.class);
				startActivity(search);
			}
		});
		img_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_right_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cleared first so repeated taps do not pile up selections from earlier taps.
				docId.clear();
				docIsHJ.clear();

				// Walks the flags in step with primarycare, so flag i belongs to doctor i. For
				// example, if the flags are ["true","true"], the first doctor has is_hj_doc "true"
				// and doctor_id 7, and the second has "false" and NPI 123, the result is docId
				// [7,123] and docIsHJ [true,false].
				for (int i = 0; i < checkboxposition.get(0).size(); i++) {
					if (checkboxposition.get(0).get(i)
							.equalsIgnoreCase("true")) {
						// Doctors marked as HJ doctors are identified by doctor_id, and all others
						// by NPI, so SummaryConfirm needs docIsHJ to read each ID.
						if (primarycare.get(i).getIs_hj_doc()
								.equalsIgnoreCase("true")) {
							docId.add(primarycare.get(i).getDoctor_id());
						} else {
							docId.add(primarycare.get(i).getNPI());
						}
						docIsHJ.add(primarycare.get(i).getIs_hj_doc());
					}
				}
				for (int i = 0; i < checkboxposition.get(1).size(); i++) {
					if (checkboxposition.get(1).get(i)
							.equalsIgnoreCase("true")) {
						if (specialist.get(i).getIs_hj_doc()
								.equalsIgnoreCase("true")) {
							docId.add(specialist.get(i).getDoctor_id());
						} else {
							docId.add(specialist.get(i).getNPI());
						}
						docIsHJ.add(specialist.get(i).getIs_hj_doc());
					}
				}

				// toArray fills the presized array, so doctor_id and doctor_id1 refer to the same
				// array.
				String[] doctor_id = new String[docId.size()];
				String[] doctor_id1 = docId.toArray(doctor_id);
				String[] doctor_isHJ = new String[docIsHJ.size()];
				String[] doctor_isHJ1 = docIsHJ.toArray(doctor_isHJ);

				for (int i = 0; i < doctor_isHJ1.length; i++) {
					System.out.println("AAAA doctor id" + doctor_id1[i]);
					System.out.println("AAAA is HJ" + doctor_isHJ1[i]);
				}

				// Both arrays always have the same length, so this is true exactly when at least
				// one doctor is checked; otherwise only a toast is shown.
				if (doctor_id1.length > 0 || doctor_isHJ1.length > 0) {
					Intent summarysend = new Intent(SummarySendDoctor.this,
							SummaryConfirm.class);
					summarysend.putExtra("document_array", document_list);
					summarysend.putExtra("document_array_id", document_array_id);
					summarysend.putExtra("doc_list_HJ", doctor_isHJ1);
					summarysend.putExtra("doc_list", doctor_id1);
					startActivity(summarysend);
				} else {
					Toast.makeText(SummarySendDoctor.this,
							"Please select doctor", Toast.LENGTH_SHORT).show();
				}
			}
		});
		btn_left_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Group titles come from parentItems and children from primarycare or specialist, chosen by
	 * the group's title string rather than its position.
	 */
	private class MyExpandableAdapter extends BaseExpandableListAdapter {
		private LayoutInflater inflater;
		private Activity activity;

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
			int size = 0;

			// Group 0 is the specialists group when there are no primary care doctors, because
			// populateListView only adds the primary care header if that list is non-empty; the
			// title check picks the right list in that case.
			if (groupPosition == 0) {
				size = parentItems.get(groupPosition).equalsIgnoreCase(
						"PRIMARY CARE PHYSICIAN") ? primarycare.size()
						: specialist.size();

			} else {
				size = specialist.size();
			}

			return size;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Returns the group's title for every child; rows are drawn from the doctor lists in
			// getChildView, not from this value.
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
			// Group rows are reused when the list supplies a recycled view, and only the title is
			// rebound.
			if (convertView == null) {
				LayoutInflater infalInflater = (LayoutInflater) SummarySendDoctor.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(R.layout.myappointmentsexpgroup, null);
			}
			TextView title = (TextView) convertView.findViewById(R.id.myapp_txt_expgrouptitle);
			title.setText(parentItems.get(groupPosition).toString());
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, so the checkbox state is always restored from
			// checkboxposition and not carried over from a recycled view.
			LayoutInflater infalInflater = (LayoutInflater) SummarySendDoctor.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = infalInflater.inflate(R.layout.summary_doctor_listitem_checkbox, null);
			chk_doctor = (CheckBox) view.findViewById(R.id.summary_chk_doc);
			ImageView ivDrpic = (ImageView) view.findViewById(R.id.img_Doctor);
			TextView txtDrname = (TextView) view.findViewById(R.id.summary_txt_doctorname);
			TextView txtDrspe = (TextView) view.findViewById(R.id.summary_txt_doctorspeciality);
			DisplayImageOptions options;

			if (parentItems.get(groupPosition).toString().equalsIgnoreCase("PRIMARY CARE PHYSICIAN")) {
				txtDrname.setText(primarycare.get(childPosition).getTitle() + " " + primarycare.get(childPosition).getFirst_name() + " "
								+ primarycare.get(childPosition).getLast_name());
				txtDrspe.setText(primarycare.get(childPosition).getSpecialty());

				// Gender "1" selects the man placeholder and any other value the woman
				// placeholder, used while loading, for an empty URI and on failure. The image URL
				// is Const.imageurl followed by the doctor's profile_picture.
				options = new DisplayImageOptions.Builder() 
						.cacheInMemory(true).cacheOnDisc(true)
						.resetViewBeforeLoading(true)
						.showImageForEmptyUri(primarycare.get(childPosition).getGender().equalsIgnoreCase("1") ? R.drawable.profile_pic_man_none : R.drawable.profile_pic_woman_none)
						.showImageOnFail(primarycare.get(childPosition).getGender().equalsIgnoreCase("1") ? R.drawable.profile_pic_man_none : R.drawable.profile_pic_woman_none)
						.showImageOnLoading(primarycare.get(childPosition).getGender().equalsIgnoreCase("1") ? R.drawable.profile_pic_man_none : R.drawable.profile_pic_woman_none).build();
				
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage((Const.imageurl + primarycare.get(childPosition).getProfile_picture()), ivDrpic, options);
				
			} else if (parentItems.get(groupPosition).toString().equalsIgnoreCase("SPECIALISTS")) {
				txtDrname.setText(specialist.get(childPosition).getTitle() + " " + specialist.get(childPosition).getFirst_name()
								+ " " + specialist.get(childPosition).getLast_name());
				txtDrspe.setText(specialist.get(childPosition).getSpecialty());

				options = new DisplayImageOptions.Builder() 
						.cacheInMemory(true).cacheOnDisc(true)
						.resetViewBeforeLoading(true)
						.showImageForEmptyUri(specialist.get(childPosition).getGender().equalsIgnoreCase("1") ? R.drawable.profile_pic_man_none : R.drawable.profile_pic_woman_none)
						.showImageOnFail(specialist.get(childPosition).getGender().equalsIgnoreCase("1") ? R.drawable.profile_pic_man_none : R.drawable.profile_pic_woman_none)
						.showImageOnLoading(specialist.get(childPosition).getGender().equalsIgnoreCase("1") ? R.drawable.profile_pic_man_none : R.drawable.profile_pic_woman_none).build();

				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage((Const.imageurl + specialist.get(childPosition).getProfile_picture()), ivDrpic,
						options);

			}

			// The size guards skip restoring the check state when no flag lists exist yet. A value
			// other than "true" or "false" leaves the checkbox in its inflated default state.
			if (checkboxposition.size() > 0) {
				if (parentItems.get(groupPosition).toString().equalsIgnoreCase("PRIMARY CARE PHYSICIAN")) {
					if (checkboxposition.get(0).size() > 0) {
						if (checkboxposition.get(0).get(childPosition).equalsIgnoreCase("false")) {
							CheckBox chk = (CheckBox) view.findViewById(R.id.summary_chk_doc);
							chk.setChecked(false);
						} else if (checkboxposition.get(0).get(childPosition).equalsIgnoreCase("true")) {
							CheckBox chk = (CheckBox) view.findViewById(R.id.summary_chk_doc);
							chk.setChecked(true);
						}
					}
				} else if (parentItems.get(groupPosition).toString().equalsIgnoreCase("SPECIALISTS")) {
					if (checkboxposition.get(1).size() > 0) {
						if (checkboxposition.get(1).get(childPosition).equalsIgnoreCase("false")) {
							CheckBox chk = (CheckBox) view.findViewById(R.id.summary_chk_doc);
							chk.setChecked(false);
						} else if (checkboxposition.get(1).get(childPosition).equalsIgnoreCase("true")) {
							CheckBox chk = (CheckBox) view.findViewById(R.id.summary_chk_doc);
							chk.setChecked(true);
						}
					}
				}
			}

			// chk_doctor was just set to this row's checkbox, so the listener closes over this
			// row's groupPosition and childPosition.
			chk_doctor.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					CheckBox cb = (CheckBox) v;

					if (cb.isChecked()) {

						if (parentItems.get(groupPosition).toString().equalsIgnoreCase(
										"PRIMARY CARE PHYSICIAN")) {
							if (checkboxposition.get(0).size() > 0) {
								// Removing and then inserting at childPosition replaces the flag
								// in place, keeping the flag list the same length as the doctor
								// list.
								checkboxposition.get(0).remove(childPosition);
								checkboxposition.get(0).add(childPosition, "true");
							}
						} else if (parentItems.get(groupPosition).toString().equalsIgnoreCase("SPECIALISTS")) {
							if (checkboxposition.get(1).size() > 0) {
								checkboxposition.get(1).remove(childPosition);
								checkboxposition.get(1).add(childPosition, "true");
							}
						}
					} else {

						if (parentItems.get(groupPosition).toString().equalsIgnoreCase("PRIMARY CARE PHYSICIAN")) {
							if (checkboxposition.get(0).size() > 0) {
								checkboxposition.get(0).remove(childPosition);
								checkboxposition.get(0).add(childPosition, "false");
							}
						} else if (parentItems.get(groupPosition).toString()
								.equalsIgnoreCase("SPECIALISTS")) {
							if (checkboxposition.get(1).size() > 0) {
								checkboxposition.get(1).remove(childPosition);
								checkboxposition.get(1).add(childPosition, "false");
							}
						}
					}
				}
			});

			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Only "my_doctor" responses whose status is "success" are handled; any other method, status
	 * or a JSON error leaves the current list unchanged.
	 */
	@Override
	public void successCBwithMethod(final String response, String method) {
		if (response != null) {
			if (method.equalsIgnoreCase("my_doctor")) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					if (jsonObject.getString("status").equalsIgnoreCase(
							"success")) {
						JSONArray jArray = jsonObject.getJSONArray("response");
						// Stored rows are deleted before the new array is inserted, so the table
						// holds only the latest server list when populateListView reads it back.
						DataAccessManager.deleteMyDoctor();
						DataAccessManager.insertMyDoctor(jArray);
						// The callback may arrive off the main thread, and populateListView
						// touches views, so it is posted to the UI thread.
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
	 * A failed request leaves the list built from the stored rows in place.
	 */
	@Override
	public void failureCBwithMethod(Exception exception, String method) {
		
	}	

	/**
	 * Rebuilds everything from the stored rows. It refills the shared Const.myDoctor, splits it
	 * into primarycare and specialist, creates all-"false" check flags, sets the group headers,
	 * then binds or refreshes the adapter.
	 */
	public void populateListView() {
		List<List<String>> myDoctor = DataAccessManager.getMyDoctor();

		Const.myDoctor.clear();

		// Each stored row is read by column position, 0 through 31, so the column order returned
		// by getMyDoctor must match this mapping.
		for (int i = 0; i < myDoctor.size(); i++) {
			MyDoctorBean mbean = new MyDoctorBean();
			mbean.setUser_id(myDoctor.get(i).get(0));
			mbean.setEmail(myDoctor.get(i).get(1));
			mbean.setFirst_name(myDoctor.get(i).get(2));
			mbean.setLast_name(myDoctor.get(i).get(3));
			mbean.setDoctor_id(myDoctor.get(i).get(4));
			mbean.setNPI(myDoctor.get(i).get(5));
			mbean.setTitle(myDoctor.get(i).get(6));
			mbean.setMiddle_name(myDoctor.get(i).get(7));
			mbean.setGender(myDoctor.get(i).get(8));
			mbean.setDob(myDoctor.get(i).get(9));
			mbean.setSpecialty(myDoctor.get(i).get(10));
			mbean.setPhone(myDoctor.get(i).get(11));
			mbean.setStreet(myDoctor.get(i).get(12));
			mbean.setCity(myDoctor.get(i).get(13));
			mbean.setState_id(myDoctor.get(i).get(14));
			mbean.setCountry_id(myDoctor.get(i).get(15));
			mbean.setPostal_code(myDoctor.get(i).get(16));
			mbean.setLatitude(myDoctor.get(i).get(17));
			mbean.setLongitude(myDoctor.get(i).get(18));
			mbean.setProfile_picture(myDoctor.get(i).get(19));
			mbean.setLegal_language_title(myDoctor.get(i).get(20));
			mbean.setLegal_language_description(myDoctor.get(i).get(21));
			mbean.setAppointment_group_id(myDoctor.get(i).get(22));
			mbean.setMessage_type_preferences(myDoctor.get(i).get(23));
			mbean.setTaxonomy_code(myDoctor.get(i).get(24));
			mbean.setState_name(myDoctor.get(i).get(25));
			mbean.setCountry_name(myDoctor.get(i).get(26));
			mbean.setFax_number(myDoctor.get(i).get(27));
			mbean.setIs_hj_doc(myDoctor.get(i).get(28));
			mbean.setProv_bus_practice_loc_longitude(myDoctor.get(i).get(29));
			mbean.setProv_bus_practice_loc_latitude(myDoctor.get(i).get(30));
			mbean.setCan_resend_health_summary(myDoctor.get(i).get(31));
			mbean.setVisible(false);				
			Const.myDoctor.add(mbean);
		}		
		
		specialist.clear();
		primarycare.clear();
		parentItems.clear();

		// A doctor goes to primary care only when its specialty is "Primary Care Doctor", ignoring
		// case; every other doctor goes to specialists.
		for (int i = 0; i < Const.myDoctor.size(); i++) {
			if (Const.myDoctor.get(i).getSpecialty()
					.equalsIgnoreCase("Primary Care Doctor")) {
				primarycare.add(Const.myDoctor.get(i));
			} else {
				specialist.add(Const.myDoctor.get(i));
			}
		}
		
		// Every flag starts "false", so a refill clears any checks the user made before it.
		List<String> zeroPos = new ArrayList<String>();
		List<String> onePos = new ArrayList<String>();		
		for (int i = 0; i < primarycare.size(); i++) {
			zeroPos.add("false");
		}
		checkboxposition.add(0, zeroPos);
		for (int i = 0; i < specialist.size(); i++) {
			onePos.add("false");
		}
		checkboxposition.add(1, onePos);
		
		System.out.println("New data added");
		// The specialists header is always added, even with no specialists, while the primary care
		// header appears only when there is at least one such doctor.
		if(primarycare.size() > 0){
			parentItems.add("PRIMARY CARE PHYSICIAN");
		}		
		parentItems.add("SPECIALISTS");
		
		// The adapter is created and attached once; later refills only notify it, since it reads
		// the activity's lists directly.
		if (adapter == null) {
			adapter = new MyExpandableAdapter();
			adapter.setInflater((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE), this);
			expList.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Every group is expanded after each refill, and group clicks are consumed, so rows are
		// never hidden.
		for (int i = 0; i < parentItems.size(); i++) {
			expList.expandGroup(i);
		}
	}	
	
	/**
	 * When the shared send-success flag is set on returning to this screen, the activity closes
	 * itself instead of showing the list again.
	 */
	@Override
	protected void onResume() {		
		super.onResume();
		if(Const.isSummarySendSuccesfully){
			finish();
		}
	}
}
