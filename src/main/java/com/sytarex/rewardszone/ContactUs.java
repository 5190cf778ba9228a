/*
 * Collects a name, email, country and message, validates them on the UI thread, and posts them
 * with ContactUsDAO in a background task, together with an "id" taken from the launching intent.
 * The DAO returns a status and message pair. Status "1" opens a confirmation dialog whose button
 * closes the screen; any other status shows the message as a toast. A "CLOSE_ALL" broadcast
 * finishes the screen.
 */
package com.sytarex.rewardszone;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytarex.rewardszone.DAO.ContactUsDAO;

public class ContactUs extends BaseActivity implements OnClickListener{

	EditText etName, etEmail, etCountry, etMessage;
	Button submitButton;
	/**
	 * Snapshots of the four fields, taken on submit so validation and the background task read
	 * fixed strings instead of the EditTexts.
	 */
	String etNameString ="", etEmailString="", etCountryString="", etMessageString="";
	
	ImageView ivBackH, ivIconH, ivSlideH;
	TextView tvtitleH;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		setContentView(R.layout.contactus);
		
		ivBackH  = (ImageView) findViewById(R.id.iv_back_header);
		ivIconH  = (ImageView) findViewById(R.id.iv_icon_header);
		ivSlideH  = (ImageView) findViewById(R.id.iv_slide_header);
		tvtitleH  = (TextView) findViewById(R.id.tv_header);
		
		tvtitleH.setText("CONTACT US");
		ivIconH.setImageResource(R.drawable.contact_headicon);
		
		ivBackH.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		initHeader();
		
		intent = getIntent();
		if(intent !=null){
			// getStringExtra gives null when no "id" extra was sent, and that null is passed on to
			// the DAO.
			id = intent.getStringExtra("id");
		}
		
		etName = (EditText) findViewById(R.id.et_name_contactUs);
		etEmail = (EditText) findViewById(R.id.et_email_contactUs);
		etCountry = (EditText) findViewById(R.id.et_country_contactUs);
		etMessage = (EditText) findViewById(R.id.et_msg_contactUs);
		submitButton = (Button) findViewById(R.id.btn_submit_contactUs);
		submitButton.setOnClickListener(this);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("CLOSE_ALL");
		broadcastReceiver = new BroadcastReceiver() 
		{
			@Override
			public void onReceive(Context context, Intent intent) {
				
				finish();
			}
		};
		registerReceiver(broadcastReceiver, intentFilter);
	}
	BroadcastReceiver broadcastReceiver = null;
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		if (broadcastReceiver != null) unregisterReceiver(broadcastReceiver);
	}
	Intent intent = null;
	String id ="";
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_submit_contactUs:
			etNameString = etName.getText().toString();
			etEmailString = etEmail.getText().toString();
			etCountryString = etCountry.getText().toString();
			etMessageString = etMessage.getText().toString();
			// Nothing is sent unless every check passes and a network is available.
			if (isValidate()) {
				if (isNetworkAvailable()) {
					new TaskContactUs().execute();
				}else {
					Toast.makeText(this, getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();
				}
			}
			break;

		default:
			break;
		}
	
	}
	/**
	 * The spinner is shown before the call, the DAO runs in the background, and the result is
	 * handled on the UI thread.
	 */
	private class TaskContactUs extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd = null;
		String[] arr = null;
		
		protected void onPreExecute() {
			super.onPreExecute();

			try {
				pd = ProgressDialog.show(ContactUs.this, null, null);
				pd.setContentView(R.layout.progressloader);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		protected Void doInBackground(Void... params) {
			try {
				// The argument order is name, country, email, message, id, which differs from the
				// on-screen field order.
				arr = new ContactUsDAO(ContactUs.this).contactUs(etNameString, etCountryString, etEmailString, etMessageString, id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				pd.dismiss();
				
				// arr stays null when the call throws, and that is reported as a network error.
				// Otherwise arr[0] is the status and arr[1] the message shown in either case.
				if (arr != null) {
					if (arr[0].equals("1")) {
						ReplydailogBox(ContactUs.this, arr[1]);
					} else {
						Toast.makeText(ContactUs.this, arr[1], Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(ContactUs.this, getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();
				}	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void ReplydailogBox(Context mCtx, String msg) {
		final Dialog dialog = new Dialog(mCtx);
		final Window window = dialog.getWindow();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(true);
		dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
		// This layout is read with the msg_yesno and no_yesno ids, so both must exist in
		// dialog_ok; no_yesno acts as the OK button.
		dialog.setContentView(R.layout.dialog_ok);
		window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
		window.setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));		

		TextView replyComment = (TextView)window.findViewById(R.id.msg_yesno);
		replyComment.setText(msg);
		TextView okTv = (TextView)window.findViewById(R.id.no_yesno);
		okTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK also finishes ContactUs, so a successful submit ends the screen.
				finish();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Checks run in a fixed order, and only the first failure shows a toast: an empty name with a
	 * bad email reports only the name. checkEmail runs only once the email is known to be
	 * non-empty.
	 */
	boolean isValidate() {
		boolean b = false;
		if (etNameString == null || etNameString.equals("")) {
			Toast.makeText(ContactUs.this, "Please enter Name.", Toast.LENGTH_SHORT).show();
		} else if (etEmailString == null || etEmailString.equals("")) {
			Toast.makeText(ContactUs.this, "Please enter Email.", Toast.LENGTH_SHORT).show();
		} else if(!checkEmail(etEmailString)) {
			Toast.makeText(ContactUs.this, "Invalid Email address!", Toast.LENGTH_SHORT).show();	
		}else if (etCountryString == null || etCountryString.equals("")) {
			Toast.makeText(ContactUs.this, "Please enter Country.", Toast.LENGTH_SHORT).show();
		} else if (etMessageString == null || etMessageString.equals("")) {
			Toast.makeText(ContactUs.this, "Please enter Message.", Toast.LENGTH_SHORT).show();
		} else {
			b = true;
		}
		return b;
	}
	

}
