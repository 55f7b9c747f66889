/*
 * Shows the startup layout during the splash phase, then starts LoginActivity and calls finish, so
 * the Back button does not return to the splash screen.
 */
package com.valdanix.mmc.ui;

import android.content.Intent;
import android.os.Bundle;

import com.valdanix.mmc.core.R;

import roboguice.activity.RoboSplashActivity;

public class SplashActivity extends RoboSplashActivity {
	    
	    /** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle bundle) {
	        super.onCreate(bundle);
	        this.setContentView(R.layout.startup);
	    }
	    
	    @Override
	    protected void startNextActivity() {
	    	Intent i = new Intent(this, LoginActivity.class);
	        startActivity(i);
	        finish();
	    }


	}
