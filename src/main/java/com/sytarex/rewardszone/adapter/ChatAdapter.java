/*
 * Renders a chat thread from MessageItemDTO items, one row per message. Each row layout carries
 * both a left and a right bubble. getView shows the right bubble when the message's partner id
 * equals the user id stored in AppSession and the left one otherwise, then fills in the message
 * text rendered from HTML, the sender image and the time. Rows are recycled through a Holder kept
 * in the view's tag, which caches the views of both sides.
 */
package com.sytarex.rewardszone.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sytarex.rewardszone.DTO.MessageItemDTO;
import com.sytarex.rewardszone.R;
import com.sytarex.rewardszone.Utils.AppSession;

import java.util.List;

public class ChatAdapter extends ArrayAdapter<MessageItemDTO> {

	Context mContext;
	/**
	 * Each adapter keeps the inflater of its own screen.
	 */
	private LayoutInflater inflater = null;

	ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * The row layout is fixed to row_chat_item, so callers pass only the context and the messages.
	 */
	public ChatAdapter(Context context, List<MessageItemDTO> textList) {
		super(context, R.layout.row_chat_item, textList);
		mContext = context;

		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.no_image).showImageForEmptyUri(R.drawable.no_image).cacheInMemory().cacheOnDisc().build();

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;

		// getItem reads from the list handed to the superclass, so this adapter needs no list
		// field of its own.
		MessageItemDTO bean = getItem(position);

		Holder holder;

		if (convertView == null) {
			vi = inflater.inflate(R.layout.row_chat_item, null);

			holder = new Holder();

			holder.leftLayout = (RelativeLayout) vi.findViewById(R.id.rr_left_item);
			holder.rightLayout = (RelativeLayout) vi.findViewById(R.id.rr_right_item);
			holder.msgTxt1 = (TextView) vi.findViewById(R.id.msg_txt1);
			holder.msgTxt2 = (TextView) vi.findViewById(R.id.msg_txt2);
			holder.iv1 = (ImageView) vi.findViewById(R.id.iv_user1);
			holder.iv2 = (ImageView) vi.findViewById(R.id.iv_user2);
			holder.time1 = (TextView) vi.findViewById(R.id.time_txt1);
			holder.time2 = (TextView) vi.findViewById(R.id.time_txt2);

			vi.setTag(holder);

		} else {
			holder = (Holder) vi.getTag();
		}

		// A session is built on each bind and read for the current user id, the value that decides
		// which side the message appears on.
		AppSession appSession = new AppSession(mContext);
		
		// Both branches set the visibility of both layouts, because a recycled row may come from a
		// message on the other side. For example, a row last used on the right gets its right
		// layout hidden when it now shows a message whose partner id differs from the session's
		// user id.
		if (bean.getPartner_id().equals(appSession.getUserId())) {

			holder.leftLayout.setVisibility(View.GONE);
			holder.rightLayout.setVisibility(View.VISIBLE);

			holder.msgTxt1.setText(Html.fromHtml(bean.getMessage()));

			imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
			imageLoader.displayImage(bean.getImage(), holder.iv1, options, null);

			holder.time1.setText(bean.getTime());

		} else {

			holder.rightLayout.setVisibility(View.GONE);
			holder.leftLayout.setVisibility(View.VISIBLE);

			holder.msgTxt2.setText(Html.fromHtml(bean.getMessage()));

			imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
			imageLoader.displayImage(bean.getImage(), holder.iv2, options, null);

			holder.time2.setText(bean.getTime());
		}


		return vi;
	}

	class Holder {
		RelativeLayout leftLayout, rightLayout;
		ImageView iv1, iv2;
		TextView msgTxt1, msgTxt2;
		TextView time1, time2;
		TextView user1, user2;
	}

}
