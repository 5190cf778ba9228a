/*
 * Shared base for the app's screens. It holds the backend base addresses the DAOs build requests
 * from, a connectivity check, an e-mail check and two header setups that wire icons to the home
 * and messages screens. A screen calls initHeaderMenu or initHeader after setContentView, because
 * both look up views in the layout that is current at that moment.
 */
package com.sytarex.rewardszone;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytarex.rewardszone.Utils.AppSession;
import com.sytarex.rewardszone.Utils.Utils;

/**
 * Base of the app's screens: the backend addresses, the network check, the e-mail check and the
 * two header bars.
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Static and not final, so a DAO reads whatever value is current when it builds its request
	 * URL. Base_Url_v1 is the same root with a version segment added.
	 */
	public static String Base_Url = "http://127.0.0.1:8080/api/";
	public static String Base_Url_v1 = "http://127.0.0.1:8080/api/v1/";
	/**
	 * Geocoding service read by CategoryDAO.getLatLangAdress.
	 */
	public static String Geocode_Url = "http://127.0.0.1:8080/maps/api/geocode/json";

	/**
	 * Shared by the header click handlers and openHome; each click replaces it just before
	 * starting the next activity.
	 */
	Intent intent = null;

	/**
	 * True when the active network is connected.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// Having no active network gives null, which counts as unavailable.
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * True when the text is a well-formed e-mail address.
	 */
	public boolean checkEmail(String email) {
		return Utils.isValidEmail(email);
	}

	/**
	 * Fills header_menu: the title, the menu icon (home screen) and the messages icon.
	 */
	public void initHeaderMenu(String title) {
		TextView tvTitle = (TextView) findViewById(R.id.tv_title_headerMenu);
		tvTitle.setText(title);

		ImageView ivMenu = (ImageView) findViewById(R.id.iv_menu_headerMenu);
		ivMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openHome();
			}
		});

		ImageView ivMessages = (ImageView) findViewById(R.id.iv_messages_headerMenu);
		ivMessages.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(BaseActivity.this, Messages.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Gives header's slide icon the home screen action. The screen fills the other header views.
	 */
	public void initHeader() {
		ImageView ivSlide = (ImageView) findViewById(R.id.iv_slide_header);
		ivSlide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openHome();
			}
		});
	}

	// HomeNew for a logged-in user, Home otherwise
	private void openHome() {
		// An empty stored user id means nobody is logged in; Login stores the id after a
		// successful login.
		if (new AppSession(this).getUserId().equals("")) {
			intent = new Intent(this, Home.class);
		} else {
			intent = new Intent(this, HomeNew.class);
		}
		startActivity(intent);
	}
}
