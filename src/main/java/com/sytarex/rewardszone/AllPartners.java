/*
 * Shows a paged list of partners, with a category multi-selection spinner, for a signed-in user or
 * a guest. onCreate reads one GPS fix, then starts TaskGetCategory to fill the spinner and
 * TaskGetPartners for page 1 of favourite partners. TaskGetPartners replaces the list on page 1,
 * appends on later pages, and advances page while more pages remain. onScroll requests the next
 * page when the last row comes into view and bLoadMore allows it. The MORE PARTNERS label doubles
 * as the state for which list kind is shown, a non-empty static cityId reloads page 1 on restart,
 * and a CLOSE_ALL broadcast finishes the activity.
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
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytarex.rewardszone.DAO.CategoryDAO;
import com.sytarex.rewardszone.DAO.PartnerDAO;
import com.sytarex.rewardszone.DTO.CategoryDTO;
import com.sytarex.rewardszone.DTO.CategoryItemDTO;
import com.sytarex.rewardszone.DTO.PartnerDTO;
import com.sytarex.rewardszone.DTO.PartnerItemDTO;
import com.sytarex.rewardszone.Utils.AppSession;
import com.sytarex.rewardszone.Utils.GPSTracker;
import com.sytarex.rewardszone.Utils.MultiSelectionSpinner;
import com.sytarex.rewardszone.adapter.PartnersListAdapter;

import java.util.ArrayList;
import java.util.List;

public class AllPartners extends BaseActivity implements AbsListView.OnScrollListener,View.OnClickListener
{
	ListView listView;
	TextView tvSelectCity,tvMorePartners;
	/**
	 * Backing data for the list: a page-1 result replaces it, and later pages are appended to it.
	 */
	List<PartnerItemDTO> partnerItemDTOs = new ArrayList<PartnerItemDTO>();
	PartnersListAdapter adapter = null;
	Intent intent = null;
	String catId = "", catImg = "", catName = "", catDesc = "";
	/**
	 * Static, so the values outlive this instance and are visible to other classes; onRestart
	 * reloads the list when cityId is non-empty.
	 */
	public static String cityId = "", cityName = "";
	/**
	 * Number of the next page to request; it advances only after a successful load while it is
	 * below the reported total.
	 */
	int page = 1;
	/**
	 * Gate for onScroll: cleared as soon as a load is triggered, and set again when another page
	 * remains, so one bottom-of-list scroll starts at most one request.
	 */
	boolean bLoadMore = false;
	/**
	 * Spinner row i corresponds to entry i - 1 here, because row 0 is the added "All" entry.
	 */
	List<CategoryItemDTO> categoryItemDTOs = new ArrayList<CategoryItemDTO>();
	List<String> categoryNameList = null;
	MultiSelectionSpinner categorySpinner;
	ImageView ivIconH, ivSlideH,ivBackH;
	TextView tvtitleH;
	/**
	 * Remain 0.0 when no location fix was available in onCreate, and are sent that way.
	 */
	double lat, lng;
	BroadcastReceiver broadcastReceiver = null;
	String userId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.partners_all);

		ivBackH = (ImageView) findViewById(R.id.iv_back_header);
		ivIconH = (ImageView) findViewById(R.id.iv_icon_header);
		ivSlideH = (ImageView) findViewById(R.id.iv_slide_header);
		tvtitleH = (TextView) findViewById(R.id.tv_header);

		tvtitleH.setText("PARTNERS");
		ivIconH.setImageResource(R.drawable.h_partner_white);
		ivBackH.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});
		initHeader();
		// Reset because the fields are static; otherwise a city from an earlier instance would
		// trigger a reload on this instance's first restart.
		cityId = "";
		cityName = "";
		categorySpinner = (MultiSelectionSpinner) findViewById(R.id.category_spinner);
		listView = (ListView) findViewById(R.id.listview_partners);
		listView.setOnScrollListener(this);
		tvSelectCity = (TextView) findViewById(R.id.tv_selectCity);
		tvMorePartners = (TextView) findViewById(R.id.tv_morePartners);
		tvSelectCity.setOnClickListener(this);
		tvMorePartners.setOnClickListener(this);
		tvMorePartners.setText("MORE PARTNERS");

		AppSession appSession = new AppSession(this);
		// An empty user id marks a guest: the city picker and list toggle are hidden, and
		// TaskGetPartners uses the shorter DAO call without city, location or user.
		if (appSession.getUserId().equals(""))
		{
			tvMorePartners.setVisibility(View.GONE);
			tvSelectCity.setVisibility(View.GONE);
		}
		else
		{
			tvMorePartners.setVisibility(View.VISIBLE);
			tvSelectCity.setVisibility(View.VISIBLE);
		}

		if (isNetworkAvailable())
		{
			new TaskGetCategory().execute();
		}
		else
		{
			Toast.makeText(AllPartners.this, getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();
		}

		// The fix is read before the first partners request is started, so that request carries
		// the coordinates.
		GPSTracker gpsTracker = new GPSTracker(AllPartners.this);
		Location gpsLocation = gpsTracker.getLocation();
		if (gpsLocation != null)
		{
			lat = gpsLocation.getLatitude();
			lng = gpsLocation.getLongitude();
			Log.i("GPSTracker", "lat=" + lat + "--lng=" + lng);
		}
		userId = "" + appSession.getUserId();

		if (isNetworkAvailable())
		{
			// The first page ignores the spinner, which is not filled yet, and asks for all
			// categories of favourite partners.
			new TaskGetPartners().execute("all", page + "", "favourateBrands");
		}
		else
		{
			Toast.makeText(AllPartners.this, getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();
		}

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("CLOSE_ALL");
		// Any CLOSE_ALL broadcast closes this screen; the receiver is unregistered in onDestroy.
		broadcastReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				finish();
			}
		};
		registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();

		// onRestart runs when the activity returns from being stopped, for example after the city
		// picker opened from onClick.
		if (!cityName.equals(""))
		{
			tvSelectCity.setText(cityName);
		}
		
		if(!cityId.equals(""))
		{
			if (isNetworkAvailable())
			{
				// The city's list of the shown kind starts again from page 1.
				page = 1;
				// The label names the other list, so "MORE PARTNERS" on screen means favourites
				// are currently shown and are reloaded.
				new TaskGetPartners().execute("all", page + "",
						tvMorePartners.getText().toString().equals("MORE PARTNERS") ? "favourateBrands" : "unfavourateBrands");
			}
			else
			{
				Toast.makeText(AllPartners.this, getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Parameters are [0] category ids, [1] page number, [2] list kind ("favourateBrands" or
	 * "unfavourateBrands"). Results arrive in partnerDTOs for onPostExecute.
	 */
	private class TaskGetPartners extends AsyncTask<String, Void, Void>
	{
		ProgressDialog pd = null;
		List<PartnerDTO> partnerDTOs = new ArrayList<PartnerDTO>();

		protected void onPreExecute()
		{
			super.onPreExecute();
			try
			{
				pd = ProgressDialog.show(AllPartners.this, null, null);
				pd.setContentView(R.layout.progressloader);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		protected Void doInBackground(String... param)
		{
			try
			{
				AppSession appSession = new AppSession(AllPartners.this);
				if (appSession.getUserId().equals(""))
				{
					partnerDTOs = new PartnerDAO(AllPartners.this).getAllPartnersNew(param[0], param[1]);
				}
				else
				{
					// Signed-in users also send list kind, the static city id, the coordinates as
					// strings and the user id.
					partnerDTOs = new PartnerDAO(AllPartners.this).getAllPartnersNew(param[2], param[0], param[1], cityId, lat + "", lng + "", userId);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			try
			{
				pd.dismiss();
				if (partnerDTOs != null && !partnerDTOs.isEmpty())
				{
					// Only the first DTO is read; "1" in its success field marks a usable
					// response.
					if (partnerDTOs.get(0).getSuccess().equals("1"))
					{
						try
						{
							if (partnerDTOs.get(0).getPartnerItemDTOs() != null)
							{
								// Page 1 (first load, toggle or restart) builds a fresh adapter on
								// the returned list; later pages are appended and the adapter is
								// notified.
								if (page == 1)
								{
									partnerItemDTOs = new ArrayList<PartnerItemDTO>();
									partnerItemDTOs = partnerDTOs.get(0).getPartnerItemDTOs();
									Log.i("000000", "partnerItemDTOs size=" + partnerItemDTOs.size());
									adapter = new PartnersListAdapter(AllPartners.this, R.layout.listitem_partners, partnerItemDTOs);
									listView.setAdapter(adapter);
								}
								else
								{
									partnerItemDTOs.addAll(partnerDTOs.get(0).getPartnerItemDTOs());
									adapter.notifyDataSetChanged();
								}
								
								// getTotalrecords is compared with page, so it acts as the last
								// page number. With "3", loads of pages 1 and 2 move page to 2 and
								// then 3. After page 3 the test fails, and bLoadMore stays false,
								// ending paging. A non-numeric value throws here and is caught
								// just below, also leaving paging off.
								if (page < Integer.parseInt(partnerDTOs.get(0).getTotalrecords()))
								{
									bLoadMore = true;
									page++;
								}
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						// A non-success reply on a later page stops paging; on page 1 the current
						// list stays as it is.
						if (page != 1)
						{
							bLoadMore = false;
						}
					}
				}
				else
				{
					// A failed request past page 1 re-arms loading, so the next scroll to the end
					// tries again.
					if (page != 1)
					{
						bLoadMore = true;
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// onScroll fires repeatedly while scrolling, so the flag is cleared right after the bottom
		// check whether or not a request could be started.
		if (bLoadMore)
		{
			// The bottom is reached when the rows shown reach the item count, e.g. first 15 +
			// visible 5 >= total 20.
			if (visibleItemCount + firstVisibleItem >= totalItemCount)
			{
				if (isNetworkAvailable())
				{
					// Later pages follow the spinner selection, while page-1 loads from onCreate,
					// onRestart and the toggle request "all".
					new TaskGetPartners().execute(getSelectedCatIds(), page + "",
							tvMorePartners.getText().toString().equals("MORE PARTNERS") ? "favourateBrands" : "unfavourateBrands");
				}
				else
				{
					Toast.makeText(AllPartners.this, getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();
				}
				bLoadMore = false;
			}
		}
	}

	/**
	 * Each entry is compared with 1, so the list is read as one flag per spinner row. If row 0
	 * ("All") is flagged, or nothing is, the result is "all". Otherwise it is the comma-joined ids
	 * of the flagged categories, e.g. flags [0,1,0,1] give the ids of categories 0 and 2.
	 */
	public String getSelectedCatIds()
	{
		List<Integer> selectedCategories = categorySpinner.getSelectedIndicies();
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < selectedCategories.size(); i++)
		{
			if (i == 0 && selectedCategories.get(i) == 1)
			{
				stringBuilder.append("all");
				stringBuilder.append(",");
			}
			if (i > 0 && selectedCategories.get(i) == 1)
			{
				stringBuilder.append(categoryItemDTOs.get(i - 1).getId());
				stringBuilder.append(",");
			}
		}
		String selectedIds = "";
		if (!stringBuilder.toString().equals(""))
		{
			// Drops the trailing comma left by the loop.
			String strNew = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
			Log.i("strNew", "strNew=" + strNew);
			if (strNew.contains("all"))
			{
				selectedIds = "all";
			}
			else
			{
				selectedIds = strNew;
			}
		}
		else
		{
			selectedIds = "all";
		}
		Log.i("selectedIds", "selectedIds=" + selectedIds);

		return selectedIds;
	}

	/**
	 * Loads the categories and fills the spinner with "All" followed by each category name, in the
	 * same order as categoryItemDTOs.
	 */
	private class TaskGetCategory extends AsyncTask<String, Void, Void>
	{
		ProgressDialog pd = null;
		List<CategoryDTO> categoryDTOsNew = new ArrayList<CategoryDTO>();

		protected void onPreExecute()
		{
			super.onPreExecute();
			try
			{
				pd = ProgressDialog.show(AllPartners.this, null, null);
				pd.setContentView(R.layout.progressloader);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		protected Void doInBackground(String... params)
		{
			try
			{
				categoryDTOsNew = new CategoryDAO(AllPartners.this).getAllCategory();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			try
			{
				pd.dismiss();
				if (categoryDTOsNew != null && !categoryDTOsNew.isEmpty())
				{
					if (categoryDTOsNew.get(0).getSuccess().equals("1"))
					{
						try
						{
							categoryItemDTOs = new ArrayList<CategoryItemDTO>();
							categoryItemDTOs = categoryDTOsNew.get(0).getCategoryItemDTOs();

							categoryNameList = new ArrayList<String>();
							categoryNameList.add("All");
							for (int i = 0; i < categoryItemDTOs.size(); i++)
							{
								categoryNameList.add(categoryItemDTOs.get(i).getCatName());
							}
							categorySpinner.setItems(categoryNameList);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						// A non-success category reply closes the screen after the toast.
						Toast.makeText(AllPartners.this, "No partners found.", Toast.LENGTH_LONG).show();
						finish();

						if (page != 1)
						{
							bLoadMore = false;
						}
					}
				}
				else
				{
					// A null or empty category result is reported as a network error, and the
					// screen stays open.
					Toast.makeText(AllPartners.this, getResources().getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		// The city picker opens only when a location fix is available; otherwise the GPS settings
		// alert is shown.
		case R.id.tv_selectCity:
			GPSTracker gpsTracker = new GPSTracker(AllPartners.this);
			Location gpsLocation = gpsTracker.getLocation();
			if (gpsLocation != null)
			{
				intent = new Intent(AllPartners.this, SelectCity.class);
				startActivity(intent);
			}
			else
			{
				gpsTracker.showSettingsAlert();
			}
			break;

		case R.id.tv_morePartners:
			// Tapping flips the label and loads page 1 of the other list kind, so the result
			// replaces the current list. userId is re-read from the session before the request.
			if (tvMorePartners.getText().toString().equals("MORE PARTNERS"))
			{
				tvMorePartners.setText("FAVORITE PARTNERS");

				userId = "" + new AppSession(this).getUserId();
				page = 1;
				if (isNetworkAvailable())
				{
					new TaskGetPartners().execute("all", page + "", "unfavourateBrands");
				}
				else
				{
					Toast.makeText(AllPartners.this, getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				tvMorePartners.setText("MORE PARTNERS");
				userId = "" + new AppSession(this).getUserId();
				page = 1;
				if (isNetworkAvailable())
				{
					new TaskGetPartners().execute("all", page + "", "favourateBrands");
				}
				else
				{
					Toast.makeText(AllPartners.this, getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		if (broadcastReceiver != null)
		{
			unregisterReceiver(broadcastReceiver);
		}
	}
}
