/*
 * Shows a booking confirmation built from the JSON its opener handed over. renderContentView turns
 * the data into an object through CommonManager.parseToData and reads the booking from "rtnObj",
 * which may arrive as a nested object or as JSON text. It then writes a message line and a
 * multi-line summary. Any missing piece falls back to an empty object, so the screen always
 * renders.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.register;

import android.os.Bundle;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.R;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.base.HsBaseActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约成功：显示挂号接口（1024）返回的预约信息
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_reg_success)
public class RegSuccessActivity extends HsBaseActivity {

	class Views {
		TextView reg_success_msg, reg_success_info;
	}

	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject contentJson) {
		JSONObject data = CommonManager.parseToData(contentJson);
		// A null result is replaced by an empty object, so none of the later opt calls run on
		// null.
		if (data == null) {
			data = new JSONObject();
		}
		// optJSONObject gives null when rtnObj is a string; that string is then parsed. A missing
		// rtnObj parses as "{}", and unparseable text becomes an empty object.
		JSONObject booking = data.optJSONObject("rtnObj");
		if (booking == null) {
			try {
				booking = new JSONObject(data.optString("rtnObj", "{}"));
			} catch (JSONException e) {
				booking = new JSONObject();
			}
		}
		// A top-level "cost" takes precedence whenever the key exists, even if it is empty; only
		// otherwise is the booking's cost used.
		String cost = data.has("cost") ? JsonUtils.getStr(data, "cost") : JsonUtils.getStr(booking, "cost");
		String msg = JsonUtils.getStr(data, "msg");
		// An empty message falls back to the fixed "预约成功" text.
		vs.reg_success_msg.setText(msg.length() == 0 ? "预约成功" : msg);
		vs.reg_success_info.setText("医生：" + JsonUtils.getStr(booking, "docName")
				+ "\n科室：" + JsonUtils.getStr(booking, "deptName")
				+ "\n日期：" + JsonUtils.getStr(booking, "schDate")
				+ "\n时间：" + JsonUtils.getStr(booking, "time")
				+ "\n序号：" + JsonUtils.getStr(booking, "index")
				+ "\n就诊人：" + JsonUtils.getStr(booking, "patientName")
				+ "\n费用：" + cost + "元");
	}
}
