/*
 * Runs the sign-up screen: it collects name, email, password and a profile picture, checks them,
 * then registers the account and uploads the picture in the background. The picture path goes from
 * the Choose button's dialog to the camera or gallery, then through beginCrop, and ends in
 * onActivityResult, which keeps the cropped bitmap in myBmp. Submit copies the fields into
 * strings, runs isValidate and the network and email checks, then starts TaskSignup. On success
 * TaskSignup starts TaskUploadImage, which opens Profile when it finishes. A CLOSE_ALL broadcast
 * finishes the screen at any point.
 */
package com.sytarex.rewardszone;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soundcloud.android.crop.Crop;
import com.sytarex.rewardszone.DAO.UserDAO;
import com.sytarex.rewardszone.DTO.UserDTO;
import com.sytarex.rewardszone.Utils.AppSession;
import com.sytarex.rewardszone.Utils.GPSTracker;
import com.sytarex.rewardszone.Utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 
 * @Des This class has signup screen related code .
 * 
 */
public class SignUp extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	/************* DECLARATIONS ***************/
	private static final int PICK_FROM_CAMERA = 1;
	/**
	 * Request codes that onActivityResult branches on; both the camera and gallery results lead to
	 * beginCrop, and the crop itself comes back under Crop.REQUEST_CROP.
	 */
	private static final int PICK_FROM_FILE = 2;
	private static final int CROPING_CODE = 3;
	ImageView ivBackH;
	TextView tvtitleH;
	ImageView ivUser;
	Button chooseBtn, submitBtn;
	EditText etName, etPassword, etRepeatPassword, etEmail;
	Context ct;
	/**
	 * For the camera this is the file URI of outPutFile, set before capture and read again when
	 * the result arrives; for the gallery it is replaced by the URI the picker returns.
	 */
	private Uri mImageCaptureUri;
	private File outPutFile = null;
	/**
	 * Chooses how the crop result is read: from destination for camera shots, from
	 * Crop.getOutput(data) for gallery picks.
	 */
	boolean is_from_camera = false;
	String etNameString = "";
	String etPasswordString = "";
	String etRepeatPasswordString = "";
	String etEmailString = "";
	/**
	 * The chosen, cropped picture; isValidate refuses to submit while it is null, and it is saved
	 * for upload after a successful sign-up.
	 */
	private Bitmap myBmp = null;
	String imgPath = "";
	BroadcastReceiver broadcastReceiver = null;
	String[] genderArray = { "Male", "Female" };
	/**
	 * A value of 0.0 means no location yet; TaskSignup tests the pair against 0.0 to decide
	 * whether to try another source and whether to geocode.
	 */
	Double cur_lat = (double) 0;
	Double cur_lang = (double) 0;
	/**
	 * Request code for performCrop's system crop, whose bitmap comes back in the result's "data"
	 * extra.
	 */
	private static final int CAMERA_CROPING_CODE = 4;
	/**
	 * Screen size in pixels, captured in onCreate and used by performCrop for the crop output
	 * size.
	 */
	int width;
	int height;
	/**
	 * Server message from a successful sign-up, held until the image upload finishes so it can be
	 * shown then, and cleared after showing.
	 */
	String sinup_success = "";
	/**
	 * Cache-file URI that beginCrop writes the crop to; the camera branch of onActivityResult
	 * reads the cropped bitmap back from it.
	 */
	Uri destination = null;

	/********** OVERRIDE METHODS ***************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard closed when the screen first opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.signup);

		ct = this;
		ivBackH = (ImageView) findViewById(R.id.iv_back_headerBack);
		ivBackH.setOnClickListener(this);
		tvtitleH = (TextView) findViewById(R.id.tv_title_headerBack);
		tvtitleH.setText("Sign Up");
		ivUser = (ImageView) findViewById(R.id.iv_user_signup);
		chooseBtn = (Button) findViewById(R.id.btn_choose_signup);
		submitBtn = (Button) findViewById(R.id.btn_submit_signup);
		chooseBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		etName = (EditText) findViewById(R.id.et_name_signup);
		etPassword = (EditText) findViewById(R.id.et_password_signup);
		etRepeatPassword = (EditText) findViewById(R.id.et_repeatpassword_signup);
		etEmail = (EditText) findViewById(R.id.et_email_signup);

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		width = displayMetrics.widthPixels;
		height = displayMetrics.heightPixels;

		// crate a intent filter
		IntentFilter intentFilter = new IntentFilter();
		// add action to intent filter
		intentFilter.addAction("CLOSE_ALL");
		// broadcast receiver
		// finish this screen when CLOSE_ALL is broadcast

		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				// Any CLOSE_ALL broadcast ends this screen; the receiver is registered below and
				// removed again in onDestroy.
				finish();
			}
		};

		// register broadcast activity
		registerReceiver(broadcastReceiver, intentFilter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (broadcastReceiver != null)
			unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_headerBack:
			finish();
			break;
		case R.id.btn_choose_signup:
			showOptionsDig().show();
			break;
		case R.id.btn_submit_signup:
			// The field values are copied into strings here because TaskSignup reads them later on
			// a background thread.
			etNameString = etName.getText().toString();
			etPasswordString = etPassword.getText().toString();
			etRepeatPasswordString = etRepeatPassword.getText().toString();
			etEmailString = etEmail.getText().toString();
			// The checks run in this order: form rules, network, then Utils.isValidEmail. The
			// request starts only if all three pass, and each failure shows its own toast.
			if (isValidate()) {
				

				if (isNetworkAvailable()) {
					if (Utils.isValidEmail(etEmailString))
						new TaskSignup().execute();
					else
						Toast.makeText(this, "Please enter valid email",
								Toast.LENGTH_LONG).show();
				} else {

					Toast.makeText(this, getString(R.string.NETWORK_ERROR),
							Toast.LENGTH_LONG).show();

				}
			}
			break;

		default:
			break;
		}

	}

	/********** CUSTOM METHODS *******************/

	// This method has all VALIDATIONS
	boolean isValidate() {
		// Checks run top to bottom and only the first failure is reported; for example, an empty
		// name with mismatched passwords shows only "Please enter Name.". The password comparison
		// is exact and case-sensitive.
		if (etNameString == null || etNameString.equals("")) {
			Toast.makeText(this, "Please enter Name.", Toast.LENGTH_SHORT)
					.show();
		} else if (etEmailString == null || etEmailString.equals("")) {
			Toast.makeText(this, "Please enter Email.", Toast.LENGTH_SHORT)
					.show();
		} else if (etPasswordString == null || etPasswordString.equals("")) {
			Toast.makeText(this, "Please enter Password.", Toast.LENGTH_SHORT)
					.show();
		} else if (etRepeatPasswordString == null
				|| etRepeatPasswordString.equals("")) {
			Toast.makeText(this, "Please enter Repeat Password.",
					Toast.LENGTH_SHORT).show();
		} else if (!etPasswordString.equals(etRepeatPasswordString)) {
			Toast.makeText(this, "Password not match.", Toast.LENGTH_SHORT)
					.show();
		} else if (!checkEmail(etEmailString)) {
			Toast.makeText(this, "Invalid Email address!", Toast.LENGTH_SHORT)
					.show();
		} else if (myBmp == null) {
			Toast.makeText(this, "Please select a user image.",
					Toast.LENGTH_SHORT).show();
		} else {
			return true;
		}
		return false;
	}

	// This method is used to show dialog box for selecting image
	private AlertDialog showOptionsDig() {

		final String[] items = new String[] { "From Camera", "From Gallery" };

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(ct,
				android.R.layout.select_dialog_item, items);

		// The capture file is chosen each time the dialog is built, so every camera shot
		// overwrites the same Profile.jpg. If the lookup throws, outPutFile keeps its previous
		// value.
		try {
			String p = Utils.getIntenalSDCardPath();
			if (p != null)
				outPutFile = new File(p + "/", "Profile.jpg");
			else
				outPutFile = new File(
						Environment.getExternalStorageDirectory()
								+ File.separator + "Android" + File.separator
								+ "data" + File.separator
								+ "com.sytarex.rewardszone" + File.separator
								+ "profile/Profile.jpg");

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(ct);
		builder.setTitle("Select Image");
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) { // pick from camera
				try {
					// Item 0 is "From Camera" and item 1 is "From Gallery", matching the order of
					// items.
					if (item == 0) {
						is_from_camera = true;
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						// The camera writes the photo to outPutFile through EXTRA_OUTPUT; the URI
						// is kept in the field because the camera branch of onActivityResult uses
						// it instead of the returned intent.
						mImageCaptureUri = Uri.fromFile(outPutFile);

						try {
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									mImageCaptureUri);
							intent.putExtra("return-data", true);

							startActivityForResult(intent, PICK_FROM_CAMERA);
						} catch (Exception e) {

							e.printStackTrace();
						}

						dialog.cancel();
					} else { // pick from file
						is_from_camera = false;
						// Opens a picker over external images; the chosen URI arrives in
						// onActivityResult under PICK_FROM_FILE.
						Intent intent = new Intent(Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

						intent.setType("image/*");

						startActivityForResult(
								Intent.createChooser(intent,
										"Complete action using"),
								PICK_FROM_FILE);
					}
				} catch (Exception x) {
					x.printStackTrace();
				}
			}
		});

		AlertDialog dialog = builder.create();

		return dialog;
	}

	// this is used to process output of camera and gallery
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera and gallery results only start a crop; myBmp is set only when a crop result
		// or a CAMERA_CROPING_CODE result comes back.
		if (requestCode == PICK_FROM_FILE && resultCode == RESULT_OK) {

			try {
				mImageCaptureUri = data.getData();
				beginCrop(mImageCaptureUri);
			} catch (Exception e) {

				e.printStackTrace();
			}

		} else if (requestCode == PICK_FROM_CAMERA && resultCode == RESULT_OK) {
			try {
				// The camera result's intent is ignored; the photo is read from the URI stored
				// before capture.
				beginCrop(mImageCaptureUri);
			} catch (Exception e) {

				e.printStackTrace();
			}
		} else if (requestCode == Crop.REQUEST_CROP) {
			Bitmap mBitmap = null;
			// Both branches read the crop output; they differ only in where they get its URI.
			if (is_from_camera) {
				try {
					if (destination != null) {
						mBitmap = MediaStore.Images.Media.getBitmap(
								getContentResolver(), destination);
					} else {
						mBitmap = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {

					mBitmap = MediaStore.Images.Media.getBitmap(
							getContentResolver(), Crop.getOutput(data));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			try {

				// Bitmaps of 10000 bytes or less are rejected. For example, a 50x50 ARGB_8888
				// bitmap is 50*50*4 = 10000 bytes and fails, while 51x50 gives 10200 and passes. A
				// rejected or missing bitmap falls back to Utils.get_bitmap_image.
				if (mBitmap != null && sizeOf(mBitmap) > 10000) {
					myBmp = mBitmap;
					Settings.localsaving("Profile", myBmp);
					ivUser.setBackgroundDrawable(new BitmapDrawable(
							getResources(), myBmp));

					try {
						Log.i("11111111", "imgPath=" + "111111111");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Second source for the picture; it must pass the same size test, or the user
					// sees "Error while save image" and myBmp keeps its earlier value.
					mBitmap = Utils.get_bitmap_image(getApplicationContext());

					if (mBitmap != null && sizeOf(mBitmap) > 10000) {
						myBmp = mBitmap;
						Settings.localsaving("Profile", myBmp);
						ivUser.setBackgroundDrawable(new BitmapDrawable(
								getResources(), myBmp));
						try {
							Log.i("11111111", "imgPath=" + "111111111");
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(ct, "Error while save image",
								Toast.LENGTH_SHORT).show();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (requestCode == CAMERA_CROPING_CODE) {
			try {
				// The system crop returns the bitmap inline in the "data" extra; if there are no
				// extras, nothing changes.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					myBmp = photo;
					if (myBmp != null) {
						Settings.localsaving("profile", myBmp);
						ivUser.setBackgroundDrawable(new BitmapDrawable(
								getResources(), myBmp));
						try {
							Log.i("11111111", "imgPath=" + "111111111");
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(ct, "Error while save image",
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// This method gives the size of bitmap
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	protected int sizeOf(Bitmap data) {
		// getByteCount exists only from API 12, so older devices compute bytes per row times rows.
		// For example, 100x100 ARGB_8888 gives 400 * 100 = 40000.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
			return data.getRowBytes() * data.getHeight();
		} else {
			return data.getByteCount();
		}
	}

	private void beginCrop(Uri source) {
		// The crop always goes to the same cache file, "cropped", at a 20:12 aspect ratio; Crop
		// delivers the result to this activity under Crop.REQUEST_CROP.
		destination = null;
		destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
		Crop.of(source, destination).withAspect(20, 12).start(SignUp.this);
	}

	// camera crop image
	private void performCrop() {
		try {
			// Asks the system crop activity for a full-width image one third of the screen tall;
			// for example, a 1080x1920 screen gives outputX 1080 and outputY 640. If no activity
			// handles the action, a toast is shown instead.
			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			cropIntent.setDataAndType(mImageCaptureUri, "image/*");
			cropIntent.putExtra("crop", "true");
			cropIntent.putExtra("aspectX", 0);
			cropIntent.putExtra("aspectY", 0);
			cropIntent.putExtra("outputX", width);
			cropIntent.putExtra("outputY", height / 3);
			cropIntent.putExtra("return-data", true);
			Toast.makeText(ct, "" + mImageCaptureUri, Toast.LENGTH_LONG).show();
			startActivityForResult(cropIntent, CAMERA_CROPING_CODE);
		} catch (ActivityNotFoundException anfe) {

			String errorMessage = "This device doesn't support the crop action!";
			Toast toast = Toast
					.makeText(ct, errorMessage, Toast.LENGTH_SHORT);
			toast.show();

		}
	}

	// this method is used to get the real path
	public String getRealPathFromURI(Uri contentUri) {
		String data = null;
		try {

			String[] proj = { MediaStore.Images.Media.DATA };
			// Looks up the DATA column of the first row for the URI; returns null if the query
			// gives no cursor or anything throws.
			Cursor cursor = managedQuery(contentUri, proj, null, null, null);
			if (cursor == null)
				data = null;
			else {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				data = cursor.getString(column_index);
			}
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// No spinner on this screen triggers any action.
		switch (parent.getId()) {

		default:
			break;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/*********** CLASSES FOR WEB SERVICE ************/

	private class TaskSignup extends AsyncTask<Void, Void, Void> {

		/**
		 * Runs the sign-up request: it finds the location, stores it in AppSession, calls
		 * UserDAO.signUp and reacts to the result on the UI thread.
		 */
		ProgressDialog pd = null;
		/**
		 * As read in onPostExecute: [0] is the status, where "1" means success, [1] is the server
		 * message and [2] is the new user id.
		 */
		String arr[] = new String[3];

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				pd = ProgressDialog.show(SignUp.this, null, null);
				pd.setContentView(R.layout.progressloader);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				String city = "";
				String state = "";
				String country = "";
				try {
					// The cell location is tried first; GPS is asked only if both coordinates are
					// still 0.0. Geocoding runs only when both are non-zero, so a pair like (0.0,
					// 5.0) is sent without city, state or country.
					GPSTracker gps = new GPSTracker(SignUp.this);

					if (gps.getLoctionFromCell(ct)) {
						cur_lat = gps.getLatitudeFromCell();
						cur_lang = gps.getLongitudeFromCell();
					}
					if ((cur_lat == 0.0) && cur_lang == 0.0) {
						if (gps.canGetLocation()) {
							cur_lat = gps.getLatitude();
							cur_lang = gps.getLongitude();
						}
					}
					if ((cur_lat != 0.0) && cur_lang != 0.0) {
						Geocoder gcd = new Geocoder(ct, Locale.getDefault());
						List<Address> addresses = gcd.getFromLocation(cur_lat,
								cur_lang, 1);
						// Only the first geocoder match is used, and any missing part becomes "".
						// If the lookup throws, the catch below leaves city, state and country
						// empty.
						city = addresses.get(0).getLocality();
						state = addresses.get(0).getAdminArea();
						country = addresses.get(0).getCountryName();
						if (city == null)
							city = "";

						if (state == null)
							state = "";

						if (country == null)
							country = "";

						gps.stopUsingGPS();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					AppSession appSession = new AppSession(ct);
					List<UserDTO> userDTOs = new ArrayList<UserDTO>();
					// A single UserDTO carrying city, state, the coordinates as strings and a
					// combined "city,state,country" value is stored as the session's connection
					// list.
					UserDTO user = new UserDTO("", "", "", "", "", "", "", "",
							"", "", "", "", "", "", "", city, state, ""
									+ cur_lat, "" + cur_lang, "", "", "", city
									+ "," + state + "," + country, "");
					userDTOs.add(user);
					appSession.storeConnections(userDTOs);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// arr stays as set here, or keeps its initial three nulls if the call throws,
				// which onPostExecute reports as a network error.
				arr = new UserDAO(SignUp.this).signUp(etNameString,
						etPasswordString, "", "", "", etEmailString, "",
						cur_lat, cur_lang, city, state, country);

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

				// A null result or missing status counts as a network failure; any status other
				// than "1" shows the server's message from arr[1].
				if (arr != null && arr[0] != null) {
					if (arr[0].equals("1")) {

						// Save the data in settings
						AppSession appSession = new AppSession(SignUp.this);
						// Stores the new user id and the name and password as remembered login
						// data, so SplashActivity finds them and skips Login on later launches.
						appSession.storeUserId(arr[2]);

						String[] remember_value = { etNameString,
								etPasswordString, "true" };
						appSession.storeRemembarLoginData(remember_value);

						sinup_success = arr[1];

						// Check network connection for uploading image
						if (isNetworkAvailable()) {
							// The image is saved through Settings first; TaskUploadImage then
							// uploads Settings.Final_image_path for the user id in arr[2]. Without
							// a network, no upload starts and the screen stays open.
							Settings.SaveProfileImage("profile", myBmp);
							new TaskUploadImage().execute(arr[2]);
						} else {
							Toast.makeText(SignUp.this,
									getString(R.string.NETWORK_ERROR),
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(SignUp.this, arr[1], Toast.LENGTH_LONG)
								.show();
					}
				} else {
					Toast.makeText(SignUp.this,
							getString(R.string.NETWORK_ERROR),
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uploads the saved profile image for the user id passed as params[0], then opens Profile.
	 */
	private class TaskUploadImage extends AsyncTask<String, Void, Void> {

		ProgressDialog pd = null;
		String arr[] = new String[3];

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				pd = ProgressDialog.show(SignUp.this, null, null);
				pd.setContentView(R.layout.progressloader);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				arr = new UserDAO(SignUp.this).uploadUserImage(params[0],
						Settings.Final_image_path);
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
				AppSession appSession = new AppSession(SignUp.this);
				// Any non-null status counts as done: the stored sign-up message is shown and
				// arr[2] is kept as the user's image.
				if (arr != null && arr[0] != null) {
					Toast.makeText(SignUp.this, sinup_success,
							Toast.LENGTH_LONG).show();
					sinup_success = "";
					appSession.storeUserImage(arr[2]);
				} else {
					Toast.makeText(SignUp.this,
							getString(R.string.NETWORK_ERROR),
							Toast.LENGTH_LONG).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Profile opens whether or not the upload succeeded; the flags clear the task so Back
			// does not return to sign-up.
			Intent loginIntent = new Intent(SignUp.this, Profile.class);
			loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(loginIntent);

		}
	}
}
