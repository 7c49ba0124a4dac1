/*
 * Stand-in for the Facebook Android SDK 3 SessionState, written for this app; it is not that SDK.
 * See Session for what the stand-in does.
 */
package com.facebook;

/**
 * The SDK also has OPENING and token states; this stub has none of them.
 */
public enum SessionState {
	CREATED, OPENED, CLOSED_LOGIN_FAILED, CLOSED
}
