package com.obretra.patientportal;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
