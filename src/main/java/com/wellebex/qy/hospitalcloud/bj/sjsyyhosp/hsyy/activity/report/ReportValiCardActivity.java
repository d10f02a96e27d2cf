/*
 * Lets a signed-in user pick a patient, optionally scan a report code, enter a medical card number
 * and choose a start and end time, then opens ReportValiCardListActivity with these values packed
 * as JSON. click handles each tapped view: the name field opens the patient picker (request 1000),
 * the image opens the barcode scanner (2000), and the two time fields open NotifyDateSetActivity2
 * (request codes 1 and 2). onActivityResult writes each returned value back into the matching
 * view. Submitting reads the patient set by the picker result, so the picker must have returned
 * before submit. reportType arrives through renderContentView and is only passed on.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.report;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.med.barcode.activity.CaptureActivity;
import com.wellebex.medclientengine.object.PatientListNewData;
import com.wellebex.medclientuikit.ui.widget.ClearEditText;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.R;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.patient.PatientListReturnActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.application.AppConfig;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.base.HsBaseActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.manager.CommonManager;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.manager.UserManager;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.ToastUtils;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 均需要验证就诊卡
 * 
 * 
 */
@InjectLayer(value = R.layout.activity_valireport, parent = R.id.layout_main)
public class ReportValiCardActivity extends HsBaseActivity {
	/** 开始时间 */
	private final static int REQUESTCODE_STARTTIME = 1;
	/** 结束时间 */
	private final static int REQUESTCODE_ENDTIME = 2;
	private static final String LOG_TAG = ReportValiCardActivity.class.getName();

	@InjectAll
	Views vs;

	/**
	 * Set only when the patient picker returns with data; submit reads its id and name from here.
	 */
	private PatientListNewData patient = null;

	/**
	 * Read from the incoming data and forwarded unchanged; the list screen chooses its request
	 * path from it (1, 2 or 3).
	 */
	private int reportType;

	/**
	 * Static, so the last chosen times outlive this activity instance and are offered as the
	 * preset the next time the date screen opens.
	 */
	private static String startTimeStr;// 开始时间
	private static String endTimeStr;// 结束时间
	/**
	 * Sent to the date screen and read back from it, so its checkbox state carries over between
	 * openings; starts as false.
	 */
	private boolean isStartCheckin; // 用来记录设置开始时间,标记用户是否成功勾选开始时间
	private boolean isEndCheckin; // 用来记录设置结束时间,标记用户是否成功勾选结束时间

	@Override
	public void renderContentView(Bundle savedInstanceState,
			JSONObject dataJsonObject) {
		JSONObject bizData = CommonManager.parseToData(dataJsonObject);
		reportType = JsonUtils.getInt(bizData, "reportType");
	}

	class Views {
		@InjectBinder(listeners = OnClick.class, method = "click")
		private TextView user_name;

		private ClearEditText report_id;

		@InjectBinder(listeners = OnClick.class, method = "click")
		private ImageView report_image;

		private EditText user_phoneNo;

		private EditText user_medcard;

		@InjectBinder(listeners = OnClick.class, method = "click")
		private TextView start_time;

		@InjectBinder(listeners = OnClick.class, method = "click")
		private TextView end_time;

		@InjectBinder(listeners = OnClick.class, method = "click")
		private Button submit_button;
	}

