/*
 * A one-tab AbsTabFragment that shows the "goodAt" text of the JSON given to setup inside a
 * scrollable TextView.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.fragment;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.medutilities.JsonUtils;

import org.json.JSONObject;

/** One tab with the doctor's introduction: the doctor's speciality (goodAt). */
public class DoctorBriefTabFragment extends AbsTabFragment {

    @Override
    protected ContentFactory getContentFactory(final JSONObject json) {
        return new ContentFactory() {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public String getTitle(int tab) {
                return "简介";
            }

            @Override
            public View getView(int tab) {
                // Read and built again on each call; getView runs only after the fragment's view
                // exists, so getActivity is attached by then.
                String goodAt = JsonUtils.getStr(json, "goodAt");
                TextView tv = new TextView(getActivity());
                // An empty speciality shows the "暂无介绍" placeholder instead of the labelled text.
                tv.setText(goodAt.length() > 0 ? "擅长：" + goodAt : "暂无介绍");
                tv.setTextSize(15);
                tv.setTextColor(0xff333333);
                tv.setPadding(24, 24, 24, 24);
                ScrollView sv = new ScrollView(getActivity());
                sv.addView(tv);
                return sv;
            }
        };
    }
}
