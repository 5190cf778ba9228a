/*
 * Builds voucher rows for a category from CategoryDetailsItemDTO items. Each row shows the voucher
 * name, discount, time and like count as text, plus two images: the voucher picture and a user
 * picture. getView reuses recycled rows through a ViewHolder kept in the view's tag, and rebinds
 * all four texts and both images for each position.
 */
package com.sytarex.rewardszone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sytarex.rewardszone.DTO.CategoryDetailsItemDTO;
import com.sytarex.rewardszone.R;

import java.util.List;

public class CategoryDetailsListAdapter extends ArrayAdapter<CategoryDetailsItemDTO> {

	Context context;
	int resource;
	private List<CategoryDetailsItemDTO> arrCat;

	public ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * Holds the four text views and two image views of one row, found once when the row is
	 * inflated.
	 */
	class ViewHolder {

		TextView txtName;
		TextView tvDiscount;
		TextView tvLikes;
		TextView tvTime;
		ImageView partnerImageView;
		ImageView voucherImageView;
	}

	public CategoryDetailsListAdapter(Context context, int resource, List<CategoryDetailsItemDTO> arrCat) {
		super(context, resource, arrCat);
		this.resource = resource;
		this.context = context;
		this.arrCat = arrCat;

		imageLoader = ImageLoader.getInstance();
		// One options object serves both images in a row: no_image shows while loading and for an
		// empty URL, and loaded images are cached in memory and on disc.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.no_image).showImageForEmptyUri(R.drawable.no_image).cacheInMemory().cacheOnDisc().build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(resource, parent, false);

			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.tv_partnerName_listitem_cDetails);
			holder.tvDiscount = (TextView) convertView.findViewById(R.id.tv_discount_listitem_cDetails);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_listitem_cDetails);
			holder.tvLikes = (TextView) convertView.findViewById(R.id.tv_likes_listitem_cDetails);
			holder.partnerImageView = (ImageView) convertView.findViewById(R.id.iv_partner_listitem_cDetails);
			holder.voucherImageView = (ImageView) convertView.findViewById(R.id.iv_voucher_listitem_cDetails);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CategoryDetailsItemDTO rowItem = arrCat.get(position);

		// Every text view is set on each bind, so a recycled row shows the current item's values
		// rather than those of the item it held before.
		holder.txtName.setText(rowItem.getVoucher_name());
		holder.tvDiscount.setText(rowItem.getDiscountItem());
		holder.tvTime.setText(rowItem.getVoucher_time());
		holder.tvLikes.setText(rowItem.getLikes());

		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// Each call starts a separate load into its own view: the voucher image goes to
		// voucherImageView, and the user image goes to partnerImageView.
		imageLoader.displayImage(rowItem.getVoucher_image(), holder.voucherImageView, options, null);

		imageLoader.displayImage(rowItem.getUserImage(), holder.partnerImageView, options, null);

		return convertView;
	}

}
