/*
 * Binds ReportCardItemData items to rows inflated from R.layout.item_report_card, using
 * CustomListAdapter's inflater and getItem, and reuses recycled rows.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.medclientengine.object.ReportCardItemData;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.R;

import java.util.List;

/** Report rows: sheet name and date. */
public class ReportValiCardAdapter extends CustomListAdapter<ReportCardItemData> {

    public ReportValiCardAdapter(Context context, List<ReportCardItemData> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is rebound, and its two TextViews are looked up again each time.
        View v = convertView != null ? convertView : mInflater.inflate(R.layout.item_report_card, parent, false);
        ReportCardItemData item = getItem(position);
        ((TextView) v.findViewById(R.id.item_report_name)).setText(item.getSheetName());
        ((TextView) v.findViewById(R.id.item_report_time)).setText(item.getSheetTime());
        return v;
    }
}