	/**
	 * Each tap matches at most one field, so the independent if blocks never run more than one
	 * action.
	 */
	public void click(View view) {
		if (view == this.vs.user_name) {
			// Picking a patient requires sign-in; otherwise the sign-in screen opens and nothing
			// else happens.
			if (!UserManager.isSignin(this)) {
				CommonManager.gotoSignin(this);
				return;
			}
			openActivityForResult(
					1000,
					makeStyle(PatientListReturnActivity.class,
							2, "就诊人信息列表", "back",
							"返回", null, "新增"), null);
		}
		if (view == this.vs.report_image) {
			Intent openCameraIntent = new Intent();
			openCameraIntent.setClass(ReportValiCardActivity.this,
					CaptureActivity.class);
			openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(openCameraIntent, 2000);
		}
		if (view == this.vs.start_time) {
			toSetStartDateView();
		}

		if (view == this.vs.end_time) {
			toSetEndDateView();
		}
		// Checks name, card number, start time and end time in that order and stops with a toast
		// at the first empty one; the report id and phone number are not required.
		if (view == this.vs.submit_button) {
			if (TextUtils.isEmpty(this.vs.user_name.getText().toString())) {
				ToastUtils.showToast(mThis, "就诊人姓名不能为空!");
				return;
			}

			if (TextUtils.isEmpty(this.vs.user_medcard.getText().toString())) {
				ToastUtils.showToast(mThis, "就诊人卡号不能为空!");
				return;
			}

			if (TextUtils.isEmpty(this.vs.start_time.getText().toString())) {
				ToastUtils.showToast(mThis, "取单的开始时间点不能为空!");
				return;
			}

			if (TextUtils.isEmpty(this.vs.end_time.getText().toString())) {
				ToastUtils.showToast(mThis, "取单的结束时间点不能为空!");
				return;
			}
			// Saves the name and report id as the last report before the request is built, so they
			// are stored whatever the list screen later returns.
			AppConfig.setLastReport(ReportValiCardActivity.this,
					this.vs.user_name.getText().toString(), this.vs.report_id
							.getText().toString());
			JSONObject json = new JSONObject();
			JsonUtils.put(json, "n", this.vs.user_name.getText().toString()
					.trim());
			JsonUtils.put(json, "c", this.vs.report_id.getText().toString()
					.trim());
			// Relies on patient having been set by the picker result for this instance.
			JsonUtils.put(json, "patId", patient.getPatId());
			JsonUtils.put(json, "patname", patient.getPatientName());
			JsonUtils.put(json, "hosPatCardNo", this.vs.user_medcard.getText()
					.toString());
			JsonUtils.put(json, "reportType", reportType);
			JsonUtils
					.put(json, "starttime", this.vs.start_time.getText().toString());
			JsonUtils.put(json, "endtime", this.vs.end_time.getText().toString());
			openActivity(
					makeStyle(ReportValiCardListActivity.class,
							16, "我的检查项", "back", "返回",
							null, null), json.toString());

		}
	}

	/**
	 * 设置开始时间
	 */
	private void toSetStartDateView() {
		Intent intent = new Intent();
		intent.setClass(ReportValiCardActivity.this,
				NotifyDateSetActivity2.class);
		// A previous start time is passed as the preset under the key "endtime", the same key
		// onActivityResult reads back for both times.
		if (!TextUtils.isEmpty(startTimeStr)) {
			intent.putExtra("endtime", startTimeStr);
		}

		intent.putExtra("isCheckin", isStartCheckin);
		startActivityForResult(intent, REQUESTCODE_STARTTIME);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

	/**
	 * 
	 * 设置结束时间
	 */
	private void toSetEndDateView() {
		Intent intent = new Intent();
		intent.setClass(ReportValiCardActivity.this,
				NotifyDateSetActivity2.class);

		if (!TextUtils.isEmpty(endTimeStr)) {
			intent.putExtra("endtime", endTimeStr); // 把之前的设置时间传进去
		}
		intent.putExtra("isCheckin", isEndCheckin);

		startActivityForResult(intent, REQUESTCODE_ENDTIME);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A new patient clears the report id and card number so values typed for the previous
		// patient are not submitted with the new one.
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			if (data != null) {
				patient = (PatientListNewData) data.getSerializableExtra("data");
				this.vs.user_name.setText(patient.getPatientName());
				this.vs.report_id.setText("");
				this.vs.user_phoneNo.setText(patient.getPhoneNo());
				this.vs.user_medcard.setText("");
			}
		}

		if (requestCode == 2000 && resultCode == RESULT_OK
				&& null != data) {
			// The scanner returns its text under "result"; when that is null the field keeps its
			// old value and the miss is only logged.
			String result = data.getExtras().getString("result");
			if (result != null) {
				this.vs.report_id.setText(result);
			} else {
				Log.e(LOG_TAG, "Can't get scanning result!");
			}
		}

		// 设置开始时间点
		if (resultCode == RESULT_OK && REQUESTCODE_STARTTIME == requestCode) {
			startTimeStr = data.getExtras().getString("endtime");// 获取选择的开始时间
			isStartCheckin = data.getBooleanExtra("isCheckin", isStartCheckin); // 获取是否勾选开始时间信息
			this.vs.start_time.setText(startTimeStr);
		}

		// 设置结束时间点
		if (resultCode == RESULT_OK && REQUESTCODE_ENDTIME == requestCode) {
			endTimeStr = data.getExtras().getString("endtime");// 获取选择的结束时间
			isEndCheckin = data.getBooleanExtra("isCheckin", isEndCheckin); // 获取是否勾选结束时间信息
			this.vs.end_time.setText(endTimeStr);
		}
	}

}
