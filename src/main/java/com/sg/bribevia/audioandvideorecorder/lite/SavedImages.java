package com.sg.bribevia.audioandvideorecorder.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.io.IOException;
import java.util.Arrays;

/**
 * Gallery screen for saved pictures: lists image files from the picture folder, shows them in a
 * Gallery, and offers delete, wallpaper and share on long press, with a banner and an interstitial
 * ad.
 */
public class SavedImages extends Activity {

	private static final String TAG = "AVR_SavedImages";
	private File[] file;
	private Uri[] imageURI;
	private int imageCount = 0;
	private Gallery savedImagesGalleryID;
	private ImageView savedImagestopbarExitImageID;
	private AlertDialog.Builder ald;
	private int pos1 = 0;
	private String fileitem1 = null;
	private String directorypath1 = null;

	private AdView adView = null;
	private AdRequest adRequest;
	private InterstitialAd mInterstitial;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.savedimages);

		// On Android 11 and later the app-specific pictures folder is read, which needs no storage
		// permission. If that folder is unavailable, file stays null and the gallery shows empty.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			File internalStorage = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			if (internalStorage != null) {
				file = new File(internalStorage.getAbsolutePath()).listFiles();
			}
		} else {
			file = new File(Environment.getExternalStorageDirectory()
					.toString() + "/Camera_Pictures").listFiles();
		}
		
		if (file != null) {
			// File sorts by pathname, so order is alphabetical by full path.
			Arrays.sort(file);
			imageURI = new Uri[file.length];
			// Walks from the end, so the last name in sort order lands in slot 0 and shows first;
			// imageCount counts the slots filled so far.
			for (int i = file.length - 1; i >= 0; i--) {
				// Only all-lowercase or all-uppercase extensions match; a name such as "a.Jpg" is
				// skipped.
				if (file[i].toString().endsWith(".png")
						|| file[i].toString().endsWith(".jpg")
						|| file[i].toString().endsWith(".bmp")
						|| file[i].toString().endsWith(".PNG")
						|| file[i].toString().endsWith(".JPG")
						|| file[i].toString().endsWith(".BMP")) {
					imageURI[imageCount] = Uri.parse(file[i].getAbsolutePath());
					imageCount++;
				}
			}
			// Only the filled slots are kept, so the gallery counts pictures alone.
			imageURI = Arrays.copyOf(imageURI, imageCount);
		}
		imageCount = 0;
		savedImagestopbarExitImageID = findViewById(R.id.savedImagestopbarExitImageID);
		savedImagesGalleryID = findViewById(R.id.savedImagesGalleryID);
		savedImagesGalleryID.setAdapter(new CustomAdapter(this));

		ald = new AlertDialog.Builder(this);
		ald.setTitle("AV Recorder - Lite");
		ald.setCancelable(true);
		
		// Reads the adapter count, which is 0 when no folder listing was obtained.
		if (savedImagesGalleryID.getCount() == 0) {
			Toast.makeText(SavedImages.this, "Your Gallery is empty!",
					Toast.LENGTH_SHORT).show();
		}

		adView = new AdView(this);
		adView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
		final LinearLayout adContainer = this.findViewById(R.id.linearLayoutAdsID);
		adContainer.addView(adView);

		// Prepare an Ad request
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
				// Code to be executed when the user clicks on an ad.
				Log.d(TAG, "The user clicks on the Banner ad");
			}

			@Override
			public void onAdImpression() {
				// Code to be executed when an impression is recorded for the ad.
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

		// Prepare the Interstitial ad.
		InterstitialAd.load(this, "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID",
				adRequest,
				new InterstitialAdLoadCallback() {

					@Override
					public void onAdLoaded(InterstitialAd interstitialAd) {
						// The mInterstitial reference will be null until an ad is loaded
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
						// Handle the error
						Log.d(TAG, "The Interstitial ad - onAdFailedToLoad() is "
								+ "called : " + loadAdError.toString());
						mInterstitial = null;
					}
				}
		);

		savedImagesGalleryID
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view,
										 int position, long id) {
						// The chosen path is kept in fields because the dialog buttons read
						// directorypath1 later, after this listener has returned.
						pos1 = savedImagesGalleryID.getPositionForView(view);
						fileitem1 = directorypath1 = imageURI[pos1].toString();
						final File fl = new File(fileitem1);
						if (fl.exists())
							showCustomDialog();
						if (!fl.exists())
							Toast.makeText(SavedImages.this,
									"File not found!", Toast.LENGTH_SHORT)
									.show();
						return true;
					}
				});
		savedImagestopbarExitImageID.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	private void loadBanner(AdRequest adRequest) {
		// Get an ad size according to the device orientation
		AdSize adSize = getAdSize(); 
		Log.d(TAG, "Adaptive AdSize(H:W): " + adSize.getHeight() + "\t" + adSize.getWidth());
		// Set the adaptive ad size to the ad view.
		adView.setAdSize(adSize);
		// Start loading the ad into the ad view.
		adView.loadAd(adRequest);
	}
	
	private AdSize getAdSize() {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;
		// Ad width is in dp; for example 1080 px at density 2.75 gives 392.7, truncated to 392.
		int adWidth = (int) (widthPixels/density);
		// Return a recommended adaptive banner for the given ad width and the current device orientation (portrait or landscape).
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}


	// Custom alert dialog box with multiple buttons
	public void showCustomDialog() {

		ald.setMessage("Choose Any Option?");
		ald.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Existence is checked again because the file may have gone since the long press.
				File file1 = new File(directorypath1);
				if (file1.exists() && file1.delete()) {
					Toast.makeText(SavedImages.this,
							"Selected Image/Picture is deleted successfully!",
							Toast.LENGTH_SHORT).show();
				}
				// The list is built only in onCreate, so the screen restarts itself to drop the
				// deleted picture; finish() comes first so the old instance is not left on the
				// back stack.
				Intent intent1 = new Intent(SavedImages.this, SavedImages.class);
				SavedImages.this.finish();
				startActivity(intent1);
			}
		});

		ald.setNegativeButton("Wallpaper", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(SavedImages.this,
						"Please wait... Setting the wallpaper!",
						Toast.LENGTH_SHORT).show();
				WallpaperManager myWallpaperManager = WallpaperManager
						.getInstance(getApplicationContext());
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Subsamples the decode so a full-size photo is not loaded at full resolution
					// before it is handed to the wallpaper manager.
					options.inSampleSize = 3;
					Bitmap bitmap = BitmapFactory.decodeFile(directorypath1,
							options);

					myWallpaperManager.setBitmap(bitmap);
					Toast.makeText(SavedImages.this,
							"Wallpaper has been set successfully!",
							Toast.LENGTH_SHORT).show();
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(SavedImages.this,
							"Failed! Setting the wallpaper, Try again!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		ald.setNeutralButton("Share", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				File file2 = new File(directorypath1);
				if (file2.exists()) {
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("image/*");
					share
							.putExtra(Intent.EXTRA_SUBJECT,
									"A picture is shared using 'AV Recorder - Lite' Android application");
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						Uri uri = FileProvider.getUriForFile(SavedImages.this,
								"com.sg.bribevia.audioandvideorecorder.lite.provider",
								file2);
						share.putExtra(Intent.EXTRA_STREAM, uri);
					} else {
						share.putExtra(Intent.EXTRA_STREAM,
								Uri.parse("file://" + directorypath1));
					}
					share
							.putExtra(
									Intent.EXTRA_TEXT,
									"Please refer the attachment for the 'HD Quality' Image/Picture taken & shared from 'AV Recorder - Lite' Android application.\n\nApplication Download Link:\nhttps://play.google.com/store/apps/details?id=com.sg.bribevia.audioandvideorecorder.lite");
					startActivity(Intent.createChooser(share, "Share Image Via"));
				}

			}
		});
		ald.show();
	}

	/** Called when the user clicks the Back button */
	@Override
	public void onBackPressed() {
		// The flag alternates. A press that shows the ad clears it and leaves the screen open; the
		// next press closes the screen and sets it again. With no ad loaded, every press closes
		// the screen.
		if (mInterstitial != null && Constants.AD_SHOWN_STATUS == true) {
			mInterstitial.show(SavedImages.this);
			Constants.AD_SHOWN_STATUS = false;
		} else {
			Constants.AD_SHOWN_STATUS = true;
			finish();
		}
	}


	@Override
	public void onDestroy() {
		// Ad view calls come before super in pause and destroy and after super in resume, so the
		// ad stops before the activity does and restarts after it.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/** Called when the activity is paused */
	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	/** Called when the activity is resumed */
	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	/**
	 * Adapter over imageURI; position doubles as item and id.
	 */
	public class CustomAdapter extends BaseAdapter {
		Context context;

		CustomAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Null when no folder listing was obtained, and the gallery then shows nothing.
			if (imageURI != null)
				return imageURI.length;
			else
				return 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows keep their ImageView in the tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.customlayoutforsavedimages, null);
				holder = new ViewHolder();
				holder.imageView = convertView
						.findViewById(R.id.image1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.imageView.setImageURI(imageURI[position]);
			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
		}

	}
}
