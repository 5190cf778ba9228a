/*
 * Profile screen: it shows the signed-in user's name, subscription, saves, visits and avatar,
 * loaded by TaskProfile, above one ListView that switches between three tabs: vouchers, favourite
 * partners and news. The static temp and tempClicked hold the active tab (1 vouchers, 2 partners,
 * 3 news). onClick resets that tab's paging and starts its AsyncTask, whose onPostExecute fills or
 * extends the list. onScroll asks for the next voucher or partner page when the bottom is reached
 * and bLoadMore or bLoadMore1 allows it. onCreate opens on the partners tab and resolves a
 * location, which TaskProfile uses for geocoding and for partner details stored in the session.
 */
package com.sytarex.rewardszone;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sytarex.rewardszone.DAO.CityDAO;
import com.sytarex.rewardszone.DAO.PartnerDAO;
import com.sytarex.rewardszone.DAO.ProfileDAO;
import com.sytarex.rewardszone.DAO.UserDAO;
import com.sytarex.rewardszone.DAO.VoucherDAO;
import com.sytarex.rewardszone.DTO.NewsDTO;
import com.sytarex.rewardszone.DTO.PartnerDTO;
import com.sytarex.rewardszone.DTO.PartnerItemDTO;
import com.sytarex.rewardszone.DTO.ProfileDTO;
import com.sytarex.rewardszone.DTO.UserDTO;
import com.sytarex.rewardszone.DTO.VoucherDTO;
import com.sytarex.rewardszone.DTO.VoucherItemDTO;
import com.sytarex.rewardszone.Utils.AppSession;
import com.sytarex.rewardszone.Utils.GPSTracker;
import com.sytarex.rewardszone.adapter.BrandsListAdapter;
import com.sytarex.rewardszone.adapter.NewsListAdapter;
import com.sytarex.rewardszone.adapter.VouchersListAdapter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Profile extends BaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener {

	/**
	 * Next voucher page to request. onClick resets it to 1, and TaskGetVouchers increments it only
	 * after a page loads while more remain.
	 */
	int page = 1;
	/**
	 * Next partner page to request, kept the same way as page but by TaskGetPartners.
	 */
	int page1 = 1;
	/**
	 * Lets onScroll request another voucher page. onPostExecute sets it after a page with more
	 * remaining, and onScroll clears it as soon as it fires, so one bottom reach gives one
	 * request.
	 */
	boolean bLoadMore = false;
	boolean bLoadMore1 = false;
	int width, height;
	ImageLoader imageLoader;
	private DisplayImageOptions options;
	ImageView ivUser, ivVouchers, ivFavorite, ivNews;
	TextView tvnocontent;
	/**
	 * Rows behind adapter: replaced on page 1 and appended on later pages; the item click handler
	 * indexes it by position.
	 */
	List<VoucherItemDTO> voucherItemDTOs = new ArrayList<VoucherItemDTO>();
	VouchersListAdapter adapter = null;
	List<PartnerItemDTO> partnerItemDTOs = new ArrayList<PartnerItemDTO>();
	BrandsListAdapter adapterFav = null;
	/**
	 * The tab for item clicks; temp is the tab onScroll pages. Every branch of onClick and
	 * onCreate sets both to the same value, and being static they are shared by all instances.
	 */
	public static int tempClicked = 0;
	static int temp = 0;
	/**
	 * Stay 0.0 when neither the GPS fix nor the stored connection supplies a value.
	 */
	double cur_lat;
	double cur_lang;
	TextView tvName, tvPremium, tvSaved, tvVisits;
	ListView listView;
	Intent intent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);

		initHeaderMenu("Profile");

		imageLoader = ImageLoader.getInstance();
		// Stub image shown while loading and for an empty URI, cached in memory and on disk; used
		// only for the avatar in TaskProfile.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.no_image)
				.showImageForEmptyUri(R.drawable.no_image).cacheInMemory()
				.cacheOnDisc().build();

		tvName = (TextView) findViewById(R.id.tv_name_profile);
		tvPremium = (TextView) findViewById(R.id.tv_premium_profile);
		tvSaved = (TextView) findViewById(R.id.tv_saved_profile);
		tvVisits = (TextView) findViewById(R.id.tv_visits_profile);
		tvnocontent = (TextView) findViewById(R.id.tv_nocontent);
		ivUser = (ImageView) findViewById(R.id.iv_user_profile);

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		width = displayMetrics.widthPixels;
		height = displayMetrics.heightPixels;

		ivVouchers = (ImageView) findViewById(R.id.iv_vouchers_profile);
		ivFavorite = (ImageView) findViewById(R.id.iv_favorite_profile);
		ivNews = (ImageView) findViewById(R.id.iv_news_profile);
		listView = (ListView) findViewById(R.id.lv_profile);
		listView.setOnScrollListener(this);

		ivVouchers.setOnClickListener(this);
		ivFavorite.setOnClickListener(this);
		ivNews.setOnClickListener(this);

		// The partners tab starts selected, so temp and tempClicked are 2 to match the
		// TaskGetPartners request started below.
		ivVouchers.setImageResource(R.drawable.vouchers_grey);
		ivFavorite.setImageResource(R.drawable.favourite_star_green);
		ivNews.setImageResource(R.drawable.news_grey);
		temp = 2;
		tempClicked = 2;

		try {
			// Logs the hash of the app's signing certificate
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.sytarex.rewardszone", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("SHA1", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}

		// The GPS fix is read once and the tracker stopped right away; stored coordinates may then
		// replace it.
		GPSTracker gps = new GPSTracker(Profile.this);
		if (gps.canGetLocation()) {
			cur_lat = gps.getLatitude();
			cur_lang = gps.getLongitude();
		}
		gps.stopUsingGPS();
		AppSession appSession = new AppSession(Profile.this);
		List<UserDTO> userDTOs = appSession.getConnections();

		if (appSession != null) {
			// When the session holds at least one stored user, its lat and lang strings override
			// the GPS values. A parse failure stops at that point: if lat parsed but lang did not,
			// lat comes from the session and lang keeps the GPS value.
			if (userDTOs != null && userDTOs.size() > 0) {
				try {
					cur_lat = Double.parseDouble(userDTOs.get(0).getLat());
					cur_lang = Double.parseDouble(userDTOs.get(0).getLang());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Each task checks the network on its own and shows its own progress dialog; the first
		// partner page uses page1, still 1 here.
		if (isNetworkAvailable()) {
			new TaskProfile().execute();
		} else {
			Toast.makeText(Profile.this, getString(R.string.NETWORK_ERROR),
					Toast.LENGTH_LONG).show();
		}
		if (isNetworkAvailable()) {
			AppSession appSession1 = new AppSession(Profile.this);
			new TaskGetPartners().execute(appSession1.getUserId(), ""+page1);
		} else {
			Toast.makeText(Profile.this, getString(R.string.NETWORK_ERROR),
					Toast.LENGTH_LONG).show();
		}
		// tempClicked picks the list: position indexes voucherItemDTOs on tab 1 and
		// partnerItemDTOs on tab 2, and both detail screens get "id" and an empty "desc". News
		// rows open nothing, and an index outside the current list is caught and printed.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					if (tempClicked == 1) {
						intent = new Intent(Profile.this,
								VoucherDetails.class);
						intent.putExtra("id", voucherItemDTOs.get(position)
								.getId());
						intent.putExtra("desc", "");
						startActivity(intent);
					} else if (tempClicked == 2) {
						intent = new Intent(Profile.this,
								PartnerDetails.class);
						intent.putExtra("id", partnerItemDTOs.get(position)
								.getId());
						intent.putExtra("desc", "");
						startActivity(intent);
					} else if (tempClicked == 3) {

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		AppSession appSession = new AppSession(Profile.this);
		if (!appSession.getUserImage().equals("")) {
		} else {

		}

	}

	@Override
	public void onClick(View v) {
		// Each tab sets temp and tempClicked, resets its own page counter and load flag, clears
		// the rows, swaps the green and grey icons, then fetches its first page. The news tab has
		// no paging state, and onScroll ignores tab 3.
		switch (v.getId()) {
		case R.id.iv_vouchers_profile:
			temp = 1;
			page = 1;
			tempClicked = 1;
			// Cleared so that onScroll cannot request a second voucher page while the first is
			// still loading.
			bLoadMore = false;
			listView.removeAllViewsInLayout();
			ivVouchers.setImageResource(R.drawable.vouchers_green);
			ivFavorite.setImageResource(R.drawable.favourite_star_grey);
			ivNews.setImageResource(R.drawable.news_grey);
			if (isNetworkAvailable()) {
				new TaskGetVouchers().execute(""+page);
			} else {
				Toast.makeText(Profile.this,
						getString(R.string.NETWORK_ERROR),
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.iv_favorite_profile:
			temp = 2;
			page1 = 1;
			tempClicked = 2;
			bLoadMore1 = false;
			listView.removeAllViewsInLayout();
			ivVouchers.setImageResource(R.drawable.vouchers_grey);
			ivFavorite.setImageResource(R.drawable.favourite_star_green);
			ivNews.setImageResource(R.drawable.news_grey);

			AppSession appSession = new AppSession(Profile.this);
			if (isNetworkAvailable()) {
				new TaskGetPartners().execute(appSession.getUserId(),""+page1);
			} else {
				Toast.makeText(Profile.this,
						getString(R.string.NETWORK_ERROR),
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.iv_news_profile:
			temp = 3;
			tempClicked = 3;
			listView.removeAllViewsInLayout();
			ivVouchers.setImageResource(R.drawable.vouchers_grey);
			ivFavorite.setImageResource(R.drawable.favourite_star_grey);
			ivNews.setImageResource(R.drawable.news_green);
			if (isNetworkAvailable()) {
				new TaskNews().execute();
			} else {
				Toast.makeText(Profile.this,
						getString(R.string.NETWORK_ERROR),
						Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Fetches the profile and the partner details for the current location, while a non-cancelable
	 * progress dialog blocks the screen.
	 */
	private class TaskProfile extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd = null;
		List<ProfileDTO> profileDTOs = new ArrayList<ProfileDTO>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// The dialog's content is replaced by a custom loader layout; a failure to show it
				// is only printed.
				pd = ProgressDialog.show(Profile.this, null, null, false);
				pd.setContentView(R.layout.progressloader);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			AppSession appSession = new AppSession(Profile.this);
			// The stored registration id is sent with the user id to ProfileDAO.getProfile.
			String gcm_id = appSession.GetReg_id();
			String city = "";
			String state = "";
			String country = "";
			try {
				// Reverse geocoding asks for one result at cur_lat and cur_lang. Any exception,
				// including an empty result list, leaves city, state and country as "", and the
				// partner-detail request below still runs.
				Geocoder geocoder = new Geocoder(
						getApplicationContext(), Locale.getDefault());
				List<Address> addresses = geocoder.getFromLocation(
						cur_lat, cur_lang, 1);

				String address = addresses.get(0).getAddressLine(0);
				city = addresses.get(0).getLocality();
				state = addresses.get(0).getAdminArea();
				country = addresses.get(0).getCountryName();

				// A null part becomes an empty string; CityDAO URL-encodes the values.
				if (city == null) {
					city = "";
				}
				if (state == null) {
					state = "";
				}
				if (country == null) {
					country = "";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Both calls share one try. If getProfile throws, the static partner list keeps its
			// earlier value; if only CityDAO throws, it stays the empty list assigned just before.
			try {
				profileDTOs = new ProfileDAO(Profile.this)
						.getProfile(appSession.getUserId(), gcm_id);

				com.sytarex.rewardszone.Utils.Utils.partnersDetailDTOsList = new ArrayList<>();
				com.sytarex.rewardszone.Utils.Utils.partnersDetailDTOsList = new CityDAO(
						Profile.this).getPartnerDetails(cur_lat, cur_lang,
						city, country, state);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * A non-null profile list stores partner details, "First Last", the avatar and the
		 * subscription in AppSession, then fills the four text views from the first element. A
		 * null list shows the network error toast.
		 */
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				pd.dismiss();
				if (profileDTOs != null) {
					AppSession appSession = new AppSession(Profile.this);
					appSession
							.storeConnectionsPartner(com.sytarex.rewardszone.Utils.Utils.partnersDetailDTOsList);
					appSession.storeUserName(
							profileDTOs.get(0).getFirstName() + " "
									+ profileDTOs.get(0).getLastName());
					appSession.storeUserImage(profileDTOs.get(0).getAvatar());
					appSession.storeUserSubscription(profileDTOs.get(0)
							.getSubscriber());

					tvName.setText(profileDTOs.get(0).getFirstName() + " "
							+ profileDTOs.get(0).getLastName());
					tvPremium.setText(profileDTOs.get(0).getSubscriber());
					tvSaved.setText(profileDTOs.get(0).getSaves());
					tvVisits.setText(profileDTOs.get(0).getVisits());

					// An avatar URL is loaded into ivUser with the image loader, which is given a
					// default configuration first, and is also kept in Utils.IMAGE_URL.
					if (!profileDTOs.get(0).getAvatar().equals("")) {
						try {

							imageLoader.init(ImageLoaderConfiguration
									.createDefault(Profile.this));
							imageLoader.displayImage(profileDTOs.get(0)
									.getAvatar(), ivUser, options, null);
							com.sytarex.rewardszone.Utils.Utils.IMAGE_URL = profileDTOs
									.get(0).getAvatar();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					Toast.makeText(Profile.this,
							getString(R.string.NETWORK_ERROR),
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * params[0] is the page number as a string, requested for the stored user id.
	 */
	private class TaskGetVouchers extends AsyncTask<String, Void, Void> {
		ProgressDialog pd = null;
		List<VoucherDTO> voucherDTOs = new ArrayList<VoucherDTO>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			try {
				pd = ProgressDialog.show(Profile.this, null, null, false);
				pd.setContentView(R.layout.progressloader);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				AppSession appSession = new AppSession(Profile.this);
				voucherDTOs = new VoucherDAO(Profile.this).getVouchersNew(
						appSession.getUserId(), params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// Dismissed only when shown; pd stays null if ProgressDialog.show failed in
				// onPreExecute.
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
					pd = null;
				}

				if (voucherDTOs != null) {
					if (voucherDTOs.get(0).getSuccess().equals("1")) {
						tvnocontent
								.setVisibility(View.GONE);
						try {
							if (voucherDTOs.get(0)
									.getVoucherItemDTOs() != null) {

								// Page 1 swaps in a new list and adapter. Later pages append to
								// the same list and notify the adapter created when page 1 loaded.
								if (page == 1) {
									voucherItemDTOs = new ArrayList<VoucherItemDTO>();
									voucherItemDTOs = voucherDTOs.get(0)
											.getVoucherItemDTOs();

									Log.i("000000", "partnerItemDTOs size="
											+ voucherItemDTOs.size());
									adapter = new VouchersListAdapter(
											Profile.this,
											R.layout.listitem_vouchers,
											voucherItemDTOs);
									listView.setAdapter(adapter);
								} else {
									voucherItemDTOs.addAll(voucherDTOs
											.get(0).getVoucherItemDTOs());
									Log.i("222222", "voucherItemDTOs size="
											+ voucherItemDTOs.size());
									adapter.notifyDataSetChanged();
								}
								// The page number is compared with getTotalrecords. With page 1
								// and a total of 3, loading stays enabled and page becomes 2. Once
								// page 3 has loaded, no further request is made.
								if (page < Integer.parseInt(voucherDTOs
										.get(0).getTotalrecords())) {
									bLoadMore = true;
									page++;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {

						// A non-success reply on a later page stops paging; on page 1 the flag is
						// already false from onClick. The server message is shown in tvnocontent
						// and as a toast.
						if (page == 1) {

						} else {
							// No more content
							bLoadMore = false;
						}
						tvnocontent
								.setVisibility(View.VISIBLE);
						tvnocontent.setText("");
						tvnocontent.setText(voucherDTOs
								.get(0).getmessage());

						Toast.makeText(Profile.this,
								voucherDTOs.get(0).getmessage(),
								Toast.LENGTH_LONG).show();
					}

				} else {
					tvnocontent
							.setVisibility(View.VISIBLE);
					tvnocontent.setText("");
					tvnocontent.setText(getString(R.string.NETWORK_ERROR));

					// A null reply on a later page sets bLoadMore while page stays unchanged, so
					// the next bottom reach retries it. For example, if page 2 fails, page stays 2
					// and "2" is sent again.
					if (page == 1) {

					} else {
						bLoadMore = true;
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads the news list in one request with no paging and builds a new adapter each time.
	 */
	private class TaskNews extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd = null;
		List<NewsDTO> newsDTOs = new ArrayList<NewsDTO>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				pd = ProgressDialog.show(Profile.this, null, null, false);
				pd.setContentView(R.layout.progressloader);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				newsDTOs = new UserDAO(Profile.this).getNews();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				pd.dismiss();
				// A non-null list replaces the ListView adapter and hides the no-content text;
				// null shows the network error toast.
				if (newsDTOs != null) {
					NewsListAdapter adapter = new NewsListAdapter(
							Profile.this, R.layout.listitem_news, newsDTOs);
					listView.setAdapter(adapter);
					tvnocontent.setVisibility(View.GONE);
				} else {
					Toast.makeText(Profile.this,
							getString(R.string.NETWORK_ERROR),
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * params[0] is the user id and params[1] the page number as a string.
	 */
	private class TaskGetPartners extends AsyncTask<String, Void, Void> {
		ProgressDialog pd = null;
		List<PartnerDTO> partnerDTOs = new ArrayList<PartnerDTO>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			try {
				pd = ProgressDialog.show(Profile.this, null, null, false);
				pd.setContentView(R.layout.progressloader);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				partnerDTOs = new PartnerDAO(Profile.this).getAllPartnersNew(
						params[0], params[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
					pd = null;
				}

				// Unlike vouchers, an empty reply list also counts as a failure here.
				if (partnerDTOs != null && partnerDTOs.size() > 0) {
					if (partnerDTOs.get(0).getSuccess().equals("1")) {
						tvnocontent
								.setVisibility(View.GONE);
						try {

							if (partnerDTOs.get(0)
									.getPartnerItemDTOs() != null) {
								AppSession appSession = new AppSession(
										Profile.this);

								// The first stored connection's favourites string is split on
								// commas, and each partner whose id equals an entry is marked
								// selected; the inner break stops at the first match. With "4,9"
								// and partner ids 3, 4 and 9, partners 4 and 9 are marked. Marking
								// runs before the merge, so appended pages are marked too.
								UserDTO userDTO = appSession
										.getConnections().get(0);

								// Mark partners that are in the user's favourites
								String[] arr = userDTO.getFavorite()
										.split(",");
								for (int i = 0; i < partnerDTOs.get(0)
										.getPartnerItemDTOs().size(); i++) {
									for (int j = 0; j < arr.length; j++) {
										if (partnerDTOs.get(0)
												.getPartnerItemDTOs().get(i)
												.getId().equals(arr[j])) {
											partnerDTOs.get(0)
													.getPartnerItemDTOs()
													.get(i).setSelected(true);
											break;
										}
									}
								}

								// Same replace-or-append rule as vouchers: page 1 makes a new
								// BrandsListAdapter, and later pages extend partnerItemDTOs under
								// the existing one.
								if (page1 == 1) {
									partnerItemDTOs = new ArrayList<PartnerItemDTO>();
									partnerItemDTOs = partnerDTOs.get(0)
											.getPartnerItemDTOs();

									Log.i("000000", "partnerItemDTOs size="
											+ partnerItemDTOs.size());
									adapterFav = new BrandsListAdapter(Profile.this,
											R.layout.listitem_brands,
											partnerItemDTOs);
									listView.setAdapter(adapterFav);
								} else {
									partnerItemDTOs.addAll(partnerDTOs
											.get(0).getPartnerItemDTOs());
									Log.i("222222", "partnerItemDTOs size="
											+ partnerItemDTOs.size());
									adapterFav.notifyDataSetChanged();
								}
								// With page1 at 1 and a total of 1, bLoadMore1 stays false and
								// scrolling requests nothing more.
								if (page1 < Integer.parseInt(partnerDTOs.get(0)
										.getTotalrecords())) {
									bLoadMore1 = true;
									page1++;
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						// A non-success reply on a later page stops partner paging, and the server
						// message is shown.
						if (page1 == 1) {

						} else {
							// No more content
							bLoadMore1 = false;
						}
						tvnocontent
								.setVisibility(View.VISIBLE);
						tvnocontent.setText("");
						tvnocontent.setText(partnerDTOs.get(0)
								.getmessage());
						Toast.makeText(Profile.this,
								partnerDTOs.get(0).getmessage(),
								Toast.LENGTH_LONG).show();
					}

				} else {
					// A null or empty reply on a later page sets bLoadMore1 without advancing
					// page1, so the same page is retried on the next bottom reach.
					if (page1 == 1) {

					} else {
						bLoadMore1 = true;
					}
					tvnocontent
							.setVisibility(View.VISIBLE);
					tvnocontent.setText("");
					tvnocontent.setText(getString(R.string.NETWORK_ERROR));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Decodes twice: first bounds only to read the size, then the pixels with a sample size. A
	 * 2000x1500 photo with a 500x500 target gives min(4, 3) = 3. targetW and targetH must be
	 * non-zero because they divide. A target larger than the photo gives 0, which the decoder
	 * treats as no subsampling.
	 */
	public Bitmap getResizedBitmap(int targetW, int targetH, String imagePath) {

		// Get the dimensions of the bitmap
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(imagePath, bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;

		// Determine how much to scale down the image
		int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

		// Decode the image file into a Bitmap sized to fill the view
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;

		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, bmOptions);
		return bitmap;
	}

	/**
	 * Fits the bitmap inside the screen while keeping its proportions. A bitmap wider than the
	 * screen takes the screen width, with height scaled to match and capped at the screen height.
	 * Otherwise a taller bitmap takes the screen height, with width scaled and capped. On a
	 * 1080x1920 screen, 2160x1000 becomes 1080x500. A null bitmap is returned as is, and a failed
	 * scale keeps the original.
	 */
	public Bitmap scaleToActualAspectRatio(Bitmap bitmap) {
		if (bitmap != null) {

			boolean notScaled = true;
			int deviceWidth = getWindowManager().getDefaultDisplay().getWidth();
			int deviceHeight = getWindowManager().getDefaultDisplay()
					.getHeight();

			int bmpHeight = bitmap.getHeight();
			int bmpWidth = bitmap.getWidth();

			if (bmpWidth > deviceWidth) {
				notScaled = false;
				int newwidth = deviceWidth;
				int newheight = newwidth * bmpHeight / bmpWidth;
				if (newheight > deviceHeight)
					newheight = deviceHeight;
				try {
					bitmap = Bitmap.createScaledBitmap(bitmap, newwidth,
							newheight, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (notScaled) {
				if (bmpHeight > deviceHeight) {
					int newheight = deviceHeight;
					int newwidth = newheight * bmpWidth / bmpHeight;
					if (newwidth > deviceWidth)
						newwidth = deviceWidth;
					try {
						bitmap = Bitmap.createScaledBitmap(bitmap, newwidth,
								newheight, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		return bitmap;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Multiplies by display density and rounds: 10 dp at density 2.0 gives 20 px, and 3 dp at 1.5
	 * gives 4.5, which rounds to 5.
	 */
	private int dpToPx(int dp) {
		float density = getApplicationContext().getResources()
				.getDisplayMetrics().density;
		return Math.round(dp * density);
	}

	/**
	 * Runs on every scroll callback. It fires when the last visible row reaches the end; with
	 * first 5, visible 5 and total 10, 10 >= 10 triggers. The flag is cleared whether or not the
	 * network was available, so only a later onPostExecute reopens paging.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (temp == 1) {
			if (bLoadMore) {
				if (firstVisibleItem + visibleItemCount >= totalItemCount) {
					if (isNetworkAvailable()) {
						new TaskGetVouchers().execute(""+page);
					} else {
						Toast.makeText(Profile.this,
								getString(R.string.NETWORK_ERROR),
								Toast.LENGTH_LONG).show();
					}
					bLoadMore = false;
				}
			}
		} else if (temp == 2) {
			if (bLoadMore1) {
				if (firstVisibleItem + visibleItemCount >= totalItemCount) {
					if (isNetworkAvailable()) {
						new TaskGetPartners().execute(new AppSession(Profile.this).getUserId(),""+page1);
					} else {
						Toast.makeText(Profile.this,
								getString(R.string.NETWORK_ERROR),
								Toast.LENGTH_LONG).show();
					}
					bLoadMore1 = false;
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

}
