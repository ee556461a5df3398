/*
 * Feeds a grid with one tile per Module, each tile showing the module name; setData swaps the list
 * and asks the grid to redraw.
 */
package com.calnonex.feu.cultureapp.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnonex.feu.cultureapp.fragments.DashboardFragment;
import com.calnonex.feu.cultureapp.model.Module;
import com.calnonex.feu.feuculturalapp.R;

import java.util.List;

/**
 * Dashboard grid tiles, one per module, in list order so positions match the fragment's list.
 */
public class DashboardGridAdapter extends BaseAdapter {

    private List<Module> mData;

    public DashboardGridAdapter(DashboardFragment fragment, List<Module> data) {
        this.mData = data;
    }

    // updates grid data
    public void setData(List<Module> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the list position, not the module's own id, so callers must map a clicked
        // position back through the same list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A tile is inflated only when the grid offers no recycled view; a reused view just has
        // its name text replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dashboard_grid, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_module_name)).setText(mData.get(position).getName());
        return convertView;
    }
}
