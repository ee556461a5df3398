package com.calnonex.feu.cultureapp.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calnonex.feu.cultureapp.model.Module;

import java.util.List;

/**
 * Drawer rows of the dashboard modules, in the row layout the caller gives (a single TextView).
 * The item id is the module id, which MainActivity uses to pick the screen.
 */
public class DrawerDashboardAdapter extends ArrayAdapter<Module> {

    public DrawerDashboardAdapter(Context context, int resource, List<Module> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getName());
        return view;
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }
}
