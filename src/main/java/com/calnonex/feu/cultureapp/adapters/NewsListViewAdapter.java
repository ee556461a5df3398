/*
 * Shows a list of RSS items as ListView rows, putting each item's title and description into the
 * row's text views. getView reuses a recycled row when the list passes one in. It keeps that row's
 * child views in a ViewHolder stored as the row's tag, so the views are looked up by id only when
 * a row is first inflated.
 */
package com.calnonex.feu.cultureapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonex.feu.feuculturalapp.R;

import java.util.List;

import nl.matshofman.saxrssreader.RssItem;

public class NewsListViewAdapter extends ArrayAdapter<RssItem> {

    /**
     * Kept so getView can fetch the layout inflater service on each call.
     */
    Context context;
    public NewsListViewAdapter(Context context, int resourceId, List<RssItem> items) {
        super(context, resourceId, items);
        this.context = context;
    }

    /*private view holder class*/
    private class ViewHolder {
        ImageView imageView;
        TextView txtTitle;
        TextView txtDesc;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RssItem rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = null;

        // A null convertView means there is no row to recycle, so a new row is inflated and its
        // holder is attached with setTag; otherwise the holder stored earlier is read back from
        // the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.news_item_list, null);
            holder = new ViewHolder();

            holder.txtDesc = convertView.findViewById(R.id.desc);

            holder.txtTitle = convertView.findViewById(com.facebook.R.id.title);
            holder.imageView = convertView.findViewById(com.facebook.R.id.icon);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // The text is set on every call, whether the row is new or recycled, so a reused row never
        // keeps the previous item's title or description.
        holder.txtTitle.setText(rowItem.getTitle());

        holder.txtDesc.setText(rowItem.getDescription());

        return convertView;
    }
}
