/*
 * Shows a fixed list of rows, each with a portrait, a name and a term label. Three parallel arrays
 * are indexed by the same position. getCount uses the length of the drawable array, so the name
 * and label arrays must be at least as long and in the same order. getItem always returns null, so
 * callers can use only the views and the position-based ids.
 */
package com.calnonex.feu.cultureapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonex.feu.feuculturalapp.R;

public class PresidentAdapter extends BaseAdapter {

    /**
     * Entry i of this array and of the two below describe the same row; each array holds eleven
     * entries.
     */
    private int[] items = {R.drawable.pres_nicanor_reyes_sr, R.drawable.pres_hermenegildo_reyes, R.drawable.pres_clemente_uson, R.drawable.pres_vidal_tan, R.drawable.pres_teodoro_evangelista, R.drawable.pres_nicanor_reyes_jr, R.drawable.pres_josephine_reyes, R.drawable.pres_felixberto_sta_maria, R.drawable.pres_edilberto_de_jesus, R.drawable.pres_lydia_echauz, R.drawable.pres_michael_alba};
    private String[] names = {"Nicanor I. Reyes Sr.", "Hermenegildo B. Reyes", "Clemente Q. Uson", "Vidal A. Tan", "Teodoro T. Evangelista", "Nicanor M. Reyes Jr.", "Josephine Cojuangco-Reyes", "Felixberto C. Sta. Maria", "Edilberto C. de Jesus", "Lydia B. Echauz", "Michael M. Alba"};
    private String[] dates = {"1934-1945", "1945-1946", "1946-1949", "1949-1952", "1952-1970", "1970-1985", "1985-1989", "1989-1995", "1995-2002", "2002-2012", "2012-present"};
    private final Context mContext;

    public PresidentAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        int count = items.length;
        return count;

    }

    @Override
    public Object getItem(int arg0) {
        // Returns null for every position, so code that reads the adapter's items gets nothing
        // back.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuse the recycled row when available
        if (convertView == null) {
            // A fresh row is inflated only when the list has none to recycle; with a null parent,
            // the root's layout params are not resolved against the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_presidents_item, null);
        }

        // Get the ImageView object
        ImageView imageview = (ImageView)convertView.findViewById(R.id.imv);
        TextView tvName = (TextView)convertView.findViewById(R.id.tvName);
        TextView tvDate = (TextView)convertView.findViewById(R.id.tvDate);


        // All three views are set on every call, so a recycled row shows the data for its new
        // position.
        tvName.setText(names[position]);
        tvDate.setText(dates[position]);

        // Set the drawable for the image view

        imageview.setImageResource(items[position]);

        return convertView;
    }
}
