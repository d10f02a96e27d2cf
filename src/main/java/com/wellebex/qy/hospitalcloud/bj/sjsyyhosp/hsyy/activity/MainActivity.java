/*
 * Home screen: lists the module names in a ListView and, on a tap, opens the matching module
 * screen through makeStyle and openActivity, passing extra data as JSON text where a module needs
 * it. The title comes from the app name resource, and the app configuration request starts each
 * time the content renders.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.R;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.depart.RegiestDepartListActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.examine.TjEnterActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.feequery.FeeEnterActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.register.HospitalRegisterIntroActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.register.SmallDepartmentShow;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.report.ReportEnterActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.base.HsBaseActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.CommonApiUpsendUtils;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 首页：各模块入口
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_main)
public class MainActivity extends HsBaseActivity {

	/**
	 * Each name's index is also its case number in openModule, so reordering or inserting here
	 * must be matched there.
	 */
	private static final String[] MODULES = { "预约挂号", "科室排班", "专家预约", "专家咨询", "检查报告", "费用查询", "体检" };

	class Views {
		ListView main_list;
	}

	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
		mTitle = getString(R.string.app_name);
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(mTitle);
		CommonApiUpsendUtils.getAppConfig(this);
		// simple_list_item_1 shows each module name as one line of text.
		vs.main_list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, MODULES));
		vs.main_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openModule(position);
			}
		});
	}

	private void openModule(int position) {
		// The tapped module's name becomes the title of the opened screen.
		String title = MODULES[position];
		JSONObject json = new JSONObject();
		switch (position) {
		case 0:
			// Registration gets flag "1" as its only extra data.
			JsonUtils.put(json, "flag", "1");
			openActivity(makeStyle(HospitalRegisterIntroActivity.class, 3, title, "back", "返回", null, null), json.toString());
			break;
		case 1:
			// Department schedule gets the hospital's name and summary under sectName and
			// sectSummary, plus a "科室简介" (department introduction) label.
			JsonUtils.put(json, "sectName", getString(R.string.hospital_name));
			JsonUtils.put(json, "sectSummary", getString(R.string.hospital_summary));
			openActivity(makeStyle(SmallDepartmentShow.class, 2, title, "back", "返回", null, "科室简介"), json.toString());
			break;
		case 2:
			// Positions 2 and 3 open the same list screen; only the numeric style argument, 5 or
			// 22, differs.
			openActivity(makeStyle(RegiestDepartListActivity.class, 5, title, "back", "返回", null, null), null);
			break;
		case 3:
			openActivity(makeStyle(RegiestDepartListActivity.class, 22, title, "back", "返回", null, null), null);
			break;
		case 4:
			// The remaining modules get null data.
			openActivity(makeStyle(ReportEnterActivity.class, 16, title, "back", "返回", null, null), null);
			break;
		case 5:
			openActivity(makeStyle(FeeEnterActivity.class, 18, title, "back", "返回", null, null), null);
			break;
		case 6:
			openActivity(makeStyle(TjEnterActivity.class, 0, title, "back", "返回", null, null), null);
			break;
		default:
			break;
		}
	}
}
