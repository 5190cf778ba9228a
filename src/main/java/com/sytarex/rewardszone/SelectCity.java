/*
 * Reads the device's last known position once in onCreate, then asks CityDAO in the background for
 * the cities around it and lists them. Text typed into the search field goes to the adapter's
 * filter, which narrows the rows. A tap reads the city from the adapter and writes it into
 * AllPartners' static fields before finishing. The screen closes on CLOSE_ALL; its receiver lives
 * from onCreate to onDestroy.
 */
package com.sytarex.rewardszone;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.sytarex.rewardszone.DAO.CityDAO;
import com.sytarex.rewardszone.DTO.CityDTO;
import com.sytarex.rewardszone.Utils.GPSTracker;
import com.sytarex.rewardszone.adapter.CityListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * City picker for AllPartners. Lists the cities near the device's location, filtered by the
 * search field. A tap stores the city in AllPartners' static cityId and cityName, which its
 * onRestart reads, and closes this screen.
 */
public class SelectCity extends BaseActivity {

	EditText etSearch;
	ListView listView;
	CityListAdapter adapter = null;
	List<CityDTO> cityDTOs = new ArrayList<CityDTO>();
	/**
	 * Stay 0.0 when no fix is found, and the task sends them unchanged.
	 */
	double lat, lng;
	BroadcastReceiver broadcastReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.selectcity);
		initHeaderMenu("Select City");
		etSearch = (EditText) findViewById(R.id.et_search_selectCity);
		listView = (ListView) findViewById(R.id.listview_selectCity);

		// AllPartners opens this screen only with a location fix.
		GPSTracker gpsTracker = new GPSTracker(SelectCity.this);
		// GPSTracker's constructor already read the providers once; this call reads them again and
		// returns the fix or null.
		Location gpsLocation = gpsTracker.getLocation();
		if (gpsLocation != null) {
			lat = gpsLocation.getLatitude();
			lng = gpsLocation.getLongitude();
		}

		if (isNetworkAvailable()) {
			new TaskGetCity().execute();
		} else {
			Toast.makeText(this, getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();
		}

		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Until the cities arrive there is no adapter, so text typed before then does not
				// filter anything.
				if (adapter != null) {
					adapter.getFilter().filter(s);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter holds the filtered cities, so the row is read from it.
				CityDTO cityDTO = adapter.getItem(position);
				// Written before finish, so AllPartners finds the choice when it comes back to the
				// front.
				AllPartners.cityId = cityDTO.getCity_id();
				AllPartners.cityName = cityDTO.getCity_name();
				finish();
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

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		// Pairs with the registerReceiver in onCreate.
		if (broadcastReceiver != null) unregisterReceiver(broadcastReceiver);
	}

	private class TaskGetCity extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd = null;
		/**
		 * Starts empty, so a fetch that throws ends with the "No city found." toast; only a null
		 * from CityDAO reaches the network-error branch.
		 */
		List<CityDTO> result = new ArrayList<CityDTO>();

		protected void onPreExecute() {
			super.onPreExecute();

			try {
				pd = ProgressDialog.show(SelectCity.this, null, null);
				pd.setContentView(R.layout.progressloader);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		protected Void doInBackground(Void... params) {
			try {
				// Coordinates go as decimal strings, for example 12.5 becomes "12.5"; without a
				// fix both are sent as "0.0".
				result = new CityDAO(SelectCity.this).getCity("" + lat, "" + lng);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			try {
				pd.dismiss();

				if (result != null) {
					// cityDTOs and the adapter are replaced together, so the tap handler and the
					// filter work on the new list.
					cityDTOs = result;
					adapter = new CityListAdapter(SelectCity.this, R.layout.listitem_city, cityDTOs);
					listView.setAdapter(adapter);
					// CityDAO also gives an empty list when no reply came.
					if (cityDTOs.size() == 0) {
						Toast.makeText(SelectCity.this, "No city found.", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(SelectCity.this, getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
