/*
 * Adds a patient for the signed-in user: the right title button checks the form, posts it as JSON
 * to the add-patient endpoint, and on success returns the server's patient record to the calling
 * screen and closes. Errors stay on the screen as toasts.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.patient;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.google.gson.Gson;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientAddNewData;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.R;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.base.HsBaseActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.manager.UserManager;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.HsMedDes;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.PreferUtils;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.ToastUtils;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 添加就诊人：右上按钮保存，成功后返回新就诊人（"data"）
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_add_patient)
public class AddPatientActivity extends HsBaseActivity {

	class Views {
		EditText add_patient_name, add_card_no, add_phone_no, add_hos_med_card;
	}

	@InjectAll
	Views vs;

	@Override
	protected void clickRightButton(View v) {
		// Nothing is sent until a name is given.
		String name = vs.add_patient_name.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtils.showToast(mThis, "请输入就诊人姓名");
			return;
		}
		JSONObject body = new JSONObject();
		// usId ties the new patient to the signed-in user.
		JsonUtils.put(body, "usId", UserManager.getUserId(mThis));
		JsonUtils.put(body, "patientName", name);
		// Only the name is required; card number, phone and hospital card are sent trimmed even
		// when empty.
		JsonUtils.put(body, "cardNo", vs.add_card_no.getText().toString().trim());
		JsonUtils.put(body, "phoneNo", vs.add_phone_no.getText().toString().trim());
		JsonUtils.put(body, "hosMedCard", vs.add_hos_med_card.getText().toString().trim());

		String hid = Ioc.getIoc().getConfigValue("hospital_id");
		String ip = Ioc.getIoc().getConfigValue("server_ip");
		String port = Ioc.getIoc().getConfigValue("server_port");
		String reqUrl = CloudUtils.getServerHost(ip, port) + "/" + hid + "/patient/v11/addPatient";
		CloudUtils.sendPostRequest(reqUrl, body, true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity r) {
				if (r.isSuccessResult()) {
					String rtnObj = r.getResponse().optString("rtnObj");
					if (JsonUtils.getBoolean(r.getResponse(), "encStatus")) {
						// When encStatus is true, rtnObj goes through HsMedDes.decDes with the
						// stored "keyvalue" preference before Gson reads it.
						rtnObj = HsMedDes.decDes(rtnObj, PreferUtils.getPrefString(mThis, "keyvalue", ""));
					}
					// Gson fills the private fields inherited from PatientListNewData by key name.
					PatientAddNewData patient = new Gson().fromJson(rtnObj, PatientAddNewData.class);
					Intent intent = new Intent();
					// PatientAddNewData is Serializable through PatientListNewData, so the
					// Serializable extra is used.
					intent.putExtra("data", patient);
					// The result is set before finish so the caller receives RESULT_OK with the
					// patient under "data".
					setResult(RESULT_OK, intent);
					finish();
				} else {
					// A server-reported failure keeps the form open with the server's message.
					ToastUtils.showToast(mThis, r.getMessage());
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity r) {
				ToastUtils.showToast(mThis, getResources().getString(R.string.request_fail));
			}
		});
	}
}
