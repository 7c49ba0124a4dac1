/*
 * Gives the screens that extend it their shared look and helpers. onCreate loads the Raleway
 * typeface into railway, and setHeaderView applies it to the title, so a subclass must call
 * super.onCreate before it sets its header. setHeaderView and setFooterView find their views by
 * id, so they work only after setContentView with a layout that includes the header and the
 * footer. The footer tabs restart the task on the chosen screen. The date helpers all go through
 * reformat, and each dialog helper builds a new Dialog on every call.
 */
package com.belrivia.obretra.reusables;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obretra.patientportal.R;
import com.belrivia.obretra.appointment.MyAppointments;
import com.belrivia.obretra.connect.LandingScreen;
import com.belrivia.obretra.message.MyMessageList;
import com.belrivia.obretra.summary.SummaryHome;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Base of the app's screens: the shared header and footer, the Raleway typeface, the request
 * encryption and the date, e-mail and dialog helpers the screens share.
 */
public class SmartSuperActivity extends SmartSuperSuperActivity {

	/**
	 * Called when the delete button of an insurance row is pressed.
	 */
	public static interface DeleteButtonClick {
		/**
		 * Receives the index of the row whose button was pressed.
		 */
		void onButtonClick(int position);
	}

	public interface footerBarClick {
	}

	/**
	 * Loaded once per screen in onCreate and null until then, so a header title set before
	 * super.onCreate would get a null typeface.
	 */
	protected Typeface railway;

	private String activityName = "";

