/*
 * Shows a paged list of doctors that match a name, zip code and speciality search, and lets the
 * user add one of them. Results come either as a JSON array in the "doctors" extra or from the
 * search_doctor call. That call's page number grows each time the list is scrolled to its end, and
 * every page is appended to allDoctors, which the adapter reads. Adding goes through the
 * add_doctor call, by way of SignUp for a result when the user is not logged in. On success the
 * chosen row becomes a DoctorBean in Const.doctorArray and ConnectDoctorRequest opens. The static
 * childPosition carries the chosen row between these steps.
 */
package com.belrivia.obretra.connect;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obretra.patientportal.DoctorBean;
import com.obretra.patientportal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrivia.obretra.communicationHandler.CommunicationHandler;
import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.belrivia.obretra.reusables.Const;
import com.belrivia.obretra.reusables.SmartSuperActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectDoctorResult extends SmartSuperActivity implements
		CommunicationHandler.CommunicationHandlerCallBack {
	CustomAdapter adapterCustom;
	CommunicationHandler communicationHandler;
	JSONArray doctorArray;
	/**
	 * Every row fetched so far, across all pages; the adapter counts and draws from this list,
	 * while doctorArray holds only the latest page.
	 */
	ArrayList<JSONObject> allDoctors = new ArrayList<JSONObject>();
	public Button connectdoctor_btn_findmore;
	public int REQUESTCODE = 1234;
	LayoutInflater inflater;
	ListView lst_expand;
	public static String doctor_Name = "";
	public static String doctor_speciality = "";
	/**
	 * childPosition keeps the row whose add button was pressed, so the add call, the sign-up
	 * return and addDataToArray all work on the same doctor.
	 */
	static int childPosition, groupPosition;

	private ImageView img_left;
	LinearLayout lin_loadmore;
	String doc_name = "";
	String doc_zip = "";
	String doc_spe = "";

	/**
	 * Page sent with each search; reset to 1 in initComponents and raised by one for each load the
	 * scroll listener starts.
	 */
	static int pageNo = 1;
	/**
	 * Guards paging: while true, the scroll listener sends no request. It starts true and drops to
	 * false only after a successful page with a non-empty doc_list array. It goes back to true
	 * when a load starts, so a list passed in the intent and an exhausted search both stop further
	 * loads.
	 */
	boolean isCallRunning = true;
	TextView connectDoc_result_txt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connectwithdoctorlist);
		// Cleared on each creation, so the list that addDataToArray appends to starts empty for
		// this screen.
		Const.doctorArray.clear();
		// Views and the communication handler must exist before prepareViews, which may start the
		// first search or fill the list at once.
		initComponents();
		prepareViews();
		setActionListner();
	}

	public void initComponents() {
		communicationHandler = new CommunicationHandler(this, this);
		communicationHandler.setCallback(this);

		inflater = getLayoutInflater();
		pageNo = 1;
		lst_expand = (ListView) findViewById(R.id.doctor_lst);
		connectDoc_result_txt = (TextView) findViewById(R.id.connectDoc_result_txt);

		connectdoctor_btn_findmore = (Button) findViewById(R.id.connectdoctor_btn_findmore);
		img_left = (ImageView) findViewById(R.id.img_left);
		lin_loadmore = (LinearLayout) findViewById(R.id.lin_loadmore);

	}

	public void prepareViews() {
		// isBtn false, as ConnectDoctorSearch sends it, hides the find-more button and shows a
		// back arrow; true keeps the button and leaves the left header slot empty.
		boolean isBtn = getIntent().getBooleanExtra("isBtn", false);
		if (!isBtn) {
			connectdoctor_btn_findmore.setVisibility(View.GONE);
			setHeaderView(R.drawable.back_white_arrow,
					R.drawable.header_connect_icon,
					R.string.connect_doctor_resultheaderNew, null);
		} else {
			setHeaderView(null, R.drawable.header_connect_icon,
					R.string.connect_doctor_resultheaderNew, null);
		}
		doc_name = getIntent().getStringExtra("Name");
		doc_zip = getIntent().getStringExtra("ZipCode");
		doc_spe = getIntent().getStringExtra("Speciality");
		try {
			// The doctors suggested for an e-mail come along and need no search.
			if (getIntent().hasExtra("doctors")) {
				doctorArray = new JSONArray(getIntent().getStringExtra("doctors"));
				populateListView();
			} else {
				// First page of the search; a missing extra gives null for that field here. The
				// reply comes back through successCBwithMethod.
				communicationHandler.CallWSForSearchDoctor(doc_zip, doc_name,
						doc_spe, pageNo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setActionListner() {
		connectdoctor_btn_findmore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent search = new Intent(ConnectDoctorResult.this,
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

		lst_expand.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			// Requests the next page once the end of the list is reached
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				try {
					// Example: with rows 12 to 19 of 20 visible, 12 + 8 >= 20 holds, so page 2 is
					// requested if no load is pending. A visibleItemCount of 0 skips the check
					// while the list is still empty.
					if (visibleItemCount != 0
							&& (firstVisibleItem + visibleItemCount) >= totalItemCount
							&& isCallRunning == false) {
						// Set before the request so that more scroll events while it runs do not
						// ask for the same page again.
						isCallRunning = true;
						pageNo++;
						lin_loadmore.setVisibility(View.VISIBLE);
						System.out.println("SSSSSS   " + pageNo);
						communicationHandler.CallWSForSearchDoctor(
								doc_zip, doc_name, doc_spe, pageNo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void successCBwithMethod(String response, String methodName) {
		if (response != null) {
			if (methodName.equalsIgnoreCase("search_doctor")) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("status").equalsIgnoreCase(
							"success")) {
						// Paging reopens only here; the checks below close it again when doc_list
						// is not an array or is empty, which marks the end of the results.
						isCallRunning = false;
						// Starts empty, so a doc_list that is not an array still reaches
						// populateListView with nothing to append.
						doctorArray = new JSONArray();
						if (jsonObject.getJSONObject("response").get("doc_list")
								.getClass().equals(JSONArray.class)) {
							doctorArray = jsonObject.getJSONObject("response")
									.getJSONArray("doc_list");
						} else {
							isCallRunning = true;
						}
						if(doctorArray.length() == 0){
							isCallRunning = true;
						}
						// Posted to the UI thread because populateListView changes views and the
						// adapter.
						runOnUiThread(new Runnable() {
							public void run() {
								populateListView();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (methodName.equalsIgnoreCase("add_doctor")) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("status")
							.equalsIgnoreCase("success")) {
						// Only a success status moves on; any other status leaves the screen as it
						// is.
						addDataToArray();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} else if (methodName.equalsIgnoreCase("search_doctor")) {
			// The page did not come: the loading row goes and the user is told.
			runOnUiThread(new Runnable() {
				public void run() {
					lin_loadmore.setVisibility(View.GONE);
					connectDoc_result_txt.setText("Sorry, the doctors could not be loaded, please try again");
				}
			});
		}

	}

	@Override
	public void failureCBwithMethod(Exception e, String methodName) {

	}

	/**
	 * Appends the latest page to allDoctors rather than replacing it, so the list grows page by
	 * page. The first call creates and sets the adapter, and later calls only report that the data
	 * changed. The no-result text appears only when nothing has been collected at all, not when a
	 * later page is empty.
	 */
	public void populateListView() {
		lin_loadmore.setVisibility(View.GONE);
		for (int i = 0; i < doctorArray.length(); i++) {
			try {
				// An entry that is not a JSON object is skipped and the rest still load.
				allDoctors.add(doctorArray.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if(allDoctors.size()==0){
			connectDoc_result_txt.setText("Sorry no doctor found for given search criteria");
		}

		if (adapterCustom == null) {
			adapterCustom = new CustomAdapter(ConnectDoctorResult.this,
					R.layout.row_doctorspeciality);
			lst_expand.setAdapter(adapterCustom);
		} else {
			adapterCustom.notifyDataSetChanged();
		}

	}

	/**
	 * Draws each allDoctors entry as a row of the given layout; the widget fields are reassigned
	 * on every getView call and hold only the latest row.
	 */
	public class CustomAdapter extends BaseAdapter {
		TextView txt_doctorName = null;
		TextView txt_doctorSpeciality = null;
		ImageView img_isHJ, img_Doctor;
		Button btn_add;
		int resourceId;

		public CustomAdapter(Context ctx, int resourceId) {
			this.resourceId = resourceId;
		}

		@Override
		public int getCount() {
			return allDoctors.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not reused, so no setting
			// from an earlier row, such as a hidden add button, carries over.
			View v = inflater.inflate(resourceId, parent, false);

			LinearLayout mainLin = (LinearLayout) v
					.findViewById(R.id.menu_main);

			txt_doctorName = (TextView) v.findViewById(R.id.txt_doctorName);
			txt_doctorSpeciality = (TextView) v
					.findViewById(R.id.txt_doctorSpeciality);
			img_Doctor = (ImageView) v.findViewById(R.id.img_Doctor);
			btn_add = (Button) v.findViewById(R.id.btn_add);
			img_isHJ = (ImageView) v.findViewById(R.id.img_isHJ);

			try {

				// Two record shapes: entries with doctor_id use title, first_name, last_name,
				// gender and profile_picture, while the others use the prov_ fields and have no
				// picture.
				if (allDoctors.get(position).has("doctor_id")) {
					txt_doctorName.setText(allDoctors.get(position).getString(
							"title")
							+ " "
							+ allDoctors.get(position).getString("first_name")
							+ " "
							+ allDoctors.get(position).getString("last_name"));
					// Gender "1" picks the man placeholder and any other value the woman one, for
					// empty, failed and pending loads alike; the picture URL is Const.imageurl
					// followed by profile_picture.
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.cacheInMemory(true)
							.cacheOnDisc(true)
							.resetViewBeforeLoading(true)
							.showImageForEmptyUri(
									allDoctors.get(position).getString("gender")
											.equalsIgnoreCase("1") ? R.drawable.profile_pic_man_none
											: R.drawable.profile_pic_woman_none)
							.showImageOnFail(
									allDoctors.get(position).getString("gender")
											.equalsIgnoreCase("1") ? R.drawable.profile_pic_man_none
											: R.drawable.profile_pic_woman_none)
							.showImageOnLoading(
									allDoctors.get(position).getString("gender")
											.equalsIgnoreCase("1") ? R.drawable.profile_pic_man_none
											: R.drawable.profile_pic_woman_none)
							.build();
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.displayImage(Const.imageurl
							+ allDoctors.get(position).getString(
									"profile_picture"), img_Doctor, options);
				} else {
					txt_doctorName.setText(allDoctors.get(position).getString(
							"prov_name_prefix")
							+ " "
							+ allDoctors.get(position).getString(
									"prov_first_name")
							+ " "
							+ allDoctors.get(position).getString(
									"prov_last_name"));
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.cacheInMemory(true)
							.cacheOnDisc(true)
							.resetViewBeforeLoading(true)
							.showImageForEmptyUri(
									allDoctors.get(position).getString(
											"prov_gender_code")
											.equalsIgnoreCase("M") ? R.drawable.profile_pic_man_none
											: R.drawable.profile_pic_woman_none)
							.showImageOnFail(
									allDoctors.get(position).getString(
											"prov_gender_code")
											.equalsIgnoreCase("M") ? R.drawable.profile_pic_man_none
											: R.drawable.profile_pic_woman_none)
							.showImageOnLoading(
									allDoctors.get(position).getString(
											"prov_gender_code")
											.equalsIgnoreCase("M") ? R.drawable.profile_pic_man_none
											: R.drawable.profile_pic_woman_none)
							.build();
					ImageLoader imageLoader = ImageLoader.getInstance();
					// With an empty URI the loader shows the placeholder chosen by
					// prov_gender_code, where "M" gives the man image.
					imageLoader.displayImage("", img_Doctor, options);
				}

				txt_doctorSpeciality.setText(allDoctors.get(position)
						.getString("specialty"));
				if (allDoctors.get(position).has("doctor_id")) {
					// The badge marks records that carry doctor_id.
					img_isHJ.setVisibility(View.VISIBLE);
				} else {
					img_isHJ.setVisibility(View.GONE);
				}
				// Rows whose specialty is "Primary Care Doctor", ignoring case, get one background
				// colour and all others get the second.
				if (allDoctors.get(position).getString("specialty")
						.equalsIgnoreCase("Primary Care Doctor")) {
					mainLin.setBackgroundColor(Color.parseColor("#D7EDD3"));
				} else {
					mainLin.setBackgroundColor(Color.parseColor("#f5deca"));
				}
				// A doctor already associated with the user shows no add button.
				if (allDoctors.get(position).getString("is_associated")
						.equalsIgnoreCase("yes")) {
					btn_add.setVisibility(View.GONE);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			btn_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Login state is stored as text; only "true", ignoring case, counts as logged
					// in.
					if (DataAccessManager.getIsLogin(getApplicationContext())
							.equalsIgnoreCase("true")) {
						// Remembered for successCBwithMethod and addDataToArray, which read the
						// same row after the add call returns.
						childPosition = position;

						try {
							if (allDoctors.get(childPosition).has("doctor_id")) {
								communicationHandler.CallWSForAddDoctor(
										allDoctors.get(childPosition)
												.getString("doctor_id"),
										allDoctors.get(childPosition)
												.getString("NPI"));
							} else {
								// Records without doctor_id are sent with an empty id and only
								// their NPI.
								communicationHandler.CallWSForAddDoctor("",
										allDoctors.get(childPosition)
												.getString("NPI"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// Also stored before sign-up so that onActivityResult can send the add for
						// this row afterwards.
						childPosition = position;

						Intent signup = new Intent(ConnectDoctorResult.this,
								SignUp.class);
						// The "From" extra is "Start" for register flag "1" and "Skip" for "0",
						// and it is left out for any other value.
						if (DataAccessManager.getIsRegister(
								getApplicationContext()).equalsIgnoreCase("1")) {
							signup.putExtra("From", "Start");
						} else if (DataAccessManager.getIsRegister(
								getApplicationContext()).equalsIgnoreCase("0")) {
							signup.putExtra("From", "Skip");
						}
						// Started for a result, so the reply arrives in onActivityResult under
						// REQUESTCODE.
						signup.putExtra("isResult", true);
						startActivityForResult(signup, REQUESTCODE);
					}
				}
			});

			mainLin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			return v;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for REQUESTCODE, including one with no data, rewrites the stored login state;
		// a missing intent or a missing isLogin extra counts as logged out.
		if (requestCode == REQUESTCODE) {
			Const.isLogin = data != null && data.getBooleanExtra("isLogin", false);
			if (Const.isLogin) {
				DataAccessManager.setIsLogin(getApplicationContext(), "true");
			} else {
				DataAccessManager.setIsLogin(getApplicationContext(), "false");
			}
			// After a successful login the interrupted add is sent for the row kept in
			// childPosition; otherwise nothing more happens.
			if (DataAccessManager.getIsLogin(getApplicationContext())
					.equalsIgnoreCase("true")) {
				try {
					if (allDoctors.get(childPosition).has("doctor_id")) {
						communicationHandler.CallWSForAddDoctor(allDoctors
								.get(childPosition).getString("doctor_id"),
								allDoctors.get(childPosition).getString("NPI"));
					} else {
						communicationHandler.CallWSForAddDoctor("",
								allDoctors.get(childPosition).getString("NPI"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Runs once add_doctor succeeds: it copies the chosen row into a DoctorBean, using the same
	 * two record shapes as getView, appends it to Const.doctorArray and opens
	 * ConnectDoctorRequest. On a JSON error the bean is not added, but the request screen still
	 * opens.
	 */
	public void addDataToArray() {
		Intent req = new Intent(ConnectDoctorResult.this,
				ConnectDoctorRequest.class);
		try {
			DoctorBean doctorBean = new DoctorBean();
			if (allDoctors.get(childPosition).has("doctor_id")) {
				doctorBean.setDoc_Name(allDoctors.get(childPosition).getString(
						"title")
						+ " "
						+ allDoctors.get(childPosition).getString(
								"first_name")
						+ " "
						+ allDoctors.get(childPosition)
								.getString("last_name"));
				doctorBean.setDoc_Id(allDoctors.get(childPosition).getString(
						"doctor_id"));
				doctorBean.setDoc_NPI(allDoctors.get(childPosition).getString(
						"NPI"));
				doctorBean.setImg_url(allDoctors.get(childPosition).getString(
						"profile_picture"));
				doctorBean.setDoc_Gender(allDoctors.get(childPosition)
						.getString("gender"));

			} else {
				doctorBean.setDoc_Name(allDoctors.get(childPosition).getString(
						"prov_name_prefix")
						+ " "
						+ allDoctors.get(childPosition).getString(
								"prov_first_name")
						+ " "
						+ allDoctors.get(childPosition).getString(
								"prov_last_name"));
				// Records without doctor_id carry an empty id and an empty image URL.
				doctorBean.setDoc_Id("");
				doctorBean.setDoc_NPI(allDoctors.get(childPosition).getString(
						"NPI"));
				doctorBean.setImg_url("");
				doctorBean.setDoc_Gender(allDoctors.get(childPosition)
						.getString("prov_gender_code"));
			}
			doctorBean.setDoc_speciality(allDoctors.get(childPosition)
					.getString("specialty"));
			Const.doctorArray.add(doctorBean);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		startActivity(req);
	}
}
