/*
 * Lists check reports and opens the one the user taps. renderContentView parses the report list
 * from the incoming data and shows the no-data image when the list is empty. Otherwise
 * ReportListAdapter binds title, time and department into rows with alternating background
 * colours. A tap copies the row's data into JSON, adds the stored reportType and opens
 * MyCheckReportItemActivity as module 17.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.report;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.medclientengine.object.ReportListData;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.R;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.base.HsBaseActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

// 检查报告单列表
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_comlist)
public class MyCheckReportListActivity extends HsBaseActivity {
    @InjectAll
    Views vs;
    /**
     * Read once from the incoming data and only passed on with each tapped row, so the detail
     * screen can choose its endpoint.
     */
    private int reportType;

    class Views {
        private ListView comlist;
        private ImageView img_error;
        private ImageView img_no_data;
    }

    public class ReportListAdapter extends CustomListAdapter<ReportListData> {
        private TextView checkTitleTextView;
        private TextView checkTimeTextView;
        private TextView depTextView;

        public ReportListAdapter(Context context, List<ReportListData> data) {
            super(context, data);
        }

        public void delItem(int i) {
            if (mData != null) {
                mData.remove(i);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled row is reused as is. The three TextViews are looked up again on every
                // call and kept in adapter fields, so they always refer to the row currently being
                // bound.
                convertView = mInflater.inflate(R.layout.item_mycheckreport, null);
            }
            this.checkTitleTextView = (TextView) convertView.findViewById(R.id.item_check_list_title);
            this.checkTimeTextView = (TextView) convertView.findViewById(R.id.item_check_time_text);
            this.depTextView = (TextView) convertView.findViewById(R.id.item_dep_text);

            // 适配数据
            ReportListData rlData = (ReportListData) getItem(position);
            checkTitleTextView.setText(rlData.getCheckTitle());
            checkTimeTextView.setText(rlData.getCheckTime());
            depTextView.setText(rlData.getDep());

            // 条目交替换色
            int color = convertView.getResources().getColor(R.color.list_item_bg1);
            // Even positions get list_item_bg2 and odd positions list_item_bg1, so rows 0, 1 and 2
            // come out bg2, bg1, bg2. The colour is set on every call because a recycled row keeps
            // its previous one.
            if (position % 2 == 0) {
                color = convertView.getResources().getColor(R.color.list_item_bg2);
            }
            convertView.setBackgroundColor(color);
            return convertView;
        }

    }

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject obj) {
        JSONObject json = CommonManager.parseToData(obj);
        reportType = JsonUtils.getInt(json, "reportType");

        List<ReportListData> list = ReportListData.parseReportListData(json);

        // With no reports, the list and the error image are hidden and only the no-data image
        // shows; no adapter or click listener is set.
        if (list.size() == 0) {
            vs.comlist.setVisibility(View.GONE);
            vs.img_error.setVisibility(View.GONE);
            vs.img_no_data.setVisibility(View.VISIBLE);
        } else {
            vs.comlist.setAdapter(new ReportListAdapter(this, list));

            vs.comlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The row data comes from the adapter this ListView holds, which was set just
                    // above.
                    ReportListAdapter report = (ReportListAdapter) adapterView.getAdapter();
                    ReportListData data = (ReportListData) report.getItem(i);
                    JSONObject json = data.toJson();
                    JsonUtils.put(json, "reportType", reportType);
                    openActivity(
                            makeStyle(MyCheckReportItemActivity.class, 17, "检查项详情",
                                    "back", "返回", null, null),
                            json.toString());
                }
            });
        }
    }

}
