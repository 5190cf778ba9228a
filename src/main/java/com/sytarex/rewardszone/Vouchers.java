/*
 * Finds the user's position, loads pages of vouchers for it through TaskGetVouchers, and opens
 * VoucherDetails for a tapped row. onCreate reads a GPS position, lets the first stored
 * connection's coordinates replace it, and then requests page 1. Each task turns the coordinates
 * into city, state and country with the Geocoder before calling VoucherDAO, then replaces the list
 * on page 1 or appends to it on later pages. The fields page and bLoadMore are set in
 * onPostExecute and read in onScroll, so one more page can be requested only after each completed
 * load.
 */
package com.sytarex.rewardszone;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytarex.rewardszone.DAO.VoucherDAO;
import com.sytarex.rewardszone.DTO.UserDTO;
import com.sytarex.rewardszone.DTO.VoucherDTO;
import com.sytarex.rewardszone.DTO.VoucherItemDTO;
import com.sytarex.rewardszone.Utils.AppSession;
import com.sytarex.rewardszone.Utils.GPSTracker;
import com.sytarex.rewardszone.adapter.VouchersListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Paged list of vouchers near the user's location. The "id" extra is handed to VoucherDAO.getVouchers,
 * which does not send it. The next page is requested when the list is scrolled to its end.
 */
public class Vouchers extends BaseActivity implements AbsListView.OnScrollListener{

	TextView tvnocontent;
	ListView listView;
	
	Intent intent=null;
	/**
	 * The next page number to request. It starts at 1 and goes up only after a successful load
	 * reports more pages.
	 */
	int page=1;
	/**
	 * True only between a completed load that allows another page and the next scroll to the end.
	 * This stops repeated scroll callbacks from starting duplicate tasks.
	 */
	boolean bLoadMore=false;
	
	//-------------My Location---------------------//
		double cur_lat;
		/**
		 * Stays 0.0, like cur_lat, when neither GPS nor a stored connection supplies a value.
		 */
		double cur_lang;
	//-------------------------------------------//
		
	List<VoucherItemDTO> voucherItemDTOs = new ArrayList<VoucherItemDTO>();
	VouchersListAdapter adapter=null;
	String id="";
	
