/*
 * Shows a paged grid of categories fetched for the user's stored location, and opens a category's
 * details when an item is tapped. onCreate reads the coordinates from the first saved connection
 * and starts TaskGetCategory for page 1. The task reverse-geocodes those coordinates off the main
 * thread, queries CategoryDAO, then fills or extends the grid. The page and bLoadMore fields are
 * shared between the task and onScroll: the task advances page and re-arms bLoadMore after a
 * successful load, and onScroll spends it to request the next page. A "CLOSE_ALL" broadcast
 * finishes the activity.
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
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytarex.rewardszone.DAO.CategoryDAO;
import com.sytarex.rewardszone.DTO.CategoryDTO;
import com.sytarex.rewardszone.DTO.CategoryItemDTO;
import com.sytarex.rewardszone.DTO.UserDTO;
import com.sytarex.rewardszone.Utils.AppSession;
import com.sytarex.rewardszone.adapter.CategoryAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Categories extends BaseActivity implements OnItemClickListener, OnScrollListener {
	GridView gridView;
	/**
	 * Backing list for the grid. Later pages are appended to the same object the adapter was built
	 * with, then notifyDataSetChanged is called.
	 */
	List<CategoryItemDTO> categoryItemDTOs = new ArrayList<CategoryItemDTO>(); 
	/**
	 * Used for geocoding and for the request. Both stay 0.0 when there is no saved connection.
	 */
	double cur_lat, cur_lang;
	CategoryAdapter adapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.activity_category);
		initHeaderMenu("Categories");
		gridView = (GridView) findViewById(R.id.gv_categorylist);
		gridView.setOnItemClickListener(this);
		gridView.setOnScrollListener(this);
		ct = this;
		
		AppSession appSession = new AppSession(this);
		List<UserDTO> userDTOs = appSession.getConnections();
		if (appSession != null && userDTOs != null && userDTOs.size() > 0) {
			// A non-numeric value throws and is caught here, and values parsed before the failure
			// are kept: a good lat with a bad lang leaves cur_lang at 0.0.
			try {
				cur_lat = Double.parseDouble(userDTOs.get(0).getLat());
				cur_lang = Double.parseDouble(userDTOs.get(0).getLang());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (isNetworkAvailable()) {
			new TaskGetCategory().execute("" + page);
		} else {
			Toast.makeText(this, getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();
		}
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("CLOSE_ALL");
		// Closes this screen on any "CLOSE_ALL" broadcast. onDestroy unregisters it, which keeps
		// the receiver from leaking past the activity.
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

	/**
	 * Loads one page. A new instance is created for each request because an AsyncTask can be
	 * executed only once.
	 */
	private class TaskGetCategory extends AsyncTask<String, Void, Void> {
		ProgressDialog pd = null;
		List<CategoryDTO> categoryDTOsNew = new ArrayList<CategoryDTO>(); 

		protected void onPreExecute() {		 
			super.onPreExecute();

			try {
				pd = ProgressDialog.show(Categories.this, null, null);
				pd.setContentView(R.layout.progressloader);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		protected Void doInBackground(String... params) {
			try {
				String city = "";
				String state = "";
				String country = "";
				
				Geocoder geocoder;
				List<Address> addresses = null;
				geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
				// At most one address is requested. If the lookup throws or returns no address,
				// city, state and country stay empty and getCategory is called without them.
				try {
					addresses = geocoder.getFromLocation(cur_lat, cur_lang, 1); 
					addresses.get(0).getAddressLine(0);
					city = addresses.get(0).getLocality();
					state = addresses.get(0).getAdminArea();
					country = addresses.get(0).getCountryName();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The names go to the request as they are (CategoryDAO URL-encodes them), and a
				// null name is sent as "".
				if (city == null) {
					city = "";
				}
				if (state == null) {
					state = "";
				}
				if (country == null) {
					country = "";
				}

				// params[0] is the page number as a string. If anything here throws,
				// categoryDTOsNew stays the empty list it started as, and onPostExecute treats
				// that as a network failure.
				categoryDTOsNew = new CategoryDAO(Categories.this).getCategory(params[0], cur_lat, cur_lang, city, state, country);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {
				pd.dismiss();

				// Only the first CategoryDTO is read; it carries the success flag, message, items
				// and total.
				if (categoryDTOsNew != null && categoryDTOsNew.size() > 0) {

					if (categoryDTOsNew.get(0).getSuccess().equals("1")) {

						try {
							if (categoryDTOsNew.get(0).getCategoryItemDTOs() != null) {
								// Page 1 builds a new adapter on the returned list; later pages
								// only append and notify.
								if (page == 1) {
									categoryItemDTOs = new ArrayList<CategoryItemDTO>();
									categoryItemDTOs = categoryDTOsNew.get(0).getCategoryItemDTOs();
										Log.i("000000", "categoryItemDTOs size=" + categoryItemDTOs.size());

									adapter = new CategoryAdapter(Categories.this, R.layout.griditem_category, categoryItemDTOs);
									gridView.setAdapter(adapter);
								} else {
									categoryItemDTOs.addAll(categoryDTOsNew.get(0).getCategoryItemDTOs());
										Log.i("222222", "categoryItemDTOs size=" + categoryItemDTOs.size());
		
									adapter.notifyDataSetChanged();
								}
		
								// totalrecords is compared with the page number, so it works as a
								// page count. Example with "3": after page 1, page becomes 2 and
								// loading is re-armed; after page 2 it becomes 3; after page 3 the
								// check 3 < 3 fails and scrolling requests nothing more. A
								// non-numeric total throws and is caught, leaving loading off.
								if (page < Integer.parseInt(categoryDTOsNew.get(0).getTotalrecords())) {
									bLoadMore = true;
									page += 1;
								}
							}		
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// A flag other than "1" shows the server message and closes the screen,
						// even on later pages.
						Toast.makeText(Categories.this, categoryDTOsNew.get(0).getmessage(), Toast.LENGTH_LONG).show();
						
						finish();

						if (page != 1) {
							bLoadMore = false;
						}
					}
				} else {
					Toast.makeText(Categories.this, getResources().getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();

					// An empty reply on a later page re-arms loading without advancing page, so
					// the next scroll to the bottom retries that page.
					if (page != 1) {
						bLoadMore = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	int page = 1;
	boolean bLoadMore = false;
	Context ct = null;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppSession appSession = new AppSession(this);
		Log.i("appSession", "user id="  + appSession.getUserId());

		if (!appSession.getUserId().equals(null) && !appSession.getUserId().equals("")) {
			 Intent intent = new Intent(this, CategoryDetails.class);
			 // position indexes categoryItemDTOs directly, which matches the adapter because both
			 // refer to the same list.
			 intent.putExtra("catId", categoryItemDTOs.get(position).getId());
			 intent.putExtra("catImg", categoryItemDTOs.get(position).getCatImg());
			 intent.putExtra("catName", categoryItemDTOs.get(position).getCatName());
			 intent.putExtra("catDesc", categoryItemDTOs.get(position).getCatDescription());
			 startActivity(intent);
		} else {
			 LogindailogBox(this, "Please login to view information.");
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		if (bLoadMore) {
			// Fires when the last visible row reaches the end: first=10, visible=6, total=16 gives
			// 16 >= 16.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {

				if (isNetworkAvailable()) {
					new TaskGetCategory().execute("" + page);
				} else {
					Toast.makeText(this, getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();
				}

				// Cleared at once so repeated scroll callbacks start only one request; the task
				// re-arms it when it finishes.
				bLoadMore = false;
			}
		}
	}

	private void LogindailogBox(Context mCtx, String msg) {
		final Dialog dialog = new Dialog(mCtx);
		final Window window = dialog.getWindow();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(true);
		// Must run before setContentView, since Android rejects window features requested after
		// content is added.
		dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_yesno);
		window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		TextView replyComment = (TextView) window.findViewById(R.id.msg_yesno);
		replyComment.setText(msg);
		TextView noTv = (TextView) window.findViewById(R.id.no_yesno);
		TextView yesTv = (TextView) window.findViewById(R.id.yes_yesno);

		noTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		yesTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// intent is an inherited field, not a local.
				intent = new Intent(Categories.this, Login.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
