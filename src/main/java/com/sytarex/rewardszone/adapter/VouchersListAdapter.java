/*
 * Binds a list of voucher records to list rows, filling each row's title, HTML description,
 * discount text, count and image. getView reuses a recycled row when one is given, finding its
 * child views through a holder stored as the row's tag, and inflates a new row only when none is
 * given. Rows alternate between two background and circle styles by position parity. Images load
 * through the shared image loader with a placeholder and memory and disk caching.
 */
package com.sytarex.rewardszone.adapter;

import android.content.Context;
import android.text.Html;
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
import com.sytarex.rewardszone.DTO.VoucherItemDTO;
import com.sytarex.rewardszone.R;

import java.util.List;

public class VouchersListAdapter extends ArrayAdapter<VoucherItemDTO> {
    Context context;
    int resource;
    /**
     * getView reads rows from this list by position, so it must hold an item for every position
     * the list view asks for.
     */
    private List<VoucherItemDTO> arrCat;
    public ImageLoader imageLoader;
    private DisplayImageOptions options;

    public VouchersListAdapter(Context context, int resource,
                               List<VoucherItemDTO> objects) {
        super(context, resource, objects);
        this.resource = resource;
        this.context = context;
        this.arrCat = objects;
        imageLoader = ImageLoader.getInstance();
        // The no_image drawable shows both while an image is still loading and when the URL is
        // empty, and loaded images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.no_image)
                .showImageForEmptyUri(R.drawable.no_image).cacheInMemory()
                .cacheOnDisc().build();
    }

    /**
     * Holds the row's child views so each findViewById lookup runs once per inflated row rather
     * than on every bind.
     */
    class ViewHolder {
        TextView tvTitle, tvDesc, tvEye, tvLikes;
        ImageView ivVoucher, ivCircle;
        LinearLayout layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;
        if (convertView == null) {

            // Passing the parent with attach false lets the row's layout parameters come from the
            // parent without adding the row to it, which the list view does itself.
            view = mInflater.inflate(resource, parent, false);

            holder = new ViewHolder();
            holder.tvTitle = (TextView) view.findViewById(R.id.tv_title_listitem_vouchers);
            holder.tvDesc = (TextView) view.findViewById(R.id.tv_desc_listitem_vouchers);
            holder.tvEye = (TextView) view.findViewById(R.id.tv_eye_listitem_vouchers);
            holder.tvLikes = (TextView) view.findViewById(R.id.tv_likes_listitem_vouchers);
            holder.ivVoucher = (ImageView) view.findViewById(R.id.iv_listitem_vouchers);
            holder.ivCircle = (ImageView) view.findViewById(R.id.iv_circle_listitem_voucher);
            holder.layout = (LinearLayout) view.findViewById(R.id.layout_voucher);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        final VoucherItemDTO rowItem = arrCat.get(position);
        holder.tvTitle.setText(rowItem.getVname());
        holder.tvDesc.setText(Html.fromHtml(rowItem.getDisc()));
        // The discount is joined to a fixed suffix, so a discount of 20 shows as "20% off".
        holder.tvEye.setText(rowItem.getVdiscount() + "% off");
        holder.tvLikes.setText(rowItem.getvCount());

        // alternate row backgrounds
        if (position % 2 == 0) {

            // Even positions such as 0 and 2 get white with the plain circle, and odd ones such as
            // 1 and 3 get white_light with the grey circle; both branches set both views, so a
            // recycled row never keeps its old style.
            holder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.ivCircle.setBackgroundResource(R.drawable.profile_image_circle);

        } else {
            holder.layout.setBackgroundColor(context.getResources().getColor(R.color.white_light));
            holder.ivCircle.setBackgroundResource(R.drawable.profile_image_circle_grey);
        }

        // Vouchers with an empty image URL get the options' no_image, so a recycled row never
        // keeps the previous voucher's image.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // No loading listener is given, so nothing reacts when the image finishes or fails to
        // load.
        imageLoader.displayImage(rowItem.getvImage(), holder.ivVoucher, options, null);


        return view;
    }
}
