/*
 * Lets a patient request an appointment with the doctor passed in the launching intent. It shows
 * that doctor, asks a web service for the doctor's questions, and builds a form with one radio
 * group, spinner or text field per question, followed by a contact-number field and two
 * checkboxes. The inputs are kept in arrayObjects in display order. The book button walks that
 * list, collects answers into a JSON object keyed by question id, checks the phone number, reads
 * the checkbox flags and sends the booking request. Both web replies arrive in
 * successCBwithMethod, which tells them apart by method name.
 */
package com.belrivia.obretra.appointment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obretra.patientportal.CustomTextView;
import com.obretra.patientportal.MyDoctorBean;
import com.obretra.patientportal.R;
import com.obretra.patientportal.SegmentedRadioGroupYesNo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrivia.obretra.communicationHandler.CommunicationHandler;
import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.belrivia.obretra.reusables.Const;
import com.belrivia.obretra.reusables.SmartSuperActivity;
import com.belrivia.obretra.summary.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the CommunicationHandler callback for both requests, so every reply and
 * failure comes back to the two callback methods below.
 */
public class MakeAppointmet extends SmartSuperActivity implements CommunicationHandler.CommunicationHandlerCallBack
{
	/**
	 * Questions parsed from the last successful question reply; the whole list is replaced on each
	 * reply.
	 */
	private ArrayList<Question> arrayQuestions;

	private MyDoctorBean myDoctorBean;
	private ImageView ivMakeappDrpic;
	private TextView txtMakeappDrName;
	private TextView txtMakeappDrSpec;

	private LinearLayout makeapp_lin_question;
	private ImageView img_left;
	ImageView img_right;
	TextView txt_header_top;
	/**
	 * Both values are copied from the launching intent and passed on unchanged to the booking call
	 * and to YouBooked.
	 */
	private String selectedTime, bookTime;
	boolean isSpecialist;
	/**
	 * Inputs in form order: Question objects that wrap their widget, and the two checkboxes. The
	 * contact EditText is added only when the book button is pressed. loadQuestionUi clears and
	 * rebuilds the list.
	 */
	private ArrayList<Object> arrayObjects;
	Button btn_appointment_book;

