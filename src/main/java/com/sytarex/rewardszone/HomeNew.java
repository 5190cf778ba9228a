/*
 * Shows the logged-in main menu of eight image buttons, dispatched by one onClick switch on the
 * view id. Before the partners and map buttons open their screens, they ask a new GPSTracker for a
 * location and show its settings alert when none comes back. Logout goes through a yes/no dialog,
 * and its yes button broadcasts "CLOSE_ALL", ends the session and returns to Home. Like Home, this
 * screen registers for "CLOSE_ALL" in onCreate and unregisters in onDestroy, so its own logout
 * broadcast finishes it too.
 */
package com.sytarex.rewardszone;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytarex.rewardszone.Utils.AppSession;
import com.sytarex.rewardszone.Utils.GPSTracker;

public class HomeNew extends Activity implements View.OnClickListener {

	ImageView ivCategory, ivPartner, ivLike, ivEditProfile, ivRedeem, ivMap,
			ivContact, ivLogout;

	Intent intent = null;
	BroadcastReceiver broadcastReceiver=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.home_new);

		ivCategory = (ImageView) findViewById(R.id.iv_categories_homenew);
		ivPartner = (ImageView) findViewById(R.id.iv_partners_homenew);
		ivLike = (ImageView) findViewById(R.id.iv_favorite_homenew);
		ivEditProfile = (ImageView) findViewById(R.id.iv_editprofie_homenew);
		ivRedeem = (ImageView) findViewById(R.id.iv_redeem_homenew);
		ivMap = (ImageView) findViewById(R.id.iv_map_homenew);
		ivContact = (ImageView) findViewById(R.id.iv_contact_homenew);
		ivLogout = (ImageView) findViewById(R.id.iv_logout_homenew);

		ivCategory.setOnClickListener(this);
		ivPartner.setOnClickListener(this);
		ivLike.setOnClickListener(this);
		ivEditProfile.setOnClickListener(this);
		ivRedeem.setOnClickListener(this);
		ivMap.setOnClickListener(this);
		ivContact.setOnClickListener(this);
		ivLogout.setOnClickListener(this);

		// Registered so that any "CLOSE_ALL" broadcast finishes this screen, including the one
		// sent by this screen's own logout.
		IntentFilter intentFilter = new IntentFilter();
		 intentFilter.addAction("CLOSE_ALL");
		 broadcastReceiver = new BroadcastReceiver() {
			@Override
		    public void onReceive(Context context, Intent intent) {
		    	HomeNew.this.finish();
		    }
		    };
		    registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(broadcastReceiver!=null){
			unregisterReceiver(broadcastReceiver);
		}
	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.iv_categories_homenew:
			intent = new Intent(this, Categories.class);
			startActivity(intent);
			break;

		case R.id.iv_partners_homenew:
			// A fresh tracker is created on each tap; a null location keeps the partners screen
			// closed and shows the tracker's settings alert instead.
			GPSTracker gps = new GPSTracker(HomeNew.this);
			Location gpsLocation = gps.getLocation();
			if (gpsLocation != null) {
				intent = new Intent(this, AllPartners.class);
				startActivity(intent);
			} else {
				gps.showSettingsAlert();
			}

			break;

		// "isEditProfile" is sent as the String "0" or "1", not a boolean. Favorite does not read
		// it, so both taps open the same list.
		case R.id.iv_favorite_homenew:
			intent = new Intent(this, Favorite.class);
			intent.putExtra("isEditProfile", "0");
			startActivity(intent);
			break;

		case R.id.iv_editprofie_homenew:
			intent = new Intent(this, Favorite.class);
			intent.putExtra("isEditProfile", "1");
			startActivity(intent);
			break;

		case R.id.iv_redeem_homenew:
			intent = new Intent(this, RedeemList.class);
			startActivity(intent);
			break;

		case R.id.iv_map_homenew:

			// Same location check as the partners case, here gating the map screen.
			GPSTracker gps1 = new GPSTracker(HomeNew.this);
			Location gpsLocation1 = gps1.getLocation();
			if (gpsLocation1 != null) {
				intent = new Intent(this, ViewMap.class);
				startActivity(intent);
			} else {
				gps1.showSettingsAlert();
			}

			break;

		case R.id.iv_contact_homenew:
			intent = new Intent(this, ContactUs.class);
			startActivity(intent);
			break;
          

		case R.id.iv_logout_homenew:
             // Nothing is cleared here; logout only happens once yes is tapped in the dialog.
             LogoutdailogBox(this, "Do you want to logout?");
			break;

		}
	}

	/**
	 * Builds and shows a yes/no dialog with msg as its text; no only dismisses it, and all of the
	 * logout work sits in the yes handler.
	 */
	private void LogoutdailogBox(Context mCtx, String msg) {
		// custom dialog
		final Dialog dialog = new Dialog(mCtx);

		Window window = dialog.getWindow();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_yesno);

		window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);

		// Full width with content height over a transparent background, so only the dialog_yesno
		// layout itself is drawn.
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));

		// These lookups rely on setContentView having run first; before it, the window holds none
		// of these views.
		TextView replyComment = (TextView) window.findViewById(R.id.msg_yesno);
		replyComment.setText(msg);

		TextView noTv = (TextView) window.findViewById(R.id.no_yesno);
		TextView yesTv = (TextView) window.findViewById(R.id.yes_yesno);

		noTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		yesTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 
				// The broadcast is sent before this screen finishes and before Home is started, so
				// every screen registered for "CLOSE_ALL" is asked to close first.
				Intent broadcastIntent = new Intent();
				   broadcastIntent.setAction("CLOSE_ALL");
				   HomeNew.this.sendBroadcast(broadcastIntent);
				
				   HomeNew.this.finish();
				   
				// Clears the user id, connections and remembered login held by AppSession before Home is shown.
				AppSession token = new AppSession(HomeNew.this);
				token.resetUserId();
				token.resetConnections();
				token.storeRemembarLoginData(new String[] { "", "", "" });
				
				// finish() only schedules the close, so this activity can still start Home
				// afterwards.
				intent = new Intent(HomeNew.this, Home.class);
				startActivity(intent);
				
				dialog.dismiss();

			}
		});

		dialog.show();
	}
	
	// Back navigation is disabled on this screen.
	@Override
	public void onBackPressed() {
	}

}
