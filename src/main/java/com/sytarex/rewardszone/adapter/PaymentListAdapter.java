/*
 * Lists purchasable packages, one row per item showing the price with a dollar sign, the name and
 * the duration. Each row has a Pay Now label that starts the PaymentInfo screen with the chosen
 * item's id as the "id" extra. Rows are recycled through a view holder kept in each row's tag.
 */
package com.sytarex.rewardszone.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytarex.rewardszone.DTO.PaymentItemDTO;
import com.sytarex.rewardszone.PaymentInfo;
import com.sytarex.rewardszone.R;

import java.util.List;

public class PaymentListAdapter extends ArrayAdapter<PaymentItemDTO> {

	Context context;
	int resource;
	private List<PaymentItemDTO> arrCat;

	public PaymentListAdapter(Context context, int resource,
			List<PaymentItemDTO> arrCat) {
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
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.tv_price_payment);
			holder.tvPackageName = (TextView) convertView
					.findViewById(R.id.tv_packageName_payment);
			holder.tvDays = (TextView) convertView
					.findViewById(R.id.tv_days_payment);
			holder.tvPayNow = (TextView) convertView
					.findViewById(R.id.tv_payNow_payment);
			holder.ivPackage = (ImageView) convertView
					.findViewById(R.id.iv_payment);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final PaymentItemDTO rowItem = arrCat.get(position);

		// The price is shown as given, neither parsed nor formatted, so "9.99" becomes "$9.99".
		holder.tvPrice.setText("$" + rowItem.getPrice());
		holder.tvPackageName.setText(rowItem.getName());
		holder.tvDays.setText(rowItem.getDuration());

		// A new listener is set on every bind, so a recycled row always opens the item now at this
		// position, not the one it first showed.
		holder.tvPayNow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PaymentInfo.class);
				intent.putExtra("id", rowItem.getId());
				context.startActivity(intent);

			}
		});

		return convertView;

	}

	/*
	 * private view holder class
	 */
	private class ViewHolder {
		ImageView ivPackage;

		TextView tvPrice, tvPackageName, tvDays, tvPayNow;

	}

}
