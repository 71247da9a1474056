/*
 * Runs a full-screen camera screen that previews the back or front camera and records a time lapse
 * clip with MediaRecorder. onCreate asks for the camera permission, opens a camera and wires the
 * buttons. surfaceCreated then starts the preview and sets focus and zoom through one shared
 * parameters object. Start builds a recorder from the saved file type and quality and starts it;
 * Stop ends it, adds the file to the media store and shows a closing dialog. The recorder and
 * camera are released together on surface loss, pause and destroy, and pausing also finishes the
 * screen unless the permission dialog is up.
 */
package com.sg.bribevia.audioandvideorecorder.lite;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;
import android.widget.ZoomControls;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Video Screen: The Above Coded TimeLapseVideoRecorder is to record the Time Lapse Videos in the Mobile Device.
 */

public class TimeLapseVideoRecorder extends Activity implements SurfaceHolder.Callback{

    // Global Declarations
    private Camera mCamera;
    /**
     * Recorder for the current clip. startRecording sets it, and a normal stop or
     * releaseMediaRecorder puts it back to null, so null means no recording is set up.
     */
    private MediaRecorder mrec;
    private PowerManager.WakeLock mWakeLock;
    private File video;
    /**
     * Parameters read in surfaceCreated. The zoom listeners change this same object and write it
     * back to mCamera, so it must belong to the camera that is open now.
     */
    private Camera.Parameters params;
    private ImageView videorecordertopbarExitImageID;
    private Button buttonstartID,buttonstopID;
    private RadioGroup videorecordertopbarRadioGroupID;
    private RadioButton videorecordertopbarRadioButtonBackID,videorecordertopbarRadioButtonFrontID;
    private ZoomControls zoomControlsID;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * True from a successful start until Stop; while it is set, the exit image is disabled and its
     * listener ignores taps.
     */
    private boolean recordingStatus = false;
    /**
     * Absolute path of the clip being written, set in startRecording; the stop listener scans this
     * path, or deletes it when stop fails.
     */
    private String videoFinalPath = null;
    /**
     * One builder shared by the zoom notice and the closing dialog; each of them sets its own
     * message and button on it before showing.
     */
    private AlertDialog.Builder ald;
    /**
     * Only defaults: setFileTypeAndQuality replaces the first two from preferences in onCreate,
     * and startRecording sets the tag that goes into the file name.
     */
    private String fileType = "3GP", qualityType = "DEFAULTHIGH", qualityTAG = "HIGH_";

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private static final String TAG = "AVR_TimeLapseVideoRecor";
    /**
     * True while the front camera is open; it picks the front profile in getProfile and keeps the
     * zoom controls hidden while recording.
     */
    private boolean front_camera_used = false;
    // The id of the front camera, found when it is opened.
    private int frontCamID;
    // True while the camera permission dialog is up: the screen then stays open for the answer.
    private boolean askingPermission = false;


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videorecorder);

        //Alert to notify about the audio not supporting Time Lapse Video
        AlertDialog.Builder noAudioNotice = new AlertDialog.Builder(TimeLapseVideoRecorder.this);
        noAudioNotice.setTitle("Information!");
        noAudioNotice.setMessage("'Time Lapse Video' Recording does not support 'Audio' so there will be no 'Sound/Audio' in a Time Lapse Video.\n\nNote: This feature may not be supported in all Mobile Devices.");
        noAudioNotice.setCancelable(false);
        noAudioNotice.setPositiveButton("Okay, Got it", null);
        // The notice can't be cancelled and its button only closes it; creation goes on behind it
        // without waiting for the tap.
        noAudioNotice.show();
        // Requesting Permissions for all

        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
            System.out.println("Inside Login Page checkAllPermissions() is called Above Lollipop OS version");
            try {
                checkAllPermissions();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Zoom controls start hidden and appear only while recording with the back camera.
        zoomControlsID = findViewById(R.id.zoomControlsID);
        zoomControlsID.setVisibility(View.GONE);
        //Initializing Surface View
        surfaceView = findViewById(R.id.surface_camera);
        surfaceHolder = surfaceView.getHolder();

        surfaceHolder.addCallback(this);
        // Old platform releases need push buffers for a camera preview surface; newer ones set the
        // type themselves.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Preferences supply the file type and quality chosen elsewhere in the app, stored under
        // Constants.PREF_NAME.
        prefs = this.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
        setFileTypeAndQuality();
        // Wakelock
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A full wake lock keeps the screen and processor on for the whole life of this screen,
        // since a time lapse runs for a long time unattended; onDestroy releases it.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK,
                "AVR_TimeLapseVideoRecor: FULL_WAKE_LOCK");
        mWakeLock.acquire();
        ald = new AlertDialog.Builder(this);
        ald.setTitle("AV Recorder - Lite");
        ald.setCancelable(false);

        // Below API 14 the zoom controls are never shown, so the user is told once here.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            showZoomDialog();
        }

        // Makes the Recorded_Videos folder that releases below API 30 write into.
        createVideoDirectory();//For creating the video directory in the mobile device


        Log.d("Video Recorder", "onCreate()");

        //getting access to xml Elements
        buttonstartID = findViewById(R.id.buttonstartID);
        buttonstopID = findViewById(R.id.buttonstopID);
        videorecordertopbarExitImageID = findViewById(R.id.videorecordertopbarExitImageID);

        videorecordertopbarRadioGroupID = findViewById(R.id.videorecordertopbarRadioGroupID);
        videorecordertopbarRadioButtonBackID = findViewById(R.id.videorecordertopbarRadioButtonBackID);
        videorecordertopbarRadioButtonFrontID = findViewById(R.id.videorecordertopbarRadioButtonFrontID);

        //Check for API Level & setting Selfie button
        checkOSVersionAndSetSelfie();

        // Open the Back Camera if Available
        if (hasBackCamera()) {

            try {
                // Camera.open with no id opens the first back-facing camera; if it fails, for
                // instance before the permission is granted, mCamera stays null.
                mCamera = Camera.open();
            } catch (Exception e) {
                Log.d("Back Camera Failed : ", e.getMessage());
            }
        } else {

            //Back Camera Not Found so Show 'Toast' to user
            Toast.makeText(TimeLapseVideoRecorder.this, "No Back Camera Found!", Toast.LENGTH_SHORT).show();
            // Runs only when no back camera exists: the front one is opened, and both radio
            // buttons are locked so the user can't switch to a camera that isn't there.
            if (hasSelfieCamera()) {
                //if selfie camera Available then open it!
                mCamera = getSelfieCamera();
                //Triggering Selfie Button in the UI
                videorecordertopbarRadioButtonFrontID.setChecked(true);
                //Disabling the Back and Front RadioButtons
                videorecordertopbarRadioButtonBackID.setEnabled(false);
                videorecordertopbarRadioButtonFrontID.setEnabled(false);
                front_camera_used = true;

            }
        }
        // A null camera is only reported here. surfaceCreated later finishes the activity when it
        // still finds no camera and the permission is not being asked.
        if (mCamera == null) {
            //Camera is Not Available
            Toast.makeText(TimeLapseVideoRecorder.this, "Failed to get the Camera! Try again.", Toast.LENGTH_SHORT).show();
        }


        // Each branch releases the open camera before opening the other, since only one Camera
        // object can hold a camera at a time. It then points the preview at the existing surface
        // and updates front_camera_used.
        videorecordertopbarRadioGroupID.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.videorecordertopbarRadioButtonBackID) {
                    //User Selected BackCamera

                    if (hasBackCamera()) {
                        //Release if any camera instance was already running
                        releaseCamera();
                        // Open the Back Camera If Available
                        try {
                            mCamera = Camera.open();
                        } catch (Exception e) {
                            Log.d("Back Camera Failed : ", e.getMessage());
                        }

                        try {
                            // stop preview before making changes
                            if (mCamera != null) mCamera.stopPreview();
                        } catch (Exception e) {
                            // ignore: tried to stop a non-existent preview
                        }

                        try {
                            if (mCamera != null) {
                                mCamera.setPreviewDisplay(surfaceHolder);
                                mCamera.startPreview();
                            }
                        } catch (IOException e) {
                            Log.d("VideoRecorder", "Error setting camera preview: " + e.getMessage());
                        }

                        front_camera_used = false;
                    } else {

                        //Back Camera Not Found so Show Toast to user
                        Toast.makeText(TimeLapseVideoRecorder.this, "No Back Camera Found! Try with a front camera if any.", Toast.LENGTH_SHORT).show();

                    }


                }

                if (checkedId == R.id.videorecordertopbarRadioButtonFrontID) {
                    //User Selected FrontCamera
                    if (hasSelfieCamera()) {
                        //Selfie Camera Found So Open
                        //Release Any Camera instance
                        releaseCamera();
                        // Open the Front Camera If Available
                        mCamera = getSelfieCamera();


                        try {
                            // stop preview before making changes
                            if (mCamera != null) mCamera.stopPreview();
                        } catch (Exception e) {
                            // ignore: tried to stop a non-existent preview
                        }

                        try {
                            if (mCamera != null) {
                                mCamera.setPreviewDisplay(surfaceHolder);
                                mCamera.startPreview();
                            }
                        } catch (IOException e) {
                            Log.d("VideoRecorder", "Error setting camera preview: " + e.getMessage());
                        }

                        front_camera_used = true;
                    } else {
                        //Selfie Camera Not Found So Open Back Camera
                        Toast.makeText(TimeLapseVideoRecorder.this, "No Front Camera Found! So Trying With Back Camera", Toast.LENGTH_SHORT).show();
                        // Show The Back Radio Button Selected
                        videorecordertopbarRadioButtonBackID.setChecked(true);

                        // Call Back Camera
                        releaseCamera();
                        // Open the Back Camera You will get a copy of Camera object
                        try {
                            mCamera = Camera.open();
                        } catch (Exception e) {
                            Log.d("Back Camera Failed : ", e.getMessage());
                        }

                        try {
                            // stop preview before making changes
                            if (mCamera != null) mCamera.stopPreview();
                        } catch (Exception e) {
                            // ignore: tried to stop a non-existent preview
                        }

                        try {
                            if (mCamera != null) {
                                mCamera.setPreviewDisplay(surfaceHolder);
                                mCamera.startPreview();
                            }
                        } catch (IOException e) {
                            Log.d("VideoRecorder", "Error setting camera preview: " + e.getMessage());
                        }

                        front_camera_used = false;
                    }
                }
            }
        });

        buttonstartID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // startRecording throws on any failure in setup or start, so the UI changes
                    // below happen only when recording has really begun.
                    startRecording();

                    buttonstopID.setEnabled(true);
                    buttonstartID.setEnabled(false);
                    videorecordertopbarRadioButtonBackID.setEnabled(false);
                    videorecordertopbarRadioButtonFrontID.setEnabled(false);
                    recordingStatus = true;
                    videorecordertopbarExitImageID.setEnabled(false);
                    // Zoom controls are shown only for the back camera, and only from API 14.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        if (front_camera_used) // if its not Front camera then display
                            zoomControlsID.setVisibility(View.GONE);
                        else
                            zoomControlsID.setVisibility(View.VISIBLE);
                    }

                    Toast.makeText(TimeLapseVideoRecorder.this, "Video Recording Started...", Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    Log.d("Video Recorder", "Problem in Start: " + e.getMessage());
                    // When a recorder was created, both it and the camera are released, so no
                    // camera is open after a failed start.
                    if (mrec != null) {
                        releaseMediaRecorder();
                        releaseCamera();
                    }
                    zoomControlsID.setVisibility(View.GONE);
                    Toast.makeText(TimeLapseVideoRecorder.this, "This Setting is not supported in your Mobile, Please try with other Settings!", Toast.LENGTH_SHORT).show();
                    videorecordertopbarRadioButtonBackID.setEnabled(false);
                    videorecordertopbarRadioButtonFrontID.setEnabled(false);

                }

            }
        });

        buttonstopID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    mrec.stop();
                } catch (RuntimeException e) {
                    // stop throws when no frame has come in yet, as right after start. The file
                    // then holds nothing, so it is removed and the screen starts anew.
                    Log.d(TAG, "Problem in Stop: " + e.getMessage());
                    // videoFinalPath is the file this recorder was given in startRecording.
                    new File(videoFinalPath).delete();
                    Toast.makeText(TimeLapseVideoRecorder.this, "Nothing was recorded yet! Please try again.", Toast.LENGTH_SHORT).show();
                    finish();
                    startActivity(new Intent(TimeLapseVideoRecorder.this, TimeLapseVideoRecorder.class));
                    return;
                }
                // After a normal stop the recorder is released and cleared, so a later
                // releaseMediaRecorder finds nothing to do.
                mrec.release();
                mrec = null;

                buttonstopID.setEnabled(false);
                buttonstartID.setEnabled(true);
                videorecordertopbarRadioButtonBackID.setEnabled(true);
                videorecordertopbarRadioButtonFrontID.setEnabled(true);
                recordingStatus = false;
                videorecordertopbarExitImageID.setEnabled(true);
                zoomControlsID.setVisibility(View.GONE);
                // The scan adds the finished clip to the media store, so gallery apps can list it.
                MediaScannerConnection.scanFile(TimeLapseVideoRecorder.this,
                        new String[]{videoFinalPath}, null, null);
                // The button of this dialog finishes the screen.
                showCustomDialog();
                Toast.makeText(TimeLapseVideoRecorder.this, "Video Recording Stopped!", Toast.LENGTH_SHORT).show();
            }
        });

        //Listener for exit the video recording
        videorecordertopbarExitImageID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on exit do nothing while recording and the back key does nothing at all, so
                // Stop is the only way out of a running recording.
                if (!recordingStatus) {
                    finish();
                }

            }
        });
    }

    // Requesting Runtime Permissions for Above Lollipop
    private void checkAllPermissions(){

        // Only the camera permission is requested here.
        if((ContextCompat.checkSelfPermission(TimeLapseVideoRecorder.this,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)){

            // The permission is asked again after a denial too, as no rationale is ever shown.
            askingPermission = true;
            // 1991 is the request code that onRequestPermissionsResult checks for.
            ActivityCompat.requestPermissions(TimeLapseVideoRecorder.this,new String[]{Manifest.permission.CAMERA},1991);
        }
    }

    /**
     * Clearing askingPermission first lets onPause and surfaceCreated close the screen again. An
     * empty result array, as when the request is cancelled, counts as a denial and finishes the
     * screen.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        switch(requestCode){
            case 1991: {
                // Checking if Request is Cancelled or Not
                askingPermission = false;
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    System.out.println("CAMERA PERMISSION is GRANTED!");
                    // The camera could not open before the grant, so the screen starts anew.
                    finish();
                    startActivity(new Intent(TimeLapseVideoRecorder.this, TimeLapseVideoRecorder.class));
                }
                else {
                    System.out.println("CAMERA PERMISSION is REJECTED!");
                    finish();
                }
            }
        }
    }

    // Function to get the file type of the recording from preferences and set the extension based on it

    private void setFileTypeAndQuality() {

        // When the keys are missing from preferences, the values are 3GP and DEFAULTHIGH.
        fileType = prefs.getString("FILETYPE", "3GP");
        qualityType = prefs.getString("QUALITYTYPE", "DEFAULTHIGH");

    }
    // To Show the Dialog after Stopping the Recording

    public void showCustomDialog() {
        // API 30 and above name the app's own Movies folder and older releases name
        // Recorded_Videos, matching the folders chosen in startRecording.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // FOR A30
            ald.setMessage("Video has been recorded successfully! & Saved in 'sdcard/Android/data/com.sg.bribevia.audioandvideorecorder.lite/files/Movies' folder.\n\n\t\t\t\t\t\t\t\t\t\tThank you!");
        }
        else{
            ald.setMessage("Video has been recorded successfully! & Saved in 'sdcard/Recorded_Videos' folder.\n\n\t\t\t\t\t\t\t\t\t\tThank you!");
        }
        // Setting the button again each time replaces the listener left on the shared builder by
        // an earlier dialog.
        ald.setPositiveButton("Okay, Got it", new Dialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        })
                .show();

    }

    // To show the zoom dialog for the devices running with lower version of OS (below Ice Cream Sandwich)
    public void showZoomDialog() {

        ald.setMessage("\nSorry! 'Zoom' feature is not supported with your mobile device since it is running with lower version of Android OS. \n\nMinimum OS version required:  \tAndroid 4.0 Ice Cream Sandwich (API level 14)\n\n\t\t\t\t\t\t\t\t\t\tThank you!");
        // The button only closes the dialog.
        ald.setPositiveButton("Okay, Got it", new Dialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        })
                .show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item id 0 starts a recording and id 1 stops and releases the recorder; any other id only
        // reaches the superclass.
        switch (item.getItemId()) {
            case 0:
                try {
                    startRecording();
                } catch (Exception e) {
                    Log.d("AVR_TimeLapseVideoRecor", "Problem in Start Recording: " + e.getMessage());
                    mrec.release();
                }
                break;

            case 1:
                mrec.stop();
                mrec.release();
                mrec = null;
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // The profile of the camera in use: the front camera's once it is chosen, else the first back
    // camera's.
    private CamcorderProfile getProfile(int quality) {
        // CamcorderProfile.get without a camera id uses the first back camera; frontCamID is set
        // by getSelfieCamera.
        return front_camera_used ? CamcorderProfile.get(frontCamID, quality) : CamcorderProfile.get(quality);
    }

    /**
     * Setup follows the order MediaRecorder requires: unlock the camera and setCamera, then the
     * sources, then the profile, then size overrides and the output file, then prepare and start.
     * The camera is unlocked so the recorder can take it, and releaseMediaRecorder locks it again.
     * For example, HIGH2X gives the high profile, 20 captured frames per second and a 1280x720
     * size.
     */
    protected void startRecording() throws IOException {
        mrec = new MediaRecorder();
        // mCamera must be open here; if it is null this throws, and the start listener catches
        // that.
        mCamera.unlock();
        mrec.setCamera(mCamera);

        mrec.setPreviewDisplay(surfaceHolder.getSurface());
        mrec.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mrec.setAudioSource(MediaRecorder.AudioSource.MIC);

        // The six quality names are tested one after another, not as else-if; at most one can
        // match, and a name that matches none sets no profile.
        if (qualityType.equalsIgnoreCase("DEFAULTHIGH")) {
            mrec.setProfile(getProfile(CamcorderProfile.QUALITY_HIGH));
            // The capture rate is how many frames per second the camera takes. When it is below
            // the profile's playback frame rate the clip plays faster: 20 frames captured against
            // 30 played back gives 1.5 times speed.
            mrec.setCaptureRate(20);
            qualityTAG = "HIGH_";
        }
        if (qualityType.equalsIgnoreCase("DEFAULTLOW")) {
            mrec.setProfile(getProfile(CamcorderProfile.QUALITY_LOW));
            mrec.setCaptureRate(15);
            qualityTAG = "LOW_";
        }
        if (qualityType.equalsIgnoreCase("LOWCIF")) {
            mrec.setProfile(getProfile(CamcorderProfile.QUALITY_LOW));
            mrec.setCaptureRate(15);
            // setVideoSize after setProfile replaces the profile's frame size, here with 352x288.
            mrec.setVideoSize(352, 288);
            qualityTAG = "LOW1_";
        }
        if (qualityType.equalsIgnoreCase("HIGH3X")) {
            mrec.setProfile(getProfile(CamcorderProfile.QUALITY_HIGH));
            mrec.setCaptureRate(20);
            mrec.setVideoSize(1920, 1080);
            qualityTAG = "HIGH-3X_";
        }
        if (qualityType.equalsIgnoreCase("HIGH1X")) {
            mrec.setProfile(getProfile(CamcorderProfile.QUALITY_HIGH));
            mrec.setCaptureRate(20);
            mrec.setVideoSize(720, 480);
            qualityTAG = "HIGH-1X_";
        }
        if (qualityType.equalsIgnoreCase("HIGH2X")) {
            mrec.setProfile(getProfile(CamcorderProfile.QUALITY_HIGH));
            mrec.setCaptureRate(20);
            mrec.setVideoSize(1280, 720);
            qualityTAG = "HIGH-2X_";
        }
        mrec.setPreviewDisplay(surfaceHolder.getSurface());
        Date date= new Date();
        // The stamp is the day, the short month name and the year, then an underscore, then hours,
        // minutes and seconds, so two clips started in the same second get the same name.
        String timeStamp = new SimpleDateFormat("dd-MMM-yyyy").format(date)+"_"+new SimpleDateFormat("HH:mm:ss").format(date);	//for dynamic saving of file with unique name


        try {
            // A fileType of 3GP or MP4 selects one of the two blocks; any other value sets no
            // output file in either.
            if (fileType.equalsIgnoreCase("3GP")) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // FOR A30
                    File folder = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
                    File video;

                    // getExternalFilesDir returns null when that storage is unavailable, and then
                    // this block sets no output file.
                    if (folder != null) {
                        video = new File(folder, "TL_Video_" + qualityTAG + timeStamp + ".3gp");
                        videoFinalPath = video.getAbsolutePath();
                        mrec.setOutputFile(videoFinalPath);
                    }

                    System.out.println("API 30 & above (videoFinalPath): " + videoFinalPath);
                }
                else{
                    // Below API 30 the clip goes to Recorded_Videos at the storage root, the
                    // folder createVideoDirectory makes.
                    videoFinalPath =  Environment.getExternalStorageDirectory().getPath() + "/Recorded_Videos/TL_Video_" + qualityTAG + timeStamp + ".3gp";
                    mrec.setOutputFile(Environment.getExternalStorageDirectory().getPath() + "/Recorded_Videos/TL_Video_" + qualityTAG + timeStamp + ".3gp" );
                    System.out.println("API below 30 (videoFinalPath): " + videoFinalPath);
                }
            }
        }
        catch (Exception e) {

            // When anything above throws, an empty file is created at the legacy path and, from
            // API 26, passed to the recorder as a File.
            File video_folder_for_mrecorder = new File(Environment.getExternalStorageDirectory().getPath() + "/Recorded_Videos/TL_Video_" + qualityTAG + timeStamp + ".3gp");
            video_folder_for_mrecorder.createNewFile();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                mrec.setOutputFile(video_folder_for_mrecorder);
            }
            Log.d("AVR_TimeLapseVideoRecor", "Error 1: " + e.getMessage());
        }

        try {
            if (fileType.equalsIgnoreCase("MP4")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // FOR A30
                    File folder = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
                    File video;

                    if (folder != null) {
                        video = new File(folder, "TL_Video_" + qualityTAG + timeStamp + ".mp4");
                        videoFinalPath = video.getAbsolutePath();
                        mrec.setOutputFile(videoFinalPath);
                    }

                    System.out.println("API 30 & above (videoFinalPath): " + videoFinalPath);
                }
                else{
                    videoFinalPath =  Environment.getExternalStorageDirectory().getPath() + "/Recorded_Videos/TL_Video_" + qualityTAG + timeStamp + ".mp4";
                    mrec.setOutputFile(Environment.getExternalStorageDirectory().getPath() + "/Recorded_Videos/TL_Video_" + qualityTAG + timeStamp + ".mp4" );
                    System.out.println("API below 30 (videoFinalPath): " + videoFinalPath);
                }
            }

        }
        catch (Exception e) {

            File video_folder_for_mrecorder = new File(Environment.getExternalStorageDirectory().getPath() + "/Recorded_Videos/TL_Video_" + qualityTAG + timeStamp + ".mp4");
            video_folder_for_mrecorder.createNewFile();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                mrec.setOutputFile(video_folder_for_mrecorder);
            }
            Log.d("AVR_TimeLapseVideoRecor", "Error 2: " + e.getMessage());
        }

        // prepare needs the output file to be set; an exception from it or from start reaches the
        // caller.
        mrec.prepare();
        mrec.start();

    }

    /**
     * Stops the recording, then releases both the recorder and the camera, but leaves both fields
     * pointing at them.
     */
    protected void stopRecording() {
        // stop recording and release camera
        mrec.stop(); // stop the recording
        mrec.release(); // release the MediaRecorder object
        mCamera.release();
    }

    /**
     * reset before release clears the configuration, and locking the camera afterwards undoes the
     * unlock in startRecording, so the app can use the camera again.
     */
    private void releaseMediaRecorder() {
        if (mrec != null) {
            mrec.reset(); // clear recorder configuration
            mrec.release(); // release the recorder object
            mrec = null;
            if (mCamera != null) {
                mCamera.lock(); // lock camera for later use
            }
        }
    }

    /**
     * Setting the field to null lets the other methods see that no camera is open.
     */
    private void releaseCamera() {

        if (mCamera != null) {
            mCamera.release(); // release the camera for other applications
            mCamera = null;
        }

    }

    /**
     * The preview is stopped and then restarted on the holder, so it uses the new surface size or
     * format.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // If your preview can change or rotate, take care of those events here.
        // Make sure to stop the preview before resizing or reformatting it.

        if (surfaceHolder.getSurface() == null) {
            // preview surface does not exist
            return;
        }

        // stop preview before making changes
        try {
            if (mCamera != null)
                mCamera.stopPreview();
        } catch (Exception e) {
            // ignore: tried to stop a non-existent preview
        }
        try {
            if (mCamera != null) {
                mCamera.setPreviewDisplay(surfaceHolder);
                mCamera.startPreview();
            }
        } catch (IOException e) {
            Log.d("VideoRecorder", "Error setting camera preview: " + e.getMessage());
        }
    }

    /**
     * Called once the surface exists, after onCreate has tried to open a camera; a preview can
     * only start on a ready surface.
     */
    public void surfaceCreated(SurfaceHolder holder) {

        if (mCamera != null) {

            try {
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
            } catch (IOException e) {
                Log.d("VideoRecorder", "Error setting camera preview: " + e.getMessage());
            }
            // These parameters go into the field shared with the zoom listeners.
            params = mCamera.getParameters();

            if (params.isZoomSupported()) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    Toast.makeText(getApplicationContext(), "Zoom feature is supported!", Toast.LENGTH_SHORT).show();

                // The zoom index runs from 0 up to maxZoomLevel.
                final int maxZoomLevel = params.getMaxZoom();
                System.out.println("Max ZOOM: " + maxZoomLevel);
                Log.d("Max ZOOM ", "is: " + maxZoomLevel);
                zoomControlsID.setIsZoomInEnabled(true);
                zoomControlsID.setIsZoomOutEnabled(true);

                zoomControlsID.setOnZoomInClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int zoom = params.getZoom();
                        // Steps up one index, but only from below the maximum: with a maximum of
                        // 30, index 29 goes to 30 and index 30 stays at 30.
                        if (zoom < maxZoomLevel && zoom >= 0) {
                            zoom++;
                            params.setZoom(zoom);
                            mCamera.setParameters(params);
                        }

                    }
                });

                zoomControlsID.setOnZoomOutClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int zoom = params.getZoom();
                        // Steps down one index, but only from above zero, so index 0 stays at 0.
                        if (zoom <= maxZoomLevel && zoom > 0) {
                            zoom--;
                            params.setZoom(zoom);
                            mCamera.setParameters(params);
                        }

                    }
                });

            }

            if (!params.isZoomSupported()) {
                Toast.makeText(getApplicationContext(), "Zoom feature is not supported in your mobile device!", Toast.LENGTH_SHORT).show();
                zoomControlsID.setVisibility(View.GONE);

            }


            // Continuous video focus is preferred and infinity focus is the fallback; when neither
            // is listed, the camera keeps its current mode.
            List<String> supportedFocusModes = params.getSupportedFocusModes();
            System.out.println("All Focus Modes: "+supportedFocusModes.toString());
            if(supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)){
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                System.out.println("Focus Mode Set: FOCUS_MODE_CONTINUOUS_VIDEO");
            }
            else if(supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)){
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
                System.out.println("Focus Mode Set: FOCUS_MODE_INFINITY");
            }

            // Writes the focus choice to the camera.
            mCamera.setParameters(params);

        } else if (!askingPermission) {
            // Without a camera there is nothing to preview or record, so the screen closes,
            // unless the permission's answer may still bring one.
            finish();
        }
    }

    /**
     * The recorder is released first, then the camera, because the recorder holds the camera while
     * a recording is set up.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseMediaRecorder();
        releaseCamera();

    }

    //This creates the directory in the mobile device automatically
    public void createVideoDirectory() {
        // mkdir makes only the last level of the path; its parent is the external storage root.
        File file = new File( Environment.getExternalStorageDirectory()+"/Recorded_Videos");
        if (!file.exists()) {

            file.mkdir();
            // The scan makes the new folder visible to apps that browse media.
            MediaScannerConnection.scanFile(this, new String[]{
                    file.toString()}, null, null);
        }

    }

    @Override
    public void onBackPressed(){
        //To disable back button
    }

    @Override
    public void onPause() {
        // Pausing releases the camera for other apps and then finishes, so this screen never
        // resumes. Returning means starting a new instance. Only the permission dialog leaves it
        // open, for the answer.
        releaseMediaRecorder();
        releaseCamera();
        super.onPause();
        if (!askingPermission) {
            finish();
        }
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onRestart() {

        super.onRestart();
    }

    // To Release both Media Recorder and the Camera on Destroy
    @Override
    protected void onDestroy() {

        // releaseMediaRecorder and releaseCamera both check for null, so running them again after
        // onPause does nothing.
        releaseMediaRecorder();
        releaseCamera();
        // The wake lock taken in onCreate is released only if it is still held.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }

        super.onDestroy();
    }

    ///// for opening the camera based on their id
    private boolean hasBackCamera() {
        // Reads each camera's info and stops at the first back-facing one; with zero cameras the
        // result is false.
        int nbrCameras = Camera.getNumberOfCameras();
        boolean backCamFound = false;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < nbrCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                backCamFound = true;
                break; // No need to iterate more, so break out of the loop.
            }

        }
        return backCamFound;
    }

    private boolean hasSelfieCamera() {
        boolean selfieCamFound = false;
        // Asks the package manager for the front camera feature, not the camera list that
        // getSelfieCamera scans.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            // there is front camera
            selfieCamFound = true;
        }
        return selfieCamFound;
    }

    private Camera getSelfieCamera() {
        Camera selfieCam = null;
        int i;
        // Leaves i at the first front-facing id, or at the camera count when no camera faces
        // front; with camera 0 facing back and camera 1 facing front, i ends at 1.
        for (i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.CameraInfo camInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, camInfo);
            if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                System.out.println("Front Camera Found! i = " + i);
                break;
            }
        }
        // getProfile uses this id when the front camera is in use.
        frontCamID = i;
        try {
            // When the open fails, as for an id no camera has, the failure is logged and null is
            // returned.
            selfieCam = Camera.open(i);
        } catch (Exception e) {
            Log.d("Front Camera Failed : ", e.getMessage());
        }

        return selfieCam;
    }

    private void checkOSVersionAndSetSelfie() {
        // Hide the Front Camera Option Programatically if not available
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            videorecordertopbarRadioGroupID.setVisibility(View.VISIBLE);
        } else
        {
            videorecordertopbarRadioGroupID.setVisibility(View.INVISIBLE);
        }
    }

}
