/*
 * Lets the user pick a video container (3GP or MP4) and one of six quality presets, and saves each
 * choice at once to shared preferences under the keys FILETYPE and QUALITYTYPE. On creation, the
 * views are looked up and the preferences opened first. The saved choices are then restored to the
 * radio buttons before any change listeners exist. After that, an adaptive banner ad is loaded and
 * an interstitial ad is fetched in the background. Each checked radio button writes its value and
 * updates the note text and a toast. Leaving through back or the exit icon may show the
 * interstitial first, depending on a flag shared through Constants.
 */
package com.sg.bribevia.audioandvideorecorder.lite;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Settings screen for recorded video files; it holds no recording logic and only persists the
 * chosen format and quality strings.
 */
public class VideoFilesFormat extends Activity
{
	private static final String TAG = "AVR_VideoFilesFormat";
	/**
	 * Opened in initAllViewsID, so every read and write below depends on that method having run
	 * first.
	 */
	private SharedPreferences prefs;
	/**
	 * One editor reused by all listeners; each put is followed by commit, so every selection is
	 * written synchronously before the toast appears.
	 */
	private SharedPreferences.Editor editor;	
	
	/**
	 * Starting values match the defaults used when reading preferences, so a first launch shows
	 * 3GP and DEFAULTHIGH; listeners overwrite them on each selection.
	 */
	private String fileType = "3GP", qualityType = "DEFAULTHIGH";
	private AdView adView = null;
		
	private RadioButton videofilesformatradio3GPID, videofilesformatradioMP4ID;
	private TextView videofilesFormatTypeStatusTextViewID;
	private ImageView videofilesformattopbarExitImageID;

	private RadioButton videofilesQualityradioDefaultHighID, videofilesQualityradio1XHighID, videofilesQualityradio2XHighID, videofilesQualityradio3XHighID, videofilesQualityradioDefaultLowID, videofilesQualityradioLowCIFID;
	private TextView videofilesQualityTypeStatusTextViewID;
	
	/*
	 *  Admob Ads
	 */
	private AdRequest adRequest;
	/**
	 * Stays null until the load callback delivers an ad, and is reset to null after the ad is
	 * dismissed or fails to show, so onBackPressed only shows a loaded, unused ad.
	 */
	private InterstitialAd mInterstitial;
		 	
	/**
	 * Builds the screen in a fixed order: views and preferences, then restoring saved choices,
	 * then ads, then listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.videofilesformat);
	   
	    /*
	     * Intialize all the views
	     */
	    initAllViewsID();
	    // Runs before any OnCheckedChangeListener is attached, so the setChecked(true) calls
	    // inside it do not commit preferences again or raise toasts on startup.
	    setFileTypeAndQualityFromPreferences();

	    /*
	     * Load Banner Admob Ads
	     */
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		// The banner is added at runtime to this container rather than declared in the layout, so
		// the container must exist in R.layout.videofilesformat.
		LinearLayout layout = findViewById(R.id.linearLayoutAdsID);
		layout.addView(adView);
		// Create an ad request.
		adRequest = new AdRequest.Builder().build();
		// Start loading the Banner ad in the background.
		loadBanner(adRequest);
		// The listener is set after loadBanner has started the request and only logs events; it
		// does not change any state of the screen.
		adView.setAdListener(new AdListener () {
			@Override
			public void onAdLoaded() {
				//Code to be executed when an ad finishes loading.
				Log.d(TAG, "The Banner ad finishes loading"); 
			}

			@Override
			public void onAdFailedToLoad(LoadAdError adError) {
				//Code to be executed when an ad request fails.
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
				// Code to be executed when the user clicks on an ad.
				Log.d(TAG, "The user clicks on the Banner ad");	
			}

			@Override
			public void onAdImpression() {
				// Code to be executed when an impression is recorded for an ad.
				Log.d(TAG, "The Banner ad - onAdImpression() is triggered");	
			}

			@Override
			public void onAdClosed() {
				// Code to be executed when the user is about to return
				// to the app after tapping on an ad.
				Log.d(TAG, "The Banner ad is closed");
			}

			@Override
			public void onAdSwipeGestureClicked() {
				Log.d(TAG, "The Banner ad - onAdSwipeGestureClicked() is triggered");
			}
		});
		
