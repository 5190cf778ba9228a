/*
 * Fills a category list from CategoryItemDTO items: each row shows the category name, its
 * description and an image loaded through the shared ImageLoader singleton. getView inflates a row
 * only when no recycled view is given. It keeps the row's three child views in a ViewHolder set as
 * the view's tag, and rebinds those views to the item at the requested position.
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
import com.sytarex.rewardszone.DTO.CategoryItemDTO;
import com.sytarex.rewardszone.R;

import java.util.List;

public class CategoryAdapter extends ArrayAdapter<CategoryItemDTO> {
  
    Context context;
    int resource;
    private List<CategoryItemDTO> arrCat;

    public ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * An inner holder that lives in a row's tag. Its fields are set once at inflation and read on
     * every later bind of that row.
     */
    class ViewHolder {
        TextView txtName;
        TextView tvDesc;
        ImageView imageView;
    }

    public CategoryAdapter(Context context, int resource, List<CategoryItemDTO> arrCat) {
        super(context, resource, arrCat);
        this.resource = resource;
        this.context = context;
        this.arrCat = arrCat;

        imageLoader = ImageLoader.getInstance();

        // The stub image and the empty-URI image are both no_image. Memory and disc caching keep
        // rebound rows from fetching the image again.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.no_image)
                .showImageForEmptyUri(R.drawable.no_image).cacheInMemory()
                .cacheOnDisc().build();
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
                    .findViewById(R.id.categoryname1);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.cat_desc);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.categoryimage1);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The row is taken from the list the adapter was built with, which is the same object the
        // superclass counts, so every position the list asks for has an item here.
        CategoryItemDTO rowItem = arrCat.get(position);

        holder.txtName.setText(rowItem.getCatName());
        holder.tvDesc.setText(rowItem.getCatDescription());

        // There is no empty-URL check here, as in the brand list. An empty image URL falls
        // through to the no_image image set in the options.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        imageLoader.displayImage(rowItem.getCatImg(), holder.imageView,
                options, null);
        return convertView;
    }

}
