/*
 * Shows the patient's notifications as a pull-to-refresh list and turns a tapped entry into a move
 * to another screen. A get_notifications reply is parsed into string maps with the keys Title,
 * SubTitle, bg, Image and Notification_Key, plus some extras. These maps are kept in
 * Const.lstNotification, which CustomAdapter reads on every draw. A tap saves the entry in
 * tappedNotification and sends read_notification, and only a success reply to that starts the
 * target activity. Each successful notification fetch also starts a chain of requests: master data
 * since the last sync time, then the patient profile if none is stored, then the doctor list, each
 * reply stored through DataAccessManager.
 */
package com.belrivia.obretra.connect;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obretra.patientportal.MyDoctorBean;
import com.obretra.patientportal.PullRefreshContainerView;
import com.obretra.patientportal.R;
import com.belrivia.obretra.appointment.MakeAppoMyDoctors;
import com.belrivia.obretra.appointment.MyAppointments;
import com.belrivia.obretra.appointment.PastAppointmentHistory;
import com.belrivia.obretra.communicationHandler.CommunicationHandler;
import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.belrivia.obretra.message.MyMessageList;
import com.belrivia.obretra.profile.MyProfile;
import com.belrivia.obretra.reusables.Const;
import com.belrivia.obretra.reusables.SmartSuperActivity;
import com.belrivia.obretra.reusables.TimeAgo;
import com.belrivia.obretra.summary.SummaryHome;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All server replies for this screen arrive at successCBwithMethod, because the handler built in
 * initComponent and the one in callGetNotification both register this activity as their callback.
 */
