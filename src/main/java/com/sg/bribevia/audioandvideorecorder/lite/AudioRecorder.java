package com.sg.bribevia.audioandvideorecorder.lite;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Records one clip per start/stop cycle into a file named from the current time, in the format
 * saved in preferences. The screen is held awake while the activity lives.
 */
public class AudioRecorder extends Activity {

    private static final String TAG = "AVR_AudioRecorder";
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private ExtAudioRecorder extAudioRecorder;
    private File file,filename;
    private TextView status_textID;
    private PowerManager.WakeLock mWakeLock;
    private Button recording_imageviewID, stoprecording_imageviewID;
    private ImageView audiorecordertopbarExitImageID;
    private AlertDialog.Builder ald;
    /**
     * This is static, so other code can read the type of the latest recording. It is set from
     * preferences in onCreate and again when a recording's file name is built.
     */
    public static String UNIV_FILETYPE = "3GP";
    //ADMOB
    private AdView adView = null;
    private AdRequest adRequest;
    /**
     * True from a start tap until the next stop tap. While it is true, the exit icon does nothing.
     */
    private boolean recordingStatus = false;
    /**
     * Only "3GP", "MP3" and "WAV" (compared ignoring case) lead to a file name being built.
     */
    private String fileType = "3GP";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audiorecorder);

        prefs = getSharedPreferences(Constants.PREF_NAME, MODE_PRIVATE);
        editor = prefs.edit();
        // Must run after prefs is assigned, since it reads from it.
        setFileTypeAndQuality();

        //ANDROID VERSION > LOLLIPOP
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // Runtime permissions are only requested above Lollipop. Any exception is caught so
            // the rest of the screen still gets built.
            System.out.println("Inside Login Page checkAllPermissions() is called Above Lallipop: " );
            try {
                checkAllPermissions();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //ADMOB BANNER
        adView = new AdView(this /* Context */);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        LinearLayout adContainerView = findViewById(R.id.linearLayoutAdsID);
        adContainerView.addView(adView);
        adRequest = new AdRequest.Builder().build();
        loadBanner(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                Log.d(TAG, "The Banner ad finishes loading");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
                Log.d(TAG, "The Banner ad request fails");
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                Log.d(TAG, "The Banner ad is displayed");
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when an ad recognizes an ad click.
                Log.d(TAG, "The user clicks on the Banner ad");
            }

            @Override
            public void onAdImpression() {
                // Code to be executed when the ad's impression is recorded.
                Log.d(TAG, "The Banner ad - onAdImpression() is triggered");
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the ad is closed.
                Log.d(TAG, "The Banner ad is closed");
            }

            @Override
            public void onAdSwipeGestureClicked() {
                // Code to be executed when an ad recognizes a user's swipe gesture click.
                Log.d(TAG, "The Banner ad - onAdSwipeGestureClicked() is triggered");
            }
        });

        ald = new AlertDialog.Builder(this);
        //Alert Dialog's tittle
        ald.setTitle("AV Recorder - Lite");
        // The dialog can only be closed by its button, and that button finishes the activity.
        ald.setCancelable(false);

        //KEEPS THE SCREEN ACTIVE WHILE THIS SCREEN IS OPEN
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Held from creation until onDestroy, which releases it only if it is still held.
        mWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "AVR_AudioRecorder:FULL_WAKE_LOCK");
        mWakeLock.acquire();

        //Buttons & ImageVeiws
        recording_imageviewID = findViewById(R.id.recording_imageviewID);
        stoprecording_imageviewID = findViewById(R.id.stoprecording_imageviewID);
        audiorecordertopbarExitImageID = findViewById(R.id.audiorecordertopbarExitImageID);
        status_textID = findViewById(R.id.status_textID);

        // Stop starts disabled because its handler calls into extAudioRecorder, which exists only
        // after a start tap.
        stoprecording_imageviewID.setEnabled(false);// Make stop button to disable
        if (stoprecording_imageviewID.isEnabled() == false) {
            stoprecording_imageviewID.setBackgroundResource(R.drawable.stop_disabled); //Change back the stop icon to sleep - DISABLED
        }

        status_textID.setText("Tap the 'Microphone' Icon to Start 'Recording'");

        // This folder is used only below Android 11. Android 11 and above write to the app's own
        // Music directory instead.
        createAudioDirectory();

        //'START RECORDING' BUTTON CLICK
        recording_imageviewID.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit stays disabled until stop is tapped or the start fails.
                recordingStatus = true;
                audiorecordertopbarExitImageID.setEnabled(false);

                if (recording_imageviewID.isEnabled()) {
                    recording_imageviewID.setBackgroundResource(R.drawable.mic_red_normal_btn2);
                }

                try {
                    File basePath = file;
                    Date date = new Date() ;
                    String dtName = new SimpleDateFormat("dd-MMM-yyy").format(date);
                    String tmName = new SimpleDateFormat("HH:mm:ss").format(date);
                    // dtLast is day-month-year, an underscore, then hours:minutes:seconds. Two
                    // starts within the same second therefore give the same file name.
                    String dtLast = dtName + "_" + tmName;

                    // The three branches differ only in the extension. Each one sets UNIV_FILETYPE
                    // once a name is built.
                    if (fileType.equalsIgnoreCase("3GP")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            //ANDROID 11 & ABOVE
                            File dir = getExternalFilesDir(Environment.DIRECTORY_MUSIC); // /Android/data/com.sg.bribevia.audioandvideorecorder.lite/files/Music

                            // getExternalFilesDir can return null when shared storage is
                            // unavailable. In that case filename and UNIV_FILETYPE keep their
                            // earlier values.
                            if (dir != null) {
                                filename = new File(dir, "/Audio_" + dtLast + ".3gp");
                                //Now assign it to Universal String fileType's object
                                UNIV_FILETYPE = fileType;
                            }
                            System.out.println("UNIV_FILETYPE in Recording Button Click in AudioRecorder: " + UNIV_FILETYPE);
                            System.out.println("API 30 & above (Audio filename) in AudioRecorder: " + filename.getAbsolutePath());

                        } else {
                            //BELOW ANDROID 11
                            filename = new File(basePath + "/Audio_" + dtLast + ".3gp");
                            //Now assign it to Universal String fileType's object
                            UNIV_FILETYPE = fileType;
                            System.out.println("UNIV_FILETYPE in Recording Button Click in AudioRecorder: " + UNIV_FILETYPE);
                            System.out.println("Below API 30 (Audio filename) in AudioRecorder: " + filename.getAbsolutePath());
                        }
                    }
                    if (fileType.equalsIgnoreCase("MP3")) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            //ANDROID 11 & ABOVE
                            File dir = getExternalFilesDir(Environment.DIRECTORY_MUSIC); // /Android/data/com.sg.bribevia.audioandvideorecorder.lite/files/Music

                            if (dir != null) {
                                filename = new File(dir, "/Audio_" + dtLast + ".mp3");
                                //Now assign it to Universal String fileType's object
                                UNIV_FILETYPE = fileType;
                            }
                            System.out.println("UNIV_FILETYPE in Recording Button Click in AudioRecorder: " + UNIV_FILETYPE);
                            System.out.println("API 30 & above (Audio filename): " + filename.getAbsolutePath());

                        } else {
                            //BELOW ANDROID 11
                            filename = new File(basePath + "/Audio_" + dtLast + ".mp3");
                            //Now assign it to Universal String fileType's object
                            UNIV_FILETYPE = fileType;
                            System.out.println("UNIV_FILETYPE in Recording Button Click in AudioRecorder: " + UNIV_FILETYPE);
                            System.out.println("Below API 30 (Audio filename) in AudioRecorder: " + filename.getAbsolutePath());
                        }
                    }

                    if (fileType.equalsIgnoreCase("WAV")) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            //ANDROID 11 & ABOVE
                            File dir = getExternalFilesDir(Environment.DIRECTORY_MUSIC); // /Android/data/com.sg.bribevia.audioandvideorecorder.lite/files/Music

                            if (dir != null) {
                                filename = new File(dir, "/Audio_" + dtLast + ".wav");
                                //Now assign it to Universal String fileType's object
                                UNIV_FILETYPE = fileType;
                            }
                            System.out.println("UNIV_FILETYPE in Recording Button Click in AudioRecorder: " + UNIV_FILETYPE);
                            System.out.println("API 30 & above (Audio filename): " + filename.getAbsolutePath());

                        } else {
                            //BELOW ANDROID 11
                            filename = new File(basePath + "/Audio_" + dtLast + ".wav");
                            //Now assign it to Universal String fileType's object
                            UNIV_FILETYPE = fileType;
                            System.out.println("UNIV_FILETYPE in Recording Button Click in AudioRecorder: " + UNIV_FILETYPE);
                            System.out.println("Below API 30 (Audio filename) in AudioRecorder: " + filename.getAbsolutePath());
                        }
                    }
                    // Returns false, without throwing, if the file already exists. An exception,
                    // such as a missing file name, is only logged, and the code still goes on to
                    // start recording, which then fails.
                    filename.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Only WAV passes false to getInstance; every other type passes true.
                    if (fileType.equalsIgnoreCase("WAV")) {

                        extAudioRecorder = ExtAudioRecorder.getInstance(false);
                        System.out.println("WAV format chosen in Recording Button Click in AudioRecorder: " + filename.toString());

                    } else {
                        extAudioRecorder = ExtAudioRecorder.getInstance(true);
                        System.out.println("NON WAV format chosen in Recording Button Click in AudioRecorder: " + filename.toString());
                    }

                    // The order is output file, then prepare, then start. Buttons switch only if
                    // all three succeed, so after a failure the start button stays enabled for
                    // another try.
                    extAudioRecorder.setOutputFile(filename.toString());
                    extAudioRecorder.prepare();
                    extAudioRecorder.start();

                    recording_imageviewID.setEnabled(false);
                    stoprecording_imageviewID.setEnabled(true);
                    Toast.makeText(AudioRecorder.this, "Recording... Started!", Toast.LENGTH_SHORT).show();
                    status_textID.setText("'Recording...' Please Tap the 'Stop' icon to Stop Recording."); //Change the Status Text
                } catch (Exception e) {
                    e.printStackTrace();
                    recordingStatus = false;
                    audiorecordertopbarExitImageID.setEnabled(true);
                    recording_imageviewID.setBackgroundResource(R.drawable.mic_normal_btn2);
                    Toast.makeText(AudioRecorder.this, "Recording Failed! Try again.", Toast.LENGTH_SHORT).show();
                }

                // The stop icon follows the button's enabled state, so a failed start keeps the
                // disabled icon.
                if (stoprecording_imageviewID.isEnabled() == true)
                    stoprecording_imageviewID.setBackgroundResource(R.drawable.stop); //Change back the stop icon to waking- ENABLED
            }
        });

        //STOP RECORD BUTTON CALL
        stoprecording_imageviewID.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                recordingStatus = false;
                audiorecordertopbarExitImageID.setEnabled(true);
                //Now, since 'Stop and Save' button is clicked, we have to change the 'recording_imageviewID' icon (to a background icon) for future record options
                if (recording_imageviewID.isEnabled() == false) {
                    recording_imageviewID.setBackgroundResource(R.drawable.mic_normal_btn2);
                }
                try {
                    // Stop before release. A released instance is never reused, because each start
                    // tap gets a new one.
                    extAudioRecorder.stop();
                    extAudioRecorder.release();
                    stoprecording_imageviewID.setEnabled(false);
                    recording_imageviewID.setEnabled(true);
                    Toast.makeText(AudioRecorder.this, "Recording... Stopped!", Toast.LENGTH_SHORT).show();
                    status_textID.setText("Tap the 'Microphone' Icon to Start 'Recording'");
                    // Scans the finished file so media apps can list it.
                    MediaScannerConnection.scanFile(AudioRecorder.this, new String[]{filename.toString()}, null, null);
                    // Its button closes the activity.
                    showCustomDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(AudioRecorder.this, "Failed to Stop Recording! Try again.", Toast.LENGTH_SHORT).show();
                }
                if (stoprecording_imageviewID.isEnabled() == false) {
                    stoprecording_imageviewID.setBackgroundResource(R.drawable.stop_disabled); //Change back the stop icon to sleep - DISABLED
                }
            }
        });

        // Exit Imageview
        audiorecordertopbarExitImageID.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving is allowed only when no recording is in progress.
                if (recordingStatus == false) {
                    finish();
                }
            }
        });

    }

    private void loadBanner(AdRequest adRequest) {
        //Do calculations to get Adaptive AdSize for sending AdRequest in different Screen Sizes
        AdSize adSize = getAdSize();
        Log.d("AVR_AudioRecorder", "Adaptive AdSize(H:W): " + adSize.getHeight() + "\t" + adSize.getWidth());

        adView.setAdSize(adSize);

        // Load the ad.
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts the screen width from pixels to dp for the adaptive banner. For example, 1080
        // px at density 3.0 gives 360.
        int adWidth = (int) (widthPixels / density);

        // Get Adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    //Get the file type from 'SharedPreferences' - default to 3GP format file
    private void setFileTypeAndQuality() {
        fileType = prefs.getString("FILETYPE_AUDIO", "3GP");
        UNIV_FILETYPE = fileType;
        System.out.println("fileType in setFileTypeAndQuality() in AudioRecorder: " + fileType);
        System.out.println("UNIV_FILETYPE in setFileTypeAndQuality() in AudioRecorder: " + UNIV_FILETYPE);
    }

    /**
     * Asks for RECORD_AUDIO and CAMERA together, but only if audio is not yet granted. Otherwise
     * nothing is asked.
     */
    private void checkAllPermissions() {
        // Request only if not granted, also after an earlier denial
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            // Must match the case label in onRequestPermissionsResult.
            int REQUEST_RECORD_AUDIO_PERMISSION = 1991;
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
                    REQUEST_RECORD_AUDIO_PERMISSION);
        }
    }

    @Override
    public void onBackPressed() {
        //Back Button Press is ignored
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1991: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("RECORD_AUDIO & CAMERA ARE GRANTED!");
                } else {
                    System.out.println("RECORD_AUDIO & CAMERA ARE REJECTED!");
                }
                return;
            }
        }
    }

    public void createAudioDirectory() {
        // where the audio created and saved into.
        file = new File(Environment.getExternalStorageDirectory() + "/Recorded_Audios");
        if (!file.exists()) {
            try {
                file.mkdir();
                //Scan the new folder so media apps can see it
                MediaScannerConnection.scanFile(AudioRecorder.this, new String[]{file.toString()}, null, null);
            } catch (Exception e) {
                file.mkdirs();
                MediaScannerConnection.scanFile(AudioRecorder.this, new String[]{file.toString()}, null, null);
                Log.d(TAG, e.getMessage());
            }
        }
    }

    public void showCustomDialog() {
        //ANDROID 11 & ABOVE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The folder named in each message must match where that version branch writes the
            // file.
            ald.setMessage("Audio has been recorded successfully! Saved in 'sdcard/Android/data/com.sg.bribevia.audioandvideorecorder.lite/files/Music' folder.\n\n\t\t\t\t\t\t\t\t\t\tThank you!");
        } else {
            //BELOW ANDROID 11
            ald.setMessage("Audio has been recorded successfully! Saved in 'sdcard/Recorded_Audios' folder.\n\n\t\t\t\t\tThank you!");
        }

        ald.setPositiveButton("Okay, Got it", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Finish & close the Audio Recorder Activity
                finish();
            }
        }).show();
    }

    //ADMOB
    @Override
    public void onDestroy() {
        // A recording still running is finished, then the banner and the wake lock from onCreate
        // are released here, before super.
        if (recordingStatus) {
            try {
                extAudioRecorder.stop();
                extAudioRecorder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (adView != null)
            adView.destroy();

        if (mWakeLock != null && mWakeLock.isHeld())
            mWakeLock.release();

        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();

        // The banner pauses before super.onPause and resumes after super.onResume.
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
    }
}
