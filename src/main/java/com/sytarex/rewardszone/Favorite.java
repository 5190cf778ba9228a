/*
 * Lists the user's favorite partners page by page and opens the voucher of a tapped row.
 * TaskGetPartners fetches a page through PartnerDAO using the session's user id and the shared
 * page field. It marks rows whose ids appear in the saved favorites string, then fills or extends
 * the list. The task re-arms bLoadMore after a successful page and onScroll spends it to fetch the
 * next one. Errors and server messages appear in tvnocontent rather than as toasts.
 */
package com.sytarex.rewardszone;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytarex.rewardszone.DAO.PartnerDAO;
import com.sytarex.rewardszone.DTO.PartnerDTO;
import com.sytarex.rewardszone.DTO.PartnerItemDTO;
import com.sytarex.rewardszone.Utils.AppSession;
import com.sytarex.rewardszone.adapter.BrandsListAdapter;

import java.util.ArrayList;
import java.util.List;

public class Favorite extends BaseActivity implements OnScrollListener {
	ListView listView;
	TextView tvnocontent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		setContentView(R.layout.favorite);
		initHeaderMenu("Favorites");
		tvnocontent = (TextView) findViewById(R.id.tv_nocontent);
		listView = (ListView) findViewById(R.id.listview_favorite);
		listView.setOnScrollListener(this);
		if (isNetworkAvailable()) {
			// No params are passed; doInBackground ignores them and sends the page field.
			new TaskGetPartners().execute();
		} else {
			Toast.makeText(this, getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();
		}
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Favorite.this,  VoucherDetails.class);
				// The voucher id is sent as a string, with an empty desc.
				intent.putExtra("id", "" + partnerItemDTOs.get(position).getVoucher_id());
				intent.putExtra("desc", "");
				startActivity(intent);
			}
		});
		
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
	int page = 1;
	boolean bLoadMore = false;
	List<PartnerItemDTO> partnerItemDTOs = new ArrayList<PartnerItemDTO>();

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		if (bLoadMore) {
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {

				if (isNetworkAvailable()) {
					// doInBackground ignores these arguments and reads the user id from the
					// session and the page from the field.
					new TaskGetPartners().execute("all", "" + page);
				} else {
					Toast.makeText(this, getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();
				}

				// Cleared at once so further scroll callbacks start no second request while this
				// one runs.
				bLoadMore = false;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) { }

	BrandsListAdapter adapter = null;

	private class TaskGetPartners extends AsyncTask<String, Void, Void> {
		ProgressDialog pd = null;
		List<PartnerDTO> partnerDTOs = new ArrayList<PartnerDTO>();

		protected void onPreExecute() {
			super.onPreExecute();

			try {
				pd = ProgressDialog.show(Favorite.this, null, null);
				pd.setContentView(R.layout.progressloader);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		protected Void doInBackground(String... params) {
			try {
				AppSession appSession = new AppSession(Favorite.this);
				// Any exception leaves partnerDTOs as the empty list, which onPostExecute shows as
				// a network error.
				partnerDTOs = new PartnerDAO(Favorite.this).getAllPartnersNew(appSession.getUserId(), "" + page);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			

			try {
				pd.dismiss();

				if (partnerDTOs != null && !partnerDTOs.isEmpty()) {

					if (partnerDTOs.get(0).getSuccess().equals("1")) {
						tvnocontent.setVisibility(View.GONE);
						try {
							if (partnerDTOs.get(0).getPartnerItemDTOs() != null) {
								
								AppSession appSession = new AppSession(Favorite.this);
								// Favorites come from the first saved connection. With no
								// connection or a null string, the inner catch skips the rest of
								// this block and the page is not added.
								String id = appSession.getConnections().get(0).getFavorite();
								
								// mark the partners that are in the user's comma-separated favorites
								String[] arr = id.split(",");
								for(int i=0; i<partnerDTOs.get(0).getPartnerItemDTOs().size(); i++) {
									for(int j=0; j<arr.length; j++) {
										// Ids are matched as exact strings: favorites "4, 9" marks
										// id "4" but not "9", because the second piece is " 9".
										if(partnerDTOs.get(0).getPartnerItemDTOs().get(i).getId().equals(arr[j])){
											partnerDTOs.get(0).getPartnerItemDTOs().get(i).setSelected(true);
											break;
										}
									}
								}
			
								if (page == 1) {
									partnerItemDTOs = new ArrayList<PartnerItemDTO>();
									partnerItemDTOs = partnerDTOs.get(0).getPartnerItemDTOs();
									Log.i("000000", "partnerItemDTOs size=" + partnerItemDTOs.size());
									
									adapter = new BrandsListAdapter(Favorite.this, R.layout.listitem_brands, partnerItemDTOs);
									listView.setAdapter(adapter);
								} else {
									partnerItemDTOs.addAll(partnerDTOs.get(0).getPartnerItemDTOs());
									Log.i("222222", "partnerItemDTOs size=" + partnerItemDTOs.size());
									adapter.notifyDataSetChanged();
								}
			
								// totalrecords acts as a page count: with "2", page 1 moves page
								// to 2 and re-arms loading, and page 2 stops it.
								if (page < Integer.parseInt(partnerDTOs.get(0).getTotalrecords())) {
									bLoadMore = true;
									page += 1;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// On a later page a non-success reply stops loading more. The server
						// message then shows even though earlier rows remain listed.
						if (page != 1) {
							bLoadMore = false;
						}
						tvnocontent.setVisibility(View.VISIBLE);
						tvnocontent.setText("");
						tvnocontent.setText(partnerDTOs.get(0).getmessage());
					}
				} else {

					if (page != 1) {
						// An empty reply on a later page re-arms loading without moving page, so
						// the next scroll to the bottom retries it.
						bLoadMore = true;
					}
					tvnocontent.setVisibility(View.VISIBLE);
					tvnocontent.setText("");
					tvnocontent.setText(getResources().getString(R.string.NETWORK_ERROR));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
