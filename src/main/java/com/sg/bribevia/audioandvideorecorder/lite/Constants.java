/*
 * Static values shared across the app: the preferences file name, ad unit IDs and an ad flag.
 */
package com.sg.bribevia.audioandvideorecorder.lite;

public class Constants {

    /**
     * AudioRecorder reads its FILETYPE_AUDIO setting from preferences stored under this name.
     */
    public static String PREF_NAME = "AudioVideoRecorderLitePreference";

    public static final String AD_UNIT_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/1111111111";
    public static final String AD_UNIT_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    public static  boolean AD_SHOWN_STATUS = true;
}