public class LandingScreen extends SmartSuperActivity implements
		CommunicationHandler.CommunicationHandlerCallBack {
	LayoutInflater inflater;
	/**
	 * Static and rebuilt on every back press, so it always refers to the dialog shown most
	 * recently.
	 */
	private static Dialog dialogexit;
	CommunicationHandler communicationHandler;
	ListView listNotification;
	/**
	 * Set in initComponent and cleared before this screen starts another one through the profile
	 * icon or a notification route. updateUI uses it to reach the live instance and does nothing
	 * while it is null.
	 */
	public static LandingScreen refLandingScreen = null;
	/**
	 * Written by the item click and read by the read_notification branch, so it links a tap to the
	 * navigation done when the reply arrives.
	 */
	public static HashMap<String, String> tappedNotification;
	TimeAgo timeAgo;
	TextView landing_noNotification;
	/**
	 * Built only when a notifications reply carries follow_up_appointment, and passed to
	 * PastAppointmentHistory on that route. A later reply without the flag leaves the previous
	 * bean in place.
	 */
	MyDoctorBean docotrBean;

	private PullRefreshContainerView mContainerView;
	private TextView mRefreshHeader;

	/**
	 * The layout must be set before initComponent looks up views, and setActionListner must run
	 * after initComponent because it uses listNotification, which initComponent assigns.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.landingscreen);
		setHeaderView(null, R.drawable.inner_page_header_logo, null,
				R.drawable.header_user_icon);
		setFooterView(0, null, null);

		initComponent();
		prepareViews();
		setActionListner();
	}

	// Basic view initialisation
	public void initComponent() {
		// Assigned first, so updateUI can reach this instance as soon as it is created.
		refLandingScreen = this;
		// The handler gets this activity both in the constructor and through setCallback. That is
		// why replies come back to successCBwithMethod.
		communicationHandler = new CommunicationHandler(this, this);
		communicationHandler.setCallback(this);
		timeAgo = new TimeAgo(this);

		landing_noNotification = (TextView) findViewById(R.id.landing_noNotification);

		// Initializing the header of pull to refresh view container
		mRefreshHeader = new TextView(this);
		mRefreshHeader.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mRefreshHeader.setGravity(Gravity.CENTER);
		mRefreshHeader.setTypeface(railway);
		mRefreshHeader.setTextSize(15);
		mRefreshHeader.setTextColor(Color.parseColor("#808080"));
		mRefreshHeader.setText("Pull to refresh...");

		// Pull to refresh container view initialization
		mContainerView = (PullRefreshContainerView) findViewById(R.id.container_landing);
		// The header is a TextView whose text the state listener below rewrites as the pull moves
		// through its states.
		mContainerView.setRefreshHeader(mRefreshHeader);

		// Setting the pull to refresh view listener
		mContainerView
				.setOnChangeStateListener(new PullRefreshContainerView.OnChangeStateListener() {
					@Override
					public void onChangeState(
							PullRefreshContainerView container, int state) {
						// STATE_LOADING starts the reload. The header keeps showing "Loading..."
						// until completeRefresh is called from the response handler.
						switch (state) {
						// Idle and pull share one label, so letting go of a short pull shows the
						// same text as before it started.
						case PullRefreshContainerView.STATE_IDLE:
						case PullRefreshContainerView.STATE_PULL:
							mRefreshHeader.setText("Pull to refresh...");
							break;

						case PullRefreshContainerView.STATE_RELEASE:
							mRefreshHeader.setText("Release to refresh...");
							break;

						case PullRefreshContainerView.STATE_LOADING:
							mRefreshHeader.setText("Loading...");
							try {
								communicationHandler.CallWSForGetNotification();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						}
					}
				});

		inflater = getLayoutInflater();
		// The list comes from the container rather than the layout, so the adapter and click
		// listener are attached to the container's own ListView.
		listNotification = mContainerView.getList();

		// set listview divider color
		ColorDrawable dividerColor = new ColorDrawable(getResources().getColor(
				R.color.listDividerColor));
		listNotification.setDivider(dividerColor);
		// setDividerHeight takes pixels, so the gap between rows is 10 pixels on any screen
		// density.
		listNotification.setDividerHeight(10);
		// The first fill shows whatever Const.lstNotification already holds, or the
		// no-notification label if it is empty, until the fetch started in onResume replies.
		populateListview();
	}

	public void prepareViews() {
	}

	// Attach action to components on screen
	public void setActionListner() {
		// The right header icon opens the profile and closes this screen.
		ImageView img_right = (ImageView) findViewById(R.id.img_right);
		img_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent profile = new Intent(LandingScreen.this,
						MyProfile.class);
				startActivity(profile);
				// Cleared before finish, so updateUI no longer reaches an instance that is going
				// away.
				refLandingScreen = null;
				finish();
			}
		});

		listNotification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The entry itself is kept, so the read_notification response finds it even when a
				// reload has changed the list in between.
				tappedNotification = Const.lstNotification.get(position);
				// Every entry built by the parser sets Notification_Key, so for those entries this
				// value is never null.
				String notiKey = Const.lstNotification.get(position).get(
						"Notification_Key");
				// An upcoming appointment is marked read with the appointment_id and start_time
				// stored on its entry during parsing.
				if (notiKey.equalsIgnoreCase("upcoming_appointment")) {
					String apointmentId = Const.lstNotification.get(position)
							.get("appointment_id");
					String startTime = Const.lstNotification.get(position).get(
							"start_time");
					try {
						communicationHandler.CallWSForReadNotification(
								notiKey, apointmentId, startTime);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (notiKey.equalsIgnoreCase("manual")) {
					System.out.println("Manual push click");
					try {
						communicationHandler.CallWSForReadNotification(
								notiKey, Const.lstNotification.get(position)
										.get("manual_push_id"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						communicationHandler
								.CallWSForReadNotification(notiKey);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	/**
	 * Reloads each time the screen comes to the front, including right after onCreate. The reply
	 * handler calls completeRefresh whether or not a pull started the request.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		try {
			communicationHandler.CallWSForGetNotification();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Dispatches on the method name of the reply. Each branch acts only when status is success.
	 * Any JSONException inside a branch is printed and dropped, so whatever that branch had not
	 * yet done is skipped.
	 */
	@Override
	public void successCBwithMethod(final String response, String method) {
		// Any end of a fetch ends the pull, also a failed call or a reply that is no success.
		if (method.equalsIgnoreCase("get_notifications")) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mContainerView.completeRefresh();
				}
			});
		}
		// A null response has no further effect, apart from the completeRefresh posted above for a
		// notifications reply.
		if (response != null) {
			if (method.equalsIgnoreCase("get_notifications")) {

				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("status").equalsIgnoreCase(
							"success")) {
						// The list is replaced only on a success status, so any other status keeps
						// the previous entries on screen. The blocks below append in a fixed
						// order, and that order is the on-screen order. They fill a new list,
						// which replaces the shown one on the UI thread, where the list view
						// reads it.
						final ArrayList<HashMap<String, String>> lstNotification = new ArrayList<HashMap<String, String>>();

						// Holds one key per notification type. The keys are tested below in the
						// same order as the rows are listed.
						JSONObject notificationObj = jsonObject
								.getJSONObject("response");

						// Each of these flags is either a JSONObject, meaning the notification
						// exists, or a number where non-zero means show it. get() throws
						// JSONException when the key is absent, so every key tested this way must
						// be in the response. A value that is neither an object nor convertible by
						// getInt also throws. Either way the rest of parsing is abandoned, and the
						// entries on screen stay as they were.
						if (notificationObj.get("welcome_message").getClass()
								.equals(JSONObject.class)
								|| (notificationObj.getInt("welcome_message") != 0)) {
							HashMap<String, String> hashmap = new HashMap<String, String>();
							hashmap.put("Title", "Welcome to Obretra!");
							hashmap.put("SubTitle", "");
							hashmap.put("bg", "#f5deca");
							hashmap.put("Image", R.drawable.notifications_welcome
									+ "");
							hashmap.put("Notification_Key", "welcome_message");
							lstNotification.add(hashmap);
						}

						if (notificationObj.get("appointment_made").getClass()
								.equals(JSONObject.class)
								|| (notificationObj.getInt("appointment_made") != 0)) {
							HashMap<String, String> hashmap = new HashMap<String, String>();
							hashmap.put("Title", "Appointment Requested");
							// The subtitle is the time since the object's created_date, read with
							// the pattern yyyy-MM-dd HH:mm:ss.
							String createTime = notificationObj
									.getJSONObject("appointment_made")
									.getString("created_date");
							String time = timeAgo.timeAgo(createTime,
									"yyyy-MM-dd HH:mm:ss");
							hashmap.put("SubTitle", time);
							hashmap.put("bg", "#FFFFFF");
							hashmap.put(
									"Image",
									R.drawable.notifications_appointment_gray_icon
											+ "");
							hashmap.put("Notification_Key", "appointment_made");
							lstNotification.add(hashmap);
						}

						/* Followup appointment */
						if (notificationObj.get("follow_up_appointment")
								.getClass().equals(JSONObject.class)
								|| (notificationObj
										.getInt("follow_up_appointment") != 0)) {
							HashMap<String, String> hashmap = new HashMap<String, String>();
							hashmap.put("Title",
									"Follow up call to be made for appointment");
							hashmap.put("SubTitle", "");
							hashmap.put("bg", "#f5deca");
							hashmap.put(
									"Image",
									R.drawable.notifications_followup_orange_icon
											+ "");
							hashmap.put("Notification_Key",
									"follow_up_appointment");
							lstNotification.add(hashmap);

							// A new bean is made on each parse that has this flag. Its fields are
							// copied from the follow_up_appointment object, so each key read here
							// must be present in it.
							docotrBean = new MyDoctorBean();

							docotrBean
									.setDoctor_id(notificationObj
											.getJSONObject(
													"follow_up_appointment")
											.getString("doctor_id"));

							docotrBean
									.setTitle(notificationObj
											.getJSONObject(
													"follow_up_appointment")
											.getString("doctor_title"));

							docotrBean
									.setFirst_name(notificationObj
											.getJSONObject(
													"follow_up_appointment")
											.getString("doctor_first_name"));

							docotrBean
									.setLast_name(notificationObj
											.getJSONObject(
													"follow_up_appointment")
											.getString("doctor_last_name"));

							docotrBean
									.setGender(notificationObj
											.getJSONObject(
													"follow_up_appointment")
											.getString("doctor_gender"));

							docotrBean
									.setSpecialty(notificationObj
											.getJSONObject(
													"follow_up_appointment")
											.getString("specialty"));

							docotrBean
									.setProfile_picture(notificationObj
											.getJSONObject(
													"follow_up_appointment")
											.getString("doctor_profile_pic"));
						}

						/* Follow up document */
						if (notificationObj.get("follow_up_document")
								.getClass().equals(JSONObject.class)
								|| ((notificationObj.get("follow_up_document")
										.getClass() != JSONArray.class)
								&& (notificationObj.getInt("follow_up_document") != 0))) {
							HashMap<String, String> hashmap = new HashMap<String, String>();
							hashmap.put("Title",
									"Follow up call to be made for document");
							hashmap.put("SubTitle", "");
							hashmap.put("bg", "#f5deca");
							hashmap.put(
									"Image",
									R.drawable.notifications_followup_orange_icon
											+ "");
							hashmap.put("Notification_Key",
									"follow_up_document");
							lstNotification.add(hashmap);
						}

						// Same test as welcome_message: an object or a non-zero number adds the
						// row.
						if (notificationObj.get("home_details").getClass()
								.equals(JSONObject.class)
								|| notificationObj.getInt("home_details") != 0) {
							HashMap<String, String> hashmap = new HashMap<String, String>();
							hashmap.put("Title", "Fill out home details");
							hashmap.put("SubTitle", "");
							hashmap.put("bg", "#f5deca");
							hashmap.put("Image",
									R.drawable.notifications_edit_icon + "");
							hashmap.put("Notification_Key", "home_details");
							lstNotification.add(hashmap);
						}

						if (notificationObj.get("insurance").getClass()
								.equals(JSONObject.class)
								|| (notificationObj.getInt("insurance") != 0)) {
							HashMap<String, String> hashmap = new HashMap<String, String>();
							hashmap.put("Title", "Fill out insurance details");
							hashmap.put("SubTitle", "");
							hashmap.put("bg", "#f5deca");
							hashmap.put("Image",
									R.drawable.notifications_edit_icon + "");
							hashmap.put("Notification_Key", "insurance");
							lstNotification.add(hashmap);
						}

						if (notificationObj.get("new_documents").getClass()
								.equals(JSONObject.class)
								|| (notificationObj.getInt("new_documents") != 0)) {
							HashMap<String, String> hashmap = new HashMap<String, String>();
							hashmap.put("Title", "New document posted");
							hashmap.put("SubTitle", "");
							hashmap.put("bg", "#d7edd3");
							hashmap.put("Image",
									R.drawable.notifications_records + "");
							hashmap.put("Notification_Key", "new_documents");
							lstNotification.add(hashmap);
						}

						if (notificationObj.get("unread_message").getClass()
								.equals(JSONObject.class)
								|| notificationObj.getInt("unread_message") != 0) {
							HashMap<String, String> hashmap = new HashMap<String, String>();
							hashmap.put("Title", "New message received");
							hashmap.put("SubTitle", "");
							hashmap.put("bg", "#d7edd3");
							hashmap.put("Image",
									R.drawable.footer_message_green
											+ "");
							hashmap.put("Notification_Key", "unread_message");
							lstNotification.add(hashmap);
						}

						if (notificationObj.get("next_appointment").getClass()
								.equals(JSONObject.class)
								|| notificationObj.getInt("next_appointment") != 0) {
							HashMap<String, String> hashmap = new HashMap<String, String>();
							hashmap.put("Title",
									"Schedule your next appointment");
							hashmap.put("SubTitle", "");
							hashmap.put("bg", "#f5deca");
							hashmap.put(
									"Image",
									R.drawable.notifications_appointment_orange_icon
											+ "");
							hashmap.put("Notification_Key", "next_appointment");
							lstNotification.add(hashmap);
						}

						if (notificationObj.get("profile").getClass()
								.equals(JSONObject.class)
								|| (notificationObj.getInt("profile") != 0)) {
							HashMap<String, String> hashmap = new HashMap<String, String>();
							hashmap.put("Title", "Fill out personal details");
							hashmap.put("SubTitle", "");
							hashmap.put("bg", "#f5deca");
							hashmap.put("Image",
									R.drawable.notifications_edit_icon + "");
							hashmap.put("Notification_Key", "profile");
							lstNotification.add(hashmap);
						}

						// Besides the display fields, appointment_id and start_time are stored on
						// the entry because the item click sends them with read_notification.
						if (notificationObj.get("upcoming_appointment")
								.getClass().equals(JSONObject.class)
								|| notificationObj.getInt("upcoming_appointment") != 0) {
							HashMap<String, String> hashmap = new HashMap<String, String>();
							hashmap.put("Title", "Upcoming appointment");
							hashmap.put(
									"SubTitle",
									timeAgo.timeLater(
											notificationObj
													.getJSONObject(
															"upcoming_appointment")
													.getString("start_time"),
											"yyyy-MM-dd HH:mm:ss"));
							hashmap.put("bg", "#FFFFFF");
							hashmap.put(
									"Image",
									R.drawable.notifications_appointment_gray_icon
											+ "");
							hashmap.put("Notification_Key",
									"upcoming_appointment");
							hashmap.put(
									"appointment_id",
									notificationObj.getJSONObject(
											"upcoming_appointment").getString(
											"appointment_id"));
							hashmap.put(
									"start_time",
									notificationObj.getJSONObject(
											"upcoming_appointment").getString(
											"start_time"));
							lstNotification.add(hashmap);
						}

						/* Non HJ medical records request */

						if (notificationObj
								.has("nonhj_medical_record_request")
								&& (notificationObj.get(
										"nonhj_medical_record_request")
										.getClass().equals(JSONObject.class) || notificationObj
										.getInt("nonhj_medical_record_request") != 0)) {
							HashMap<String, String> hashmap = new HashMap<String, String>();
							hashmap.put("Title",
									"Request a copy of your medical record");
							hashmap.put("SubTitle", "");
							hashmap.put("bg", "#f5deca");
							hashmap.put("Image",
									R.drawable.notifications_records + "");
							hashmap.put("Notification_Key",
									"nonhj_medical_record_request");
							lstNotification.add(hashmap);
						}

						/* Appointment approved notification */

						if (notificationObj.has("appointment_approved")
								&& (notificationObj
										.get("appointment_approved").getClass()
										.equals(JSONObject.class) || notificationObj
										.getInt("appointment_approved") != 0)) {
							HashMap<String, String> hashmap = new HashMap<String, String>();
							hashmap.put("Title", "Appointment approved");
							hashmap.put("SubTitle", "");
							hashmap.put("bg", "#d7edd3");
							hashmap.put(
									"Image",
									R.drawable.notifications_appointment_orange_icon
											+ "");
							hashmap.put("Notification_Key",
									"appointment_approved");
							lstNotification.add(hashmap);
						}

						/* Manual push notifications */

						if (notificationObj.has("manual")
								&& (notificationObj.get("manual").getClass()
										.equals(JSONArray.class) || notificationObj
										.getInt("manual") != 0)) {

							JSONArray manualArray = notificationObj
									.getJSONArray("manual");

							for (int i = 0; i < manualArray.length(); i++) {
								HashMap<String, String> hashmap = new HashMap<String, String>();
								hashmap.put("Title", manualArray.getJSONObject(
										i).getString("title"));
								hashmap.put("SubTitle", manualArray
										.getJSONObject(i).getString("subtitle"));

								// Only "Orange", in any letter case, gives the peach background;
								// every other value, or an empty one, gives green.
								if (manualArray.getJSONObject(i)
										.getString("background_color")
										.equalsIgnoreCase("Orange")) {
									hashmap.put("bg", "#f5deca");
								} else {
									hashmap.put("bg", "#d7edd3");
								}

								// getView parses the "Image" key with Integer.parseInt, so every
								// entry needs one. An icon name not in this chain gets 0, no icon.
								if (manualArray
										.getJSONObject(i)
										.getString("notification_icon")
										.equalsIgnoreCase(
												"notification_followup_orange")) {
									hashmap.put(
											"Image",
											R.drawable.notifications_followup_orange_icon
													+ "");
								} else if (manualArray
										.getJSONObject(i)
										.getString("notification_icon")
										.equalsIgnoreCase(
												"notifications_message_before")) {
									hashmap.put(
											"Image",
											R.drawable.notifications_welcome
													+ "");
								} else if (manualArray
										.getJSONObject(i)
										.getString("notification_icon")
										.equalsIgnoreCase(
												"notifications_message_green")) {
									hashmap.put(
											"Image",
											R.drawable.footer_message_green
													+ "");
								} else if (manualArray
										.getJSONObject(i)
										.getString("notification_icon")
										.equalsIgnoreCase(
												"notifications_appointment_grey")) {
									hashmap.put(
											"Image",
											R.drawable.notifications_appointment_gray_icon
													+ "");
								} else if (manualArray
										.getJSONObject(i)
										.getString("notification_icon")
										.equalsIgnoreCase(
												"notifications_appointment_orange")) {
									hashmap.put(
											"Image",
											R.drawable.notifications_appointment_orange_icon
													+ "");
								} else if (manualArray
										.getJSONObject(i)
										.getString("notification_icon")
										.equalsIgnoreCase(
												"notifications_edit_icon")) {
									hashmap.put(
											"Image",
											R.drawable.notifications_edit_icon
													+ "");
								} else if (manualArray
										.getJSONObject(i)
										.getString("notification_icon")
										.equalsIgnoreCase(
												"notifications_records")) {
									hashmap.put(
											"Image",
											R.drawable.notifications_records
													+ "");
								} else {
									hashmap.put("Image", "0");
								}

								// All manual rows share the key "manual". Tells them apart by
								// manual_push_id for the read request and by navigation_screen for
								// the route taken afterwards.
								hashmap.put("Notification_Key", "manual");
								hashmap.put("navigation_screen", manualArray
										.getJSONObject(i).getString(
												"navigation_screen"));

								hashmap.put("manual_push_id", manualArray
										.getJSONObject(i).getString(
												"manual_push_id"));

								hashmap.put("other_details", manualArray
										.getJSONObject(i).getString(
												"other_details"));

								lstNotification.add(hashmap);
							}
						}

						// Views are touched only on the UI thread, hence the post. The list is
						// redrawn before the master data request is posted.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// The adapter reads Const.lstNotification on every getCount and
								// getView call, so emptying it, refilling it and then notifying
								// through populateListview is what redraws the rows.
								Const.lstNotification.clear();
								Const.lstNotification.addAll(lstNotification);
								populateListview();
							}
						});

						// Fetch master data changed since the last sync time
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								try {
									// The stored sync time is sent, so the server can limit master
									// data to what changed since then. The all_master_data branch
									// stores the new value.
									String time = DataAccessManager
											.getLastSyncTime();
									communicationHandler
											.CallWSForGetMasterData(time);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			else if (method.equalsIgnoreCase("read_notification")) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("status").equalsIgnoreCase(
							"success")) {
						// Navigation follows the entry saved at click time.
						final String notiMsg = tappedNotification.get("Title");

						final String notiKey = tappedNotification.get("Notification_Key");

						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Cleared on every route, including the two that keep this screen
								// open, so updateUI stops reaching it.
								refLandingScreen = null;
								if (notiMsg
										.equalsIgnoreCase("Welcome to Obretra!")) {
									Intent welcomeMsg = new Intent(
											LandingScreen.this,
											MyMessageList.class);
									// NEW_TASK with CLEAR_TASK empties the current task and makes
									// the started activity its root, so after finish() the user
									// cannot go back to this screen.
									welcomeMsg
											.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_CLEAR_TASK);
									// This route alone also adds CLEAR_TOP.
									welcomeMsg
											.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(welcomeMsg);
									finish();
								} else if (notiMsg
										.equalsIgnoreCase("Appointment Requested")
										|| notiMsg
												.equalsIgnoreCase("Appointment approved")) {
									Intent myAppointment = new Intent(
											LandingScreen.this,
											MyAppointments.class);
									myAppointment
											.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(myAppointment);
									finish();

								} /* Followup appointment */
								else if (notiMsg
										.equalsIgnoreCase("Follow up call to be made for appointment")) {
									// No task flags and no finish, so this screen stays below the
									// history screen and comes back on back press. The doctor
									// comes from docotrBean, set during the last parse.
									Intent intent = new Intent(
											LandingScreen.this,
											PastAppointmentHistory.class);
									intent.putExtra("doctor_bean", docotrBean);
									intent.putExtra("isPrimary", false);
									startActivity(intent);
								}

								/* Followup document */
								else if (notiMsg
										.equalsIgnoreCase("Follow up call to be made for document")) {
									Intent summaryHome = new Intent(
											LandingScreen.this, SummaryHome.class);
									summaryHome
											.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(summaryHome);
									finish();
								} else if (notiMsg
										.equalsIgnoreCase("Fill out home details")) {
									Intent profile = new Intent(
											LandingScreen.this, MyProfile.class);
									profile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(profile);
									finish();
								} else if (notiMsg
										.equalsIgnoreCase("Fill out insurance details")) {
									Intent profile = new Intent(
											LandingScreen.this, MyProfile.class);
									profile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(profile);
									finish();
								} else if (notiMsg
										.equalsIgnoreCase("New document posted")) {
									Intent summaryHome = new Intent(
											LandingScreen.this, SummaryHome.class);
									summaryHome
											.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(summaryHome);
									finish();
								} else if (notiMsg
										.equalsIgnoreCase("New message received")) {
									Intent welcomeMsg = new Intent(
											LandingScreen.this,
											MyMessageList.class);
									welcomeMsg
											.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(welcomeMsg);
									finish();
								} else if (notiMsg
										.equalsIgnoreCase("Schedule your next appointment")) {
									// Like the follow-up appointment route, this keeps the landing
									// screen open. The "From" extra names it as the caller.
									Intent myDoctor = new Intent(
											LandingScreen.this,
											MakeAppoMyDoctors.class);
									myDoctor.putExtra("From", "LandingScreen");
									startActivity(myDoctor);
								} else if (notiMsg
										.equalsIgnoreCase("Fill out personal details")) {
									Intent profile = new Intent(
											LandingScreen.this, MyProfile.class);
									profile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(profile);
									finish();
								} else if (notiMsg
										.equalsIgnoreCase("Upcoming appointment")) {
									Intent myAppointment = new Intent(
											LandingScreen.this,
											MyAppointments.class);
									myAppointment
											.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(myAppointment);
									finish();
								} else if (notiMsg
										.equalsIgnoreCase("Request a copy of your medical record")) {
									Intent myDoctor = new Intent(
											LandingScreen.this,
											MakeAppoMyDoctors.class);
									myDoctor.putExtra("From",
											"LandingScreen");
									startActivity(myDoctor);
								} else if (notiKey.equalsIgnoreCase("manual")) {

									// Only Messages, Appointments, Profile and Documents, in any
									// letter case, are matched. Any other value starts nothing and
									// leaves the screen as it is.
									if (tappedNotification
											.get("navigation_screen")
											.equalsIgnoreCase("Messages")) {
										Intent welcomeMsg = new Intent(
												LandingScreen.this,
												MyMessageList.class);
										welcomeMsg
												.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
														| Intent.FLAG_ACTIVITY_CLEAR_TASK);
										startActivity(welcomeMsg);
										finish();
									} else if (tappedNotification
											.get("navigation_screen")
											.equalsIgnoreCase("Appointments")) {
										Intent myAppointment = new Intent(
												LandingScreen.this,
												MyAppointments.class);
										myAppointment
												.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
														| Intent.FLAG_ACTIVITY_CLEAR_TASK);
										startActivity(myAppointment);
										finish();
									} else if (tappedNotification
											.get("navigation_screen")
											.equalsIgnoreCase("Profile")) {
										Intent profile = new Intent(
												LandingScreen.this,
												MyProfile.class);
										profile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
												| Intent.FLAG_ACTIVITY_CLEAR_TASK);
										startActivity(profile);
										finish();
									} else if (tappedNotification
											.get("navigation_screen")
											.equalsIgnoreCase("Documents")) {
										Intent summaryHome = new Intent(
												LandingScreen.this,
												SummaryHome.class);
										summaryHome
												.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
														| Intent.FLAG_ACTIVITY_CLEAR_TASK);
										startActivity(summaryHome);
										finish();
									}
								}
							}
						});

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			else if (method.equalsIgnoreCase("all_master_data")) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("status").equalsIgnoreCase(
							"success")) {
						// Deletes the old sync time first, then stores the reply's sync_time, the
						// value read by getLastSyncTime before the next master data request.
						DataAccessManager.deleteLastSyncTime();
						DataAccessManager.insertLastSyncTime(jsonObject
								.getJSONObject("response")
								.getString("sync_time").toString());
						DataAccessManager.insertSpecialties(jsonObject
								.getJSONObject("response").getJSONArray(
										"specialties"));
						DataAccessManager
								.insertPreferredLangauge(jsonObject
										.getJSONObject("response")
										.getJSONArray("preferred_languages"));
						DataAccessManager.insertCategories(jsonObject
								.getJSONObject("response").getJSONArray(
										"categories"));
						DataAccessManager.insertMessageType(jsonObject
								.getJSONObject("response").getJSONArray(
										"message_types"));
						//Inserting data of medication related codes
						DataAccessManager.insertMedicationStrengh(jsonObject
								.getJSONObject("response").getJSONArray(
										"medication_strength"));
						DataAccessManager.insertMedicationDose(jsonObject
								.getJSONObject("response").getJSONArray(
										"medication_dose"));
						DataAccessManager.insertMedicationHowTaken(jsonObject
								.getJSONObject("response").getJSONArray(
										"medication_how_taken"));
						DataAccessManager.insertMedicationIs(jsonObject
								.getJSONObject("response").getJSONArray(
										"medication_is"));

						DataAccessManager.insertAllergyReactionType(jsonObject
								.getJSONObject("response").getJSONArray(
										"allergy_reaction_type"));
						DataAccessManager.insertAllergyReaction(jsonObject
								.getJSONObject("response").getJSONArray(
										"allergy_reactions"));

						// The profile is fetched only when no stored profile rows exist, so once a
						// profile is stored this chain ends here.
						if (DataAccessManager.getMyProfileData().size() == 0) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									try {
										communicationHandler
												.CallWSForGetPatientProfile();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (method.equalsIgnoreCase("get_patient_profile")) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("status").toString()
							.equalsIgnoreCase("success")) {
						// Profile and insurance are each deleted before the insert, so the stored
						// rows match this reply and not a merge with earlier ones.
						DataAccessManager.deleteMyProfile();
						DataAccessManager.insertMyProfile(jsonObject
								.getJSONObject("response"));
						DataAccessManager.deleteMyInsurance();
						JSONArray jArray = jsonObject.getJSONObject("response")
								.getJSONArray("insurance");
						DataAccessManager.insertInsurenceDetail(jArray);

						// Posted to the UI thread, like the other follow-up requests, before the
						// doctor list is requested.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								prepareViews();

								// call for my doctor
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

			} else if (method.equalsIgnoreCase("my_doctor")) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("status").equalsIgnoreCase(
							"success")) {
						// The response here is an array of doctors at the top level, and it
						// replaces the stored list in full.
						JSONArray jArray = jsonObject.getJSONArray("response");
						DataAccessManager.deleteMyDoctor();
						DataAccessManager.insertMyDoctor(jArray);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Failures are ignored: a failed fetch arrives at successCBwithMethod with no response, which
	 * ends the pull.
	 */
	@Override
	public void failureCBwithMethod(Exception exception, String method) {

	}

	// To populate listview
	public void populateListview() {
		// The empty-list label shows exactly when Const.lstNotification has no entries, and is
		// checked again on every refresh.
		if (Const.lstNotification.size() == 0) {
			landing_noNotification.setVisibility(View.VISIBLE);
		} else {
			landing_noNotification.setVisibility(View.GONE);
		}
		// The adapter is created and attached on the first call, from initComponent. Later calls
		// only notify it, since it reads the shared list directly.
		if (adapter == null) {
			adapter = new CustomAdapter(this, R.layout.landing_listitem);
			listNotification.setAdapter(adapter);
		} else
			adapter.notifyDataSetChanged();
	}

	// Our custom adapter
	CustomAdapter adapter;

	/**
	 * Counts and draws rows straight from Const.lstNotification by position. getItem and getItemId
	 * return fixed values, so the item click reads the list by position as well.
	 */
	public class CustomAdapter extends BaseAdapter {

		int resourceId;

		public CustomAdapter(Context context, int resource) {
			resourceId = resource;
		}

		@Override
		public int getCount() {
			return Const.lstNotification.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row and never reuses convertView, so no view state from
			// another row, such as subtitle visibility, can carry over.
			View view = inflater.inflate(resourceId, parent, false);
			Holder holder = new Holder();
			holder.tvItem = (TextView) view.findViewById(R.id.txt_Item);
			holder.lin_main_landing = (LinearLayout) view
					.findViewById(R.id.lin_main_landing);
			holder.img_notification = (ImageView) view
					.findViewById(R.id.img_notification);
			holder.txt_subitem = (TextView) view.findViewById(R.id.txt_subitem);
			holder.tvItem.setText(Const.lstNotification.get(position).get(
					"Title"));
			// != compares references. The parser stores the literal "" for an empty subtitle, and
			// Java interns that literal, so those rows keep the subtitle view as inflated.
			if (Const.lstNotification.get(position).get("SubTitle") != "") {
				holder.txt_subitem.setVisibility(View.VISIBLE);
				holder.txt_subitem.setText(Const.lstNotification.get(position)
						.get("SubTitle"));
			}

			if (Const.lstNotification.get(position).get("bg") != "") {
				// Each entry built by the parser sets bg to a "#rrggbb" string, which parseColor
				// accepts.
				holder.lin_main_landing.setBackgroundColor(Color
						.parseColor(Const.lstNotification.get(position).get(
								"bg")));
			} else {
				holder.lin_main_landing.setBackgroundColor(Color
						.parseColor("#f5deca"));
			}
			// Image holds a drawable resource id stored as text. The "0" stored for an unmatched
			// manual icon leaves the image empty.
			holder.img_notification.setImageResource(Integer
					.parseInt(Const.lstNotification.get(position)
							.get("Image")));
			return view;

		}

		/**
		 * Built fresh for each row and not kept as a view tag, so it only groups the lookups
		 * inside getView.
		 */
		class Holder {
			LinearLayout lin_main_landing;
			TextView tvItem;
			TextView txt_subitem;
			ImageView img_notification;
		}

	}

	// To exit from app
	@Override
	public void onBackPressed() {
		dialogexit = new Dialog(LandingScreen.this);
		dialogexit.setContentView(R.layout.dialogexit);
		dialogexit.getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// A touch outside the dialog does not close it. Only the two buttons, or the back key on
		// the dialog, close it.
		dialogexit.setCanceledOnTouchOutside(false);

		Button btnYes = (Button) dialogexit.findViewById(R.id.dialog_Yes_btn);
		Button btnNo = (Button) dialogexit.findViewById(R.id.dialog_No_btn);
		LinearLayout layout = (LinearLayout) dialogexit
				.findViewById(R.id.lin_btn_no);
		TextView txtheading = (TextView) dialogexit
				.findViewById(R.id.dialog_header_yesno);
		TextView txtmessage = (TextView) dialogexit
				.findViewById(R.id.dialog_body_yesno);
		txtheading.setText("Exit application");
		txtmessage.setText("Are you sure you want to exit application?");

		btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The login flag is cleared before finish, so that the rest of the app sees
					// the user as logged out once this screen is gone.
					Const.isLogin = false;

					finish();
					dialogexit.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					dialogexit.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		dialogexit.show();

	}

	// To call get notification webservice from outside of class
	public void callGetNotification() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CommunicationHandler communicationHandler = new CommunicationHandler(
						LandingScreen.this, LandingScreen.this);
				communicationHandler
						.setCallback(LandingScreen.this);
				try {
					communicationHandler.CallWSForGetNotification();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// Refresh notification screen if user is on that screen at that time of
	// notification
	public static void updateUI() {
		if (refLandingScreen != null) {
			refLandingScreen.callGetNotification();
		}
	}

}
