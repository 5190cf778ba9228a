/*
 * Runs the login screen. onClick validates the e-mail and password and, when a network is up,
 * starts TaskLogin. TaskLogin finds the device's location and city, posts the credentials through
 * UserDAO and, on status "1", stores the session, schedules the repeating location alarm and opens
 * Profile in a fresh task. The forgot-password link runs TaskForgotPassword with the entered
 * e-mail and shows the server's message. A CLOSE_ALL broadcast finishes the screen.
 */
package com.sytarex.rewardszone;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sytarex.rewardszone.AlarmReciever.AlarmReceiver;
import com.sytarex.rewardszone.DAO.UserDAO;
import com.sytarex.rewardszone.DTO.UserDTO;
import com.sytarex.rewardszone.Utils.AppSession;
import com.sytarex.rewardszone.Utils.GPSTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 
 * @Des This class has login screen related code .
 * 
 */
public class Login extends BaseActivity implements View.OnClickListener {

	/************* DECLARATIONS ***************/
	EditText etEmail, etPassword;
	Button loginBtn;
	TextView tvForgotPassword, tvSignup;
	Context ct;
	/**
	 * Copied from the views in onClick before any task starts, so the background thread reads a
	 * fixed String instead of touching the views.
	 */
	String etEmailString = "";
	String etPasswordString = "";
	/**
	 * 0 means no fix. If neither the cell nor the GPS lookup finds a position, the request sends
	 * 0,0 with an empty city, state and country.
	 */
	Double cur_lat = (double) 0;
	Double cur_lang = (double) 0;
	BroadcastReceiver broadcastReceiver = null;

	/********** OVERRIDE METHODS ***************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.login);

		ct = this;
		etEmail = (EditText) findViewById(R.id.et_email_login);
		etPassword = (EditText) findViewById(R.id.et_password_login);
		loginBtn = (Button) findViewById(R.id.btn_login_login);
		tvForgotPassword = (TextView) findViewById(R.id.tv_forgotPassword_login);
		tvSignup = (TextView) findViewById(R.id.tv_signup_login);
		loginBtn.setOnClickListener(this);
		tvForgotPassword.setOnClickListener(this);
		tvSignup.setOnClickListener(this);

		// finish this screen when CLOSE_ALL is broadcast
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("CLOSE_ALL");
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				finish();
			}
		};
		registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (broadcastReceiver != null)
			unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login_login:
			etEmailString = etEmail.getText().toString();
			etPasswordString = etPassword.getText().toString();
			// isValidate shows its own toast and returns false on failure, so nothing else is
			// shown then.
			if (isValidate()) {
				if (isNetworkAvailable()) {
					new TaskLogin().execute();
				} else {
					Toast.makeText(this, getString(R.string.NETWORK_ERROR),
							Toast.LENGTH_LONG).show();
				}
			}
			break;

		case R.id.tv_forgotPassword_login:
			etEmailString = etEmail.getText().toString();
			// Only the e-mail is needed here; it is checked with the same rules as login, without
			// the password.
			if (etEmailString == null || etEmailString.equals("")) {
				Toast.makeText(this, "Please enter Email.", Toast.LENGTH_SHORT)
						.show();
			} else if (!checkEmail(etEmailString)) {
				Toast.makeText(this, "Invalid Email address!",
						Toast.LENGTH_SHORT).show();
			} else if (isNetworkAvailable()) {
				new TaskForgotPassword().execute(etEmailString);
			} else {
				Toast.makeText(this, getString(R.string.NETWORK_ERROR),
						Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.tv_signup_login:
			startActivity(new Intent(this, SignUp.class));
			break;

		default:
			break;
		}
	}

	/********** CUSTOM METHODS *******************/

	// This method has all VALIDATIONS
	boolean isValidate() {
		// Checks run in order and only the first failure is shown. For example, an empty e-mail
		// with an empty password shows only "Please enter Email.".
		if (etEmailString == null || etEmailString.equals("")) {
			Toast.makeText(this, "Please enter Email.", Toast.LENGTH_SHORT)
					.show();
		} else if (etPasswordString == null || etPasswordString.equals("")) {
			Toast.makeText(this, "Please enter Password.", Toast.LENGTH_SHORT)
					.show();
		} else if (!checkEmail(etEmailString)) {
			Toast.makeText(this, "Invalid Email address!", Toast.LENGTH_SHORT)
					.show();
		} else {
			return true;
		}
		return false;
	}

