// Stand-in for the billing service (which can't be had): shows the booking to pay; paying is unavailable, so it stays unpaid.
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.payutil;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.R;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.base.HsBaseActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.manager.CommonManager;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.ToastUtils;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_pay_demo)
public class DemoActivity extends HsBaseActivity {

	class Views {
		TextView pay_info, pay_state;
		@InjectBinder(listeners = OnClick.class, method = "click")
		Button pay_button;
	}

	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject contentJson) {
		JSONObject data = CommonManager.parseToData(contentJson);
		if (data == null) {
			data = new JSONObject();
		}
		JSONObject booking = data.optJSONObject("rtnObj");
		if (booking == null) {
			try {
				booking = new JSONObject(data.optString("rtnObj", "{}"));
			} catch (JSONException e) {
				booking = new JSONObject();
			}
		}
		vs.pay_info.setText("预约号：" + JsonUtils.getStr(booking, "bookingId")
				+ "\n医生：" + JsonUtils.getStr(booking, "docName")
				+ "\n科室：" + JsonUtils.getStr(booking, "deptName")
				+ "\n日期：" + JsonUtils.getStr(booking, "schDate") + " " + JsonUtils.getStr(booking, "time")
				+ "\n就诊人：" + JsonUtils.getStr(booking, "patientName")
				+ "\n费用：" + JsonUtils.getStr(booking, "cost") + "元");
		vs.pay_state.setText("支付状态：未支付");
	}

	public void click(View v) {
		if (v == vs.pay_button) {
			ToastUtils.showToast(mThis, "支付服务不可用");
		}
	}
}
