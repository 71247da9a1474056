/*
 * Shows a live camera preview on a SurfaceView and records video with sound through MediaRecorder
 * into a timestamped 3gp or mp4 file, using the format and quality stored in shared preferences.
 * onCreate asks for the camera permission, holds a full wake lock and opens the back camera, or
 * the front one when there is no back camera. It also wires the start, stop, exit and
 * camera-choice controls, and the surface callbacks then start the preview and set zoom and focus.
 * Start builds a new recorder on the unlocked camera, and stop closes the file, has it scanned and
 * shows a dialog whose button ends the screen. The click handlers and lifecycle callbacks share
 * mCamera, mrec, params and front_camera_used, and pausing, surface loss and destruction each
 * release the recorder and the camera.
 */
package com.sg.bribevia.audioandvideorecorder.lite;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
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
import android.view.View.OnClickListener;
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
 * Implements SurfaceHolder.Callback so the preview surface's life decides when the camera preview
 * starts, restarts and is released.
 */
public class VideoRecorder extends Activity implements
		SurfaceHolder.Callback {
	/**
	 * A new instance is made on every startRecording.
	 */
	private MediaRecorder mrec;
	private Camera mCamera;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	/**
	 * True from a successful start until a normal stop; while it is true the exit image does
	 * nothing.
	 */
	private boolean recordingStatus = false;
	private PowerManager.WakeLock mWakeLock;
	private static final String TAG = "AVR_VideoRecorder";
	private SharedPreferences prefs;
	/**
	 * One builder serves both dialogs: each call sets its message and positive button again before
	 * show. It is not cancelable, so the dialog closes only through its button.
	 */
	private AlertDialog.Builder ald;
	private ZoomControls zoomControlsID;
	/**
	 * Read once in surfaceCreated; the zoom buttons change this same object and write it back to
	 * the camera, so the zoom level is kept here between clicks.
	 */
	private Parameters params;
	private SharedPreferences.Editor editor;
	/**
	 * Path of the file the current recording writes to, used by stop to scan the file or to delete
	 * it; it stays as it was if no branch of startRecording sets it.
	 */
	private String videoFinalPath = null;
	private File video;

	private Button buttonstartID, buttonstopID;
	private ImageView videorecordertopbarExitImageID;
	private RadioGroup videorecordertopbarRadioGroupID;
	private RadioButton videorecordertopbarRadioButtonBackID;
	private RadioButton videorecordertopbarRadioButtonFrontID;

	/**
	 * Replaced from preferences in onCreate; only "3GP" and "MP4", in any case, select an output
	 * file in startRecording.
	 */
	private String fileType="3GP";
	private String qualityType="DEFAULTHIGH";
	/**
	 * Set by startRecording from qualityType and put into the file name, e.g. HIGH2X gives
	 * "HIGH-2X_".
	 */
	private String qualityTAG="HIGH_";
	
	/**
	 * Chooses which camera's profile getProfile returns and keeps the zoom controls hidden while
	 * recording.
	 */
	private boolean front_camera_used=false;
	/**
	 * The id of the front camera, found when it is opened.
	 */
	private int frontCamID;
	/**
	 * True while the camera permission dialog is up: the screen then stays open for the answer.
	 */
	private boolean askingPermission = false;

	/**
	 * The order matters: preferences are read before any recording can start, and the views are
	 * looked up before checkOSVersionAndSetSelfie and the camera choice use the radio buttons.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videorecorder);

		// The request is only sent here and the rest of onCreate goes on without waiting; its
		// answer later restarts or closes the activity.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
			System.out.println("Inside VideoRecorder Page checkAllPermissions() is called Above Lollipop OS version");
			try {
				checkAllPermissions();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		zoomControlsID = findViewById(R.id.zoomControlsID);
		zoomControlsID.setVisibility(View.GONE);
		surfaceView = findViewById(R.id.surface_camera);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// Push buffers were required for camera preview on early platform versions; later versions
		// ignore this setting.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		prefs=getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
		editor = prefs.edit();
		setFileTypeAndQuality();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A full wake lock keeps the screen and CPU on for the whole life of the activity; it is
		// released only in onDestroy.
		mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, TAG
				+ ": FULL_WAKE_LOCK");
		mWakeLock.acquire();
		ald = new AlertDialog.Builder(this);
		ald.setTitle("AV Recorder - Lite");
		ald.setCancelable(false);

		// Below API 14 the zoom notice is shown once at start.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			showZoomDialog();
		}
		createVideoDirectory();
		Log.d("Video Recorder", "onCreate()");

		buttonstartID = findViewById(R.id.buttonstartID);
		buttonstopID = findViewById(R.id.buttonstopID);
		videorecordertopbarExitImageID = findViewById(R.id.videorecordertopbarExitImageID);
		videorecordertopbarRadioGroupID = findViewById(R.id.videorecordertopbarRadioGroupID);
		videorecordertopbarRadioButtonBackID = findViewById(R.id.videorecordertopbarRadioButtonBackID);
		videorecordertopbarRadioButtonFrontID = findViewById(R.id.videorecordertopbarRadioButtonFrontID);

		checkOSVersionAndSetSelfie();

		// Camera.open() with no argument opens the first back-facing camera. With no back camera
		// but a front one, the front camera is used and both radio buttons are disabled so the
		// choice cannot change.
		if(hasBackCamera()) {
			try {
				mCamera = Camera.open();
			} catch(Exception e) {
				Log.d("Back Camera Failed : ", e.getMessage());
			}
		} else {
			Toast.makeText(VideoRecorder.this, "No Back Camera Found!",Toast.LENGTH_SHORT).show();
			if(hasSelfieCamera()) {
				mCamera = getSelfieCamera();
				videorecordertopbarRadioButtonFrontID.setChecked(true);
				videorecordertopbarRadioButtonBackID.setEnabled(false);
				videorecordertopbarRadioButtonFrontID.setEnabled(false);
				front_camera_used=true;
			}
		}

		// With no camera, surfaceCreated finishes the activity, unless the permission is being asked.
		if(mCamera == null) {
			Toast.makeText(VideoRecorder.this, "Failed to get the Camera! Try again.",Toast.LENGTH_SHORT).show();
		}
		
		// Each switch releases the current camera before opening the other, since a Camera must be
		// released before it can be opened again; the new camera then gets the preview surface and
		// starts its preview. A failed open leaves mCamera null, and the preview steps are
		// skipped.
		videorecordertopbarRadioGroupID.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				if(checkedId == R.id.videorecordertopbarRadioButtonBackID) {
					if(hasBackCamera()) {                		
						releaseCamera();
						try {
							mCamera = Camera.open();
						} catch(Exception e) {
							Log.d("Back Camera Failed : ", e.getMessage());
						}
						try{
							if (mCamera != null) {
								// A failure to stop the preview of a camera that was just opened
								// is only logged, so the preview setup below still runs.
								mCamera.stopPreview();
							}
						} catch(Exception e) {
							Log.d("Stop preview failed : ", e.getMessage());
						}

						try {
							if (mCamera != null) {
								mCamera.setPreviewDisplay(surfaceHolder);
								mCamera.startPreview();
							}
						} catch (IOException e) {
							Log.d("VideoRecorder", "Error setting camera preview: " + e.getMessage());
						}
						front_camera_used=false;
					} else {
						Toast.makeText(VideoRecorder.this, "No Back Camera Found! Try with a front camera if any.",Toast.LENGTH_SHORT).show();
					}
				}
				
				if(checkedId == R.id.videorecordertopbarRadioButtonFrontID) {   
					if(hasSelfieCamera()) {
						releaseCamera();
						mCamera = getSelfieCamera();
						try {
							if (mCamera != null) {
								mCamera.stopPreview();
							}
						} catch(Exception e) {
							Log.d("Stop preview failed : ", e.getMessage());
						}

						try {
							if (mCamera != null) {
								mCamera.setPreviewDisplay(surfaceHolder);
								mCamera.startPreview();
							}
						} catch (IOException e) {
							Log.d("VideoRecorder", "Error setting camera preview: " + e.getMessage());
						}
						front_camera_used=true;
					} else {
						Toast.makeText(VideoRecorder.this, "No Front Camera Found! So Trying With Back Camera",Toast.LENGTH_SHORT).show();
						// setChecked fires this listener again with the back button's id, which
						// opens the back camera; the lines below then release that camera and open
						// the back camera again.
						videorecordertopbarRadioButtonBackID.setChecked(true);

						releaseCamera();
						try {
							mCamera = Camera.open();
						} catch(Exception e) {
							Log.d("Back Camera Failed : ", e.getMessage());
						}
						try{
							if (mCamera != null) {
								mCamera.stopPreview();
							}
						} catch(Exception e) {
							Log.d("Stop preview failed : ", e.getMessage());
						}

						try {
							if (mCamera != null) {
								mCamera.setPreviewDisplay(surfaceHolder);
								mCamera.startPreview();
							}
						} catch (IOException e) {
							Log.d("VideoRecorder", "Error setting camera preview: " + e.getMessage());
						}
						front_camera_used=false;
					}
				}
			}
		});

		buttonstartID.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The buttons and the camera choice are locked only after startRecording returns;
				// any exception skips them and goes to the catch.
				try {
					startRecording();
					buttonstopID.setEnabled(true);
					buttonstartID.setEnabled(false);
					videorecordertopbarRadioButtonBackID.setEnabled(false);
					videorecordertopbarRadioButtonFrontID.setEnabled(false);
					recordingStatus = true;
					videorecordertopbarExitImageID.setEnabled(false);
					// From API 14 the zoom controls appear while recording, but only for the back
					// camera.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						if(front_camera_used)
							zoomControlsID.setVisibility(View.GONE);
						else
							zoomControlsID.setVisibility(View.VISIBLE);
					}
					Toast.makeText(VideoRecorder.this, "Video Recording Started...", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.getMessage();
					Log.d("Video Recorder", "Problem in Start: " + e.toString());
					// mrec is assigned first in startRecording, so nearly any failure there
					// releases both the recorder and the camera, leaving mCamera null until the
					// activity starts again.
					if (mrec != null) 
					{
						releaseMediaRecorder();
						releaseCamera();
					}
					zoomControlsID.setVisibility(View.GONE);
					Toast.makeText(VideoRecorder.this, "This Setting is not supported in your Mobile, Please try with other Settings.", Toast.LENGTH_SHORT).show();
					videorecordertopbarRadioButtonBackID.setEnabled(false);
					videorecordertopbarRadioButtonFrontID.setEnabled(false);
				}
			}
		});

		buttonstopID.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					mrec.stop();
				} catch (RuntimeException e) {
					// stop throws when no data has come in yet, as right after start. The file
					// then holds nothing, so it is removed and the screen starts anew.
					Log.d(TAG, "Problem in Stop: " + e.getMessage());
					new File(videoFinalPath).delete();
					Toast.makeText(VideoRecorder.this, "Nothing was recorded yet! Please try again.", Toast.LENGTH_SHORT).show();
					finish();
					startActivity(new Intent(VideoRecorder.this, VideoRecorder.class));
					return;
				}
				// Only the recorder is released and cleared; the camera stays held, so
				// startRecording can build a new recorder on it.
				mrec.release();
				mrec = null;
				buttonstopID.setEnabled(false);
				buttonstartID.setEnabled(true);
				videorecordertopbarRadioButtonBackID.setEnabled(true);
				videorecordertopbarRadioButtonFrontID.setEnabled(true);
				recordingStatus = false;
				videorecordertopbarExitImageID.setEnabled(true);
				zoomControlsID.setVisibility(View.GONE);
				// The scan adds the new file to the media listings that other apps read; the
				// dialog's button then finishes the activity.
				MediaScannerConnection.scanFile(VideoRecorder.this, new String[]{videoFinalPath}, null, null);
				showCustomDialog();
				Toast.makeText(VideoRecorder.this, "Video Recording Stopped!", Toast.LENGTH_SHORT).show();
			}
		});

		videorecordertopbarExitImageID.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Exit works only when no recording is running.
				if(recordingStatus==false) {
					finish();
				}

			}
		});




	}

	/**
	 * Request code that onRequestPermissionsResult matches to pick out this request.
	 */
	private static final int CAMERA_PERMISSION_REQUEST = 1991;
	private void checkAllPermissions() {
		int permissionCheck = ContextCompat.checkSelfPermission(VideoRecorder.this, Manifest.permission.CAMERA);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			// It is asked again after a denial too, as no rationale is shown.
			askingPermission = true;
			ActivityCompat.requestPermissions(VideoRecorder.this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// A grant starts the screen anew, as the camera could not open before it; a refusal closes it.
		if (requestCode == CAMERA_PERMISSION_REQUEST) {
			askingPermission = false;
			// An empty grantResults array, which comes when the request is cancelled, counts as a
			// refusal.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				System.out.println("CAMERA PERMISSION is GRANTED!");
				finish();
				startActivity(new Intent(VideoRecorder.this, VideoRecorder.class));
			} else {
				System.out.println("CAMERA PERMISSION is REJECTED!");
				finish();
			}
		}
	}

	/**
	 * Missing keys fall back to 3GP and DEFAULTHIGH; any other stored value is kept as it is and
	 * matches none of startRecording's branches.
	 */
	private void setFileTypeAndQuality() {
		fileType=prefs.getString("FILETYPE", "3GP");
		qualityType=prefs.getString("QUALITYTYPE", "DEFAULTHIGH");
	}

	public void showCustomDialog() {
		// The message names the folder that startRecording writes to on each platform version: the
		// app's own Movies folder from API 30, else Recorded_Videos on shared storage.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			ald.setMessage("Video has been recorded successfully! & Saved in 'sdcard/Android/data/com.sg.bribevia.audioandvideorecorder.lite/files/Movies' folder.\n\n\t\t\t\t\t\t\t\t\t\tThank you!");
		} else {
			ald.setMessage("Video has been recorded successfully! & Saved in 'sdcard/Recorded_Videos' folder.\n\n\t\t\t\t\t\t\t\t\t\tThank you!");
		}
		// Each call replaces the button on the shared builder and shows a new dialog; pressing it
		// ends the activity.
		ald.setPositiveButton("Okay, Got it",new DialogInterface.OnClickListener() 
		{

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).show();
	}

	/**
	 * Called only from onCreate below API 14; its button just closes the dialog.
	 */
	public void showZoomDialog() {

		ald.setMessage("\nSorry! 'Zoom' feature is not supported with your mobile device since it is running with lower version of Android OS. \n\nMinimum OS version required:  " + "\tAndroid 4.0 Ice Cream Sandwich (API level 14)\n\n\t\t\t\t\t\t\t\t\t\tThank you!");

		ald.setPositiveButton("Okay, Got it",new DialogInterface.OnClickListener() 
		{

			@Override
			public void onClick(DialogInterface dialog, int which) {
				//Do Nothing
			}
		}).show();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		return super.onCreateOptionsMenu(menu);
	}




	/**
	 * Ids 0 and 1 start and stop a recording directly; unlike the buttons, they change no button
	 * state or recordingStatus.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			try {
				startRecording();
			} catch (Exception e) {
				Log.d(TAG, "Problem in Start: " + e.getMessage());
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

	/**
	 * The profile of the camera in use: the front camera's once it is chosen, else the first back
	 * camera's.
	 */
	private CamcorderProfile getProfile(int quality) {
		return front_camera_used ? CamcorderProfile.get(frontCamID, quality) : CamcorderProfile.get(quality);
	}

	/**
	 * The steps follow the MediaRecorder order: attach the unlocked camera, set the sources, set
	 * the profile (which sets output format, encoders and frame size), optionally override the
	 * size, set the output file, then prepare and start. setProfile needs the sources already set,
	 * and the output file must be set before prepare.
	 */
	protected void startRecording() throws IOException {
		mrec = new MediaRecorder();
		// unlock lets the recorder use the camera; releaseMediaRecorder locks it back afterwards.
		mCamera.unlock();
		mrec.setCamera(mCamera);
		mrec.setPreviewDisplay(surfaceHolder.getSurface());

		mrec.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mrec.setAudioSource(MediaRecorder.AudioSource.MIC);

		// Each branch picks the high or low profile and may then override the frame size; e.g.
		// HIGH2X uses the high profile at 1280x720 and tags the file "HIGH-2X_". The values
		// differ, so at most one of these ifs matches.
		if(qualityType.equalsIgnoreCase("DEFAULTHIGH")) {
			mrec.setProfile(getProfile(CamcorderProfile.QUALITY_HIGH));
			qualityTAG="HIGH_";
		}
		if(qualityType.equalsIgnoreCase("DEFAULTLOW")) {
			mrec.setProfile(getProfile(CamcorderProfile.QUALITY_LOW));
			qualityTAG="LOW_";
		}
		if(qualityType.equalsIgnoreCase("LOWCIF")) {
			mrec.setProfile(getProfile(CamcorderProfile.QUALITY_LOW));
			mrec.setVideoSize(352, 288);
			qualityTAG="LOW1_";
		}
		if(qualityType.equalsIgnoreCase("HIGH3X")) {
			mrec.setProfile(getProfile(CamcorderProfile.QUALITY_HIGH));
			mrec.setVideoSize(1920, 1080);
			qualityTAG="HIGH-3X_";
		}
		if(qualityType.equalsIgnoreCase("HIGH1X")) {
			mrec.setProfile(getProfile(CamcorderProfile.QUALITY_HIGH));
			mrec.setVideoSize(720, 480);
			qualityTAG="HIGH-1X_";
		}
		if(qualityType.equalsIgnoreCase("HIGH2X")) {
			mrec.setProfile(getProfile(CamcorderProfile.QUALITY_HIGH));
			mrec.setVideoSize(1280, 720);
			qualityTAG="HIGH-2X_";
		}

		mrec.setPreviewDisplay(surfaceHolder.getSurface());
		Date date= new Date();
		// Day, short month name in the default locale and year, then the time with colons, joined
		// by an underscore; a full name looks like "Video_HIGH_" + this stamp + ".3gp".
		String timeStamp= new SimpleDateFormat("dd-MMM-yyyy").format(date)+"_"+new SimpleDateFormat("HH:mm:ss").format(date);
		try
		{
			// From API 30 the file goes into the app's own Movies folder, which needs no storage
			// permission; if that folder is unavailable (null), this block sets no output file and
			// leaves the path unchanged.
			if(fileType.equalsIgnoreCase("3GP")) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
					if (dir != null) {
						File vFileName = new File(dir, "Video_"+qualityTAG+timeStamp+".3gp");
						videoFinalPath = vFileName.getAbsolutePath();
						mrec.setOutputFile(videoFinalPath);
					}
					System.out.println("API 30 & above (videoFinalPath): "+videoFinalPath);
				} else {
					videoFinalPath = Environment.getExternalStorageDirectory().getPath()+"/Recorded_Videos/Video_"+qualityTAG+timeStamp+".3gp";
					mrec.setOutputFile(Environment.getExternalStorageDirectory().getPath()+"/Recorded_Videos/Video_"+qualityTAG+timeStamp+".3gp");
					System.out.println("API below 30 (videoFinalPath): "+videoFinalPath);
				}
			}
		}catch(Exception e)
		{
			// If setting the path throws, the file is created in Recorded_Videos and passed as a
			// File, which setOutputFile accepts only from API 26; videoFinalPath is not changed
			// here.
			File videoFile = new File(Environment.getExternalStorageDirectory().getPath()+"/Recorded_Videos/Video_"+qualityTAG+timeStamp+".3gp");
			videoFile.createNewFile();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				mrec.setOutputFile(videoFile);
			}
			Log.d(TAG, "Error 1: "+e.getMessage());
		}

		try
		{
			// Runs after the 3GP block, but fileType matches at most one of the two, so at most
			// one of them sets the output.
			if(fileType.equalsIgnoreCase("MP4")) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
					if (dir != null) {
						File vFileName = new File(dir, "Video_"+qualityTAG+timeStamp+".mp4");
						videoFinalPath = vFileName.getAbsolutePath();
						mrec.setOutputFile(videoFinalPath);
					}
					System.out.println("API 30 & above (videoFinalPath): "+videoFinalPath);
				} else {
					videoFinalPath = Environment.getExternalStorageDirectory().getPath()+"/Recorded_Videos/Video_"+qualityTAG+timeStamp+".mp4";
					mrec.setOutputFile(Environment.getExternalStorageDirectory().getPath()+"/Recorded_Videos/Video_"+qualityTAG+timeStamp+".mp4");
					System.out.println("API below 30 (videoFinalPath): "+videoFinalPath);
				}
			}
		}catch(Exception e)
		{
			File videoFile = new File(Environment.getExternalStorageDirectory().getPath()+"/Recorded_Videos/Video_"+qualityTAG+timeStamp+".mp4");
			videoFile.createNewFile();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				mrec.setOutputFile(videoFile);
			}
			Log.d(TAG, "Error 2: "+e.getMessage());
		}

		// prepare checks the whole configuration and can throw; start then begins writing. Both
		// failures reach the caller, where the start click handler's catch releases recorder and
		// camera.
		mrec.prepare();
		mrec.start();
	}

	/**
	 * Unlike the stop button, this also releases the camera, and it leaves both fields pointing at
	 * released objects.
	 */
	protected void stopRecording() {
		mrec.stop();
		mrec.release();
		mCamera.release();
	}

	/**
	 * Does nothing once mrec is null, so it can be called from several lifecycle callbacks in a
	 * row. lock() gives the camera back to this activity after the recorder has used it.
	 */
	private void releaseMediaRecorder() {
		if (mrec != null) {
			mrec.reset();
			mrec.release();
			mrec = null;
			if (mCamera != null) {
				mCamera.lock();
			}
		}
	}

	private void releaseCamera() {
		// Clearing the field lets later null checks and camera switches see that no camera is
		// held.
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Returns while the surface does not exist yet; otherwise the preview is stopped and the
		// display set again, so it restarts for the new size or format.
		if (surfaceHolder.getSurface() == null) {
			return;
		}
		try{
			if (mCamera != null) {
				mCamera.stopPreview();
			}
		} catch(Exception e) {
			Log.d("Stop preview failed : ", e.getMessage());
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
	 * Without a camera the activity finishes, unless the permission is being asked. Otherwise the preview starts, zoom is wired when
	 * supported, and focus is set.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mCamera != null) {
			try {
				mCamera.setPreviewDisplay(holder);
				mCamera.startPreview();
			} catch (IOException e) {
				Log.d("VideoRecorder", "Error setting camera preview: " + e.getMessage());
			}
			// These parameters are shared with the zoom listeners below, which write them back on
			// each click.
			params = mCamera.getParameters();
			if (params.isZoomSupported()) 
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
				{
					Toast.makeText(getApplicationContext(),"Zoom feature is supported!", Toast.LENGTH_SHORT).show();
				}
				final int maxZoomLevel=params.getMaxZoom();
				System.out.println("Max ZOOM: "+maxZoomLevel);
				Log.d("Max ZOOM ", "is: "+maxZoomLevel);
				zoomControlsID.setIsZoomInEnabled(true);
				zoomControlsID.setIsZoomOutEnabled(true);

				zoomControlsID.setOnZoomInClickListener(new View.OnClickListener() 
				{
					public void onClick(View v) 
					{
						// Steps one level at a time within 0 to the maximum; e.g. with a maximum
						// of 30, zoom-in at level 30 and zoom-out at level 0 do nothing.
						int zoomLevel=params.getZoom();
						if(zoomLevel<maxZoomLevel && zoomLevel>=0) 
						{
							zoomLevel+=1;
							params.setZoom(zoomLevel);
							mCamera.setParameters(params);
						}
					}
				});

				zoomControlsID.setOnZoomOutClickListener(new View.OnClickListener() 
				{
					public void onClick(View v) 
					{
						int zoomLevel=params.getZoom();
						if(zoomLevel<=maxZoomLevel && zoomLevel>0) 
						{
							zoomLevel-=1;
							params.setZoom(zoomLevel);
							mCamera.setParameters(params);
						}
					}
				});
			}
			if (!params.isZoomSupported()) 
			{
				Toast.makeText(getApplicationContext(),"Zoom feature is not supported in your mobile device!", Toast.LENGTH_SHORT).show();
				zoomControlsID.setVisibility(View.GONE);
			}
			// Continuous video focus is preferred and infinity comes next; if neither is listed,
			// the camera keeps its current focus mode.
			List<String> focusModes = params.getSupportedFocusModes();
			System.out.println("All Focus Modes: "+focusModes.toString());
			if (focusModes.contains(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				params.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				System.out.println("Focus Mode Set: FOCUS_MODE_CONTINUOUS_VIDEO");
			} else if(focusModes.contains(Parameters.FOCUS_MODE_INFINITY)) {
				params.setFocusMode(Parameters.FOCUS_MODE_INFINITY);
				System.out.println("Focus Mode Set: FOCUS_MODE_INFINITY");
			}
		
			// Focus, and any zoom left in params, reach the camera only through this single write.
			mCamera.setParameters(params);
		} else if (!askingPermission) {
			finish();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// With the surface gone the preview has no target, so the recorder and camera are freed;
		// both helpers check for null, so running them after onPause does no harm.
		releaseMediaRecorder();
		releaseCamera();
	}

	public void createVideoDirectory() {
		// Target of recordings below API 30 and of the catch blocks in startRecording; mkdir
		// creates only the last folder of the path.
		File videoDirectory = new File(Environment.getExternalStorageDirectory() + "/Recorded_Videos");
		System.out.println(videoDirectory.getAbsolutePath());
		if (!videoDirectory.exists()) {
			System.out.println(videoDirectory.getAbsolutePath());
			videoDirectory.mkdir();
			MediaScannerConnection.scanFile(this, new String[]{videoDirectory.toString()}, null, null);
		}
	}

	/**
	 * Leaving the foreground releases the camera and ends the activity, so it never resumes in
	 * place. Only the permission dialog leaves it open, for the answer.
	 */
	@Override
	public void onPause() {
		// Recorder first, then camera: releaseMediaRecorder locks the camera, which must still be
		// held at that point.
		releaseMediaRecorder();
		releaseCamera();
		super.onPause();
		if (!askingPermission) {
			finish();
		}
	}

	/**
	 * Left empty, so the back key does nothing; leaving goes through the exit image, which works
	 * only when no recording is running.
	 */
	@Override
	public void onBackPressed() {
	}

	private boolean hasBackCamera() {
		// Walks the camera list and stops at the first back-facing camera; with zero cameras it
		// returns false.
		int numberOfCameras = Camera.getNumberOfCameras();
		boolean backCamFound=false;
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				backCamFound=true;
				break;
			}
		}
		return backCamFound;
	}

	private boolean hasSelfieCamera() {
		// Relies on the system feature flag, not the camera list, so getSelfieCamera can still
		// find no front camera after this returns true.
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Sets frontCamID as a side effect, which getProfile later uses for the front camera's
	 * profile; returns null when the open fails.
	 */
	private Camera getSelfieCamera() {
		Camera cam = null;
		// When no front camera is found the index ends past the last camera and the open below fails
		for (frontCamID = 0; frontCamID < Camera.getNumberOfCameras(); frontCamID++) {
		      Camera.CameraInfo info = new Camera.CameraInfo();
		      Camera.getCameraInfo(frontCamID, info);
		      if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
		    	  System.out.println("Front Camera Found! i = "+frontCamID);
		          break;        
		      }
		    }
		
		try {
	        cam = Camera.open(frontCamID);
	    } catch (Exception e) {
	        Log.d("Front Camera Failed : ", e.getMessage());
	    }
		
		return cam;
	}
	
	@Override
    protected void onDestroy() {
        releaseMediaRecorder();
        releaseCamera();
        // Releases the wake lock taken in onCreate; the isHeld check skips the release if the lock
        // is already free, since releasing a lock that is not held throws.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        super.onDestroy();
    }
	
	
	private void checkOSVersionAndSetSelfie() {
		// From API 21 the camera choice is shown; below that it is INVISIBLE, so it still takes
		// its space in the layout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			videorecordertopbarRadioGroupID.setVisibility(View.VISIBLE);
		else
			videorecordertopbarRadioGroupID.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * This hook and the three after it do nothing beyond calling the superclass.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// The activity is about to become visible.
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The activity is no longer visible
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The activity has become visible
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	

	
}