	// Schedules the location upload (AlarmReceiver) to repeat while logged in
	private void startLocationAlarm() {
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent alarmIntent = new Intent(Login.this, AlarmReceiver.class);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every login reuse the same PendingIntent.
		// AlarmManager cancels an earlier alarm for the same intent, so calling this again
		// replaces the alarm instead of adding a second one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(Login.this,
				0, alarmIntent, PendingIntent.FLAG_IMMUTABLE
						| PendingIntent.FLAG_UPDATE_CURRENT);
		// Inexact and based on elapsed time. The first run comes about 15 minutes after login and
		// later runs roughly every 15 minutes; each run wakes the device, and the system may batch
		// or shift them.
		alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime()
						+ AlarmManager.INTERVAL_FIFTEEN_MINUTES,
				AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);
	}

	/*********** CLASSES FOR WEB SERVICE ************/

	private class TaskLogin extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd = null;
		/**
		 * Stays empty if doInBackground throws, and onPostExecute reports an empty list as a
		 * network error.
		 */
		List<UserDTO> userDTOs = new ArrayList<UserDTO>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// Shows only a spinner: the custom layout replaces the dialog's default content,
				// and any failure here is only logged.
				pd = ProgressDialog.show(Login.this, null, null);
				pd.setContentView(R.layout.progressloader);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				String city = "";
				String state = "";
				String country = "";
				// The location lookup has its own try, so a failed fix or geocode still lets the
				// login request go out with whatever values were found so far.
				try {
					GPSTracker gps = new GPSTracker(Login.this);

					if (gps.getLoctionFromCell(ct)) {
						cur_lat = gps.getLatitudeFromCell();
						cur_lang = gps.getLongitudeFromCell();
					}
					// GPS is asked only when the cell lookup left both values at 0; a fix exactly
					// at 0,0 counts as no fix.
					if ((cur_lat == 0.0) && cur_lang == 0.0) {
						if (gps.canGetLocation()) {
							cur_lat = gps.getLatitude();
							cur_lang = gps.getLongitude();
						}
					}
					if ((cur_lat != 0.0) && cur_lang != 0.0) {
						Geocoder gcd = new Geocoder(ct, Locale.getDefault());
						List<Address> addresses = gcd.getFromLocation(cur_lat,
								cur_lang, 1);
						// An empty geocoder result makes get(0) throw. The inner catch then keeps
						// the coordinates but leaves the names empty.
						city = addresses.get(0).getLocality();
						state = addresses.get(0).getAdminArea();
						country = addresses.get(0).getCountryName();
						if (city == null)
							city = "";

						if (state == null)
							state = "";

						if (country == null)
							country = "";

						gps.stopUsingGPS();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Sends the credentials with the fix and the place names; if this throws, userDTOs
				// stays empty.
				userDTOs = new UserDAO(Login.this).loginUser(etEmailString,
						etPasswordString, "", cur_lat, cur_lang, city, state,
						country);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				pd.dismiss();

				if (userDTOs != null && userDTOs.size() > 0) {
					// Only the first UserDTO is checked: "1" means success, and any other value
					// shows the server's msg.
					if (userDTOs.get(0).getSuccess().equals("1")) {

						// Save the data in settings
						AppSession appSession = new AppSession(Login.this);
						// BaseActivity's openHome relies on this stored id being non-empty to send
						// the user to HomeNew instead of Home.
						appSession.storeUserId(userDTOs.get(0).getId());
						// The whole reply list goes into the session, not just the first entry.
						appSession.storeConnections(userDTOs);

						String[] remember_value = { etEmailString,
								etPasswordString, "true" };
						appSession.storeRemembarLoginData(remember_value);
						appSession.storeUserImage(userDTOs.get(0).getAvatar());

						// The alarm is scheduled only after a successful login; a failed login
						// leaves any existing alarm as it is.
						startLocationAlarm();

						Intent profileIntent = new Intent(Login.this,
								Profile.class);
						// NEW_TASK together with CLEAR_TASK empties the back stack, so Back from
						// Profile cannot return to Login or any earlier screen.
						profileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(profileIntent);
						finish();
					} else {
						Toast.makeText(Login.this, userDTOs.get(0).getMsg(),
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(Login.this,
							getString(R.string.NETWORK_ERROR),
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class TaskForgotPassword extends AsyncTask<String, Void, Void> {

		ProgressDialog pd = null;
		/**
		 * Holds three null slots until forgotPassword's result replaces the array; only slot 1,
		 * the message, is read afterwards.
		 */
		String arr[] = new String[3];

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				pd = ProgressDialog.show(Login.this, null, null);
				pd.setContentView(R.layout.progressloader);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				// Runs with the e-mail passed to execute; if this throws, the initial array is
				// kept.
				arr = new UserDAO(Login.this).forgotPassword(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				pd.dismiss();

				// The server's message is shown whether or not the mail went
				// out; no reply at all leaves arr's slots null
				if (arr != null && arr[1] != null) {
					Toast.makeText(Login.this, arr[1], Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(Login.this,
							getString(R.string.NETWORK_ERROR),
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