	BroadcastReceiver broadcastReceiver = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.vouchers);
		initHeaderMenu("My Vouchers");
		
		intent=getIntent();
		if(intent!=null)
		{
			id=intent.getStringExtra("id");
		}
		//-------------My Location---------------------//
						
			GPSTracker gps = new GPSTracker(this);
			// A null location leaves the coordinates untouched, and the GPS tracker is stopped
			// either way once this single reading is taken.
			Location location = gps.getLocation();
			if (location != null) {
				cur_lat = location.getLatitude();
				cur_lang = location.getLongitude();
			}
			gps.stopUsingGPS();
							
		//--------------------------------------------//
			
		AppSession appSession = new AppSession(Vouchers.this);
		List<UserDTO> userDTOs = appSession.getConnections();
		if (appSession != null && userDTOs != null && userDTOs.size() > 0) 
		{
			try {
				// The first connection's coordinates override the GPS reading. If lang fails to
				// parse after lat succeeded, the position mixes the stored latitude with the GPS
				// longitude.
				cur_lat = Double.parseDouble(userDTOs.get(0).getLat());
				cur_lang = Double.parseDouble(userDTOs.get(0).getLang());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		tvnocontent=(TextView)findViewById(R.id.tv_nocontent);
		listView=(ListView)findViewById(R.id.listview_vouchers);
		
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(Vouchers.this, VoucherDetails.class);
				// The position indexes voucherItemDTOs, the same list object the adapter shows,
				// because later pages are appended to it in place.
				intent.putExtra("id", ""+voucherItemDTOs.get(position).getId());
				intent.putExtra("desc", ""+voucherItemDTOs.get(position).getDisc());
				startActivity(intent);
			}
		});
		
		if (isNetworkAvailable())
			new TaskGetVouchers().execute(""+page);
		else
			Toast.makeText(Vouchers.this, getString(R.string.NETWORK_ERROR),	Toast.LENGTH_LONG).show();


		//------------------------Close on CLOSE_ALL broadcast--------------------------------------------//
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("CLOSE_ALL");
				broadcastReceiver = new BroadcastReceiver() {

					@Override
					public void onReceive(Context context, Intent intent) {
						finish();
					}
				};
				registerReceiver(broadcastReceiver, intentFilter);
		//------------------------Close on CLOSE_ALL broadcast--------------------------------------------//		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		//------------------------Close on CLOSE_ALL broadcast--------------------------------------------//
				if(broadcastReceiver!=null)
					unregisterReceiver(broadcastReceiver);
		//------------------------Close on CLOSE_ALL broadcast--------------------------------------------//		
	}
	
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		
		// Fires when the last row is visible. For example, first 8 plus 5 visible is 13, which is
		// at least a total of 13.
		if(bLoadMore && visibleItemCount+firstVisibleItem >= totalItemCount)
		{
			if (isNetworkAvailable())
				new TaskGetVouchers().execute(""+page);
			else
				Toast.makeText(Vouchers.this, getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();
			
			// Cleared even when there is no network. Another load then starts only after a later
			// task sets the flag again.
			bLoadMore=false;
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	/**
	 * Takes the page number as a string in params[0] and leaves the parsed result in voucherDTOs.
	 * An exception leaves the list empty, which is shown as a network error.
	 */
	private class TaskGetVouchers extends AsyncTask<String, Void, Void>
	{
		ProgressDialog pd = null;
		List<VoucherDTO> voucherDTOs = new ArrayList<VoucherDTO>();

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			try {

				pd = ProgressDialog.show(Vouchers.this, null, null);
				pd.setContentView(R.layout.progressloader);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				
				//-------------Lattitude longitude to address-------------------------//
				String city=null,state=null,country=null;
				Geocoder geocoder = new Geocoder(getApplicationContext(),Locale.getDefault());
				// Asks for one address. With no address (an empty result or a geocoder failure),
				// city, state and country stay null and the vouchers are asked for without them.
				try {
					List<Address> adresses = geocoder.getFromLocation(cur_lat,cur_lang, 1);

					adresses.get(0).getAddressLine(0);
					city = adresses.get(0).getLocality();
					state = adresses.get(0).getAdminArea();
					country = adresses.get(0).getCountryName();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// The values go to the request as they are (VoucherDAO URL-encodes them), and null
				// values become "".
				if (city == null)
							city = "";

				if (state == null)
							state = "";

				if (country == null)
							country = "";				
				
				voucherDTOs=new VoucherDAO(Vouchers.this).getVouchers(Vouchers.this.id,params[0],cur_lat,cur_lang,city,state,country);		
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
				if (voucherDTOs != null && voucherDTOs.size() > 0) 
				{
					// Only the first DTO of the response is read, for its status, items, total and
					// message.
					if(voucherDTOs.get(0).getSuccess().equals("1"))
					{	
						tvnocontent.setVisibility(View.GONE);

						try {
							
							if(voucherDTOs.get(0).getVoucherItemDTOs()!=null)
							{
								// Page 1 makes the response's list the backing list and builds a
								// new adapter. Later pages append to that list and notify the
								// existing adapter.
								if(page==1)
								{
									voucherItemDTOs=new ArrayList<VoucherItemDTO>();
									voucherItemDTOs=voucherDTOs.get(0).getVoucherItemDTOs();	
									Log.i("000000","partnerItemDTOs size="+voucherItemDTOs.size());
									adapter=new VouchersListAdapter(Vouchers.this, R.layout.listitem_vouchers, voucherItemDTOs);
									listView.setAdapter(adapter);									
								}
								else
								{
									voucherItemDTOs.addAll(voucherDTOs.get(0).getVoucherItemDTOs());
									Log.i("222222","voucherItemDTOs size="+voucherItemDTOs.size());
									adapter.notifyDataSetChanged();
								}
								
								// Compares the page just loaded with the total the server reports.
								// For example, page 1 with total "3" sets bLoadMore and moves page
								// to 2, while page 3 with total "3" leaves loading off.
								if(page<Integer.parseInt(voucherDTOs.get(0).getTotalrecords()))
								{
									bLoadMore=true;
									++page;
								}
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					else
					{
						// A non-success reply on a later page keeps loading off; on page 1 the
						// flag is already false.
						if(page!=1)
							bLoadMore=false;
						
						tvnocontent.setVisibility(View.VISIBLE);
						tvnocontent.setText("");
						tvnocontent.setText(voucherDTOs.get(0).getmessage());
						Toast.makeText(Vouchers.this, voucherDTOs.get(0).getmessage(), Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					// Here page was not advanced, so on a later page setting bLoadMore lets the
					// next scroll to the end ask for the same page again.
					tvnocontent.setVisibility(View.VISIBLE);
					tvnocontent.setText("");
					tvnocontent.setText(getString(R.string.NETWORK_ERROR));
					if(page!=1)
						bLoadMore=true;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}		

}
