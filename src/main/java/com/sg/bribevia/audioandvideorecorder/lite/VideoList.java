/*
 * Lists recorded audio and video files from the app's movies folder (on Android R and later) or
 * from a Recorded_Videos folder on external storage (before R), and shows each file by name in an
 * animated ListView. onCreate builds the name list al once, and the adapter and both click
 * handlers index into it. Both handlers rebuild the full path by joining the same folder with the
 * chosen name. A tap sends that path to VideoPlayer under the FILEPATH extra. A long press stores
 * the path in directorypath1 and opens a dialog whose Delete and Share buttons act on it; Delete
 * then restarts the activity so the folder is scanned again. A banner ad and an interstitial ad
 * load at start, and the interstitial may be shown on a back press in place of leaving.
 */
package com.sg.bribevia.audioandvideorecorder.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class VideoList extends Activity 
{
	private MediaPlayer mMediaPlayer = null;
	/**
	 * Holds file names only, not paths, in sorted order. Adapter positions and both click handlers
	 * index into this list.
	 */
	private ArrayList<String> al;
	/**
	 * directorypath holds the path of the last tapped file and directorypath1 that of the last
	 * long-pressed one. The dialog buttons read directorypath1 only when clicked, so it must be
	 * set before showCustomDialog runs.
	 */
	private String directorypath, fileitem, directorypath1, fileitem1;
    private ListView favoritelistID1;
    private ImageView videolisttopbarExitImageID;
    private Intent intent;
    private int pos, pos1;
    private AlertDialog.Builder ald;
    /**
     * Set only after the interstitial has loaded, and cleared once it is dismissed, fails to show
     * or fails to load. A null here therefore means onBackPressed has no ad to show.
     */
    private InterstitialAd mInterstitial;
    private AdView adView = null;
    private AdRequest adRequest;
    private static final String TAG = "AVR_VideoList";
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videolist);
		
		// The banner is created in code and added to the placeholder layout. loadBanner sets its
		// adaptive size before calling loadAd.
		adView = new AdView(this);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        LinearLayout adsLayout = findViewById(R.id.linearLayoutAdsID);
        adsLayout.addView(adView);
        // One request is built here and reused for both the banner and the interstitial load
        // below.
        adRequest = new AdRequest.Builder().build();
        loadBanner(adRequest);

        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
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
                // Code to be executed when the user clicks on an ad.
                Log.d(TAG, "The user clicks on the Banner ad");
            }

            @Override
            public void onAdImpression() {
                // Code to be executed when the impression of an ad has been recorded.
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
                // Code to be executed when the user clicks the ad by a swipe gesture.
                Log.d(TAG, "The Banner ad - onAdSwipeGestureClicked() is triggered");
            }
        });

        //Interstitial Ad

        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitial reference will be null until
                        // an ad is loaded.
                        mInterstitial = interstitialAd;
                        Log.i(TAG, "The Interstitial ad - onAdLoaded() is called");
                        // The callback is attached on load so that dismissal or a show failure
                        // clears mInterstitial, which stops onBackPressed from trying to show the
                        // same ad again.
                        mInterstitial.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when fullscreen content is dismissed.
                                        Log.d(TAG, "The Interstitial ad - Ad dismissed fullscreen content.");
                                        mInterstitial = null;
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when fullscreen content failed to show.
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
                                        // Called when fullscreen content is shown.
                                        Log.d(TAG, "The Interstitial ad - Ad showed fullscreen content.");
                                    }

                                    @Override
                                    public void onAdClicked() {
                                        // Called when the ad is clicked.
                                        Log.d(TAG, "The Interstitial ad - Ad was clicked.");
                                    }
                                });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.d(TAG, "The Interstitial ad - onAdFailedToLoad() is called : "
                                + loadAdError.toString());
                        mInterstitial = null;
                    }
                });
		
        // The builder is kept in a field and reused on every showCustomDialog call. Because it is
        // not cancelable, the dialog closes only through one of its three buttons.
        ald = new AlertDialog.Builder(this);
        ald.setTitle("AV Recorder - Lite");
        ald.setCancelable(false);
        
        mMediaPlayer = new MediaPlayer();
        videolisttopbarExitImageID = findViewById(R.id.videolisttopbarExitImageID);
        al = new ArrayList<>();
		
		File[] array = null;
		
		// On R and later the app-specific movies folder is scanned. getExternalFilesDir can return
		// null, in which case array stays null and the list is empty.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Avoid getExternalStorageDirectory()
			File directory = this.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
			
			if (directory != null) {
				array = new File(directory.getAbsolutePath()).listFiles();
			} else {
				array = null;
			}
		} else {
			// get the Recorded_Videos directory
			File directory = new File(Environment.getExternalStorageDirectory()
					+ "/Recorded_Videos");
			// listFiles returns null when the folder does not exist or cannot be read. The null
			// check below turns that case into an empty list.
			array = directory.listFiles();
		}
		        
		if (array != null) {
			// Sorting File objects orders them by path. All files share one folder, so this
			// amounts to ordering by name, for example a.mp4 before b.3gp.
			Arrays.sort(array);
			for (int i = 0; i < array.length; i++) {
				// Only names ending in one of four extensions, written all in lower case or all in
				// upper case, are kept. A mixed-case ending such as .Mp4 is skipped, and the audio
				// types .wav and .ogg are kept as well.
				if ((array[i].toString().endsWith(".wav")) || (array[i].toString().endsWith(".ogg"))
						|| (array[i].toString().endsWith(".3gp")) 
						|| (array[i].toString().endsWith(".mp4")) 
						|| (array[i].toString().endsWith(".WAV")) 
						|| (array[i].toString().endsWith(".OGG"))
						|| (array[i].toString().endsWith(".3GP")) 
						|| (array[i].toString().endsWith(".MP4"))) {
					// Only the name is stored; the click handlers rebuild the full path from the
					// folder.
					al.add(array[i].getName());
				}
			}
		}
		
		favoritelistID1 = findViewById(R.id.favoritelistID1);
		favoritelistID1.setAdapter(new CustomAdapter(this));
		
		// The count comes from the adapter, which returns zero when al is empty, so the toast
		// appears when the folder holds no matching files.
		if (favoritelistID1.getCount() == 0) {
			Toast.makeText(VideoList.this, "Your saved video library is empty!", Toast.LENGTH_SHORT).show();
		}
		
		favoritelistID1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// getPositionForView maps the tapped row back to its adapter position, which
				// equals its index in al.
				pos = favoritelistID1.getPositionForView(view);
				fileitem = al.get(pos);
				
				File directory = null;
				
				// The folder is worked out the same way as in the scan, so the joined path points
				// at the listed file.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					// Avoid getExternalStorageDirectory()
					directory = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
				} else {
					// get the Recorded_Videos directory
					String dataDirectory =
							Environment.getExternalStorageDirectory() + "/Recorded_Videos";
					directory = new File(dataDirectory);
				}
				
				// For example, folder /x/Movies and the name clip.mp4 give /x/Movies/clip.mp4.
				directorypath = directory.getAbsolutePath() + "/";
				directorypath += fileitem;
							
				intent = new Intent(VideoList.this, VideoPlayer.class);
				// VideoPlayer reads this path back from the FILEPATH extra.
				intent.putExtra("FILEPATH", directorypath);
				startActivity(intent);
			}
		});
		
		favoritelistID1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id) {
				
				// The path goes into directorypath1 because the dialog's button handlers read it
				// later, after this method has returned.
				pos1 = favoritelistID1.getPositionForView(view);
				fileitem1 = al.get(pos1);
				
				File folder = null;
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					// Avoid getExternalStorageDirectory()
					folder = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
				} else {
					// get the Recorded_Videos directory
					String dataDirectory =
							Environment.getExternalStorageDirectory() + "/Recorded_Videos";
					folder = new File(dataDirectory);
				}
				
				directorypath1 = folder.getAbsolutePath() + "/";
				directorypath1 += fileitem1;
				
				File file = new File(directorypath1);
	            // The dialog opens only if the file still exists. Returning true consumes the long
	            // press in both cases, so the ordinary item click does not also fire.
	            if (file.exists()) {
	            	showCustomDialog();
	            }
				return true;
			}
		});
		
		//Exit Button at Top Bar
		
		videolisttopbarExitImageID.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) 
			{
				// The exit icon goes through onBackPressed so it gets the same interstitial
				// handling as the back key.
				onBackPressed();
			}
		});
	}
	
	/**
	 * Adapter over al. Each row shows a fixed video icon and the file name, and slides in from
	 * below or from above depending on scroll direction.
	 */
	public class CustomAdapter extends BaseAdapter {
		public Context cntx;
		/**
		 * Position of the row built last. Comparing a new position against it tells whether rows
		 * are arriving while scrolling down (larger position) or up.
		 */
		private int lastPosition = -1;

		public CustomAdapter(Context cntx) {
			this.cntx = cntx;
		}

		@Override
		public int getCount() {
			// A null or empty al gives zero rows.
			if ((al == null) || (al.size() == 0)) {
				return 0;
			} else {
				return al.size();
			}
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the name; the click handlers read names from al
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/* private view holder class */

		class ViewHolder {
			ImageView Pic;
			TextView Title;
		}

		@Override
		public View getView(int position, View vi, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) cntx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// A recycled row is reused as is, and only a null vi inflates a new layout.
			if (vi == null) {
				vi = inflater.inflate(R.layout.customlayoutforaudiovideo1, null);
			}

			holder.Pic = vi.findViewById(R.id.customimageviewID1);
			holder.Title = vi.findViewById(R.id.customtextID1);
			vi.setTag(holder);
			holder = (ViewHolder) vi.getTag();
			
			holder.Pic.setImageResource(R.drawable.video_files);
			holder.Title.setText(al.get(position));
			
			// For example, going from row 4 to row 5 gives 5 > 4 and loads up_from_bottom, while
			// going back to row 3 loads down_from_top.
			Animation animation = AnimationUtils.loadAnimation(cntx, (position > lastPosition)
                    ? R.anim.up_from_bottom
                    : R.anim.down_from_top);
			vi.startAnimation(animation);
            lastPosition = position;
			
			return vi;
		}
	}
	
	//Banner Ads
    private void loadBanner(AdRequest adRequest) {
        // Get an ad size according to orientation;
        AdSize adSize = getAdSize();
        // Set the adaptive ad size to the ad view.
        Log.d(TAG, "Adaptive AdSize(H:W): " + adSize.getHeight()
                + "\t" + adSize.getWidth());
        adView.setAdSize(adSize);
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * The adaptive banner width is in dp: screen width in pixels divided by density. For example,
     * 1080 px at density 3.0 gives 360 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Compute the adaptive AdSize.
        int adWidth = (int) (adWidthPixels / density);
        // The ads library picks the banner height for that width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    
    /**
     * The builder's buttons are set again on every call, so each button acts on the most recently
     * long-pressed file in directorypath1.
     */
    public void showCustomDialog() {	//Showing Custom Alert Dialogue
    	ald.setMessage("Choose Any Option?");
    	
    	ald.setPositiveButton("Delete", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				File file = new File(directorypath1);
	            // A file that cannot be removed gets no success message and stays listed.
	            if(file.exists() && file.delete()) {
	            	Toast.makeText(VideoList.this, "Selected video is deleted successfully!", Toast.LENGTH_SHORT).show();
	            }
	            
	            // The list is rebuilt by finishing this activity and starting a fresh one, whose
	            // onCreate scans the folder again. This happens whether or not the delete
	            // succeeded.
	            Intent intent = new Intent(VideoList.this,VideoList.class);
				finish();	//To Refresh the Video List
				startActivity(intent);
			}
		});
    	
    	ald.setNegativeButton("Cancel", new DialogInterface.OnClickListener() { 			
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{

			}
		});

    	ald.setNeutralButton("Share", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// If the file has disappeared since the long press, Share does nothing.
				File file = new File(directorypath1);
	            if(file.exists()) {
	            	Intent share = new Intent(Intent.ACTION_SEND);
	                share.setType("video/*");
	                share.putExtra(Intent.EXTRA_SUBJECT, "A video file is shared using 'AV Recorder - Lite' Android application.");

	                //From Android N on, the file is shared through the FileProvider
	                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
	                    share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(VideoList.this,
								"com.sg.bribevia.audioandvideorecorder.lite.provider", file));
	                } else {
	                    //For below Android N, we can use the Uri as like below
	                    share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+directorypath1));
	                }

	                //Apply content for sharing
	                share.putExtra(Intent.EXTRA_TEXT, "Please refer the attachment for the 'HD Quality' video recorded & shared from 'AV Recorder - Lite' Android application.\n\nApp Download Link:\nhttps://downloads.example/av-recorder-lite");
	                // The chooser lets the user pick the receiving app each time.
	                startActivity(Intent.createChooser(share, "Share Video Via"));
	            }
			}
		});
    	
    	ald.show();	//Finally showing or Launching the Alert Dialog
    }
    
	@Override
	public void onBackPressed()
	{
		// The Constants flag alternates on each back press. When it is true and an ad is loaded,
		// the press shows the interstitial, sets the flag to false and keeps the activity open.
		// The next press finishes the activity and sets the flag back to true. With no ad loaded,
		// back always finishes.
		if(mInterstitial != null && Constants.AD_SHOWN_STATUS){
			mInterstitial.show(VideoList.this);
			Constants.AD_SHOWN_STATUS = false;
		}else{
			Constants.AD_SHOWN_STATUS = true;
			VideoList.this.finish();
		}
	}

    //Banner Ad Call backs
    @Override
    public void onDestroy() {
        // The banner and the MediaPlayer created in onCreate are released before the superclass
        // call.
        if (adView != null) {
            adView.destroy();
        }
        mMediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The banner is paused here and resumed in onResume after the superclass call, so it
        // follows the activity's visibility.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
