/*
 * Screen for composing a new message to a doctor, or a reply to an existing message, with uploaded
 * attachments. onCreate builds the views, then fills the recipient and subject spinners, and only
 * then wires the listeners, because the listeners capture the lists that prepareViews fills.
 * Picking a document, a gallery image or a camera photo goes through onActivityResult, which sets
 * shared flags and paths. DocumentUpload then posts a multipart request off the main thread and
 * records each returned attachment id. The send button joins those ids and passes them with the
 * body to CommunicationHandler, whose send_message success callback closes the screen.
 */
package com.belrivia.obretra.message;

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
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obretra.patientportal.R;
import com.belrivia.obretra.communicationHandler.CommunicationHandler;
import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.belrivia.obretra.reusables.Const;
import com.belrivia.obretra.reusables.SmartSuperActivity;
import com.belrivia.obretra.summary.CameraPreview;
import com.belrivia.obretra.summary.SummaryHome;
import com.belrivia.obretra.webservice.NetworkReachability;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class MessageCompose extends SmartSuperActivity implements
		CommunicationHandler.CommunicationHandlerCallBack {

	ImageView img_left, img_right, img_to_add, img_subject_add, img_addfile, img_addImg;
	Spinner spr_To, spr_Subject;
	EditText edt_message_body;
	TextView txt_badge;
	CommunicationHandler communicationHandler;
	/**
	 * position is the index into Const.arrayItem of the message being replied to, read from the
	 * "position" extra. newMsgPosition keeps the last doctor spinner index above 0.
	 */
	int position = 0, newMsgPosition = 0;
	/**
	 * Rows from DataAccessManager.getHJDoctor(). Column 0 is used as the doctor id, columns 6, 2
	 * and 3 build the display name, and column 23 holds the allowed message types.
	 */
	List<List<String>> hjDoctors = new ArrayList<List<String>>();
	/**
	 * Message type rows for the chosen doctor, where column 0 is the subject id and column 1 the
	 * label. The list is replaced each time a doctor is picked.
	 */
	List<List<String>> messageType = new ArrayList<List<String>>();
	List<String> hjDoctorList = new ArrayList<String>();
	List<String> messageTypeList = new ArrayList<String>();
	/**
	 * Both stay empty until a spinner entry past the "Select" placeholder is chosen.
	 */
	String doctorId = "", subjectId = "";
	RelativeLayout ril_main_badge;

	private static Dialog dialog;
	/**
	 * Gallery and camera share request code 8, so onActivityResult tells them apart by the
	 * "dataFrom" extra: null for a gallery pick, "Camera" for a photo.
	 */
	int requestGallery = 8, requestCamera = 8;
	int requestDocument = 1111;
	String filename = "", picturePath = "";
	SummaryHome CameraActivity = null;
	String str = null;
	static Context contex;
	JSONArray jArrayAttchId;
	boolean isCameraIntent = false, isAddDocumentIntent = false;
	String documentId = "";
	/**
	 * Server attachment ids gathered from each successful upload, in upload order. They are joined
	 * with commas when the message is sent.
	 */
	List<String> attachId = new ArrayList<String>();
	ProgressDialog progress;
	StringBuilder responseUploadDoc;
	Bitmap uploadImgBitmap;
	static Uri imageUri = null;
	/**
	 * Static count of successful uploads shown on the badge. initComponent resets it, so each new
	 * screen starts at zero.
	 */
	static int counterDocument = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagecompose);
		setHeaderView(R.drawable.btn_header_cancel, null,
				R.string.message_new_header, R.drawable.btn_header_send);
		initComponent();
		prepareViews();
		setActionListner();
	}

	public void initComponent() {
		counterDocument = 0;
		communicationHandler = new CommunicationHandler(this, this);
		communicationHandler.setCallback(this);

		try {
			// A missing extra yields 0, so reply mode then reads the first item of
			// Const.arrayItem.
			position = getIntent().getIntExtra("position", 0);
		} catch (Exception e) {
			e.printStackTrace();

		}
		img_left = (ImageView) findViewById(R.id.img_left);

		img_right = (ImageView) findViewById(R.id.img_right);
		spr_To = (Spinner) findViewById(R.id.spr_To);
		spr_Subject = (Spinner) findViewById(R.id.spr_Subject);

		edt_message_body = (EditText) findViewById(R.id.edt_message_body);
		txt_badge = (TextView) findViewById(R.id.txt_badge);
		ril_main_badge = (RelativeLayout) findViewById(R.id.ril_main_badge);

		img_addfile = (ImageView) findViewById(R.id.img_addfile);// add more
		// document
		img_addImg = (ImageView) findViewById(R.id.img_addImg);// add image
		// from gallery/camera

	}

	public void prepareViews() {

		try {

			// The "From" extra picks the mode: "MyMessageList" means a new message with selectable
			// spinners, and anything else means a reply with recipient and subject fixed from the
			// chosen message. Any exception in either branch is swallowed, so the spinners can be
			// left without adapters.
			if (getIntent().getStringExtra("From").equalsIgnoreCase(
					"MyMessageList")) {

				messageType.clear();
				hjDoctors.clear();
				hjDoctors = DataAccessManager.getHJDoctor();
				// The "Select" placeholder shifts every entry by one, so spinner index p maps to
				// hjDoctors row p - 1. For example, index 3 uses row 2.
				hjDoctorList.add("Select");
				for (int i = 0; i < hjDoctors.size(); i++) {

					// The display name is columns 6, 2 and 3 joined by single spaces.
					hjDoctorList.add(String.valueOf(hjDoctors.get(i).get(6))
							+ " " + hjDoctors.get(i).get(2) + " "
							+ hjDoctors.get(i).get(3));
				}
				SpinnerAdapterMessage adapterdoctor = new SpinnerAdapterMessage(
						this, hjDoctorList);
				spr_To.setAdapter(adapterdoctor);
			} else {
				hjDoctorList.clear();
				messageTypeList.clear();
				// The stored first name may hold HTML, so Jsoup reduces it to plain text before it
				// becomes the only spinner entry.
				hjDoctorList.add(Jsoup
						.parse(Const.arrayItem.get(position).getFirst_name()
								.toString()).text());
				messageTypeList.add(Const.arrayItem.get(position).getTitle()
						.toString());
				SpinnerAdapterMessage adapterdoctor = new SpinnerAdapterMessage(
						this, hjDoctorList);
				spr_To.setAdapter(adapterdoctor);
				SpinnerAdapterMessage adaptermessageType = new SpinnerAdapterMessage(
						this, messageTypeList);
				spr_Subject.setAdapter(adaptermessageType);
				spr_To.setClickable(false);
				spr_Subject.setClickable(false);

			}
		} catch (Exception e) {

		}
	}

	public void setActionListner() {

		img_addfile.setOnClickListener(new View.OnClickListener() {
			// add more document

			@Override
			public void onClick(View v) {

				// This flag routes both the multipart request and the response handling down the
				// document path. It is cleared after a successful upload and by a photo's result.
				isAddDocumentIntent = true;
				Intent chooseDoc = new Intent(MessageCompose.this,
						AddFiles.class);
				startActivityForResult(chooseDoc, requestDocument);

			}
		});

		img_addImg.setOnClickListener(new View.OnClickListener() {
			// add image from gallary or camera

			@Override
			public void onClick(View v) {
				selectImageNew();
			}
		});

		// These must be attached after prepareViews, because the To listener keeps the hjDoctors
		// list that prepareViews assigned. The Subject listener reads the outer messageType field,
		// which the To listener replaces.
		spr_To.setOnItemSelectedListener(new GenericSelectListner(hjDoctors,
				"To"));
		spr_Subject.setOnItemSelectedListener(new GenericSelectListner(
				messageType, "Subject"));

		img_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		img_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					String attachments = "";
					// Joins the ids in order; for example, ["12","15"] gives "12,15". With no
					// uploads the string stays empty.
					for (int i = 0; i < attachId.size(); i++) {
						if (i == 0) {
							attachments = attachId.get(i);
						} else {
							attachments = attachments + "," + attachId.get(i);
						}
					}
					if (getIntent().getStringExtra("From").equalsIgnoreCase(
							"MyMessageList")) {

						// A new message needs both spinners past the placeholder. Otherwise a
						// single toast is shown, checking the doctor before the subject.
						if (spr_Subject.getSelectedItemPosition() > 0
								&& spr_To.getSelectedItemPosition() > 0) {

							communicationHandler.CallWSForSendMessage(
									edt_message_body.getText().toString(),
									doctorId, attachments, subjectId, "", "");
						} else {
							if (spr_To.getSelectedItemPosition() == 0) {
								Toast.makeText(MessageCompose.this,
										"Please select the doctor",
										Toast.LENGTH_SHORT).show();
							} else if (spr_Subject.getSelectedItemPosition() == 0) {
								Toast.makeText(MessageCompose.this,
										"Please enter subject",
										Toast.LENGTH_SHORT).show();
							}
						}

					} else {

						// Reply mode skips validation because each spinner holds one fixed entry.
						// The message being answered is identified by position.
						communicationHandler.CallWSForReplyMessage(position,
								edt_message_body.getText().toString(), null,
								attachments);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	@Override
	public void successCBwithMethod(String jsonObj, String method) {
		// Only a send_message result with status success is acted on. Other methods, non-success
		// statuses and failures leave the screen open.
		if (jsonObj != null && method.equalsIgnoreCase("send_message")) {
			try {
				final JSONObject jsonObject = new JSONObject(jsonObj);

				if (jsonObject.getString("status").equalsIgnoreCase("success")) {

					// runOnUiThread makes the Toast and finish run on the main thread, whichever
					// thread delivers the callback.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								Toast.makeText(
										MessageCompose.this,
										jsonObject.getJSONObject("response")
												.getString("message"),
										Toast.LENGTH_SHORT).show();
								finish();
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
	}

	@Override
	public void failureCBwithMethod(Exception e, String method) {

	}

	private class GenericSelectListner implements AdapterView.OnItemSelectedListener {
		String type = "";
		List<List<String>> array = new ArrayList<List<String>>();

		private GenericSelectListner(List<List<String>> array, String type) {
			this.type = type;
			this.array = array;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {

			// Selecting a doctor rebuilds the subject list from that doctor's allowed types. Going
			// back to "Select" empties messageType and locks the subject spinner.
			if (type.equalsIgnoreCase("To")) {
				if (position != 0) {
					spr_Subject.setClickable(true);
					newMsgPosition = position;
					doctorId = array.get(position - 1).get(0);
					// Column 23 becomes a parenthesised list for the query once brackets and
					// quotes are dropped; for example, ["4","7"] becomes (4,7).
					String messagepref = array.get(position - 1).get(23).replace(
							"[", "");
					messagepref = messagepref.replace("]", "");
					messagepref = messagepref.replace("\"", "");
					messagepref = "(" + messagepref + ")";
					messageType = DataAccessManager.getMessageType(messagepref);

					messageTypeList.clear();
					messageTypeList.add("Select");
					for (int i = 0; i < messageType.size(); i++) {
						messageTypeList.add(messageType.get(i).get(1));
					}
					SpinnerAdapterMessage adapterType = new SpinnerAdapterMessage(
							MessageCompose.this, messageTypeList);
					spr_Subject.setAdapter(adapterType);
				} else {
					messageType.clear();
					spr_Subject.setClickable(false);
				}

			} else if (type.equalsIgnoreCase("Subject")) {
				if (position != 0) {
					// This reads the outer messageType rather than this listener's array, so it
					// sees the list built for the current doctor. As with doctors, index p maps to
					// row p - 1.
					subjectId = messageType.get(position - 1).get(0);
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	public void selectImageNew() {
		// The dialog is stretched to the full display size and anchored to the bottom.
		dialog = new Dialog(MessageCompose.this);
		dialog.setContentView(R.layout.dialogcamera);

		// Only the dialog's own layout is visible.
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

		Button album_btn = (Button) dialog.findViewById(R.id.dialog_Album_btn);
		Button camera_btn = (Button) dialog
				.findViewById(R.id.dialog_Camera_btn);
		Button cancel_btn = (Button) dialog
				.findViewById(R.id.dialog_Cancel_btn);

		album_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both sources set Const.isGalleryOpen before starting their activity.
				Const.isGalleryOpen = true;
				Intent i = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, requestGallery);
				dialog.dismiss();
			}
		});

		cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		camera_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Const.isGalleryOpen = true;

				String fileName = "Camera_Example.jpg";
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, fileName);
				values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
				Intent camera = new Intent(MessageCompose.this,
						CameraPreview.class);
				// A new MediaStore entry is inserted first, and its Uri is passed to CameraPreview
				// as EXTRA_OUTPUT. imageUri is a static field.
				imageUri = getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); 
				try {
					startActivityForResult(camera, requestCamera);
				} catch (ActivityNotFoundException e) {

					e.printStackTrace();
				}

				dialog.dismiss();

			}
		});
		dialog.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result is ignored along with request 9898. Every result that gets past this
		// check is expected to carry an Intent.
		if (resultCode == RESULT_CANCELED || requestCode == 9898) {
			return;
		}
		// getStringExtra needs a non-null data Intent. Its value routes the result: a document id,
		// null for a gallery pick, or "Camera".
		String dataIntent = data.getStringExtra("dataFrom");
		if (requestCode == requestDocument) {
			try {
				// An empty "dataFrom" means nothing was chosen. Otherwise the value becomes
				// documentId, which the upload sends wrapped in brackets.
				if (dataIntent.equalsIgnoreCase("")) {
					System.out.println("Nothing selected");
				} else {
					documentId = dataIntent;
					if (!NetworkReachability.isNetworkAvailable(this)) {
						Toast.makeText(this,
								"Your internet service is not available.",
								Toast.LENGTH_LONG).show();
					} else {
						new DocumentUpload().execute();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {

			// Clear the previous pick so a failed lookup can't upload the image from an earlier
			// selection. A photo goes up as a file, also after AddFiles was left without a document
			// or a camera photo was not sent.
			isAddDocumentIntent = false;
			isCameraIntent = false;
			uploadImgBitmap = null;
			picturePath = null;
			filename = null;
			// INTENT RESULT IS GALLERY IMAGE
			if (dataIntent == null) {
				if (requestCode == requestGallery) {

					// The gallery Uri is resolved to a file path through the DATA column. When
					// that yields no path, picturePath stays null and no upload starts.
					Uri selectedImage = data.getData();
					String[] filePathColumn = {MediaStore.Images.Media.DATA};

					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					cursor.moveToFirst();

					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					picturePath = cursor.getString(columnIndex);
					cursor.close();
					System.out.println("Picture path " + picturePath);
					uploadImgBitmap = BitmapFactory.decodeFile(picturePath);
					if (picturePath != null) {
						// The file name is the last path segment; for example, /sdcard/DCIM/a.jpg
						// gives a.jpg.
						String[] separated = picturePath.split("/");

						int length = separated.length;
						filename = separated[length - 1];
						System.out.println("Image name is " + filename);
						try {
							if (!NetworkReachability.isNetworkAvailable(this)) {
								Toast.makeText(
										this,
										"Your internet service is not available.",
										Toast.LENGTH_LONG).show();
							} else {
								new DocumentUpload().execute();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(this, "This image cannot be upload",
								Toast.LENGTH_SHORT).show();
					}

				}

			}

			else if (requestCode == requestCamera
					&& dataIntent.equalsIgnoreCase("Camera")) {

				// The camera path uploads the file at Const.imgPath, and executeMultipartPost
				// clears this flag once the file part is built.
				isCameraIntent = true;
				try {
					if (!NetworkReachability.isNetworkAvailable(this)) {
						Toast.makeText(this,
								"Your internet service is not available.",
								Toast.LENGTH_LONG).show();
					} else {
						new DocumentUpload().execute();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	// Uploads the selected image or document as an attachment and stores the raw response
	public void executeMultipartPost() throws Exception {
		// The buffer is replaced before each upload, so a failed upload leaves it empty and
		// onPostExecute finds no earlier response in it.
		responseUploadDoc = new StringBuilder();
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Only image uploads fill the byte buffer, with the camera bitmap in Const.bitmap or
			// the gallery bitmap, each as JPEG at quality 75. Document uploads leave it empty.
			if (!isAddDocumentIntent) {
				if (isCameraIntent) {
					Const.bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos);
				} else {
					if (uploadImgBitmap != null) {
						uploadImgBitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos);
					}
				}
			}
			byte[] data = bos.toByteArray();
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost postRequest = new HttpPost(
					Const.baseurl);

			// These headers go with every upload, the version coming from Const.VERSION_CONTROLER.
			postRequest.setHeader("targetPlatform", "mobile");
			postRequest.setHeader("Decrypt", "no");
			postRequest.setHeader("Version", Const.VERSION_CONTROLER);
			FileBody bin = null;
			// The file part comes from the image file on disk: Const.imgPath for the camera,
			// picturePath for the gallery.
			if (!isAddDocumentIntent) {
				if (isCameraIntent) {
					new ByteArrayBody(data, Const.imgPath);
					File file = new File(Const.imgPath);
					bin = new FileBody(file);
					isCameraIntent = false;
				} else {
					if (!picturePath.equalsIgnoreCase("")) {

						new ByteArrayBody(data, picturePath);
						File file = new File(picturePath);
						bin = new FileBody(file);
					}
				}
			}
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();

			if (bin != null) {
				builder.addPart("file", bin);
			}
			// Document uploads send no file part, only the id as a one-item list; for example, 42
			// becomes [42]. Both paths send method save_attachment, the auth token and category 2.
			if (isAddDocumentIntent) {
				builder.addTextBody("documents", "[" + documentId + "]");
				builder.addTextBody("method_name", "save_attachment");
			} else {
				builder.addTextBody("method_name", "save_attachment");
			}
			builder.addTextBody("auth_token",
					DataAccessManager.getAuthToken(getApplicationContext()));
			builder.addTextBody("category_id", "2");
			HttpEntity reqEntity = builder.build();
			postRequest.setEntity(reqEntity);
			HttpResponse response = httpClient.execute(postRequest);

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent(), "UTF-8"));

			String sResponse;

			// Lines are appended without separators, which keeps a JSON body intact. An exception
			// is printed and leaves whatever was read so far.
			while ((sResponse = reader.readLine()) != null) {
				responseUploadDoc = responseUploadDoc.append(sResponse);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class DocumentUpload extends AsyncTask<Void, Void, Void> {
		public ProgressDialog progress = null;
		public String progressMsg = "Loading...";

		@Override
		protected void onPreExecute() {
			// The blocking dialog stays up until onPostExecute dismisses it.
			progress = ProgressDialog.show(MessageCompose.this, "Please Wait",
					progressMsg);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				executeMultipartPost();
			} catch (Exception exception) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {

			try {
				if (progress.isShowing()) {
					progress.dismiss();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// An empty or non-JSON buffer throws JSONException here. It is printed and leaves
				// the attachments, the badge and both flags unchanged.
				JSONObject jObj = new JSONObject(responseUploadDoc.toString());
				if (jObj.get("status").toString().equalsIgnoreCase("success")) {
					jArrayAttchId = null;
					// Both paths take only the first id of attach_id and count it. An empty array
					// adds nothing.
					if (isAddDocumentIntent) {
						jArrayAttchId = jObj.getJSONObject("response")
								.getJSONArray("attach_id");
						if (jArrayAttchId.length() > 0) {
							counterDocument++;
							attachId.add(jArrayAttchId.getString(0));
						}

					} else {
						jArrayAttchId = jObj.getJSONObject("response")
								.getJSONArray("attach_id");
						if (jArrayAttchId.length() > 0) {
							counterDocument++;
							attachId.add(jArrayAttchId.getString(0));
						}
					}

					// onPostExecute already runs on the main thread, so runOnUiThread runs this
					// Runnable at once, before the flags are cleared below. That is why it still
					// sees isAddDocumentIntent.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Only document uploads report an empty attach_id as a failure. Image
							// uploads always show success and the badge.
							if (isAddDocumentIntent) {
								if (jArrayAttchId.length() > 0) {
									Toast.makeText(MessageCompose.this,
											"Document uploaded sucessfully",
											Toast.LENGTH_SHORT).show();
									txt_badge.setText(" " + counterDocument);
									ril_main_badge.setVisibility(View.VISIBLE);
								} else {
									Toast.makeText(MessageCompose.this,
											"Document not uploaded",
											Toast.LENGTH_SHORT).show();
								}
							}

							else {
								Toast.makeText(MessageCompose.this,
										"Document uploaded sucessfully",
										Toast.LENGTH_SHORT).show();
								txt_badge.setText(" " + counterDocument);
								ril_main_badge.setVisibility(View.VISIBLE);
							}
						}
					});

					// Resetting both flags after a success sends the next upload down the gallery
					// path unless a new result sets them again.
					isAddDocumentIntent = false;
					isCameraIntent = false;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
}
