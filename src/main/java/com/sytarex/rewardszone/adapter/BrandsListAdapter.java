/*
 * Builds each row of a brand list from PartnerItemDTO items. The name, category and favourite
 * count go into text views, the avatar is loaded through the shared ImageLoader singleton, and
 * rows alternate between two background styles. getView inflates a row only when the list passes
 * no view to recycle. It stores the row's child views in a ViewHolder tag and reads them back on
 * reuse, so the same views are rebound to whichever item now sits at the position.
 */
package com.sytarex.rewardszone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sytarex.rewardszone.DTO.PartnerItemDTO;
import com.sytarex.rewardszone.R;

import java.util.List;

public class BrandsListAdapter extends ArrayAdapter<PartnerItemDTO> {

	Context context;
	int resource;
	/**
	 * This is the same list object handed to the superclass, so getView's lookups by position read
	 * the items that getCount counts.
	 */
	private List<PartnerItemDTO> arrCat;

	public ImageLoader imageLoader;
	private DisplayImageOptions options;

	public BrandsListAdapter(Context context, int resource, List<PartnerItemDTO> arrCat) {
		super(context, resource, arrCat);
		this.resource = resource;
		this.context = context;
		this.arrCat = arrCat;

		imageLoader = ImageLoader.getInstance();
		// The stub image shows while a download runs, and the same no_image shows for an empty
		// URL. Loaded bitmaps are cached in memory and on disc, so scrolling back to a row does
		// not download the image again.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.no_image).showImageForEmptyUri(R.drawable.no_image).cacheInMemory().cacheOnDisc().build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PartnerItemDTO rowItem = arrCat.get(position);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		TextView tvTitle;
		TextView tvDesc;
		TextView tvLike;
		ImageView ivCategory;
		ImageView ivCircle;
		LinearLayout layout;

		if (convertView == null) {
			// Passing the parent with attachToRoot false lets the row's layout parameters resolve
			// against the list, while the list itself adds the row.
			convertView = mInflater.inflate(resource, parent, false);

			tvTitle = (TextView) convertView.findViewById(R.id.tv_title_listitem_brands);
			tvDesc = (TextView) convertView.findViewById(R.id.tv_desc_listitem_brands);
			tvLike = (TextView) convertView.findViewById(R.id.tv_like_listitem_brands);
			ivCategory = (ImageView) convertView.findViewById(R.id.iv_listitem_brands);
			ivCircle = (ImageView) convertView.findViewById(R.id.iv_circle_listitem_brands);
			layout = (LinearLayout)convertView.findViewById(R.id.layout_brands);
			// The tag is set only here, on a freshly inflated row, so every view this adapter
			// later gets back as convertView already carries a ViewHolder.
			convertView.setTag(new ViewHolder(ivCategory, tvTitle, tvDesc, tvLike, layout, ivCircle));

		} else {

			ViewHolder viewHolder = (ViewHolder) convertView.getTag();

			tvTitle = viewHolder.getTvTitle();
			tvLike = viewHolder.getTvLike();
			tvDesc = viewHolder.getTvDesc();
			ivCategory = viewHolder.getIvCategory();
			layout = viewHolder.getLayout();
			ivCircle = viewHolder.getIvCircle();
		}

		tvTitle.setText(rowItem.getFirstName());
		tvDesc.setText(rowItem.getCatName());
		tvLike.setText(rowItem.getFavCount());

		// Both branches set the background and the circle, so a recycled row always takes the
		// style of its new position. Positions 0 and 2 get white with profile_image_circle, and
		// positions 1 and 3 get white_light with the grey circle.
		if (position % 2 == 0) {
			layout.setBackgroundColor(context.getResources().getColor(R.color.white));
			ivCircle.setBackgroundResource(R.drawable.profile_image_circle);
		} else {
			layout.setBackgroundColor(context.getResources().getColor(R.color.white_light));
			ivCircle.setBackgroundResource(R.drawable.profile_image_circle_grey);
		}

		// Rows with an empty avatar URL get the options' no_image, so a recycled row never keeps the
		// previous brand's avatar.
		// The loader singleton must be configured before displayImage. Once it is configured,
		// later init calls leave the first configuration in place.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		imageLoader.displayImage(rowItem.getAvatar(), ivCategory, options, null);

		return convertView;
	}

	/**
	 * Caches the six child views of one row so rebinding skips findViewById. The constructor takes
	 * the category image first, in a different order from the fields.
	 */
	public static class ViewHolder {

		TextView tvTitle;
		TextView tvDesc;
		TextView tvLike;
		ImageView ivCategory;
		LinearLayout layout;
		ImageView ivCircle;

		public ViewHolder(ImageView ivCategory, TextView tvTitle, TextView tvDesc, TextView tvLike, LinearLayout layout, ImageView ivCircle) {
			this.tvTitle = tvTitle;
			this.tvDesc = tvDesc;
			this.tvLike = tvLike;
			this.ivCategory = ivCategory;
			this.layout = layout;
			this.ivCircle = ivCircle;
		}

		public ImageView getIvCircle() {
			return ivCircle;
		}

		public void setIvCircle(ImageView ivCircle) {
			this.ivCircle = ivCircle;
		}

		public LinearLayout getLayout() {
			return layout;
		}

		public void setLayout(LinearLayout layout) {
			this.layout = layout;
		}

		public ImageView getIvCategory() {
			return ivCategory;
		}

		public void setIvCategory(ImageView ivCategory) {
			this.ivCategory = ivCategory;
		}

		public TextView getTvTitle() {
			return tvTitle;
		}

		public void setTvTitle(TextView tvTitle) {
			this.tvTitle = tvTitle;
		}

		public TextView getTvDesc() {
			return tvDesc;
		}

		public void setTvDesc(TextView tvDesc) {
			this.tvDesc = tvDesc;
		}

		public TextView getTvLike() {
			return tvLike;
		}

		public void setTvLike(TextView tvLike) {
			this.tvLike = tvLike;
		}
	}

}
