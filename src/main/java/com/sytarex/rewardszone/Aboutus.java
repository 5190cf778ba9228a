/*
 * Fetches the subscription packages and shows them in a list. onCreate starts TaskGetSubscription
 * when a network is up. The task's background step asks PaymentDAO for the packages, and its
 * UI-thread step either fills listView with a PaymentListAdapter or shows the server's message or
 * a network error. A receiver registered in onCreate finishes the screen on a CLOSE_ALL broadcast,
 * and onDestroy unregisters it.
 */
package com.sytarex.rewardszone;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.sytarex.rewardszone.DAO.PaymentDAO;
import com.sytarex.rewardszone.DTO.PaymentDTO;
import com.sytarex.rewardszone.adapter.PaymentListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * About us: lists the subscription packages. A package's pay-now opens PaymentInfo (see
 * PaymentListAdapter).
 */
public class Aboutus extends BaseActivity {

	ListView listView;
	PaymentListAdapter adapter = null;
	BroadcastReceiver broadcastReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.aboutus);
		initHeaderMenu("About Us");
		listView = (ListView) findViewById(R.id.listview_aboutus);

		// Without a connection no request is sent and the list stays empty, but the receiver below
		// is still registered either way.
		if (isNetworkAvailable()) {
			new TaskGetSubscription().execute();
		} else {
			Toast.makeText(this, getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();
		}

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("CLOSE_ALL");
		broadcastReceiver = new BroadcastReceiver() 
		{
			@Override
			public void onReceive(Context context, Intent intent) {
				
				finish();
			}
		};
		// Any screen that broadcasts CLOSE_ALL closes this one too, because the receiver stays
		// registered until onDestroy.
		registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		// Releases the receiver registered in onCreate, so it does not outlive the activity.
		if (broadcastReceiver != null) unregisterReceiver(broadcastReceiver);
	}

	private class TaskGetSubscription extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd = null;
		/**
		 * Written on the background thread and read in onPostExecute, which AsyncTask runs only
		 * after doInBackground has returned.
		 */
		List<PaymentDTO> paymentDTOs = new ArrayList<PaymentDTO>();

		protected void onPreExecute() {
			super.onPreExecute();

			try {
				pd = ProgressDialog.show(Aboutus.this, null, null);
				pd.setContentView(R.layout.progressloader);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		protected Void doInBackground(Void... params) {
			try {
				// If this throws, the earlier empty list is kept; a null result is also allowed,
				// because onPostExecute checks for null.
				paymentDTOs = new PaymentDAO(Aboutus.this).getSubscription();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				pd.dismiss();

				// No reply at all leaves the list empty, which is reported as a network error.
				if (paymentDTOs != null && paymentDTOs.size() > 0) {
					// Only the first reply entry is read: status "1" lists its packages, and any
					// other value shows its message instead.
					if (paymentDTOs.get(0).getStatus().equals("1")) {
						adapter = new PaymentListAdapter(Aboutus.this, R.layout.listitem_payment, paymentDTOs.get(0).getPaymentItemDTOs());
						listView.setAdapter(adapter);
					} else {
						Toast.makeText(Aboutus.this, paymentDTOs.get(0).getMessage(), Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(Aboutus.this, getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
