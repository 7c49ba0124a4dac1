/*
 * Runs a four-digit keypad lock whose mode comes from the launching intent. Each key press goes
 * through addDigit, which mirrors the digits into masked boxes and, at the fourth digit, clears
 * them and hands the whole entry to checkCode or confirmCode. Checking compares the entry with the
 * passcode stored through DataAccessManager, then either finishes with a result or, after too many
 * misses, signs the user out. Creating keeps the first entry in newCode until a matching second
 * entry is stored. The stored passcode, login values and Const's static flags are state shared
 * with the sign-in screens.
 */
package com.obretra.patientportal;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.belrivia.obretra.connect.ConnectFirstTime;
import com.belrivia.obretra.connect.ConnectWithDoctor;
import com.belrivia.obretra.connect.LandingScreen;
import com.belrivia.obretra.reusables.Const;
import com.belrivia.obretra.reusables.SmartSuperActivity;

/**
 * The four-digit lock screen on its own keypad. "flag" 1 checks the stored passcode and returns
 * result 1 when it matches. "flag" 2 has a new passcode typed twice after a sign-in, stores it
 * and opens the first screen of the signed-in app.
 */
public class PassCode extends SmartSuperActivity {

	/**
	 * Five tries forgive a slip on the small keypad, while a guesser still has only 5 chances in
	 * the 10000 codes. After that the user must sign in again with the password.
	 */
	static final int MAX_ATTEMPTS = 5;

