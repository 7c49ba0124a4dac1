/*
 * Opens a message attachment in a WebView by appending the encoded file name from the intent to
 * Const.attachmenturl; the back arrow closes it.
 */
package com.belrivia.obretra.message;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.obretra.patientportal.R;
import com.belrivia.obretra.reusables.Const;
import com.belrivia.obretra.reusables.SmartSuperActivity;

/**
 * Shows one message attachment. The "filename" extra is a single name from a message's
 * attachments, and the file is loaded from the attachment folder of the server.
 */
public class MyMessageViewer extends SmartSuperActivity {

	WebView web_viewer;
	ImageView img_left;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessageviewer);
		setHeaderView(R.drawable.back_white_arrow, null, R.string.message_header, null);

		// The views are found after setContentView, which has to come first. The filename extra is
		// encoded below, so "lab report.pdf" loads as Const.attachmenturl + "/lab%20report.pdf".
		web_viewer = (WebView) findViewById(R.id.mymessageviewer_web_viewer);
		img_left = (ImageView) findViewById(R.id.img_left);

		// Links and redirects stay inside the viewer rather than opening a browser.
		web_viewer.setWebViewClient(new WebViewClient());
		// The name is percent-encoded so spaces and symbols in it stay one path segment.
		web_viewer.loadUrl(Const.attachmenturl + "/" + Uri.encode(getIntent().getStringExtra("filename")));

		img_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
