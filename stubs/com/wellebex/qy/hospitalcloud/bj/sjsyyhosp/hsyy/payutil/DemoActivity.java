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
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.register.RegSuccessActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.ToastUtils;
import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_pay_demo)
public class DemoActivity extends RegSuccessActivity {

	class PayViews {
		TextView pay_state;
		@InjectBinder(listeners = OnClick.class, method = "click")
		Button pay_button;
	}

	@InjectAll
	PayViews pay;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject contentJson) {
		super.renderContentView(savedInstanceState, contentJson);
		pay.pay_state.setText("支付状态：未支付");
	}

	public void click(View v) {
		if (v == pay.pay_button) {
			ToastUtils.showToast(mThis, "支付服务不可用");
		}
	}
}