		// Prepare the Interstitial ad for loading.
		InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new InterstitialAdLoadCallback() {
			// Keeps the delivered ad and attaches the full-screen callback before it can be shown,
			// so dismissal or a show failure clears the reference.
			@Override
			public void onAdLoaded(InterstitialAd interstitialAd) {
				// The mInterstitial is not null, so the ad has loaded successfully.
				mInterstitial = interstitialAd;
				Log.i(TAG,"The Interstitial ad - onAdLoaded() is called");
				// Cut the Interstitial ad from the memory once Dismissed-Ad closed
				mInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdClicked() {
						// Called when a click is recorded for an ad.
						Log.d(TAG, "The Interstitial ad - Ad was clicked.");
					}

					@Override
					public void onAdDismissedFullScreenContent() {
						// Called when ad is dismissed.
						// Set the ad reference to null to avoid showing the ad a second time.
						Log.d(TAG, "The Interstitial ad - Ad dismissed fullscreen content.");
						// Clearing here means the next back press takes the else branch in
						// onBackPressed and finishes the activity.
						mInterstitial = null;
					}

					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						// Called when ad fails to show.
						// Set the ad reference to null to avoid showing the ad a second time.
						Log.e(TAG, "The Interstitial ad - Ad failed to show fullscreen content.");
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

			// On failure no ad is kept, so onBackPressed always finishes at once for this screen.
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				//Code to be executed when an ad request fails.
				Log.d(TAG,"The Interstitial ad - onAdFailedToLoad() is called : " + loadAdError.toString());
				// The mInterstitial is null, so the ad has not loaded successfully.
				mInterstitial = null;          
			}
		});

	 	 	
	    /*
    	 * RadioButton - setOnCheckedChangeListener - Event Listener
    	 */
    	videofilesformatradio3GPID.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    		// Acts only on isChecked true; when another button in the same group is checked, this
    		// one fires with false and the handler does nothing.
    		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               if (isChecked) {
            	   fileType = "3GP";            
		           editor.putString("FILETYPE", fileType);
		           editor.commit();
		           videofilesFormatTypeStatusTextViewID.setText("");
		           videofilesFormatTypeStatusTextViewID.setText("Note: '3GP(3GPP)' format is supported in All Mobile Devices.");
		           Toast.makeText(VideoFilesFormat.this, "'" + fileType + "' Selected", Toast.LENGTH_SHORT).show();  
   	           }
		   }
		});
		
		/*
    	 * RadioButton - setOnCheckedChangeListener - Event Listener
    	 */
		videofilesformatradioMP4ID.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    		// Same pattern as the 3GP handler; the stored string must match what
    		// setFileTypeAndQualityFromPreferences compares against, or the choice is not restored
    		// next time.
    		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               if (isChecked) {
               	   fileType = "MP4";            
		           editor.putString("FILETYPE", fileType);
		           editor.commit();
		           videofilesFormatTypeStatusTextViewID.setText("");
		           videofilesFormatTypeStatusTextViewID.setText("Note: 'MP4' format may not be supported in All Mobile Devices.");
		           Toast.makeText(VideoFilesFormat.this, "'" + fileType + "' Selected", Toast.LENGTH_SHORT).show();  
               }
            }
        });
		
		/*
    	 * RadioButton - setOnCheckedChangeListener - Event Listener
    	 */
		videofilesQualityradioDefaultHighID.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    		// Each quality handler stores its own token under QUALITYTYPE and sets the matching
    		// note; the notes here must stay in step with the restore method.
    		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               if (isChecked) {
            	   qualityType = "DEFAULTHIGH";            
		           editor.putString("QUALITYTYPE", qualityType);
		           editor.commit();
		           videofilesQualityTypeStatusTextViewID.setText("");
		           videofilesQualityTypeStatusTextViewID.setText("Note: 'High Quality Video' - File size will be large.");
		           Toast.makeText(VideoFilesFormat.this, "Video Quality: 'High'", Toast.LENGTH_SHORT).show();  
               }
            }
        });
		
		/*
    	 * RadioButton - setOnCheckedChangeListener - Event Listener
    	 */
		videofilesQualityradio1XHighID.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    		// HIGH1X, HIGH2X and HIGH3X share the same note and toast text, so only the stored
    		// token tells them apart.
    		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               if (isChecked) {
            	   qualityType = "HIGH1X";            
		           editor.putString("QUALITYTYPE", qualityType);
		           editor.commit();
		           videofilesQualityTypeStatusTextViewID.setText("");
		           videofilesQualityTypeStatusTextViewID.setText("Note: 'High Quality Video' - File size will be large.\n\nNote: This Video Quality may not be supported in All Mobile Devices.");
		           Toast.makeText(VideoFilesFormat.this, "Video Quality: 'High'", Toast.LENGTH_SHORT).show();  
               }
            }
        });
		
		/*
    	 * RadioButton - setOnCheckedChangeListener - Event Listener
    	 */
		videofilesQualityradio2XHighID.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               if (isChecked) {
            	   qualityType = "HIGH2X";            
		           editor.putString("QUALITYTYPE", qualityType);
		           editor.commit();
		           videofilesQualityTypeStatusTextViewID.setText("");
		           videofilesQualityTypeStatusTextViewID.setText("Note: 'High Quality Video' - File size will be large.\n\nNote: This Video Quality may not be supported in All Mobile Devices.");
		           Toast.makeText(VideoFilesFormat.this, "Video Quality: 'High'", Toast.LENGTH_SHORT).show();  
               }
            }
        });
		
		/*
    	 * RadioButton - setOnCheckedChangeListener - Event Listener
    	 */
		videofilesQualityradio3XHighID.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               if (isChecked) {
            	   qualityType = "HIGH3X";            
		           editor.putString("QUALITYTYPE", qualityType);
		           editor.commit();
		           videofilesQualityTypeStatusTextViewID.setText("");
		           videofilesQualityTypeStatusTextViewID.setText("Note: 'High Quality Video' - File size will be large.\n\nNote: This Video Quality may not be supported in All Mobile Devices.");
		           Toast.makeText(VideoFilesFormat.this, "Video Quality: 'High'", Toast.LENGTH_SHORT).show();  
               }
            }
        });
		
		/*
    	 * RadioButton - setOnCheckedChangeListener - Event Listener
    	 */
		videofilesQualityradioDefaultLowID.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    		// The two low-quality tokens share the "Low" toast, and only LOWCIF adds the
    		// device-support note.
    		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               if (isChecked) {
            	   qualityType = "DEFAULTLOW";            
		           editor.putString("QUALITYTYPE", qualityType);
		           editor.commit();
		           videofilesQualityTypeStatusTextViewID.setText("");
		           videofilesQualityTypeStatusTextViewID.setText("Note: 'Low Quality Video' - File size will be small.");
		           Toast.makeText(VideoFilesFormat.this, "Video Quality: 'Low'", Toast.LENGTH_SHORT).show();  
               }
            }
        });
		
		/*
    	 * RadioButton - setOnCheckedChangeListener - Event Listener
    	 */
		videofilesQualityradioLowCIFID.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               if (isChecked) {
            	   qualityType = "LOWCIF";            
		           editor.putString("QUALITYTYPE", qualityType);
		           editor.commit();
		           videofilesQualityTypeStatusTextViewID.setText("");
		           videofilesQualityTypeStatusTextViewID.setText("Note: 'Low Quality Video' - File size will be small.\n\nNote: This Video Quality may not be supported in All Mobile Devices.");
		           Toast.makeText(VideoFilesFormat.this, "Video Quality: 'Low'", Toast.LENGTH_SHORT).show();  
               }
            }
        });
		
		/*
    	 * ImageView - set Exit - Event Listener
    	 */
		videofilesformattopbarExitImageID.setOnClickListener(new View.OnClickListener(){
			// The exit icon goes through onBackPressed, so it follows the same
			// interstitial-then-finish rule as the hardware back key.
			@Override
			public void onClick(View view)
			{
				onBackPressed();
			}
		});

	}/* End of onCreate() */
	
	/**
	 * The size must be set on the AdView before loadAd is called; loading without a size is
	 * rejected by the ads library.
	 */
	private void loadBanner(AdRequest adRequest) {
		// Determine the screen width (less decorations) to use for the ad width.
		AdSize adSize = getAdSize();
		Log.d(TAG,"Adaptive AdSize(H:W): "+adSize.getHeight()+"\t"+adSize.getWidth());
		adView.setAdSize(adSize);
	    
	    // Start loading the ad in the background.
	    adView.loadAd(adRequest);
	}
  
	/**
	 * Converts the screen width from pixels to density-independent pixels, which the adaptive
	 * banner API expects. For example, 1080 px at density 2.625 gives 411.43, truncated to 411.
	 */
	private AdSize getAdSize() {
	    // Determine the screen width (less decorations) to use for the ad width.
	    Display display = getWindowManager().getDefaultDisplay();
	    DisplayMetrics outMetrics = new DisplayMetrics();
	    display.getMetrics(outMetrics);

	    float widthPixels = outMetrics.widthPixels;
	    float density = outMetrics.density;
	    // The cast truncates toward zero, so the ad width never rounds up past the real screen
	    // width.
	    int adWidth = (int) (widthPixels / density);

	    //determine the adaptive ad size
	    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	  }
	  
	/*
	 * Initialize all views
	 */
	private void initAllViewsID()
	{
		// Every id must exist in the layout; a missing one leaves the field null, and the listener
		// setup in onCreate would then fail.
		videofilesformatradio3GPID = findViewById(R.id.videofilesformatradio3GPID);
		videofilesformatradioMP4ID = findViewById(R.id.videofilesformatradioMP4ID);
		videofilesFormatTypeStatusTextViewID = findViewById(R.id.videofilesFormatTypeStatusTextViewID);
		videofilesformattopbarExitImageID = findViewById(R.id.videofilesformattopbarExitImageID);

		videofilesQualityradioDefaultHighID = findViewById(R.id.videofilesQualityradioDefaultHighID);
		videofilesQualityradio1XHighID = findViewById(R.id.videofilesQualityradio1XHighID);
		videofilesQualityradio2XHighID = findViewById(R.id.videofilesQualityradio2XHighID);
		videofilesQualityradio3XHighID = findViewById(R.id.videofilesQualityradio3XHighID);
		videofilesQualityradioDefaultLowID = findViewById(R.id.videofilesQualityradioDefaultLowID);
		videofilesQualityradioLowCIFID = findViewById(R.id.videofilesQualityradioLowCIFID);
		videofilesQualityTypeStatusTextViewID = findViewById(R.id.videofilesQualityTypeStatusTextViewID);

		// Private mode limits the file to this app; other screens must use the same
		// Constants.PREF_NAME to read the saved choices.
		prefs = this.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);	
		editor = prefs.edit();
		
	} /* End of initAllViewsID() */
		
	/**
	 * Reads both keys with defaults of 3GP and DEFAULTHIGH, then checks the matching radio button
	 * and sets its note. Comparisons ignore case, so a stored "mp4" still selects MP4. A value
	 * matching no branch leaves every button unchecked and the note text as the layout defines it.
	 */
	private void setFileTypeAndQualityFromPreferences(){
	    String filetype = prefs.getString("FILETYPE", "3GP");
	    String qualtype = prefs.getString("QUALITYTYPE", "DEFAULTHIGH");
	    
	    // The checks are separate ifs, not else-ifs; since the tokens are distinct, at most one
	    // branch per key runs.
	    if(filetype.equalsIgnoreCase("3GP")){
	    	videofilesformatradio3GPID.setChecked(true);
	    	videofilesFormatTypeStatusTextViewID.setText("");
	        videofilesFormatTypeStatusTextViewID.setText("Note: '3GP(3GPP)' format is supported in All Mobile Devices.");
	    }
	    
	    if(filetype.equalsIgnoreCase("MP4")){
	    	videofilesformatradioMP4ID.setChecked(true);
	    	videofilesFormatTypeStatusTextViewID.setText("");
	        videofilesFormatTypeStatusTextViewID.setText("Note: 'MP4' format may not be supported in All Mobile Devices.");
	    }
	    
	    // Quality is matched independently of file type, so any format can be combined with any of
	    // the six quality tokens.
	    if(qualtype.equalsIgnoreCase("DEFAULTHIGH")){
	    	videofilesQualityradioDefaultHighID.setChecked(true);
	    	videofilesQualityTypeStatusTextViewID.setText("");
	    	videofilesQualityTypeStatusTextViewID.setText("Note: 'High Quality Video' - File size will be large.");
	    }
	    
	    if(qualtype.equalsIgnoreCase("HIGH1X")){
	    	videofilesQualityradio1XHighID.setChecked(true);
	    	videofilesQualityTypeStatusTextViewID.setText("");
	    	videofilesQualityTypeStatusTextViewID.setText("Note: 'High Quality Video' - File size will be large.\n\nNote: This Video Quality may not be supported in All Mobile Devices.");
	    }
	    
	    if(qualtype.equalsIgnoreCase("HIGH2X")){
	    	videofilesQualityradio2XHighID.setChecked(true);
	    	videofilesQualityTypeStatusTextViewID.setText("");
	    	videofilesQualityTypeStatusTextViewID.setText("Note: 'High Quality Video' - File size will be large.\n\nNote: This Video Quality may not be supported in All Mobile Devices.");
	    }
	    
	    if(qualtype.equalsIgnoreCase("HIGH3X")){
	    	videofilesQualityradio3XHighID.setChecked(true);
	    	videofilesQualityTypeStatusTextViewID.setText("");
	    	videofilesQualityTypeStatusTextViewID.setText("Note: 'High Quality Video' - File size will be large.\n\nNote: This Video Quality may not be supported in All Mobile Devices.");
	    }
	    
	    if(qualtype.equalsIgnoreCase("DEFAULTLOW")){
	    	videofilesQualityradioDefaultLowID.setChecked(true);
	    	videofilesQualityTypeStatusTextViewID.setText("");
	    	videofilesQualityTypeStatusTextViewID.setText("Note: 'Low Quality Video' - File size will be small.");
	    }
	    
	    if(qualtype.equalsIgnoreCase("LOWCIF")){
	    	videofilesQualityradioLowCIFID.setChecked(true);
	    	videofilesQualityTypeStatusTextViewID.setText("");
	    	videofilesQualityTypeStatusTextViewID.setText("Note: 'Low Quality Video' - File size will be small.\n\nNote: This Video Quality may not be supported in All Mobile Devices.");
	    }
		
	} /* End of setFileTypeAndQualityFromPreferences() */
	
	/**
	 * Uses the shared flag Constants.AD_SHOWN_STATUS to alternate between showing the ad and
	 * leaving. With the flag true and an ad loaded, the first back press shows the ad, sets the
	 * flag false, and keeps the activity open. After dismissal the reference is null, so the next
	 * press sets the flag true and finishes. If no ad loaded, a press sets the flag true and
	 * finishes immediately.
	 */
	@Override
	public void onBackPressed() {
		if(mInterstitial != null && Constants.AD_SHOWN_STATUS){
			mInterstitial.show(this);
			// Set false so that a later back press, here or on any screen reading the same flag,
			// skips the ad once.
			Constants.AD_SHOWN_STATUS = false;
		} else {
			// Re-arms the flag on every exit that does not show an ad, so the next screen that
			// checks it may show one.
			Constants.AD_SHOWN_STATUS = true;
			finish();	
		}
	}
	
	/** Called before the activity is destroyed. */
	@Override
	public void onDestroy() {
	  // Releases the banner before the activity is destroyed; the null check covers a teardown
	  // that happens before onCreate has created it.
	  if (adView != null) {
	    adView.destroy();
	  }
	  super.onDestroy();
	}

	/** Called when leaving the activity */
	@Override
	public void onPause() {
	  // Pauses the banner's refresh and background work while the screen is not in the foreground.
	  if (adView != null) {
	    adView.pause();
	  }
	  super.onPause();
	}

	/** Called when returning to the activity */
	@Override
	public void onResume() {
	  // The super call comes first here, the reverse of onPause and onDestroy, so the activity is
	  // fully resumed before the banner resumes.
	  super.onResume();
	  if (adView != null) {
	    adView.resume();
	  }
	}

}/* End of VideoFilesFormat.java */
