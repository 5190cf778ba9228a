/*
 * Shows a list of news items, one row per item, using the row layout given at construction. Each
 * row shows the item's title as plain text and its description through Html.fromHtml, so markup in
 * the description is rendered.
 */
package com.sytarex.rewardszone.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sytarex.rewardszone.DTO.NewsDTO;
import com.sytarex.rewardszone.R;

import java.util.List;

public class NewsListAdapter extends ArrayAdapter<NewsDTO> {

	Context context;
	int resource;
	private List<NewsDTO> arrCat;

	public NewsListAdapter(Context context, int resource, List<NewsDTO> arrCat) {
		super(context, resource, arrCat);
		this.resource = resource;
		this.context = context;
		this.arrCat = arrCat;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A newly inflated row looks up its two text views once and stores them in a holder set as
		// the view's tag. A recycled row reads them back from the tag, so the lookups happen only
		// on inflation.
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(resource, parent, false);

			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_title_news);
			holder.tvDesc = (TextView) convertView
					.findViewById(R.id.tv_descc_news);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final NewsDTO rowItem = arrCat.get(position);

		holder.tvTitle.setText(rowItem.getNews_title());
		holder.tvDesc.setText(Html.fromHtml(rowItem.getNews_description()));

		return convertView;

	}

	/*
	 * private view holder class
	 */
	class ViewHolder {

		TextView tvTitle, tvDesc;

	}

}
