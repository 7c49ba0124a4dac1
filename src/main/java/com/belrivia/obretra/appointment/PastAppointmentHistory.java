/*
 * Shows one doctor's header (name, specialty, photo) above a list filled from a web service, in
 * one of two modes picked by the "isPrimary" intent extra. In primary mode it requests document
 * status rows and lists them by category; otherwise it requests the doctor's appointments. Replies
 * come back through successCBwithMethod, which fills the shared document list and then calls
 * populateListView on the UI thread. For appointments, rows are split by start time into upcoming
 * and past, and past rows are relabelled "past". Only those past rows open the PastAppointment
 * screen when tapped.
 */
package com.belrivia.obretra.appointment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obretra.patientportal.MyDoctorBean;
import com.obretra.patientportal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrivia.obretra.communicationHandler.CommunicationHandler;
import com.belrivia.obretra.reusables.Const;
import com.belrivia.obretra.reusables.SmartSuperActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PastAppointmentHistory extends SmartSuperActivity implements CommunicationHandler.CommunicationHandlerCallBack{

	private ImageView img_left,ivDrpic; 
	private TextView txt_pastapp_doc_title_history;
	private TextView txtDrname,txtDrspe;
	private ListView lstDocuList;
	private MyDoctorBean myDoctorBean;
	CommunicationHandler communicationHandler;
	/**
	 * Shared row store: the callback fills it, and both CustomAdapter and the click handler index
	 * into it by list position.
	 */
	ArrayList<JSONObject> document = new ArrayList<JSONObject>();
	CustomAdapter adapter;
	/**
	 * Built in prepareViews and used only for the doctor's header photo.
	 */
	DisplayImageOptions options ;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pastappointmenthistory);
		setHeaderView(R.drawable.back_white_arrow,null, R.string.pastapp_txt_title,null);
		setFooterView(2,null,null);
		initComponents();
		prepareViews();
		setActinoAdapter(); 
				
	}
		
	/**
	 * initialises the UI Components used in this super- class
	 *  */
	private void initComponents() {
		// Both modes need this extra, because prepareViews reads its title, names, specialty,
		// gender and picture without a null check.
		myDoctorBean =(MyDoctorBean)getIntent().getSerializableExtra("doctor_bean");
		// This activity is both the context and the callback, so replies from either request
		// arrive in successCBwithMethod.
		communicationHandler = new CommunicationHandler(this,this);
		communicationHandler.setCallback(this);
		// Primary mode asks for document status with "0"; the other mode asks for the appointments
		// of the doctor passed in the bean.
		if(getIntent().getBooleanExtra("isPrimary", false))
		{
			try {
				communicationHandler.CallWSForGetAppoitmentDocStatus("0");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else
		{
			try {
				communicationHandler.CallWSForGetAppoitmentDoctors(myDoctorBean.getDoctor_id());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		ivDrpic=(ImageView)findViewById(R.id.img_Doctor);
		txtDrname=(TextView)findViewById(R.id.txt_doctorName);
		txtDrspe=(TextView)findViewById(R.id.txt_doctorSpeciality);
		lstDocuList = (ListView) findViewById(R.id.pastapp_lst_history);
		txt_pastapp_doc_title_history=(TextView)findViewById(R.id.txt_pastapp_doc_title_history);
		img_left = (ImageView)findViewById(R.id.img_left);
	}

	
	/**
	 * sets the UI Component properties like visibility,draw,setdata,show etc..
	 *  */
	private void prepareViews() {
		if(getIntent().getBooleanExtra("isPrimary", false))
		{
			// Only primary mode replaces the list title; the other mode keeps the layout's text.
			txt_pastapp_doc_title_history.setText(R.string.pastapp_txt_doc_reqnonHJ);
		}
		txtDrname.setText(myDoctorBean.getTitle()+ " " +myDoctorBean.getFirst_name()+" "+myDoctorBean.getLast_name());
		txtDrspe.setText(myDoctorBean.getSpecialty());
		
		// The placeholder depends on gender: "1" gives the male image and any other value the
		// female one. The same image is shown while loading, for an empty URI and on failure, and
		// results are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.resetViewBeforeLoading(true)
		.showImageForEmptyUri(myDoctorBean.getGender().equalsIgnoreCase("1")? R.drawable.profile_pic_man_none : R.drawable.profile_pic_woman_none)
		.showImageOnFail(myDoctorBean.getGender().equalsIgnoreCase("1")? R.drawable.profile_pic_man_none : R.drawable.profile_pic_woman_none)
		.showImageOnLoading(myDoctorBean.getGender().equalsIgnoreCase("1")? R.drawable.profile_pic_man_none : R.drawable.profile_pic_woman_none)
		.build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		if(myDoctorBean.getProfile_picture().contains("http://"))
			imageLoader.displayImage(myDoctorBean.getProfile_picture(), ivDrpic, options);
		else
			imageLoader.displayImage(Const.imageurl+myDoctorBean.getProfile_picture(), ivDrpic, options);
	}

	/**
	 * Set the Action Listener for Views/ sets the Adapter properties
	 *  */
	private void setActinoAdapter() {
		
		
		lstDocuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int childPosition,
					long id) {
				// In primary mode rows are not clickable targets; taps are ignored.
				if(!getIntent().getBooleanExtra("isPrimary", false))
				{
					try {
						// Only rows whose status is "past" open the detail screen, including rows
						// that successCBwithMethod relabelled because their start time has gone
						// by.
						if(document.get(childPosition).getString("appointment_status").equalsIgnoreCase("past"))
						{
							Intent pastAppointment = new Intent(PastAppointmentHistory.this,PastAppointment.class);
							pastAppointment.putExtra("Time", document.get(childPosition).getString("start_time"));
							pastAppointment.putExtra("CreatedDate", document.get(childPosition).getString("created_date"));
							// The display name is built from title, first name and last name
							// joined by single spaces.
							pastAppointment.putExtra("Name", document.get(childPosition).getString("doctor_title")+" "+
									document.get(childPosition).getString("dr_fname")+" "+
									document.get(childPosition).getString("dr_lname"));
							pastAppointment.putExtra("Speciality", document.get(childPosition).getString("specialty"));
							pastAppointment.putExtra("doctor_Id", document.get(childPosition).getString("doctor_id"));
							pastAppointment.putExtra("Id", document.get(childPosition).getString("appointment_id"));
							pastAppointment.putExtra("isHJ", "");
							pastAppointment.putExtra("profileImgeUrl", document.get(childPosition).getString("doctor_profile_pic"));
							pastAppointment.putExtra("gender", document.get(childPosition).getString("doctor_gender"));
							// Tells the detail screen which screen opened it.
							pastAppointment.putExtra("From", "PastAppointmentHistory");
							startActivity(pastAppointment);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		// The header's back arrow closes this screen.
		img_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	@Override
	public void successCBwithMethod(String response, String method) {
		// Replies are dispatched by method name; a null reply is ignored.
		if(response!=null){
			if(method.equalsIgnoreCase("get_appointments")){
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Any status other than "success" leaves the list and the screen as they were.
					if(jsonObject.getString("status").equalsIgnoreCase("success")){
						// Clearing first means a repeated reply replaces the rows rather than
						// adding to them.
						document.clear();
						JSONArray jArray = jsonObject.getJSONObject("response").getJSONArray("appointments");
						ArrayList<JSONObject> upcoming = new ArrayList<JSONObject>();
						ArrayList<JSONObject> past = new ArrayList <JSONObject>();
						// Start times are read in this pattern using the device's default time
						// zone.
						DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	
						for(int i =0;i < jArray.length();i++){
							// Appointments without a start time are sorted by their appointment area
							if(jArray.getJSONObject(i).getString("start_time").equalsIgnoreCase("0000-00-00 00:00:00")||jArray.getJSONObject(i).getString("start_time").equalsIgnoreCase("") )	{
								// Rows with area "future" count as upcoming and every other area
								// as past, keeping the status the server sent.
								if(jArray.getJSONObject(i).getString("appointment_area").equalsIgnoreCase("future")){
									upcoming.add(jArray.getJSONObject(i));
								} else
									past.add(jArray.getJSONObject(i));
							} else {
								// A start time that does not fit the pattern throws
								// ParseException, which abandons the whole reply: document stays
								// cleared and the list is not refreshed.
								Date tempDate = inputFormat.parse(jArray.getJSONObject(i).getString("start_time"));
								Date current = new Date();
								// A start time before now marks the row past, and its status is
								// overwritten with "past". For example, a row an hour old sent as
								// "approved" is shown and handled as "past".
								if (tempDate.compareTo(current) < 0) {
									jArray.getJSONObject(i).remove("appointment_status");
									jArray.getJSONObject(i).put("appointment_status", "past");
									past.add(jArray.getJSONObject(i));
								} else if(tempDate.compareTo(current) == 0) {
									upcoming.add(jArray.getJSONObject(i));
								} else if(tempDate.compareTo(current) > 0) {
									upcoming.add(jArray.getJSONObject(i));
								}
							}
						}
						
							// Upcoming rows come first, then past rows, each group in the order
							// the server sent them.
							document.addAll(upcoming);
							document.addAll(past);
						
						// populateListView touches views, so it is posted to the UI thread.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								populateListView();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}else if(method.equalsIgnoreCase("get_appointment_doc_status")){
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.getString("status").equalsIgnoreCase("success")){
						JSONArray jArray = jsonObject.getJSONArray("response");
						// Rows are appended to whatever document already holds; this branch does
						// not clear it.
						for(int i=0;i<jArray.length();i++)
						{
							document.add(jArray.getJSONObject(i));
						}
					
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
	 * A failed request leaves the list as it was and shows nothing to the user.
	 */
	@Override
	public void failureCBwithMethod(Exception e, String method) {

	}
	
	/**
	 * Populates the list view
	 */
	
	public void populateListView() 
	{
		// The first call creates the adapter over the document list, using a row layout that
		// depends on the mode; later calls only tell it the data changed.
		if(adapter == null)
		{
			System.out.println("Before response");
			if(getIntent().getBooleanExtra("isPrimary", false))
				adapter = new CustomAdapter(this,R.layout.pastappointhistorychild,document);
			else
				adapter = new CustomAdapter(this,R.layout.pastappointhistorychildhj,document);
			lstDocuList.setAdapter(adapter);
		}
		else
		{
			System.out.println("After response");
			adapter.notifyDataSetChanged();
		}
				
		
	}
	
	/**
	 * Reads rows straight from the activity's document list, so changes there appear after
	 * notifyDataSetChanged.
	 */
	public class CustomAdapter extends ArrayAdapter<JSONObject> {
		
		int resourceId;  
		DisplayImageOptions optionsImage;

		public CustomAdapter(Context context, int resource,
				ArrayList<JSONObject> arrayList) {
			super(context, resource,arrayList);
			resourceId = resource;
		}
		
		@Override
		public int getCount() {
			// The count comes from the shared list, not from the adapter's own copy of it.
			return document.size();
		}
	   
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			LayoutInflater inflater = getLayoutInflater();
			// Each call inflates a fresh row from the layout chosen in populateListView.
			View v = inflater.inflate(resourceId, parent,false);
			try {
				// Primary rows show only the category name and an icon; the date, divider and
				// specialty views are hidden.
				if(getIntent().getBooleanExtra("isPrimary", false))
				{
					ImageView ivrecordImg=(ImageView)v.findViewById(R.id.pastapp_history_primary);								
					ImageView ivDocPic=(ImageView)v.findViewById(R.id.myappointments_img_drpic);			
					TextView myappointments_txt_drname=(TextView)v.findViewById(R.id.myappointments_txt_drname);
					TextView myappointments_txt_today_date=(TextView)v.findViewById(R.id.myappointments_txt_today_date);
					TextView myappointments_txt_drspeci=(TextView)v.findViewById(R.id.myappointments_txt_drspeci);
					View viewDivider=(View)v.findViewById(R.id.view1);
					myappointments_txt_drname.setText(document.get(position).getString("category_name"));				
					myappointments_txt_today_date.setVisibility(View.GONE);
					viewDivider.setVisibility(View.GONE);
					myappointments_txt_drspeci.setVisibility(View.GONE);
					ivrecordImg.setVisibility(View.VISIBLE);
					
					// Category names are matched ignoring case; any name not listed falls back to
					// the visit summary icon.
					if (document.get(position).getString("category_name").equalsIgnoreCase("Test Result"))
							ivrecordImg.setImageResource(R.drawable.notification_test_result);
					
					else if (document.get(position).getString("category_name").equalsIgnoreCase("Visit Summary"))
						
						ivrecordImg.setImageResource(R.drawable.notification_visit_summury);

					else if (document.get(position).getString("category_name").equalsIgnoreCase("Last visit summary"))
						
						ivrecordImg.setImageResource(R.drawable.last_visit_summary_icon);
					
					else if (document.get(position).getString("category_name").equalsIgnoreCase("Discharge Instruction"))
						
						ivrecordImg.setImageResource(R.drawable.discharge_instruction_icon);
					
					else if (document.get(position).getString("category_name").equalsIgnoreCase("Medical History"))
						
						ivrecordImg.setImageResource(R.drawable.medical_history_icon);
					
					else
						
						ivrecordImg.setImageResource(R.drawable.notification_visit_summury);
					
				}
				else
				{
					TextView myappointments_txt_time=(TextView)v.findViewById(R.id.myappointments_txt_time);							
					TextView myappointments_txt_status=(TextView)v.findViewById(R.id.myappointments_txt_status);									
					ImageView myappointments_img_status=(ImageView)v.findViewById(R.id.myappointments_img_status);	
										
					// A zeroed or empty start time shows "Time not specified"; otherwise
					// convertDate formats the stored text.
					if (document.get(position).getString("start_time").equalsIgnoreCase("0000-00-00 00:00:00") || document.get(position).getString("start_time").equalsIgnoreCase("")) 
						myappointments_txt_time.setText("Time not specified");
					else
						myappointments_txt_time.setText(convertDate(document.get(position).getString("start_time")));
					
					// Approved, pending and past each set their own label, colour and icon; any
					// other status leaves the layout's defaults.
					if (document.get(position).getString("appointment_status").equalsIgnoreCase("approved")) {
						myappointments_txt_status.setText("Approved");
						myappointments_txt_status.setTextColor(Color.parseColor("#62b750"));
						myappointments_img_status.setImageResource(R.drawable.accept_appointment);
					} 
					else if (document.get(position).getString("appointment_status").equalsIgnoreCase("pending")) {
						myappointments_txt_status.setText("Pending");
						myappointments_txt_status.setTextColor(Color.parseColor("#f48222"));
						myappointments_img_status.setImageResource(R.drawable.call_orange);					
					} 
					else if (document.get(position).getString("appointment_status").equalsIgnoreCase("past")) {
						myappointments_txt_status.setText("Past");
						myappointments_txt_status.setTextColor(Color.parseColor("#f48222"));
						myappointments_img_status.setImageResource(R.drawable.past_appointment);					
						}
					
					// Only pending rows make the status icon tappable; a tap starts a phone call
					// to the row's "phone" value.
					if (document.get(position).getString("appointment_status").equalsIgnoreCase("pending")) {
						
						final String phoneNo=document.get(position).getString("phone");
						myappointments_img_status.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View view) {
								Intent intent = new Intent(Intent.ACTION_CALL);
								intent.setData(Uri.parse("tel:" + phoneNo));
								startActivity(intent);
							}
						});
						
					}
								
				}
											
			} catch (JSONException e) {
				e.printStackTrace();
			}	

			return v;
		}
	}
	
	}
