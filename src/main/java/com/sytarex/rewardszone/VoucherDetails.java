/*
 * Shows one voucher's details and lets the user redeem it, open its terms and mark its partner as
 * a favourite. onCreate picks the voucher id, from the intent or from the app session when the
 * screen was opened from a notification, then wires the views and starts TaskVoucherDetails. That
 * task fills the header, category, offer and image, and stores partnerId, addFavStatus,
 * redeemstatus and redeemcode in shared fields. The click handler reads those fields to choose
 * between showing a known code, starting TaskRedeemCodeGet, or starting TaskAddFavourites. Each
 * task shows a progress dialog while a VoucherDAO call runs in the background, then reports
 * through a dialog or a toast.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sytarex.rewardszone.DAO.VoucherDAO;
import com.sytarex.rewardszone.DTO.VoucherDetailsDTO;
import com.sytarex.rewardszone.Utils.AppSession;

public class VoucherDetails extends BaseActivity implements View.OnClickListener{

	TextView tvtitleH,tvAddToFavourite;
	TextView tvCategory,tvDiscount,tvTermsAndConditions;
	ImageView ivVoucherDetails;
	Button redeemButton;
	
	/**
	 * Holds the launching intent at first, and is later reused for the intent that opens the terms
	 * screen.
	 */
	Intent intent=null;
	/**
	 * The voucher id sent with the details and redeem requests. getStringExtra returns null when
	 * the caller left the extra out.
	 */
	String id="",desc="";
	
	/**
	 * Both stay null until the details response arrives, and become "1" and the code after a
	 * successful redeem, so a later tap can show the code without a new request.
	 */
	String redeemcode=null,redeemstatus=null;
	
	ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	BroadcastReceiver broadcastReceiver = null;
	/**
	 * partnerId stays "" until details load, so a favourite request sent before that carries an
	 * empty partner id; addFavStatus "" counts as not yet a favourite.
	 */
	String partnerId="",addFavStatus="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.voucher_details);
		initHeaderMenu("VoucherDetails");
		
		intent=getIntent();
		if(intent!=null)
		{
			id=intent.getStringExtra("id");
			desc=intent.getStringExtra("desc");
		}
		
		try {
			AppSession savepref = new AppSession(VoucherDetails.this);					
			// A pending notification flag replaces the intent's id with the voucher id saved in
			// the session. Setting the flag back to "false" means only the first screen opened
			// after the notification uses the saved id.
			if (savepref.GetFromNotification() != null && savepref.GetFromNotification().equalsIgnoreCase("true"))
				{
				savepref.SetFromNotiFication("false");
				id=savepref.GetVoucherID();
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		imageLoader = ImageLoader.getInstance();
		// Shows no_image both while loading and when the URL is empty, and caches each image in
		// memory and on disc.
		options = new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.no_image)
						.showImageForEmptyUri(R.drawable.no_image)
						.cacheInMemory()
						.cacheOnDisc()
						.build();
		
		tvtitleH=(TextView)findViewById(R.id.tv_title_headerMenu);
		ivVoucherDetails=(ImageView)findViewById(R.id.iv_voucher_vDetails);
		tvCategory=(TextView)findViewById(R.id.tv_category_vDetails);
		tvDiscount=(TextView)findViewById(R.id.tv_discount_vDetails);
		
		redeemButton=(Button)findViewById(R.id.btn_redeem_vDetails);
		redeemButton.setOnClickListener(this);
		
		tvTermsAndConditions=(TextView)findViewById(R.id.terms_vDetails);
		tvAddToFavourite=(TextView)findViewById(R.id.addFav_vDetails);

		tvTermsAndConditions.setOnClickListener(this);
		tvAddToFavourite.setOnClickListener(this);
		
		// Without a network the details are never fetched, so the shared fields keep their
		// defaults and the redeem button keeps its layout background.
		if (isNetworkAvailable())
			new TaskVoucherDetails().execute();
		else
			Toast.makeText(VoucherDetails.this, getString(R.string.NETWORK_ERROR),	Toast.LENGTH_LONG).show();
		
		//------------------------Close on CLOSE_ALL broadcast--------------------------------------------//
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("CLOSE_ALL");
		// Any broadcast with action CLOSE_ALL finishes this screen; Vouchers registers the same
		// receiver, so one broadcast closes both.
		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		registerReceiver(broadcastReceiver, intentFilter);
		//------------------------Close on CLOSE_ALL broadcast--------------------------------------------//
	}
	
	
	/**
	 * Unregisters the receiver registered in onCreate. The null check covers a receiver that was
	 * never created.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		//------------------------Close on CLOSE_ALL broadcast--------------------------------------------//
		if(broadcastReceiver!=null)
			unregisterReceiver(broadcastReceiver);
		//------------------------Close on CLOSE_ALL broadcast--------------------------------------------//		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.btn_redeem_vDetails:
			// The network check comes first, so even a code already held locally can only be shown
			// while connected.
			if (isNetworkAvailable())
			{
				// Only a stored status of "1" with a non-null code shows the code directly. A null
				// or other status, or a missing code, asks the server again.
				if(redeemstatus!=null && redeemcode!=null )
				{
					if(redeemstatus.equals("1")){
						ReplydailogBox(VoucherDetails.this,"Your redeemed code is:\n"+redeemcode);
					}
					else
						new TaskRedeemCodeGet().execute();	
				}
				else
					new TaskRedeemCodeGet().execute();
			}
			else
				Toast.makeText(VoucherDetails.this, getString(R.string.NETWORK_ERROR),	Toast.LENGTH_LONG).show();
			break;
			
			case R.id.terms_vDetails:
				// TermsAndConditions receives this screen's voucher id under the key "partnerId".
				intent=new Intent(VoucherDetails.this, TermsAndConditions.class);
				intent.putExtra("partnerId", id);
				startActivity(intent);				
				break;
				
			case R.id.addFav_vDetails:
				// The favourite state comes from the details response, so before that response
				// arrives every tap sends a request.
				if(addFavStatus.equals("1")){
					Toast.makeText(this, "You have already added to favourite.", Toast.LENGTH_LONG).show();
				}
				else
				{
					if (isNetworkAvailable())
						new TaskAddFavourites().execute();
					else
						Toast.makeText(VoucherDetails.this, getString(R.string.NETWORK_ERROR),	Toast.LENGTH_LONG).show();					
				}
				break;				
			default:
				break;
		}
	}
	
	
	/**
	 * Picks the redeemed background only when the status equals "1". A null or any other value
	 * falls back to the plain redeem background.
	 */
	private void setImageToReddemButtom() {
		if(redeemstatus!=null)
		{
			if(redeemstatus.equals("1")){
				redeemButton.setBackgroundResource(R.drawable.redeemed_btn);
			}
			else
				redeemButton.setBackgroundResource(R.drawable.redeem_btn);				
		}
		else
			redeemButton.setBackgroundResource(R.drawable.redeem_btn);
	}
	
	
	/**
	 * Builds a title-less panel from dialog_ok that is as wide as the screen and has a transparent
	 * background. The view no_yesno or a touch outside the dialog closes it.
	 */
	private void ReplydailogBox(Context mCtx , String msg){
		final Dialog dialog = new Dialog(mCtx);	
		Window window = dialog.getWindow();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_ok);
		window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL); 
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		// The views are looked up through the window, and this works only after setContentView has
		// inflated dialog_ok.
		TextView replyComment = (TextView) window.findViewById(R.id.msg_yesno);
		replyComment.setText(msg);
		
		TextView okTv = (TextView) window.findViewById(R.id.no_yesno);
		okTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {					
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Fetches the voucher for the session's user id and this screen's id. Any exception in the
	 * fetch leaves voucherDetailsDTO null, which onPostExecute reports as a network error.
	 */
	private class TaskVoucherDetails extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog pd = null;
		VoucherDetailsDTO voucherDetailsDTO=null;
		
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			try {

				pd = ProgressDialog.show(VoucherDetails.this, null, null);
				pd.setContentView(R.layout.progressloader);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				AppSession appSession = new AppSession(VoucherDetails.this);

				voucherDetailsDTO=new VoucherDAO(VoucherDetails.this).GetVoucherDetails(appSession.getUserId(),id);
				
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
				if (voucherDetailsDTO != null) 
				{
					// A status other than "1" shows the server's message and leaves the views and
					// shared fields unchanged.
					if(voucherDetailsDTO.getStatus().equals("1"))
					{
						tvtitleH.setText(voucherDetailsDTO.getVouchername());	
						tvCategory.setText(voucherDetailsDTO.getCategory());
						tvDiscount.setText(voucherDetailsDTO.getVoucheroffer());
						
						partnerId=voucherDetailsDTO.getPartner_id();
						addFavStatus=voucherDetailsDTO.getFavourite_status();
						redeemstatus=voucherDetailsDTO.getRedeemstatus();
						redeemcode=voucherDetailsDTO.getRedeemcode();
						
						setImageToReddemButtom();
						
						// A favourite gets the solid arrow and orange text; anything else gets the
						// plain arrow and black text.
						if(voucherDetailsDTO.getFavourite_status().equals("1")){
							tvAddToFavourite.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_next_solid), null);
							tvAddToFavourite.setTextColor(getResources().getColor(R.color.orange));
						}
						else
						{
							tvAddToFavourite.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_next), null);
							tvAddToFavourite.setTextColor(getResources().getColor(R.color.black));
						}
						
						//--------------------------Display Image--------------------------------------------//
						if(!voucherDetailsDTO.getVoucherImage().equals(""))
						{
							imageLoader.init(ImageLoaderConfiguration.createDefault(VoucherDetails.this));
							imageLoader.displayImage(voucherDetailsDTO.getVoucherImage(),ivVoucherDetails, options, null);
						}						
						//--------------------------Display Image--------------------------------------------//						
					}
					else
					{
						Toast.makeText(VoucherDetails.this, voucherDetailsDTO.getMessage(), Toast.LENGTH_LONG).show();
					}
					
					// Runs after both branches, so a failed load still sets the button background
					// from whatever redeemstatus already holds, which is the plain background on a
					// first load.
					setImageToReddemButtom();
				}
				else
					Toast.makeText(VoucherDetails.this, getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}		
	
	/**
	 * Asks the server to redeem this voucher for the session user. The result array holds a status
	 * at index 0, a message at 1 and, on success, the code at 2.
	 */
	private class TaskRedeemCodeGet extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog pd = null;
		String[] arr=new String[2];
		
		
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			try {

				pd = ProgressDialog.show(VoucherDetails.this, null, null);
				pd.setContentView(R.layout.progressloader);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				AppSession appSession = new AppSession(VoucherDetails.this);

				arr=new VoucherDAO(VoucherDetails.this).redeemGetVouchers(appSession.getUserId(),id);
				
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
				// A null array or a null status counts as a network failure, and a status other
				// than "1" shows the server's message.
				if (arr!= null && arr[0]!= null) 
				{
					if(arr[0].equals("1"))
					{
						// Storing "1" and the code lets the next redeem tap show the code without
						// another request, and setImageToReddemButtom below then switches the
						// button to the redeemed background.
						redeemstatus="1";
						redeemcode=arr[2];
						
						ReplydailogBox(VoucherDetails.this,"Your redeemed code is:\n"+arr[2]);
					}
					else
						Toast.makeText(VoucherDetails.this, arr[1], Toast.LENGTH_LONG).show();
				}
				else
					Toast.makeText(VoucherDetails.this, getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();
				
				setImageToReddemButtom();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}		
	
	
	/**
	 * Marks the partner taken from the details response as a favourite, passing "1" with the
	 * session user id.
	 */
	private class TaskAddFavourites extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog pd = null;
		String[] arr=new String[2];
		
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			try {

				pd = ProgressDialog.show(VoucherDetails.this, null, null);
				pd.setContentView(R.layout.progressloader);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try 
			{
				AppSession appSession = new AppSession(VoucherDetails.this);
				
				arr=new VoucherDAO(VoucherDetails.this).makePartnersFavourite(appSession.getUserId(),partnerId,"1");
				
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
				
				// The server's message at index 1 is shown whatever the status is. Only a null
				// array or null status shows the network error.
				if (arr!= null && arr[0]!= null) 
				{
					if(arr[0].equals("1"))
						Toast.makeText(VoucherDetails.this, arr[1], Toast.LENGTH_LONG).show();
					else
						Toast.makeText(VoucherDetails.this, arr[1], Toast.LENGTH_LONG).show();
				}
				else
					Toast.makeText(VoucherDetails.this, getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}			
	
}
