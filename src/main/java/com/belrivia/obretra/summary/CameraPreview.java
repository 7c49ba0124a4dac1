/*
 * Drives the legacy android.hardware.Camera through the activity lifecycle. onResume opens the
 * camera once permission is held and onPause releases it, so the device is held only while this
 * screen is visible. The preview starts only when both the camera and the surface exist, from
 * whichever of openCamera or surfaceCreated runs second. The take button hands jpegCallback to the
 * camera; the callback stores the file and the bitmap in Const, copies the bytes to the caller's
 * Uri when one is given, sets the result and finishes.
 */
package com.belrivia.obretra.summary;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.obretra.patientportal.R;
import com.belrivia.obretra.reusables.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Takes a photo for the screens that attach one (SummaryHome, MessageCompose, EditMyProfile,
 * MyAppointmentDocumentType). It shows the camera preview; the take button saves the JPEG, puts
 * its path in Const.imgPath and its bitmap in Const.bitmap, writes it to the
 * MediaStore.EXTRA_OUTPUT Uri when one is given, and returns RESULT_OK with "dataFrom"="Camera".
 * Back returns RESULT_CANCELED. It is a plain Activity: the callers set Const.isGalleryOpen so
 * that their own resume skips the passcode, as after the gallery.
 */
public class CameraPreview extends Activity implements SurfaceHolder.Callback {

	/**
	 * onRequestPermissionsResult does not compare the request code, so it acts on any permission
	 * result.
	 */
	private static final int REQUEST_CAMERA = 1;

	private FrameLayout preview;
	private Button btn_takePicture, btn_swipeCamera;
	private SurfaceHolder holder;
	private Camera camera;
	/**
	 * Index passed to Camera.open; 0 is the first camera the device reports.
	 */
	private int cameraId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camerapreview);
		preview = (FrameLayout) findViewById(R.id.preview);
		btn_takePicture = (Button) findViewById(R.id.btn_takePicture);
		btn_swipeCamera = (Button) findViewById(R.id.btn_swipeCamera);

		SurfaceView surface = new SurfaceView(this);
		surface.getHolder().addCallback(this);
		preview.addView(surface);

		btn_takePicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (camera != null) {
					// Disabled so a second tap cannot call takePicture before the callback
					// arrives. The screen finishes in the callback, so the button is never enabled
					// again.
					btn_takePicture.setEnabled(false);
					camera.takePicture(null, null, jpegCallback);
				}
			}
		});
		// Switches between the back and the front camera where the device has both.
		btn_swipeCamera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Camera.getNumberOfCameras() > 1) {
					releaseCamera();
					// With two cameras, 0 becomes 1 and 1 becomes 0; with three, 2 wraps to 0.
					cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
					openCamera();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runtime permissions exist only from API 23 (M); below that, the grant made at install is
		// assumed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { android.Manifest.permission.CAMERA }, REQUEST_CAMERA);
		} else {
			openCamera();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// On a grant, the onResume that follows opens the camera. A refusal closes the screen
		// instead of asking again.
		if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing here lets other apps use the camera. onResume opens it again with the same
		// cameraId, so a switched camera stays switched.
		releaseCamera();
	}

	private void openCamera() {
		try {
			// Camera.open throws RuntimeException when the camera is in use or absent; the catch
			// turns that into a toast and finish.
			camera = Camera.open(cameraId);
			// The screens are portrait, the camera sensors landscape.
			camera.setDisplayOrientation(90);
			// Does nothing yet if the surface has not been created; surfaceCreated starts the
			// preview then.
			startPreview();
		} catch (RuntimeException e) {
			e.printStackTrace();
			Toast.makeText(this, "Camera is not available", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void startPreview() {
		if (camera != null && holder != null) {
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			// The preview is stopped before release. camera is set to null so that the buttons and
			// a second release skip it.
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera keeps running until onPause. With holder null, a later openCamera waits for
		// surfaceCreated before previewing.
		this.holder = null;
	}

	private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
				// App-specific external Pictures storage, or internal files when external storage
				// is unavailable. The millisecond timestamp names each photo, for example
				// IMG_1400000000000.jpg.
				File file = new File(dir == null ? getFilesDir() : dir, "IMG_" + System.currentTimeMillis() + ".jpg");
				FileOutputStream out = new FileOutputStream(file);
				out.write(data);
				out.close();
				Const.imgPath = file.getAbsolutePath();
				// The bitmap is decoded from the same bytes, so the file does not have to be read
				// back.
				Const.bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				writeOutput(data);
				setResult(RESULT_OK, new Intent().putExtra("dataFrom", "Camera"));
			} catch (IOException e) {
				// Nothing saved: the caller gets RESULT_CANCELED.
				e.printStackTrace();
			}
			// finish runs after success and failure alike, so the caller always gets a result.
			finish();
		}
	};

	/**
	 * Writes the photo into the MediaStore row that the caller made for it.
	 */
	private void writeOutput(byte[] data) {
		// MediaStore.EXTRA_OUTPUT is the extra that the system capture intent uses, so callers can
		// pass the same Uri they would give a camera app.
		Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (output != null) {
			try {
				OutputStream out = getContentResolver().openOutputStream(output);
				out.write(data);
				out.close();
			} catch (Exception e) {
				// A failed copy is only logged; the result stays RESULT_OK with the file in
				// Const.imgPath.
				e.printStackTrace();
			}
		}
	}
}
