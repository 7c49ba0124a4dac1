/*
 * Sends HTTP requests to one configured base URL and hands each reply body to a callback, holding
 * the request, reply buffer and client in process-wide static fields. A Set method builds either a
 * GET, a JSON POST with custom headers, or a multipart upload. A Fire method then checks
 * connectivity, shows a progress dialog and runs the request on an AsyncTask, whose background
 * thread calls the callback. Firecall reads the static request and flag only when its task runs,
 * while FirecallWithpost captures them when called. Other helpers do blocking HttpURLConnection
 * GETs for images or raw text, with bundled icons as image fallbacks.
 */
package com.belrivia.obretra.webservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.obretra.patientportal.R;
import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.belrivia.obretra.reusables.Const;
import com.belrivia.obretra.reusables.SmartApplication;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

public class WebserviceHandler {
	
	/**
	 * Request state is prepared in static fields shared by every caller: Prepare and one Set method,
	 * then one Fire method. FirecallWithpost takes the prepared post, reply buffer and callback with
	 * it, so the next request may be prepared before this one is answered.
	 */
	static WebserviceHandler obj = null;
	/**
	 * After Cleanup it is null until the next Prepare. readJson appends each 200 reply to it, so
	 * two requests without a Prepare between them put both replies in it, one after the other.
	 */
	public static StringBuilder builder= null;
	private static HttpGet httpGet = null;
	/**
	 * URL last built by a Set method; only printed for logging.
	 */
	private static String strUrl;
	/**
	 * Holds the string returned by the last background request.
	 */
	private static String readjson_string = null;
	private static int statusCode = 0;
	private static HttpPost httpPost = null;
	private static InputStream content = null;
	private static StringEntity stringEntity = null;
	private static HttpClient client;
	private static HttpResponse response;
	private static StatusLine statusLine;
	private static HttpEntity entity;
	private static String line;
	private static BufferedReader reader;
	/**
	 * True makes readJson send httpPost instead of httpGet. Setparameter sets it, while
	 * SetParameterWithURL, a sent readJson request and Cleanup clear it.
	 */
	public static boolean useSecureWebServiceLocal = false;
	
	/**
	 * Apart from the no-network path, which runs on the caller's thread, these methods are called
	 * from the AsyncTask's background thread, not the UI thread.
	 */
	public interface WebServiceResponseCallBack {

		void succssCBWithImage();
		void successCB(String response);

		/**
		 * e is null when there was no network, the status wasn't 200, or an image upload wasn't a
		 * success; otherwise it is the caught exception.
		 */
		void failureCB(Exception e);

		/** The callback that the reply of the request being sent now reaches. */
		WebServiceResponseCallBack forRequest();
	}

	public WebserviceHandler() {
	}

	/**
	 * Leaves client and strUrl untouched. httpGet and builder become null, so Prepare and a Set
	 * method must run again before the next request.
	 */
	public static void Cleanup() {

		builder = null;
		httpGet = null;
		readjson_string = null;
		statusCode = 0;
		httpPost = null;
		content = null;
		stringEntity = null;
		entity = null;
		line = null;
		reader = null;
		response = null;
		statusLine = null;
		useSecureWebServiceLocal = false;
	}

	/**
	 * Each call gives a new empty reply buffer and a new client from getNewHttpClient.
	 */
	public static void Prepare() {
		builder = new StringBuilder();
		HttpParams httpParameters = new BasicHttpParams();
		// Timeouts are in milliseconds: 60000 is one minute.
		int timeoutConnection = 60000;

		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		int timeoutSocket = 60000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		client = getNewHttpClient();
	}

