/*
 * Shows the recorded audio files in one storage folder and lets the user play, delete or share
 * them, while also showing a banner ad and possibly an interstitial ad on exit. In onCreate the
 * folder is chosen by Android version, its files are sorted and filtered by extension into al, and
 * CustomAdapter draws one row per name. A tap builds the file's full path and passes it to
 * AudioPlayer in the "FILEPATH" extra. A long press stores the path in directorypath1, which the
 * Delete and Share buttons in showCustomDialog read later. onBackPressed uses the shared
 * Constants.AD_SHOWN_STATUS flag to decide between showing the interstitial and finishing.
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

/**
 * This is the activity to display the list of all the audio files in the output directory & to operate on them.
 */
public class AudioList extends Activity 
{
	/**
	 * Log tag used for every banner and interstitial callback message.
	 */
	private static final String TAG = "AVR_AudioList";
	
	/**
	 * Full path of the row last tapped; it is built in the item click listener and sent to
	 * AudioPlayer.
	 */
	private String directorypath;
	/**
	 * Full path of the row last long-pressed; the dialog's Delete and Share handlers read it after
	 * the dialog opens, so it must be set before showCustomDialog runs.
	 */
	private String directorypath1;
	
	/**
	 * File names without a directory, in sorted order; an index here is the list position of the
	 * row that shows it.
	 */
	private ArrayList<String> al=null;
	private String fileitem;
	private String fileitem1;
	private ImageView audiolisttopbarExitImageID;
	
    private ListView favoritelistID;
    
    /**
     * Row index from the last tap, used to look up the name in al.
     */
    private int pos;  
    /**
     * Row index from the last long press.
     */
    private int pos1; 

    private Intent intent;
    private Bundle bundle;
    
    /**
     * A single builder reused for each long press; showCustomDialog sets its message and all three
     * buttons again before each show.
     */
    private AlertDialog.Builder ald;
    /**
     * Created in onCreate and released in onDestroy; stopPlayer stops it on back press.
     */
    private MediaPlayer mMediaPlayer=null;
    
    
    /**
     * Null until the load callback succeeds, and set back to null once the ad is dismissed or
     * fails to show, so a loaded ad is shown at most once.
     */
    private InterstitialAd mInterstitial;   
    
