/*
 * Serves as the lite recorder app's home screen. On creation it starts the mobile ads SDK, asks
 * for storage, camera and microphone permissions on newer systems, loads an adaptive banner and
 * preloads one interstitial. It then prepares the media folders and wires each menu row to another
 * screen or to a store page. The banner lives in a field so the lifecycle callbacks can pause,
 * resume and destroy it. The interstitial field is filled only by a successful load and cleared
 * after it is dismissed or fails to show, and the purchase dialog's "Not Now" button reads that
 * field to decide whether to show an ad.
 */
package com.sg.bribevia.audioandvideorecorder.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;

public class HomeActivity extends Activity
{
	/**
	 * Shared log tag for every Log call in this class; the System.out prints do not use it.
	 */
	private static final String TAG = "AVR_HomeActivity";

	/**
	 * Menu rows of the home layout, each looked up once in onCreate and given exactly one click
	 * listener. The "1" row opens the time-lapse recorder, and the flash row opens the purchase
	 * dialog rather than toggling anything.
	 */
	public LinearLayout homepageVideoRecorderLinearlayoutID,homepageVideoRecorderLinearlayoutID1,homepageAudioRecorderLinearlayoutID,
			homepageAudioFilesRecorderLinearlayoutID,homepageVideoFilesRecorderLinearlayoutID,homepageVideoFilesFormatRecorderLinearlayoutID,
			homepageAudioFilesFormatRecorderLinearlayoutID,homepageFlashOnOffLinearlayoutID,homepageOthersAppsLinearlayoutID,
			homepageAboutLinearlayoutID,homepageRemoveAdsLinearlayoutID,homepageShareLinearlayoutID,
			homepageimageCaptureLinearlayoutID, homepagesavedImagesLinearlayoutID;
	
	public ImageView hometopbarExitImageID;

	/**
	 * Built once in onCreate and passed to both the banner load and the interstitial load.
	 */
	private AdRequest adRequest;
	/**
	 * Stays null until the interstitial load callback delivers an ad, and goes back to null after
	 * a dismiss, a failed show or a failed load. Callers must null-check it before calling show.
	 */
	private InterstitialAd mInterstitial;
	/**
	 * Null until onCreate creates it, which is why the lifecycle overrides test it before use.
	 */
	private AdView adView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, including the ad container
		// lookup; otherwise those lookups find nothing.
		setContentView(R.layout.home);
		
