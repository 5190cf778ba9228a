/*
 * Shows one category's vouchers as a paged list, a full map of every loaded voucher, and a
 * sliding-drawer map of the partner stores for a tapped voucher. onCreate reads the category from
 * the intent, takes a location from GPSTracker (overridden by the first session user's coordinates
 * when they parse) and starts TaskGetCategoryDetails; onScroll starts each further page while
 * bLoadMore is set. Tapping a row posts openview, which opens the drawer and then posts
 * makerequest, which runs TaskGetCategoryStorLocattion for that row's voucher. DrawOverlay and the
 * store task share col_marker, builder, arrayListlatlngs, marker and voucherId, and both build pin
 * icons through myTask, getCroppedBitmap and overlay, then zoom with getBoundsZoomLevel.
 */
package com.sytarex.rewardszone;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sytarex.rewardszone.DAO.CategoryDAO;
import com.sytarex.rewardszone.DTO.CategoryDetailsDTO;
import com.sytarex.rewardszone.DTO.CategoryDetailsItemDTO;
import com.sytarex.rewardszone.DTO.PartnerStoreDTO;
import com.sytarex.rewardszone.DTO.PartnetDTO;
import com.sytarex.rewardszone.DTO.UserDTO;
import com.sytarex.rewardszone.Utils.AppSession;
import com.sytarex.rewardszone.Utils.GPSTracker;
import com.sytarex.rewardszone.adapter.CategoryDetailsListAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CategoryDetails extends BaseActivity implements OnClickListener, OnScrollListener {

	ImageView categoryImageView,ivList,ivLocation;
	TextView tvtitleH,tvOrigional,tvDiscount,tvSave;
	Button hotBrandsButton;
	ListView listView;
	CategoryDetailsListAdapter adapter;
	Intent intent = null;
	/**
	 * These start empty, but onCreate replaces them with the intent extras, which are null for any
	 * extra the intent lacks.
	 */
	String catId = "" , catImg = "",catName = "", catDesc = "";
	/**
	 * page is the next page to request, starting at 1; it only grows when a response reports more
	 * pages than the one just loaded.
	 */
	int page = 1;
	/**
	 * bLoadMore lets onScroll start one request; onScroll clears it at once and onPostExecute sets
	 * it again when another page exists.
	 */
	boolean bLoadMore = false;
	/**
	 * Set by an info window's contents and read when that window is clicked.
	 */
	String voucherId="";
	/**
	 * Latest details response; its first entry carries the status, header texts, page total and
	 * that page's items.
	 */
	List<CategoryDetailsDTO> categoryDTOsNew = new ArrayList<CategoryDetailsDTO>();
	List<PartnetDTO> partnetStoreDTOs   = new ArrayList<PartnetDTO>();
	/**
	 * Items from every loaded page in order; the adapter, DrawOverlay and makerequest all index
	 * into it.
	 */
	List<CategoryDetailsItemDTO> categoryDetailsItemDTOs = new ArrayList<CategoryDetailsItemDTO>();
	/**
	 * Index of the last tapped row; -1 until a row is tapped. makerequest and the store info
	 * window read it.
	 */
	private int clickposition=-1;
	/**
	 * True while the store drawer flow is active; the location icon does nothing while it is set.
	 */
	boolean islistclick=false;


	/**
	 * map is the full map in mapLayout (map_cDetails); map1 is the drawer map (map_cDetails1).
	 */
	GoogleMap map,map1;
	ImageLoader imageLoader;
	LinearLayout mapLayout;
	/**
	 * Last marker added by either drawing path.
	 */
	Marker marker;
	private DisplayImageOptions options;
	double cur_lat,cur_lang;
	ArrayList<LatLng> arrayListlatlngs;
	LatLng latLng;
	LatLngBounds.Builder builder;
	/**
	 * Markers on whichever map drew last; the row tap and both drawing paths remove them and start
	 * a new list.
	 */
	ArrayList<Marker> col_marker= new ArrayList<Marker>();

	/**
	 * Besides holding the drawer, this view is the handler the three runnables are posted to.
	 */
	RelativeLayout sliding_layout;
	boolean ibloading=false;

	SlidingDrawer slidingDrawer=null;
	Button slideButton =null;


	/**
	 * Hides the drawer container; posted 300 ms after animateClose so the close animation can play
	 * before the layout goes.
	 */
	Runnable closview=new Runnable() {

		@Override
		public void run() {

			// Drops any other pending post of this runnable so it runs once.
			sliding_layout.removeCallbacks(closview);
			sliding_layout.setVisibility(View.GONE);


		}
	};

	/**
	 * Posted 100 ms after a row tap, once sliding_layout is visible; opens the drawer and 400 ms
	 * later posts makerequest, after the open animation.
	 */
	Runnable openview=new Runnable() {

		@Override
		public void run() {

			sliding_layout.removeCallbacks(openview);
			slidingDrawer.animateOpen();
			sliding_layout.postDelayed(makerequest,400);
		}
	};

	Runnable makerequest=new Runnable() {

		@Override
		public void run() {
			sliding_layout.removeCallbacks(makerequest);
			// Only runs once items are loaded; uses the row recorded in clickposition.
			if(categoryDetailsItemDTOs!=null  && categoryDetailsItemDTOs.size()>0 )
			{

				// Set before the task starts so the location icon stays inert while the drawer
				// shows stores.
				islistclick=true;
				new TaskGetCategoryStorLocattion().execute(categoryDetailsItemDTOs.get(clickposition).getVoucherId());
			}

		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_details);

		initHeaderMenu("Category Details");
		intent = getIntent();
		if(intent!=null)
		{
			catId = intent.getStringExtra("catId");
			catImg = intent.getStringExtra("catImg");
			catName = intent.getStringExtra("catName");
			catDesc = intent.getStringExtra("catDesc");
		}

		slideButton=(Button)findViewById(R.id.corssbutton);
		sliding_layout=(RelativeLayout)findViewById(R.id.sliding_layout);
		slidingDrawer=  (SlidingDrawer)findViewById(R.id.SlidingDrawer);

		slideButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				islistclick=false;
				slidingDrawer.animateClose();
				sliding_layout.postDelayed(closview,300);


			}
		});

		slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			public void onDrawerOpened() {

			}

		});

		slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener(){
			public void onDrawerClosed() {

				ivList.setImageResource(R.drawable.green_3);
				ivLocation.setImageResource(R.drawable.location_grey);
				listView.setVisibility(View.VISIBLE);
				mapLayout.setVisibility(View.GONE);
				islistclick=false;
			}

		});
		// The location is read once: stopUsingGPS follows at once, and without a fix cur_lat and
		// cur_lang stay 0.0.
		GPSTracker gps=new GPSTracker(CategoryDetails.this);
		if(gps.canGetLocation()){

			cur_lat=gps.getLatitude();
			cur_lang=gps.getLongitude();

		}

		gps.stopUsingGPS();


		// The first saved user's coordinates win over the GPS fix. If lat parses but lang does
		// not, lat comes from the session and lang from GPS.
		AppSession appSession = new AppSession(this);
		List<UserDTO> userDTOs = appSession.getConnections();
		if(appSession!=null && userDTOs!=null && userDTOs.size()>0)
		{
			try{
				cur_lat=Double.parseDouble(userDTOs.get(0).getLat());
				cur_lang=Double.parseDouble(userDTOs.get(0).getLang());

			}catch (Exception e) {
				e.printStackTrace();
			}

		}


		imageLoader = ImageLoader.getInstance();
		// Used for the category image: no_image shows while loading and for an empty URI, and
		// results are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.no_image) //Display Stub Image
				.showImageForEmptyUri(R.drawable.no_image) //If Empty image found
				.cacheInMemory().cacheOnDisc().build();

		tvtitleH = (TextView) findViewById(R.id.tv_title_headerMenu);
		categoryImageView = (ImageView) findViewById(R.id.iv_user_cDetails);
		tvOrigional = (TextView) findViewById(R.id.tv_original_cDetails);
		tvDiscount = (TextView) findViewById(R.id.tv_discount_cDetails);
		tvSave = (TextView) findViewById(R.id.tv_save_cDetails);
		hotBrandsButton = (Button) findViewById(R.id.btn_hotBrands_cDetails);
		hotBrandsButton.setOnClickListener(this);
		ivList = (ImageView) findViewById(R.id.iv_list_cDetails);
		ivLocation = (ImageView) findViewById(R.id.iv_location_cDetails);
		ivList.setOnClickListener(this);
		ivLocation.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list_cDetails);
		listView.setOnScrollListener(this);

		mapLayout=(LinearLayout)findViewById(R.id.maplayout);
		ivList.setImageResource(R.drawable.green_3);
		listView.setVisibility(View.VISIBLE);
		sliding_layout.setVisibility(View.GONE);
		mapLayout.setVisibility(View.GONE);
		tvtitleH.setText(catName);

		// First page. Without a network only a toast is shown; bLoadMore stays false, so scrolling
		// does not retry.
		if(isNetworkAvailable())
			new TaskGetCategoryDetails().execute(catId,""+page);
		else
			Toast.makeText(this, getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();


		// Order on a tap: clear old drawer markers and map1, record the row, show sliding_layout,
		// fetch map1, then post openview, which leads to makerequest and the store request.
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				try{
					if(col_marker!=null && col_marker.size()>0)
					{
						for(Marker markers : col_marker)
						{
							markers.remove();
						}
						col_marker.clear();
						col_marker= null;
						col_marker = new ArrayList<Marker>();
					}
					if(map1!=null)
					{
						map1.clear();
					}

				}catch (Exception e) {
					e.printStackTrace();
				}

				clickposition=position;
				sliding_layout.setVisibility(View.VISIBLE);
				// The drawer map is looked up again on each tap and set to the normal map type
				// before any marker is drawn.
				map1 = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_cDetails1)).getMap();
				map1.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				sliding_layout.postDelayed(openview,100);




			}
		});

	}



	/**
	 * Blocking HTTP download decoded with BitmapFactory; returns null on an IOException or when
	 * the body cannot be decoded. myTask calls it off the main thread.
	 */
	public static Bitmap getBitmapFromURL(String imageUrl) {
		Bitmap bitmap = null;
		URL url;
		try {
			url = new URL(imageUrl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_hotBrands_cDetails:
				// Opens VoucherDetails for the first response entry's voucher; before any response
				// arrives, no "id" extra is set, only the empty "desc".
				intent = new Intent(this, VoucherDetails.class);
				if(categoryDTOsNew!=null && categoryDTOsNew.size()>0)
					intent.putExtra("id", ""+categoryDTOsNew.get(0).getVoucherId());
				intent.putExtra("desc", "");
				startActivity(intent);
				break;

			case R.id.iv_list_cDetails:
				// Back to the list: ends the drawer flow and clears the full map's markers.
				islistclick=false;
				if(map!=null)
				{
					map.clear();
				}
				ivList.setImageResource(R.drawable.green_3);
				ivLocation.setImageResource(R.drawable.location_grey);
				listView.setVisibility(View.VISIBLE);
				mapLayout.setVisibility(View.GONE);
				break;

			case  R.id.iv_location_cDetails:
				// Each tap of the location icon redraws the full map through DrawOverlay, unless
				// the drawer flow is active.
				if(!islistclick){
					ivList.setImageResource(R.drawable.grey_3);
					ivLocation.setImageResource(R.drawable.location_green_icon);
					listView.setVisibility(View.GONE);
					mapLayout.setVisibility(View.VISIBLE);
					new DrawOverlay().execute();
				}

				break;

			default:
				break;
		}

	}

	/**
	 * Clips the bitmap to a circle of radius width/2 centred in it. SRC_IN keeps only the source
	 * pixels that fall inside the drawn circle. The input is expected to be square: callers scale
	 * it to width/10 by width/10 (screens up to 320 px wide) or width/12 by width/12 first.
	 */
	public static Bitmap getCroppedBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();

		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		paint.setAntiAlias(true);
		// Clears the canvas to transparent, so pixels outside the circle stay transparent after
		// SRC_IN.
		canvas.drawARGB(0, 0, 0, 0);

		//Change the color here
		paint.setColor(0xff424242);
		canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2,
				bitmap.getWidth() / 2, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}



	/**
	 * Copies the pin bmp1 into a new bitmap of its size and config and draws the round icon bmp2
	 * at (width/80, width/70). With integer division, width 720 gives an offset of (9, 10).
	 */
	public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2,int width) {
		Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
		Canvas canvas = new Canvas(bmOverlay);
		Matrix m = new Matrix();

		// The identity matrix draws the pin unscaled at the origin.
		canvas.drawBitmap(bmp1, m, null);
		canvas.drawBitmap(bmp2, width/80 , width/70, null);
		return bmOverlay;
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// Fires when the last visible row reaches the end: first 15 + visible 5 >= total 20.
		// Clearing bLoadMore at once keeps repeated scroll callbacks from starting duplicate
		// requests.
		if(bLoadMore && (visibleItemCount + firstVisibleItem >= totalItemCount)){

			if(isNetworkAvailable())
				new TaskGetCategoryDetails().execute(catId, ""+page);
			else
				Toast.makeText(this, getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();

			bLoadMore = false;
		}

	}

	// Zoom level at which the given bounds fit into a map of the given pixel size
	public static int getBoundsZoomLevel(LatLng northeast, LatLng southwest, int width, int height){
		double latFraction = (latRad(northeast.latitude) - latRad(southwest.latitude)) / Math.PI;
		double lngDiff = northeast.longitude - southwest.longitude;
		double lngFraction = ((lngDiff < 0) ? (lngDiff + 360) : lngDiff) / 360;
		double latZoom = zoom(height, 256, latFraction);
		double lngZoom = zoom(width, 256, lngFraction);
		double zoom = Math.min(Math.min(latZoom, lngZoom), 21);
		return (int) zoom;
	}
	/**
	 * ln((1+sin)/(1-sin))/2 is the Mercator y of the latitude; it is clamped to [-π, π] and
	 * halved, so a latitude of 0 gives 0 and the poles give ±π/2.
	 */
	private static double latRad(double lat) {
		double sin = Math.sin(lat * Math.PI / 180);
		double radX2 = Math.log((1 + sin) / (1 - sin)) / 2;
		return Math.max(Math.min(radX2, Math.PI), -Math.PI) / 2;
	}
	/**
	 * Number of times the 256 px world must double for the fraction to fill mapPx.
	 */
	private static double zoom(double mapPx, double worldPx, double fraction) {
		return Math.log(mapPx / worldPx / fraction) / Math.log(2);
	}

	/**
	 * params are the category id and the page number as text. doInBackground writes
	 * categoryDTOsNew, and onPostExecute reads it on the main thread.
	 */
	private class TaskGetCategoryDetails extends AsyncTask<String, Void, Void>{
		ProgressDialog pd = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try{
				pd = ProgressDialog.show(CategoryDetails.this, null, null);
				pd.setContentView(R.layout.progressloader);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		protected Void doInBackground(String... params) {
			try
			{
				String city="",state="",country="";
				Geocoder geocoder;
				List<Address> addresses;
				geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());

				// Without an address (no geocoder service or no result) the details are asked for
				// with an empty city, state and country.
				try{
					addresses = geocoder.getFromLocation(cur_lat, cur_lang, 1);
					addresses.get(0).getAddressLine(0);
					city = addresses.get(0).getLocality();
					state = addresses.get(0).getAdminArea();
					country = addresses.get(0).getCountryName();
				}catch (Exception e) {
					e.printStackTrace();
				}

				// A missing locality, admin area or country comes back as null and is sent as an
				// empty string.
				if(city==null)
					city = "";
				if(state==null)
					state = "";
				if(country==null)
					country = "";

				// If the request throws, categoryDTOsNew keeps the earlier response, and
				// onPostExecute handles that response again.
				categoryDTOsNew = new CategoryDAO(CategoryDetails.this).getCategoryDetails(params[0], params[1],cur_lat,cur_lang,city,state,country);
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try
			{
				// Three outcomes: status "1" fills the screen, another status toasts the server
				// message, and no entries toasts a network error.
				if(categoryDTOsNew != null && categoryDTOsNew.size() > 0)
				{
					//status send from the server
					if(categoryDTOsNew.get(0).getStatus().equals("1")){

						try {
							tvOrigional.setText(categoryDTOsNew.get(0).getOriginal());
							tvDiscount.setText(categoryDTOsNew.get(0).getDiscount());
							tvSave.setText(categoryDTOsNew.get(0).getSave());


							hotBrandsButton.setText(categoryDTOsNew.get(0).getBrandType());

							// for the first page in pagination

							if(categoryDTOsNew.get(0).getCategoryDetailsItemDTOs() != null)
							{
								// Page 1 replaces the item list and the adapter; later pages
								// append to categoryDetailsItemDTOs and notify the existing
								// adapter.
								if(page == 1){
									//initialization of the list
									categoryDetailsItemDTOs = new ArrayList<CategoryDetailsItemDTO>();
									categoryDetailsItemDTOs = categoryDTOsNew.get(0).getCategoryDetailsItemDTOs();
									adapter = new CategoryDetailsListAdapter(CategoryDetails.this, R.layout.listitem_category_details, categoryDetailsItemDTOs);
									listView.setAdapter(adapter);
								}
								else{	//for rest of the pages
									categoryDetailsItemDTOs.addAll(categoryDTOsNew.get(0).getCategoryDetailsItemDTOs());
									adapter.notifyDataSetChanged();
								}
								// The total is compared with the page number as a page count. With
								// "3", pages 2 and 3 are enabled, and after page 3, 3 < 3 stops
								// paging. A non-numeric total throws into the catch below, which
								// dismisses the dialog.
								if(page < Integer.parseInt(categoryDTOsNew.get(0).getTotalrecords())){
									bLoadMore = true;
									page++;
								}
							}

							//BRAND IMAGE FETCHING AND SET ON THE IMAGEVIEW
							try{
								// The category image is shown only when the response names one;
								// any failure there is ignored.
								if(!categoryDTOsNew.get(0).getImages().equals("")){

									imageLoader.init(ImageLoaderConfiguration.createDefault(CategoryDetails.this));
									imageLoader.displayImage(categoryDTOsNew.get(0).getImages(), categoryImageView, options, null);
								}
							}catch (Exception e) {}

							pd.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
							if(pd != null && pd.isShowing()){
								pd.dismiss();
								pd = null;
							}
						}
					}
					else{	//When any ERROR comes in response from the server then show from the response
						pd.dismiss();
						Toast.makeText(CategoryDetails.this, categoryDTOsNew.get(0).getmessage(), Toast.LENGTH_LONG).show();
						// A server error on a later page stops paging. An empty response on a
						// later page (below) sets bLoadMore again without changing page, so the
						// next scroll retries the same page.
						if(page != 1)	//When paging is active
						bLoadMore = false;
					}
				}
				else{	//When any response does not appear in the server
					pd.dismiss();
					Toast.makeText(CategoryDetails.this,getResources().getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();
					if(page != 1)	//When paging is active
					bLoadMore = true;
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				if(pd != null && pd.isShowing()){
					pd.dismiss();
					pd = null;
				}
			}

		}

	}

	/**
	 * Takes a voucher id, fetches partner stores near the current location and draws them on the
	 * drawer map.
	 */
	private class TaskGetCategoryStorLocattion extends AsyncTask<String, Void, Void>{
		ProgressDialog pd = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try{
				pd = ProgressDialog.show(CategoryDetails.this, null, null);
				pd.setContentView(R.layout.progressloader);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		protected Void doInBackground(String... params) {
			try
			{
				partnetStoreDTOs = new CategoryDAO(CategoryDetails.this).getPartnerStore(params[0],cur_lat,cur_lang);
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
				if(partnetStoreDTOs != null && partnetStoreDTOs.size() > 0)
				{
					//status send from the server
					if(partnetStoreDTOs.get(0).getSuccess().equals("1")){

						// The list icon turns grey, but the list stays visible beneath the drawer.
						ivList.setImageResource(R.drawable.grey_3);
						listView.setVisibility(View.VISIBLE);
						builder = new LatLngBounds.Builder();
						arrayListlatlngs = new ArrayList<LatLng>();
						ArrayList<Integer> stores = new ArrayList<Integer>();

						// Entries with an empty lat or lang are skipped, so arrayListlatlngs can
						// be shorter than the item list; stores keeps each point's item index.
						for (int i = 0; i < partnetStoreDTOs.get(0).getpartnerItemDTOs().size(); i++) {


							if(!partnetStoreDTOs.get(0).getpartnerItemDTOs().get(i).getLat().equals("") && !partnetStoreDTOs.get(0).getpartnerItemDTOs().get(i).getLang().equals(""))
							{
								// A value that is not a number throws to the outer catch, which
								// resets islistclick and dismisses the dialog.
								latLng = new LatLng(Double.parseDouble(partnetStoreDTOs.get(0).getpartnerItemDTOs().get(i).getLat()), Double.parseDouble(partnetStoreDTOs.get(0).getpartnerItemDTOs().get(i).getLang()));
								arrayListlatlngs.add(latLng);
								stores.add(i);
								builder.include(latLng);

							}
						}
						if(col_marker!=null && col_marker.size()>0)
						{
							for(Marker markers : col_marker)
							{
								markers.remove();
							}
							col_marker.clear();
							col_marker= null;
							col_marker = new ArrayList<Marker>();
						}

						if(map1!=null)
						{

							map1.clear();
						}

						map1 = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_cDetails1)).getMap();
						map1.setMapType(GoogleMap.MAP_TYPE_NORMAL);

						for (int i=0;i<arrayListlatlngs.size();i++) {

							// get() waits on the main thread for each download in turn, so markers
							// appear only after every icon is fetched; a failed download falls
							// back to loyalty_icon.
							Bitmap bitmap = new myTask().execute(partnetStoreDTOs.get(0).getpartnerItemDTOs().get(stores.get(i)).getIcon()).get();
							if(bitmap == null)
								bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.loyalty_icon);
							Bitmap pinBitmap=null;
							// Icons are scaled to a square: width/10 on screens up to 320 px (32
							// px at 320), otherwise width/12 (60 px at 720). They are then cut
							// round and placed on the pin.
							int width=getWindowManager().getDefaultDisplay().getWidth();
							Matrix m=new Matrix();
							if(width<=320)
								m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, width/10, width/10), Matrix.ScaleToFit.FILL);
							else
								m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, width/12, width/12), Matrix.ScaleToFit.FILL);
							bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
							bitmap=getCroppedBitmap(bitmap);
							pinBitmap=BitmapFactory.decodeResource(getResources(),R.drawable.map_pin_img);
							Bitmap markerBitmap=overlay(pinBitmap,bitmap,width);

							// The snippet stores the store's item index as text. getInfoContents
							// parses it back to find the store.
							marker = map1.addMarker(new MarkerOptions().position(arrayListlatlngs.get(i))
									.title(partnetStoreDTOs.get(0).getpartnerItemDTOs().get(stores.get(i)).getstoreName())
									.snippet("" + stores.get(i)).icon(BitmapDescriptorFactory.fromBitmap(markerBitmap)));
							col_marker.add(marker);
						}
						// Only the last marker added is referenced here. With no valid coordinates
						// the loop adds nothing, and this line (when no marker was ever added) or
						// builder.build() throws into the catch below.
						marker.setVisible(true);
						LatLngBounds bounds = builder.build();
						LatLng ne = bounds.northeast;
						LatLng sw = bounds.southwest;
						LatLng centerNew = new LatLng(
								(ne.latitude + sw.latitude) / 2.0,
								(ne.longitude + sw.longitude) / 2.0);
						DisplayMetrics displaymetrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
						int height = displaymetrics.heightPixels;
						int width = displaymetrics.widthPixels;
						// Here the screen width is passed as both the map width and the map
						// height.
						int zoomLevel = CategoryDetails.getBoundsZoomLevel(ne, sw, width,
								width);
						// Any fitted zoom above 2 becomes 10, so a computed 6 shows at 10, while 0
						// to 2 are kept for points spread across the world.
						if (zoomLevel > 2)
							zoomLevel = 10;

						CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(
								centerNew, zoomLevel);


						map1.animateCamera(cu);
						map1.setInfoWindowAdapter(new InfoWindowAdapter() {

							@Override
							public View getInfoWindow(Marker arg0) {
								return null;
							}

							@Override
							public View getInfoContents(Marker marker) {
								marker.setVisible(true);
								View v = getLayoutInflater().inflate(R.layout.info_window_layout, null);
								marker.getId();
								String index =marker.getSnippet();
								try{
									int poss= Integer.parseInt(index);
									TextView tvAddress=(TextView)v.findViewById(R.id.tv_address_window);
									tvAddress.setText(""+partnetStoreDTOs.get(0).getpartnerItemDTOs().get(poss).getstoreName());
									voucherId = categoryDetailsItemDTOs.get(clickposition).getVoucherId();

								}catch (Exception e) {
									e.printStackTrace();
								}


								return v;
							}
						});

						// Opens VoucherDetails with the voucherId stored when the window's
						// contents were built; without one, only "desc" is passed.
						map1.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {

							@Override
							public void onInfoWindowClick(Marker marker) {

								marker.getPosition();
								intent = new Intent(CategoryDetails.this, VoucherDetails.class);
								if(categoryDetailsItemDTOs!=null && voucherId != null && !voucherId.equalsIgnoreCase("")){
									intent.putExtra("id", ""+voucherId);
								}
								intent.putExtra("desc", "");

								startActivity(intent);
							}
						});

						pd.dismiss();
					}
					else{	//When any ERROR comes in response from the server then show from the response
						// On a server error the drawer stays open; only the flag is reset and the
						// message (or a network error) is shown.
						islistclick=false;
						pd.dismiss();
						if(partnetStoreDTOs.get(0).getMessage()!=null && !partnetStoreDTOs.get(0).getMessage().equalsIgnoreCase("")){
							Toast.makeText(CategoryDetails.this, partnetStoreDTOs.get(0).getMessage(), Toast.LENGTH_LONG).show();
						}
						else{
							Toast.makeText(CategoryDetails.this,getResources().getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();
						}


					}
				}
				else{	//When any response does not appear in the server
					// With no response at all, the drawer closes and its container is hidden at
					// once.
					sliding_layout.setVisibility(View.GONE);
					slidingDrawer.animateClose();
					islistclick=false;
					pd.dismiss();
					Toast.makeText(CategoryDetails.this,getResources().getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();



				}
			}
			catch (Exception e) {
				islistclick=false;
				e.printStackTrace();
				if(pd != null && pd.isShowing()){
					pd.dismiss();
					pd = null;
				}
			}

		}

	}

	/**
	 * doInBackground only waits one second while the dialog shows and mapLayout becomes visible;
	 * onPostExecute then draws every loaded item on the full map.
	 */
	private class DrawOverlay extends AsyncTask<Void, Void, Void>{
		ProgressDialog pd = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try{
				pd = ProgressDialog.show(CategoryDetails.this, null, null);
				pd.setContentView(R.layout.progressloader);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		protected Void doInBackground(Void... params) {
			try
			{
				Thread.sleep(1000);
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
				// Nothing is drawn until a details response exists; the items come from
				// categoryDetailsItemDTOs, not from the response itself.
				if(categoryDTOsNew != null && categoryDTOsNew.size() > 0)
				{
					if(col_marker!=null && col_marker.size()>0)
					{
						for(Marker markers : col_marker)
						{
							markers.remove();
						}
						col_marker.clear();
						col_marker= null;
						col_marker = new ArrayList<Marker>();
					}

					if(map!=null){

						map.clear();
					}

					map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_cDetails)).getMap();
					map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

					builder = new LatLngBounds.Builder();
					arrayListlatlngs = new ArrayList<LatLng>();
					ArrayList<Integer> items = new ArrayList<Integer>();

					// Every loaded page's items are drawn; items keeps each point's item index.
					for (int i = 0; i < categoryDetailsItemDTOs.size(); i++) {


						// Here a missing coordinate arrives as the text "null", unlike store
						// entries, which use an empty string; any other non-numeric value throws
						// to the catch.
						if(!categoryDetailsItemDTOs.get(i).getLat().equals("null") && !categoryDetailsItemDTOs.get(i).getLng().equals("null"))
						{
							latLng = new LatLng(Double.parseDouble(categoryDetailsItemDTOs.get(i).getLat()), Double.parseDouble(categoryDetailsItemDTOs.get(i).getLng()));
							arrayListlatlngs.add(latLng);
							items.add(i);
							builder.include(latLng);

						}
					}
					int i = 0;

					int size=arrayListlatlngs.size();

					// Index i is used for the point list, items.get(i) for the item list.
					for (i=0;i<size;i++) {

						// As in the store path, each icon download is awaited in turn, with
						// loyalty_icon as the fallback.
						Bitmap bitmap = new myTask().execute(categoryDetailsItemDTOs.get(items.get(i)).getVoucher_image()).get();
						if(bitmap == null)
							bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.loyalty_icon);
						Bitmap pinBitmap=null;

						int width=getWindowManager().getDefaultDisplay().getWidth();
						Matrix m=new Matrix();
						if(width<=320)
							m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, width/10, width/10), Matrix.ScaleToFit.FILL);
						else
							m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, width / 12, width / 12), Matrix.ScaleToFit.FILL);
						bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
						bitmap=getCroppedBitmap(bitmap);
						pinBitmap=BitmapFactory.decodeResource(getResources(),R.drawable.map_pin_img);
						Bitmap markerBitmap=overlay(pinBitmap,bitmap,width);



						marker = map.addMarker(new MarkerOptions().position(arrayListlatlngs.get(i))
								.title(categoryDetailsItemDTOs.get(items.get(i)).getVoucher_name())
								.snippet("" + items.get(i))
								.icon(BitmapDescriptorFactory
										.fromBitmap(markerBitmap)));
						col_marker.add(marker);


					}
					// With no drawable item, builder.build() throws IllegalStateException and the
					// catch dismisses the dialog.
					marker.setVisible(true);
					LatLngBounds bounds = builder.build();
					LatLng ne = bounds.northeast;
					LatLng sw = bounds.southwest;
					LatLng centerNew = new LatLng(
							(ne.latitude + sw.latitude) / 2.0,
							(ne.longitude + sw.longitude) / 2.0);
					DisplayMetrics displaymetrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
					int height = displaymetrics.heightPixels;
					int width = displaymetrics.widthPixels;
					int zoomLevel = CategoryDetails.getBoundsZoomLevel(ne, sw, width,
							height);
					// The same rule as the store map: fitted zooms above 2 are replaced by 10.
					if (zoomLevel > 2)
						zoomLevel = 10;

					CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(
							centerNew, zoomLevel);


					map.animateCamera(cu);
					map.setInfoWindowAdapter(new InfoWindowAdapter() {

						@Override
						public View getInfoWindow(Marker arg0) {
							return null;
						}

						@Override
						public View getInfoContents(Marker marker) {
							// Here voucherId comes from the item whose index is stored in the
							// snippet, so each window leads to its own voucher.
							marker.setVisible(true);
							View v = getLayoutInflater().inflate(R.layout.info_window_layout, null);
							marker.getId();
							String index =marker.getSnippet();

							try{
								int poss= Integer.parseInt(index);
								TextView tvAddress=(TextView)v.findViewById(R.id.tv_address_window);
								tvAddress.setText(""+categoryDetailsItemDTOs.get(poss).getVoucher_name());
								voucherId = categoryDetailsItemDTOs.get(poss).getVoucherId();


							}catch (Exception e) {
								e.printStackTrace();
							}


							return v;
						}
					});

					map.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {

						@Override
						public void onInfoWindowClick(Marker marker) {

							marker.getPosition();
							intent = new Intent(CategoryDetails.this, VoucherDetails.class);
							if(categoryDetailsItemDTOs!=null && voucherId != null && !voucherId.equalsIgnoreCase("")){
								intent.putExtra("id", ""+voucherId);
							}
							intent.putExtra("desc", "");
							startActivity(intent);
						}
					});



				}
				else{	//When any response does not appear in the server
					pd.dismiss();
				}
			}
			catch (Exception e) {
				// The finally block also runs after this return, so the dialog is dismissed on
				// every path.
				pd.dismiss();
				return;
			}
			finally{
				pd.dismiss();

			}

		}

	}
	/**
	 * Downloads one image in the background; callers block on get() for the result, which can be
	 * null.
	 */
	private class myTask extends AsyncTask<String, Void, Bitmap> {

		Bitmap bitmap;
		@Override
		protected Bitmap doInBackground(String... params) {
			bitmap = getBitmapFromURL(params[0]);
			return bitmap;
		}

	}


}
