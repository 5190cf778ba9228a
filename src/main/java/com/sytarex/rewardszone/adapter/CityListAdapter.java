/*
 * Lists cities from CityDTO items and filters them by name as the user types. The constructor
 * copies the full list into originalList, and the filter matches against that copy on a worker
 * thread. publishResults then clears the adapter's own list and refills it with the matches, so
 * the constructor's list holds the visible subset while originalList keeps every city.
 */
package com.sytarex.rewardszone.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.sytarex.rewardszone.DTO.CityDTO;
import com.sytarex.rewardszone.R;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends ArrayAdapter<CityDTO> {

	Context context;
	int resource;
	private List<CityDTO> arrCat;
	private MyFilter filter;
	/**
	 * Holds the full, unfiltered set of cities. It must be a separate copy, because publishResults
	 * clears the list the superclass holds, which is the list passed to the constructor.
	 */
	private List<CityDTO> originalList;

	public CityListAdapter(Context context, int resource, List<CityDTO> arrCat) {
		super(context, resource, arrCat);
		this.resource = resource;
		this.context = context;
		this.arrCat = arrCat;

		originalList = new ArrayList<CityDTO>();
		originalList.addAll(arrCat);

	}

	@Override
	public Filter getFilter() {

		// The filter is created once and reused, so successive keystrokes go through the same
		// filter instance.
		if (filter == null) {
			filter = new MyFilter();
		}
		return filter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(resource, parent, false);

			holder = new ViewHolder();
			holder.tvCityName = (TextView) convertView.findViewById(R.id.tv_cityName_listitem);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CityDTO rowItem = arrCat.get(position);
		holder.tvCityName.setText(rowItem.getCity_name());
		return convertView;
	}

	private class ViewHolder {
		TextView tvCityName;
	}

	@SuppressLint("DefaultLocale")
	private class MyFilter extends Filter {

		/**
		 * Lowercases the query and keeps each city whose lowercased name contains it; for example,
		 * with "par" a city named "Paris" is kept, since "paris" contains "par". A null or empty
		 * query returns originalList itself with its full size, so clearing the query shows every
		 * city again.
		 */
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// We implement here the filter logic
			if (constraint == null || constraint.length() == 0) {
				// No filter implemented we return all the list
				constraint = constraint == null ? null : constraint.toString().toLowerCase();
				FilterResults results = new FilterResults();
				if (null != constraint && constraint.toString().length() > 0) {
					ArrayList<CityDTO> filteredItems = new ArrayList<CityDTO>();

					for (int i = 0, l = originalList.size(); i < l; i++) {
						CityDTO contact = originalList.get(i);
						if (contact.getCity_name().toString().toLowerCase().contains(constraint))
							filteredItems.add(contact);
					}
					results.count = filteredItems.size();
					results.values = filteredItems;
				} else {
					synchronized (this) {
						results.values = originalList;
						results.count = originalList.size();
					}
				}
				return results;

			} else {
				// We perform filtering operation
				constraint = constraint.toString().toLowerCase();

				FilterResults results = new FilterResults();
				if (null != constraint && constraint.toString().length() > 0) {
					ArrayList<CityDTO> filteredItems = new ArrayList<CityDTO>();

					for (int i = 0, l = originalList.size(); i < l; i++) {
						CityDTO contact = originalList.get(i);
						if (contact.getCity_name().toString().toLowerCase().contains(constraint))
							filteredItems.add(contact);
					}
					results.count = filteredItems.size();
					results.values = filteredItems;
				} else {
					synchronized (this) {
						results.values = originalList;
						results.count = originalList.size();
					}
				}
				return results;

			}
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// arrCat now points at the result list, which getView reads. The superclass list is
			// then cleared and refilled from it, so getCount and getView see the same items, and
			// when nothing matches the count drops to zero.
			arrCat = (ArrayList<CityDTO>) results.values; // holds the filtered values
			notifyDataSetChanged();
			clear();
			for (int i = 0, l = arrCat.size(); i < l; i++)
				add(arrCat.get(i));
			notifyDataSetInvalidated();
		}
	}

}
