/*
 * Shows a searchable list of partners. Each row holds the full name, the save value, a time text,
 * a category label and an avatar loaded by the shared image loader. The filter from getFilter
 * matches typed text against "first last" names from a copy made at construction, and
 * publishResults swaps the matches into the adapter. getView reads rows from arrCat, which each
 * publish repoints.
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
import com.sytarex.rewardszone.DTO.PartnersDetailDTO;
import com.sytarex.rewardszone.R;

import java.util.ArrayList;
import java.util.List;

public class SearchPartnerListAdapter extends
		ArrayAdapter<PartnersDetailDTO> {

	int resource;
	Context context;
	public ImageLoader imageLoader;
	private DisplayImageOptions options;

	private List<PartnersDetailDTO> arrCat;

	private MyFilter filter;
	/**
	 * Holds a copy of the starting partners. The list passed in is the adapter's own storage and
	 * is emptied by clear() on every publish, so searches run on this copy.
	 */
	private List<PartnersDetailDTO> originalList;

	public SearchPartnerListAdapter(Context context, int resource,
			List<PartnersDetailDTO> arrCat) {
		super(context, resource, arrCat);
		this.resource = resource;
		this.context = context;
		this.arrCat = arrCat;
		originalList = new ArrayList<PartnersDetailDTO>();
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
		TextView tvDiscount, category_name;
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
			holder.category_name = (TextView) convertView
					.findViewById(R.id.tv_category_name_listitem_cDetails);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final PartnersDetailDTO rowItem = arrCat.get(position);

		// First and last name are joined by one space, the same text that the filter searches.
		holder.txtName.setText(rowItem.getFirstName() + " "
				+ rowItem.getLastName());

		holder.tvDiscount.setText(rowItem.getSave());

		holder.tvTime.setText(rowItem.getTime());

		// A null or empty category name falls back to the label "Loyalty Partner". The check is
		// exact, so a name made only of spaces is shown as it is.
		if (rowItem.getcategory_name() != null
				&& !rowItem.getcategory_name().equalsIgnoreCase("")) {
			holder.category_name.setText(rowItem.getcategory_name());
		} else {
			holder.category_name.setText("Loyalty Partner");
		}

		// The loader is given a default configuration before each display; an empty avatar URL
		// shows no_image.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		imageLoader.displayImage(rowItem.getAvatar(),
				holder.partnerImageView, options, null);

		return convertView;
	}

	private class MyFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			// Lowercasing both sides makes the match a case-insensitive substring test, so typing
			// "ar" keeps a partner whose full name is "Bar Grill".
			if (constraint != null)
				constraint = constraint.toString().toLowerCase();
			FilterResults result = new FilterResults();
			if (constraint != null && constraint.toString().length() > 0) {
				ArrayList<PartnersDetailDTO> filteredItems = new ArrayList<PartnersDetailDTO>();
				int l = originalList.size();
				for (int i = 0; i < l; i++) {
					PartnersDetailDTO contact = originalList.get(i);
					String ss = contact.getFirstName().toString() + " "
							+ contact.getLastName().toString();
					if (ss.toLowerCase().contains(constraint))
						filteredItems.add(contact);
				}
				result.count = filteredItems.size();
				result.values = filteredItems;
			} else {
				// Null or empty input returns the full copy, which restores every partner.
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

			// arrCat then points at the result list for getView. The adapter is cleared and
			// refilled from it one item at a time, so getCount matches the rows shown.
			arrCat = (ArrayList<PartnersDetailDTO>) results.values;
			notifyDataSetChanged();
			clear();
			int l = arrCat.size();
			for (int i = 0; i < l; i++)
				add(arrCat.get(i));
			notifyDataSetInvalidated();
		}
	}
}
