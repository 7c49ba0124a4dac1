/*
 * Drives the patient profile screen: a header with name, photo, counts and last appointment, and
 * an expandable list of details, insurance and home groups. The views are built from rows in the
 * local DataAccessManager store. On start, and on resume after an edit, the screen requests the
 * profile from the server. The get_patient_profile reply rewrites the local profile and insurance
 * rows, rebuilds the views and then requests the doctor list. Every server reply arrives in
 * successCBwithMethod and is routed by method name. Profile fields are copied into the shared
 * Const.textValuesProfile map, and Const.expandedGroupPosition keeps the open group across visits.
 */
package com.belrivia.obretra.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obretra.patientportal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrivia.obretra.appointment.MakeAppoMyDoctors;
import com.belrivia.obretra.communicationHandler.CommunicationHandler;
import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.belrivia.obretra.connect.ConnectWithDoctor;
import com.belrivia.obretra.connect.LandingScreen;
import com.belrivia.obretra.reusables.Const;
import com.belrivia.obretra.reusables.SmartSuperActivity;
import com.belrivia.obretra.summary.SummaryHome;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own network callback and as the delete-button callback handed to the adapter, so
 * replies and policy deletions both land in this class.
 */
public class MyProfile extends SmartSuperActivity implements CommunicationHandler.CommunicationHandlerCallBack,
		SmartSuperActivity.DeleteButtonClick {

	private Button btnEditprof, btnSwitchUser;
	private TextView txtTotalDoct, txtTotalNoti, txtTotalReco, txtUserLastApp,
			txtFname, txtLname;
	private ImageView ivPofPic, ivDoct, ivNoti, ivReco;
	private ExpandableListView expMyprofile;
	CommunicationHandler communicationHandler;
	SmartSuperActivity.DeleteButtonClick callBackButton;
	ImageView img_left, img_right;

	MyExpandableProfileAdapter adapter;
	List<List<String>> myProfileData = new ArrayList<List<String>>();
	List<List<String>> myInsuranceData = new ArrayList<List<String>>();
	List<String> listDataHeader = new ArrayList<String>();
	HashMap<String, List<List<String>>> listChildData = new HashMap<String, List<List<String>>>();
	/**
	 * One 8-entry row per insurance policy, filled by populateMyInsurance. Index 7 is what
	 * onButtonClick sends and what the delete reply removes locally, so positions here must match
	 * the adapter's child positions.
	 */
	ArrayList<List<String>> insuDetail = new ArrayList<List<String>>();

	/**
	 * Set by onButtonClick and read again when the delete reply arrives, so it must not change
	 * between request and reply.
	 */
	int policyDeletePosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myprofile);
		setHeaderView(R.drawable.back_white_arrow, null,
				R.string.myprofie_header, R.drawable.sign_out_btn);
		setFooterView(0, null, null);
		initComponents();
		prepareViews();
		setActionListeners();
	}

	private void initComponents() {
		callBackButton = this;
		// The handler is created and given this callback before any request, so the profile
		// request sent next has somewhere to deliver its reply.
		communicationHandler = new CommunicationHandler(MyProfile.this, this);
		communicationHandler.setCallback(this);
		try {
			// Fires the profile request before the views are bound; the reply path later calls
			// prepareViews, which expects the views found below.
			communicationHandler.CallWSForGetPatientProfile();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		btnEditprof = (Button) findViewById(R.id.myprofiletop_btn_editprofile);
		btnSwitchUser = (Button) findViewById(R.id.myprofiletop_btn_switch_profile);
		txtTotalDoct = (TextView) findViewById(R.id.myprofiletop_txt_total_doctor);
		txtTotalNoti = (TextView) findViewById(R.id.myprofiletop_txt_total_nitifications);
		txtTotalReco = (TextView) findViewById(R.id.myprofiletop_txt_total_records);
		txtUserLastApp = (TextView) findViewById(R.id.myprofiletop_txt_last_app);
		txtFname = (TextView) findViewById(R.id.myprofiletop_txt_firsrname);
		txtLname = (TextView) findViewById(R.id.myprofiletop_txt_lastname);
		ivPofPic = (ImageView) findViewById(R.id.myprofiletop_img_userImage);
		ivDoct = (ImageView) findViewById(R.id.myprofiletop_img_doctors);
		ivNoti = (ImageView) findViewById(R.id.myprofiletop_img_notifications);
		ivReco = (ImageView) findViewById(R.id.myprofiletop_img_record);
		img_left = (ImageView) findViewById(R.id.img_left);
		img_right = (ImageView) findViewById(R.id.img_right);
		expMyprofile = (ExpandableListView) findViewById(R.id.myprofile_expMyprofile);
	}

	private void prepareViews() {
		// Everything is rebuilt from scratch on each call, because this runs from onCreate,
		// onResume and every reply that changes profile or insurance data.
		listDataHeader.clear();
		listChildData.clear();
		myProfileData.clear();
		myInsuranceData.clear();
		insuDetail.clear();
		listDataHeader.add(getString(R.string.myprofile_btn_txt_my_details));// My
																				// Details
		listDataHeader.add(getString(R.string.myprofile_btn_txt_insurance_detail));// Insurance
		listDataHeader.add(getString(R.string.myprofile_btn_txt_home_details));// Home
																				// Details
		myProfileData = DataAccessManager.getMyProfileData();
		// Header, details and home sections all index row 0, so they are filled only when the
		// store returned at least one profile row.
		if (myProfileData.size() > 0) {
			populateTopContent();
			populateMyDetail();
			populateMyHomeDetail();
		}
		myInsuranceData = DataAccessManager.getMyInsuranceData();
		if (myInsuranceData.size() > 0) {
			populateMyInsurance();
		}
		// Only the insurance group has child rows; the other two groups map to null.
		listChildData.put(listDataHeader.get(0), null);
		listChildData.put(listDataHeader.get(1), insuDetail);
		listChildData.put(listDataHeader.get(2), null);
		// The first call creates and attaches the adapter; later calls only notify it of changes.
		if (adapter == null) {
			adapter = new MyExpandableProfileAdapter(this, listDataHeader,
					listChildData, false, callBackButton);
			adapter.setFragmentManager(getSupportFragmentManager());
			expMyprofile.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Restores the group that was open when the screen was last left, or collapses all three
		// when the shared value is -1.
		if (Const.expandedGroupPosition != -1) {
			expMyprofile.expandGroup(Const.expandedGroupPosition);
		} else {
			for (int i = 0; i < listDataHeader.size(); i++) {
				expMyprofile.collapseGroup(i);
			}
		}
	}

	private void setActionListeners() {
		btnEditprof.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyProfile.this, EditMyProfile.class));
			}
		});
		btnSwitchUser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyProfile.this, SwitchUser.class));
			}
		});
		expMyprofile.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			// Local to the listener and starts at -1, so the first expansion also calls
			// collapseGroup with -1.
			int prevgroupPosition = -1;

			@Override
			public void onGroupExpand(int groupPosition) {
				// Keeps at most one group open: expanding a different group collapses the previous
				// one.
				if (groupPosition != prevgroupPosition) {
					expMyprofile.collapseGroup(prevgroupPosition);
					prevgroupPosition = groupPosition;
				}
				// Collapsing the previous group fires the collapse listener, which resets the
				// shared value to -1. This assignment comes after it so the newly opened group is
				// the one remembered.
				Const.expandedGroupPosition = groupPosition;
			}
		});
		expMyprofile.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				Const.expandedGroupPosition = -1;
			}
		});
		ivDoct.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myDoctor = new Intent(MyProfile.this,
						MakeAppoMyDoctors.class);
				myDoctor.putExtra("From", "MyProfile");
				startActivity(myDoctor);
			}
		});
		ivNoti.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent landing = new Intent(MyProfile.this, LandingScreen.class);
				startActivity(landing);
				finish();
			}
		});
		ivReco.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent summary = new Intent(MyProfile.this, SummaryHome.class);
				startActivity(summary);
			}
		});
		img_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent landing = new Intent(MyProfile.this, LandingScreen.class);
				startActivity(landing);
				finish();
			}
		});
		img_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Logout is finished in the "logout" branch of successCBwithMethod, which
					// clears the local data only when the server reports success.
					communicationHandler.CallWSForLogOut();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After an edit the screen refetches from the server, and the rebuild happens in the
		// reply. Otherwise it rebuilds from the local store. On first start this repeats the
		// prepareViews call made in onCreate.
		if (Const.isEditProfileDone) {
			try {
				communicationHandler.CallWSForGetPatientProfile();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			prepareViews();
		}

	}

	@Override
	public void successCBwithMethod(String response, String method) {
		if (response != null) {
			// Replies are matched by method name regardless of case; an unknown name or a null
			// response is ignored.
			if (method.equalsIgnoreCase("logout")) {
				try {
					JSONObject jobj = new JSONObject(response);
					// A status other than "success" leaves the stored login state untouched and
					// keeps the user on this screen.
					if (jobj.getString("status").toString()
							.equalsIgnoreCase("success")) {
						// Resets the login, social, parent and passcode flags and blanks the saved
						// user name and password before the data wipe below.
						Const.isLogin = false;
						DataAccessManager.setSocialLogin(
								getApplicationContext(), "false");
						DataAccessManager.setIsLogin(getApplicationContext(),
								"false");
						DataAccessManager.setParentToken(
								getApplicationContext(), "");
						DataAccessManager.setIsParent(getApplicationContext(),
								"false");
						DataAccessManager.saveUserName(getApplicationContext(),
								"");
						DataAccessManager.savePassword(getApplicationContext(),
								"");
						DataAccessManager.setPassCode(getApplicationContext(),
								"");
						// Local profile, insurance, doctor, document, appointment, message and
						// health record tables are wiped after the stored credentials are reset.
						DataAccessManager.deleteMyDoctor();
						DataAccessManager.deleteMyProfile();
						DataAccessManager.deleteMyInsurance();
						DataAccessManager.deleteMedicationList();
						DataAccessManager.deleteAllergiesList();
						DataAccessManager.deleteIllnessList();
						DataAccessManager.deleteSurgeriesList();
						DataAccessManager.deleteImmunizationList();
						DataAccessManager.deleteDocument();
						DataAccessManager.deleteAppointment();
						DataAccessManager.deleteMessageList();
						Intent loginIntent = new Intent(MyProfile.this,
								ConnectWithDoctor.class);
						startActivity(loginIntent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (method.equalsIgnoreCase("get_patient_profile")) {
				try {
					JSONObject jobj = new JSONObject(response);
					if (jobj.getString("status").toString()
							.equalsIgnoreCase("success")) {
						// The old profile and insurance rows are deleted first and then replaced,
						// so the store never holds two copies.
						DataAccessManager.deleteMyProfile();
						DataAccessManager.insertMyProfile(jobj
								.getJSONObject("response"));

						DataAccessManager.deleteMyInsurance();
						// A reply without an insurance array throws here, after the new profile
						// row is already stored and the old insurance deleted, and the views are
						// not rebuilt.
						JSONArray jArray = jobj.getJSONObject("response")
								.getJSONArray("insurance");
						DataAccessManager.insertInsurenceDetail(jArray);
						// The view rebuild is posted to the UI thread because prepareViews touches
						// views. The doctor request is chained after it, so doctors are fetched
						// only after a successful profile load.
						runOnUiThread(new Runnable() {
							public void run() {
								prepareViews();
								try {
									communicationHandler.CallWSForMyDoctor();

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (method.equalsIgnoreCase("delete_patient_insurance")) {
				try {
					JSONObject jobj = new JSONObject(response);
					if (jobj.getString("status").toString()
							.equalsIgnoreCase("success")) {
						// Removes the policy locally using the row still in insuDetail;
						// prepareViews clears and rebuilds that list, so it must run after this
						// lookup.
						DataAccessManager
								.deleteInsurancePolicy(insuDetail.get(
										policyDeletePosition).get(7));
						runOnUiThread(new Runnable() {
							public void run() {
								prepareViews();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (method.equalsIgnoreCase("my_doctor")) {
				try {
					JSONObject jobj = new JSONObject(response);
					if (jobj.getString("status").equalsIgnoreCase("success")) {
						JSONArray jArray = jobj.getJSONArray("response");
						// Replaces the stored doctor list wholesale; a failed or non-success reply
						// keeps the old list.
						DataAccessManager.deleteMyDoctor();
						DataAccessManager.insertMyDoctor(jArray);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (method.equalsIgnoreCase("all_master_data")) {
				try {
					JSONObject jobj = new JSONObject(response);
					if (jobj.getString("status").equalsIgnoreCase("success")) {
						// Inserts run in order, so a missing key throws partway through: the old
						// sync time is already gone and the earlier lists are stored, while the
						// later ones are not.
						DataAccessManager.deleteLastSyncTime();
						DataAccessManager.insertLastSyncTime(jobj
								.getJSONObject("response")
								.getString("sync_time").toString());
						DataAccessManager.insertSpecialties(jobj
								.getJSONObject("response").getJSONArray(
										"specialties"));
						DataAccessManager.insertPreferredLangauge(jobj
								.getJSONObject("response").getJSONArray(
										"preferred_languages"));
						DataAccessManager.insertCategories(jobj
								.getJSONObject("response").getJSONArray(
										"categories"));
						DataAccessManager.insertMessageType(jobj
								.getJSONObject("response").getJSONArray(
										"message_types"));
						
						DataAccessManager.insertMedicationStrengh(jobj.getJSONObject("response").getJSONArray("medication_strength"));
						DataAccessManager.insertMedicationDose(jobj.getJSONObject("response").getJSONArray("medication_dose"));
						DataAccessManager.insertMedicationHowTaken(jobj.getJSONObject("response").getJSONArray("medication_how_taken"));
						DataAccessManager.insertMedicationIs(jobj.getJSONObject("response").getJSONArray("medication_is"));
						DataAccessManager.insertAllergyReactionType(jobj.getJSONObject("response").getJSONArray("allergy_reaction_type"));
						DataAccessManager.insertAllergyReaction(jobj.getJSONObject("response").getJSONArray("allergy_reactions"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void failureCBwithMethod(Exception e, String methodName) {

	}

	public void populateTopContent() {
		// String concatenation turns a null column into the text "null" rather than throwing.
		txtFname.setText("" + myProfileData.get(0).get(5));
		// Shows column 4 followed by column 51, the same columns populateMyDetail stores as
		// last_name and suffix.
		txtLname.setText(myProfileData.get(0).get(4) + " "
				+ myProfileData.get(0).get(51));
		// Parse the JSON
		String finalTime = "";
		try {

			// Column 0 holds a JSON array as text; only its first object's created_date is used.
			JSONArray jobj = new JSONArray(myProfileData.get(0).get(0));

			String time = jobj.getJSONObject(0).getString("created_date");
			SimpleDateFormat inputFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			DateFormat outputFormat = new SimpleDateFormat("MMMM dd yyyy");
			// Converts the "yyyy-MM-dd HH:mm:ss" text to a full month name, day and year. An empty
			// value, a parse failure or bad JSON leaves finalTime empty.
			if (time.length() > 0) {
				Date date;

				date = inputFormat.parse(time);
				finalTime = outputFormat.format(date);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// An empty result shows the no-appointment text instead of a date.
		if (finalTime.equalsIgnoreCase("")) {
			txtUserLastApp.setText(" NO APPOINTMENT");
		} else {
			txtUserLastApp.setText("LAST APPT - " + finalTime);
		}

		// Columns 3, 2 and 55 of the profile row supply the doctor, record and notification
		// counts.
		txtTotalDoct.setText(myProfileData.get(0).get(3));
		txtTotalReco.setText(myProfileData.get(0).get(2));
		txtTotalNoti.setText(myProfileData.get(0).get(55));
		String imageUrl = myProfileData.get(0).get(42);
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Column 24 (stored as gender) chooses the placeholder: "0" gives the woman picture and
		// any other value the man picture. The same picture is used for an empty URL, a failed
		// load and while loading.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.resetViewBeforeLoading(true)
				.showImageForEmptyUri(
						myProfileData.get(0).get(24)
								.equalsIgnoreCase("0") ? R.drawable.profile_pic_woman_none
								: R.drawable.profile_pic_man_none)
				.showImageOnFail(
						myProfileData
								.get(0)
								.get(24)
								.equalsIgnoreCase("0") ? R.drawable.profile_pic_woman_none
								: R.drawable.profile_pic_man_none)
				.showImageOnLoading(
						myProfileData.get(0).get(24)
								.equalsIgnoreCase("0") ? R.drawable.profile_pic_woman_none
								: R.drawable.profile_pic_man_none).build();

		imageLoader.displayImage(imageUrl, ivPofPic, options);
	}

	public void populateMyDetail() {
		// Copies fixed columns of the profile row into the shared map under the keys the edit
		// forms use. A null column would throw on toString.
		Const.textValuesProfile.put("title", myProfileData.get(0).get(52)
				.toString());
		Const.textValuesProfile.put("ss_number", myProfileData.get(0).get(45)
				.toString());
		Const.textValuesProfile.put("driving_license", myProfileData.get(0)
				.get(17).toString());
		Const.textValuesProfile.put("first_name", myProfileData.get(0).get(5)
				.toString());
		Const.textValuesProfile.put("middle_name", myProfileData.get(0).get(31)
				.toString());
		Const.textValuesProfile.put("last_name", myProfileData.get(0).get(4)
				.toString());
		Const.textValuesProfile.put("suffix", myProfileData.get(0).get(51)
				.toString());
		Const.textValuesProfile.put("mother_name", myProfileData.get(0).get(32)
				.toString());
		Const.textValuesProfile.put("guardians_name", myProfileData.get(0)
				.get(25).toString());
		Const.textValuesProfile.put("gender", myProfileData.get(0).get(24)
				.toString());
		Const.textValuesProfile.put("dob", myProfileData.get(0).get(16)
				.toString());
		Const.textValuesProfile.put("race", myProfileData.get(0).get(43)
				.toString());
		Const.textValuesProfile.put("company", myProfileData.get(0).get(12)
				.toString());
		Const.textValuesProfile.put("phone_cell", myProfileData.get(0).get(36)
				.toString());
		Const.textValuesProfile.put("marital_status", myProfileData.get(0)
				.get(30).toString());
		Const.textValuesProfile.put("blood_type", myProfileData.get(0).get(10)
				.toString());
		Const.textValuesProfile.put("ethnicity", myProfileData.get(0).get(23)
				.toString());
		Const.textValuesProfile.put("pl_id", myProfileData.get(0).get(39)
				.toString());
	}

	public void populateMyInsurance() {
		// Reorders insurance columns 13, 7, 2, 3, 14, 0, 15 and 12 into each 8-entry row, so row
		// index 7 comes from column 12.
		for (int i = 0; i < myInsuranceData.size(); i++) {
			List<String> insDetaildata = new ArrayList<String>();
			insDetaildata.add(myInsuranceData.get(i).get(13));
			insDetaildata.add(myInsuranceData.get(i).get(7));
			insDetaildata.add(myInsuranceData.get(i).get(2));
			insDetaildata.add(myInsuranceData.get(i).get(3));
			insDetaildata.add(myInsuranceData.get(i).get(14));
			insDetaildata.add(myInsuranceData.get(i).get(0));
			insDetaildata.add(myInsuranceData.get(i).get(15));
			insDetaildata.add(myInsuranceData.get(i).get(12));
			insuDetail.add(insDetaildata);
		}
	}

	public void populateMyHomeDetail() {
		// Adds the address fields to the same shared map used by populateMyDetail.
		Const.textValuesProfile.put("address1", myProfileData.get(0).get(7)
				.toString());
		Const.textValuesProfile.put("city", myProfileData.get(0).get(11)
				.toString());
		Const.textValuesProfile.put("country_name", myProfileData.get(0)
				.get(14).toString());
		Const.textValuesProfile.put("state_name", myProfileData.get(0).get(48)
				.toString());
		Const.textValuesProfile.put("postal_code", myProfileData.get(0)
				.get(40).toString());
		Const.textValuesProfile.put("phone_home", myProfileData.get(0).get(38)
				.toString());
	}

	@Override
	public void onButtonClick(int position) {
		// The position is saved before the request so the reply handler can find the same row.
		policyDeletePosition = position;
		try {
			communicationHandler.CallWSForDeleteInsurance(""
					+ insuDetail.get(policyDeletePosition).get(7));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Leaving this screen always opens LandingScreen and closes this activity.
		Intent landing = new Intent(this, LandingScreen.class);
		startActivity(landing);
		finish();
	}
}
