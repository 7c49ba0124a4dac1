/*
 * Tests uploads from the photo chooser on the right footer button. For the album, the Gallery
 * provider answers the app's media queries with a file written by the test. For the camera,
 * PhotoCamera shadows the camera so that CameraPreview returns a shot. Each result is handed back
 * with receiveResult, and the test then checks the toast, the portal's stored document and
 * Const.document.
 */
package com.belrivia.obretra.summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.belrivia.obretra.reusables.Const;
import com.obretra.patientportal.Gallery;
import com.obretra.patientportal.Phone;
import com.obretra.patientportal.PhotoCamera;
import com.obretra.patientportal.R;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

	@Test
	public void aPhotoFromTheGalleryIsUploadedListedAndShown() throws Exception {
		// Writes an 8 by 8 JPEG to the cache, and Gallery then returns it for any media query.
		File knee = Gallery.photo("knee.jpg", 8);
		Gallery.holds(knee);
		SummaryHome home = Summary.open();

		Intent pick = Phone.choose(home, R.id.footer_img_two_right, R.id.dialog_Album_btn);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The URI's id does not matter, because Gallery answers every URI with the held file.
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Phone.answered();

		assertEquals("Document uploaded sucessfully", ShadowToast.getTextOfLatestToast());
		JSONObject stored = Phone.portal.state.find("documents", "document_name", "knee");
		// The portal records the upload's size as the file's length in bytes.
		assertEquals(String.valueOf(knee.length()), stored.getString("document_size"));
		// The new upload comes first in the cached documents.
		assertEquals("knee", Const.document.get(0).getDocument_name());

		Phone.tap(Summary.list(home, false), 1, 0);
		WebView page = (WebView) Phone.next().findViewById(R.id.webview_document);
		// An image is shown through loadDataWithBaseURL, with markup that refers to its stored
		// path.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("/uploads/" + stored.getString("document_path")));

		// A picture gone from the phone before it is sent is not reported as uploaded.
		knee.delete();
		// With the file gone, the toast count must stay the same: no success toast appears.
		int toasts = ShadowToast.shownToastCount();
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Phone.answered();
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	@Config(shadows = PhotoCamera.class)
	public void aPhotoFromTheCameraIsUploaded() throws Exception {
		SummaryHome home = Summary.open();

		// The camera choice starts CameraPreview in the app rather than an outside camera.
		Intent camera = Phone.choose(home, R.id.footer_img_two_right, R.id.dialog_Camera_btn);
		assertEquals(CameraPreview.class.getName(), camera.getComponent().getClassName());
		Activity shot = PhotoCamera.shoot(camera);
		// The finished preview's result code and intent are handed back to the summary screen, as
		// the system would do.
		shadowOf(home).receiveResult(camera, shadowOf(shot).getResultCode(), shadowOf(shot).getResultIntent());
		Phone.answered();

		// The document is named after the file at Const.imgPath without .jpg, and it is stored
		// with type jpg.
		String name = new File(Const.imgPath).getName().replace(".jpg", "");
		assertEquals(name, Const.document.get(0).getDocument_name());
		assertEquals("jpg", Phone.portal.state.find("documents", "document_name", name).getString("document_type"));
	}
}