	/**
	 * Pattern of the time strings the server sends. reformat reads it with Locale.US, so the
	 * device locale cannot change how it is parsed.
	 */
	private static final String SERVER_DATE = "yyyy-MM-dd HH:mm:ss";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the asset is missing, createFromAsset throws and the screen never opens.
		railway = Typeface.createFromAsset(getAssets(), "Raleway.ttf");
	}

	/**
	 * Encrypts a request with AES under Const.ENC_KEY and returns it as Base64, the form the
	 * portal reads.
	 */
	public static String encyptString(String json) {
		try {
			// PKCS5 padding rounds the input up to the next 16-byte block. A 20-byte request
			// encrypts to 32 bytes, which NO_WRAP gives as 44 Base64 characters on one line, and
			// an exact 16-byte request also becomes 32 bytes.
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// AES needs the key's UTF-8 bytes to be 16, 24 or 32 long. Any other length makes init
			// throw, and the throw surfaces as the IllegalStateException below.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Const.ENC_KEY.getBytes("UTF-8"), "AES"));
			return Base64.encodeToString(cipher.doFinal(json.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			// Every failure, from a bad key to an unknown cipher, is rethrown unchecked, so
			// callers never get null back.
			throw new IllegalStateException(e);
		}
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	/**
	 * Fills the included header. Each null argument hides its view; the screens attach their
	 * own listeners to img_left and img_right.
	 */
	protected void setHeaderView(Integer leftImg, Integer centerImg, Integer titleStr, Integer rightImg) {
		showImage(R.id.img_left, leftImg);
		showImage(R.id.img_center, centerImg);
		showImage(R.id.img_right, rightImg);
		TextView title = (TextView) findViewById(R.id.txt_header);
		if (titleStr == null) {
			title.setVisibility(View.GONE);
		} else {
			title.setText(titleStr);
			title.setTypeface(railway);
			title.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hidden images use INVISIBLE rather than GONE, so they keep their space and the title stays
	 * in place.
	 */
	private void showImage(int viewId, Integer drawable) {
		ImageView image = (ImageView) findViewById(viewId);
		if (drawable == null) {
			image.setVisibility(View.INVISIBLE);
		} else {
			image.setImageResource(drawable);
			image.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the footer sections whose argument is not null. threeTabSel marks the tab of this
	 * screen: 1 messages, 2 appointments, 3 records, 0 none. The tabs open their screens, and the
	 * tab of the screen already shown goes back home.
	 */
	protected void setFooterView(Integer threeTabSel, Integer twoIcon, Integer buttons) {
		// Each section is shown only when its argument is not null. twoIcon and buttons are read
		// only for that, and their values are otherwise ignored.
		findViewById(R.id.footer_lin_three).setVisibility(threeTabSel == null ? View.GONE : View.VISIBLE);
		findViewById(R.id.footer_lin_two).setVisibility(twoIcon == null ? View.GONE : View.VISIBLE);
		findViewById(R.id.footer_lin_btn).setVisibility(buttons == null ? View.GONE : View.VISIBLE);
		if (threeTabSel != null) {
			// For example, threeTabSel 2 gives the appointments tab its white icon and makes it go
			// to LandingScreen, while the other two tabs get transparent icons and open their
			// screens. With 0, no tab matches, so all three open their screens.
			int selected = threeTabSel;
			setTab(R.id.footer_img_left, selected == 1, R.drawable.footer_message_white_icon, R.drawable.footer_msg_transp_icon, MyMessageList.class);
			setTab(R.id.footer_img_center, selected == 2, R.drawable.footer_appointment_white_icon, R.drawable.footer_appointment_transperant, MyAppointments.class);
			setTab(R.id.footer_img_right, selected == 3, R.drawable.footer_folder_white_icon, R.drawable.footer_folder_transp_icon, SummaryHome.class);
		}
	}

	private void setTab(int viewId, final boolean selected, int selectedIcon, int icon, final Class<?> screen) {
		ImageView tab = (ImageView) findViewById(viewId);
		tab.setImageResource(selected ? selectedIcon : icon);
		tab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// NEW_TASK with CLEAR_TASK drops every screen of the task, so Back from the new
				// screen leaves the app instead of returning here; finish then ends this screen
				// too.
				Intent intent = new Intent(SmartSuperActivity.this, selected ? LandingScreen.class : screen);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Checks against Android's Patterns.EMAIL_ADDRESS; a null email throws.
	 */
	public boolean checkEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * True when the password holds a digit and a capital letter; the callers check its length.
	 */
	public boolean validatePassword(String password) {
		// Each lookahead scans the whole string, so the order of the digit and the capital does
		// not matter: "abc1D" passes and "abcd1" fails for lack of a capital. A null password
		// throws.
		return password.matches("(?=.*[0-9])(?=.*[A-Z]).+");
	}

	/**
	 * Formats a server time such as "2014-05-02 14:30:00" for display; an empty, zero or
	 * unreadable time gives "".
	 */
	public String convertDate(String date) {
		return reformat(date, SERVER_DATE, "MMM dd, yyyy hh:mm a");
	}

	/**
	 * Formats a "yyyy-MM-dd" day, or with withTime a full server time.
	 */
	public String convertDate(String date, boolean withTime) {
		if (withTime) {
			return convertDate(date);
		}
		// For example, "2014-05-02" gives "Friday, May 02, 2014".
		return reformat(date, "yyyy-MM-dd", "EEEE, MMM dd, yyyy");
	}

	public String convertDateApointment(String date) {
		return reformat(date, SERVER_DATE, "MMM dd, yyyy");
	}

	public String convertDateToTime(String date) {
		// "2014-05-02 14:30:00" gives "02:30 PM"; the date part is parsed and then dropped.
		return reformat(date, SERVER_DATE, "hh:mm a");
	}

	/**
	 * Parses with one pattern and prints with another, both in Locale.US, so month and day names
	 * stay English. With convertDate's patterns, "2014-05-02 14:30:00" becomes "May 02, 2014 02:30
	 * PM". A null date, or one starting with "0000", returns "" before any parsing.
	 */
	private static String reformat(String date, String from, String to) {
		if (date == null || date.startsWith("0000")) {
			return "";
		}
		try {
			// A new formatter is made on each call because SimpleDateFormat keeps parse state and
			// cannot be shared between threads. parse(String) stops at the end of the pattern, so
			// trailing text is ignored.
			Date parsed = new SimpleDateFormat(from, Locale.US).parse(date);
			return new SimpleDateFormat(to, Locale.US).format(parsed);
		} catch (ParseException e) {
			return "";
		}
	}

	/**
	 * A message with one OK button.
	 */
	public void showAlertDialog(Activity context, String message) {
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.dialogok);
		// The transparent window background lets only the layout's own background show, without
		// the platform's dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		((TextView) dialog.findViewById(R.id.dialog_title)).setText(R.string.app_name);
		((TextView) dialog.findViewById(R.id.dialog_body)).setText(message);
		dialog.findViewById(R.id.dialog_OK_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public void showYesNoDialog(Activity context, String title, String message, int buttons) {
		showYesNoDialog(context, title, message, buttons, null);
	}

	/**
	 * buttons 1 shows the Yes button alone, as an OK; any other value shows Yes and No. onYes
	 * runs when Yes is pressed.
	 */
	public void showYesNoDialog(Activity context, String title, String message, int buttons, final Runnable onYes) {
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.dialogyesno);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Taps outside the dialog are ignored, but Back still cancels it, so onYes may never run.
		dialog.setCanceledOnTouchOutside(false);
		((TextView) dialog.findViewById(R.id.dialog_header_yesno)).setText(title);
		((TextView) dialog.findViewById(R.id.dialog_body_yesno)).setText(message);
		Button btnYes = (Button) dialog.findViewById(R.id.dialog_Yes_btn);
		// With buttons 1, the No row is hidden, so the No listener below is set but cannot be
		// reached.
		if (buttons == 1) {
			btnYes.setText("OK");
			dialog.findViewById(R.id.lin_btn_no).setVisibility(View.GONE);
		}
		btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before onYes runs, so onYes may finish the activity or
				// open another dialog without leaving this one on screen.
				dialog.dismiss();
				if (onYes != null) {
					onYes.run();
				}
			}
		});
		dialog.findViewById(R.id.dialog_No_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the dialog without running onYes.
				dialog.cancel();
			}
		});
		dialog.show();
	}
}
