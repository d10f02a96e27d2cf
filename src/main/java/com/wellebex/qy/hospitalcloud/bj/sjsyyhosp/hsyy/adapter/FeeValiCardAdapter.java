/*
 * Binds FeeValiCardInfo items to rows inflated from R.layout.item_fee, using the inflater and item
 * lookup inherited from CustomListAdapter, and reuses recycled rows.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.medclientengine.object.FeeValiCardData;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.R;

import java.util.List;

/** Fee item rows: name, cost, count and time. */
public class FeeValiCardAdapter extends CustomListAdapter<FeeValiCardData.FeeValiCardInfo> {

    public FeeValiCardAdapter(Context context, List<FeeValiCardData.FeeValiCardInfo> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // mInflater comes from CustomListAdapter; a non-null convertView is rebound instead of
        // being inflated again.
        View v = convertView != null ? convertView : mInflater.inflate(R.layout.item_fee, parent, false);
        FeeValiCardData.FeeValiCardInfo info = getItem(position);
        ((TextView) v.findViewById(R.id.item_fee_name)).setText(info.itemName);
        ((TextView) v.findViewById(R.id.item_fee_cost)).setText("￥" + info.itemCost);
        ((TextView) v.findViewById(R.id.item_fee_count)).setText("数量：" + info.itemCount);
        ((TextView) v.findViewById(R.id.item_fee_time)).setText(info.feeTime);
        return v;
    }
}
