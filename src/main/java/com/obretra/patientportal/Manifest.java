/*
 * Names two custom permissions as string constants, each prefixed with this package's name and
 * ".permission.".
 */
package com.obretra.patientportal;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.obretra.patientportal.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.obretra.patientportal.permission.MAPS_RECEIVE";
    }
}
