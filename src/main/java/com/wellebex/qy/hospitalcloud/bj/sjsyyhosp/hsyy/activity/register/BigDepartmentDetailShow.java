/*
 * Displays a department summary as an indented paragraph, with one button that closes the screen.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.register;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.R;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.base.BaseActivity2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大科室描述简介activity
 */
public class BigDepartmentDetailShow extends BaseActivity2 {
	TextView sectshow;
	Button sectin;
	JSONObject json;
	@Override
	protected void fillData(JSONObject data) {
		json = data;
		try {
			// Four leading spaces indent the paragraph; a missing sectSummary key throws
			// JSONException, which is only printed, leaving the text view as it was.
			sectshow.setText("    "+json.getString("sectSummary"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}
	@Override
	protected void initView() {
		addMainView(R.layout.bigdepartmentdetailshow);
		sectshow = (TextView) findViewById(R.id.sectshow);
		sectin = (Button) findViewById(R.id.sectin);
		sectin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

}