	private TextView passcode_title, txt_passcode_attempt;
	private TextView[] passcodeBoxes = new TextView[4];
	private View[] keys = new View[10];
	private View back;
	private ImageView img_relogin;
	/**
	 * A value of 1 checks the stored passcode and any other value creates one; it is read once, in
	 * onCreate.
	 */
	int flag;
	/**
	 * Digits of the entry being typed, never more than four, since addDigit empties it on the
	 * fourth.
	 */
	StringBuilder code = new StringBuilder();
	/**
	 * On creation, the first entry that the second one must confirm; "" while it is typed.
	 */
	String newCode = "";
	/**
	 * Wrong entries made on this screen so far; checkCode compares it with MAX_ATTEMPTS.
	 */
	int attempts = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An intent without the extra gets 1, so a plain launch checks rather than creates.
		flag = getIntent().getIntExtra("flag", 1);
		// The relock also comes on screens used before sign-in or after a logout, where no passcode
		// is stored and there is nothing to check.
		if (flag == 1 && DataAccessManager.getPassCode(getApplicationContext()).equals("")) {
			// Runs before setContentView, so no views are made. The return keeps the rest of
			// onCreate from inflating a screen that is already finishing.
			unlock();
			return;
		}
		setContentView(R.layout.passcodenew);
		// initComponent must come first, because prepareViews and setActionListner use the views
		// it looks up.
		initComponent();
		prepareViews();
		setActionListner();
	}

	public void initComponent() {
		passcode_title = (TextView) findViewById(R.id.passcode_title);
		txt_passcode_attempt = (TextView) findViewById(R.id.txt_passcode_attempt);
		img_relogin = (ImageView) findViewById(R.id.img_relogin);
		back = findViewById(R.id.back);
		// Box i shows the i-th digit typed, so this order is the left-to-right order of the entry.
		int[] boxIds = { R.id.passcode1, R.id.passcode2, R.id.passcode3, R.id.passcode4 };
		for (int i = 0; i < boxIds.length; i++) {
			passcodeBoxes[i] = (TextView) findViewById(boxIds[i]);
		}
		// Ids are listed by digit, so keys[i] enters digit i; reordering this array would make
		// keys type the wrong digit.
		int[] keyIds = { R.id.n0, R.id.n1, R.id.n2, R.id.n3, R.id.n4, R.id.n5, R.id.n6, R.id.n7, R.id.n8, R.id.n9 };
		for (int i = 0; i < keyIds.length; i++) {
			keys[i] = findViewById(keyIds[i]);
		}
	}

	public void prepareViews() {
		for (TextView box : passcodeBoxes) {
			box.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		if (flag == 1) {
			passcode_title.setText("Enter your passcode");
		} else {
			passcode_title.setText("Create a passcode");
			// The user has just signed in, so there is nothing to sign in again for.
			img_relogin.setVisibility(View.GONE);
		}
	}

	public void setActionListner() {
		for (int i = 0; i < keys.length; i++) {
			// Made on each pass, so each listener keeps its own digit.
			final String digit = String.valueOf(i);
			keys[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					addDigit(digit);
				}
			});
		}
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On an empty entry Back does nothing, so deleteCharAt is never called with index
				// -1.
				if (code.length() > 0) {
					code.deleteCharAt(code.length() - 1);
					showCode();
				}
			}
		});
		img_relogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				relogin();
			}
		});
	}

	/**
	 * The fourth digit completes an entry. The boxes are emptied for the next one.
	 */
	private void addDigit(String digit) {
		code.append(digit);
		showCode();
		if (code.length() == passcodeBoxes.length) {
			String entered = code.toString();
			// Cleared before the entry is handled, so a wrong or unconfirmed entry leaves empty
			// boxes for the next try. For example, typing 1, 2, 3, 4 sends "1234" on and shows
			// four empty boxes.
			code.setLength(0);
			showCode();
			if (flag == 1) {
				checkCode(entered);
			} else {
				confirmCode(entered);
			}
		}
	}

	private void showCode() {
		for (int i = 0; i < passcodeBoxes.length; i++) {
			// With code "12" the boxes show 1, 2, empty, empty, masked by the transformation set
			// in prepareViews.
			passcodeBoxes[i].setText(i < code.length() ? code.substring(i, i + 1) : "");
		}
	}

	private void checkCode(String entered) {
		// Reached only when a passcode is stored, because onCreate unlocks at once when none is.
		// The comparison is exact text equality.
		if (entered.equals(DataAccessManager.getPassCode(getApplicationContext()))) {
			unlock();
			return;
		}
		attempts++;
		// With MAX_ATTEMPTS at 5, the first miss shows 4 attempts left, the fourth shows 1, and
		// the fifth signs the user out.
		if (attempts >= MAX_ATTEMPTS) {
			Toast.makeText(this, "Too many wrong attempts, please sign in again", Toast.LENGTH_LONG).show();
			relogin();
		} else {
			txt_passcode_attempt.setText("Wrong passcode, " + (MAX_ATTEMPTS - attempts) + " attempts left");
		}
	}

	private void confirmCode(String entered) {
		// An entry always has four digits, so "" can mark that no first entry is held yet.
		if (newCode.equals("")) {
			newCode = entered;
			passcode_title.setText("Confirm your passcode");
			txt_passcode_attempt.setText("");
		} else if (newCode.equals(entered)) {
			// Stored only after two equal entries.
			DataAccessManager.setPassCode(getApplicationContext(), entered);
			// Only a registration stores "TRUE" (SignUp), so only a new account sees the
			// first-time screen.
			Intent next = new Intent(this, DataAccessManager.getisFirstTime(getApplicationContext())
					.equalsIgnoreCase("TRUE") ? ConnectFirstTime.class : LandingScreen.class);
			// Clearing the task keeps Back from returning to the sign-in screens.
			next.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(next);
			finish();
		} else {
			// A mismatch drops both entries, so the user starts again from the first.
			newCode = "";
			passcode_title.setText("Create a passcode");
			txt_passcode_attempt.setText("Passcodes did not match, try again");
		}
	}

	/**
	 * ConnectWithDoctor goes on to LandingScreen on result 1.
	 */
	private void unlock() {
		// The result is set before finish so the caller receives it.
		setResult(1);
		finish();
	}

	/**
	 * Signs the user out on this device as a logout does, without the server call, and opens the
	 * sign-in form on a cleared task. isWrongPassword makes ConnectWithDoctor show the form
	 * rather than this screen.
	 */
	private void relogin() {
		// Const's flags are static, so the next screen sees them without anything in the intent.
		Const.isWrongPassword = true;
		Const.isLogin = false;
		DataAccessManager.setIsLogin(getApplicationContext(), "false");
		// With the passcode emptied, the next check screen unlocks at once, as onCreate shows,
		// until a new passcode is created after sign-in.
		DataAccessManager.setPassCode(getApplicationContext(), "");
		DataAccessManager.setParentToken(getApplicationContext(), "");
		DataAccessManager.setIsParent(getApplicationContext(), "false");
		Intent login = new Intent(this, ConnectWithDoctor.class);
		login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(login);
		finish();
	}

	/**
	 * While checking, Back leaves the app as Home does and keeps the screen locked.
	 */
	@Override
	public void onBackPressed() {
		if (flag == 1) {
			// Only the task moves back; this activity stays on top and unfinished, so returning to
			// the app shows it again.
			moveTaskToBack(true);
		} else {
			// While creating, Back closes the screen as usual.
			super.onBackPressed();
		}
	}
}
