/*
 * Lists redeemed vouchers. Each row shows the voucher name, the brand name rendered as HTML, the
 * redeem code and an image loaded asynchronously by the shared image loader. Tapping the
 * view-details icon opens VoucherDetails with the voucher id and a description text.
 */
package com.sytarex.rewardszone.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sytarex.rewardszone.DTO.RedeemItemDTO;
import com.sytarex.rewardszone.R;
import com.sytarex.rewardszone.VoucherDetails;

import java.util.List;

public class RedeemListAdapter extends ArrayAdapter<RedeemItemDTO> {

	Context context;
	int resource;
	private List<RedeemItemDTO> arrCat;
	/**
	 * This is the library's single shared instance. The options show no_image while loading and
	 * for an empty URL, and cache images both in memory and on disc.
	 */
	public ImageLoader imageLoader;
	private DisplayImageOptions options;

	public RedeemListAdapter(Context context, int resource,
			List<RedeemItemDTO> arrCat) {
		super(context, resource, arrCat);
		this.resource = resource;
		this.context = context;
		this.arrCat = arrCat;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.no_image)
				.showImageForEmptyUri(R.drawable.no_image).cacheInMemory()
				.cacheOnDisc().build();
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
					.findViewById(R.id.tv_title_listitem_redeem);
			holder.tvDesc = (TextView) convertView
					.findViewById(R.id.tv_desc_listitem_redeem);
			holder.tvCoupans = (TextView) convertView
					.findViewById(R.id.tv_coupan_listitem_redeem);
			holder.ivVoucher = (ImageView) convertView
					.findViewById(R.id.iv_listitem_redeem);
			holder.ivViewDetails = (ImageView) convertView
					.findViewById(R.id.iv_view_listitem_redeem);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final RedeemItemDTO rowItem = arrCat.get(position);

		holder.tvTitle.setText(rowItem.getVname());

		holder.tvDesc.setText(Html.fromHtml(rowItem.getBrandName()));

		holder.tvCoupans.setText(rowItem
				.getRedeemcode());

		// An empty image URL gets the options' no_image, so a recycled row never keeps the
		// previous voucher's image.
		// The loader is given a default configuration before each display call.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		imageLoader.displayImage(rowItem.getvImage(),
				holder.ivVoucher, options, null);

		// The listener is replaced on each bind so that it captures the item now in this row.
		holder.ivViewDetails.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, VoucherDetails.class);
				// The voucher id is sent as a string, made by concatenating it with an empty
				// string.
				intent.putExtra("id", "" + rowItem.getVoucherId());
				// Takes the first usable text: the description; else additional_info when the
				// description is null or the literal "null"; else an empty string when that is
				// also null or "null". For example, description "null" with additional_info "Show
				// at counter" sends "Show at counter", while both null sends "". Any exception
				// during this choice also sends "".
				String desc = rowItem.getDescription();
				try {
					if (desc == null) {
						desc = rowItem.getAdditional_info();
					} else if (desc.equals("null")) {
						desc = rowItem.getAdditional_info();
					}
					if (desc == null) {
						desc = "";
					} else if (desc.equals("null")) {
						desc = "";
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					desc = "";
				}

				intent.putExtra("desc", "" + desc);
				context.startActivity(intent);

			}
		});

		return convertView;

	}

	/*
	 * private view holder class
	 */
	private class ViewHolder {
		ImageView ivVoucher, ivViewDetails;

		TextView tvTitle, tvDesc, tvCoupans;

	}

}
