/*
 * Binds partner items to list rows, choosing one of two field layouts per item. Items lacking
 * address, category and view or favourite counts show the user name, the location and a parsed
 * view total. Other items show the first name, the category name and their view and favourite
 * counts. Both kinds then show the discount with a percent sign and the distance. A private helper
 * builds a yes/no dialog whose yes button opens the Login screen.
 */
package com.sytarex.rewardszone.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytarex.rewardszone.DTO.PartnerItemDTO;
import com.sytarex.rewardszone.Login;
import com.sytarex.rewardszone.R;

import java.util.List;

public class PartnersListAdapter extends ArrayAdapter<PartnerItemDTO> {

	Context context;
	int resource;
	private List<PartnerItemDTO> arrCat;

	public PartnersListAdapter(Context context, int resource,
			List<PartnerItemDTO> arrCat) {
		super(context, resource, arrCat);
		this.resource = resource;
		this.context = context;
		this.arrCat = arrCat;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(resource, parent, false);

			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_title_listitem_partners);
			holder.tvDesc = (TextView) convertView
					.findViewById(R.id.tv_desc_listitem_partners);
			holder.tvEye = (TextView) convertView
					.findViewById(R.id.tv_eye_listitem_partners);
			holder.tvLike = (TextView) convertView
					.findViewById(R.id.tv_like_listitem_partners);
			holder.ivCategory = (ImageView) convertView
					.findViewById(R.id.iv_listitem_partners);
			holder.ivViewDetails = (ImageView) convertView
					.findViewById(R.id.iv_viewDetails_listitem_partners);
			holder.tvDiscount = (TextView) convertView
					.findViewById(R.id.tv_discount_listitem_partners);
			holder.tvDistance = (TextView) convertView
					.findViewById(R.id.tv_distance_listitem_partners);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final PartnerItemDTO rowItem = arrCat.get(position);

		// All five of these fields being null selects the first layout; if any one of them is set,
		// the else branch reads the category-style fields instead.
		if (rowItem.getAddress() == null && rowItem.getCatId() == null && rowItem.getCatName() == null && rowItem.getFavCount() == null && rowItem.getPartnerview() == null) {
			holder.tvTitle.setText(rowItem.getUserName());

			// City, region and zip are joined with single spaces; by Java string concatenation, a
			// null part shows as the text "null".
			holder.tvDesc.setText(rowItem.getCity() + " "
					+ rowItem.getRegion() + " " + rowItem.getZip_code());

			// The view total is parsed to an int and printed back, so "007" shows as "7". A null
			// or non-numeric value such as "12a" throws, and the row shows "0" instead.
			try {
				String tViewed = rowItem.getTotalviewed();
				int score = Integer.parseInt(tViewed);
				holder.tvEye.setText(score + "");
			} catch (Exception ex) {
				ex.printStackTrace();
				holder.tvEye.setText("0");
			}

			// In this layout the like field shows the contact number.
			holder.tvLike.setText(rowItem.getContact_no());
		} else {
			holder.tvTitle.setText(rowItem.getFirstName());

			holder.tvDesc.setText(Html.fromHtml(rowItem.getCatName()));

			holder.tvEye.setText(rowItem.getPartnerview());
			holder.tvLike.setText(rowItem.getFavCount());
		}

		holder.tvDiscount.setText(rowItem.getDiscount() + "%");
		// The distance goes on a second line under the "Dist." label, so a distance of "2.5" shows
		// as "Dist.", a line break, then "2.5ml".
		holder.tvDistance.setText("Dist." + "\n" + rowItem.getDistance()
				+ "ml");

		return convertView;

	}

	/*
	 * private view holder class
	 */
	private class ViewHolder {
		ImageView ivCategory,ivViewDetails;

		TextView tvTitle, tvDesc, tvEye, tvLike, tvDiscount, tvDistance;

	}
	
	/**
	 * Shows a title-less dialog from the dialog_yesno layout with msg as its text, at full width
	 * on a transparent background. The back key does not close it, but a touch outside does. No
	 * only dismisses it; yes starts Login from the adapter's context and then dismisses it.
	 */
	private void LogindailogBox(Context mCtx, String msg) {
		final Dialog dialog = new Dialog(mCtx);
		Window window = dialog.getWindow();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_yesno);
		window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
		window.setLayout(WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		TextView replyComment = (TextView) window
				.findViewById(R.id.msg_yesno);
		replyComment.setText(msg);

		TextView noTv = (TextView) window
				.findViewById(R.id.no_yesno);
		TextView yesTv = (TextView) window
				.findViewById(R.id.yes_yesno);

		noTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		yesTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Login.class);
				context.startActivity(intent);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

}
