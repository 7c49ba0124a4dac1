/*
 * Shows the documents already received for one appointment and lets the user ask for more or
 * upload a photo as a new one. onCreate reads the AppointmentBean from the launching intent and
 * starts a document-status request through CommunicationHandler. The success callback refills the
 * shared document list, and the adapter, which wraps that same list, is then refreshed. Tapping a
 * row opens SummaryDocumentDetail with the download link and a file kind, and the request button
 * opens PastAppointment. The upload button shows a gallery/camera dialog, and onActivityResult
 * turns its result into a launch of AppointmentDocumentUpload. Flags and the picked bitmap reach
 * other screens through static fields in Const.
 */
package com.belrivia.obretra.appointment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obretra.patientportal.AppointmentBean;
import com.obretra.patientportal.R;
import com.belrivia.obretra.communicationHandler.CommunicationHandler;
import com.belrivia.obretra.reusables.Const;
import com.belrivia.obretra.reusables.SmartSuperActivity;
import com.belrivia.obretra.reusables.TimeAgo;
import com.belrivia.obretra.summary.CameraPreview;
import com.belrivia.obretra.summary.SummaryDocumentDetail;
import com.belrivia.obretra.webservice.NetworkReachability;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the handler callback so the web-service results for this screen arrive in
 * successCBwithMethod and failureCBwithMethod.
 */
public class MyAppointmentDocumentType extends SmartSuperActivity implements CommunicationHandler.CommunicationHandlerCallBack{
	
