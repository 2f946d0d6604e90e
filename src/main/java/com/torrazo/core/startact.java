package com.torrazo.core;

import android.app.Activity;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.torrazo.richclient.ClientApp;
import com.torrazo.unipaas.gui.low.ControlCommand;
import com.torrazo.unipaas.gui.low.IdleTimer;
import com.torrazo.unipaas.gui.low.TableViews;
import com.torrazo.util.AppLogger;

import java.util.Locale;

public class startact extends Activity {

	public boolean externalStoragePermissionRequested = false;
	
	/* Silent close of the activity
	*/
	@Override
	public void finish() {
		super.finish();
		CoreApplication.getInstance().StartProgram = false;
			
		// Disable the closing transition animation
        overridePendingTransition(0, 0);
	}
	
	/**try to get the Custom Model device dip - only if such custom dpi exist 
	* @return one of:
	* <br>a) the value as received from Resources String, <br>
	* b) (-1) if there is no such Model in the String Resources or reading it failed*/
	public float getCustomDeviceDpi(){
		float dpiValue = -1;
		try {
			String customDpiModel = Build.MODEL.replace(" ", "").replace("-", "_").toLowerCase(Locale.getDefault());
			int device = getResources().getIdentifier(customDpiModel, "string", getApplication().getPackageName());
			if (0 != device){
				dpiValue = Float.parseFloat(getString(device));
			}		
			
		} catch (Exception e) {
			e.printStackTrace();
		}
			return dpiValue;
		}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		Uri data = this.getIntent().getData();
		
		if (data != null)
			CoreApplication.getInstance().applicationURL = data;

		TableViews.initialize(this);

		String[] args = {};
		
		try {
			
			// Prevent from running the Startact twice, if the OS intentionally re-created it
			if (!CoreApplication.getInstance().StartProgram)
			{
				CoreApplication.getInstance().SetMainAct(this);
				CoreApplication.getInstance().logCounter = 0;

				CoreApplication.getInstance().currentActivity = this;

				String VersionTitle = String.format("Magic version: %s", "3.2.0.621");
				AppLogger.getInstance().logFormatted(true, VersionTitle);
				
				ClientApp.getInstance().start(args);
			}
					
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	// Pause Method
	// --------------------------------
	@Override
	protected void onPause()
	{
		super.onPause();
		// Stop the idle timer
		IdleTimer idleTimer = CoreApplication.getInstance().getFilter();

		if (idleTimer != null) 
			idleTimer.stop();
	}

	// Resume Method
	// --------------------------------
	@Override
	protected void onResume()
	{
		super.onResume();

		IdleTimer idleTimer = null;
		// The CoreApplication instance may not exist yet
		if(CoreApplication.getInstance() != null)
			idleTimer = CoreApplication.getInstance().getFilter();

		// Restart the idle timer
		if (idleTimer != null) {
			idleTimer.start(true);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int code, String[] perms, int[] res) {
		switch (code) {
		case 200:
			synchronized (CoreApplication.getInstance().g_PermissionMutex) {
				externalStoragePermissionRequested = true;
				try {
				ClientApp.getInstance().start(new String[0]);
				} catch(Exception error) {
				error.printStackTrace();
				}				
			}
			break;
		default:
			ControlCommand.onRequestPermissionsResult(res); // a request of the program (ControlCommand)
		    break;
		}
	}

	public int getExecutionPropertiesResource() {
		return -1;
	}
}
