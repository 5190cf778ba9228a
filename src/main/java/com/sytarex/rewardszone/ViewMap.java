/*
 * Reads the device's position once. A background task then looks up the city, state and country,
 * pages through the partners around that position, and downloads each partner's icon. On the main
 * thread, onPostExecute builds one marker per partner that has coordinates, fits the camera to
 * their bounding box, and links the info window to VoucherDetails. mapItemDTOs and mapIcons are
 * filled together in the task and read by index on the main thread, and each marker's snippet
 * carries that same index. The screen closes on a CLOSE_ALL broadcast.
 */
package com.sytarex.rewardszone;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sytarex.rewardszone.DAO.PartnerDAO;
import com.sytarex.rewardszone.DTO.PartnerListDTO;
import com.sytarex.rewardszone.DTO.PartnerListItemDTO;
import com.sytarex.rewardszone.Utils.GPSTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows the partners near the user as markers on a map. Tapping a marker's info window opens the
 * partner's voucher in VoucherDetails.
 */
public class ViewMap extends BaseActivity {

	GoogleMap map;
	/**
	 * The last marker added; after the loop only its visibility is set.
	 */
	Marker marker;
	/**
	 * Stay 0.0 when there is no fix.
	 */
	double cur_lat, cur_lang;
	LatLng latLng;
	LatLngBounds.Builder builder;
	/**
	 * Partners that have coordinates, in marker order: a marker's snippet is its index here.
	 */
	List<PartnerListItemDTO> mapItemDTOs = new ArrayList<PartnerListItemDTO>();
	/**
	 * Same order and length as mapItemDTOs; an entry may be null, and then onPostExecute draws
	 * loyalty_icon instead.
	 */
	List<Bitmap> mapIcons = new ArrayList<Bitmap>();
	BroadcastReceiver broadcastReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewmap);
		initHeaderMenu("Map");

		// HomeNew opens this screen only with a location fix.
		GPSTracker gps = new GPSTracker(ViewMap.this);
		if (gps.canGetLocation()) {
			cur_lat = gps.getLatitude();
			cur_lang = gps.getLongitude();
		}
		// Only the one last-known read is needed, so the tracker lets go of the location manager
		// at once.
		gps.stopUsingGPS();

		if (isNetworkAvailable())
			new DrawOverlay().execute();
		else
			Toast.makeText(this, getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();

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
		if (broadcastReceiver != null) unregisterReceiver(broadcastReceiver);
	}

	/**
	 * Loads the partners near the user and their icons in the background, then draws a marker
	 * for each partner that has coordinates.
	 */
	private class DrawOverlay extends AsyncTask<Void, Void, Void>{
		ProgressDialog pd = null;
		List<PartnerListDTO> partnerListDTOs = new ArrayList<PartnerListDTO>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try{
				pd = ProgressDialog.show(ViewMap.this, null, null);
				pd.setContentView(R.layout.progressloader);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		protected Void doInBackground(Void... params) {
			try
			{
				// Start as "", so a failed geocoder lookup still sends empty strings rather than
				// null.
				String city="",state="",country="";
				try{
					Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
					// Asks for at most one address; an empty result makes get(0) throw, which is
					// caught below, and all three stay "".
					List<Address> addresses = geocoder.getFromLocation(cur_lat, cur_lang, 1);
					city = addresses.get(0).getLocality();
					state = addresses.get(0).getAdminArea();
					country = addresses.get(0).getCountryName();

					if(city==null)
						city = "";
					if(state==null)
						state = "";
					if(country==null)
						country = "";
				}catch (Exception e) {
					e.printStackTrace();
				}

				// Every page of the partners in range ("nearest") is put on the map. The first
				// page's reply decides what onPostExecute shows.
				int pageno = 1, pages = 1;
				do {
					List<PartnerListDTO> pageDTOs = new PartnerDAO(ViewMap.this).getPartnerList("", "", ""+cur_lat, ""+cur_lang, "", "", city, country, state, "1", pageno);
					if(pageno == 1)
						partnerListDTOs = pageDTOs;
					// Stops at the first page that is empty or has a status other than "1"; page
					// 1's reply is already kept for onPostExecute.
					if(pageDTOs == null || pageDTOs.size() == 0 || !pageDTOs.get(0).getStatus().equals("1"))
						break;
					// Entries with an empty or "null" coordinate get no marker.
					for(PartnerListItemDTO item : pageDTOs.get(0).getPartnerListItemDTOs()){
						if(!item.getLat().equals("") && !item.getLang().equals("") && !item.getLat().equals("null") && !item.getLang().equals("null")){
							mapItemDTOs.add(item);
							// Downloaded here because this runs off the main thread; the icon is
							// stored at the same index as its item.
							mapIcons.add(CategoryDetails.getBitmapFromURL(item.getIcon()));
						}
					}
					// The loop treats this value as the page count; for example, 3 fetches pages
					// 1, 2 and 3. A value that is not a number throws and ends the loop with what
					// was gathered so far.
					pages = Integer.parseInt(pageDTOs.get(0).getTotalrecords());
					pageno++;
				} while(pageno <= pages);
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			try
			{
				// partnerListDTOs is page 1's reply; null or empty means no reply came.
				if(partnerListDTOs != null && partnerListDTOs.size() > 0)
				{
					// Needs both status "1" and at least one partner with coordinates; otherwise
					// the map is left untouched.
					if(partnerListDTOs.get(0).getStatus().equals("1") && mapItemDTOs.size() > 0){

						map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_viewMap)).getMap();
						map.clear();
						map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

						builder = new LatLngBounds.Builder();
						// Screen width in pixels, used to size each icon.
						int width=getWindowManager().getDefaultDisplay().getWidth();

						for (int i=0;i<mapItemDTOs.size();i++) {
							latLng = new LatLng(Double.parseDouble(mapItemDTOs.get(i).getLat()), Double.parseDouble(mapItemDTOs.get(i).getLang()));
							builder.include(latLng);

							Bitmap bitmap = mapIcons.get(i);
							if(bitmap == null)
								bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.loyalty_icon);
							Matrix m=new Matrix();
							// Icons are scaled to a square of width/10 on screens up to 320 pixels
							// wide and width/12 otherwise; for example, a width of 720 gives 60 by
							// 60.
							if(width<=320)
								m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, width/10, width/10), Matrix.ScaleToFit.FILL);
							else
								m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, width / 12, width / 12), Matrix.ScaleToFit.FILL);
							bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
							bitmap=CategoryDetails.getCroppedBitmap(bitmap);
							Bitmap pinBitmap=BitmapFactory.decodeResource(getResources(),R.drawable.map_pin_img);
							Bitmap markerBitmap=CategoryDetails.overlay(pinBitmap,bitmap,width);

							// The snippet keeps the index into mapItemDTOs.
							marker = map.addMarker(new MarkerOptions().position(latLng)
									.title(mapItemDTOs.get(i).getFirstName() + " " + mapItemDTOs.get(i).getLastName())
									.snippet("" + i)
									.icon(BitmapDescriptorFactory
											.fromBitmap(markerBitmap)));
						}
						// marker is the last one added; the loop ran at least once because
						// mapItemDTOs is not empty.
						marker.setVisible(true);
						LatLngBounds bounds = builder.build();
						LatLng ne = bounds.northeast;
						LatLng sw = bounds.southwest;
						// Centre of the box, the mean of its corners; for example, corner
						// latitudes 10 and 20 give 15.
						LatLng centerNew = new LatLng(
								(ne.latitude + sw.latitude) / 2.0,
								(ne.longitude + sw.longitude) / 2.0);
						DisplayMetrics displaymetrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
						int zoomLevel = CategoryDetails.getBoundsZoomLevel(ne, sw, displaymetrics.widthPixels,
								displaymetrics.heightPixels);
						// Any level above 2 is replaced by 10, so only levels of 2 or below from
						// getBoundsZoomLevel are kept.
						if (zoomLevel > 2)
							zoomLevel = 10;

						CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(
								centerNew, zoomLevel);
						map.animateCamera(cu);

						map.setInfoWindowAdapter(new InfoWindowAdapter() {

							@Override
							public View getInfoWindow(Marker arg0) {
								// Returning null makes the map use its default frame and ask
								// getInfoContents for the inside.
								return null;
							}

							@Override
							public View getInfoContents(Marker marker) {
								marker.setVisible(true);
								View v = getLayoutInflater().inflate(R.layout.info_window_layout, null);
								try{
									// The snippet holds the index set when the marker was created.
									int poss= Integer.parseInt(marker.getSnippet());
									TextView tvAddress=(TextView)v.findViewById(R.id.tv_address_window);
									tvAddress.setText(mapItemDTOs.get(poss).getFirstName() + " " + mapItemDTOs.get(poss).getLastName());
								}catch (Exception e) {
									e.printStackTrace();
								}
								return v;
							}
						});

						map.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {

							@Override
							public void onInfoWindowClick(Marker marker) {
								Intent intent = new Intent(ViewMap.this, VoucherDetails.class);
								try{
									// If the index or the voucher id cannot be read,
									// VoucherDetails still opens, only without an "id" extra.
									String voucherId = mapItemDTOs.get(Integer.parseInt(marker.getSnippet())).getVoucherID();
									if(voucherId != null && !voucherId.equalsIgnoreCase("")){
										intent.putExtra("id", ""+voucherId);
									}
								}catch (Exception e) {
									e.printStackTrace();
								}
								// desc is always sent empty.
								intent.putExtra("desc", "");
								startActivity(intent);
							}
						});
					}
					else{	//No partner with a position, or an error status from the server
						Toast.makeText(ViewMap.this, "No partners found.", Toast.LENGTH_LONG).show();
					}
				}
				else{	//When any response does not appear in the server
					Toast.makeText(ViewMap.this,getResources().getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				// Dismissed in finally, so the loader goes away on every path, including after an
				// exception above.
				if(pd != null && pd.isShowing()){
					pd.dismiss();
				}
			}
		}
	}
}