	private ImageView 	img_left;
	private Button 		appointment_Document_Request,appointment_Doucment_Upload;
	ListView 			lst_uploaddoc_list;
	CustomAdapter 		adapter;
	TextView 			upload_doc_nomessage;
	CheckBox 			check_document;
	TimeAgo				timeago;
	CommunicationHandler    communicationHandler;
	/**
	 * Set once from the launching intent in onCreate; the status request and every outgoing intent
	 * read the appointment and doctor details from it.
	 */
	private AppointmentBean appointmentBean;
	/**
	 * The adapter is built on this same list instance, so clearing and refilling it in the
	 * callback and then calling notifyDataSetChanged is enough to update the rows.
	 */
	ArrayList<JSONObject>	document = new ArrayList<JSONObject>();
	Bitmap uploadImgBitmap;
	StringBuilder responseUploadDoc;
	/**
	 * Static, so each call to selectImageNew replaces it, and the button listeners dismiss
	 * whichever dialog is stored here at click time.
	 */
	private static Dialog 	dialog;
	/**
	 * Both request codes are 8, so onActivityResult cannot tell gallery from camera by code alone
	 * and branches on the "dataFrom" extra instead.
	 */
	int requestGallery=8;
	int requestCamera=8;
	String filename="";
	String picturePath = "";
	boolean isCameraIntent = false;
	/**
	 * Static Uri of the MediaStore row created for a camera capture; it is handed to CameraPreview
	 * as the output target.
	 */
	static Uri imageUri = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appointmentdocumenttype);
		
		//##### Set the header view.
		setHeaderView(R.drawable.back_white_arrow,null, R.string.header_appointmentDocumenttype,null);
		
		//##### Set the footer view.
		setFooterView(2,null,null);
		
		// Must be read before initComponent, which sends this appointment's id in the status
		// request.
		appointmentBean = (AppointmentBean) getIntent().getSerializableExtra("appointment_bean");
		
		initComponent();
		prepareViews();
		setActionListner();
	}

	/**
	 * Initialization of Components
	 */
	private void initComponent() {
		img_left = (ImageView) findViewById(R.id.img_left);
		
		appointment_Document_Request=(Button)findViewById(R.id.appointment_Document_Request);
		appointment_Doucment_Upload=(Button)findViewById(R.id.appointment_Doucment_Upload);
		
		lst_uploaddoc_list=(ListView)findViewById(R.id.lst_uploaddoc_list);
		upload_doc_nomessage=(TextView)findViewById(R.id.upload_doc_nomessage);
		
		// The handler gets this activity as both context and callback, and setCallback registers
		// the callback again explicitly.
		communicationHandler = new CommunicationHandler(this, this);
		communicationHandler.setCallback(this);
		
		try {
			// Only starts the request; the list is filled later in successCBwithMethod, which acts
			// only on the method name "get_appointment_doc_status".
			communicationHandler.CallWSForGetAppoitmentDocStatus(appointmentBean.getAppointment_id());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Preparation of Views
	 */
	private void prepareViews() {
		timeago = new TimeAgo(this);
		// Runs with the list still empty here, so the no-documents message shows until a
		// successful response arrives.
		populateListView();
	}

	/**
	 * Set action listener to View components
	 */
	private void setActionListner() {
		/**
		 * On click of left label it will finish current activity
		 */
		img_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		/**
		 * On click of list view it will send the user to document view screen
		 */
		lst_uploaddoc_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					Intent detail=new Intent(MyAppointmentDocumentType.this, SummaryDocumentDetail.class);
				
					try {
						
						// Picks the viewer kind from document_type, ignoring case, so "PDF" and
						// "pdf" both open as pdf; jpg, gif, jpeg and png all map to the single
						// kind "image".
						if(document.get(position).getString("document_type").equalsIgnoreCase("rtf")){	
							
							detail.putExtra("url",document.get(position).getString("download_link"));
							detail.putExtra("fileType","rtf");
							
							startActivity(detail);
							
						} else if(document.get(position).getString("document_type").equalsIgnoreCase("xml")){
							
							try {
								
								detail.putExtra("url",document.get(position).getString("download_link"));
								detail.putExtra("fileType","xml");
								
								startActivity(detail);
							
							} catch (Exception e) {
								e.printStackTrace();
								
							}
							
						} else if(document.get(position).getString("document_type").equalsIgnoreCase("pdf")){
						
								detail.putExtra("url",document.get(position).getString("download_link"));
								detail.putExtra("fileType","pdf");
								
								startActivity(detail);
											
						} else if (document.get(position).getString("document_type").equalsIgnoreCase("jpg") ||
								document.get(position).getString("document_type").equalsIgnoreCase("gif") ||
								document.get(position).getString("document_type").equalsIgnoreCase("jpeg") ||
								document.get(position).getString("document_type").equalsIgnoreCase("png")){
							
								detail.putExtra("url",document.get(position).getString("download_link"));
								detail.putExtra("fileType","image");
								
								startActivity(detail);
							
						} else {
							
							// Any other document_type, including an empty one, opens nothing and
							// only shows this toast.
							Toast.makeText(MyAppointmentDocumentType.this,"This file not have any extension",Toast.LENGTH_SHORT).show();
							
						}
					
					} catch (JSONException e) {
						// A row without document_type or download_link throws here, so nothing
						// opens for it.
						e.printStackTrace();
					}
			}
		});
		
		/** ###################  Appointment document Request ##########################
		 * On click on appointment_Document_Request button, there are some data set
		 * and user will be send to other screen(PastAppointment)
		 */
		appointment_Document_Request.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent pastAppointment = new Intent(MyAppointmentDocumentType.this, PastAppointment.class);
				pastAppointment.putExtra("Time", appointmentBean.getStart_time());
				pastAppointment.putExtra("CreatedDate", appointmentBean.getCreated_date());
				// The display name joins title, first and last name with single spaces, e.g. "Dr"
				// + "Ann" + "Lee" gives "Dr Ann Lee".
				pastAppointment.putExtra("Name", appointmentBean.getDoctor_title()+" "+appointmentBean.getDr_fname()  +" "+appointmentBean.getDr_lname());
				pastAppointment.putExtra("Speciality", appointmentBean.getSpecialty());
				pastAppointment.putExtra("doctor_Id", appointmentBean.getDoctor_id());
				pastAppointment.putExtra("Id", appointmentBean.getAppointment_id());
				pastAppointment.putExtra("isHJ", appointmentBean.getHc_prov_tax_code_1());
				pastAppointment.putExtra("profileImgeUrl", appointmentBean.getDoctor_profile_pic());
				pastAppointment.putExtra("gender", appointmentBean.getDoctor_gender());
				pastAppointment.putExtra("From", "MyAppointments");
				startActivity(pastAppointment);
			}
		});
		
		/** ###################  Appointment document Upload ##########################
		 * On click on appointment_Doucment_Upload button, a dialog shows
		 * the upload options to the user
		 */
		appointment_Doucment_Upload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				selectImageNew();
			}
		});

	}
	
