/*
 * Shows the terms for one partner: it takes partnerId from the launching intent, fetches the text
 * in the background through VoucherDAO.termsAndConditions, and shows it as HTML. With no network
 * the user gets an error toast and the text stays empty.
 */
package com.sytarex.rewardszone;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytarex.rewardszone.DAO.VoucherDAO;
import com.sytarex.rewardszone.Utils.AppSession;

/**
 * 
 * @Des This class has all terms and conditions of Application.
 * 
 */
public class TermsAndConditions extends BaseActivity {

	/************* DECLARATIONS ***************/
	ImageView ivBackH;
	TextView tvtitleH, tvMessage;
	Intent intent = null;
	/**
	 * Starts as "", but getStringExtra returns null when the launching intent has no "partnerId"
	 * extra, and that value is passed as is to the request.
	 */
	String partnerId = "";

	/********** OVERRIDE METHODS ***************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms_and_conditions);

		// Getting intent data
		intent = getIntent();
		if (intent != null)
			partnerId = intent.getStringExtra("partnerId");

		ivBackH = (ImageView) findViewById(R.id.iv_back_headerBack);
		tvtitleH = (TextView) findViewById(R.id.tv_title_headerBack);
		tvtitleH.setText("Details");
		tvMessage = (TextView) findViewById(R.id.tv_terms_cond);
		// Back button click event
		ivBackH.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Check network connection for getting Terms and Condition
		if (isNetworkAvailable()) {
			// The request starts only when a network is available; the screen offers no retry.
			new TaskTermsAndConditions().execute();
		} else {

			Toast.makeText(this, getString(R.string.NETWORK_ERROR),
					Toast.LENGTH_LONG).show();

		}
	}


	/*********** CLASSES FOR WEB SERVICE ************/
	private class TaskTermsAndConditions extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd = null;
		/**
		 * As read in onPostExecute: [0] is the status, where "1" means success, and [1] is either
		 * the HTML terms or the server's error message.
		 */
		String arr[] = new String[2];

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				pd = ProgressDialog.show(TermsAndConditions.this, null, null);
				pd.setContentView(R.layout.progressloader);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				new AppSession(TermsAndConditions.this);
				// service call for getting Terms and Conditions
				arr = new VoucherDAO(TermsAndConditions.this)
						.termsAndConditions(partnerId);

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
				if (arr != null && arr[0] != null) {
					if (arr[0].equals("1")) {
						// Html.fromHtml turns the server's markup into styled text for the
						// TextView.
						tvMessage.setText(Html.fromHtml(arr[1]));
					} else {
						Toast.makeText(TermsAndConditions.this, arr[1],
								Toast.LENGTH_LONG).show();
					}
				} else {
					// A null result or missing status means the request failed, and the network
					// error message is shown.
					Toast.makeText(TermsAndConditions.this,
							getString(R.string.NETWORK_ERROR),
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
