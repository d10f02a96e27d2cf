/*
 * Binds a list of DoctorNewData to rows inflated from R.layout.item_doctor, one row per entry, and
 * reuses recycled rows when the list view offers them.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.medclientengine.object.DoctorNewData;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.R;

import java.util.List;

/** Doctor list rows: name, title, department and speciality. A null list shows nothing. */
public class DoctorListAdapter extends BaseAdapter {
    /**
     * Kept by reference, not copied, so changes to the caller's list appear after
     * notifyDataSetChanged.
     */
    private final List<DoctorNewData> mData;

    public DoctorListAdapter(List<DoctorNewData> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public DoctorNewData getItem(int position) {
        // getCount is 0 for a null list, so a list view never asks for an item then; a direct call
        // with null data would throw.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is rebound in place; its views are looked up again on every bind.
        View v = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doctor, parent, false);
        DoctorNewData d = getItem(position);
        ((TextView) v.findViewById(R.id.item_doctor_name)).setText(d.name);
        ((TextView) v.findViewById(R.id.item_doctor_title)).setText(d.title);
        ((TextView) v.findViewById(R.id.item_doctor_dept)).setText(d.sectName);
        ((TextView) v.findViewById(R.id.item_doctor_good_at)).setText(TextUtils.isEmpty(d.goodAt) ? "" : "擅长：" + d.goodAt);
        return v;
    }
}
