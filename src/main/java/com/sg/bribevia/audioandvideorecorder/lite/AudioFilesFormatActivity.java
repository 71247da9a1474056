/*
 * Lets the user choose the audio recording format (3GP, MP3 or WAV) and stores it under
 * "FILETYPE_AUDIO" in the Constants.PREF_NAME preferences, with a note and a toast about device
 * support. onCreate binds the views and the preference editor in initAllViewsID, then restores the
 * saved choice, and only then attaches the radio listeners, so restoring writes nothing and shows
 * no toast. It also runs an adaptive banner whose pause, resume and destroy follow the activity.
 * It loads one interstitial that onBackPressed may show before leaving, gated by the static
 * Constants.AD_SHOWN_STATUS flag.
 */
package com.sg.bribevia.audioandvideorecorder.lite;

import android.app.Activity;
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

public class AudioFilesFormatActivity extends Activity {

    /**
     * Both are assigned in initAllViewsID; the one editor is reused by every radio listener, and
     * each listener commits its own change.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private static final String TAG = "AVR_AudioFilesFormat";
    /**
     * Last format picked through a listener; it starts as "3GP" and the restore from preferences
     * does not update it.
     */
    private String fileType = "3GP";
    private RadioButton audiofilesformatradio3GPID, audiofilesformatradioMP3ID, audiofilesformatradioWAVID;
    private TextView audiofilesFormatTypeStatusTextViewID;
    private ImageView audiofilesformattopbarExitImageID;

