/*
 * Shows one doctor's details and lets the patient pick a day plus a morning or afternoon time
 * slot, then opens MakeAppointmet to book it. The doctor comes in as a serialized intent extra. If
 * its flag is "true", slots are requested from the server starting at callDateTime and stored
 * through DataAccessManager. Otherwise the calendar is hidden and only call and fax are offered.
 * dateTime is the day on screen, and loadDataOnUi rebuilds the slot grid for that day and half.
 * The grid writes the chosen index into timeSelectionId, which the Book it button reads.
 */
package com.belrivia.obretra.appointment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obretra.patientportal.MyDoctorBean;
import com.obretra.patientportal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrivia.obretra.communicationHandler.CommunicationHandler;
import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.belrivia.obretra.reusables.Const;
import com.belrivia.obretra.reusables.SmartSuperActivity;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class MakeAppointmentDateSelect extends SmartSuperActivity implements CommunicationHandler.CommunicationHandlerCallBack
{
	private GridView grdDatesele;
	private ImageView img_left, img_right, ivDrpic;
	private Button btnCalLeft, btnCalRight, btnBookit, btnFax, btnCall;
	private TextView txtAddr, txtCalDate, txtError, txtDrName, txtDrspe;
	private RadioGroup rgCalRgroup;
	private RadioButton rbtnCalMorn, rbtnCalAfter;
	private LinearLayout linError, linSubError;
	private DateTime dateTime, callDateTime;
	private CommunicationHandler communicationHandler;
	private MyDoctorBean myDoctorBean;
	private String Day, Month, Date;
	/**
	 * Index into the slot list currently shown in the grid, or -1 when nothing is picked.
	 * loadDataOnUi resets it each time the list is rebuilt, so it never points into another day's
	 * or half's list.
	 */
	private int timeSelectionId = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.make_appointment_date_select);
		setHeaderView(R.drawable.back_white_arrow, null, R.string.makeappo_txt_title, R.drawable.btn_header_cancel);
		setFooterView(2, null, null);
		
		// Order matters: prepareViews reads the views and callDateTime that initComponents sets
		// up, and setCalanderDate needs dateTime.
		initComponents();
		prepareViews();
		setActinoAdapter();
		setCalanderDate();	
	}
	
	private void initComponents()
	{
		grdDatesele = (GridView)findViewById(R.id.makeappdate_grd_dateselector);
		btnBookit = (Button)findViewById(R.id.makeappdate_book_it);
		btnCalLeft = (Button)findViewById(R.id.makeappdate_btn_date_select_left);
		btnCalRight = (Button)findViewById(R.id.makeappdate_btn_date_select_right);
		btnFax = (Button)findViewById(R.id.makeappdate_btn_fax);
		btnCall = (Button)findViewById(R.id.makeappdate_btn_call);	
		txtAddr = (TextView)findViewById(R.id.makeappdate_txt_add);
		txtCalDate = (TextView)findViewById(R.id.makeappdate_txt_date);
		txtError = (TextView)findViewById(R.id.makeappdate_txt_error);
		txtDrName = (TextView)findViewById(R.id.makeappdate_txt_drname);
		txtDrspe = (TextView)findViewById(R.id.myappointment_txt_note);
		ivDrpic = (ImageView)findViewById(R.id.makeappdate_iv_drpic);	
		img_left = (ImageView)findViewById(R.id.img_left);
		img_right = (ImageView)findViewById(R.id.img_right);	
		
		rgCalRgroup	= (RadioGroup)findViewById(R.id.makeappdate_rg_cal);
		rbtnCalAfter = (RadioButton)findViewById(R.id.makeappdate_rbtn_afternoon);
		rbtnCalMorn = (RadioButton)findViewById(R.id.makeappdate_rbtn_morning);
		linError = (LinearLayout)findViewById(R.id.makeappdate_lin_error);
		linSubError = (LinearLayout)findViewById(R.id.makeappdate_lin_suberror);
		
		dateTime = new DateTime();
		// callDateTime is the start date sent with the next slot request. Each successful slot
		// response moves it 8 days forward, to the day after the range it asked for.
		callDateTime = new DateTime();		
	}
	
	private void prepareViews()
	{
		DataAccessManager.deleteTimeSlot();
		
		// The caller must put a MyDoctorBean under "doctor". Its string getters are dereferenced
		// below with equalsIgnoreCase and no null checks, so a null field throws.
		myDoctorBean = (MyDoctorBean)getIntent().getSerializableExtra("doctor");
		txtDrName.setText(myDoctorBean.getTitle()+ " "+myDoctorBean.getFirst_name() + " "+myDoctorBean.getLast_name());
		txtDrspe.setText(myDoctorBean.getSpecialty());
		
		// Each non-empty part brings its own trailing separator. For example, only a street "1
		// Main St" and a city "Springfield" give "1 Main St, Springfield - ".
		StringBuilder sBuilder = new StringBuilder();
		if(!myDoctorBean.getStreet().equalsIgnoreCase(""))
		{
			sBuilder.append(myDoctorBean.getStreet());
			sBuilder.append(", ");
		}
		if(!myDoctorBean.getCity().equalsIgnoreCase(""))
		{
			sBuilder.append(myDoctorBean.getCity());
			sBuilder.append(" - ");
		}
		if(!myDoctorBean.getPostal_code().equalsIgnoreCase(""))
		{
			sBuilder.append(myDoctorBean.getPostal_code());
			sBuilder.append(", ");
		}
		if(!myDoctorBean.getState_name().equalsIgnoreCase(""))
		{
			sBuilder.append(myDoctorBean.getState_name());
			sBuilder.append(",");
		}
		if(!myDoctorBean.getCountry_name().equalsIgnoreCase(""))
		{
			sBuilder.append(myDoctorBean.getCountry_name());
			sBuilder.append(",");
		}
			
		txtAddr.setText(sBuilder.toString());
		
		communicationHandler = new CommunicationHandler(MakeAppointmentDateSelect.this, MakeAppointmentDateSelect.this);
		communicationHandler.setCallback(this);
		
		// Slots are fetched only when the flag equals "true", ignoring case. The reply comes back
		// through successCBwithMethod, which stores it and fills the grid.
		if(myDoctorBean.getIs_hj_doc().equalsIgnoreCase("true"))
		{
			try 
			{
				communicationHandler.callWSForGetTimeSlot(myDoctorBean.getDoctor_id(), callDateTime);
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		else
		{
			rgCalRgroup.setVisibility(View.GONE);
			btnCalLeft.setVisibility(View.INVISIBLE);
			btnCalRight.setVisibility(View.INVISIBLE);
			grdDatesele.setVisibility(View.GONE);
			btnBookit.setVisibility(View.GONE);
			linError.setVisibility(View.VISIBLE);
			txtError.setText("This doctor does not share their availability, would you like to call or fax your request to the office?");
		}	
		
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Gender "1" selects the man placeholder and any other value the woman one. The loading
		// option tests the negated condition with swapped drawables, so all three cases use the
		// same mapping.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.resetViewBeforeLoading(true)
		.showImageForEmptyUri(myDoctorBean.getGender().equalsIgnoreCase("1")? R.drawable.profile_pic_man_none :R.drawable.profile_pic_woman_none)
		.showImageOnFail(myDoctorBean.getGender().equalsIgnoreCase("1")? R.drawable.profile_pic_man_none :R.drawable.profile_pic_woman_none)
		.showImageOnLoading(!myDoctorBean.getGender().equalsIgnoreCase("1")? R.drawable.profile_pic_woman_none :R.drawable.profile_pic_man_none).build();
		
		imageLoader.displayImage(Const.imageurl+myDoctorBean.getProfile_picture(), ivDrpic,options);	
		
		btnBookit.setTypeface(railway);
		btnCall.setTypeface(railway);
		btnFax.setTypeface(railway);
	}
	
	private void setActinoAdapter()
	{
		btnFax.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				try {
					// A successful reply arrives with method "send_appointment_fax_nonhj_doctor"
					// and triggers the confirmation dialog in successCBwithMethod.
					communicationHandler.callWSForSendFax(myDoctorBean.getNPI());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		btnCall.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v) 
			{
				// An empty phone number makes the tap do nothing. ACTION_CALL starts the call
				// directly instead of opening the dialer.
				if(!myDoctorBean.getPhone().equalsIgnoreCase(""))
				{
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:" + myDoctorBean.getPhone()));
					startActivity(callIntent);
				}
			}
		});
		
		// Switching between morning and afternoon keeps the same day and rebuilds the grid, which
		// also clears the picked slot.
		rgCalRgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{	
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				loadDataOnUi();
			}
		});
		img_left.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		
		img_right.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		
		btnBookit.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				// The slots are queried again for the day and half on screen. With none, the
				// booking is sent with the date only and "without_time". Otherwise a slot must be
				// picked first, and its first string is appended to the yyyy-MM-dd date after a
				// space.
				List<List<String>> times = DataAccessManager.getMyTimeSlot(dateTime,rbtnCalMorn.isChecked());
				if(times.size() == 0)
				{
					Intent book = new Intent(MakeAppointmentDateSelect.this, MakeAppointmet.class);
					book.putExtra("doctor",myDoctorBean);
					book.putExtra("time",dateTime.toString("yyyy-MM-dd"));
					book.putExtra("book_time","without_time");
					startActivity(book);
				}
				else
				{
					if(timeSelectionId == -1)
					{
						Toast.makeText(MakeAppointmentDateSelect.this, "Please select time slot", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Intent book = new Intent(MakeAppointmentDateSelect.this, MakeAppointmet.class);
						book.putExtra("doctor",myDoctorBean);
						book.putExtra("time",dateTime.toString("yyyy-MM-dd")+" "+times.get(timeSelectionId).get(0).toString());
						book.putExtra("book_time","with_time");
						startActivity(book);
					}
				}
			}
		});
		
		btnCalLeft.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				// dateTime keeps the time of day it was created with, so today's value is already
				// in the past. This lets the user step back to today but never earlier: tomorrow
				// is after now, today is not.
				if(dateTime.isAfterNow())		
				{
					dateTime = dateTime.minusDays(1);
					setCalanderDate();
					loadDataOnUi();
				}
			}
		});
		
		btnCalRight.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				dateTime = dateTime.plusDays(1);
				setCalanderDate();
				loadDataOnUi();
				// Fetch the next block of slots once the selected day passes the loaded range
				if(!callDateTime.toLocalDate().isAfter(dateTime.toLocalDate()))
				{
					try {
						// callDateTime, not dateTime, is sent. It only advances on a successful
						// reply, so taps made before that reply resend the same start date.
						communicationHandler.callWSForGetTimeSlot(myDoctorBean.getDoctor_id(), callDateTime);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
	}
	
	private void loadDataOnUi()
	{
		timeSelectionId = -1;
		List<List<String>> times = DataAccessManager.getMyTimeSlot(dateTime,rbtnCalMorn.isChecked());
		
		Log.e("data", times.toString());
		// An empty list hides the grid and the call/fax sub-panel and shows a hint that Book it
		// will request a call-back instead.
		if(times.size() == 0)
		{
			grdDatesele.setVisibility(View.GONE);
			linError.setVisibility(View.VISIBLE);
			linSubError.setVisibility(View.GONE);
			txtError.setVisibility(View.VISIBLE);
			txtError.setText("Tap the \"Book it\" button to request an appointment, we will ask the practice to give you a call.");
		}
		else
		{
			grdDatesele.setVisibility(View.VISIBLE);
			linError.setVisibility(View.GONE);		
			GridAdapter adapter = new  GridAdapter(times);
			grdDatesele.setAdapter(adapter);
		}
	}
	private void setCalanderDate()
	{	
		DateTime dt= new DateTime();
		// Only the local dates are compared, so the time of day does not affect the "Today, "
		// prefix.
		if(dt.toLocalDate().equals(dateTime.toLocalDate()))
		{
			txtCalDate.setText("Today, "+convertDate(dateTime.toString("yyyy-MM-dd"), false));
		}
		else
		{
			txtCalDate.setText(""+convertDate(dateTime.toString("yyyy-MM-dd"), false));
		}	
	}
	/**
	 * One cell per slot shows the slot's first string. The picked cell is orange and the rest are
	 * green.
	 */
	private class GridAdapter extends BaseAdapter
	{
		private List<List<String>> _Time = new ArrayList<List<String>>();
		public GridAdapter(List<List<String>> time)
		{
			_Time = time;	
		}
		@Override
		public int getCount() 
		{
			return _Time.size();
		}
		@Override
		public Object getItem(int position) {
			return _Time.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			if(convertView == null)
			{
				convertView = getLayoutInflater().inflate(R.layout.dateselector,null);
			}
			TextView txtTitle = (TextView)convertView.findViewById(R.id.dateselector_txt_date);
			// The background is reset to green first because a recycled convertView may still be
			// orange from an earlier selection.
			txtTitle.setBackgroundResource(R.drawable.sqr_green);
			txtTitle.setText(_Time.get(position).get(0).toString());
			if(timeSelectionId == position)
				txtTitle.setBackgroundResource(R.drawable.sqr_orange);
			
			txtTitle.setOnClickListener(new View.OnClickListener() 
			{	
				@Override
				public void onClick(View v) 
				{
					// The index is stored on the activity field that Book it reads. Redrawing
					// ensures only this cell stays orange.
					timeSelectionId = position;
					GridAdapter.this.notifyDataSetChanged();
				}
			});
							
			return convertView;
		}
	}

	/**
	 * Replies are dispatched by method name. Any method other than the fax one is treated as a
	 * slot reply, and UI work is posted with runOnUiThread.
	 */
	@Override
	public void successCBwithMethod(final String response, String method) 
	{
		Log.e("response", response);
		if(method.equalsIgnoreCase("send_appointment_fax_nonhj_doctor"))
		{
			runOnUiThread(new Runnable() {			
				@Override
				public void run() 
				{
					// Confirming sets the static booked flag and closes this screen. onResume here
					// and in MakeAppointmentType also finish on that flag, closing the whole flow.
					showYesNoDialog(MakeAppointmentDateSelect.this, "Care Portal",getResources().getString(R.string.alert_dialog_faxtext), 1, new Runnable() {
						
						@Override
						public void run() {
							Const.isAppointmentBooked = true;
							finish();
						}
					});
				}
			});
		}
		else
		{
			runOnUiThread(new Runnable() 
			{	
				@Override
				public void run() 
				{
					JSONObject jsonObject;
					
					try {
						jsonObject = new JSONObject(response);
						// Only a "success" status advances callDateTime and stores
						// response.time_details. Any other status, or a JSON error, leaves
						// callDateTime where it was, so the next right tap asks for the same start
						// again.
						if(jsonObject.getString("status").equalsIgnoreCase("success"))
						{
							callDateTime = callDateTime.plusDays(8);
							JSONObject jsonObj = jsonObject.getJSONObject("response");
							jsonObj = jsonObj.getJSONObject("time_details");
							DataAccessManager.insertTimeSlot(jsonObj);
							loadDataOnUi();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
									
				}
			});
			
		}
	}

	/**
	 * The body is empty, so a failed request changes nothing on screen and does not advance
	 * callDateTime.
	 */
	@Override
	public void failureCBwithMethod(Exception ex, String method) 
	{
		
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// Const.isAppointmentBooked is static, so setting it on a later screen closes this one
		// when the user navigates back to it.
		if(Const.isAppointmentBooked)
		{
			finish();
		}
	}
}
