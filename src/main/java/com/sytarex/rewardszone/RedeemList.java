/*
 * Fetches the user's redeemed vouchers in the background on create, when a network is available,
 * and fills the list from the first entry of the reply. tvnocontent stands in for the list: it is
 * hidden when items arrive, shows a fixed text when the reply has none, and shows the
 * network-error text when no reply came. The screen closes on a CLOSE_ALL broadcast; the receiver
 * is registered in onCreate and dropped in onDestroy.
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
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytarex.rewardszone.DAO.RedeemDAO;
import com.sytarex.rewardszone.DTO.RedeemDTO;
import com.sytarex.rewardszone.Utils.AppSession;
import com.sytarex.rewardszone.adapter.RedeemListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the vouchers the user has redeemed, with their codes. A row's view icon opens
 * VoucherDetails (see RedeemListAdapter).
 */
public class RedeemList extends BaseActivity {

	ListView listView;
	TextView tvnocontent;
	RedeemListAdapter adapter = null;
	BroadcastReceiver broadcastReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.redeemlist);
		initHeaderMenu("Redeem List");
		tvnocontent = (TextView) findViewById(R.id.tv_nocontent);
		listView = (ListView) findViewById(R.id.listview_redeemList);

		// Without a network the task never runs, so only the toast is shown and the list stays
		// empty.
		if (isNetworkAvailable()) {
			new TaskGetRedeemList().execute();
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
		registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		// Pairs with the registerReceiver in onCreate.
		if (broadcastReceiver != null) unregisterReceiver(broadcastReceiver);
	}

	private class TaskGetRedeemList extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd = null;
		/**
		 * Starts empty, so a fetch that throws still ends in the network-error branch.
		 */
		List<RedeemDTO> redeemDTOs = new ArrayList<RedeemDTO>();

		protected void onPreExecute() {
			super.onPreExecute();

			try {
				pd = ProgressDialog.show(RedeemList.this, null, null);
				pd.setContentView(R.layout.progressloader);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		protected Void doInBackground(Void... params) {
			try {
				AppSession appSession = new AppSession(RedeemList.this);
				redeemDTOs = new RedeemDAO(RedeemList.this).getRedeemList(appSession.getUserId());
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
				if (redeemDTOs != null && redeemDTOs.size() > 0) {
					// Only the first entry of the reply is used: its success flag must be "1" and
					// it must hold at least one item. For example, success "1" with zero items
					// falls through to the no-vouchers text.
					if (redeemDTOs.get(0).getSuccess().equals("1")
							&& redeemDTOs.get(0).getRedeemItemDTOs() != null
							&& redeemDTOs.get(0).getRedeemItemDTOs().size() > 0) {
						tvnocontent.setVisibility(View.GONE);
						// The adapter gets the item list of that first entry, one row per redeemed
						// voucher.
						adapter = new RedeemListAdapter(RedeemList.this, R.layout.listitem_redeem, redeemDTOs.get(0).getRedeemItemDTOs());
						listView.setAdapter(adapter);
					} else {
						// The reply carries no message, so a fixed one is shown in place of the list.
						tvnocontent.setVisibility(View.VISIBLE);
						tvnocontent.setText("No redeemed vouchers.");
					}
				} else {
					tvnocontent.setVisibility(View.VISIBLE);
					tvnocontent.setText(getResources().getString(R.string.NETWORK_ERROR));
					Toast.makeText(RedeemList.this, getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
