/*
 * Plays one audio file whose path comes in the "FILEPATH" extra, with Play and Stop buttons and a
 * seek bar. startPlayer resets the player and prepares it asynchronously. onPrepared then seeks to
 * m_StartPosition, starts playback, sizes the seek bar to the duration and starts a Handler loop
 * that moves the bar every 100 ms. Dragging the bar seeks while the file is playing or starts it
 * from the dragged point while stopped, and onPause saves the position for the next start.
 */
package com.sg.bribevia.audioandvideorecorder.lite;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The activity to play an audio file
 */
public class AudioPlayer extends Activity
{		
	/**
	 * Stays empty if the extra is absent; an empty path fails the exists check and shows the
	 * toast.
	 */
	private String filePath = "";
	public SeekBar player_progress_seekbarID = null;
	private Button playbtnID = null;
	private Button stopbtnID = null;
	   
    /**
     * Built when the activity is created, so it posts the progress ticks to the main thread.
     */
    private Handler m_Handler = new Handler();
	    
	private MediaPlayer m_MediaPlayer = new MediaPlayer();	
	/**
	 * Estimated playback position in milliseconds, advanced by the progress loop.
	 */
	private int m_CurrentPosition = 0;
	private int m_Duration = 0;	
	/**
	 * Position that the next onPrepared seeks to; it is reset to 0 after each start.
	 */
	private int m_StartPosition = 0;
	/**
	 * Uptime at the last progress tick, used to measure how much time has passed since.
	 */
	private long m_StartTimeStamp = 0;
	    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.audioplayer);	 			
		
		try
		{
			Intent in = getIntent();
			if (in.hasExtra("FILEPATH"))
			{
				filePath = in.getStringExtra("FILEPATH");	               
			}	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
										
		player_progress_seekbarID = findViewById(R.id.player_progress_seekbarID);		
		playbtnID = findViewById(R.id.playbtnID);
		stopbtnID = findViewById(R.id.stopbtnID);	
		    		    
		// Prepare the Button contents
		playbtnID.setEnabled(true);
		// Stop stays disabled until onPrepared has started playback.
		stopbtnID.setEnabled(false);		
		    	
		playbtnID.setOnClickListener(new View.OnClickListener()
		{   	
			@Override
			public void onClick(View v)
			{				
				File file1=new File(filePath);     		       		        
				if(file1.exists())
				{ 
					try
					{
						startPlayer(); 
					}
					catch (IllegalArgumentException e)
					{
						e.printStackTrace();
					} 
					catch (IllegalStateException e)
					{						
						e.printStackTrace();
					} 
					catch (IOException e)
					{						
						e.printStackTrace();
					}
				}
	            else
	            {		            		        	
	            	Toast.makeText(getApplicationContext(), "The Audio file does not exist", Toast.LENGTH_SHORT).show();	        
	            }
			}
		});
	    
	         	        	
		stopbtnID.setOnClickListener(new View.OnClickListener()
		{    			
			@Override
			public void onClick(View v)
			{   				
				// After stop the player must be reset before it can play again; startPlayer does
				// that on the next Play.
				stopPlayer(); 
				
				playbtnID.setEnabled(true);
				stopbtnID.setEnabled(false);		
			}
		});		
			
		player_progress_seekbarID.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}				
				    
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}					
				    
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// Progress set by code, such as the progress loop, is ignored so it does not
				// trigger a seek.
				if (!fromUser || m_MediaPlayer == null) return;
				if (m_MediaPlayer.isPlaying())    			
				{
					m_MediaPlayer.seekTo(progress);    				
					m_CurrentPosition = progress;
				}   			
				else
				{
					// While stopped, dragging sets where playback begins, e.g. dragging to 30000
					// starts the file 30 s in once it is prepared.
					m_StartPosition = progress;	
		    					
					try
					{
						startPlayer();
					}
					catch (IllegalArgumentException e)
					{							
						e.printStackTrace();
					} 
					catch (IllegalStateException e)
					{								
						e.printStackTrace();
					} 
					catch (IOException e)
					{						
						e.printStackTrace();
					}						
				}    			
			}
		});		
			
		m_MediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{	        		  
			public void onCompletion(MediaPlayer mp)
			{	        				
				m_CurrentPosition = 0;		
	            playbtnID.setEnabled(true);
	            stopbtnID.setEnabled(false);					
				// The bar is pushed to its maximum so a finished file shows as complete.
				player_progress_seekbarID.setProgress(player_progress_seekbarID.getMax());		
			}
		});    	
			
		m_MediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{	        		  
			public void onPrepared(MediaPlayer mp)
			{
				mp.seekTo(m_StartPosition);
				mp.start();
				m_CurrentPosition = m_StartPosition;
				// Cleared so a later Play starts from 0 unless onPause stores a position again.
				m_StartPosition = 0;
	            playbtnID.setEnabled(false);
	            stopbtnID.setEnabled(true);		  
				m_Duration = m_MediaPlayer.getDuration();
				player_progress_seekbarID.setMax(m_Duration);
				player_progress_seekbarID.setProgress(m_CurrentPosition);
				m_StartTimeStamp = SystemClock.uptimeMillis();
				// Progress ticks start 100 ms after playback begins.
				m_Handler.postDelayed(onGetProgress, 100);
			}
		});       	
	}
	 	
	private Runnable onGetProgress = new Runnable()
	{ 	
		public void run()
		{ 
		 	if(m_MediaPlayer.isPlaying())
			{
		 		// The bar advances by the uptime that passed since the last tick instead of asking
		 		// the player for its position, e.g. a tick 105 ms later adds 105. The loop stops
		 		// rescheduling once playback ends.
		 		m_CurrentPosition += SystemClock.uptimeMillis() - m_StartTimeStamp;      		 	  
		 		player_progress_seekbarID.setProgress(m_CurrentPosition);				
				m_StartTimeStamp = SystemClock.uptimeMillis();
				m_Handler.postDelayed(onGetProgress, 100);
			}		
		}
	};
		
	private void startPlayer() throws IllegalArgumentException, IllegalStateException, IOException
	{
		if (!m_MediaPlayer.isPlaying())
		{    			
			// reset returns the player to its idle state from stopped, completed or paused, which
			// setDataSource requires.
			m_MediaPlayer.reset(); 
			FileInputStream fs = new FileInputStream(filePath);    				
			m_MediaPlayer.setDataSource(fs.getFD()); 
			// The stream can be closed once setDataSource has returned, since the player keeps its
			// own reference to the file.
			fs.close();
			// Preparation runs in the background; playback begins in onPrepared.
			m_MediaPlayer.prepareAsync();
			m_MediaPlayer.setScreenOnWhilePlaying(true);
		}   		
	} 
		
	private void stopPlayer()
	{
		if (m_MediaPlayer.isPlaying())
		{   
			m_MediaPlayer.stop();   			
		}   		
	} 
			
	@Override
	public void onBackPressed() 
	{
		finish(); 
	}
		
	@Override
	public void onPause()
	{
		super.onPause();
				
		if (m_MediaPlayer.isPlaying()) 
		{
			m_MediaPlayer.pause();   			
			// The saved position becomes the seek target for the next start.
			m_StartPosition = m_CurrentPosition;
			
			playbtnID.setEnabled(true);
			stopbtnID.setEnabled(false);		
		}    		   		
	}
			
	@Override
	public void onDestroy()
	{		
		super.onDestroy();
	}    
}
