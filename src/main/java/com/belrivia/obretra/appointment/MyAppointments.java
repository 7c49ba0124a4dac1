/*
 * Shows the patient's appointments in an expandable list with an upcoming group and a past group,
 * loaded page by page from a web service through CommunicationHandler. Each get_appointments reply
 * arrives in successCBwithMethod and is written to the local store through DataAccessManager, and
 * a page-1 reply clears the store first. populateListView then rereads the store, splits the rows
 * by start time and refreshes the adapter. Page 1 is requested on create, on pull to refresh and
 * on resume after certain Const flags, while scrolling to the end asks for the next page. pageNo,
 * isFirstTime and isCallRunning are shared by these paths and decide whether a reply replaces or
 * extends the list.
 */
package com.belrivia.obretra.appointment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obretra.patientportal.AppointmentBean;
import com.obretra.patientportal.CaldroidActivity;
import com.obretra.patientportal.PullRefreshContainerViewExpandable;
import com.obretra.patientportal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrivia.obretra.communicationHandler.CommunicationHandler;
import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.belrivia.obretra.connect.LandingScreen;
import com.belrivia.obretra.reusables.Const;
import com.belrivia.obretra.reusables.SmartSuperActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own CommunicationHandler callback, so every reply, for list loads and row
 * actions alike, comes back into successCBwithMethod keyed by method name.
 */
