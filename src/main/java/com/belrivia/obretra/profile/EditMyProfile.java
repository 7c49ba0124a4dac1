/*
 * An activity for editing the user's profile. It fills name, phone, email and photo fields from
 * stored profile rows and puts the form's values in the shared map Const.textValuesProfile. It
 * shows stored insurance policies in an expandable list that keeps one group open at a time. A new
 * photo comes from the gallery or a camera screen, goes through the system crop action when the
 * device has one, and is kept as a bitmap and a file path. Saving checks the map, then a
 * background task posts the photo and every map entry as one multipart request and closes the
 * screen when the status is "success"; a policy delete goes through CommunicationHandler, whose
 * callback removes the row locally and rebuilds the list.
 */
package com.belrivia.obretra.profile;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obretra.patientportal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrivia.obretra.communicationHandler.CommunicationHandler;
import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.belrivia.obretra.reusables.Const;
import com.belrivia.obretra.reusables.SmartSuperActivity;
import com.belrivia.obretra.summary.CameraPreview;
import com.belrivia.obretra.webservice.NetworkReachability;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the web-service callback and as the delete-button callback handed to the list adapter,
 * so both server results and row delete taps arrive in this class.
 */
public class EditMyProfile extends SmartSuperActivity implements CommunicationHandler.CommunicationHandlerCallBack,SmartSuperActivity.DeleteButtonClick {

	private ImageView ivPofPic;
	private ExpandableListView expMyprofile;
	private EditText etFname,etLname,etMob,etEmail;

	MyExpandableProfileAdapter adapter;
	CommunicationHandler communicationHandler;

	LinearLayout linChangepass;
	/**
	 * Static and replaced on each selectImageNew call; the dialog buttons always dismiss the most
	 * recently opened picker.
	 */
	private static Dialog dialog;
	/**
	 * Output file URI that performCropImage gives to the crop action; the CROP_IMAGE branch of
	 * onActivityResult reads the cropped picture's path back from it.
	 */
	private Uri mCropImagedUri;

	/**
	 * selectedImage is the source image handed to the crop action; imageUri is the new MediaStore
	 * row the camera button passes to CameraPreview as EXTRA_OUTPUT.
	 */
	Uri selectedImage,imageUri = null;
	/**
	 * Cropped image decoded in onActivityResult; executeMultipartPost compresses it unless
	 * isCameraIntent is set.
	 */
	Bitmap uploadImgBitmap;

	/**
	 * requestGallery and requestCamera are both 8, so requestCode alone cannot tell a gallery pick
	 * from a camera return. onActivityResult tells them apart by the "dataFrom" extra.
	 */
	int CROP_IMAGE=4321;int requestGallery=8;int requestCamera=8;String filename="";String picturePath="";

	/**
	 * Written by executeMultipartPost on the background thread and read by onPostExecute on the UI
	 * thread; if the request throws before the body is read, it keeps its earlier value, which is
	 * null on the first save.
	 */
	StringBuilder responseEditProfile ;

	EditMyProfile CameraActivity=null;
	/**
	 * In the shown code, read only by createNewFile for its log tag, so initComponents must run
	 * before any crop starts.
	 */
	static Context contex;
	TextView  txt_edit_img;
	SmartSuperActivity.DeleteButtonClick callBackButton;

	/**
	 * Only row 0 of myProfileData is read; myInsuranceData holds one row per stored policy.
	 */
	List<List<String>> myProfileData = new ArrayList<List<String>>();
	List<List<String>> myInsuranceData = new ArrayList<List<String>>();

	List<String> listDataHeader = new ArrayList<String>();
	HashMap<String, List<List<String>>> listChildData = new HashMap<String, List<List<String>>>();

	/**
	 * One 8-item list per policy, built by populateMyInsurance; this same list object is the
	 * insurance group's child data, so refilling it and notifying the adapter refreshes the rows.
	 */
	ArrayList<List<String>> insuDetail = new ArrayList<List<String>>();
	/**
	 * Set by onButtonClick before the delete request so that the success callback removes the same
	 * row.
	 */
	int policyDeletePosition = 0;
	/**
	 * True only after a camera return that could not open the crop screen; it tells
	 * executeMultipartPost to upload Const.bitmap and the file at Const.imgPath.
	 */
	boolean isCameraIntent = false;