/** 
 * Dialog to show options to user
 * like select PHOTO/CAMERA
 */
	
	public void selectImageNew() {

		/**
		 * To display customize view or design
		 */
		dialog = new Dialog(this);
		// The dialog layout must contain the album, camera and cancel buttons looked up below, or
		// the setOnClickListener calls fail.
		dialog.setContentView(R.layout.dialogcamera);
		
		/**
		 * To customize background color of dialog
		 */
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		/***
		 * To set touch cancel off to close the dialog by user
		 */
		dialog.setCanceledOnTouchOutside(false);

		/***
		 * To display full screen size like Match_parent.
		 */
		DisplayMetrics displaymetrics = new DisplayMetrics();
		// Uses the screen's pixel size so the dialog covers the whole display and sits anchored to
		// the bottom.
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;
		
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();

		wlp.width = width;
		wlp.height = height;
		wlp.gravity = Gravity.BOTTOM;

		window.setAttributes(wlp);
		
		/**
		 * Find id of inflated view
		 */
		Button btnAlbum = (Button) dialog.findViewById(R.id.dialog_Album_btn);
		Button btnCamera = (Button) dialog.findViewById(R.id.dialog_Camera_btn);
		Button btnCancel = (Button) dialog.findViewById(R.id.dialog_Cancel_btn);

		/***
		 * On click handling of inflated view components
		 */
		btnAlbum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Sets the shared flag before leaving for the picker, so other code that reads
				// Const can tell this screen is off to an external pick.
				Const.isGalleryOpen = true;
				
				Intent i = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// The picked image comes back through onActivityResult with no "dataFrom" extra,
				// which sends it down the gallery branch.
				startActivityForResult(i, requestGallery);

				dialog.dismiss();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btnCamera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Const.isGalleryOpen = true;
				
				String fileName = "Camera_Example.jpg";
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, fileName);
				values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
				Intent camera = new Intent(MyAppointmentDocumentType.this,CameraPreview.class);
				// Creates an empty MediaStore image entry first so CameraPreview has a target Uri
				// to write the capture into.
				imageUri = getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				
				try {
					// If the activity cannot be started, the exception is only logged and the
					// dialog still closes below.
					startActivityForResult(camera, requestCamera);
				} catch (ActivityNotFoundException e) {

					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Handles the result after a file is selected from the gallery
	 * or a picture is taken with the camera
	 */
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Backing out of the picker or camera does nothing. Results with request code 9898 are
		// also ignored here.
		if (resultCode != RESULT_CANCELED && requestCode!=9898) {
			
			// Clear the previous pick first, so a failed lookup below cannot reuse an earlier
			// image or name, and a gallery pick is not sent as an earlier camera photo.
			uploadImgBitmap = null;
			picturePath = null;
			filename = null;
			isCameraIntent = false;
			// Since both request codes equal 8, this extra decides the path: null leads to gallery
			// handling, and "Camera" (any case) leads to the camera branch.
			String dataIntent = data.getStringExtra("dataFrom");
			
			if(dataIntent==null){		
				
				// Reads the chosen image's file path from the DATA column of its content Uri, then
				// decodes it into a bitmap.
				if (requestCode == requestGallery) {
					Uri selectedImage = data.getData();
			        String[] filePathColumn = { MediaStore.Images.Media.DATA };
			 
			        // The DATA column gives a file path. When there is none, the picturePath check
			        // below shows a toast instead of uploading.
			        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			        if (cursor != null) {
			        	int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			        	if (cursor.moveToFirst() && columnIndex >= 0)
			        		picturePath = cursor.getString(columnIndex);
			        	cursor.close();
			        }
			        System.out.println("Picture path "+picturePath);
			        uploadImgBitmap=BitmapFactory.decodeFile(picturePath);
			        
			        if(picturePath!=null){
				        String [] separated = picturePath.split("/");
				        int length=separated.length;
				        // The file name is the last path segment, e.g.
				        // "/storage/emulated/0/DCIM/a.jpg" splits into segments ending in "a.jpg".
				        filename=separated[length-1];
				        System.out.println("Image name is "+filename);
				        
						try {
								// Without a network only a toast is shown, and the picked image is
								// not kept for a later attempt.
								if(!NetworkReachability.isNetworkAvailable(MyAppointmentDocumentType.this)){
									Toast.makeText(MyAppointmentDocumentType.this, "Your internet service is not available.", Toast.LENGTH_LONG).show();
									
								} else{
									
									// The decoded bitmap travels through the static Const field
									// rather than the intent; only the path and flags go as
									// extras.
									Const.uploadImgBitmap = uploadImgBitmap;
									Intent appointmentDocumentUpload = new Intent(MyAppointmentDocumentType.this, AppointmentDocumentUpload.class);
									appointmentDocumentUpload.putExtra("picturePath", picturePath);
									appointmentDocumentUpload.putExtra("isCameraIntent", isCameraIntent);
									appointmentDocumentUpload.putExtra("Time", appointmentBean.getStart_time());
									appointmentDocumentUpload.putExtra("CreatedDate", appointmentBean.getCreated_date());
									appointmentDocumentUpload.putExtra("Name", appointmentBean.getDoctor_title()+" "+appointmentBean.getDr_fname()  +" "+appointmentBean.getDr_lname());
									appointmentDocumentUpload.putExtra("Speciality", appointmentBean.getSpecialty());
									appointmentDocumentUpload.putExtra("doctor_Id", appointmentBean.getDoctor_id());
									appointmentDocumentUpload.putExtra("Id", appointmentBean.getAppointment_id());
									appointmentDocumentUpload.putExtra("isHJ", appointmentBean.getHc_prov_tax_code_1());
									appointmentDocumentUpload.putExtra("profileImgeUrl", appointmentBean.getDoctor_profile_pic());
									appointmentDocumentUpload.putExtra("gender", appointmentBean.getDoctor_gender());
									appointmentDocumentUpload.putExtra("From", "MyAppointments");
									startActivity(appointmentDocumentUpload);
								}
								
						} catch (Exception e) {
							e.printStackTrace();
						}
					
					} else {
						
						Toast.makeText(MyAppointmentDocumentType.this, "This image cannot be upload", Toast.LENGTH_SHORT).show();
						
					}			        		  	      		
				}
				
			} else if(requestCode==requestCamera && dataIntent.equalsIgnoreCase("Camera")){		
				// Marks the upload as a camera capture; this branch sets no bitmap in Const and
				// sends no file path.
				isCameraIntent=true;
	
				try {
					if(!NetworkReachability.isNetworkAvailable(MyAppointmentDocumentType.this)){
						Toast.makeText(MyAppointmentDocumentType.this, "Your internet service is not available.", Toast.LENGTH_LONG).show();
						
					} else {
						
						Intent appointmentDocumentUpload = new Intent(MyAppointmentDocumentType.this, AppointmentDocumentUpload.class);
						// The path is empty for camera uploads, and isCameraIntent true tells the
						// receiver which case it is handling.
						appointmentDocumentUpload.putExtra("picturePath", "");
						appointmentDocumentUpload.putExtra("isCameraIntent", isCameraIntent);
						appointmentDocumentUpload.putExtra("Time", appointmentBean.getStart_time());
						appointmentDocumentUpload.putExtra("CreatedDate", appointmentBean.getCreated_date());
						appointmentDocumentUpload.putExtra("Name", appointmentBean.getDoctor_title()+" "+appointmentBean.getDr_fname()  +" "+appointmentBean.getDr_lname());
						appointmentDocumentUpload.putExtra("Speciality", appointmentBean.getSpecialty());
						appointmentDocumentUpload.putExtra("doctor_Id", appointmentBean.getDoctor_id());
						appointmentDocumentUpload.putExtra("Id", appointmentBean.getAppointment_id());
						appointmentDocumentUpload.putExtra("isHJ", appointmentBean.getHc_prov_tax_code_1());
						appointmentDocumentUpload.putExtra("profileImgeUrl", appointmentBean.getDoctor_profile_pic());
						appointmentDocumentUpload.putExtra("gender", appointmentBean.getDoctor_gender());
						appointmentDocumentUpload.putExtra("From", "MyAppointments");
						startActivity(appointmentDocumentUpload);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
	
			}
		}
	}
	
	/***
	 * This method will populate the list view
	 */
	public void populateListView() {
		// Toggles the empty-state message from the current list size, so it runs on both the first
		// call and every refresh.
		if(document.size()==0){
			upload_doc_nomessage.setVisibility(View.VISIBLE);
		} else {
			upload_doc_nomessage.setVisibility(View.GONE);
		}
		// The adapter is created only once; later calls just notify it, because it already holds
		// the live document list.
		if (adapter == null) {
			System.out.println("Before response");
			adapter = new CustomAdapter(this,
					R.layout.pastappdocrequstlist, document);
			lst_uploaddoc_list.setAdapter(adapter);

		} else {
			System.out.println("After response");
			adapter.notifyDataSetChanged();

		}
	}
	
	/**
	 * Custom adapter for the document list
	 */
	public class CustomAdapter extends ArrayAdapter<JSONObject> {
		/**
		 * Layout resource id used to inflate each row in getView.
		 */
		int resourceId;

		public CustomAdapter(Context context, int textViewResourceId,
				ArrayList<JSONObject> items) {
			super(context, textViewResourceId, items);
			this.resourceId = textViewResourceId;
		}

		@Override
		public int getCount() {
			
			// Counts the outer document list directly, which is the same list passed to the super
			// constructor.
			return document.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = getLayoutInflater();
			// Inflates a fresh row on every call and does not reuse convertView.
			View view = inflater.inflate(resourceId, parent, false);
			ImageView ivDocuImg	= (ImageView)view.findViewById(R.id.pastapp_iv_doc_req_img);
			TextView tvDocuTitle=(TextView)view.findViewById(R.id.pastapp_doc_req_txt_doctitle);
			TextView tvDocuReqDate=(TextView)view.findViewById(R.id.pastapp_doc_req_txt_doc_date);
			// The shared field is overwritten with each row's checkbox, so it refers to whichever
			// row was inflated last.
			check_document=(CheckBox)view.findViewById(R.id.summary_chk_past);
			
			try {
			
				String time="";
				// upload_date is optional; when it is missing the date text stays empty. When
				// present it must match the pattern yyyy-MM-dd HH:mm:ss.
				if(document.get(position).has("upload_date")) {
					time =timeago.timeAgo(document.get(position).getString("upload_date"),"yyyy-MM-dd HH:mm:ss");
				}
				
				// A row without category_name throws here, leaving its title, date and icon as the
				// layout defaults.
				tvDocuTitle.setText(document.get(position).getString("category_name"));
				tvDocuReqDate.setText(time);
				
				// Chooses the icon by category name, ignoring case; "Visit Summary" and "Last
				// visit summary" share an icon.
				if(document.get(position).getString("category_name").equalsIgnoreCase("Test Result")){
					ivDocuImg.setImageResource(R.drawable.notification_test_result);
					
				} else if (document.get(position).getString("category_name").equalsIgnoreCase("Visit Summary")){
					ivDocuImg.setImageResource(R.drawable.notification_visit_summury);
					
				} else if (document.get(position).getString("category_name").equalsIgnoreCase("Last visit summary")){
					ivDocuImg.setImageResource(R.drawable.notification_visit_summury);
					
				} else if (document.get(position).getString("category_name").equalsIgnoreCase("Discharge Instructions")){
					ivDocuImg.setImageResource(R.drawable.discharge_instruction_icon);
					
				} else if (document.get(position).getString("category_name").equalsIgnoreCase("Medical History")){
					ivDocuImg.setImageResource(R.drawable.medical_history_icon);
					
				} else if (document.get(position).getString("category_name").equalsIgnoreCase("Other")){
					ivDocuImg.setImageResource(R.drawable.other_doc_icon);
					
				} else {
					// Any unmatched category falls back to the visit summary icon.
					ivDocuImg.setImageResource(R.drawable.notification_visit_summury);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return view;
		}
	}

	@Override
	public void successCBwithMethod(String response, String method) {
		
		/** ###################  Appointment document status ##########################
		 * Appointment document status is used to get status of Uploaded document of particular Appointment
		 */
		if(response!=null && method.equalsIgnoreCase("get_appointment_doc_status")) {
			
			try {
				JSONObject jsonObject = new JSONObject(response);
				String status = jsonObject.getString("status");

				// Any other status leaves the current list and view unchanged.
				if (status.equalsIgnoreCase("success")) {
					
					// Cleared before refilling so repeated responses do not duplicate rows.
					document.clear();
					JSONArray jArray = jsonObject.getJSONArray("response");
					for (int i = 0; i < jArray.length(); i++) {
						// Keeps only entries whose document_received is "1"; e.g. values "1", "0",
						// "1" give two rows. An entry missing the key throws, which stops the loop
						// with the list partly filled and skips the refresh.
						if(jArray.getJSONObject(i).getString("document_received").equalsIgnoreCase("1")) {
						
							document.add(jArray.getJSONObject(i));
						}
						
					}
					
					// Posts the refresh to the UI thread, where view updates must run; the list
					// itself has already been filled at this point.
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

	@Override
	public void failureCBwithMethod(Exception e, String method) {}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Whenever the screen returns to the foreground with this shared flag set, it closes
		// itself. The flag is not reset here.
		if(Const.isUserDocumentUpload){
			finish();
		}
	}
}
