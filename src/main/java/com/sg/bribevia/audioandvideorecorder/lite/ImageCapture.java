/*
 * Runs a full-screen still-photo camera screen on the legacy Camera API. onCreate asks for the
 * camera permission if needed, holds a wake lock, opens the default camera and hooks the
 * SurfaceView so that surfaceCreated can start the preview and wire the zoom buttons. The capture
 * button sets JPEG quality, picture size and flash on the shared params, then takePicture hands
 * the JPEG bytes to mPicture. mPicture releases the camera, writes a timestamped file and opens a
 * preview dialog. Since the camera is gone after a shot, the dialog buttons, a permission grant
 * and a failed save finish this activity, and most of them start a fresh one that reopens the
 * camera.
 */
package com.sg.bribevia.audioandvideorecorder.lite;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CameraProfile;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ZoomControls;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ImageCapture extends Activity implements SurfaceHolder.Callback {

	private static final String TAG = "AVR_ImageCapture";
	/**
	 * Request code sent with the camera permission request and matched in
	 * onRequestPermissionsResult.
	 */
	private static final int IMAGE_CAMERA_PERMISSION = 1991;
	private static final String imagefileformat = ".jpg";
	private Camera mCamera = null;
	private boolean hasFlash = false;
	/**
	 * Set by mPicture for each capture and read by the Save and Gallery buttons to scan the file
	 * into the media store; it stays null until a path has been built.
	 */
	private File finalImageFilePath = null;
	private ImageView imageCapturebuttonCapturePictureID;
	private ImageView imageCapturetopbarExitImageID;
	private File imagePath;
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;
	private ZoomControls imageCapture_zoomControlsID;
	private MediaPlayer mp;
	private PowerManager.WakeLock mWakeLock;

	/**
	 * Camera settings shared by the capture button, the zoom handlers and mPicture; surfaceCreated
	 * and each capture reload them from the camera.
	 */
	private Camera.Parameters params;
	/**
	 * True while the camera permission dialog is up: the screen then stays open for the answer.
	 */
	private boolean askingPermission = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagecapture);

		// The permission request is asynchronous, so the rest of onCreate runs before the answer
		// and the camera open below can fail while the permission is missing.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {

			System.out.println(
					"Inside Login Page checkAllPermissions() is called Above Lollipop OS version!");

			try {
				checkAllPermissions();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		imageCapture_zoomControlsID = findViewById(R.id.imageCapture_zoomControlsID);

		// Zoom buttons show from Ice Cream Sandwich on; surfaceCreated hides them again when the
		// camera has no zoom.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			imageCapture_zoomControlsID.setVisibility(View.GONE);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			imageCapture_zoomControlsID.setVisibility(View.VISIBLE);
		}

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

		// A full wake lock keeps the screen bright while the viewfinder is up; onDestroy releases
		// it if it is still held.
		mWakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK), "AVR_ImageCapture: DoNotDimScreen");

		mWakeLock.acquire();

		// Made before any capture so that the below-API-30 path in mPicture has its folder.
		createImageDirectory();

		mCamera = getCameraInstance();

		// The screen stays up without a camera; surfaceCreated then finishes it unless a
		// permission answer is pending.
		if (mCamera == null) {
			Toast.makeText(this, "Failed to get the Camera. Try again!", Toast.LENGTH_LONG).show();
		}

		imageCapturebuttonCapturePictureID = findViewById(R.id.imageCapturebuttonCapturePictureID);

		imageCapturetopbarExitImageID = findViewById(R.id.imageCapturetopbarExitImageID);

		surfaceView = this.findViewById(R.id.imageCapture_surfaceview);

		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		hasFlash = getApplicationContext().getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

		imageCapturebuttonCapturePictureID.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A failed capture releases the camera, and one that could not be opened is null.
				if (mCamera == null) {
					Toast.makeText(ImageCapture.this, "Failed to get the Camera. Try again!", Toast.LENGTH_LONG).show();
					return;
				}

				// Reread for each shot, so a zoom level already applied to the camera carries into
				// the capture.
				params = mCamera.getParameters();
				// Uses the high JPEG quality level that CameraProfile gives for camera id 0.
				params.setJpegQuality(CameraProfile.getJpegEncodingQualityParameter(
						0, CameraProfile.QUALITY_HIGH));

				params.setAntibanding(Camera.Parameters.ANTIBANDING_AUTO);

				List<Camera.Size> pictureSizes = params.getSupportedPictureSizes();

				System.out.println("Total Camera Picture Sizes are: " + pictureSizes.size());

				System.out.println("Camera Picture Sizes are: " + pictureSizes.toString());

				// Starting from the first listed size means a list with one entry yields that
				// entry.
				Camera.Size widestSize = pictureSizes.get(0);

				// Pick the widest size among the first half of the supported sizes
				for (int h = 0; h <= (pictureSizes.size()) / 2; h++) {

					// With 5 sizes the bound 5/2 = 2 visits indexes 0 to 2. A size replaces the
					// pick only when strictly wider, so among equal widths the earliest one wins.
					Camera.Size size = pictureSizes.get(h);

					if (size.width > widestSize.width) {
						widestSize = pictureSizes.get(h);
					}
					System.out.println("Picture Size: " + widestSize.width + "," + widestSize.height);

				}

				System.out.println("Finally Setting Picture Size: " + widestSize.width + "," + widestSize.height);

				params.setPictureSize(widestSize.width, widestSize.height);

				if (mCamera != null) {

					if (hasFlash) {
						// Flash is forced on for the shot and switched back off in mPicture once
						// the JPEG arrives.
						params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
					}

					try {
						// A rejected parameter set is only logged, and the shot still goes ahead
						// with the camera's current settings.
						mCamera.setParameters(params);
					} catch (Exception ee) {
						ee.printStackTrace();
					}

					try {
						playSound();
						// Only the JPEG callback is given, so mPicture receives the compressed
						// bytes; no shutter or raw callback runs.
						mCamera.takePicture(null, null, null, mPicture);

					} catch (Exception ex) {

						ex.printStackTrace();

						// After a failed takePicture, mCamera becomes null, which the capture and
						// zoom handlers test before touching it.
						releaseCamera();
					}
				}

			}
		});

		imageCapturetopbarExitImageID.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

	}

	/**
	 * Back is swallowed, so the exit button or leaving the screen (onPause) are the ways out.
	 */
	@Override
	public void onBackPressed() {

	}

	private void checkAllPermissions() {

		if (ContextCompat.checkSelfPermission(ImageCapture.this,
				Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

			// It is asked again after a denial too, as no rationale is shown.
			askingPermission = true;
			ActivityCompat.requestPermissions(ImageCapture.this, new String[]{Manifest.permission.CAMERA}, IMAGE_CAMERA_PERMISSION);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[],
										   int[] grantResults) {
		switch (requestCode) {
			case IMAGE_CAMERA_PERMISSION: {

				askingPermission = false;
				// An empty result array, as when the request is interrupted, counts as a denial
				// and closes the screen.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					System.out.println("CAMERA PERMISSION is GRANTED!");
					// The camera could not open before the grant, so the screen starts anew.
					finish();
					startActivity(new Intent(ImageCapture.this, ImageCapture.class));

				} else {
					System.out.println("CAMERA PERMISSION is REJECTED!");
					finish();

				}
				return;
			}
		}
	}

	/**
	 * Runs once per takePicture with the JPEG bytes. It releases the camera before saving, so a
	 * further shot needs the activity to restart; the folder used depends on the API level.
	 */
	public Camera.PictureCallback mPicture = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {

			try {
				// Turns the flash back off before the release; a failure here does not stop the
				// save.
				if (hasFlash) {
					params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					mCamera.setParameters(params);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			releaseCamera();

			Date date = new Date();

			// Names take the form Picture_dd-MMM-yyyy_HH:mm:ss.jpg. Two shots within one second
			// share a name, and the later write replaces the earlier file.
			String date1 = new SimpleDateFormat("dd-MMM-yyyy").format(date);

			String time1 = new SimpleDateFormat("HH:mm:ss").format(date);

			String dateandTime = date1 + "_" + time1;

			// From API 30 the file goes to this app's own external Pictures folder; earlier
			// versions write into the Camera_Pictures folder made in onCreate.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				File imageMediaStorageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

				if (imageMediaStorageDir != null) {
					finalImageFilePath = new File(imageMediaStorageDir, "Picture_"
							+ dateandTime + imagefileformat);
					System.out.println("API 30 & above (finalImageFilePath): " + finalImageFilePath.getAbsolutePath());
				}

			} else {

				finalImageFilePath = new File(Environment.getExternalStorageDirectory().toString()
						+ "/Camera_Pictures/Picture_" + dateandTime
						+ imagefileformat);

				System.out.println("API below 30 (finalImageFilePath): " + finalImageFilePath.getAbsolutePath());

			}

			// getExternalFilesDir gives null when shared storage is unavailable, and the shot is
			// then dropped with no message.
			if (finalImageFilePath == null) {
				return;
			}

			try (FileOutputStream fos = new FileOutputStream(finalImageFilePath)) {
				fos.write(data);
				fos.close();

				Toast.makeText(getApplicationContext(), "Image Taken Successfully!",
						Toast.LENGTH_SHORT).show();

				showImagePreview(finalImageFilePath.toString());

			} catch (FileNotFoundException e) {
				Log.d("ImageCapture", "File not found: " + e.getMessage());
				// The camera is already released, so the screen starts anew for another shot.
				Toast.makeText(getApplicationContext(), "Failed to save the Image! Try again.", Toast.LENGTH_SHORT).show();
				finish();
				startActivity(new Intent(ImageCapture.this, ImageCapture.class));
			} catch (IOException e) {
				Log.d("ImageCapture", "Error accessing file: " + e.getMessage());
				Toast.makeText(getApplicationContext(), "Failed to save the Image! Try again.", Toast.LENGTH_SHORT).show();
				finish();
				startActivity(new Intent(ImageCapture.this, ImageCapture.class));
			}

		}

	};

	/**
	 * Shows the saved JPEG from its path in a dialog that cannot be cancelled, so the user must
	 * pick a button. The file is already on disk: Save only scans it into the media store, Discard
	 * deletes it, and Gallery scans it and opens SavedImages.
	 */
	public void showImagePreview(final String imagePath) {

		AlertDialog alertDialog = new AlertDialog.Builder(this).create();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

			alertDialog.setTitle("Preview - Image will be saved in 'sdcard/Android/data/com.sg.bribevia.audioandvideorecorder.lite/files/Pictures' folder");

		} else {
			alertDialog.setTitle("Preview - Image will be saved in 'sdcard/Camera_Pictures' folder");
		}


		ImageView img = new ImageView(this);

		img.setImageURI(Uri.parse(imagePath));

		alertDialog.setView(img);

		alertDialog.setCancelable(false);

		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
				"Save", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog,
										int which) {

						Intent restartIntent = new Intent(
								ImageCapture.this,
								ImageCapture.class);

						overridePendingTransition(0, 0);

						Toast.makeText(
										getApplicationContext(),
										"Image is saved Successfully!",
										Toast.LENGTH_SHORT)
								.show();


						// Scanning makes the file visible to gallery apps; with no callback the
						// result is not awaited before the restart.
						MediaScannerConnection.scanFile(ImageCapture.this, new String[] { finalImageFilePath.toString() }, null, null);

						finish();

						startActivity(restartIntent);

					}
				});


		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
				"Discard", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog,
										int which) {

						File imagefile = new File(imagePath);

						// When the file is already gone, this tap does nothing more and no restart
						// follows.
						if (imagefile.exists()) {
							imagefile.delete();

							Intent restartIntent = new Intent(
									ImageCapture.this,
									ImageCapture.class);

							overridePendingTransition(0, 0);

							Toast.makeText(
											getApplicationContext(),
											"Image is discarded Successfully!",
											Toast.LENGTH_SHORT)
									.show();



							finish();

							startActivity(restartIntent);

						}
					}
				});


		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
				"Gallery", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog,
										int which) {

						Intent gotoIntent = new Intent(
								ImageCapture.this,
								SavedImages.class);

						// Gallery ends this screen without starting a new camera screen.
						MediaScannerConnection.scanFile(ImageCapture.this, new String[] { finalImageFilePath.toString() }, null, null);

						finish();

						startActivity(gotoIntent);

					}
				});


		alertDialog.show();

	}

	/**
	 * Creates the folder in the external storage root only when it is missing. The result of mkdir
	 * is not checked, so a failure shows up later as a FileNotFoundException in mPicture.
	 */
	public void createImageDirectory() {

		File imageMediaStorageDir = new File(Environment
				.getExternalStorageDirectory().toString() + "/Camera_Pictures");

		if (!imageMediaStorageDir.exists()) {

			imageMediaStorageDir.mkdir();

			MediaScannerConnection.scanFile(this, new String[] { imageMediaStorageDir.toString()}, null, null);

		}
	}

	/**
	 * Returns null instead of throwing when the camera is busy, absent or not permitted; onCreate
	 * tests for null.
	 */
	public Camera getCameraInstance() {

		Camera c = null;

		try {
			c = android.hardware.Camera.open();
		} catch (Exception e) {
			Log.d("Camera Error: ", e.getMessage());
		}

		return c;
	}

	private void playSound() {

		// A new player is made for each shot and released by its completion listener; create gives
		// null when the sound cannot be loaded, and the shot is then silent.
		mp = MediaPlayer.create(this, R.raw.light_switch_on);

		if (mp != null) {
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}

			});

			mp.start();
		}
	}

	/**
	 * Leaving the screen always releases the camera and ends this activity, so other apps can open
	 * the camera. Only the permission dialog leaves it open, for the answer.
	 */
	@Override
	public void onPause() {

		releaseCamera();

		super.onPause();

		if (!askingPermission) {
			finish();
		}

	}

	/**
	 * Nulling mCamera makes repeat calls do nothing. They come from onPause, surfaceDestroyed,
	 * onDestroy and a failed capture.
	 */
	private void releaseCamera() {

		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}

	}

	protected void onStart() {
		super.onStart();

	}

	protected void onStop() {
		super.onStop();

	}

	protected void onResume() {
		super.onResume();
	}

	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * The wake lock from onCreate is released only here, and only when it is still held.
	 */
	protected void onDestroy() {
		releaseCamera();
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		super.onDestroy();
	}

	/**
	 * The preview must be stopped before the display is reset. The error stopPreview raises when
	 * no preview runs is ignored.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {
		if (surfaceHolder.getSurface() == null) {
			return;
		}

		try {
			if (mCamera != null) {
				mCamera.stopPreview();
			}

		} catch (Exception e) {
		}

		try {
			if (mCamera != null) {
				mCamera.setPreviewDisplay(surfaceHolder);
				mCamera.startPreview();
			}

		} catch (IOException e) {
			Log.d("ImageCapture", "Error setting camera preview: " + e.getMessage());
		}

	}

	/**
	 * The preview can start only once the surface exists. Here the zoom buttons are wired to the
	 * shared params and the camera's maximum zoom, or hidden when zoom is unsupported.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mCamera != null) {
			try {
				mCamera.setPreviewDisplay(holder);
				mCamera.startPreview();
			} catch (IOException e) {
				Log.d("ImageCapture", "Error setting camera preview: " + e.getMessage());
			}

			params = mCamera.getParameters();

			if (params.isZoomSupported()) {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					Toast.makeText(getApplicationContext(),
							"Zoom feature is supported!", Toast.LENGTH_SHORT)
							.show();
				}

				// Held final so both click handlers check the same bound.
				final int maxZoomLevel = params.getMaxZoom();

				System.out.println("Max ZOOM: " + maxZoomLevel);

				Log.d("Max ZOOM ", "is: " + maxZoomLevel);

				imageCapture_zoomControlsID.setIsZoomInEnabled(true);
				imageCapture_zoomControlsID.setIsZoomOutEnabled(true);

				imageCapture_zoomControlsID
						.setOnZoomInClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Zoom in
								int currentZoomLevel = params.getZoom();
								// Zoom stays within 0 to maxZoomLevel. With a maximum of 30, a
								// click at level 30 does nothing.
								// A failed capture has released the camera.
								if (mCamera != null && currentZoomLevel < maxZoomLevel
										&& currentZoomLevel >= 0) {
									currentZoomLevel++;
									params.setZoom(currentZoomLevel);
									mCamera.setParameters(params);
								}
							}
						});

				imageCapture_zoomControlsID
						.setOnZoomOutClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Zoom out
								int currentZoomLevel = params.getZoom();
								// Mirrors zoom in: at level 1 a click lowers the zoom to 0, and at
								// 0 it does nothing.
								if (mCamera != null && currentZoomLevel <= maxZoomLevel
										&& currentZoomLevel > 0) {
									currentZoomLevel--;
									params.setZoom(currentZoomLevel);
									mCamera.setParameters(params);
								}
							}
						});

			}

			if (!params.isZoomSupported()) {
				Toast.makeText(getApplicationContext(),
						"Zoom feature is not supported! so hiding it.",
						Toast.LENGTH_SHORT).show();
				imageCapture_zoomControlsID.setVisibility(View.GONE);
			}

			try {
				// Writes back the parameters read above, so the camera keeps what it reported.
				mCamera.setParameters(params);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (!askingPermission) {
			// A surface with no camera leaves nothing to show, so the screen closes, unless the
			// permission's answer may still bring one.
			finish();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// surfaceCreated does not reopen the camera, so a later surface finds mCamera null and
		// closes the screen unless a permission answer is pending.
		releaseCamera();
	}

}
