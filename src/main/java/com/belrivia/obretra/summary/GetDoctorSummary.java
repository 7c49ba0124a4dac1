/*
 * Downloads an XML search result on a background thread, keeps the text of each content element
 * whose name attribute is FullSummary, wraps that text in an HTML page styled with a bundled font
 * asset, and loads the page into the given WebView. doInBackground calls getContent and then
 * getItems, which appends to strBuffer, while a progress dialog is shown from onPreExecute until
 * onPostExecute. AsyncTask lets each instance execute only once, so strBuffer holds a single page.
 */
package com.belrivia.obretra.summary;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetDoctorSummary extends AsyncTask<Void, Void, String> {

	/**
	 * A start tag named content (any case) whose name attribute is FullSummary marks the text to
	 * keep.
	 */
	private static final String TAG_NAME = "name";
	private static final String FULL_SUMMARY = "FullSummary";
	private static final String TAG_SUMMARY = "content";

	private ProgressDialog progress = null;
	private StringBuffer strBuffer = new StringBuffer();
	private static final String XML_URL = "http://wsearch.nlm.nih.gov/ws/query?db=healthTopics&term=penicillin";
	private String progressMsg = "Loading...";
	private Context context;
	private WebView webDrSumm;
	/**
	 * The font is loaded from the app's assets through the android_asset file URL.
	 */
	private final static String HTML_START = "<html><head><style>@font-face {font-family: 'Raleway';"
			+ "src: url('file:///android_asset/Raleway.ttf');}"
			+ "body {font-family: 'Raleway';}"
			+ "</style></head><body style=\"font-family: Raleway\">";
	private final static String HTML_END = "</body></html>";

	public GetDoctorSummary(Context context, WebView webDrSumm) {
		this.context = context;
		this.webDrSumm = webDrSumm;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progress = ProgressDialog
				.show(context, "Please Wait", progressMsg);
	}

	@Override
	protected String doInBackground(Void... params) {
		InputStream is = getContent();
		// No stream when the request failed: nothing to parse.
		if (is != null) {
			getItems(is);
		}
		return strBuffer.toString();
	}

	/**
	 * parse xml doc. and append the summary as HTML to the buffer.
	 * 
	 * @param result
	 *            Input Stream of xml doc.
	 */
	private void getItems(InputStream result) {
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance()
					.newPullParser();
			// A null encoding lets the parser detect the encoding itself.
			parser.setInput(result, null);
			int event = parser.getEventType();
			// Set again at every start tag; END_TAG leaves it alone, so text after a kept
			// element's closing tag, up to the next start tag, is kept too.
			boolean istext = false;

			strBuffer.append(HTML_START);

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equalsIgnoreCase(TAG_SUMMARY)
							&& (parser.getAttributeValue(null, TAG_NAME)
									.equalsIgnoreCase(FULL_SUMMARY))) {
						istext = true;
					} else {
						istext = false;
					}
					break;

				case XmlPullParser.TEXT:
					if (istext) {
						// Each kept text piece ends with the platform line separator.
						strBuffer.append(parser.getText()
								+ System.getProperty("line.separator"));
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				try {
					event = parser.next();
				} catch (IOException e) {
					// The download broke off: the summary ends with what was read.
					e.printStackTrace();
					break;
				}
			}

			// Not reached on an XmlPullParserException, so the page is then left without its
			// closing tags.
			strBuffer.append(HTML_END);
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		System.out.println("WEBVIEW DATA----->" + result);
		// With no stream, result is empty and the view loads an empty page.
		webDrSumm.loadData(result, "text/html", null);

		if (progress.isShowing()) {
			progress.dismiss();
		}
	}

	/**
	 * Fetch the xml doc. use HTTP get method and return the InputStream
	 * 
	 * @return InputStream Input Stream of XML doc.
	 */
	private InputStream getContent() {
		HttpGet get = new HttpGet(XML_URL);
		HttpClient client = new DefaultHttpClient();
		HttpResponse responce;
		InputStream is = null;
		try {
			responce = client.execute(get);
			is = responce.getEntity().getContent();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return is;
	}
}
