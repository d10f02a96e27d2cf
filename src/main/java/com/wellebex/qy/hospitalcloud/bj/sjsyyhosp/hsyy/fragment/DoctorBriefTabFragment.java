package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.fragment;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.medutilities.JsonUtils;

import org.json.JSONObject;

/** One tab with the doctor's introduction: speciality and any resume / introduction text of the doctor JSON. */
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
                StringBuilder text = new StringBuilder();
                String goodAt = JsonUtils.getStr(json, "goodAt");
                if (goodAt.length() > 0) {
                    text.append("擅长：").append(goodAt);
                }
                for (String key : new String[] {"resume", "introduction"}) {
                    String s = JsonUtils.getStr(json, key);
                    if (s.length() > 0) {
                        text.append(text.length() > 0 ? "\n\n" : "").append(s);
                    }
                }
                TextView tv = new TextView(getActivity());
                tv.setText(text.length() > 0 ? text : "暂无介绍");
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
