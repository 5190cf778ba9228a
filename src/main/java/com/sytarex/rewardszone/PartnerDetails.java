/*
 * Shows one partner's details, chosen by the "id" string extra of the starting intent. onCreate
 * binds the views, records the screen size, wires the back, call and email buttons, and, when the
 * network is available, runs TaskPartnerDetails. That task fetches the partner through VoucherDAO
 * and downloads its image off the main thread. Back on the main thread, it scales the image from
 * the screen width and calls DrawDetail to fill in the texts. The call and email buttons read the
 * shared partnerDetailsDTO field and do nothing until the task has set it.
 */
package com.sytarex.rewardszone;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytarex.rewardszone.DAO.VoucherDAO;
import com.sytarex.rewardszone.DTO.FavoritePartnerDTO;

import java.io.InputStream;
import java.net.URL;

public class PartnerDetails extends BaseActivity {
	Intent intent = null;
	/**
	 * id stays "" when there is no intent, and becomes null when the intent lacks an "id" extra.
	 */
	String id = "", desc = "";

	/**
	 * Written by the background task and read on the main thread by DrawDetail and the button
	 * handlers.
	 */
	FavoritePartnerDTO partnerDetailsDTO = null;
	Context ct = null;

	/**
	 * Screen size in pixels, read once in onCreate; only width feeds the image scaling.
	 */
	int width, height;
	TextView tv_name_partnersDetails = null, back_button=null;
	ImageView iv_user_partnersDetails = null;
	Button btn_callus_partnersDetails = null,
			btn_emailus_partnersDetails = null;
 
	TextView cate_name,totalfavorite,total_store,totalVoucher; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.partner_details);

		initHeaderMenu("PartnerDetails");

		ct = this;

		btn_callus_partnersDetails = (Button) findViewById(R.id.btn_callus_partnersDetails);
		btn_emailus_partnersDetails = (Button) findViewById(R.id.btn_emailus_partnersDetails);
		
		iv_user_partnersDetails = (ImageView) findViewById(R.id.iv_user_partnersDetails);
		
		back_button = (TextView) findViewById(R.id.back_button);
		partnerdetailview = (LinearLayout) findViewById(R.id.partnerdetailview);
		cate_name = (TextView) findViewById(R.id.cate_name);
		totalfavorite = (TextView) findViewById(R.id.totalfavorite);
		tv_name_partnersDetails = (TextView) findViewById(R.id.tv_name_partnersDetails);
		total_store = (TextView) findViewById(R.id.total_store);
		totalVoucher = (TextView) findViewById(R.id.totalVoucher);
		
		
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

		width= displayMetrics.widthPixels;
		height= displayMetrics.heightPixels;
		 
		intent = getIntent();
		if (intent != null) {
			id = intent.getStringExtra("id");
		}

		back_button.setOnClickListener(new View.OnClickListener() {
 			@Override
			 public void onClick(View v) {
				finish();
			 }
		 });

		btn_callus_partnersDetails.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Until the task has loaded the partner, a tap does nothing.
				if(partnerDetailsDTO!=null){
					Intent intent = new Intent(Intent.ACTION_DIAL);
					// ACTION_DIAL opens the dialer with the number filled in but does not place
					// the call, so it needs no call permission.
					intent.setData(Uri.parse("tel:"+partnerDetailsDTO.getContactnum()));
					startActivity(intent);
				}
			} 
		});
		
		btn_emailus_partnersDetails.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {		
				if(partnerDetailsDTO!=null){
					final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);            
		            // The message/rfc822 type narrows the chooser to apps that handle email.
		            emailIntent.setType("message/rfc822");  
		            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {partnerDetailsDTO.getemail()});     
		            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "subject of email");  
		            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "body of email");  
		            // If no app can take the intent, ActivityNotFoundException is caught and shown
		            // as a toast.
		            try {  
		               startActivity(Intent.createChooser(emailIntent, "Send mail..."));  
		               
		            } catch (ActivityNotFoundException ex) {  
		                Toast.makeText(PartnerDetails.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();  
		            }  	

				}
			}
		});
	
		 
			
		
		if (isNetworkAvailable()) {
		 
			TaskPartnerDetails partnerDetails = new TaskPartnerDetails();
			partnerDetails.execute();

		} else { 
			Toast.makeText(this, getString(R.string.NETWORK_ERROR),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Fills the header texts from partnerDetailsDTO, which must be non-null here; each count is
	 * wrapped as " ( n )", for example " ( 12 )".
	 */
	public void DrawDetail() {
		
		tv_name_partnersDetails.setText(partnerDetailsDTO.getfirstname()+" "+partnerDetailsDTO.getLasstName());
		
		cate_name.setText(partnerDetailsDTO.getcatname());
		totalfavorite.setText(" ( "+partnerDetailsDTO.gettotal_follower()+" )");
		 
		total_store.setText(" ( "+partnerDetailsDTO.getTotalstore()+" )");
		totalVoucher.setText(" ( "+partnerDetailsDTO.gettotalvoucher()+" )");
	 
		 
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed with no action; every other item goes to the superclass.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private class TaskPartnerDetails extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd = null;
		Bitmap bmp = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			try {
				pd = ProgressDialog.show(PartnerDetails.this, null, null);
				pd.setContentView(R.layout.progressloader);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Partner and image are fetched together off the main thread; if the image
				// download throws after the partner is set, the partner stays set and its texts
				// are still drawn.
				partnerDetailsDTO = new VoucherDAO(PartnerDetails.this)
						.GetPartnerDetails(id);
				if (partnerDetailsDTO != null) {

					URL url = new URL(partnerDetailsDTO.getimageurl());

					InputStream input = url.openStream();

					bmp = BitmapFactory.decodeStream(input);
					input.close();
				}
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
				// The texts are drawn whenever the partner loaded, with or without its image.
				if (bmp != null) {
					 
					// For a 1080-pixel-wide screen, the image is scaled to 360+54=414 by
					// 360-43=317 pixels, without filtering.
					iv_user_partnersDetails.setImageBitmap(Bitmap.createScaledBitmap(bmp,width/3+width/20,width/3-width/25, false));
				}
				if (partnerDetailsDTO != null) {
					DrawDetail();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	LinearLayout partnerdetailview=null;
}
