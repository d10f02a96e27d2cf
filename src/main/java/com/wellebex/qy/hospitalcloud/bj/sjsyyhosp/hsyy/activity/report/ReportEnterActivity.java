/*
 * Entry screen for reports, offering three rows. Each row opens ReportValiCardActivity as module
 * 16 with its own title and a reportType of 1, 2 or 3. All the work happens in click, which the
 * injection binding calls for each row.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.report;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.R;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.base.HsBaseActivity;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

// 选择检查报告单项

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_report_enter)
public class ReportEnterActivity extends HsBaseActivity {

	@InjectAll
	Views vs;

	class Views {
		/**
		 * The method attribute names click as the handler for all three rows, so renaming click
		 * breaks these bindings.
		 */
		@InjectBinder(listeners = OnClick.class, method = "click")
		private RelativeLayout report_sh_rela;
		@InjectBinder(listeners = OnClick.class, method = "click")
		private RelativeLayout report_tjreport_rela;
		@InjectBinder(listeners = OnClick.class, method = "click")
		private RelativeLayout report_yx_rela;
	}

	/**
	 * Nothing is read from the incoming data; the screen is driven only by clicks.
	 */
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject obj) {

	}

	public void click(View v) {
		// A fresh object is built for each click, so the opened screen gets only its own
		// reportType; a click on any other view opens nothing.
		JSONObject json = new JSONObject();
		if (v == vs.report_sh_rela) {
			JsonUtils.put(json, "reportType", 1);
			openActivity(makeStyle(ReportValiCardActivity.class, 16, "检查单",
					"back", "返回", null, null), json.toString());
		}
		if (v == vs.report_yx_rela) {
			JsonUtils.put(json, "reportType", 2);
			openActivity(makeStyle(ReportValiCardActivity.class, 16, "检验单",
					"back", "返回", null, null), json.toString());
		}
		if (v == vs.report_tjreport_rela) {
			JsonUtils.put(json, "reportType", 3);
			openActivity(makeStyle(ReportValiCardActivity.class, 16, "体检报告单",
					"back", "返回", null, null), json.toString());
		}
	}

}
