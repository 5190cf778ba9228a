/*
 * Builds rows for a list of favourite partners from FavoritePartnerDTO items, using the same row
 * layout ids as the brand list: a title, a category name, a favourite count, a picture and a
 * circle frame. getView inflates a row only when no view is recycled, stores its six child views
 * in a ViewHolder tag and reads them back on reuse. It then binds the text, an alternating
 * background and the picture for the item at that position.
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
import com.sytarex.rewardszone.DTO.FavoritePartnerDTO;
import com.sytarex.rewardszone.R;

import java.util.List;

public class FavoritePartnerList extends ArrayAdapter<FavoritePartnerDTO> {

	Context context;
	int resource;
	/**
	 * This is the same list object given to the superclass, so getView's lookups by position match
	 * the count the adapter reports.
	 */
	private List<FavoritePartnerDTO> arrCat;

	public ImageLoader imageLoader;
	private DisplayImageOptions options;

	public FavoritePartnerList(Context context, int resource, List<FavoritePartnerDTO> arrCat) {
		super(context, resource, arrCat);
		this.resource = resource;
		this.context = context;
		this.arrCat = arrCat;

		imageLoader = ImageLoader.getInstance();
		// The picture shows no_image while loading and for an empty URL, and loaded pictures are
		// cached in memory and on disc.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.no_image).showImageForEmptyUri(R.drawable.no_image).cacheInMemory().cacheOnDisc().build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FavoritePartnerDTO rowItem = arrCat.get(position);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		TextView tvTitle;
		TextView tvDesc;
		TextView tvLike;
		ImageView ivCategory;
		ImageView ivCircle;
		LinearLayout layout;

		if (convertView == null) {
			convertView = mInflater.inflate(resource, parent, false);

			tvTitle = (TextView) convertView.findViewById(R.id.tv_title_listitem_brands);
			tvDesc = (TextView) convertView.findViewById(R.id.tv_desc_listitem_brands);
			tvLike = (TextView) convertView.findViewById(R.id.tv_like_listitem_brands);
			ivCategory = (ImageView) convertView.findViewById(R.id.iv_listitem_brands);
			ivCircle = (ImageView) convertView.findViewById(R.id.iv_circle_listitem_brands);
			layout = (LinearLayout)convertView.findViewById(R.id.layout_brands);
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

		// The title comes from getpartner_id and the description from getcatname.
		tvTitle.setText(rowItem.getpartner_id());
		tvDesc.setText(rowItem.getcatname());
		tvLike.setText(rowItem.getFavCount());

		// Even positions get white with profile_image_circle, and odd ones get white_light with
		// the grey circle; for example, position 5 gives 5 % 2 = 1, the light style. Both branches
		// set both views, so a reused row always takes the style of its new position.
		if (position % 2 == 0) {
			layout.setBackgroundColor(context.getResources().getColor(R.color.white));
			ivCircle.setBackgroundResource(R.drawable.profile_image_circle);
		} else {
			layout.setBackgroundColor(context.getResources().getColor(R.color.white_light));
			ivCircle.setBackgroundResource(R.drawable.profile_image_circle_grey);
		}

		// The loader is set up and called only for a non-empty URL. An empty URL skips both calls
		// and leaves the ImageView as it is.
		if (!rowItem.getimageurl().equals("")) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			imageLoader.displayImage(rowItem.getimageurl(), ivCategory, options, null);
		}

		return convertView;
	}

	/**
	 * A per-row cache of the six child views, kept in the row's tag. The constructor takes the
	 * picture view first and the title second.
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