	// *******************************************************************************************************************************
	// ************************************************************OnCreate***********************************************************
	// *******************************************************************************************************************************

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.makeappointmet);
		setHeaderView(R.drawable.back_white_arrow, null, R.string.makeappo_txt_title, R.drawable.btn_header_cancel);
		setFooterView(2, null, null);
		// initComponents must run first, because prepareViews and setActinoAdapter use the views
		// and the doctor it loads.
		initComponents();
		prepareViews();
		setActinoAdapter();

	}

	// *******************************************************************************************************************************
	// ********************************************************initComponents*********************************************************
	// *******************************************************************************************************************************

	private void initComponents()
	{
		// Defaults to false when the extra is absent.
		isSpecialist = getIntent().getBooleanExtra("isSpecialist", false);
		txtMakeappDrName = (TextView) findViewById(R.id.txt_doctorName);
		txtMakeappDrSpec = (TextView) findViewById(R.id.txt_doctorSpeciality);
		ivMakeappDrpic = (ImageView) findViewById(R.id.img_Doctor);
		img_left = (ImageView) findViewById(R.id.img_left);
		img_right = (ImageView) findViewById(R.id.img_right);
		btn_appointment_book = (Button) findViewById(R.id.btn_appointment_book);
		txt_header_top = (TextView) findViewById(R.id.txt_header_top);
		makeapp_lin_question = (LinearLayout) findViewById(R.id.makeapp_lin_question);
		// getExtras() must be non-null and hold a MyDoctorBean under "doctor". It is dereferenced
		// here and in prepareViews without any check.
		myDoctorBean = (MyDoctorBean) getIntent().getExtras().getSerializable("doctor");
		selectedTime = getIntent().getExtras().getString("time");
		bookTime = getIntent().getExtras().getString("book_time");
		arrayQuestions = new ArrayList<Question>();
		arrayObjects = new ArrayList<Object>();
		// This is the form shown before the questions arrive: the contact field prefilled with the
		// stored number, then checkboxes tagged 10001 and 10002. The book handler tells the
		// checkboxes apart by these tags.
		addEditText(null, "We will ask the practice to give you a call you at", DataAccessManager.getUserContactNumber());
		addCheckBox("Obtain Medical Record from "+ myDoctorBean.getTitle() + " " + myDoctorBean.getFirst_name() + " " + myDoctorBean.getLast_name(), 10001);
		addCheckBox("Would you like us to send your health summary to "+ myDoctorBean.getTitle() + " " + myDoctorBean.getFirst_name() + " " + myDoctorBean.getLast_name()+" ?",10002);
	}

	// *******************************************************************************************************************************
	// ********************************************************PrepareViews***********************************************************
	// *******************************************************************************************************************************

	private void prepareViews()
	{
		txtMakeappDrName.setText(myDoctorBean.getTitle() + " " + myDoctorBean.getFirst_name() + " " + myDoctorBean.getLast_name());
		txtMakeappDrSpec.setText(myDoctorBean.getSpecialty());
		// The match ignores case. Any other specialty gets the SPECIALISTS header.
		if (myDoctorBean.getSpecialty().equalsIgnoreCase("Primary Care Doctor"))
			txt_header_top.setText("PRIMARY CARE PHYSICIAN");
		else
			txt_header_top.setText("SPECIALISTS");

		ImageLoader imageLoader = ImageLoader.getInstance();

		// A gender value of "1" picks the man placeholder for an empty URI, a failed load and
		// while loading. Any other value picks the woman placeholder. The loading choice negates
		// the test and swaps its branches, so it picks the same image.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true).showImageForEmptyUri(myDoctorBean.getGender().equalsIgnoreCase("1") ? R.drawable.profile_pic_man_none : R.drawable.profile_pic_woman_none).showImageOnFail(myDoctorBean.getGender().equalsIgnoreCase("1") ? R.drawable.profile_pic_man_none : R.drawable.profile_pic_woman_none).showImageOnLoading(!myDoctorBean.getGender().equalsIgnoreCase("1") ? R.drawable.profile_pic_woman_none : R.drawable.profile_pic_man_none).build();

		imageLoader.displayImage(Const.imageurl + myDoctorBean.getProfile_picture(), ivMakeappDrpic, options);

		try
		{
			CommunicationHandler communicationHandler = new CommunicationHandler(this, this);
			communicationHandler.setCallback(this);
			// Any reply whose method is not book_appointment is parsed as this question list in
			// successCBwithMethod.
			communicationHandler.callWSForGetQuestions(myDoctorBean.getDoctor_id().toString());
		}
		catch (JSONException e)
		{
			// A JSONException is only printed, and the form keeps its initial three inputs.
			e.printStackTrace();
		}

	}

	// *******************************************************************************************************************************
	// ********************************************************SetActionAdapter*******************************************************
	// *******************************************************************************************************************************

	private void setActinoAdapter()
	{
		ivMakeappDrpic.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Tapping the photo opens date selection for the same doctor.
				startActivity(new Intent(MakeAppointmet.this, MakeAppointmentDateSelect.class).putExtra("doctor", myDoctorBean));
			}
		});

		img_left.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Both header arrows close the screen without booking.
				MakeAppointmet.this.finish();

			}
		});
		img_right.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				MakeAppointmet.this.finish();
			}
		});
		
		btn_appointment_book.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				String contactNo="";
				// addEditText never puts the contact field in arrayObjects, so it is appended here
				// so the loop below can validate it.
				arrayObjects.add(editTextNo);
				boolean isSendSummary=false,isObtainRecord=false;
				JSONObject jsonObject=new JSONObject();
				for(int i=0;i<arrayObjects.size();i++)
				{
					Object currentObject=arrayObjects.get(i);
					if(currentObject instanceof Question)
					{
						Question question=(Question)currentObject;						
						try 
						{
							// A question with id "7" becomes key "question_id_7". The value is ""
							// when a spinner is left on Select or no radio button is checked.
							jsonObject.put("question_id_"+question.getQuestionID(),getTextFromObjcet(question.getObject()).toString());
						} 
						catch (JSONException e)
						{
							e.printStackTrace();
						}	
					}else if(currentObject instanceof EditText)
					{
						contactNo=getTextFromObjcet(currentObject);
						// formatted number "(XXX)XXX-XXXX" is 13 characters long
						if(contactNo.length()<= 13 && contactNo.length() >= 13)
						{
						}
						else
						{
							// The test above passes only at exactly 13 characters. For example,
							// "(123)456-789" has 12, so this toast shows, onClick returns and no
							// request is sent.
							Toast.makeText(MakeAppointmet.this, "Please Enter 10 Digit Number", Toast.LENGTH_SHORT).show();
							return;
						}
					}else if(currentObject instanceof CheckBox)
					{
						// addCheckBox stored the tag as an Integer, which toString and
						// Integer.valueOf turn back into a number. Tags other than 10001 and 10002
						// are ignored. A flag stays false if its checkbox is unchecked.
						if(Integer.valueOf(((CheckBox)currentObject).getTag().toString())==10001)
						{
							if(getTextFromObjcet(currentObject).equalsIgnoreCase("true"))
								isObtainRecord=true;
							else
								isObtainRecord=false;
						}
						else if(Integer.valueOf(((CheckBox)currentObject).getTag().toString())==10002)
						{
							if(getTextFromObjcet(currentObject).equalsIgnoreCase("true"))
								isSendSummary=true;
							else
								isSendSummary=false;
						}
					}
				}
				CommunicationHandler communicationHandler = new CommunicationHandler(MakeAppointmet.this, MakeAppointmet.this);
				communicationHandler.setCallback(MakeAppointmet.this);
				try
				{
					// The reply is handled by the book_appointment branch of successCBwithMethod.
					communicationHandler.callWSForBookAppointment(myDoctorBean.getDoctor_id(), selectedTime,contactNo, isSendSummary,isObtainRecord, bookTime,jsonObject);
				}
				catch (JSONException e)
				{
					
					e.printStackTrace();
				}
			}
		});

	}

	
	/**
	 * Reads the current answer of any input widget as a string: the EditText text, "true" or
	 * "false" for a CheckBox, the spinner item, or the checked radio label. An unmatched type
	 * gives "".
	 */
	private String getTextFromObjcet(Object currentObject)
	{
		String returnString="";
		if(currentObject instanceof EditText)
		{
			Log.e("edittext",""+((EditText)currentObject).getText());
			returnString=(((EditText)currentObject).getText().toString());
		}else if(currentObject instanceof CheckBox)
		{
			Log.e("checck",""+((CheckBox)currentObject).isChecked());
			returnString=((CheckBox)currentObject).isChecked()?"true":"false";
		}else if(currentObject instanceof Spinner)
		{
			Log.e("spinner",""+((Spinner)currentObject).getSelectedItem());
			// The "Select" entry that addSpinner puts first maps to "", so an unanswered spinner
			// yields an empty answer.
			returnString=(((Spinner)currentObject).getSelectedItem().toString().equalsIgnoreCase("Select")?"":((Spinner)currentObject).getSelectedItem().toString());
		}else if(currentObject instanceof SegmentedRadioGroupYesNo)
		{
			int selectedId=((SegmentedRadioGroupYesNo)currentObject).getCheckedRadioButtonId();
			// -1 means no button is checked, and the answer stays "".
			if(selectedId!=-1)
			{
			// Every radio question numbers its buttons from 100, so the checked one is looked up in
			// its own group.
			RadioButton radio=(RadioButton)((SegmentedRadioGroupYesNo)currentObject).findViewById(selectedId);
			returnString=radio.getText().toString();
			}
		}
		return returnString;
	}
	
	@Override
	public void successCBwithMethod(String data, String method)
	{
		Log.e("Response", data);
		// The method name chooses the branch. Only "book_appointment" is treated as a booking
		// reply.
		if (method.equalsIgnoreCase("book_appointment"))
		{
			try
			{
				final JSONObject jsonObject=new JSONObject(data);
				// A status other than "success" or "error" does nothing.
				if (jsonObject.getString("status").equalsIgnoreCase("success"))
				{
					Intent intent=new Intent(MakeAppointmet.this, YouBooked.class);
					
					intent.putExtra("doctor", myDoctorBean);
					intent.putExtra("time", selectedTime);
					intent.putExtra("book_time", bookTime);
					// The id is read from the "response" object. A missing key throws
					// JSONException, and the next screen is not opened.
					intent.putExtra("appointmentId", jsonObject.getJSONObject("response").getString("appointment_id"));
					
					startActivity(intent);
						
				}else if(jsonObject.getString("status").equalsIgnoreCase("error"))
				{
					
					final String message=jsonObject.getJSONObject("response").getString("message");
					// The server's message is shown in a toast posted to the UI thread.
					runOnUiThread(new Runnable()
					{
						
						@Override
						public void run()
						{
							Toast.makeText(MakeAppointmet.this, message, Toast.LENGTH_SHORT).show();
							
						}
					});
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}		
		else
		{
			// A fresh list means a repeated reply does not duplicate questions.
			arrayQuestions = new ArrayList<Question>();
			try
			{
				JSONObject jobj = new JSONObject(data);
				// If the status is not "success", the form is left as it is.
				if (jobj.getString("status").equalsIgnoreCase("success"))
				{
					JSONArray jsonArray = jobj.getJSONArray("response");
					for (int i = 0; i < jsonArray.length(); i++)
					{
						Question question = new Question();
						// Each item must carry all four keys. One missing key throws and ends the
						// parse, and the form stays unchanged, because loadQuestionUi is posted
						// only after the loop.
						question.setQuestionID(jsonArray.getJSONObject(i).getString("question_id"));
						question.setPossibleAnswer(jsonArray.getJSONObject(i).getString("possible_answer"));
						question.setQuestion(jsonArray.getJSONObject(i).getString("question"));
						question.setAnswerType(jsonArray.getJSONObject(i).getString("answer_type"));
						arrayQuestions.add(question);
					}
					runOnUiThread(new Runnable()
					{

						@Override
						public void run()
						{
							// View changes are posted with runOnUiThread.
							loadQuestionUi();

						}
					});
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void failureCBwithMethod(Exception e, String method)
	{
		// Failures are only printed. The user sees no message.
		e.printStackTrace();
	}

	// *******************************************************************************************************************************
	// ******************************************************loadQuestionUi***********************************************************
	// *******************************************************************************************************************************

	private void loadQuestionUi()
	{
		// This also clears the views made in initComponents, and their inputs. They are added
		// again after the questions so they stay at the bottom.
		makeapp_lin_question.removeAllViews();
		// The input list is cleared together with the views so that it matches exactly what is
		// shown.
		arrayObjects.clear();
		for (int i = 0; i < arrayQuestions.size(); i++)
		{
			Question question = arrayQuestions.get(i);
			// Answer types are compared ignoring case. Other types get no input.
			if (question.getAnswerType().equalsIgnoreCase("radio"))
			{
				addRadio(question);
			}
			else if (question.getAnswerType().equalsIgnoreCase("select"))
			{
				addSpinner(question, null, null);
			}
			else if (question.getAnswerType().equalsIgnoreCase("text"))
			{
				addEditText(question, null, null);
			}

		}
		// The recreated contact field is prefilled again from the stored number.
		addEditText(null, "We will ask the practice to give you a call you at", DataAccessManager.getUserContactNumber());
		addCheckBox("Obtain Medical Record from "+ myDoctorBean.getTitle() + " " + myDoctorBean.getFirst_name() + " " + myDoctorBean.getLast_name(), 10001);
		addCheckBox("Would you like us to send your health summary to "+ myDoctorBean.getTitle() + " " + myDoctorBean.getFirst_name() + " " + myDoctorBean.getLast_name()+" ?", 10002);
	}

	// *******************************************************************************************************************************
	// ********************************************************addEditText************************************************************
	// *******************************************************************************************************************************
	EditText editTextNo;

	/**
	 * Given a question, this adds a text answer bound to that question. Given null, it builds the
	 * contact field, stores it in editTextNo and attaches the phone formatter. That field is how
	 * the book handler reaches it, and each new call replaces it.
	 */
	private void addEditText(Question question, String strQuestion, String strNumber)
	{
		View v = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.questionwithedittext, null);
		String customTextViewTitle = "";
		if (question == null)
		{
			customTextViewTitle = strQuestion;

		}
		else
		{
			customTextViewTitle = question.getQuestion();
		}
		CustomTextView customTextView = (CustomTextView) v.findViewById(R.id.customTextView_edittext);
		customTextView.setText(customTextViewTitle);
		EditText editText = (EditText) v.findViewById(R.id.edit_et_answer);
		editText.setTextColor(Color.BLACK);
		if (question == null)
		{
			// This is the same view as editText above.
			editTextNo = (EditText) v.findViewById(R.id.edit_et_answer);
			editTextNo.setTextColor(Color.BLACK);
			// A null or empty number leaves the field blank.
			if (strNumber != null && !strNumber.equals(""))
			{
				editTextNo.setText(strNumber);
			}
			else
				{
				editTextNo.setText("");
				}
			editTextNo.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
			editTextNo.setTypeface(railway);
			// 13 is the length of a fully formatted number, so the filter stops input there.
			editTextNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(13) });
			editTextNo.addTextChangedListener(new TextWatcher()
			{
				

				String beforeText;
				String afterText;
				int position;
				boolean isFormatting;


				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
					// This also fires for the watcher's own setText calls. The next user edit
					// overwrites these values.
					beforeText = s.toString();
					position = start;

				}

				@Override
				public void afterTextChanged(Editable s)
				{
					// This assignment runs before the guard. On the nested call made by setText,
					// afterText becomes the formatted text, so the setSelection calls below put
					// the cursor at its end.
					afterText = s.toString();
					// The watcher's own setText comes back here; only the user's change is
					// formatted.
					if (!isFormatting)
					{
						isFormatting = true;
						parsToPhoneFormate();
						isFormatting = false;
					}

				}

				// formats the input as "(XXX)XXX-XXXX" while typing and deleting
				private void parsToPhoneFormate()
				{

					// This undoes any deletion that is not at the end. For example, with
					// "(123)45", removing the character at position 2 leaves 6 characters; 2 < 6,
					// so the old text is restored.
					if (position < afterText.length() && afterText.length() < beforeText.length())
					{
						editTextNo.setText(beforeText);
						editTextNo.setSelection(afterText.length());

					}
					else
					{
						// Typing the fourth digit: before "123", typing "4" at position 3 gives
						// "1234", which is rewritten as "(123)4".
						if (position == 3)
						{
							if (afterText.length() > beforeText.length())
							{
								editTextNo.setText("("+beforeText + ")" + afterText.substring(beforeText.length(), afterText.length()));
								editTextNo.setSelection(afterText.length());
							}

						}
						else if (position == 5)
						{
							// Deleting the fourth digit: before "(123)4", deleting at 5 leaves
							// "(123)". Since 5 is not less than 5, it reaches here, and
							// substring(1, 4) gives "123" with the parentheses removed.
							if (afterText.length() < beforeText.length())
							{
								editTextNo.setText(afterText.substring(1, afterText.length() - 1));
								editTextNo.setSelection(afterText.length());
							}

						}
						else if (position == 8)
						{
							// Typing the seventh digit: before "(123)456", typing "7" at 8 gives
							// "(123)456-7".
							if (afterText.length() > beforeText.length())
							{
								editTextNo.setText(beforeText + "-" + afterText.substring(beforeText.length(), afterText.length()));
								editTextNo.setSelection(afterText.length());
							}

						}
						else if (position == 9)
						{
							// Deleting the seventh digit: before "(123)456-7", deleting at 9
							// leaves "(123)456-", which is cut back to "(123)456".
							if (afterText.length() < beforeText.length())
							{
								editTextNo.setText(afterText.substring(0, afterText.length() - 1));
								editTextNo.setSelection(afterText.length());
							}
						}
					}

				}
			});
		}
		else
		{
			// Question answers are reached through their Question, which the book handler reads
			// with getObject.
			question.setObject(editText);
			arrayObjects.add(question);
		}
		makeapp_lin_question.addView(v, new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.FILL_PARENT, android.widget.LinearLayout.LayoutParams.FILL_PARENT));
	}

	// *******************************************************************************************************************************
	// ********************************************************addSpinner*************************************************************
	// *******************************************************************************************************************************

	private void addSpinner(Question question, String strQuestion, String[] possibleAnswer)
	{
		// Builds a spinner question. "Select" is always the first entry; getTextFromObjcet turns
		// it into an empty answer.
		View v = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.questionwithspinner, null);
		List<String> spinnerList = new ArrayList<String>();
		spinnerList.add("Select");
		String customTextViewTitle = "";
		if (question == null)
		{
			customTextViewTitle = strQuestion;
			// The null-question form needs a non-null possibleAnswer array.
			for (int i = 0; i < possibleAnswer.length; i++)
			{
				spinnerList.add(possibleAnswer[i]);
			}
		}
		else
		{
			for (int i = 0; i < question.getPossibleAnswer().length; i++)
			{
				spinnerList.add(question.getPossibleAnswer()[i]);
			}
			customTextViewTitle = question.getQuestion();
		}
		CustomTextView customTextView = (CustomTextView) v.findViewById(R.id.customTextView_spinner);
		customTextView.setText(customTextViewTitle);
		Spinner spinner = (Spinner) v.findViewById(R.id.question_spinner);
		SpinnerAdapter spinnerAdapter = new SpinnerAdapter(this, spinnerList);
		spinner.setAdapter(spinnerAdapter);
		// A spinner with no question is added directly and gives no question_id key when booking.
		if (question == null)
			arrayObjects.add(spinner);
		else
		{
			question.setObject(spinner);
			arrayObjects.add(question);
		}
		makeapp_lin_question.addView(v, new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.FILL_PARENT, android.widget.LinearLayout.LayoutParams.FILL_PARENT));
	}

	// *******************************************************************************************************************************
	// ********************************************************addRadio***************************************************************
	// *******************************************************************************************************************************

	private void addRadio(Question question)
	{
		View v = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.questionwithtoggle, null);
		CustomTextView customTextView = (CustomTextView) v.findViewById(R.id.makeappdate_txt_drname);
		customTextView.setText(question.getQuestion());
		SegmentedRadioGroupYesNo radioGroup = (SegmentedRadioGroupYesNo) v.findViewById(R.id.makeappdate_rg_cal);
		// Button ids are 100 plus the index within this group. The first answer gets the left
		// background and starts checked; the rest get the right background.
		for (int i = 0; i < question.getPossibleAnswer().length; i++)
		{
			RadioButton radioButton = new RadioButton(this);
			// The ids start at 100 in each group; getTextFromObjcet finds the checked one in it.
			radioButton.setId(i + 100);
			radioButton.setText(question.getPossibleAnswer()[i]);
			radioButton.setTextColor(Color.WHITE);
			radioButton.setGravity(Gravity.CENTER);
			radioButton.setButtonDrawable(new StateListDrawable());
			radioGroup.addView(radioButton);
			if (i == 0)
			{
				radioButton.setBackgroundResource(com.obretra.patientportal.R.drawable.segment_radio_yesnoleft);
				radioButton.setChecked(true);
				radioButton.setSelected(true);
			}
			else
			{
				radioButton.setBackgroundResource(com.obretra.patientportal.R.drawable.segment_radio_yesnoright);
			}
		}
		radioGroup.setSelected(true);
		// The group is stored in its Question, so the book handler reads the checked label through
		// it.
		question.setObject(radioGroup);
		arrayObjects.add(question);
		makeapp_lin_question.addView(v, new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.FILL_PARENT, android.widget.LinearLayout.LayoutParams.FILL_PARENT));
	}

	private void addCheckBox(String strQuestion,int tag)
	{
		View v = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.questionwithcheckbox, null);
		CustomTextView customTextView = (CustomTextView) v.findViewById(R.id.ctv_customTextView);
		customTextView.setText(strQuestion);
		CheckBox checkBox = (CheckBox) v.findViewById(R.id.check_cb);
		// The tag is boxed as an Integer. The book handler parses it back to tell the two
		// checkboxes apart.
		checkBox.setTag(tag);
			arrayObjects.add(checkBox);

		makeapp_lin_question.addView(v, new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.FILL_PARENT, android.widget.LinearLayout.LayoutParams.FILL_PARENT));
	}
	
	/**
	 * This function adds one value in incoming array as "select"
	 * 
	 * @param textListArray
	 *            is array of possibleAnswers
	 * @return new array with "select" on zero index of possibleAnswers list
	 */
	public String[] addTextInArray(String[] textListArray)
	{
		// For {"Yes","No"} it returns {"Select","Yes","No"}. An empty array gives {"Select"}, and
		// null throws NullPointerException on length.
		String[] returnSting = null;
		int size = textListArray.length + 1;
		returnSting = new String[size];
		returnSting[0] = "Select";
		for (int j = 1; j < size; j++)
		{
			returnSting[j] = textListArray[j - 1];
		}
		return returnSting;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Closes this screen on return once the shared flag Const.isAppointmentBooked is true.
		if (Const.isAppointmentBooked)
			finish();
	}
	
}
