/*
 * Shows a searchable list of categories, each row with the category name, its description in the
 * discount field and the category image. getFilter returns one lazily created filter that matches
 * the typed text against names in a copy taken at construction. publishResults then replaces the
 * adapter's items with the matches. getView reads rows from arrCat, which each publish points at
 * the latest result list.
 */
package com.sytarex.rewardszone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sytarex.rewardszone.DTO.CategoryItemDTO;
import com.sytarex.rewardszone.R;

import java.util.ArrayList;
import java.util.List;

public class SearchCategoryListAdapter extends ArrayAdapter<CategoryItemDTO> {

	int resource;
	Context context;
	public ImageLoader imageLoader;
	private DisplayImageOptions options;
	private List<CategoryItemDTO> arrCat;

	private MyFilter filter;
	/**
	 * Holds a copy of the starting items. The list given to the constructor is the adapter's own
	 * storage, which clear() empties on every publish, so searches run against this copy.
	 */
	private List<CategoryItemDTO> originalList;

	public SearchCategoryListAdapter(Context context, int resource,
			List<CategoryItemDTO> arrCat) {
		super(context, resource, arrCat);
		this.resource = resource;
		this.context = context;
		this.arrCat = arrCat;
		originalList = new ArrayList<CategoryItemDTO>();
		originalList.addAll(arrCat);

		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.no_image)
				.showImageForEmptyUri(R.drawable.no_image).cacheInMemory()
				.cacheOnDisc().build();

	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new MyFilter();
		}
		return filter;
	}

	class ViewHolder {
		TextView txtName;
		TextView tvDiscount;
		ImageView partnerImageView;
		TextView tvTime;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ViewHolder holder;

		if (convertView == null) {

			convertView = mInflater.inflate(resource, parent, false);

			holder = new ViewHolder();

			holder.txtName = (TextView) convertView
					.findViewById(R.id.tv_partnerName_listitem_cDetails);
			holder.tvDiscount = (TextView) convertView
					.findViewById(R.id.tv_discount_listitem_cDetails);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_time_listitem_cDetails);
			holder.partnerImageView = (ImageView) convertView
					.findViewById(R.id.iv_partner_listitem_cDetails);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CategoryItemDTO rowItem = arrCat.get(position);

		holder.txtName.setText(rowItem.getCatName());

		holder.tvDiscount.setText(rowItem.getCatDescription());

		// The loader gets a default configuration before each display call; an empty URL shows
		// no_image.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		imageLoader.displayImage(rowItem.getCatImg(), holder.partnerImageView,
				options, null);

		return convertView;
	}

	private class MyFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			// Matching is case-insensitive because both the typed text and each name are
			// lowercased. For example, "piz" keeps "Pizza Hut" because "pizza hut" contains "piz".
			if (constraint != null)
				constraint = constraint.toString().toLowerCase();
			FilterResults result = new FilterResults();
			if (constraint != null && constraint.toString().length() > 0) {
				ArrayList<CategoryItemDTO> filteredItems = new ArrayList<CategoryItemDTO>();
				int l = originalList.size();
				for (int i = 0; i < l; i++) {
					CategoryItemDTO contact = originalList.get(i);
					String ss = contact.getCatName();
					if (ss.toLowerCase().contains(constraint))
						filteredItems.add(contact);
				}
				result.count = filteredItems.size();
				result.values = filteredItems;
			} else {
				// A null or empty query returns the whole copied list itself as the result.
				synchronized (this) {
					result.values = originalList;
					result.count = originalList.size();
				}
			}
			return result;
		}

		@SuppressWarnings({ "unchecked", "unused" })
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			// arrCat now points at the result list, so getView reads matches from it. The adapter
			// is then cleared and refilled with each match so that its count agrees with the rows
			// shown.
			arrCat = (ArrayList<CategoryItemDTO>) results.values;
			notifyDataSetChanged();
			clear();
			int l = arrCat.size();
			for (int i = 0; i < l; i++)
				add(arrCat.get(i));
			notifyDataSetInvalidated();
		}
	}
}
