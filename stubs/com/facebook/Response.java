/*
 * Stand-in for the Facebook Android SDK 3 Response, written for this app; it is not that SDK. The
 * app reads nothing from it: the answer reaches it as the GraphUser beside it.
 */
package com.facebook;

/**
 * Unlike the SDK's Response, it has no error or graph object.
 */
public class Response {
}
