/*
 * Stand-in for Google Play services' ConnectionResult. The stand-in client never fails to
 * connect, so a result carries nothing; the app only hands it on to BaseGameUtils.
 */
package com.google.android.gms.common;

/**
 * Empty here, unlike Play services' ConnectionResult, which carries an error code and a possible
 * resolution.
 */
public class ConnectionResult {
}
