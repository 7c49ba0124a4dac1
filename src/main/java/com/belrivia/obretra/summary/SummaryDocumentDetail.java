/*
 * Loads one document into a WebView and closes on the header's back arrow. initComponent must run
 * before prepareViews, because it finds the web view. prepareViews wraps images in inline HTML and
 * loads other files directly, and the download listener set afterwards catches files the web view
 * does not render.
 */
package com.belrivia.obretra.summary;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.obretra.patientportal.R;
import com.belrivia.obretra.reusables.SmartSuperActivity;

/**
 * Shows the document at the "url" extra. A "fileType" of "image" is fitted to the width of the
 * web view; "rtf", "xml" and "pdf" are loaded by their url, and a file the web view cannot show
 * (a pdf or an rtf) is handed to an app that can. Nothing is returned.
 */
public class SummaryDocumentDetail extends SmartSuperActivity {

	ImageView img_left;
	WebView webview_document;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summarydocumentdetail);
		// Only the back arrow shows: the centre and right images are hidden, and the title is the
		// document header.
		setHeaderView(R.drawable.back_white_arrow, null, R.string.summary_document_header, null);

		initComponent();
		prepareViews();
		setActionListner();
	}

	public void initComponent() {
		img_left = (ImageView) findViewById(R.id.img_left);
		webview_document = (WebView) findViewById(R.id.webview_document);
	}

	public void prepareViews() {
		String url = getIntent().getStringExtra("url");
		webview_document.getSettings().setBuiltInZoomControls(true);
		// A wide viewport with overview mode starts the page zoomed out to fit its width, and
		// built-in zoom lets the user zoom in.
		webview_document.getSettings().setUseWideViewPort(true);
		webview_document.getSettings().setLoadWithOverviewMode(true);
		// With a client, the links and redirects of the document stay in this view.
		webview_document.setWebViewClient(new WebViewClient());
		if ("image".equals(getIntent().getStringExtra("fileType"))) {
			// The url is HTML-escaped, so a quote or ampersand in it cannot end the src attribute
			// early: "a&b" becomes "a&amp;b", which the web view reads back as a&b.
			webview_document.loadDataWithBaseURL(null, "<html><body style=\"margin:0\"><img src=\""
					+ TextUtils.htmlEncode(url) + "\" width=\"100%\"/></body></html>", "text/html", "UTF-8", null);
		} else {
			webview_document.loadUrl(url);
		}
	}

	public void setActionListner() {
		img_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webview_document.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Intent view = new Intent(Intent.ACTION_VIEW);
				// The MIME type the server sends picks the viewer app; application/pdf, for
				// example, goes to a PDF reader.
				view.setDataAndType(Uri.parse(url), mimetype);
				try {
					startActivity(view);
				} catch (ActivityNotFoundException e) {
					// With no app for that type, the download does nothing visible and the screen
					// stays open.
					e.printStackTrace();
				}
			}
		});
	}
}
