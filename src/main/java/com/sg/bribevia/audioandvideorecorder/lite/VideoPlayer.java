/*
 * Plays the file whose path arrives in the FILEPATH extra, in a VideoView with standard media
 * controls. onCreate sets the source and starts playback once it is prepared. At the end it
 * rewinds and shows a toast, and on errors it shows its own toast. The position field carries the
 * playback point from onPause to onResume.
 */
package com.sg.bribevia.audioandvideorecorder.lite;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import java.io.File;

public class VideoPlayer extends Activity
{
	private String filePath = "";
	private VideoView videoViewID;
	private MediaController mc;
	/**
	 * Playback point in milliseconds. It is 0 on the first start, so the first onResume seeks to
	 * the beginning.
	 */
	private int position = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.videoplayer);
		
		videoViewID = findViewById(R.id.videoViewID);
		mc = new MediaController(VideoPlayer.this);
		// Places the video surface above the activity's window.
		videoViewID.setZOrderOnTop(true);
		videoViewID.setMediaController(mc);
		
		Intent i = getIntent();
		// A missing extra leaves filePath null, and building the File or Uri from it then throws
		// inside the try, which the catch reports as a toast.
		filePath = i.getStringExtra("FILEPATH");
		
		try 
        {
            // Set the video source
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// The path is wrapped as a content Uri using the same provider authority that
				// VideoList uses for sharing. getUriForFile throws IllegalArgumentException for a
				// file outside the provider's configured folders, and the catch turns that into a
				// toast.
				videoViewID.setVideoURI(
						FileProvider.getUriForFile(VideoPlayer.this,
								"com.sg.bribevia.audioandvideorecorder.lite.provider", new File(filePath)));
			} else {
				videoViewID.setVideoURI(Uri.parse(filePath));
			}

            // Get the focus
            videoViewID.requestFocus();
            Log.d("Video Player is called", "VideoPlayer is started!");
            
            // VideoView prepares the source asynchronously, so playback starts only from this
            // callback.
            videoViewID.setOnPreparedListener(new MediaPlayer.OnPreparedListener() 
            {
                @Override
                public void onPrepared(MediaPlayer player) 
                {
                    // Start the Video Player
                    videoViewID.start();
                }
            }); 
        } 
        catch(Exception e) 
        {
        	Log.d("VideoPlayer_LoadVideo", e.toString());
        	e.printStackTrace();
           	Toast.makeText(VideoPlayer.this, e.toString(), Toast.LENGTH_LONG).show();
        }
		
		videoViewID.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
		{
            @Override
            public void onCompletion(MediaPlayer player) 
            {
                // Rewinds to the start so that pressing play again replays the whole video.
                player.seekTo(0);
                Toast.makeText(VideoPlayer.this, "Video Completed!", Toast.LENGTH_SHORT).show();
            }
        });
		
		videoViewID.setOnErrorListener(new MediaPlayer.OnErrorListener() 
		{
			 @Override
			 public boolean onError(MediaPlayer player, int what, int extra) 
			 {
				Log.d("VideoPlayer_Error", "what: " + what + " extra: " + extra);
				// The error is handled here, so VideoView does not report it as a completion.
				Toast.makeText(VideoPlayer.this, "Unable to play this video!", Toast.LENGTH_SHORT).show();
				return true;
			 }
		});
	}
	
	@Override
	public void onBackPressed()
	{
		// Stops playback and releases the player before the activity finishes.
		videoViewID.stopPlayback();
		VideoPlayer.this.finish();
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
	}

	@Override
	public void onStop() 
	{
		super.onStop();
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Pausing here and resuming in onResume keep playback tied to visibility. The position is
		// kept, as VideoView reopens the file from its start if the screen was hidden.
		position = videoViewID.getCurrentPosition();
		videoViewID.pause();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		videoViewID.seekTo(position);
		videoViewID.start();
	}
}
