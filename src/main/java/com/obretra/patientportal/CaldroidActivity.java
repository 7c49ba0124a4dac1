/*
 * Links a CalendarView to a TimePickerDialog and then to one web-service call. A tapped day builds
 * selectedDate, the picked time completes it, and onTimeSet sends it through CommunicationHandler.
 * fromClass, read once in initComponent, decides which extras are read and which call is made. The
 * reply comes back through successCBwithMethod, so the UI work there is posted with runOnUiThread.
 * The footer marks the appointments tab as current.
 */
package com.obretra.patientportal;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.belrivia.obretra.communicationHandler.CommunicationHandler;
import com.belrivia.obretra.reusables.Const;
import com.belrivia.obretra.reusables.SmartSuperActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calendar screen where the user picks the day and then the time of an appointment. Started by
 * MyAppointments (FromClass "MyAppointments", appointment_id, doctor_name) to set the time of an
 * appointment that has none, which moves it to the past, or by MakeAppoMyDoctors (FromClass
 * "MakeAppoMyDoctors", doctor) to record an appointment made outside the portal.
 */
public class CaldroidActivity extends SmartSuperActivity implements CalendarView.OnDateChangeListener, TimePickerDialog.OnTimeSetListener, CommunicationHandler.CommunicationHandlerCallBack
{
	private ImageView img_left;
	private CalendarView calendarView;
	/**
	 * Set in initComponent from the extras. appointmentId is filled only for MyAppointments, and
	 * myDoctorBean only for MakeAppoMyDoctors.
	 */
	private String fromClass, appointmentId, doctorName;
	private MyDoctorBean myDoctorBean;
	/**
	 * Created when a day is tapped. onTimeSet relies on it, which holds because the time picker
	 * opens only from a tapped day.
	 */
	private Calendar selectedDate;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calenderview);
		setHeaderView(R.drawable.back_white_arrow, null, R.string.calenderview_txt_headertitle, null);
		setFooterView(2, null, null);

		initComponent();
		setActionListner();
	}

	private void initComponent()
	{
		img_left = (ImageView) findViewById(R.id.img_left);
		calendarView = (CalendarView) findViewById(R.id.calendar1);
		fromClass = getIntent().getStringExtra("FromClass");
		// A missing FromClass extra is null and throws here, so every caller must send it. Any
		// value other than MakeAppoMyDoctors is treated as MyAppointments.
		if (fromClass.equalsIgnoreCase("MakeAppoMyDoctors"))
		{
			myDoctorBean = (MyDoctorBean) getIntent().getSerializableExtra("doctor");
			// Title, first and last name are joined with single spaces, as they appear in the time
			// picker's title.
			doctorName = myDoctorBean.getTitle() + " " + myDoctorBean.getFirst_name() + " " + myDoctorBean.getLast_name();
		}
		else
		{
			appointmentId = getIntent().getStringExtra("appointment_id");
			doctorName = getIntent().getStringExtra("doctor_name");
		}
	}

	private void setActionListner()
	{
		img_left.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		calendarView.setOnDateChangeListener(this);
	}

	/**
	 * A tapped day asks for the time, starting from the time of day it is now.
	 */
	@Override
	public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth)
	{
		selectedDate = Calendar.getInstance();
		// set(year, month, day) keeps the current hour, minute and second, which seed the picker.
		// month is zero-based as CalendarView gives it, so 4 is May.
		selectedDate.set(year, month, dayOfMonth);
		// false selects the 12-hour clock with AM and PM.
		TimePickerDialog timePicker = new TimePickerDialog(this, this, selectedDate.get(Calendar.HOUR_OF_DAY), selectedDate.get(Calendar.MINUTE), false);
		// For example, "Dr A B, May 02, 2014".
		timePicker.setTitle(doctorName + ", " + new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(selectedDate.getTime()));
		timePicker.show();
	}

	/**
	 * Sends the picked day and time as "yyyy-MM-dd HH:mm:ss".
	 */
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute)
	{
		selectedDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
		selectedDate.set(Calendar.MINUTE, minute);
		// Seconds are set to zero, and the pattern below drops milliseconds, so 2:30 PM on May 2,
		// 2014 is sent as "2014-05-02 14:30:00".
		selectedDate.set(Calendar.SECOND, 0);
		String startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(selectedDate.getTime());
		CommunicationHandler communicationHandler = new CommunicationHandler(this, this);
		communicationHandler.setCallback(this);
		try
		{
			if (fromClass.equalsIgnoreCase("MakeAppoMyDoctors"))
				communicationHandler.CallWSForRecordAppointment(myDoctorBean.getDoctor_id(), myDoctorBean.getNPI(), startTime);
			else
				communicationHandler.CallWSForAppoitmentActionMovePast("move_past", appointmentId, startTime);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * direct_record_appointment and without_time_appointment_action both answer
	 * {"status":"success"|"error","response":{"message":S}}. S is shown; on success the flag that
	 * makes the calling screens close or reload is set, and this screen closes.
	 */
	@Override
	public void successCBwithMethod(String response, final String method)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(response);
			// Any status other than "success", in any letter case, counts as failure; the message
			// is shown either way.
			final boolean isSuccess = jsonObject.getString("status").equalsIgnoreCase("success");
			// A reply without response.message throws JSONException here, so nothing is shown and
			// the screen stays open.
			final String message = jsonObject.getJSONObject("response").getString("message");
			runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					Toast.makeText(CaldroidActivity.this, message, Toast.LENGTH_SHORT).show();
					if (isSuccess)
					{
						// Only the direct_record_appointment method sets isRecordAppointment; any
						// other method name, here the move-past call, sets
						// isAppointmentMovetopast.
						if (method.equalsIgnoreCase("direct_record_appointment"))
							Const.isRecordAppointment = true;
						else
							Const.isAppointmentMovetopast = true;
						// The screen closes only on success, so after an error message the user
						// can pick another time.
						finish();
					}
				}
			});
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void failureCBwithMethod(Exception e, String method)
	{
		// Failures are only logged, with no message, and the user stays on the calendar and can
		// pick again.
		if (e != null)
			e.printStackTrace();
	}
}
