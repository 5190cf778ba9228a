/*
 * Shows the entry screen for users who are not logged in: six image buttons, each starting one
 * other screen. onCreate binds all six to the single onClick handler. It also registers a receiver
 * for the "CLOSE_ALL" action that finishes this screen, and onDestroy unregisters that receiver to
 * balance the registration.
 */
package com.sytarex.rewardszone;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class Home extends Activity implements View.OnClickListener {

	/**
	 * Filled in onCreate; onClick tells the buttons apart by the clicked view's id, not by these
	 * references.
	 */
	ImageView iv_category, iv_voucher, iv_partner, iv_aboutus, iv_signup, iv_login;
 
	/**
	 * Shared by every click, so it only ever holds the intent most recently started.
	 */
	Intent intent = null;
	BroadcastReceiver broadcastReceiver=null;
	
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keeps the soft keyboard hidden whenever this screen is shown.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.home);
		
		iv_category = (ImageView) findViewById(R.id.iv_categories_home);
		iv_voucher = (ImageView) findViewById(R.id.iv_vouchers_home);
		iv_partner = (ImageView) findViewById(R.id.iv_partners_home);
		iv_aboutus = (ImageView) findViewById(R.id.iv_aboutus_home);
		iv_signup = (ImageView) findViewById(R.id.iv_signup_home);
		iv_login = (ImageView) findViewById(R.id.iv_login_home);
  
		iv_category.setOnClickListener(this);
		iv_voucher.setOnClickListener(this);
		iv_partner.setOnClickListener(this);
		iv_aboutus.setOnClickListener(this);
		iv_signup.setOnClickListener(this);
		iv_login.setOnClickListener(this);
		 

		// Any component that broadcasts the "CLOSE_ALL" action finishes this screen, so one
		// broadcast can close every screen registered the same way.
		IntentFilter intentFilter = new IntentFilter();
		 intentFilter.addAction("CLOSE_ALL");
		 broadcastReceiver = new BroadcastReceiver() {
			@Override
		    public void onReceive(Context context, Intent intent) {
		    	Home.this.finish();
		    }
		    };
		    registerReceiver(broadcastReceiver, intentFilter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// broadcastReceiver is assigned in onCreate right before registering it; unregistering a
		// receiver that was never registered throws IllegalArgumentException.
		if(broadcastReceiver!=null){
			unregisterReceiver(broadcastReceiver);
		}
	}
	@Override
	public void onClick(View v) {
    
		// A view id that matches no case falls through the switch and does nothing.
		switch (v.getId()) {
		  
		case R.id.iv_categories_home:          
			intent = new Intent(this, Categories.class);
			startActivity(intent);
			break;

		case R.id.iv_vouchers_home:
			intent = new Intent(this, Vouchers.class);
			startActivity(intent);
			break;

		case R.id.iv_partners_home:
			intent = new Intent(this, AllPartners.class);
			startActivity(intent);
			break;

		  
		case R.id.iv_aboutus_home:
			intent = new Intent(this, Aboutus.class);
			startActivity(intent);
			break;

		case R.id.iv_signup_home:
			intent = new Intent(this, SignUp.class);
			startActivity(intent);
			break;
         
		case R.id.iv_login_home:
			intent = new Intent(this, Login.class);
			startActivity(intent);
			break;

		 

		}
	}
    
}
