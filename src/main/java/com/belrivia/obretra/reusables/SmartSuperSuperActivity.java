/*
 * Base activity that may ask for the passcode when an activity comes back to the foreground.
 * onPause stores in a static flag whether the screen was on, and onStop clears that flag. The flag
 * is shared by all subclasses, and moving between screens runs the old onPause, the new onResume
 * and then the old onStop. The new screen therefore finds the flag true and asks nothing. A return
 * after the app was stopped, or after the screen went off, finds it false and starts PassCode with
 * request 9898. A few screens skip the prompt after the gallery was opened, and a 7878 result of 1
 * restarts LandingScreen.
 */
package com.belrivia.obretra.reusables;

import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;

import com.obretra.patientportal.PassCode;
import com.belrivia.obretra.appointment.MyAppointmentDocumentType;
import com.belrivia.obretra.connect.ConnectWithDoctor;
import com.belrivia.obretra.connect.LandingScreen;
import com.belrivia.obretra.connect.SignUp;
import com.belrivia.obretra.message.MessageCompose;
import com.belrivia.obretra.profile.EditMyProfile;
import com.belrivia.obretra.summary.SummaryHome;

/**
 * Base activity that asks for the passcode again when the activity resumes
 * after the screen was turned off.
 */
public class SmartSuperSuperActivity extends FragmentActivity {

    public static boolean isScreenOn = false;
    public static boolean OnPause = false;
    public static boolean OnResume = false;
    public static boolean isCroped = false;

    @Override
    protected void onPause() {
        super.onPause();
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // The value recorded at pause time decides the next onResume: false means the passcode is
        // requested.
        isScreenOn = pm.isScreenOn();
        OnPause = true;

    }

    @Override
    protected void onResume() {
        super.onResume();
        OnResume = true;

        // In this method, ConnectWithDoctor, SignUp and PassCode never trigger the prompt, so
        // resuming PassCode itself cannot start another PassCode.
        if (!isScreenOn
                && !(SmartSuperSuperActivity.this instanceof ConnectWithDoctor)
                && !(SmartSuperSuperActivity.this instanceof SignUp)
                && !(SmartSuperSuperActivity.this instanceof PassCode)) {
            if (SmartSuperSuperActivity.this instanceof EditMyProfile) {
                if (Const.isGalleryOpen) {
                    // EditMyProfile skips two resumes. The first, with isCroped false, only sets
                    // isCroped; the second clears both flags. A gallery trip followed by cropping
                    // therefore asks nothing.
                    if (isCroped) {
                        Const.isGalleryOpen = false;
                        isCroped = false;
                    } else {
                        isCroped = true;
                    }
                } else {
                    Intent i = new Intent(getApplicationContext(),
                            PassCode.class);
                    i.putExtra("flag", 1);
                    // onActivityResult does nothing for request 9898, so finishing PassCode just
                    // returns to this screen.
                    startActivityForResult(i, 9898);
                }
            } else if (SmartSuperSuperActivity.this instanceof SummaryHome) {
                // These screens skip one resume after the gallery and clear the flag straight
                // away.
                if (Const.isGalleryOpen) {
                    Const.isGalleryOpen = false;
                } else {
                    Intent i = new Intent(getApplicationContext(),
                            PassCode.class);
                    i.putExtra("flag", 1);
                    startActivityForResult(i, 9898);
                }
            } else if (SmartSuperSuperActivity.this instanceof MessageCompose) {
                if (Const.isGalleryOpen) {
                    Const.isGalleryOpen = false;
                } else {
                    Intent i = new Intent(getApplicationContext(),
                            PassCode.class);
                    i.putExtra("flag", 1);
                    startActivityForResult(i, 9898);
                }
            } else if (SmartSuperSuperActivity.this instanceof MyAppointmentDocumentType) {
                if (Const.isGalleryOpen) {
                    Const.isGalleryOpen = false;
                } else {
                    Intent i = new Intent(getApplicationContext(),
                            PassCode.class);
                    i.putExtra("flag", 1);
                    startActivityForResult(i, 9898);
                }
            } else if (SmartSuperSuperActivity.this instanceof LandingScreen) {
                Intent i = new Intent(getApplicationContext(),
                        PassCode.class);
                i.putExtra("flag", 1);
                startActivityForResult(i, 9898);
            } else {
                Intent i = new Intent(getApplicationContext(),
                        PassCode.class);
                i.putExtra("flag", 1);
                startActivityForResult(i, 9898);
            }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (OnPause && OnResume) {
        }

        // Clearing isScreenOn here is why a return after the app was stopped asks for the
        // passcode. The next onResume sees false unless another activity paused with the screen on
        // in between.
        isScreenOn = false;
        OnPause = false;
        OnResume = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9898) {
        } else if (requestCode == 7878 && resultCode == 1) {
            System.out.println("Intent called");
            // A 7878 request answered with result 1 restarts LandingScreen in a cleared task and
            // closes this screen.
            Intent i = new Intent(getApplicationContext(), LandingScreen.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        }

    }

}
