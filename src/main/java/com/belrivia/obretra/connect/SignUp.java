/*
 * Drives a sign-up or sign-in screen that authenticates a user by email and password, by Facebook,
 * or by Google+, and then stores the session locally. The "From" intent extra picks the mode:
 * "Skip" registers a new account, and any other value logs in. All three paths send a request
 * through CommunicationHandler, whose reply comes back to successCBwithMethod and is routed by
 * method name. Each successful reply saves the login flag, token and user name, clears the locally
 * cached data of the previous user, and then either returns a result to the caller or opens
 * PassCode. The social flows rely on onActivityResult to pass results back to the Google+ client
 * or the active Facebook session.
 */
package com.belrivia.obretra.connect;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.model.people.Person;
import com.obretra.patientportal.PassCode;
import com.obretra.patientportal.R;
import com.belrivia.obretra.communicationHandler.CommunicationHandler;
import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.belrivia.obretra.reusables.Const;
import com.belrivia.obretra.reusables.SmartSuperActivity;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own CommunicationHandler callback and as the Google+ client's connection and failure
 * listener, so every network and sign-in result lands in this activity.
 */
public class SignUp extends SmartSuperActivity implements
		CommunicationHandler.CommunicationHandlerCallBack,
		GooglePlayServicesClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	private Button btn_start, btn_facebook, btn_google;
	private EditText edt_signup_email, edt_signup_pass;
	TextView textViewagree;
	ImageView img_back;
	CommunicationHandler communicationHandler;
	/**
	 * Filled in just before each request is sent, so the success handler can save the same
	 * credentials the user submitted.
	 */
	String emailAddress = "", password = "";
	/**
	 * True when the caller expects a result (extra "isResult"); every exit path then returns
	 * result code 1234 with an "isLogin" boolean instead of navigating elsewhere.
	 */
	boolean isResultActivity = false;
	/**
	 * Request code passed to startResolutionForResult; onActivityResult matches on it to tell a
	 * Google+ resolution apart from a Facebook login result.
	 */
	private static final int REQUEST_CODE_RESOLVE_ERR = 9000;
	private static final List<String> PERMISSIONS = Arrays.asList("email");
	private PlusClient mPlusClient;
	/**
	 * Static so the anonymous Runnables that show the error toast can read the server message set
	 * just before runOnUiThread is called.
	 */
	static String message = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup);
		// Must run before prepareViews and setActionListner, because both use the views and the
		// handler assigned here.
		initComponent();
		isResultActivity = getIntent().getBooleanExtra("isResult", false);
		// In "Skip" (registration) mode the field is prefilled with Const.newUserEmail only for
		// result callers; in login mode it is prefilled only when "isFromEmailSearch" is set.
		if (getIntent().getStringExtra("From").equalsIgnoreCase("Skip")) {
			setHeaderView(R.drawable.back_white_arrow,
					R.drawable.header_signup_white_icon,
					R.string.connect_doctor_signupheader, null);
			if (isResultActivity) {
				edt_signup_email.setText(Const.newUserEmail);
			}
		} else {
			setHeaderView(R.drawable.back_white_arrow,
					R.drawable.header_signup_white_icon,
					R.string.connect_doctor_signinheader, null);
			if (getIntent().getBooleanExtra("isFromEmailSearch", false)) {
				edt_signup_email.setText(Const.newUserEmail);
			}
		}
		prepareViews();
		setActionListner();
	}

	public void initComponent() {
		communicationHandler = new CommunicationHandler(this, this);
		communicationHandler.setCallback(this);
		edt_signup_email = (EditText) findViewById(R.id.edt_signup_email);
		edt_signup_pass = (EditText) findViewById(R.id.edt_signup_pass);
		btn_start = (Button) findViewById(R.id.connectdoctor_btn_start);
		btn_facebook = (Button) findViewById(R.id.btn_facebook);
		btn_google = (Button) findViewById(R.id.btn_google);
		textViewagree = (TextView) findViewById(R.id.textViewagree);
		img_back = (ImageView) findViewById(R.id.img_left);
	}

	public void prepareViews() {
		textViewagree.setMovementMethod(LinkMovementMethod.getInstance());
		// This activity is passed as both the connection and the failure listener; building the
		// client does not connect it, because that happens only when the Google button is tapped.
		mPlusClient = new PlusClient.Builder(this, this, this)
				.setActions("http://schemas.google.com/AddActivity",
						"http://schemas.google.com/BuyActivity")
				.setScopes("https://www.googleapis.com/auth/plus.login")
				.build();
	}

	public void setActionListner() {
		btn_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Registration and login share the same checks in the same order: a valid email, a
				// non-empty password, then a length of at least 8. Values are trimmed first, so "
				// abcdefg " counts 7 characters and is rejected with the length toast.
				if (getIntent().getStringExtra("From").equalsIgnoreCase("Skip")) {
					if (!checkEmail(edt_signup_email.getText().toString()
							.trim())) {

						// An invalid email only gets an orange glow and a shake, with no toast,
						// unlike the password failures.
						edt_signup_email
								.setBackgroundResource(R.drawable.edtgloworange);
						Animation shake = AnimationUtils.loadAnimation(
								SignUp.this, R.anim.shake);
						edt_signup_email.startAnimation(shake);
					} else if (edt_signup_pass.getText().toString().trim()
							.length() == 0) {
						edt_signup_pass
								.setBackgroundResource(R.drawable.edtgloworange);
						Animation shake = AnimationUtils.loadAnimation(
								SignUp.this, R.anim.shake);
						edt_signup_pass.startAnimation(shake);
						Toast.makeText(SignUp.this, "Enter password",
								Toast.LENGTH_SHORT).show();
					} else if (edt_signup_pass.getText().toString().trim()
							.length() < 8) {
						edt_signup_pass
								.setBackgroundResource(R.drawable.edtgloworange);
						Animation shake = AnimationUtils.loadAnimation(
								SignUp.this, R.anim.shake);
						edt_signup_pass.startAnimation(shake);
						Toast.makeText(SignUp.this,
								"Password length must be atleast 8 characters",
								Toast.LENGTH_SHORT).show();
					} else {
						try {
							// The trimmed values are cached before the request so
							// successCBwithMethod can persist them once the server replies.
							emailAddress = edt_signup_email.getText()
									.toString().trim();
							password = edt_signup_pass.getText().toString()
									.trim();
							communicationHandler
									.CallWSForRegistration(edt_signup_email
											.getText().toString().trim(),
											edt_signup_pass.getText()
													.toString().trim());
							// Hides the keyboard only after the request has been sent; a
							// JSONException from the call skips this step.
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									edt_signup_email.getWindowToken(), 0);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					if (!checkEmail(edt_signup_email.getText().toString()
							.trim())) {

						edt_signup_email
								.setBackgroundResource(R.drawable.edtgloworange);
						Animation shake = AnimationUtils.loadAnimation(
								SignUp.this, R.anim.shake);
						edt_signup_email.startAnimation(shake);
					} else if (edt_signup_pass.getText().toString().trim()
							.length() == 0) {
						edt_signup_pass
								.setBackgroundResource(R.drawable.edtgloworange);
						Animation shake = AnimationUtils.loadAnimation(
								SignUp.this, R.anim.shake);
						edt_signup_pass.startAnimation(shake);
						Toast.makeText(SignUp.this, "Enter password",
								Toast.LENGTH_SHORT).show();
					} else if (edt_signup_pass.getText().toString().trim()
							.length() < 8) {
						edt_signup_pass
								.setBackgroundResource(R.drawable.edtgloworange);
						Animation shake = AnimationUtils.loadAnimation(
								SignUp.this, R.anim.shake);
						edt_signup_pass.startAnimation(shake);
						Toast.makeText(SignUp.this,
								"Password length must be atleast 8 characters",
								Toast.LENGTH_SHORT).show();
					} else {
						try {
							emailAddress = edt_signup_email.getText()
									.toString().trim();
							password = edt_signup_pass.getText().toString()
									.trim();
							// Same flow as registration, but it calls the login service, whose
							// reply arrives under the method name "user_login".
							communicationHandler
									.CallWSForLogin(edt_signup_email.getText()
											.toString().trim(), edt_signup_pass
											.getText().toString().trim());
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									edt_signup_email.getWindowToken(), 0);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

			}
		});
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The back arrow returns isLogin=false to result callers, simply closes when
				// opened from "SwitchUser", and otherwise replaces this screen with
				// ConnectWithDoctor.
				if (isResultActivity) {
					Intent intent = new Intent();
					intent.putExtra("isLogin", false);
					setResult(1234, intent);
					finish();
				} else {
					if (getIntent().getStringExtra("From").equalsIgnoreCase(
							"SwitchUser")) {
						finish();
					} else {
						Intent landing = new Intent(SignUp.this,
								ConnectWithDoctor.class);
						startActivity(landing);
						finish();
					}
				}
			}
		});

		btn_google.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Connecting starts the Google+ sign-in; onConnected then sends the social login.
				// A tap while the client is already connected does nothing, so no new request is
				// sent.
				if (mPlusClient.isConnected()) {
				} else {
					mPlusClient.connect();
				}
			}
		});

		btn_facebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any existing Facebook session has its token cleared first, so each tap starts a
				// fresh login instead of reusing a cached one.
				Session session = Session.getActiveSession();
				if (session != null) {
					if (!session.isClosed()) {
						session.closeAndClearTokenInformation();
					}
				} else {
					// With no active session, a throwaway session is registered and cleared so
					// that global session state is reset before the real one is created.
					session = new Session(getApplicationContext());
					Session.setActiveSession(session);
					session.closeAndClearTokenInformation();
				}
				// A new session bound to this activity is made active; its login result returns
				// through onActivityResult, which forwards it to Session.getActiveSession().
				Session currentSession = new Session(SignUp.this);
				Session.setActiveSession(currentSession);
				Session.OpenRequest request = new Session.OpenRequest(
						SignUp.this);
				request.setPermissions(Arrays.asList("basic_info", "email"));
				request.setCallback(new Session.StatusCallback() {

					@Override
					public void call(Session session, SessionState state,
							Exception exception) {
						// The status callback can fire for several states; only an opened session
						// issues the "me" request that fetches the user profile.
						if (session.isOpened()) {
							Request request = Request.newMeRequest(session,
									new Request.GraphUserCallback() {
										@Override
										public void onCompleted(
												GraphUser user, Response response) {
											if (user != null) {

												// The profile picture URL is built from the Facebook
												// user id and sent as the avatar in the social login
												// request.
												String userimg = "https://graph.facebook.com/"
														+ user.getId()
														+ "/picture?type=large&return_ssl_resources=1";

												// Cached so the social_login success branch can save
												// it as the user name.
												emailAddress = user.asMap()
														.get("email")
														.toString();
												try {
													communicationHandler
															.CallWSForSocialLogin(
																	"facebook",
																	user.getId(),
																	userimg,
																	user.getFirstName(),
																	user.getLastName(),
																	user.asMap()
																			.get("email")
																			.toString(),
																	user.getBirthday(),
																	user.asMap()
																			.get("gender")
																			.toString());

												} catch (JSONException e) {
													e.printStackTrace();
												}

											} else {
												Toast.makeText(
														getApplicationContext(),
														"Error User Null",
														Toast.LENGTH_SHORT)
														.show();
											}
										}

									});
							request.executeAsync();
						}

					}
				});
				currentSession.openForRead(request);

			}
		});
	}

	@Override
	public void successCBwithMethod(String value, String methodName) {
		Log.e("Obretra", "Response received for " + methodName);
		if (value != null) {
			if (methodName.equalsIgnoreCase("user_login")) {
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(value);

					if (jsonObj.getString("status").toString()
							.equalsIgnoreCase("success")) {
						// Sets the login state both in memory (Const.isLogin) and in persistent
						// storage through DataAccessManager.
						Const.isLogin = true;
						DataAccessManager.setIsLogin(getApplicationContext(),
								"true");
						DataAccessManager
								.setAuthToken(
										getApplicationContext(),
										jsonObj.getJSONObject("response")
												.getString("auth_token"));

						// Only the login branch also keeps the token in Const.Token; registration
						// and social login save it only through DataAccessManager.
						Const.Token = jsonObj.getJSONObject("response")
								.getString("auth_token");
						DataAccessManager.saveUserName(getApplicationContext(),
								emailAddress);
						DataAccessManager.savePassword(getApplicationContext(),
								password);

						// Login marks the user as not first-time ("FALSE"); registration writes
						// "TRUE" for the same flag.
						DataAccessManager.setisFirstTime(
								getApplicationContext(), "FALSE");
						// Clears the doctor, profile, document, appointment and message tables so
						// no data from a previously signed-in user is shown.
						DataAccessManager.deleteMyDoctor();
						DataAccessManager.deleteMyProfile();
						DataAccessManager.deleteDocument();
						DataAccessManager.deleteAppointment();
						DataAccessManager.deleteMessageList();

						// The user id is read from response.profile_details.user_id; only the
						// login branch saves it.
						DataAccessManager.saveCurrentUserId(

						getApplicationContext(),
								jsonObj.getJSONObject("response")
										.getJSONObject("profile_details")
										.getString("user_id"));

						System.out
								.println("AAAA  UserId "
										+ jsonObj
												.getJSONObject("response")
												.getJSONObject(
														"profile_details")
												.getString("user_id"));

						// Result callers get code 1234 with isLogin=true; otherwise PassCode opens
						// with flag 2, and this activity stays in the back stack.
						if (isResultActivity) {
							Intent intent = new Intent();
							intent.putExtra("isLogin", true);
							setResult(1234, intent);
							finish();
						} else {
							Intent intent = new Intent(SignUp.this,
									PassCode.class);
							intent.putExtra("flag", 2);
							startActivity(intent);
						}
					} else if (jsonObj.getString("status").toString()
							.equalsIgnoreCase("error")) {
						message = jsonObj.getJSONObject("response").getString(
								"message");
						// runOnUiThread ensures the toast is shown on the main thread, whichever
						// thread delivered the callback.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								showErrorMessage(message);
							}
						});
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (methodName.equalsIgnoreCase("registration")) {

				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(value);

					if (jsonObj.getString("status").toString()
							.equalsIgnoreCase("success")) {
						Const.isLogin = true;
						DataAccessManager.setIsLogin(getApplicationContext(),
								"true");
						DataAccessManager
								.setAuthToken(
										getApplicationContext(),
										jsonObj.getJSONObject("response")
												.getString("auth_token"));

						DataAccessManager.saveUserName(getApplicationContext(),
								emailAddress);
						DataAccessManager.savePassword(getApplicationContext(),
								password);

						DataAccessManager.setisFirstTime(
								getApplicationContext(), "TRUE");

						// Overwrites the user name saved a few lines earlier with the email from
						// profile_details, so the server's value is the one kept.
						DataAccessManager.saveUserName(
								getApplicationContext(),
								jsonObj.getJSONObject("response")
										.getJSONObject("profile_details")
										.get("email").toString());

						DataAccessManager.deleteMyDoctor();
						DataAccessManager.deleteMyProfile();
						DataAccessManager.deleteDocument();
						DataAccessManager.deleteAppointment();
						DataAccessManager.deleteMessageList();

						if (isResultActivity) {
							Intent intent = new Intent();
							intent.putExtra("isLogin", true);
							setResult(1234, intent);
							finish();
						} else {
							Intent intent = new Intent(SignUp.this,
									PassCode.class);
							intent.putExtra("flag", 2);
							startActivity(intent);
						}
					} else if (jsonObj.getString("status").toString()
							.equalsIgnoreCase("error")) {
						message = jsonObj.getJSONObject("response").getString(
								"message");
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								showErrorMessage(message);
							}
						});

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (methodName.equalsIgnoreCase("social_login")) {
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(value);

					if (jsonObj.getString("status").toString()
							.equalsIgnoreCase("success")) {

						// Social login records the social flag and the user name but never saves a
						// password.
						DataAccessManager
								.setSocialLogin(getApplicationContext(), "true");
						Const.isLogin = true;
						DataAccessManager.setIsLogin(getApplicationContext(),
								"true");
						DataAccessManager
								.setAuthToken(
										getApplicationContext(),
										jsonObj.getJSONObject("response")
												.getString("auth_token"));

						DataAccessManager.saveUserName(getApplicationContext(),
								emailAddress);

						DataAccessManager.deleteMyDoctor();
						DataAccessManager.deleteMyProfile();
						DataAccessManager.deleteDocument();
						DataAccessManager.deleteAppointment();
						DataAccessManager.deleteMessageList();

						// The profile from the response is inserted after the tables are cleared;
						// reversing these steps would delete the profile that was just saved.
						DataAccessManager.insertMyProfile(jsonObj
								.getJSONObject("response").getJSONObject(
										"profile_details"));

						if (isResultActivity) {
							Intent intent = new Intent();
							intent.putExtra("isLogin", true);
							setResult(1234, intent);
							finish();
						} else {
							Intent intent = new Intent(SignUp.this,
									PassCode.class);
							intent.putExtra("flag", 2);
							startActivity(intent);
						}
					} else if (jsonObj.getString("status").toString()
							.equalsIgnoreCase("error")) {
						message = jsonObj.getJSONObject("response").getString(
								"message");
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								showErrorMessage(message);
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
	public void failureCBwithMethod(Exception arg0, String arg1) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Only failures that have a resolution are handled. The resolution UI reports back to
		// onActivityResult under REQUEST_CODE_RESOLVE_ERR, and if its intent cannot be sent the
		// client is reconnected at once.
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(this, REQUEST_CODE_RESOLVE_ERR);
			} catch (IntentSender.SendIntentException e) {
				mPlusClient.disconnect();
				mPlusClient.connect();
			}
		}

	}

	/*
	 * Google Plus
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		mPlusClient.getAccountName();
		Person.Name personName = null;
		// Reads the signed-in Google+ person; the social login below is sent only when that person
		// has a name.
		personName = mPlusClient.getCurrentPerson().getName();

		JSONObject jobjName;
		try {
			if (personName != null) {

				jobjName = new JSONObject(mPlusClient.getCurrentPerson()
						.getName().toString());
				jobjName.getString("givenName");

				jobjName.getString("familyName");

				String personGender = "";

				// Gender 0 maps to "male" and 1 maps to "female"; any other value is sent as an
				// empty string.
				if (mPlusClient.getCurrentPerson().getGender() == 0) {
					personGender = "male";
				} else if (mPlusClient.getCurrentPerson().getGender() == 1) {
					personGender = "female";
				}

				// The Google account name stands in for the email, both for the cached user name
				// and for the request.
				emailAddress = mPlusClient.getAccountName();
				communicationHandler
						.CallWSForSocialLogin("google",
								mPlusClient.getCurrentPerson().getId()
										.toString(), mPlusClient
										.getCurrentPerson().getImage().getUrl()
										.toString(), mPlusClient
										.getCurrentPerson().getName()
										.getGivenName(), mPlusClient
										.getCurrentPerson().getName()
										.getFamilyName().toString(),
								mPlusClient.getAccountName(), mPlusClient
										.getCurrentPerson().getBirthday(),
								personGender);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDisconnected() {

	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		// A successful Google+ resolution reconnects the client so onConnected can run. Every
		// other result, including a cancelled resolution, is forwarded to the active Facebook
		// session if there is one, which completes openForRead.
		if (requestCode == REQUEST_CODE_RESOLVE_ERR
				&& responseCode == RESULT_OK) {
			mPlusClient.disconnect();
			mPlusClient.connect();
		} else if (Session.getActiveSession() != null) {
			Session.getActiveSession().onActivityResult(this, requestCode,
					responseCode, intent);
		}
	}

	/**
	 * Shows the server's error text as a short toast.
	 */
	public void showErrorMessage(final String message) {
		Toast.makeText(SignUp.this, message, Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onBackPressed() {
		// Behaves like the back arrow for result callers; otherwise it always goes to
		// ConnectWithDoctor, because this handler has no "SwitchUser" case.
		if (isResultActivity) {
			Intent intent = new Intent();
			intent.putExtra("isLogin", false);
			setResult(1234, intent);
			finish();
		} else {
			Intent landing = new Intent(SignUp.this, ConnectWithDoctor.class);
			startActivity(landing);
			finish();
		}
		super.onBackPressed();
	}
}
