/*
 * Shows the result of a successful booking, using the doctor bean, time and appointment id passed
 * in the intent, and lets the user export it or act on it. onCreate reads the extras, builds the
 * doctor name and address text that the calendar button reuses, then wires the buttons. Change and
 * cancel send appointment_action for the booked id through CommunicationHandler. A success reply
 * shows the server's message and closes the screen; failures are only logged.
 */
package com.belrivia.obretra.appointment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obretra.patientportal.MyDoctorBean;
import com.obretra.patientportal.R;
import com.belrivia.obretra.communicationHandler.CommunicationHandler;
import com.belrivia.obretra.reusables.Const;
import com.belrivia.obretra.reusables.SmartSuperActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirmation shown once book_appointment succeeded: the doctor, the booked day (and time), the
 * practice's address, and buttons to add the appointment to the phone's calendar, or to ask for it
 * to be changed or cancelled.
 */
public class YouBooked extends SmartSuperActivity implements CommunicationHandler.CommunicationHandlerCallBack
{
	private ImageView img_left;
	private TextView txtDrName, txtDrSpec, txtDate, txtAddr;
	private Button btnAddCal, btnChange, btnCancel;
	private MyDoctorBean myDoctorBean;
	/**
	 * "yyyy-MM-dd" when bookTime is "without_time", else "yyyy-MM-dd hh:mm a".
	 */
	private String selectedTime, bookTime, appointmentId;
	private String doctorName, address;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youbooked);
		setHeaderView(R.drawable.back_white_arrow, null, R.string.youbook_title, null);
		setFooterView(2, null, null);
		// The booking is done: every screen of the booking flow closes when the user comes back to
		// it, and MyAppointments reloads its list.
		Const.isAppointmentBooked = true;

		// The order matters: initComponent reads the extras that prepareViews formats, and
		// prepareViews fills doctorName and address before any button can use them.
		initComponent();
		prepareViews();
		setActionListner();
	}

	private void initComponent()
	{
		img_left = (ImageView) findViewById(R.id.img_left);
		txtDrName = (TextView) findViewById(R.id.txt_doctorName);
		txtDrSpec = (TextView) findViewById(R.id.txt_doctorSpeciality);
		txtDate = (TextView) findViewById(R.id.makeappdate_txt_date);
		txtAddr = (TextView) findViewById(R.id.youBooked_txt_add);
		btnAddCal = (Button) findViewById(R.id.youbook_btn_addcal);
		btnChange = (Button) findViewById(R.id.youbook_btn_change);
		btnCancel = (Button) findViewById(R.id.youbook_btn_cancel);

		// The doctor, time and book_time extras are dereferenced without null checks in
		// prepareViews, while appointmentId is only passed along to appointment_action.
		myDoctorBean = (MyDoctorBean) getIntent().getSerializableExtra("doctor");
		selectedTime = getIntent().getStringExtra("time");
		bookTime = getIntent().getStringExtra("book_time");
		appointmentId = getIntent().getStringExtra("appointmentId");
	}

	private void prepareViews()
	{
		doctorName = myDoctorBean.getTitle() + " " + myDoctorBean.getFirst_name() + " " + myDoctorBean.getLast_name();
		txtDrName.setText(doctorName);
		txtDrSpec.setText(myDoctorBean.getSpecialty());
		// "2014-05-02 10:30 AM" shows as "Friday, May 02, 2014 10:30 AM", "2014-05-02" as "Friday, May 02, 2014".
		if (bookTime.equalsIgnoreCase("with_time"))
			txtDate.setText(convertDate(selectedTime.substring(0, 10), false) + " " + selectedTime.substring(11));
		else
			txtDate.setText(convertDate(selectedTime, false));

		// Null and empty parts are skipped and the rest are joined with ", ": street "1 Main St",
		// city "Springfield", an empty postal code, state "IL" and country "USA" give "1 Main St,
		// Springfield, IL, USA".
		StringBuilder sBuilder = new StringBuilder();
		String[] parts = { myDoctorBean.getStreet(), myDoctorBean.getCity(), myDoctorBean.getPostal_code(), myDoctorBean.getState_name(), myDoctorBean.getCountry_name() };
		for (String part : parts)
		{
			if (part != null && !part.equals(""))
			{
				// The separator goes only before a part that follows another, so a missing part
				// leaves no leading or doubled comma.
				if (sBuilder.length() > 0)
					sBuilder.append(", ");
				sBuilder.append(part);
			}
		}
		address = sBuilder.toString();
		txtAddr.setText(address);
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
		// Hands the appointment to the phone's calendar app, which asks the user to save it. A
		// booking without a time becomes an all-day event.
		btnAddCal.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The same flag chooses both the all-day setting and the parse pattern, and that
				// pattern must match the selectedTime format described on the field.
				boolean withTime = bookTime.equalsIgnoreCase("with_time");
				Intent calendar = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
				calendar.putExtra(CalendarContract.Events.TITLE, "Appointment with " + doctorName);
				calendar.putExtra(CalendarContract.Events.EVENT_LOCATION, address);
				calendar.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, !withTime);
				try
				{
					// Locale.US lets the AM/PM marker parse whatever the device language is. The
					// date is read in the device's default time zone and passed as epoch
					// milliseconds, so "2014-05-02" becomes midnight of that day.
					calendar.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, new SimpleDateFormat(withTime ? "yyyy-MM-dd hh:mm a" : "yyyy-MM-dd", Locale.US).parse(selectedTime).getTime());
				}
				catch (ParseException e)
				{
					// If the time cannot be parsed, the intent still goes out, just without a
					// begin time.
					e.printStackTrace();
				}
				startActivity(calendar);
			}
		});
		// Change and cancel are the same requests as on MyAppointments' rows.
		btnChange.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				sendAction("change");
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				sendAction("cancel");
			}
		});
	}

	private void sendAction(String action)
	{
		// A new handler is made for each tap, with this activity as its callback, so the reply
		// reaches successCBwithMethod.
		CommunicationHandler communicationHandler = new CommunicationHandler(this, this);
		communicationHandler.setCallback(this);
		try
		{
			communicationHandler.CallWSForAppoitmentAction(action, appointmentId);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * appointment_action answers {"status":"success","response":{"message":S}}: S is shown and the
	 * screen closes.
	 */
	@Override
	public void successCBwithMethod(String response, String method)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(response);
			// Any status other than success is ignored, and the screen stays open.
			if (jsonObject.getString("status").equalsIgnoreCase("success"))
			{
				final String message = jsonObject.getJSONObject("response").getString("message");
				// The toast and finish run on the UI thread, whichever thread delivered the reply.
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						Toast.makeText(YouBooked.this, message, Toast.LENGTH_SHORT).show();
						finish();
					}
				});
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void failureCBwithMethod(Exception e, String method)
	{
		// A failed request is only logged: nothing is shown and the screen stays open.
		if (e != null)
			e.printStackTrace();
	}
}