public class MyAppointments extends SmartSuperActivity implements
		CommunicationHandler.CommunicationHandlerCallBack {

	private PullRefreshContainerViewExpandable mContainerView;
	private ExpandableListView expMyapplist;
	/**
	 * Group titles in display order. Only "UPCOMING" and "PAST APPOINTMENTS" are ever added, and
	 * the adapter compares against these exact strings, so a title that matches neither gets rows
	 * that are left unfilled.
	 */
	ArrayList<String> parentItems = new ArrayList<String>();

	/**
	 * Rebuilt on every populateListView call. Child positions in the adapter are indexes into
	 * these lists, and row listeners keep those indexes until the next rebuild.
	 */
	ArrayList<AppointmentBean> upcoming = new ArrayList<AppointmentBean>();
	ArrayList<AppointmentBean> past = new ArrayList<AppointmentBean>();

	private TextView mRefreshHeader;
	MyExpandableAdapter adapter;

	private ImageView img_left;
	private ImageView img_right;
	TextView appointment_noappointment;

	CommunicationHandler communicationHandler;
	/**
	 * True for a page-1 load. A successful reply then clears the stored appointments before
	 * inserting, and a failed one only hides the pull header. When false, the reply is appended
	 * and a failure rolls pageNo back.
	 */
	boolean isFirstTime = true;
	/**
	 * Static, so the value outlives this activity instance; every page-1 path resets it to 1
	 * before calling the service.
	 */
	static int pageNo = 1;

	int groupPosition;
	/**
	 * Upcoming index of the row whose delete was confirmed; set in the delete dialog and read by
	 * the without_time_appointment_action reply to find which stored appointment to change.
	 */
	int childPosition;
	static int lastPosition = 0;
	/**
	 * Paging gate. It starts true, so scrolling requests nothing until the first successful reply
	 * clears it. It is set true again once a reply has no appointments, which stops further paging
	 * until a full reload. A page that fails to come opens it again.
	 */
	boolean isCallRunning = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myappointments);

		// Creates communicationHandler and starts the page-1 request; the reply is drawn by
		// populateListView once it comes.
		initComponents();
		setHeaderView(R.drawable.back_white_arrow, null,
				R.string.myapp_txt_headertitle,
				R.drawable.btn_header_newapptbutton);

		setFooterView(2, null, null);
		// Must come before setActionListeners, which sets listeners on expMyapplist, and that
		// field is assigned only in prepareViews.
		prepareViews();
		setActionListeners();

	}

	private void initComponents() {
		communicationHandler = new CommunicationHandler(this, this);
		communicationHandler.setCallback(this);

		try {
			// Page-1 load, so the reply replaces what is stored instead of adding to it.
			isFirstTime = true;
			pageNo = 1;
			communicationHandler.CallWSForGetAppoitment(pageNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		appointment_noappointment = (TextView) findViewById(R.id.appointment_noappointment);

		img_right = (ImageView) findViewById(R.id.img_right);
		img_left = (ImageView) findViewById(R.id.img_left);

	}

	private void prepareViews() {

		// Initiate views for 'Pull to refresh'
		mRefreshHeader = new TextView(this);
		mRefreshHeader.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mRefreshHeader.setGravity(Gravity.CENTER);
		mRefreshHeader.setTypeface(railway);
		mRefreshHeader.setTextSize(15);
		mRefreshHeader.setTextColor(Color.parseColor("#808080"));
		mRefreshHeader.setText("Pull to refresh...");
		mContainerView = (PullRefreshContainerViewExpandable) findViewById(R.id.container_myappointment);
		mContainerView.setRefreshHeader(mRefreshHeader);
		mContainerView
				.setOnChangeStateListener(new PullRefreshContainerViewExpandable.OnChangeStateListener() {
					@Override
					public void onChangeState(
							PullRefreshContainerViewExpandable container,
							int newState) {
						switch (newState) {
						// Only STATE_LOADING starts a reload, from page 1.
						case PullRefreshContainerViewExpandable.STATE_IDLE:
						case PullRefreshContainerViewExpandable.STATE_PULL:
							// Change text to 'Pull to refresh...'
							mRefreshHeader.setText("Pull to refresh...");
							break;
						case PullRefreshContainerViewExpandable.STATE_RELEASE:
							// Change text to 'Release to refresh...'
							mRefreshHeader.setText("Release to refresh...");
							break;

						case PullRefreshContainerViewExpandable.STATE_LOADING:
							// Refresh, set new text to TextView
							mRefreshHeader.setText("Loading...");

							try {
								// Same reset as initComponents, so a pull always replaces the
								// stored list with page 1. The header keeps "Loading..." until a
								// reply path calls completeRefresh.
								isFirstTime = true;
								pageNo = 1;
								communicationHandler
										.CallWSForGetAppoitment(pageNo);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						}
					}
				});

		// Get reference to the expandable list view
		expMyapplist = mContainerView.getList();

		// Fills the list from the local store right away, so rows stored by an earlier load show
		// before the first reply arrives.
		populateListView();
	}

	private void setActionListeners() {

		img_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myDoctor = new Intent(MyAppointments.this,
						MakeAppointmentType.class);
				startActivity(myDoctor);
			}
		});
		img_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent landing = new Intent(MyAppointments.this,
						LandingScreen.class);
				// Goes to the landing screen and closes this one, as onBackPressed also does.
				startActivity(landing);
				finish();
			}
		});

		// Consuming every group click stops groups from being collapsed by a tap; populateListView
		// expands all groups itself.
		expMyapplist.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});

		expMyapplist.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				try {
					// Fires when the last visible position reaches the end, e.g. first 5 + visible
					// 6 >= total 11. visibleItemCount != 0 skips calls made before any row is laid
					// out, and the gate keeps the many onScroll events of one fling from sending
					// more than one request.
					if (visibleItemCount != 0
							&& firstVisibleItem + visibleItemCount >= totalItemCount
							&& !isCallRunning) {
						// Closed before the call, so it is reopened only by a reply: a success
						// that still has appointments, or a failure rolled back in
						// appointmentsNotLoaded.
						isCallRunning = true;
						pageNo = pageNo + 1;
						// Marks the reply as a later page, so its rows are added rather than
						// replacing the stored appointments.
						isFirstTime = false;
						communicationHandler.CallWSForGetAppoitment(pageNo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	@Override
	public void successCBwithMethod(String response, String method) {
		// Replies are routed by method name. A null response counts as a failed list load only for
		// get_appointments and is ignored for the other methods.
		if (response != null) {

			if (method.equalsIgnoreCase("get_appointments")) {

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					String status = jsonObject.getString("status");
					if (status.equalsIgnoreCase("success")) {
						// The gate opens on success. It closes again if the "appointments"
						// key is missing or the array is empty, which marks the last page.
						isCallRunning = false;
						if (!jsonObject.getJSONObject("response")
								.has("appointments")) {
							isCallRunning = true;
						}
						JSONArray jArray = jsonObject.getJSONObject("response")
								.getJSONArray("appointments");
						// fax_request is read on every page but stored only for page 1, after the
						// wipe.
						JSONArray jArrayFax = jsonObject
								.getJSONObject("response").getJSONArray(
										"fax_request");

						if (jArray.length() == 0) {
							isCallRunning = true;
						}
						// Page 1 clears the store first, so the stored list holds only what page 1
						// and the pages after it return. Later pages only add rows.
						if (isFirstTime) {
							DataAccessManager.deleteAppointment();
							DataAccessManager.insertMyAppointmentFAX(jArrayFax);

							DataAccessManager.insertMyAppointment(jArray);
						} else {
							DataAccessManager.insertMyAppointment(jArray);
						}

						// The list, the empty message and the pull header are changed on the UI
						// thread, where populateListView also rebuilds the upcoming and past lists
						// the adapter reads.
						runOnUiThread(new Runnable() {
							public void run() {
								populateListView();
								mContainerView.completeRefresh();
							}
						});

					} else {
						// A refused status takes the same path as a request with no response.
						appointmentsNotLoaded();
					}
				} catch (JSONException e) {
					// On unreadable JSON only the pull header is hidden. pageNo is not rolled
					// back, and the gate keeps whatever value it had reached.
					runOnUiThread(new Runnable() {
						public void run() {
							mContainerView.completeRefresh();
						}
					});

					e.printStackTrace();
				}
			} else if (method.equalsIgnoreCase("appointment_action")) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					String status = jsonObject.getString("status");
					if (status.equalsIgnoreCase("success")) {
						// Only a success reply is shown, as a toast; the list is not reloaded on
						// this path.
						final String message = jsonObject.getJSONObject("response")
								.getString("message");
						runOnUiThread(new Runnable() {
							public void run() {

								Toast.makeText(MyAppointments.this,
										message + "", Toast.LENGTH_SHORT)
										.show();
							}
						});
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (method.equalsIgnoreCase("without_time_appointment_action")) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					String status = jsonObject.getString("status");
					if (status.equalsIgnoreCase("success")) {
						final String message = jsonObject.getJSONObject("response")
								.getString("message");
						runOnUiThread(new Runnable() {
							public void run() {

								Toast.makeText(MyAppointments.this,
										message + "", Toast.LENGTH_SHORT)
										.show();
								// childPosition is an index into the upcoming list
								if (message
										.equalsIgnoreCase("Appointment status set to past")) {
									// The service's message text decides the branch: "Appointment
									// status set to past" updates the stored row, and any other
									// success message deletes it. The list is then rebuilt from
									// the store, which also regroups it.
									DataAccessManager
											.updateAppointmentWithoutTime(upcoming
													.get(childPosition)
													.getAppointment_id());

								} else {
									DataAccessManager
											.deleteAppointmentWithoutTime(upcoming
													.get(childPosition)
													.getAppointment_id());
								}
								populateListView();
							}
						});
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} else if (method.equalsIgnoreCase("get_appointments")) {
			// A request that failed, such as on a network error, arrives with no response.
			appointmentsNotLoaded();
		}
	}

	/**
	 * The list request failed or was refused: the pull header is hidden, and a page asked for by
	 * scrolling is asked for again on the next scroll to the end.
	 */
	private void appointmentsNotLoaded() {
		// pageNo and isCallRunning are changed on the UI thread, the same thread onScroll reads
		// them on.
		runOnUiThread(new Runnable() {
			public void run() {
				// On a page-1 load the gate is left as it was, so paging stays off until a load
				// succeeds.
				if (isFirstTime) {
					mContainerView.completeRefresh();
				} else {
					// E.g. a scroll asked for page 3: pageNo returns to 2 and the gate opens, so
					// the next scroll to the end asks for page 3 again.
					pageNo = pageNo - 1;
					isCallRunning = false;
				}
			}
		});
	}

	@Override
	public void failureCBwithMethod(Exception e, String method) {
		// Only logs. pageNo, the gate and the pull header keep their values on this path.
		System.out.println("Failed with reason :: " + e.toString());
	}

	/**
	 * Draws the groups from parentItems and the rows from upcoming and past. It holds no
	 * appointment data of its own and is refreshed by populateListView.
	 */
	private class MyExpandableAdapter extends BaseExpandableListAdapter {

		private Activity activity;
		private LayoutInflater inflater;
		/**
		 * Check-in panel and arrow of the upcoming row opened last, so that opening another row
		 * can hide them first.
		 */
		LinearLayout precont = null;
		ImageView preDownArrow = null;

		public MyExpandableAdapter() {
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Returns the group title for any child. Rows are drawn by getChildView from upcoming
			// and past, not from this value.
			return parentItems.get(groupPosition).toString();
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {
			super.onGroupCollapsed(groupPosition);
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
			super.onGroupExpanded(groupPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A new view is inflated on every call and convertView is not reused, so no state
			// carries over from an earlier row.
			LayoutInflater inf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View vi = inf.inflate(R.layout.myappointmentsexpgroup, null);

			TextView title = (TextView) vi
					.findViewById(R.id.myapp_txt_expgrouptitle);

			title.setText(parentItems.get(groupPosition).toString());

			return vi;
		}

		class ViewHolder {
			TextView txtMyappDate;
			TextView txtMyappName;
			TextView txtMyappSpec;
			ImageView imgMyappDrpic;
			LinearLayout myappointment_lin_checkInCont;
			LinearLayout myappointment_lin_pending;
			LinearLayout myappointment_lin_app_status;
			public TextView txtappointmentStatus;
			LinearLayout childtop;
			Button btnMyappChangeApp;
			Button btnMyappCancelApp;
			CheckBox chkCheckbox;

		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			// A fresh holder and layout on every call. The listeners below capture groupPosition,
			// childPosition and this holder, so each acts on the row it was created for.
			final ViewHolder holder = new ViewHolder();

			LayoutInflater inf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View vi = inf.inflate(R.layout.myappointmentsexpchild, null);
			holder.myappointment_lin_checkInCont = (LinearLayout) vi
					.findViewById(R.id.myappointments_lin_check_in_cont);
			holder.myappointment_lin_pending = (LinearLayout) vi
					.findViewById(R.id.myappointmnts_lin_pending);
			holder.myappointment_lin_app_status = (LinearLayout) vi
					.findViewById(R.id.myappointment_lin_app_status);
			holder.btnMyappChangeApp = (Button) vi
					.findViewById(R.id.myappointments_btn_changeappo);
			holder.btnMyappCancelApp = (Button) vi
					.findViewById(R.id.myappointment_btn_cancelapp);
			holder.chkCheckbox = (CheckBox) vi
					.findViewById(R.id.myappointments_chk_checkin);

			holder.btnMyappCancelApp.setTypeface(railway);
			holder.btnMyappChangeApp.setTypeface(railway);

			holder.childtop = (LinearLayout) vi
					.findViewById(R.id.myapp_lin_childtop);

			holder.imgMyappDrpic = (ImageView) vi
					.findViewById(R.id.myappointments_img_drpic);

			final ImageView imgMyappDownArrow = (ImageView) vi
					.findViewById(R.id.myappointments_img_down_arrow);

			holder.txtMyappName = ((TextView) vi
					.findViewById(R.id.myappointments_txt_drname));

			holder.txtMyappSpec = ((TextView) vi
					.findViewById(R.id.myappointments_txt_drspeci));

			holder.txtMyappDate = ((TextView) vi
					.findViewById(R.id.myappointments_txt_today_date));
			holder.txtappointmentStatus = ((TextView) vi
					.findViewById(R.id.myappointment_txt_title));
			holder.imgMyappDrpic.setImageResource(R.drawable.doctor_pic);
			// Rows are filled by group title rather than index, because the upcoming group is
			// absent when it is empty and PAST APPOINTMENTS then sits at index 0.
			if (parentItems.get(groupPosition).toString()
					.equalsIgnoreCase("UPCOMING")) {
				// When convertDate yields an empty string, doctor id "0" leaves the date blank and
				// any other id shows "Confirmation Pending".
				if (convertDate(upcoming.get(childPosition).getStart_time())
						.equalsIgnoreCase("")) {
					if (upcoming.get(childPosition).getDoctor_id()
							.equalsIgnoreCase("0")) {
						holder.txtMyappDate.setText("");
					} else {
						holder.txtMyappDate.setText("Confirmation Pending");
					}

				} else {
					holder.txtMyappDate.setText(convertDate(upcoming.get(
							childPosition).getStart_time()));
				}
				holder.txtMyappName.setText(upcoming.get(childPosition)
						.getDoctor_title()
						+ " "
						+ upcoming.get(childPosition).getDr_fname()
						+ " "
						+ upcoming.get(childPosition).getDr_lname());
				holder.txtMyappSpec
						.setText(upcoming.get(childPosition).getSpecialty());
				// Placeholder, failure and empty-URI images all follow gender: "1" gives the man
				// picture, and any other value gives the woman picture.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisc(true)
						.resetViewBeforeLoading(true)
						.showImageForEmptyUri(
								upcoming.get(childPosition).getDoctor_gender()
										.equalsIgnoreCase("1") ? R.drawable.profile_pic_man_none
										: R.drawable.profile_pic_woman_none)
						.showImageOnFail(
								upcoming.get(childPosition).getDoctor_gender()
										.equalsIgnoreCase("1") ? R.drawable.profile_pic_man_none
										: R.drawable.profile_pic_woman_none)
						.showImageOnLoading(
								upcoming.get(childPosition).getDoctor_gender()
										.equalsIgnoreCase("1") ? R.drawable.profile_pic_man_none
										: R.drawable.profile_pic_woman_none)
						.build();
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(
						upcoming.get(childPosition).getDoctor_profile_pic(),
						holder.imgMyappDrpic, options);
				// Only rows with doctor id "0" or an empty start time get a long-press delete;
				// rows with both a doctor and a time have none.
				if (upcoming.get(childPosition).getDoctor_id()
						.equalsIgnoreCase("0")
						|| upcoming.get(childPosition).getStart_time()
								.equalsIgnoreCase("")
						|| upcoming.get(childPosition).getStart_time() == null
						|| upcoming.get(childPosition).getStart_time().length() == 0) {
					holder.childtop
							.setOnLongClickListener(new View.OnLongClickListener() {

								@Override
								public boolean onLongClick(View v) {
									AlertDialog.Builder deleteDialog = new AlertDialog.Builder(
											MyAppointments.this);
									deleteDialog
											.setTitle("Do You Want To Delete This Appointment");

									deleteDialog.setCancelable(false);
									deleteDialog
											.setPositiveButton(
													"YES",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {

															try {
																// Records which upcoming row is being deleted, for
																// the reply handler in successCBwithMethod that
																// updates or deletes the stored row.
																MyAppointments.this.childPosition = childPosition;
																communicationHandler
																		.CallWSForAppoitmentAction(
																				"delete",
																				upcoming.get(
																						childPosition)
																						.getAppointment_id());

															} catch (JSONException e) {
																e.printStackTrace();
															}

															dialog.dismiss();
														}
													});
									deleteDialog.setNegativeButton("NO",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

													dialog.dismiss();
												}
											});

									deleteDialog.show();
									// Returning true consumes the long press, so the row's click
									// listener does not also run.
									return true;
								}
							});
				}
			} else if (parentItems.get(groupPosition).toString()
					.equalsIgnoreCase("PAST APPOINTMENTS")) {
				// Past rows get no long-press action, and a tap on them opens the document screen
				// instead of a panel.
				holder.txtMyappDate.setText(convertDate(past.get(childPosition)
						.getStart_time()));
				holder.txtMyappName.setText(past.get(childPosition)
						.getDoctor_title()
						+ " "
						+ past.get(childPosition).getDr_fname()
						+ " "
						+ past.get(childPosition).getDr_lname());
				holder.txtMyappSpec.setText(past.get(childPosition)
						.getSpecialty());
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisc(true)
						.resetViewBeforeLoading(true)
						.showImageForEmptyUri(
								past.get(childPosition).getDoctor_gender()
										.equalsIgnoreCase("1") ? R.drawable.profile_pic_man_none
										: R.drawable.profile_pic_woman_none)
						.showImageOnFail(
								past.get(childPosition).getDoctor_gender()
										.equalsIgnoreCase("1") ? R.drawable.profile_pic_man_none
										: R.drawable.profile_pic_woman_none)
						.showImageOnLoading(
								past.get(childPosition).getDoctor_gender()
										.equalsIgnoreCase("1") ? R.drawable.profile_pic_man_none
										: R.drawable.profile_pic_woman_none)
						.build();
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(past.get(childPosition)
						.getDoctor_profile_pic(), holder.imgMyappDrpic, options);

			}

			holder.childtop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (parentItems.get(groupPosition).equalsIgnoreCase(
							"UPCOMING")) {

						// Tapping a row that is not the open one opens it and closes the old one;
						// tapping the open one closes it.
						if (holder.myappointment_lin_checkInCont != precont) {
							holder.myappointment_lin_checkInCont
									.setVisibility(View.VISIBLE);
							imgMyappDownArrow.setVisibility(View.VISIBLE);

							if (precont != null) {
								precont.setVisibility(View.GONE);
								preDownArrow.setVisibility(View.GONE);
							}
							precont = holder.myappointment_lin_checkInCont;
							preDownArrow = imgMyappDownArrow;

							// The status text set below also picks what the status bar's click
							// does, so these branches must stay in step with the strings tested in
							// that listener.
							String startTime = upcoming.get(childPosition)
									.getStart_time();

							// Doctor id "0" always gets "Confirm Appointment", whatever the start
							// time; otherwise an empty or "(null)" start time does too.
							if (upcoming.get(childPosition).getDoctor_id()
									.equalsIgnoreCase("0")) {
								holder.txtappointmentStatus
										.setText("Confirm Appointment");
								holder.myappointment_lin_pending
										.setVisibility(View.GONE);
								holder.myappointment_lin_app_status
										.setBackgroundResource(R.drawable.middle_green_bar);
							} else {
								if (startTime.length() == 0
										|| startTime == null
										|| startTime.equalsIgnoreCase("(null)")) {

									holder.txtappointmentStatus
											.setText("Confirm Appointment");
									holder.myappointment_lin_pending
											.setVisibility(View.GONE);
									holder.myappointment_lin_app_status
											.setBackgroundResource(R.drawable.middle_green_bar);

								} else {
									// With a time set, a "pending" status shows the grey bar and
									// hides the check-in box, and any other status offers
									// check-in.
									if (upcoming
											.get(childPosition)
											.getAppointment_status()
											.equalsIgnoreCase( "pending")) {
										holder.myappointment_lin_app_status
												.setBackgroundResource(R.drawable.middle_grey_bar);
										holder.txtappointmentStatus
												.setText("Pending Appointment");
										holder.myappointment_lin_pending
												.setVisibility(View.VISIBLE);
										holder.chkCheckbox
												.setVisibility(View.GONE);
									} else {
										holder.myappointment_lin_app_status
												.setBackgroundResource(R.drawable.middle_green_bar);
										holder.txtappointmentStatus
												.setText("Check-In your appointment");
										holder.chkCheckbox.setChecked(true);
										holder.myappointment_lin_pending
												.setVisibility(View.VISIBLE);
									}
								}
							}
						} else {

							holder.myappointment_lin_checkInCont
									.setVisibility(View.GONE);
							imgMyappDownArrow.setVisibility(View.GONE);
							precont = null;
						}

					} else {
						// Any tap on a row outside the upcoming group opens
						// MyAppointmentDocumentType, and the bean is attached only for the PAST
						// APPOINTMENTS group.
						Intent pastAppointment = new Intent(
								MyAppointments.this,
								MyAppointmentDocumentType.class);

						if (parentItems.get(groupPosition)
								.equalsIgnoreCase("PAST APPOINTMENTS")) {
							pastAppointment.putExtra("appointment_bean",
									past.get(childPosition));
						}
						startActivity(pastAppointment);
					}

				}
			});
			// Sends the cancel action for the appointment at this position in upcoming; the change
			// button below does the same with "change".
			holder.btnMyappCancelApp.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println("Click cancelApp");
					try {
						communicationHandler.CallWSForAppoitmentAction(
								"cancel",
								upcoming.get(childPosition).getAppointment_id());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			holder.btnMyappChangeApp.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println("Click changeApp");
					try {
						communicationHandler
								.CallWSForAppoitmentAction(
										"change",
										upcoming.get(childPosition)
												.getAppointment_id());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			// The action follows the text on the status bar. "Confirm Appointment" opens the
			// calendar screen with the appointment id and doctor name, and "Check-In your
			// appointment" sends a check_in action. Any other text, such as on a pending row or
			// one never opened, does nothing.
			holder.myappointment_lin_app_status
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							System.out.println("Click Confirm Appointment");
							try {
								if (holder.txtappointmentStatus.getText()
										.toString()
										.equalsIgnoreCase("Confirm Appointment")) {

									System.out.println("AAA "
											+ upcoming.get(childPosition)
													.getDoctor_title());
									System.out.println("AAA "
											+ upcoming.get(childPosition)
													.getDr_fname());
									System.out.println("AAA "
											+ upcoming.get(childPosition)
													.getDr_lname());
									String doctorName = upcoming
											.get(childPosition)
											.getDoctor_title()
											+ " "
											+ upcoming.get(childPosition)
													.getDr_fname()
											+ " "
											+ upcoming.get(childPosition)
													.getDr_lname();
									Intent i = new Intent(MyAppointments.this,
											CaldroidActivity.class);
									i.putExtra("appointment_id",
											upcoming.get(childPosition)
													.getAppointment_id());
									i.putExtra("doctor_name", doctorName);
									i.putExtra("FromClass", "MyAppointments");

									startActivity(i);

								} else if (holder.txtappointmentStatus
										.getText()
										.toString()
										.equalsIgnoreCase(
												"Check-In your appointment")) {

									communicationHandler
											.CallWSForAppoitmentAction(
													"check_in",
													upcoming.get(childPosition)
															.getAppointment_id());
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

			return vi;
		}

		public void setInflater(LayoutInflater inflater, Activity act) {
			this.inflater = inflater;
			activity = act;

		}

		@Override
		public int getGroupCount() {
			System.out.println("Count :: Parent :: " + parentItems.size());
			return parentItems.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int childSize = 0;
			// Group 0 is UPCOMING when there are upcoming rows and PAST APPOINTMENTS otherwise,
			// while group 1 can only be the past group. E.g. no upcoming and 3 past rows:
			// parentItems holds one title and group 0 reports 3.
			if (groupPosition == 0) {
				System.out.println("Count :: upcoming :: " + upcoming.size());
				if (parentItems.get(groupPosition).equalsIgnoreCase("UPCOMING")) {
					childSize = upcoming.size();
				} else {
					childSize = past.size();
				}
				return childSize;
			} else {
				System.out.println("Count :: past :: " + past.size());
				childSize = past.size();
				return childSize;
			}
		}

		@Override
		public Object getGroup(int groupPosition) {
			// Returns null; getGroupView reads the title from parentItems directly.
			return null;
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back action, opens the landing screen and finishes, as the header's
		// left button does.
		Intent landing = new Intent(this, LandingScreen.class);
		startActivity(landing);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each Const flag is cleared before reloading, so it triggers once. Several flags set
		// together each start their own page-1 request.
		if (Const.isAppointmentBooked) {
			Const.isAppointmentBooked = false;
			try {
				isFirstTime = true;
				pageNo = 1;
				communicationHandler.CallWSForGetAppoitment(pageNo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (Const.isAppointmentMovetopast) {
			Const.isAppointmentMovetopast = false;
			try {
				isFirstTime = true;
				pageNo = 1;
				communicationHandler.CallWSForGetAppoitment(pageNo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (Const.isRecordAppointment) {
			Const.isRecordAppointment = false;
			try {
				isFirstTime = true;
				pageNo = 1;
				communicationHandler.CallWSForGetAppoitment(pageNo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (Const.isUserDocumentUpload) {
			Const.isUserDocumentUpload = false;
			try {
				isFirstTime = true;
				pageNo = 1;
				communicationHandler.CallWSForGetAppoitment(pageNo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void populateListView() {
		// Each row is a list of column strings read by position, so indexes 0 to 23 below must
		// follow the column order DataAccessManager returns.
		List<List<String>> appointmentData = DataAccessManager.getMyAppointment();
		// Const.appointment is shared static state and is cleared and rebuilt here on every call.
		Const.appointment.clear();
		for (int i = 0; i < appointmentData.size(); i++) {
			AppointmentBean mbean = new AppointmentBean();
			mbean.setDoctor_gender((appointmentData.get(i).get(0)));
			mbean.setSpecialty((appointmentData.get(i).get(1)));
			mbean.setDoctor_profile_pic(appointmentData.get(i).get(2));
			mbean.setDTS_appt_id((appointmentData.get(i).get(3)));
			mbean.setAppointment_id((appointmentData.get(i).get(4)));
			mbean.setAppointment_status((appointmentData.get(i).get(5)));
			mbean.setAppointment_type_id((appointmentData.get(i).get(6)));
			mbean.setCreated_date((appointmentData.get(i).get(7)));
			mbean.setDoctor_id((appointmentData.get(i).get(8)));
			mbean.setDoctor_title((appointmentData.get(i).get(9)));
			mbean.setEnd_time((appointmentData.get(i).get(10)));
			mbean.setIs_active((appointmentData.get(i).get(11)));
			mbean.setIs_sent((appointmentData.get(i).get(12)));
			mbean.setParent_appointment_id((appointmentData.get(i).get(13)));
			mbean.setPatient_id((appointmentData.get(i).get(14)));
			mbean.setSent_date((appointmentData.get(i).get(15)));
			mbean.setSource((appointmentData.get(i).get(16)));
			mbean.setStart_time((appointmentData.get(i).get(17)));
			mbean.setUpdated_date((appointmentData.get(i).get(18)));
			mbean.setDoctor_npi((appointmentData.get(i).get(19)));
			mbean.setDr_fname((appointmentData.get(i).get(20)));
			mbean.setDr_lname((appointmentData.get(i).get(21)));
			mbean.setHc_prov_tax_code_1((appointmentData.get(i).get(22)));
			mbean.setAppointment_area((appointmentData.get(i).get(23)));

			mbean.setVisible(false);
			Const.appointment.add(mbean);

		}

		// All three lists are cleared before regrouping, so each call fully replaces the previous
		// grouping.
		past.clear();
		upcoming.clear();
		parentItems.clear();
		for (int i = 0; i < Const.appointment.size(); i++) {
			// Rows without a start time fall back to their stored area: "future" is upcoming, and
			// anything else is past.
			if (Const.appointment.get(i).getStart_time()
					.equalsIgnoreCase("")) {
				if (Const.appointment.get(i).getAppointment_area()
						.equalsIgnoreCase("future")) {
					upcoming.add(Const.appointment.get(i));
				} else {
					past.add(Const.appointment.get(i));
				}
			} else {
				// Times are read as yyyy-MM-dd HH:mm:ss in the device's default time zone and
				// compared with now. A start an hour ago goes to past, and a start now or later
				// goes to upcoming.
				DateFormat inputFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				try {
					Date tempDate = inputFormat.parse(Const.appointment.get(i)
							.getStart_time().toString());
					Date current = new Date();

					if (tempDate.compareTo(current) < 0) {
						past.add(Const.appointment.get(i));
					} else if (tempDate.compareTo(current) == 0) {
						upcoming.add(Const.appointment.get(i));
					} else if (tempDate.compareTo(current) > 0) {
						upcoming.add(Const.appointment.get(i));
					}
				} catch (ParseException e) {
					e.printStackTrace();
					// A start time that is no date, such as "(null)", counts as none: the area
					// decides.
					(Const.appointment.get(i).getAppointment_area().equalsIgnoreCase("future") ? upcoming : past).add(Const.appointment.get(i));
				}
			}
		}

		System.out.println("New data added");
		// Upcoming is added first, so it is group 0 whenever it exists, and each group appears
		// only if it has rows.
		if(upcoming.size()>0)
		parentItems.add("UPCOMING");

		if(past.size()>0)
		parentItems.add("PAST APPOINTMENTS");

		if (upcoming.size() == 0 && past.size() == 0) {
			appointment_noappointment.setVisibility(View.VISIBLE);
		} else {
			appointment_noappointment.setVisibility(View.GONE);
		}

		// The adapter is created and attached once, and later calls only notify it, since it reads
		// upcoming and past directly.
		if (adapter == null) {
			adapter = new MyExpandableAdapter();
			adapter.setInflater(
					(LayoutInflater) this
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE),
					this);
			expMyapplist.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Every group is expanded after each rebuild; because group clicks are consumed, this is
		// what keeps the groups open.
		for (int i = 0; i < parentItems.size(); i++)
			expMyapplist.expandGroup(i);
	}
}
