/*
 * Shows the about layout and puts the installed package's version name into its version text view,
 * prefixed with the word Version.
 */
package com.sg.bribevia.audioandvideorecorder.lite;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * About screen: the app's name and its version.
 */
public class About extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		TextView aboutVersionTextViewID = findViewById(R.id.aboutVersionTextViewID);
		try
		{
			// Flag 0 asks for no extra package details, since only versionName is needed; a
			// version name of 1.0 shows as "Version 1.0".
			aboutVersionTextViewID.setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}
}