    private AdView adView=null;
    /**
     * The same request object is used for the banner and the interstitial load.
     */
    private AdRequest adRequest; 
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audiolist);
        
        
        
        // Add the banner ad view to the layout
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");        
 		
        // The banner is built in code and added to this container from the layout.
        LinearLayout adLayout = findViewById(R.id.linearLayoutAdsID);
        adLayout.addView(adView);
             
        
        // Begin loading the banner ad. 
        adRequest = new AdRequest.Builder().build();  
        // adView must already exist here, because loadBanner sets its size and then starts the
        // load.
        loadBanner(adRequest); 
	       
              
        // Set an AdListener to respond to when an ad loads, when an ad fails to load, and all other.
        adView.setAdListener( new AdListener()
        {
            @Override
            public void onAdLoaded() 
            {
                // Code to be executed when an ad finishes loading.
            	Log.d(TAG, "The Banner ad finishes loading");               
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) 
            {
                // Code to be executed when an ad request fails.
                Log.d(TAG, "The Banner ad request fails");
            }
            
            @Override
            public void onAdOpened()
            {
                // code to be executed when the ad is displayed.
                Log.d(TAG, "The Banner ad is displayed");       
                
            }

            @Override
            public void onAdClicked()
            {
                // Code to be executed when the user clicks on an ad.
                Log.d(TAG, "The user clicks on the Banner ad");   
                
            }
            
            @Override
            public void onAdImpression()
            {
                // Code to be executed when an impression is recorded for the ad.
            	Log.d(TAG, "The Banner ad - onAdImpression() is triggered");
            	
            }


            @Override
            public void onAdClosed()
            {
                // Code to be executed when the user is about to return to the app after tapping on an ad.
            	Log.d(TAG, "The Banner ad is closed");     
            	
            }
            
            @Override
            public void onAdSwipeGestureClicked() 
            {
               // Called when a swipe gesture click is detected.
               Log.d(TAG, "The Banner ad - onAdSwipeGestureClicked() is triggered");       
               
            }
        });
        
        
        
        
        
        
     // Load the interstitial ad with the AdRequest above.
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() 
        {
           @Override
           public void onAdLoaded(InterstitialAd interstitialAd) 
           {
               mInterstitial = interstitialAd;
               Log.i(TAG, "The Interstitial ad - onAdLoaded() is called");
               	// The callback is attached as soon as the ad loads, so dismissal or a show failure
               	// clears mInterstitial.
               	mInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() 
               	{
               		public void onAdDismissedFullScreenContent() 
               		{
               			// Called when fullscreen content is dismissed.
               			Log.d(TAG, "The Interstitial ad - Ad dismissed fullscreen content.");
               			mInterstitial = null;
               		}

               		public void onAdFailedToShowFullScreenContent(AdError adError) 
               		{
               			// Called when fullscreen content failed to show.
               			Log.e(TAG, "The Interstitial ad - Ad failed to show fullscreen content.");
               			mInterstitial = null;
               		}

               		public void onAdImpression() 
               		{
               			// Called when an impression is recorded for an ad.
               			Log.d(TAG, "The Interstitial ad - Ad recorded an impression.");
               		}

               		public void onAdShowedFullScreenContent() 
               		{
               			// Called when ad is shown.
               			Log.d(TAG, "The Interstitial ad - Ad showed fullscreen content.");
               		}

               		@Override
                       public void onAdClicked()
                       {
                           // Called when a click is recorded for an ad.
                           Log.d(TAG, "The Interstitial ad - Ad was clicked.");
                       }
               	});
           }

           @Override
           public void onAdFailedToLoad(LoadAdError e) 
           {
               Log.d(TAG, "The Interstitial ad - onAdFailedToLoad() is called : "+e.toString()); 
               // A failed load leaves no ad, so onBackPressed goes straight to finish.
               AudioList.this.mInterstitial = null;
           }
        });
        
      	ald = new AlertDialog.Builder(AudioList.this);
      	ald.setTitle("AV Recorder - Lite");
      	// Back and outside taps do not close the dialog; the user has to choose one of its
      	// buttons.
      	ald.setCancelable(false);
      	
        mMediaPlayer = new MediaPlayer();
      	
        audiolisttopbarExitImageID = findViewById(R.id.audiolisttopbarExitImageID);
        
        al = new ArrayList<String>();

        File[] files = null;
        // On API 30 and up the app-specific external music folder is listed; below that, a
        // Recorded_Audios folder at the external storage root is listed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) 
        {
          // This can be null when external storage is not available; files then stays null and the
          // list is empty.
          File dir = getExternalFilesDir(Environment.DIRECTORY_MUSIC);
          
          if (dir != null) 
          {    
             // listFiles returns null if the path is not a directory or cannot be read, which the
             // null check below handles.
             files = new File(dir.getAbsolutePath()).listFiles();  
          } 
       } 
       else 
       {
          files = new File(Environment.getExternalStorageDirectory() + "/Recorded_Audios").listFiles(); 
       }
	    
	    if(files != null)
	    { 
	    	 // File sorts by pathname, and all entries share one folder, so the rows appear in
	    	 // file-name order.
	    	 Arrays.sort(files);
	    	 
	    	 for(int i=0; i<files.length; i++)
		     {
		     	// The check matches only all-lowercase or all-uppercase extensions, so a name such
		     	// as "a.wav" or "a.WAV" is kept but "a.Mp3" is skipped.
		     	if(files[i].toString().endsWith(".wav") || files[i].toString().endsWith(".ogg") || files[i].toString().endsWith(".3gp") ||
		     	   files[i].toString().endsWith(".mp3") || files[i].toString().endsWith(".WAV") || files[i].toString().endsWith(".OGG") ||
		     	   files[i].toString().endsWith(".3GP") || files[i].toString().endsWith(".MP3"))
		     	{    	    
		     		// Only the bare name is stored; click handlers add the folder again to rebuild
		     		// the path.
		     		al.add(files[i].getName());		      			        
		     	}    	    
		     }
	    }
    
     
        favoritelistID = findViewById(R.id.favoritelistID);  
        // The adapter reads al directly, so al has to be filled before this line.
        favoritelistID.setAdapter(new CustomAdapter(this)); 
        
        
		// Zero rows means the folder was missing, unreadable or held no file with a matching
		// extension.
		if(favoritelistID.getCount()==0)
		{
			Toast.makeText(AudioList.this, "Your Saved Audio list is empty!", Toast.LENGTH_SHORT).show();
		}
		
        // Click on a Listview Item to play the selected audio
        favoritelistID.setOnItemClickListener(new AdapterView.OnItemClickListener() 
    	{	
			@Override 
			public void onItemClick(AdapterView<?> arg0, View v, int position,long arg3) 
			{
				// The position is found from the clicked row view and used as an index into al.
				pos=favoritelistID.getPositionForView(v);
	            fileitem=al.get(pos); 
	            
	       	    File dir1;   
	            // The folder is chosen the same way as in onCreate, so the rebuilt path points at
	            // the listed file.
	            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) 
	            {
	               dir1 = getExternalFilesDir(Environment.DIRECTORY_MUSIC);
	            } 
	            else 
	            {
	              String dirpath1 =Environment.getExternalStorageDirectory() + "/Recorded_Audios";
	              dir1 = new File(dirpath1);
	            }

	            // Folder and name are joined with a slash, e.g. ".../Music" and "rec1.wav" give
	            // ".../Music/rec1.wav".
	            directorypath=(dir1.getAbsolutePath()) + "/";
			    directorypath = directorypath + fileitem;
			    
			    // Open the AudioPlayer activity
			    intent = new Intent(AudioList.this, AudioPlayer.class);
		    	
		        bundle=new Bundle();
		        // AudioPlayer reads this same "FILEPATH" key.
		        bundle.putString("FILEPATH", directorypath);
		        intent.putExtras(bundle);
		        
		        startActivity(intent);
		    
			}
		}); 
        
        
      // long-press to trigger the Listview Item Dialog Box selection
       favoritelistID.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() 
       {
		    @Override
		    public boolean onItemLongClick(AdapterView<?> arg0, View v, int position, long arg3) 
		    { 
			     // The long-pressed row is found the same way as a tap, and its name is looked up
			     // in al.
			     pos1=favoritelistID.getPositionForView(v);
		         fileitem1=al.get(pos1); 
		        
		         File dir3;   
		         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) 
		         {
		             dir3 = getExternalFilesDir(Environment.DIRECTORY_MUSIC);     
		         } 
		         else 
		         {
		             String dirpath3 =Environment.getExternalStorageDirectory() + "/Recorded_Audios";
		             dir3 = new File(dirpath3); 
		         }

		         directorypath1=(dir3.getAbsolutePath()) + "/";
		         directorypath1 = directorypath1 + fileitem1;
		       		        
		         File file1=new File(directorypath1);     
		       		        
		         // If the file has been removed since the list was built, no dialog opens, though
		         // the press is still consumed.
		         if(file1.exists())
		         {
		        	showCustomDialog();		
		         }
		    							
				 // Returning true consumes the long press, so the item click listener does not
				 // also fire.
				 return true;
		   }
		});
        
      //Set OnCompletion applicable to the MediaPlayer
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
    	{
			@Override
			public void onCompletion(MediaPlayer arg0) 
			{
				// When playback completes, the player is moved back to the start.
				if(!arg0.isPlaying())
				{
					arg0.seekTo(0);
				}
			}
		});
        
        audiolisttopbarExitImageID.setOnClickListener(new View.OnClickListener() 
    	{
    			@Override
    			public void onClick(View arg0) 
    			{
    				// The exit icon goes through onBackPressed so it gets the same player stop and
    				// interstitial handling as the back key.
    				AudioList.this.onBackPressed();	            
    			}
    	});
        
    }
    
    
    // Method to load banner
    private void loadBanner(AdRequest adRequest) 
    {         
    	// Request the Adaptive Anchored Banner Size ads from the adaptive banner    	        
        AdSize adSize = getAdSize();
        
        // Log the adaptive banner ad size - height and width of the Adaptive Anchored Banner on the device
       	Log.d(TAG, "Adaptive AdSize(H:W): "+adSize.getHeight()+"\t"+adSize.getWidth());  
        
        // Set the Ad View size to the Adaptive Anchored Banner size that you retrieved above.
       	adView.setAdSize(adSize); 
       	
       	// Start loading the ad in the background.
       	adView.loadAd(adRequest);
    }
    
    
    
 // Determine the screen width to use for the ad width.
    private AdSize getAdSize() 
    {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // The screen width in physical pixels is divided by density to get density-independent
        // pixels.
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The cast truncates, e.g. 1080 px at density 2.625 gives 411.43, so the ad width is 411
        // dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive banner size by using the following method.
         return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);         
    }
    
    
    /*
     * The following showCustomDialog() displays the Custom ALertDialog Box
     */    
    public void showCustomDialog()
    {
    	ald.setMessage("Choose Any Option?");
       	
       	// Delete removes the file named by directorypath1, then relaunches this activity.
       	ald.setPositiveButton("Delete", new DialogInterface.OnClickListener() 
       	{
       		@Override
       		public void onClick(DialogInterface dialog, int which) 
       		{
       			File file1=new File(directorypath1);
       			// delete returns false on failure, and then no toast is shown, but the relaunch
       			// below still happens.
       			if(file1.exists() && file1.delete())
		        {
       				Toast.makeText(AudioList.this, "Selected Audio is deleted successfully!", Toast.LENGTH_SHORT).show();
		        }
       					
       			// al is only built in onCreate, so finishing and restarting this activity is what
       			// rereads the folder and drops the deleted row.
       			Intent i=new Intent(AudioList.this, AudioList.class);
       			AudioList.this.finish();
       			startActivity(i);							
       		}
       	});
       	ald.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
       	{
       		@Override
       		public void onClick(DialogInterface dialog, int which) 
       		{
       				
       		}
       	});
       	
  		// Share sends the long-pressed file to another app through the system chooser.
  		ald.setNeutralButton("Share", new DialogInterface.OnClickListener() 
  		{
  			@Override
  			public void onClick(DialogInterface dialog, int which) 
  			{
  				File file1=new File(directorypath1);
  				if(file1.exists())
    	        {
  					Intent share = new Intent(Intent.ACTION_SEND);
  					share.setType("audio/*");    						
  					share.putExtra(Intent.EXTRA_SUBJECT, "An audio file is shared using 'AV Recorder - Lite' Android application");	
  					
  					if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
  			        {
  			   	    	share.putExtra(Intent.EXTRA_STREAM, 
  			   	    	FileProvider.getUriForFile(AudioList.this, "com.sg.bribevia.audioandvideorecorder.lite.provider", file1));
  			   	    				   	    			
  			        }
  			   	    else 
  			   	    {
  			   	    	share.putExtra(Intent.EXTRA_STREAM,Uri.parse("file://"+directorypath1));  			   	    				
  			   	    }
  					
  					share.putExtra(Intent.EXTRA_TEXT, 
  				    "Please refer the attachment for the 'HD Quality' audio recorded & shared from 'AV Recorder - Lite' Android application.\n\nApp Download Link:\nhttps://play.google.com/store/apps/details?id=com.sg.bribevia.audioandvideorecorder.lite");						
  					// The chooser lets the user pick the app that receives the file.
  					startActivity(Intent.createChooser(share, "Share Audio Via"));														
				}
  			}
  		});	
       	// show() creates a new dialog from the builder each time, using the buttons just set.
       	ald.show();
    }
    
    
    // Stop the MediaPlayer
    private void stopPlayer()
    {
        // stop is only called while the player is playing, and only then is the tapped path
        // cleared.
        if(mMediaPlayer.isPlaying())
        {
            mMediaPlayer.stop();  
            directorypath="";
        }
    }
    
    
    /**
     * Adapter over the outer al list; each row shows a fixed audio icon and the file name at that
     * position, and it animates in from a direction that depends on scroll direction.
     */
    public class CustomAdapter extends BaseAdapter 
    {
     public Context cntx;
     /**
      * Starts at -1 so the first row drawn, at position 0, counts as moving down the list.
      */
     private int lastPosition=-1;     
     
      class ViewHolder 
      {
   	    ImageView Pic;
   	    TextView Title;           
      }
       
      public CustomAdapter(Context context)
      {
           cntx = context;          
      }
       
     @Override
     public long getItemId(int position) 
     {
    	 return position;
     }
 
     @Override
     public Object getItem(int position)
     {
    	 // Returns the position, not the name; the listeners look up names in al themselves.
    	 return position;
     }
 
     @Override
     public int getCount()
     {
    	   int size;
    	   
    	   // A null list is reported as zero rows instead of failing.
    	   if(al!= null)
    	   {
    		   size = al.size();
    	   }
    	   else
    	   {
    		   size = 0;
    	   }
    	   return size;
     }
    

     @Override
     public View getView(final int position, View convertView, ViewGroup parent) 
     {
         ViewHolder holder = new ViewHolder();
         LayoutInflater inflater = (LayoutInflater) cntx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

         // Each call inflates a new row and replaces the convertView passed in, so a holder is
         // built again for every row.
         convertView = inflater.inflate(R.layout.customlayoutforaudiovideo, null);

           
         holder.Pic = convertView.findViewById(R.id.customimageviewID);
         holder.Title = convertView.findViewById(R.id.customtextID);          
               
           
         convertView.setTag(holder);
         ViewHolder holder1 = (ViewHolder) convertView.getTag();

        
         holder1.Pic.setImageResource(R.drawable.audio_files);
         holder1.Title.setText(al.get(position));          
            

         // A position past the last one drawn uses up_from_bottom, otherwise down_from_top, e.g.
         // last 5 and now 6 gives up_from_bottom, while last 5 and now 4 gives down_from_top.
         Animation animation = AnimationUtils.loadAnimation(cntx, (position > lastPosition)?R.anim.up_from_bottom:R.anim.down_from_top);
         convertView.startAnimation(animation);
         // Stores this position so the next call can tell which way the list is scrolling.
         lastPosition = position;
         
         return convertView;
     }
    }
    
    @Override
    public void onDestroy() 
    {    
    //Destroys the AdView as part of the activity's lifecycle. 
    	if(adView != null) 
    	{
    		// The ad view is destroyed with the activity, and the player's native resources are
    		// released after it.
    		adView.destroy();
    	}
    	mMediaPlayer.release();
    	super.onDestroy();
    }
    
    @Override
	public void onPause() 
    {     	
    	if(adView != null)
    	{
    		// The banner is paused while the activity is in the background and resumed in
    		// onResume.
    		adView.pause();
    	}
    	super.onPause();	    
	}
	
	@Override
	public void onResume() 
	{
	    super.onResume();	   
	    
	    if(adView != null)
    	{
    		adView.resume();
    	}
	}
    
	
	
	@Override
	public void onBackPressed() 
	{
		stopPlayer();
   		
		// AD_SHOWN_STATUS is a static flag shared through Constants. With a loaded ad and the flag
		// true, the ad is shown, the flag becomes false and this activity stays open. The next
		// back press then takes the else branch, sets the flag true and finishes, so the ad
		// appears on at most every other exit.
		if(mInterstitial!=null && Constants.AD_SHOWN_STATUS)
		{
			mInterstitial.show(this);
			Constants.AD_SHOWN_STATUS = false;
		}
		else
		{
			Constants.AD_SHOWN_STATUS = true;
			finish();
		}
	}
    
}