	ImageView img_left,img_right;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editmyprofile);
		setHeaderView(R.drawable.btn_header_done, null, R.string.myprofie_header, R.drawable.btn_header_cancel);
		// The views are looked up before prepareViews fills them, and listeners are attached last,
		// once the adapter exists.
		initComponents();
		prepareViews();
		setActionListeners();
	}

	private void initComponents() {

		// Kept so the camera button's anonymous listener can use the activity as the Intent's
		// context.
		CameraActivity=this;
		
		callBackButton=this;

		contex=getApplicationContext();

		// The handler takes this activity both as its context and as its callback, so its results
		// arrive in successCBwithMethod.
		communicationHandler = new CommunicationHandler(this, this);
		communicationHandler.setCallback(this);

		Const.startDate=null;
		Const.enddate=null;

		ivPofPic = (ImageView) findViewById(R.id.editmyprofile_iv_profpic);
		expMyprofile = (ExpandableListView) findViewById(R.id.editmyprofile_expMyprofile);

		etFname = (EditText) findViewById(R.id.editmyprofile_et_fname);
		etLname = (EditText) findViewById(R.id.editmyprofile_et_lname);
		etMob = (EditText) findViewById(R.id.editmyprofile_et_mob);
		etEmail = (EditText) findViewById(R.id.editmyprofile_et_email);

		linChangepass=(LinearLayout)findViewById(R.id.editmyprofile_lin_change);
		
		txt_edit_img=(TextView)findViewById(R.id.txt_edit_img);
		
		img_right=(ImageView) findViewById(R.id.img_right);
		img_left=(ImageView) findViewById(R.id.img_left);
	}


	/**
	 * Runs from onCreate, from every onResume and after a deleted policy; it rebuilds the group
	 * headers and insurance children from storage each time.
	 */
	private void prepareViews() {

		// Without these clears, every repeated call would append again; a second pass would
		// produce six headers instead of three.
		listDataHeader.clear();
		listChildData.clear();

		myProfileData.clear();
		myInsuranceData.clear();
		insuDetail.clear();

		listDataHeader.add(getString(R.string.myprofile_btn_txt_my_details));
		listDataHeader.add(getString(R.string.myprofile_btn_txt_insurance_detail));
		listDataHeader.add(getString(R.string.myprofile_btn_txt_home_details));

		myProfileData = DataAccessManager.getMyProfileData();
		if (myProfileData.size() > 0)
		{
			populateTopContent();
			// The form is filled from stored data once; a return to the screen keeps what was typed.
			if (adapter == null)
			{
				populateMyDetail();
				populateMyHomeDetail();
			}
		}

		myInsuranceData = DataAccessManager.getMyInsuranceData();
		if (myInsuranceData.size() > 0)
			populateMyInsurance();

		// Only the insurance group, index 1, has children; groups 0 and 2 map to null, so the
		// adapter gets no child rows for them.
		listChildData.put(listDataHeader.get(0), null);
		listChildData.put(listDataHeader.get(1), insuDetail);
		listChildData.put(listDataHeader.get(2), null);


		if (adapter == null)
		{
			adapter = new MyExpandableProfileAdapter(this, listDataHeader, listChildData, true,callBackButton);
			adapter.setFragmentManager(getSupportFragmentManager());
			expMyprofile.setAdapter(adapter);
		}
		else
		{
			adapter.notifyDataSetChanged();
		}

		// Const.expandedGroupPosition outlives this activity and holds -1 when no group is open,
		// so a return to the screen reopens the group that was last expanded.
		if (Const.expandedGroupPosition != -1) {
			expMyprofile.expandGroup(Const.expandedGroupPosition);
		} else {
			for (int i = 0; i < listDataHeader.size(); i++)
				expMyprofile.collapseGroup(i);
		}

	}

	private void setActionListeners() {

		// Accordion behaviour: opening group 2 while group 1 is open collapses group 1 and records
		// 2. The collapse fires the collapse listener, which sets the shared position to -1, and
		// the assignment below then overwrites it with the new group.
		expMyprofile.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			int prevgroupPosition = -1;

			@Override
			public void onGroupExpand(int groupPosition) {
				if (groupPosition != prevgroupPosition) {
					expMyprofile.collapseGroup(prevgroupPosition);
					prevgroupPosition = groupPosition;
				}
				Const.expandedGroupPosition = groupPosition;
			}
		});

		expMyprofile.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {
				Const.expandedGroupPosition = -1;
			}
		});
		
		linChangepass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The stored social-login value is a string compared with "true", so only that
				// text, in any case, blocks the change-password screen.
				if(DataAccessManager.getSocialLogin(getApplicationContext()).equalsIgnoreCase("true")){
					Toast.makeText(EditMyProfile.this, "You are not able to change password because you are login from social app.", Toast.LENGTH_SHORT).show();
				}else{
					Intent changePass=new Intent(EditMyProfile.this,ChangePassword.class);
					startActivity(changePass);
				}
			}
		});

		txt_edit_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				selectImageNew();
			}
		});

		// The header's cancel button closes the screen and reports no completed edit through
		// Const.isEditProfileDone.
		img_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Const.isEditProfileDone = false;
				finish();
			}
		});
		// The Done button validates the shared map, not the EditText fields; the first failing
		// check shows its toast and stops the save. All six keys read here must be present in the
		// map, and populateMyDetail and populateMyHomeDetail put all of them. A phone value passes
		// when it is empty or at least 13 characters long, so "555-1234", with 8 characters, is
		// rejected.
		img_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(Const.textValuesProfile.get("first_name").length()==0 || Const.textValuesProfile.get("first_name").equalsIgnoreCase("")){
					Toast.makeText(EditMyProfile.this, "Please Enter First Name", Toast.LENGTH_SHORT).show();
				}else if(Const.textValuesProfile.get("dob").equalsIgnoreCase("")){
					Toast.makeText(EditMyProfile.this, "Please Select Date Of Birth ", Toast.LENGTH_SHORT).show();
				}else if(Const.textValuesProfile.get("phone_cell").length()>0 && Const.textValuesProfile.get("phone_cell").length()<13 ){
					Toast.makeText(EditMyProfile.this, "Please Enter 10 Digit Mobile Number", Toast.LENGTH_SHORT).show();
				}else if(Const.textValuesProfile.get("ethnicity").equalsIgnoreCase("Select")){
					Toast.makeText(EditMyProfile.this, "Please Select Ethnicity", Toast.LENGTH_SHORT).show();
				}else if(Const.textValuesProfile.get("phone_home").length()>0 && Const.textValuesProfile.get("phone_home").length()<13 ){
					Toast.makeText(EditMyProfile.this, "Please Enter 10 Digit Mobile Number", Toast.LENGTH_SHORT).show();
				}else if(Const.textValuesProfile.get("pl_id").equalsIgnoreCase("Select")){
					Toast.makeText(EditMyProfile.this, "Please Select Preferred Language", Toast.LENGTH_SHORT).show();
				}else{
					// The network is checked before the task starts, so no progress dialog opens
					// when the device is offline.
					if(!NetworkReachability.isNetworkAvailable(EditMyProfile.this)){
						Toast.makeText(EditMyProfile.this, "Your internet service is not available.", Toast.LENGTH_LONG).show();
					}
					else{
						new CallWsForEditProfile().execute();
					}
				}
			}
		});
	}


	/**
	 * Runs executeMultipartPost off the UI thread behind a progress dialog, then closes the screen
	 * only if the JSON reply's "status" is "success".
	 */
	class CallWsForEditProfile extends AsyncTask< Void, Void, Void>{

		public  ProgressDialog progress = null;
		public  String progressMsg = "Loading...";

		@Override
		protected void onPreExecute() {
			progress = ProgressDialog.show(EditMyProfile.this, "Please Wait", progressMsg);    
		}

		@Override
		protected Void doInBackground( Void...params ) {

			try {
				// Any failure is only printed, and onPostExecute still runs to dismiss the dialog.
				executeMultipartPost();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute( Void res) {
			try {
				if (progress.isShowing())
					progress.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				
				// On a missing, unparsable or non-success reply the dialog closes, the screen
				// stays open and no message is shown.
				if(responseEditProfile != null && new JSONObject(responseEditProfile.toString()).get("status").toString().equalsIgnoreCase("success")){
					
					Const.isEditProfileDone = true;
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(this.isCancelled()){

			}
		}
	}

	/**
	 * Opens a bottom-anchored, full-screen picker with album, camera and cancel buttons; the album
	 * and camera buttons start activities whose results come back to onActivityResult.
	 */
	public void selectImageNew(){

		dialog = new Dialog(EditMyProfile.this);
		dialog.setContentView(R.layout.dialogcamera);
		// The dialog has a transparent background. It then spans the full screen width and height,
		// anchored to the bottom.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.width = width;
		wlp.height = height;
		wlp.gravity = Gravity.BOTTOM;
		window.setAttributes(wlp);

		Button btnAlbum = (Button) dialog.findViewById(R.id.dialog_Album_btn);
		Button btnCamera = (Button) dialog.findViewById(R.id.dialog_Camera_btn);
		Button btnCancel = (Button) dialog.findViewById(R.id.dialog_Cancel_btn);

		btnAlbum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Const.isGalleryOpen=true;
				// The gallery returns the picked image's content URI in the result's data, which
				// onActivityResult sends to the crop action.
				Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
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
				Const.isGalleryOpen=true;
				String fileName = "Camera_Example.jpg";
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, fileName);
				values.put(MediaStore.Images.Media.DESCRIPTION,"Image capture by camera");  
				// The camera branch of onActivityResult does not read imageUri; it builds the
				// photo's URI from Const.imgPath.
				imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);  
				Intent cameraIntent = new Intent(CameraActivity,CameraPreview.class);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(cameraIntent, requestCamera);
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * Handles three kinds of return: a gallery pick goes to the crop action, a CameraPreview photo
	 * goes to crop or is used directly, and a crop result is decoded and shown.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 9898 is the passcode asked again on return (SmartSuperSuperActivity), not an image.
		if (resultCode != RESULT_CANCELED && requestCode != 9898)
		{
			// Each accepted result clears the previous photo first, so a gallery pick whose crop
			// is then cancelled leaves nothing to upload.
			isCameraIntent=false;
			uploadImgBitmap=null;
			picturePath=null;
			filename=null;

			// Assumes data is non-null whenever resultCode is not RESULT_CANCELED. A null
			// "dataFrom" means a gallery pick or a crop result. "Camera" means the CameraPreview
			// return.
			String dataIntent = data.getStringExtra("dataFrom");

			if(dataIntent == null){
				
				if(requestCode==requestGallery)
				{
					selectedImage = data.getData();
					// The return value is ignored here, so on a device with no crop action a
					// gallery pick selects no photo.
					performCropImage();
				}else if(requestCode==CROP_IMAGE)
				{
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					// The cropped file's path is read from the DATA column; when the resolver
					// returns no cursor, the file URI's own path is used instead.
					Cursor cursor = getContentResolver().query(mCropImagedUri,filePathColumn, null, null, null);
					if(cursor == null) {
						picturePath = mCropImagedUri.getPath();
					}else{
						cursor.moveToFirst();
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						picturePath = cursor.getString(columnIndex);
						cursor.close();
					}
					System.out.println("Picture path "+picturePath); 
					// A camera photo, once cropped, is uploaded as the crop too.
					isCameraIntent = false;

					uploadImgBitmap=BitmapFactory.decodeFile(picturePath);

					if(picturePath!=null){
						// The file name is the last path segment: "/sdcard/mypics/IMG_123.jpg"
						// yields "IMG_123.jpg".
						String[] separated = picturePath.split("/");
						int length = separated.length;
						filename=separated[length-1];

						System.out.println("Image name is "+filename); 
						try {
							ivPofPic.setImageBitmap(uploadImgBitmap);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						Toast.makeText(EditMyProfile.this, "This image cannot be upload", Toast.LENGTH_SHORT).show();
					}
				}
			}else{
				if(requestCode==requestCamera && dataIntent.equalsIgnoreCase("Camera")){

					// Only where no crop screen opens does this flag make the upload use
					// Const.bitmap and the file at Const.imgPath; a cancelled crop sends no photo.
					// executeMultipartPost resets it to false once the file part is built.
					try {

						selectedImage=Uri.fromFile(new File(Const.imgPath));
						isCameraIntent = !performCropImage();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Runs on the background thread. It builds one multipart POST to Const.baseurl with an
	 * optional "file" part, the method name, the auth token and every entry of the shared map,
	 * then collects the reply into responseEditProfile.
	 */
	public void executeMultipartPost() throws Exception{
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
			if(isCameraIntent){
				Const.bitmap.compress(Bitmap.CompressFormat.JPEG, 75,bos); 
			}else{
				if (uploadImgBitmap!=null) {
					uploadImgBitmap.compress(Bitmap.CompressFormat.JPEG, 75,bos); 
				}
			}
			
			byte[] data = bos.toByteArray();

			HttpClient httpClient = new DefaultHttpClient();
			HttpPost postRequest = new HttpPost(Const.baseurl);
			// These three headers go on every profile request, and the version comes from
			// Const.VERSION_CONTROLER.
			postRequest.setHeader("targetPlatform", "mobile");
			postRequest.setHeader("Decrypt", "no");
			postRequest.setHeader("Version", Const.VERSION_CONTROLER);
			FileBody bin=null;
			if(isCameraIntent){
				   ByteArrayBody bab = new ByteArrayBody(data,Const.imgPath);
				   File file= new File(Const.imgPath);
				   bin = new FileBody(file);
					isCameraIntent = false;
			}else{
				// The file part is skipped when the path is null or empty, so a save with no new
				// photo sends only text fields.
				if(picturePath != null && !picturePath.equalsIgnoreCase("")){
					ByteArrayBody bab = new ByteArrayBody(data,picturePath);
					File file= new File(picturePath);
					bin  = new FileBody(file);
				}
			}
			
			
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			if (bin != null) {
				builder.addPart("file", bin);
			}
			builder.addTextBody("method_name", "edit_patient_profile");
			builder.addTextBody("auth_token", DataAccessManager.getAuthToken(getApplicationContext()));
			// Every entry in the shared map goes out as its own text field, so any key put into
			// the map elsewhere is sent too.
			for (String key : Const.textValuesProfile.keySet()) {
				builder.addTextBody(key, Const.textValuesProfile.get(key));
			}

			HttpEntity reqEntity = builder.build();

			postRequest.setEntity(reqEntity);

			HttpResponse response = httpClient.execute(postRequest);
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));

			 responseEditProfile = new StringBuilder();
			 String sResponse;
			 // readLine drops line breaks and the lines are joined with nothing between them, so a
			 // two-line body "{" and "}" becomes "{}".
			 while ((sResponse = reader.readLine()) != null) {
				 responseEditProfile = responseEditProfile.append(sResponse);
			 }


		}catch(Exception ex){
			ex.printStackTrace();
		} 
	}

	/**
	 * Reads the whole response body with the platform default charset, ends each line with "\n",
	 * and trims leading and trailing whitespace from the result.
	 */
	public static String getContent(HttpResponse response) throws IOException {
		BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
		String body = "";
		String content = "";

		while ((body = rd.readLine()) != null) {
			content += body + "\n";
		}
		return content.trim();
	}

	/**
	 * Fills the top fields from profile row 0: index 5 for the first name, 4 for the last name, 36
	 * for the mobile number and 42 for the photo URL; the email comes from the stored user name.
	 */
	public void populateTopContent()
	{
		etFname.setText(myProfileData.get(0).get(5));
		etLname.setText(myProfileData.get(0).get(4));
		etMob.setText(myProfileData.get(0).get(36));
		etEmail.setText(DataAccessManager.getUserName(getApplicationContext()));
		String imageUrl=myProfileData.get(0).get(42);

		ImageLoader imageLoader = ImageLoader.getInstance();
		// Caches in memory and on disk, and shows the same placeholder while loading, on failure
		// and for an empty URL: the woman image when column 24 is "0", the man image otherwise.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true)
		.showImageForEmptyUri(myProfileData.get(0).get(24).equalsIgnoreCase("0") ? R.drawable.profile_pic_woman_none : R.drawable.profile_pic_man_none)
		.showImageOnFail(myProfileData.get(0).get(24).equalsIgnoreCase("0") ? R.drawable.profile_pic_woman_none : R.drawable.profile_pic_man_none).
		showImageOnLoading(myProfileData.get(0).get(24).equalsIgnoreCase("0") ? R.drawable.profile_pic_woman_none : R.drawable.profile_pic_man_none).build(); 
		imageLoader.displayImage(imageUrl,ivPofPic,options); 
	}

	/**
	 * Copies profile row 0 into the shared map under the field names the server request uses. The
	 * row needs at least 53 entries, since index 52 is the highest read, and each column used must
	 * be non-null because toString is called on it.
	 */
	public void populateMyDetail()
	{
		Const.textValuesProfile.put("title", myProfileData.get(0).get(52).toString());
		Const.textValuesProfile.put("ss_number", myProfileData.get(0).get(45).toString());
		Const.textValuesProfile.put("driving_license", myProfileData.get(0).get(17).toString());
		Const.textValuesProfile.put("first_name", myProfileData.get(0).get(5).toString());
		Const.textValuesProfile.put("middle_name", myProfileData.get(0).get(31).toString());
		Const.textValuesProfile.put("last_name", myProfileData.get(0).get(4).toString());
		Const.textValuesProfile.put("suffix",myProfileData.get(0).get(51).toString());
		Const.textValuesProfile.put("mother_name",myProfileData.get(0).get(32).toString());
		Const.textValuesProfile.put("guardians_name", myProfileData.get(0).get(25).toString());
		Const.textValuesProfile.put("gender", myProfileData.get(0).get(24).toString());
		Const.textValuesProfile.put("dob",myProfileData.get(0).get(16).toString());
		Const.textValuesProfile.put("race",myProfileData.get(0).get(43).toString());
		Const.textValuesProfile.put("company", myProfileData.get(0).get(12).toString());
		Const.textValuesProfile.put("phone_cell", myProfileData.get(0).get(36).toString());
		Const.textValuesProfile.put("marital_status",myProfileData.get(0).get(30).toString());
		Const.textValuesProfile.put("blood_type", myProfileData.get(0).get(10).toString());
		Const.textValuesProfile.put("ethnicity",myProfileData.get(0).get(23).toString());
		Const.textValuesProfile.put("pl_id", myProfileData.get(0).get(39).toString());
	}

	/**
	 * For each policy it builds an 8-item row from columns 13, 7, 2, 3, 14, 0, 15 and 12. The last
	 * item, taken from column 12, is the value passed to both the server delete and the local
	 * delete.
	 */
	public void populateMyInsurance()
	{
		for (int i=0 ; i<myInsuranceData.size();i++)
		{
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

	/**
	 * Adds the home-address fields to the same shared map; index 48 is the highest column read.
	 */
	public void populateMyHomeDetail()
	{
		Const.textValuesProfile.put("address1", myProfileData.get(0).get(7).toString());
		Const.textValuesProfile.put("city", myProfileData.get(0).get(11).toString());
		Const.textValuesProfile.put("country_name", myProfileData.get(0).get(14).toString());
		Const.textValuesProfile.put("state_name", myProfileData.get(0).get(48).toString());
		Const.textValuesProfile.put("postal_code", myProfileData.get(0).get(40).toString());
		Const.textValuesProfile.put("phone_home", myProfileData.get(0).get(38).toString());
	}

	/**
	 * Routes server replies by method name. A successful edit finishes the screen like the
	 * background task does. A successful delete removes the stored policy and rebuilds the list on
	 * the UI thread, because prepareViews changes views.
	 */
	@Override
	public void successCBwithMethod(String response, String method) {

		if(response!=null){

			if(method.equalsIgnoreCase("edit_patient_profile")){
				try {
					if(new JSONObject(response).getString("status").toString().equalsIgnoreCase("success")){
						Const.isEditProfileDone = true;
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(method.equalsIgnoreCase("delete_patient_insurance")){
				try {
					if(new JSONObject(response).getString("status").toString().equalsIgnoreCase("success")){
						// This must run before prepareViews, which reloads insurance data from
						// storage; otherwise the deleted policy would reappear.
						DataAccessManager.deleteInsurancePolicy(insuDetail.get(policyDeletePosition).get(7));
						runOnUiThread(new Runnable() {
							public void run() {
								prepareViews();									
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	@Override
	public void failureCBwithMethod(Exception e, String method) {
	}
	
	/**
	 * The back key, like the cancel button, reports no completed edit.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Const.isEditProfileDone = false;
		finish();
	}

	/**
	 * position indexes insuDetail; it is stored first because the reply arrives later and
	 * successCBwithMethod reads it to find the row to remove.
	 */
	@Override
	public void onButtonClick(int position) {
		policyDeletePosition = position;
		try {
			communicationHandler.CallWSForDeleteInsurance(insuDetail.get(policyDeletePosition).get(7)+"");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the crop action for selectedImage with a square 1:1 aspect ratio and an output file
	 * from createNewFile. It returns true once the crop activity is launched, and false when there
	 * is no image or no activity handles the crop intent, in which case a toast is shown.
	 */
	private boolean performCropImage() {
		// Some models have no Crop option
		boolean isAvailable = true;
		try {
			if (selectedImage != null) {
				// call the standard crop action intent (the user device may not
				// support it)
				Intent cropIntent = new Intent("com.android.camera.action.CROP");
				// indicate image type and Uri
				cropIntent.setDataAndType(selectedImage, "image/*");
				// set crop properties
				cropIntent.putExtra("crop", "true");
				// indicate aspect of desired crop
				cropIntent.putExtra("aspectX", 1);
				cropIntent.putExtra("aspectY", 1);
				// scale, and don't return the data in the intent
				cropIntent.putExtra("scale", true);
				// With return-data false, the cropped picture is written to mCropImagedUri rather
				// than returned in the result Intent.
				cropIntent.putExtra("return-data", false);
				// retrieve the cropped image

				File f = createNewFile("");
				try {
					// The empty output file is created before the crop starts; a failure here is
					// only logged and the crop is still launched.
					f.createNewFile();
				} catch (IOException ex) {
					Log.e("io", ex.getMessage());
				}
				mCropImagedUri = Uri.fromFile(f);
				cropIntent.putExtra(MediaStore.EXTRA_OUTPUT,mCropImagedUri);
				startActivityForResult(cropIntent, CROP_IMAGE);
			} else {
				isAvailable = false;
			}
		}
		// respond to users whose devices do not support the crop action
		catch (ActivityNotFoundException anfe) {
			isAvailable = false;
			String errorMessage = "Whoops - your device doesn't support the crop action!";
			Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
			toast.show();
		}
		return isAvailable;
	}

	/**
	 * Returns a file under external storage's "mypics" folder named prefix plus the current millis
	 * plus ".jpg"; a null or empty prefix becomes "IMG_", so a time of 1234 yields "IMG_1234.jpg".
	 * The folder is made with mkdir, one level only, and a file that already exists is deleted and
	 * recreated empty.
	 */
	private File createNewFile(String prefix) {
		if (prefix == null || "".equalsIgnoreCase(prefix)) {
			prefix = "IMG_";
		}
		File newDirectory = new File(Environment.getExternalStorageDirectory()+ "/mypics/");
		if (!newDirectory.exists()) {
			if (newDirectory.mkdir()) {
				Log.d(contex.getClass().getName(), newDirectory.getAbsolutePath()+ " directory created");
			}
		}
		File file = new File(newDirectory, (prefix + System.currentTimeMillis()+ ".jpg"));
		if (file.exists()) {
			file.delete();
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * Reloads from DataAccessManager on every return to this screen; Const.textValuesProfile keeps
	 * the values typed so far.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		prepareViews();
	}
}
