/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: an ad service is not
 * rebuilt. Only the members that the app calls are here.
 */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
