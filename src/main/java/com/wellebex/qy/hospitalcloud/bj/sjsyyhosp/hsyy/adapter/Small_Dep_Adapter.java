/*
 * Binds plain strings to rows inflated from R.layout.item_small_dep, reusing recycled rows.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.R;

import java.util.List;

/** Department names, one a row. */
public class Small_Dep_Adapter extends CustomListAdapter<String> {

    public Small_Dep_Adapter(Context context, List<String> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The root of item_small_dep must be a TextView, or this cast fails.
        TextView v = (TextView) (convertView != null ? convertView
                : mInflater.inflate(R.layout.item_small_dep, parent, false));
        v.setText(getItem(position));
        return v;
    }
}
