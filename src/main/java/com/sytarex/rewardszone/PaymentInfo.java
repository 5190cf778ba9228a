/*
 * Collects card number, CVV and expiry month and year, and checks that none is empty. It then
 * sends them in the background with the session's user id and the package id from the launching
 * intent. The reply is a two-slot array: slot 0 is a status and slot 1 a message, which is shown
 * as a toast, and status "1" closes the screen. A CLOSE_ALL broadcast also closes the screen; its
 * receiver is registered in onCreate and dropped in onDestroy.
 */
package com.sytarex.rewardszone;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sytarex.rewardszone.DAO.PaymentDAO;
import com.sytarex.rewardszone.Utils.AppSession;

/**
 * Card form for the subscription package whose id comes in the "id" extra. Pay sends the card
 * through PaymentDAO.sendPayment and shows the reply's message.
 */
public class PaymentInfo extends BaseActivity implements OnClickListener {

	EditText etCardNumber, etCvv, etMonth, etYear;
	Button payButton;
	/**
	 * Filled from the fields on each Pay tap; the background task reads these copies, not the
	 * views.
	 */
	String etCardNumberString = "", etCvvString = "", etMonthString = "", etYearString = "";
	Intent intent = null;
	/**
	 * Stays "" only when there is no launching intent; getStringExtra gives null when the extra is
	 * absent.
	 */
	String id = "";
	BroadcastReceiver broadcastReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.paymentinfo);
		initHeaderMenu("Payment");

		intent = getIntent();
		if (intent != null) {
			id = intent.getStringExtra("id");
		}

		etCardNumber = (EditText) findViewById(R.id.et_cardNumber_paymentInfo);
		etCvv = (EditText) findViewById(R.id.et_cvv_paymentInfo);
		etMonth = (EditText) findViewById(R.id.et_month_paymentInfo);
		etYear = (EditText) findViewById(R.id.et_year_paymentInfo);
		payButton = (Button) findViewById(R.id.btn_pay_paymentInfo);
		payButton.setOnClickListener(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("CLOSE_ALL");
		// Finishes this screen whenever a CLOSE_ALL broadcast arrives while it exists.
		broadcastReceiver = new BroadcastReceiver() 
		{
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
		// Pairs with the registerReceiver in onCreate, so the receiver does not outlive the
		// activity.
		if (broadcastReceiver != null) unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay_paymentInfo:
			// All four fields are read before validating, so isValidate and the task work from the
			// same values.
			etCardNumberString = etCardNumber.getText().toString();
			etCvvString = etCvv.getText().toString();
			etMonthString = etMonth.getText().toString();
			etYearString = etYear.getText().toString();
			// isValidate shows its own toast on failure, so nothing more is shown here.
			if (isValidate()) {
				if (isNetworkAvailable()) {
					new TaskSendPayment().execute();
				} else {
					Toast.makeText(this, getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();
				}
			}
			break;

		default:
			break;
		}
	}

	private class TaskSendPayment extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd = null;
		/**
		 * Status then message; if sendPayment throws, this keeps its two null slots and
		 * onPostExecute reports a network error.
		 */
		String[] arr = new String[2];

		protected void onPreExecute() {
			super.onPreExecute();

			try {
				pd = ProgressDialog.show(PaymentInfo.this, null, null);
				pd.setContentView(R.layout.progressloader);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		protected Void doInBackground(Void... params) {
			try {
				AppSession appSession = new AppSession(PaymentInfo.this);
				// Runs off the main thread; the arguments go in the order CVV, card number, user
				// id, month, year, package id.
				arr = new PaymentDAO(PaymentInfo.this).sendPayment(etCvvString, etCardNumberString, appSession.getUserId(), etMonthString, etYearString, id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				pd.dismiss();

				// With no reply both slots stay null, which is reported as a network error.
				if (arr != null && arr[0] != null) {
					Toast.makeText(PaymentInfo.this, arr[1], Toast.LENGTH_LONG).show();
					// Only status "1" leaves the screen; any other status keeps the form open with
					// the message shown, so the user can edit and tap Pay again.
					if (arr[0].equals("1")) {
						finish();
					}
				} else {
					Toast.makeText(PaymentInfo.this, getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Checks the fields in screen order and stops at the first empty one, so one tap shows at most
	 * one toast; it returns true only when all four have text. For example, with card and CVV
	 * filled but month empty, it shows the expiry-month toast and returns false.
	 */
	boolean isValidate() {
		boolean b = false;
		if (etCardNumberString == null || etCardNumberString.equals("")) {
			Toast.makeText(PaymentInfo.this, "Please enter Card Number.", Toast.LENGTH_SHORT).show();
		} else if (etCvvString == null || etCvvString.equals("")) {
			Toast.makeText(PaymentInfo.this, "Please enter CVV.", Toast.LENGTH_SHORT).show();
		} else if (etMonthString == null || etMonthString.equals("")) {
			Toast.makeText(PaymentInfo.this, "Please enter Expiry Month.", Toast.LENGTH_SHORT).show();
		} else if (etYearString == null || etYearString.equals("")) {
			Toast.makeText(PaymentInfo.this, "Please enter Expiry Year.", Toast.LENGTH_SHORT).show();
		} else {
			b = true;
		}
		return b;
	}
}
