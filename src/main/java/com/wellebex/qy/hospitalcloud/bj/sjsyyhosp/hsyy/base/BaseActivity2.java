/*
 * Fixes the order of the two steps: views are built in initView before fillData runs, so fillData
 * can use them.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.base;

import android.os.Bundle;

import org.json.JSONObject;

/** A BaseActivity that builds its views in initView() and then fills them in fillData(). */
public abstract class BaseActivity2 extends BaseActivity {

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject data) {
        initView();
        fillData(data != null ? data : new JSONObject());
    }

    protected abstract void initView();

    /** data is never null: an empty object when the opener handed none. */
    protected abstract void fillData(JSONObject data);
}