		Log.d(TAG, "Google Mobile Ads SDK Version: " + MobileAds.getVersion());
		// Initialisation runs asynchronously and its listener only logs. The banner and
		// interstitial loads below are issued without waiting for it.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
				Log.d(TAG, "Initializing the Mobile Ads SDK completed Successfully");
			}
		});

		// True from API level 22 upward. Any exception thrown while checking or requesting is
		// printed and swallowed, so the rest of onCreate still runs.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
		{
			System.out.println("Inside HomeActivity Page, checkAllPermissions() is called Above Lollipop OS version");
			try
			{
				// The answer arrives later in onRequestPermissionsResult. Nothing below waits for
				// it, so the folders are prepared before the user has answered.
				checkAllPermissions();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		/* Adaptive Banner ads Code :START */
		adView = new AdView(this);
		// The unit id is set before loadBanner gives the view a size and starts the request.
		adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

		// The banner is added to the layout's ad container before it is loaded, so the loaded ad
		// appears there.
		LinearLayout layout = findViewById(R.id.linearLayoutAdsID);
		layout.addView(adView);

		adRequest = new AdRequest.Builder().build();
		// loadBanner sets the adaptive size from the screen width and then starts loading. The
		// listener below is attached afterwards and only logs each event.
		loadBanner(adRequest);
		// Add a listener to the AdView
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Code to be executed when an ad finishes loading.
				Log.d(TAG,"The Banner ad finishes loading");
			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				// Code to be executed when an ad request fails.
				Log.d(TAG,"The Banner ad request fails");
			}

			@Override
			public void onAdOpened() {
				// Code to be executed when an ad opens an overlay that
				// covers the screen.
				Log.d(TAG,"The Banner ad is displayed");
			}

			@Override
			public void onAdClicked() {
				// Code to be executed when the user clicks on an ad.
				Log.d(TAG,"The user clicks on the Banner ad");
			}

			@Override
			public void onAdImpression() {
				// Code to be executed when the impression of an ad is recorded.
				Log.d(TAG,"The Banner ad - onAdImpression() is triggered");
			}

			@Override
			public void onAdClosed() {
				// Code to be executed when an ad closes an overlay that it was
				// displaying.
				Log.d(TAG,"The Banner ad is closed");
			}

			@Override
			public void onAdSwipeGestureClicked() {
				// Code to be executed when an ad recognizes a swipe gesture/motion
				Log.d(TAG,"The Banner ad - onAdSwipeGestureClicked() is triggered");
			}	
		});
		/* Adaptive Banner ads Code :END */

		/*
		 * For Interstitial ads below code will be written *****START *****
		 */
		InterstitialAd.load(this,"YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {
		// Called only when a full-screen ad is ready; this is the single place the field becomes
		// non-null.
		@Override
		public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitial = interstitialAd;
				Log.i(TAG, "The Interstitial ad - onAdLoaded() is called");
				// The content callback is attached to the loaded ad before it can be shown, so
				// dismiss and failure events can clear the field.
				mInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdClicked() {
						// Called when a click is recorded for an ad.
						Log.d(TAG, "The Interstitial ad - Ad was clicked.");
					}

					@Override
					public void onAdDismissedFullScreenContent() {
						// Called when ad is dismissed.
						Log.d(TAG, "The Interstitial ad - Ad dismissed fullscreen content.");
						// No other interstitial load exists in this class. After one ad is
						// dismissed, later "Not Now" taps show nothing until the activity is
						// created again.
						mInterstitial = null;
					}

					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						// Called when ad fails to show.
						Log.e(TAG, "The Interstitial ad - Ad failed to show fullscreen content.");
						// Cleared so a failed ad is not offered again by the "Not Now" button.
						mInterstitial = null;
					}

					@Override
					public void onAdImpression() {
						// Called when an impression is recorded for an ad.
						Log.d(TAG, "The Interstitial ad - Ad recorded an impression.");
					}

					@Override
					public void onAdShowedFullScreenContent() {
						// Called when ad is shown.
						Log.d(TAG, "The Interstitial ad - Ad showed fullscreen content.");
					}
				});
			}
		@Override
		public void onAdFailedToLoad(LoadAdError loadAdError) {
				// Handle the error
				Log.d(TAG, "The Interstitial ad - onAdFailedToLoad() is called : "+loadAdError.toString());
				// A failed load leaves the field null, so showPurchaseDialog skips the ad.
				mInterstitial = null;
			}
			});

		/*
		 * For Interstitial ads below code will be written *****END *****
		 */
		createVideoAudioDirectory();

		// Every id must exist in the home layout; a missing one leaves its field null, and the
		// setOnClickListener call on it below would throw.
		homepageVideoRecorderLinearlayoutID = findViewById(R.id.homepageVideoRecorderLinearlayoutID);
		homepageVideoRecorderLinearlayoutID1 = findViewById(R.id.homepageVideoRecorderLinearlayoutID1);
		homepageAudioRecorderLinearlayoutID = findViewById(R.id.homepageAudioRecorderLinearlayoutID);
		homepageimageCaptureLinearlayoutID = findViewById(R.id.homepageimageCaptureLinearlayoutID);
		homepagesavedImagesLinearlayoutID = findViewById(R.id.homepagesavedImagesLinearlayoutID);
		homepageAudioFilesRecorderLinearlayoutID = findViewById(R.id.homepageAudioFilesRecorderLinearlayoutID);
		homepageVideoFilesRecorderLinearlayoutID = findViewById(R.id.homepageVideoFilesRecorderLinearlayoutID);
		homepageVideoFilesFormatRecorderLinearlayoutID = findViewById(R.id.homepageVideoFilesFormatRecorderLinearlayoutID);
		homepageAudioFilesFormatRecorderLinearlayoutID = findViewById(R.id.homepageAudioFilesFormatRecorderLinearlayoutID);
		homepageFlashOnOffLinearlayoutID = findViewById(R.id.homepageFlashOnOffLinearlayoutID);
		homepageOthersAppsLinearlayoutID = findViewById(R.id.homepageOthersAppsLinearlayoutID);
		homepageAboutLinearlayoutID = findViewById(R.id.homepageAboutLinearlayoutID);
		homepageRemoveAdsLinearlayoutID = findViewById(R.id.homepageRemoveAdsLinearlayoutID);
		homepageShareLinearlayoutID = findViewById(R.id.homepageShareLinearlayoutID);
		hometopbarExitImageID = findViewById(R.id.hometopbarExitImageID);
		
		// Each row listener below starts one screen with an explicit intent, opens a store link,
		// shares, or opens a dialog.
		homepageVideoRecorderLinearlayoutID.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(HomeActivity.this,VideoRecorder.class);
				startActivity(intent);
			}
		});

		homepageVideoRecorderLinearlayoutID1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(HomeActivity.this,TimeLapseVideoRecorder.class);
				startActivity(intent);
			}
		});

		homepageAudioRecorderLinearlayoutID.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(HomeActivity.this,AudioRecorder.class);
				startActivity(intent);
			}
		});

		homepageimageCaptureLinearlayoutID.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(HomeActivity.this,ImageCapture.class);
				startActivity(intent);
			}
		});

		homepagesavedImagesLinearlayoutID.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(HomeActivity.this,SavedImages.class);
				startActivity(intent);
			}
		});

		homepageAudioFilesRecorderLinearlayoutID.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(HomeActivity.this,AudioList.class);
				startActivity(intent);
			}
		});
		
		homepageVideoFilesRecorderLinearlayoutID.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(HomeActivity.this,VideoList.class);
				startActivity(intent);
			}
		});
		
		homepageVideoFilesFormatRecorderLinearlayoutID.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(HomeActivity.this,VideoFilesFormat.class);
				startActivity(intent);
			}
		});
		
		homepageAudioFilesFormatRecorderLinearlayoutID.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(HomeActivity.this,AudioFilesFormatActivity.class);
				startActivity(intent);
			}
		});
		
		// The flash row opens the "Pro only" dialog, whose buttons lead to the store or to the
		// preloaded interstitial.
		homepageFlashOnOffLinearlayoutID.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showPurchaseDialog();
			}
		});
		
		homepageOthersAppsLinearlayoutID.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens the store's search for this maker's other apps, with the same toast as
				// buyProVersion when no store can handle it.
				Intent otherAppsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=com.sg.bribevia"));
				// startActivity throws ActivityNotFoundException when no installed app handles the
				// market: scheme; the catch turns that into a short toast.
				try
				{
					startActivity(otherAppsIntent);
				}
				catch (ActivityNotFoundException notFoundException)
				{
					Toast.makeText(HomeActivity.this, "No supported application found!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		homepageAboutLinearlayoutID.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(HomeActivity.this,About.class);
				startActivity(intent);
			}
		});
		
		homepageRemoveAdsLinearlayoutID.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				buyProVersion();
			}
		});
		
		homepageShareLinearlayoutID.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A plain text share with subject and store link; createChooser always shows the
				// picker instead of reusing a default app.
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/*");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT,"'AV Recorder - Lite' - Free Android Application");
				shareIntent.putExtra(Intent.EXTRA_TEXT,"App Download Link:\n\n"+"https://play.google.com/store/apps/details?id=com.sg.bribevia.audioandvideorecorder.lite");
				startActivity(Intent.createChooser(shareIntent, "Share App Via"));
			}
		});
		
		hometopbarExitImageID.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The exit image goes through onBackPressed, so it shows the same rate/exit/buy
				// dialog instead of closing straight away.
				onBackPressed();
			}
		});
	}

	/** Called when leaving the activity */
	@Override
	public void onPause()
	{
		if (adView != null)
		{
			// The banner is paused before the activity itself pauses.
			adView.pause();
		}
		super.onPause();
	}

	/** Called when returning to the activity */
	@Override
	public void onResume()
	{
		super.onResume();
		if (adView != null)
		{
			// The banner is resumed after the activity has resumed.
			adView.resume();
		}
	}

	/** Called before the activity is destroyed */
	@Override
	public void onDestroy()
	{
		if (adView != null)
		{
			// The banner is released before the activity is destroyed. After this the field still
			// refers to the destroyed view.
			adView.destroy();
		}
		super.onDestroy();
	}

	/** Load Adaptive AdSize Banner Ads. */
	private void loadBanner(AdRequest adRequest) {
		// Step 1 - Determine the screen width (less decorations) to use for the ad width.
		AdSize adSize = getAdSize();

		// Step 2 - Log the Adaptive AdSize Height and Width.
		Log.d(TAG, "Adaptive AdSize(H:W): "+adSize.getHeight() +"\t"+adSize.getWidth() );

		// Step 3 - Set the ad size on the ad view.
		adView.setAdSize(adSize);

		// Step 4 - Start loading the ad in the background.
		adView.loadAd(adRequest);
	}

	/** Gets AdSize Object Depending On The Current Orientation & WidthPixels */
	private AdSize getAdSize()
	{
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		// Filled in place by getMetrics with the default display's size in pixels and its density.
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		// Converts pixels to density-independent units, which is what the adaptive size call
		// expects. For example, 1080 px at density 2.75 gives 392.7, and the int cast truncates it
		// to 392.
		int adWidth = (int) (widthPixels / density);

		// Step 2 - Determine the Current Orientation Anchored Adaptive Banner Ad Size
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}
	
	/**
	 * Asks for all four permissions together if any one of them is missing. When all are already
	 * granted, no request is made and no result callback follows.
	 */
	private void checkAllPermissions() 
	{
		if (ContextCompat.checkSelfPermission(HomeActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||  
			ContextCompat.checkSelfPermission(HomeActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || 
			ContextCompat.checkSelfPermission(HomeActivity.this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
			ContextCompat.checkSelfPermission(HomeActivity.this, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ) 
        {
	        
	        // The order in this array fixes the grantResults indexes checked in
	        // onRequestPermissionsResult: 0 write, 1 read, 2 camera, 3 record audio. Request code
	        // 1991 is the value that method matches.
	        ActivityCompat.requestPermissions(HomeActivity.this,new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.READ_EXTERNAL_STORAGE,android.Manifest.permission.CAMERA,android.Manifest.permission.RECORD_AUDIO},1991);
        }
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) 
	{
		// Results for any other request code are ignored here.
		if (requestCode == 1991) 
		{
			// All four entries must be granted. For example, if only the camera is denied,
			// grantResults[2] fails and the toast is shown. An empty array, as when the request is
			// cancelled, also takes the else branch because of the length test.
			if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED && grantResults[1]==PackageManager.PERMISSION_GRANTED && grantResults[2]==PackageManager.PERMISSION_GRANTED && grantResults[3]==PackageManager.PERMISSION_GRANTED)
			{
				System.out.println("WRITE_EXTERNAL_STORAGE,CAMERA,RECORD_AUDIO & READ_EXTERNAL_STORAGE ARE GRANTED!");
			}
			else
			{
				System.out.println("WRITE_EXTERNAL_STORAGE,CAMERA,RECORD_AUDIO & READ_EXTERNAL_STORAGE ARE REJECTED!");
				// The toast only informs the user; features are not disabled here and no new
				// request is made.
				Toast.makeText(HomeActivity.this,"You Have Denied One or More Permissions when requested, So One or Many Features May Not Work Properly! Go to the app's settings to grant the required permissions. Thank you!", Toast.LENGTH_LONG).show();
			}
		}
	}

	//Getting Public & Private appSpecific directories for different OS version
	public void createVideoAudioDirectory()
	{
		// An unmounted state only produces a toast; the folder work below still runs.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			Toast.makeText(HomeActivity.this, "External SD card is not mounted!", Toast.LENGTH_LONG).show();
		}
		
		// From API level 30 the app-specific folders under external storage are used.
		// getExternalFilesDir returns null when that storage is unavailable, so each result is
		// null-checked and only logged.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R)
		{
			System.out.println("API 30 / OS_11 has been detected");

			// The movies folder gets no message when it is null, unlike the music and pictures
			// folders below.
			File videoAppSpecificFolder = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
			System.out.println(videoAppSpecificFolder);

			if(videoAppSpecificFolder!=null)
			{
				System.out.println("API 30 / OS_11 -> 1");
				System.out.println(videoAppSpecificFolder.getAbsolutePath());
			}

			File audioAppSpecificFolder = getExternalFilesDir(Environment.DIRECTORY_MUSIC);
			if(audioAppSpecificFolder!=null)
			{
				System.out.println("API 30 / OS_11 -> 3");
				System.out.println(audioAppSpecificFolder.getAbsolutePath());
			}
			else
			{
				// No folder can be made without shared storage.
				System.out.println("API 30 / OS_11 -> 4");
				System.out.println("Music folder is unavailable");
			}

			File imageAppSpecificFolder = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			if(imageAppSpecificFolder!=null)
			{
				System.out.println("API 30 / OS_11 -> 5");
				System.out.println(imageAppSpecificFolder.getAbsolutePath());
			}
			else
			{
				System.out.println("API 30 / OS_11 -> 6");
				System.out.println("Pictures folder is unavailable");
			}
		} 
		else 
		{
			// Below API level 30, fixed folders are made at the root of external storage. mkdir
			// creates only the last path part, and its result is only printed.
			String storageFolderPath = Environment.getExternalStorageDirectory() + "/Recorded_Videos";
			File videoStorageFolder = new File(storageFolderPath);
			System.out.println(videoStorageFolder.getAbsolutePath());
			if (!videoStorageFolder.exists())	//folder does not exists
			{ 
				if(videoStorageFolder.mkdir()) //directory is created Successfully
				{
					System.out.println("'Recorded_Videos' created successfully!");
				}
				else //Failed
				{
					System.out.println("'Recorded_Videos' creation Failed!");
				}
				
				System.out.println(videoStorageFolder.getAbsolutePath());
				// The scan runs only when the folder did not exist before, and it runs whether or
				// not mkdir succeeded. It asks the media scanner to index the new path.
				MediaScannerConnection.scanFile(HomeActivity.this,new String[] {videoStorageFolder.toString()},null,null);
			}
			
			// Same check, create and scan pattern as the video folder, for recorded audio.
			String storageFolderPath2 = Environment.getExternalStorageDirectory() + "/Recorded_Audios";
			File audioStorageFolder = new File(storageFolderPath2);
			System.out.println(audioStorageFolder.getAbsolutePath());
			if (!audioStorageFolder.exists())	//folder does not exists
			{ 
				if(audioStorageFolder.mkdir()) //directory is created Successfully
				{
					System.out.println("'Recorded_Audios' created successfully!");
				}
				else //Failed
				{
					System.out.println("'Recorded_Audios' creation Failed!");
				}
				
				System.out.println(audioStorageFolder.getAbsolutePath());
				MediaScannerConnection.scanFile(HomeActivity.this,new String[] {audioStorageFolder.toString()},null,null);
			}
			
			// Same pattern again, for captured pictures.
			String storageFolderPath3 = Environment.getExternalStorageDirectory() + "/Camera_Pictures";
			File pictureStorageFolder = new File(storageFolderPath3);
			System.out.println(pictureStorageFolder.getAbsolutePath());
			if (!pictureStorageFolder.exists())	//folder does not exists
			{ 
				if(pictureStorageFolder.mkdir()) //directory is created Successfully
				{
					System.out.println("'Camera_Pictures' created successfully!");
				}
				else //Failed
				{
					System.out.println("'Camera_Pictures' creation Failed!");
				}
				
				System.out.println(pictureStorageFolder.getAbsolutePath());
				MediaScannerConnection.scanFile(HomeActivity.this,new String[] {pictureStorageFolder.toString()},null,null);
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back does not close the screen by itself; the super method is not called, and only the
		// dialog's Exit button calls finish.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("AV Recorder - Lite");
		// The app icon image serves as the dialog's content view.
		ImageView iView = new ImageView(this);
		iView.setImageResource(R.drawable.appicon);
		builder.setView(iView);

		builder.setPositiveButton("Rate it", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Opens the lite app's own store page. Like the other store links, it falls back
				// to a toast when nothing can handle it.
				Intent rateApplication = new Intent();
				rateApplication.setAction("android.intent.action.VIEW");
				rateApplication.setData(Uri.parse("market://details?id=com.sg.bribevia.audioandvideorecorder.lite"));

				try
				{
					startActivity(rateApplication);
				}
				catch (ActivityNotFoundException notFoundException)
				{
					Toast.makeText(HomeActivity.this,"No supported application found!",Toast.LENGTH_SHORT).show();
				}
			}
		});

		builder.setNegativeButton("Exit", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The one path in this class that closes the home screen.
				finish();
			}
		});

		builder.setNeutralButton("Buy Pro", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Shares the Pro store page logic with the remove-ads row and the purchase dialog.
				buyProVersion();
			}
		});
		builder.show();
	}

	/** This is for Video Flash On Off Functionality */
	public void showPurchaseDialog()
	{
		AlertDialog.Builder info = new AlertDialog.Builder(HomeActivity.this);
		info.setTitle("AV Recorder - Lite");
		// Not cancelable, so the dialog closes only through one of its two buttons.
		info.setCancelable(false);

		info.setMessage("\nSorry! This feature is Available only in 'Pro/Paid' Version.\n\n\n" +
				"1. Pro version is completely Ad free.\n\n" +

				"2. Flash feature is supported.\n\n" +

				"3. Revised Look of the Video Recorder.\n\n" +

				"4. Various Video Files Format(MP4,3GPP) supported.\n\n" +

				"5. Many Video Quality(High,Low etc.) supported.\n\n" +

				"6. Many more features supported.\n\n\n" +

				"Would You like to get the 'Pro/Paid' Version now?\n\n\n");

		info.setPositiveButton("Buy Now", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Leads to the same Pro store page as the remove-ads row and the back dialog.
				buyProVersion();
			}
		});

		info.setNegativeButton("Not Now", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The interstitial is shown only when a load succeeded and it has not yet been
				// dismissed or failed. Otherwise the button just closes the dialog.
				if (mInterstitial != null) {
					mInterstitial.show(HomeActivity.this);
				} 
			}
		});
		info.show();
	}

	/** Opens the store page of the Pro version */
	private void buyProVersion()
	{
		// Targets the Pro package's store page, unlike the rate action, which targets this lite
		// package.
		Intent buyIntent = new Intent();
		buyIntent.setAction("android.intent.action.VIEW");
		buyIntent.setData(Uri.parse("market://details?id=com.sg.bribevia.audioandvideorecorder.pro"));

		try
		{
			startActivity(buyIntent);
		}
		catch (ActivityNotFoundException notFoundException)
		{
			Toast.makeText(HomeActivity.this, "No supported application found!", Toast.LENGTH_SHORT).show();
		}
	}
}
