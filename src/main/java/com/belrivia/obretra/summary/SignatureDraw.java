/*
 * A screen where the user draws a signature. On Confirm, the drawing is saved as a JPEG in the
 * app's cache folder and sent as a multipart POST to Const.baseurl, with the auth token, the
 * appointment or doctor id and the category from the launching intent. Const.issignatureDraw is
 * reset to false on start and on Clear, and Confirm refuses until it is true. CallWsForSendSummary
 * runs the upload off the main thread; on a success status it sets Const.isDocumentSendSuccesfully
 * and closes the screen.
 */
package com.belrivia.obretra.summary;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.obretra.patientportal.R;
import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.belrivia.obretra.reusables.Const;
import com.belrivia.obretra.reusables.SmartSuperActivity;
import com.belrivia.obretra.webservice.NetworkReachability;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class SignatureDraw extends SmartSuperActivity {
	SignatureCustomeView signDraw;
	Button btnClear, btnCancel, btnConfirm;
	Bitmap signatureBitmap;
	/**
	 * Set by Confirm just before the upload; executeMultipartPost sends the file at imgPath.
	 */
	String imgPath = "", imgName = "";
	String appointment_id = "";
	String category_id = "";
	/**
	 * Stays null until a response body has been read; onPostExecute treats null as a failed
	 * request.
	 */
	StringBuilder responseSendSummary;
	private ImageView img_left;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signature_draw);
		setHeaderView(R.drawable.back_white_arrow, null,
				R.string.signature_title, null);
		intiComponents();
		preapareViews();
		setActionListenrs();

	}

	private void intiComponents() {
		// Reset on every start, so a signature from an earlier visit does not count.
		Const.issignatureDraw = false;
		category_id = getIntent().getStringExtra("category_id");
		appointment_id = getIntent().getStringExtra("appointment_id");
		btnCancel = (Button) findViewById(R.id.signature_btn_cancel);
		btnClear = (Button) findViewById(R.id.signature_btn_clear);
		btnConfirm = (Button) findViewById(R.id.signature_btn_confirm);
		signDraw = (SignatureCustomeView) findViewById(R.id.signature_draw_sign);
		img_left = (ImageView) findViewById(R.id.img_left);

	}

	private void preapareViews() {
	}

	private void setActionListenrs() {
		img_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// press cancel button
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// clear signature
		btnClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				signDraw.clear();
				Const.issignatureDraw = false;
			}
		});
		// press confirm button
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Const.issignatureDraw) {
					signatureBitmap = getBitmapFromView(signDraw);
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					if (signatureBitmap != null) {
						// JPEG at quality 75; the bytes are written to the file below.
						signatureBitmap.compress(Bitmap.CompressFormat.JPEG,
								75, bos);
					}
					byte[] data = bos.toByteArray();
					// The app's own cache folder: a fixed card path is not writable on every phone.
					String path = getCacheDir().getPath() + "/";
					Calendar c = Calendar.getInstance();
					FileOutputStream outStream;
					try {
						// The name is only the seconds of the current minute, 0 to 59, so 10:15:42
						// gives "42.jpg" and a later Confirm can overwrite an earlier file.
						outStream = new FileOutputStream(path
								+ c.getTime().getSeconds() + ".jpg");
						imgPath = path + c.getTime().getSeconds() + ".jpg";
						imgName = c.getTime().getSeconds() + ".jpg";
						outStream.write(data);
						outStream.close();
						// The network is checked after the file is written; without a network,
						// nothing is sent and the screen stays open.
						if (!NetworkReachability
								.isNetworkAvailable(SignatureDraw.this)) {
							Toast.makeText(SignatureDraw.this,
									"Your internet service is not available.",
									Toast.LENGTH_LONG).show();
						} else {
							new CallWsForSendSummary().execute();
						}
					} catch (FileNotFoundException e) {
						
						e.printStackTrace();
					} catch (IOException e) {
						
						e.printStackTrace();
					}
				} else {
					Toast.makeText(SignatureDraw.this,
							"Please draw signature", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	class CallWsForSendSummary extends AsyncTask<Void, Void, Void> {
		public ProgressDialog progress = null;
		public String progressMsg = "Loading...";

		@Override
		protected void onPreExecute() {
			progress = ProgressDialog.show(SignatureDraw.this,
					"Please Wait", progressMsg);

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// executeMultipartPost catches its own errors, so failure shows only as
				// responseSendSummary staying null.
				executeMultipartPost();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void res) {

			try {
				if (progress.isShowing()) {
					progress.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// no response when the request failed: the screen stays open to confirm again
			if (responseSendSummary != null) {
				try {
					JSONObject jObj = new JSONObject(
							responseSendSummary.toString());
					System.out.println("Response : " + jObj.toString());
					// Any status other than success leaves the screen open without a message; a
					// body without status throws and is printed.
					if (jObj.get("status").toString()
							.equalsIgnoreCase("success")) {
						
						Const.isDocumentSendSuccesfully = true;
						finish();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(SignatureDraw.this, "Document request not sent, please try again", Toast.LENGTH_SHORT).show();
			}

			if (isCancelled()) {

			}
		}

	}

	// copy view to bitmap
	public static Bitmap getBitmapFromView(View view) {
		// The bitmap is the view's size. The background, or white when there is none, is drawn
		// first because JPEG keeps no transparency.
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
				view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnedBitmap);
		Drawable bgDrawable = view.getBackground();
		if (bgDrawable != null)
			bgDrawable.draw(canvas);
		else
			canvas.drawColor(Color.WHITE);
		view.draw(canvas);
		return returnedBitmap;
	}

	// send post request to server to send summary
	public void executeMultipartPost() throws Exception {
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost postRequest = new HttpPost(
					Const.baseurl);
			// Every request carries these three headers, with the version taken from Const.
			postRequest.setHeader("targetPlatform", "mobile");
			postRequest.setHeader("Decrypt", "no");
			postRequest.setHeader("Version", Const.VERSION_CONTROLER);

			File file = new File(imgPath);
			FileBody bin = new FileBody(file);

			MultipartEntityBuilder builder = MultipartEntityBuilder.create();

			if (bin != null) {
				builder.addPart("file", bin);
			}

			builder.addTextBody("method_name",
					"send_appointment_document_request");
			builder.addTextBody("auth_token",
					DataAccessManager.getAuthToken(getApplicationContext()));

			// Only PastAppointment says where it comes from; the other callers send an appointment.
			if ("Doctor".equals(getIntent().getStringExtra("From"))) {
				builder.addTextBody("doctor_npi", appointment_id);
			} else {
				builder.addTextBody("appointment_id", appointment_id);
			}
			// The category goes in brackets, e.g. "4" becomes "[4]".
			builder.addTextBody("category", "[" + category_id + "]");

			HttpEntity reqEntity = builder.build();
			postRequest.setEntity(reqEntity);
			HttpResponse response = httpClient.execute(postRequest);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent(), "UTF-8"));

			// Lines are joined with no separator, which does not change a JSON body.
			responseSendSummary = new StringBuilder();
			String sResponse;
			while ((sResponse = reader.readLine()) != null) {
				responseSendSummary = responseSendSummary.append(sResponse);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