    /**
     * Stays null until onCreate builds it, which is why the lifecycle methods check it before
     * forwarding calls.
     */
    private AdView adView = null;
    /**
     * Built once and reused for both the banner load and the interstitial load.
     */
    private AdRequest adRequest;
    /**
     * Holds an interstitial only while it can still be shown; the callbacks reset it to null after
     * a dismissal, a failed show or a failed load, so onBackPressed reads null as "no ad ready".
     */
    private InterstitialAd mInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_files_format);

        ///////////////////INIT ALL VIEWS////////
        initAllViewsID();

        /////////////////SET FILE TYPE & QUALITY From PREFERENCES/////////
        setFileTypeAndQualityFromPreferences();

        //INITIALIZE BANNER AD CODE - STARTS
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The banner is created in code rather than in the layout and added to this container;
        // loadBanner must set its size before the request is sent.
        LinearLayout adContainer = findViewById(R.id.linearLayoutAdsID);
        adContainer.addView(adView);
        adRequest = new AdRequest.Builder().build();
        loadBanner(adRequest);

        //LISTEN TO AD EVENTS
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d(TAG, "The Banner ad finishes loading");
            }
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Log.d(TAG, "The Banner ad request fails");
            }
            @Override
            public void onAdOpened() {
                Log.d(TAG, "The Banner ad is displayed");
            }
            @Override
            public void onAdClicked() {
                Log.d(TAG, "The user clicks on the Banner ad");
            }
            @Override
            public void onAdImpression() {
                Log.d(TAG, "The Banner ad - onAdImpression() is triggered");
            }
            @Override
            public void onAdClosed() {
                Log.d(TAG, "The Banner ad is closed");
            }
            @Override
            public void onAdSwipeGestureClicked() {
                Log.d(TAG, "The Banner ad - onAdSwipeGestureClicked() is triggered");
            }
        });
        //INITIALIZE BANNER AD CODE - ENDS


        // INTERSTITIAL AD
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/1111111111", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The full-screen callback is attached at load time so the reference can be
                // cleared once the ad has been used.
                mInterstitial = interstitialAd;
                Log.i(TAG, "The Interstitial ad - onAdLoaded() is called");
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
                        // Clearing the reference means the next back press takes the finish path
                        // instead of trying to show the same ad again.
                        mInterstitial = null;
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when ad fails to show.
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
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(TAG, "The Interstitial ad - onAdFailedToLoad() is called : " +loadAdError.toString());
                // With no ad loaded, onBackPressed skips the ad and finishes straight away.
                mInterstitial = null;
            }
        });

        audiofilesformatradio3GPID.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton audiofilesformatradio3GPID, boolean isChecked) {
                // onCheckedChanged runs on every change of checked state, including a button being
                // unchecked; only the newly checked button writes the preference and updates the
                // note.
                if (isChecked) {
                    fileType = "3GP";
                    editor.putString("FILETYPE_AUDIO", fileType);
                    // commit writes to storage synchronously, so the choice is saved before the
                    // toast appears.
                    editor.commit();
                    audiofilesFormatTypeStatusTextViewID.setText("");
                    audiofilesFormatTypeStatusTextViewID.setText("Note: '3GP(3GPP)' is supported in All Mobile Devices.");
                    Toast.makeText(AudioFilesFormatActivity.this, "'" + fileType + "' Selected", Toast.LENGTH_SHORT).show();
                }
            }
        });
        audiofilesformatradioMP3ID.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton audiofilesformatradioMP3ID, boolean isChecked) {
                if (isChecked) {
                    fileType = "MP3";
                    editor.putString("FILETYPE_AUDIO", fileType);
                    editor.commit();
                    audiofilesFormatTypeStatusTextViewID.setText("");
                    audiofilesFormatTypeStatusTextViewID.setText("Note: 'MP3' format may not be supported in All Mobile Devices.");
                    Toast.makeText(AudioFilesFormatActivity.this, "'" + fileType + "' Selected", Toast.LENGTH_SHORT).show();
                }
            }
        });
        audiofilesformatradioWAVID.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton audiofilesformatradioWAVID, boolean isChecked) {
                if (isChecked) {
                    fileType = "WAV";
                    editor.putString("FILETYPE_AUDIO", fileType);
                    editor.commit();
                    audiofilesFormatTypeStatusTextViewID.setText("");
                    audiofilesFormatTypeStatusTextViewID.setText("Note: 'WAV(WAVE)' format may not be supported in All Mobile Devices.");
                    Toast.makeText(AudioFilesFormatActivity.this, "'" + fileType + "' Selected", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The exit image calls onBackPressed, so it follows the same interstitial logic as the
        // system back key.
        audiofilesformattopbarExitImageID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }  // - END  -   onCreate()

    //[START - function to get BANNER AD SIZEs]
    private AdSize getAdSize(){
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts the screen width to density-independent pixels: for example, 1080 px at density
        // 2.625 gives 411.43, and the int cast truncates it to 411 dp.
        int adWidth = (int) (widthPixels / density);
        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    //[START - function to load the BANNER AD]
    private void loadBanner(final AdRequest adRequest){
        // The adaptive height depends on the current orientation, so the size is computed at load
        // time from the current display width.
        AdSize adSize = getAdSize();
        Log.d(TAG, "Adaptive AdSize(H:W): " +adSize.getHeight()+"\t"+adSize.getWidth());
        adView.setAdSize(adSize);
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    private void initAllViewsID() {
        audiofilesformatradio3GPID = findViewById(R.id.audiofilesformatradio3GPID);
        audiofilesformatradioMP3ID = findViewById(R.id.audiofilesformatradioMP3ID);
        audiofilesformatradioWAVID = findViewById(R.id.audiofilesformatradioWAVID);

        audiofilesFormatTypeStatusTextViewID = findViewById(R.id.audiofilesFormatTypeStatusTextViewID);
        audiofilesformattopbarExitImageID = findViewById(R.id.audiofilesformattopbarExitImageID);

        // The preference file is private to the app and is shared with any code that opens the
        // same Constants.PREF_NAME.
        prefs = getSharedPreferences(Constants.PREF_NAME, MODE_PRIVATE);
        editor = prefs.edit();
    }

    private void setFileTypeAndQualityFromPreferences() {
        //GET SHARED PREFERENCES DATA
        String savedFileType = prefs.getString("FILETYPE_AUDIO", "3GP");
        // A missing key reads as "3GP", so the 3GP button is checked by default. Matching ignores
        // case, so "mp3" also selects MP3. A value matching none of the three checks no button and
        // leaves the note as the layout sets it. Because the listeners are attached later,
        // setChecked here neither commits nor shows a toast.
        if(savedFileType.equalsIgnoreCase("3GP")){
            audiofilesformatradio3GPID.setChecked(true);
            audiofilesFormatTypeStatusTextViewID.setText("");
            audiofilesFormatTypeStatusTextViewID.setText("Note: '3GP(3GPP)' format is supported in All Mobile Devices.");
        }
        if(savedFileType.equalsIgnoreCase("MP3")){
            audiofilesformatradioMP3ID.setChecked(true);
            audiofilesFormatTypeStatusTextViewID.setText("");
            audiofilesFormatTypeStatusTextViewID.setText("Note: 'MP3' format may not be supported in All Mobile Devices.");
        }
        if(savedFileType.equalsIgnoreCase("WAV")){
            audiofilesformatradioWAVID.setChecked(true);
            audiofilesFormatTypeStatusTextViewID.setText("");
            audiofilesFormatTypeStatusTextViewID.setText("Note: 'WAV(WAVE)' format may not be supported in All Mobile Devices.");
        }

    }//   -   END   -    FUNCTION -  setFileTypeAndQualityFromPreferences()

    /**
     * Example: the flag is true and an ad is loaded, so the first press shows the ad, sets the
     * flag false and keeps the activity open. After the ad is dismissed the reference is null, so
     * the next press sets the flag true and finishes. Without a loaded ad the first press finishes
     * at once.
     */
    @Override
    public void onBackPressed() {
        //SHOW AN INTERSTITIAL AD
        if (mInterstitial != null && Constants.AD_SHOWN_STATUS) {
            mInterstitial.show(AudioFilesFormatActivity.this);
            // The flag is static, so the change carries over to every other place that reads
            // Constants.AD_SHOWN_STATUS, not just this screen.
            Constants.AD_SHOWN_STATUS = false;
        }else {
            // Re-arming the flag here lets a later back press, here or wherever else the flag is
            // read, show an interstitial again.
            Constants.AD_SHOWN_STATUS = true;
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (adView != null) {
            // Releases the banner before the activity is torn down.
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            // The banner is paused before super.onPause, the reverse of the order used in
            // onResume.
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the banner only after super.onResume has run.
        if (adView != null) {
            adView.resume();
        }
    }



}
