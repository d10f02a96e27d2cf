/*
 * Screen based on BaseActivity2 whose own overrides read no data and build no views.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.register;

import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.base.BaseActivity2;

import org.json.JSONObject;

public class RegDoctorListActivity extends BaseActivity2 {
	
	@Override
	protected void fillData(JSONObject data) {
	}

	@Override
	protected void initView() {
	}


}
