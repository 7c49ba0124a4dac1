/*
 * A Robolectric shadow for android.hardware.Camera answers takePicture with a JPEG file's bytes. A
 * helper opens the app's camera screen with camera permission granted and presses its shutter
 * button.
 */
package com.obretra.patientportal;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.belrivia.obretra.summary.CameraPreview;

import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/** The phone's camera: each picture is a small JPEG. A test that takes one runs with this shadow. */
@Implements(Camera.class)
public class PhotoCamera extends ShadowCamera {

	@Implementation
	@Override
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		try {
			// Only the jpeg callback is called, at once and with a null Camera; the shutter and
			// raw callbacks are never used.
			jpeg.onPictureTaken(Files.readAllBytes(Gallery.photo("shot.jpg", 8).toPath()), null);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the camera screen that the app asked for and takes a photo; returns the screen, done. */
	public static Activity shoot(Intent request) {
		// Granted before setup, since the screen may check it while it is created.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		CameraPreview camera = Robolectric.buildActivity(CameraPreview.class, request).setup().get();
		camera.findViewById(R.id.btn_takePicture).performClick();
		return camera;
	}
}
