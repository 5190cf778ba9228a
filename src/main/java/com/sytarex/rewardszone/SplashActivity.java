/*
 * Shows the splash layout for one second, then sends the user to Login, or straight to Profile
 * when remembered login data holds both a name and a password.
 */
package com.sytarex.rewardszone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sytarex.rewardszone.Utils.AppSession;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * @Des This class has splash screen related code .
 * 
 */
public class SplashActivity extends Activity {

	/********** OVERRIDE METHODS ***************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				AppSession appSession = new AppSession(SplashActivity.this);
				String[] str = appSession.getRemembarLoginData();
				// If either the remembered name or the remembered password is empty, the user goes
				// to Login.
				if (str[0].equals("") || str[1].equals("")) {
					Intent loginIntent = new Intent(SplashActivity.this,
							Login.class);
					startActivity(loginIntent);
				} else {
					startActivity(new Intent(SplashActivity.this, Profile.class));
				}
				// Finishing keeps Back from returning to the splash, and cancelling ends the
				// timer's thread.
				finish();
				timer.cancel();
			}
		}, 1000);
	}
}