	/**
	 * false builds a GET to the bare base URL and ignores strData. true builds a JSON POST
	 * carrying strData as its body.
	 */
	public static void Setparameter(String strData, boolean is_webservice_call_isSecure) {
		useSecureWebServiceLocal = is_webservice_call_isSecure;

		strUrl = Const.baseurl;
		
		if (!is_webservice_call_isSecure) {
			System.out.println("Get");
			httpGet = new HttpGet(strUrl);
		} else {
			System.out.println("Post");
			
			httpPost = new HttpPost(strUrl);
			httpPost.setHeader("targetPlatform", "mobile");
			httpPost.setHeader("Decrypt", "no");
			httpPost.setHeader("Version", Const.VERSION_CONTROLER);
			httpPost.setHeader("Content-type", "application/json");
			// The Parenttoken header is added only when the stored parent flag reads true, in any
			// letter case.
			if(DataAccessManager.getIsParent(SmartApplication.REF_SMART_APPLICATION).equalsIgnoreCase("true")) {
				String parent = DataAccessManager.getParentToken(SmartApplication.REF_SMART_APPLICATION);
				System.out.println("AAAA parent token added");
				httpPost.setHeader("Parenttoken", parent);
			}
			
			// An empty or null strData posts an empty body, and other text is encoded as UTF-8. If
			// encoding throws, setEntity is skipped and the failure is only printed.
			try {
				if (!TextUtils.isEmpty(strData))
					stringEntity = new StringEntity(strData.toString(), "UTF-8");
				else
					stringEntity = new StringEntity("");

				httpPost.setEntity(stringEntity);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}

		System.out.println("URL : " + strUrl);
	}

	public static void SetParameterWithURL(String url) {

		// url is appended verbatim, so it must bring its own leading separator. Firecall sends
		// this GET only while useSecureWebServiceLocal is false, which a POST that threw left true.
		useSecureWebServiceLocal = false;
		strUrl = Const.baseurl + url;

		httpGet = new HttpGet(strUrl);

		System.out.println("URL : " + strUrl);
	}

	/**
	 * Prepares a multipart POST that uploads a document.
	 * 
	 * @param url
	 *            Path appended to the base URL (used for logging only)
	 * @param fileBytes
	 *            It's Byte array of file.
	 * @param fileName
	 *            Name of the file
	 * @param ctx
	 *            Context used to read the auth token
	 */
	public static void SetParameterWithMultipart(String url, byte[] fileBytes,
			String fileName, Context ctx) {

		strUrl = Const.baseurl + url;
		// Only the base URL is posted to. The action is named by the method_name text field in the
		// body.
		httpPost = new HttpPost(Const.baseurl);
		httpPost.setHeader("targetPlatform", "mobile");
		httpPost.setHeader("Decrypt", "no");
		System.out.println("URL : " + strUrl);

		try {
			ByteArrayBody body = new ByteArrayBody(fileBytes, fileName);

			// The file bytes go in the part named file. method_name, category_id and auth_token
			// follow as text fields.
			HttpEntity reqEntity = MultipartEntityBuilder.create()
					.addPart("file", body)
					.addTextBody("method_name", "save_document")
					.addTextBody("category_id", "2")
					.addTextBody("auth_token",
							DataAccessManager.getAuthToken(ctx)).build();

			// Any failure building the entity skips this step and is only printed. The upload then
			// goes out without this body.
			httpPost.setEntity(reqEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void FirecallWithpost(final Context con,
			final WebServiceResponseCallBack targetCB) {
		// Without network, this shows a toast and calls failureCB(null) at once on the caller's
		// thread, and starts no task.
		if (!NetworkReachability.isNetworkAvailable(con)) {
			Toast.makeText(con, "Your internet service is not available.",
					Toast.LENGTH_LONG).show();
			if (targetCB != null) {
				targetCB.failureCB(null);

			}
		} else {

			new AsyncTask<Void, Void, Void>() {
				
				public ProgressDialog progress = null;				

				public String progressMsg = "Loading...";

				// These field initialisers run when the task object is built, still inside this
				// call. So they keep the values prepared before the call, even if the next Set or
				// Prepare runs first.
				private final HttpPost post = httpPost;
				private final StringBuilder reply = builder;
				// forRequest is asked once, when the task is built, not when the reply arrives.
				private final WebServiceResponseCallBack requestCB = targetCB == null ? null : targetCB.forRequest();

				@Override
				protected void onPreExecute() {
					progress = ProgressDialog.show(con, "Please Wait",
							progressMsg);
				}

				@Override
				protected Void doInBackground(final Void... params) {
					// The reply reaches requestCB from this background thread. The returned text
					// is only stored in readjson_string.
					readjson_string = readJsonPost(post, reply, requestCB);
					return null;
				}

				@Override
				protected void onPostExecute(final Void res) {

					try {
						// Any failure while dismissing the dialog is only printed.
						if (progress.isShowing()) {
							progress.dismiss();
						}
					} catch (Exception e) {

						e.printStackTrace();
					}
					if (isCancelled()) {

					}
				}
			}.execute();
		}

	}

	/**
	 * Sends the httpPost prepared by SetParameterWithMultipart; the reply body is only logged,
	 * never passed to the callback. Only status 200 with a "success" reply reaches
	 * succssCBWithImage; anything else reaches failureCB.
	 */
	public static void FirecallForImage(final Context con, final WebServiceResponseCallBack targetCB) {
		if (!NetworkReachability.isNetworkAvailable(con)) {
			Toast.makeText(con, "Your internet service is not available.", Toast.LENGTH_LONG).show();
			if (targetCB != null) {
				targetCB.failureCB(null);

			}
		} else {

			new AsyncTask<Void, Void, Void>() {

				public ProgressDialog progress = null;
				public String progressMsg = "Loading...";

				@Override
				protected void onPreExecute() {
					progress = ProgressDialog.show(con, "Please Wait", progressMsg);
				}

				@Override
				protected Void doInBackground(final Void... params) {
					try {
						// client and httpPost are read from the static fields when the task runs.
						// A Prepare or Set call before then changes what is sent.
						HttpResponse response = client.execute(httpPost);

						BufferedReader r = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
						StringBuilder s = new StringBuilder();
						String sResponse;

						while ((sResponse = r.readLine()) != null) {
							s = s.append(sResponse);

						}
						System.out.println("Response: " + s);
						// This shuts down the client's connection manager, so Prepare must build a
						// new client before the next request.
						client.getConnectionManager().shutdown();
						if (targetCB != null) {
							// A 200 reply such as {"status":"SUCCESS"} counts as success, since
							// the case is ignored. A missing status reads as empty and fails. A
							// body that isn't JSON throws JSONException, which goes to
							// failureCB(e).
							if (response.getStatusLine().getStatusCode() == 200 && new JSONObject(s.toString()).optString("status").equalsIgnoreCase("success"))
								targetCB.succssCBWithImage();
							else
								targetCB.failureCB(null);
						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						if (targetCB != null)
							targetCB.failureCB(e);
					} catch (IOException | JSONException e) {
						e.printStackTrace();
						if (targetCB != null)
							targetCB.failureCB(e);
					}
					return null;
				}

				@Override
				protected void onPostExecute(final Void res) {

					try {
						if (progress.isShowing()) {
							progress.dismiss();
						}
					} catch (Exception e) {

						e.printStackTrace();
					}
					if (isCancelled()) {

					}
				}
			}.execute();
		}

	}

	/**
	 * Unlike FirecallWithpost, the task reads the static request, flag and buffer only when
	 * doInBackground runs. So a Set or Prepare call made before then changes what is sent and
	 * where the reply goes.
	 */
	public static void Firecall(final Context con,
			final WebServiceResponseCallBack targetCB) {

		if (!NetworkReachability.isNetworkAvailable(con)) {
			Toast.makeText(con, "Your internet service is not available.", Toast.LENGTH_LONG).show();
			if (targetCB != null) {
				targetCB.failureCB(null);

			}
		} else {

			new AsyncTask<Void, Void, Void>() {
				
				public ProgressDialog progress = null;				

				public String progressMsg = "Loading...";

				@Override
				protected void onPreExecute() {
					progress = ProgressDialog.show(con, "Please Wait",
							progressMsg);
				}

				@Override
				protected Void doInBackground(final Void... params) {
					// Runs on the background thread. The callbacks are called from here, not from
					// onPostExecute.
					readjson_string = readJson(targetCB);
					return null;
				}

				@Override
				protected void onPostExecute(final Void res) {

					try {
						if (progress.isShowing()) {
							progress.dismiss();
						}

					} catch (Exception e) {

						e.printStackTrace();
					}
					if (isCancelled()) {

					}
				}
			}.execute();
		}

	}

	/**
	 * Reading JSON from Server
	 * 
	 * @return READJSON
	 */
	public static String readJsonPost(final HttpPost httpPost, final StringBuilder builder, final WebServiceResponseCallBack targetCB) {

		// Uses only its arguments plus the static client. readLine drops line breaks, so a body of
		// "a\nb" reaches successCB as "ab".
		try {
				// Locals, as the next request's Cleanup may clear the static fields meanwhile.
				HttpResponse response = client.execute(httpPost);
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();

				// Any status other than 200 gets failureCB(null) without the body being read.
				if (statusCode == 200) {
					HttpEntity entity = response.getEntity();
					InputStream content = entity.getContent();

					BufferedReader reader = new BufferedReader(new InputStreamReader(content));
					String line;

					while ((line = reader.readLine()) != null) {
						builder.append(line);
					}
					if (targetCB != null)
						targetCB.successCB(builder.toString());
				} else {
					if (targetCB != null)
						targetCB.failureCB(null);
				}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			if (targetCB != null)
				targetCB.failureCB(e);
		} catch (IOException e) {
			e.printStackTrace();
			if (targetCB != null)
				targetCB.failureCB(e);
		} catch (Exception e) {
			e.printStackTrace();
			if (targetCB != null)
				targetCB.failureCB(e);
		}
		// The buffer's content is returned even after a failure, so it may be empty. An exception
		// thrown by successCB is caught below, so failureCB is then also called.
		return builder.toString();
	}
	
	/**
	 * Sends httpPost when the flag is true, otherwise httpGet, reading both from the static fields
	 * at the moment it runs.
	 */
	public static String readJson(final WebServiceResponseCallBack targetCB) {
		try {
			if (!useSecureWebServiceLocal) {
				// The two nanoTime logs bracket only the GET, so their difference is its duration
				// in nanoseconds.
				Log.e("Call Duration","Start:"+System.nanoTime());
				response = client.execute(httpGet);
				Log.e("Call Duration","End:"+System.nanoTime());
			} else {
				response = client.execute(httpPost);
			}
			/* Reset flag for the next call */
			useSecureWebServiceLocal = false;
			statusLine = response.getStatusLine();
			statusCode = statusLine.getStatusCode();
			if (statusCode == 200) {
				entity = response.getEntity();
				content = entity.getContent();

				reader = new BufferedReader(new InputStreamReader(content));

				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
				// Unlike readJsonPost, an exception thrown inside successCB is swallowed here, so
				// it never also reaches failureCB.
				if (targetCB != null)
					try {
						targetCB.successCB(builder.toString());
					} catch (Exception e) {
						e.toString();
					}
			} else {
				if (targetCB != null)
					targetCB.failureCB(null);
			}

		} 
		catch (SocketTimeoutException e) {
			
			e.printStackTrace();
			if (targetCB != null)
				targetCB.failureCB(e);
		}
		catch (ClientProtocolException e) {
			e.printStackTrace();
			if (targetCB != null)
				targetCB.failureCB(e);
		} catch (IOException e) {
			e.printStackTrace();
			if (targetCB != null)
				targetCB.failureCB(e);
		} catch (Exception e) {
			e.printStackTrace();
			if (targetCB != null)
				targetCB.failureCB(e);
		}
		return builder.toString();
	}

	// Opens a GET connection; returns the stream on HTTP 200, otherwise null
	static public InputStream OpenHttpConnection(String urlString,
			WebServiceResponseCallBack targetCB) throws IOException {
		InputStream in = null;
		int response = -1;

		URL url = new URL(urlString);
		URLConnection conn = url.openConnection();

		// A URL with a non-HTTP scheme, such as file:, reports failure and also throws.
		if (!(conn instanceof HttpURLConnection)) {
			if (targetCB != null)
				targetCB.failureCB(null);
			throw new IOException("Not an HTTP connection");
		}

		// Redirects are followed. A failure here calls failureCB(null) and returns null instead of
		// throwing. A non-200 status returns null without calling the callback.
		try {
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			response = httpConn.getResponseCode();
			if (response == HttpURLConnection.HTTP_OK) {
				in = httpConn.getInputStream();
			}
		} catch (Exception ex) {

			if (targetCB != null)
				targetCB.failureCB(null);
		}
		return in;
	}

	// Download Image from server by using OpenHttpConnection
	static public Bitmap DownloadImage(String URL,
			WebServiceResponseCallBack targetCB, Context con) {
		Bitmap bit = null;
		InputStream in = null;
		try {
			in = OpenHttpConnection(URL, targetCB);
			bit = BitmapFactory.decodeStream(in);
			// When OpenHttpConnection returned null, decodeStream gives null and close throws
			// NullPointerException. That lands in the generic catch, which returns the launcher
			// icon without calling the callback.
			in.close();
		} catch (IOException e1) {
			// An IOException falls back to drawable/icon.png from the assets and reports failure.
			// If that asset can't be opened, buf stays null and the result is null.
			InputStream buf = null;

			AssetManager assetManager = con.getResources().getAssets();
			try {
				buf = new BufferedInputStream(assetManager
						.open("drawable/icon.png"));
			} catch (IOException e) {

			}
			bit = BitmapFactory.decodeStream(buf);
			if (targetCB != null)
				targetCB.failureCB(null);
		} catch (Exception e) {
			e.printStackTrace();
			InputStream is = con.getResources().openRawResource(
					R.drawable.ic_launcher);
			bit = BitmapFactory.decodeStream(is);
		}
		return bit;
	}

	/**
	 * Blocks the calling thread. Any status other than 200 returns an empty string instead of an
	 * error, and lines are joined without separators.
	 */
	public static String getResponseJSON(String stringUrl) throws IOException {
		HttpURLConnection httpconn;
		StringBuilder response = new StringBuilder();

		URL url = new URL(stringUrl);

		httpconn = (HttpURLConnection) url.openConnection();
		if (httpconn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			BufferedReader input = new BufferedReader(new InputStreamReader(
					httpconn.getInputStream()), 8192);
			String strLine = null;

			while ((strLine = input.readLine()) != null) {
				response.append(strLine);
			}

			input.close();
		}
		return response.toString();
	}
	
	/**
	 * Builds an HTTP/1.1 client with UTF-8 as the content charset, serving http on port 80 and
	 * https on 443. Its thread-safe connection manager lets several tasks share one client. If
	 * setup throws, a default client is returned instead.
	 */
	public static HttpClient getNewHttpClient() {
	    try {
	        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

	        HttpParams params = new BasicHttpParams();
	        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	        HttpProtocolParams.setContentCharset(params, "UTF-8");

	        SchemeRegistry registry = new SchemeRegistry();
	        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	        registry.register(new Scheme("https", sf, 443));

	        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

	        return new DefaultHttpClient(ccm, params);
	    } catch (Exception e) {
	        return new DefaultHttpClient();
	    }
	}
}
