/*
 * Shows one doctor's consultations: it reads the doctor's name and id from the incoming data,
 * requests the consultation list for that id, and renders question, answer and time rows, or an
 * empty notice. JsonResultHandler calls success for any server answer and fail when none arrived.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.consulation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.R;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.base.HsBaseActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.manager.CommonManager;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.HsMedDes;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.PreferUtils;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.ToastUtils;
import com.medutilities.JsonUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 专家咨询：医生的咨询列表（"doctor_id"）
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_consultation_list)
public class ConsultationListActivity extends HsBaseActivity {

	class Views {
		TextView consult_doctor_name, consult_empty;
		ListView consult_list;
	}

	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject contentJson) {
		JSONObject data = CommonManager.parseToData(contentJson);
		// getStr gives "" for a missing name, so the label is blanked rather than set to null.
		vs.consult_doctor_name.setText(JsonUtils.getStr(data, "doctor_name"));
		String hid = Ioc.getIoc().getConfigValue("hospital_id");
		String ip = Ioc.getIoc().getConfigValue("server_ip");
		String port = Ioc.getIoc().getConfigValue("server_port");
		// The URL is the server host, the hospital id as a path segment, then the consult list
		// path with docId as a query parameter.
		String reqUrl = CloudUtils.getServerHost(ip, port) + "/" + hid + "/consult/v11/listConsults?docId="
				+ JsonUtils.getStr(data, "doctor_id");
		CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity r) {
				// A server-reported failure also arrives here, so its message is toasted and the
				// list is left alone.
				if (r.isSuccessResult()) {
					// optString gives "" for a missing rtnObj, which leads to the empty notice.
					String rtnObj = r.getResponse().optString("rtnObj");
					if (JsonUtils.getBoolean(r.getResponse(), "encStatus")) {
						// When encStatus is true, rtnObj goes through HsMedDes.decDes with the
						// stored "keyvalue" preference before parsing.
						rtnObj = HsMedDes.decDes(rtnObj, PreferUtils.getPrefString(mThis, "keyvalue", ""));
					}
					List<Map<String, String>> list = null;
					if (!TextUtils.isEmpty(rtnObj)) {
						list = new Gson().fromJson(rtnObj, new TypeToken<List<Map<String, String>>>() {
						}.getType());
					}
					showList(list);
				} else {
					ToastUtils.showToast(mThis, r.getMessage());
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity r) {
				ToastUtils.showToast(mThis, getResources().getString(R.string.request_fail));
			}
		});
	}

	private void showList(List<Map<String, String>> list) {
		// Both null and empty lists show the empty notice and hide the list.
		if (list == null || list.isEmpty()) {
			vs.consult_empty.setVisibility(View.VISIBLE);
			vs.consult_list.setVisibility(View.GONE);
			return;
		}
		vs.consult_empty.setVisibility(View.GONE);
		vs.consult_list.setVisibility(View.VISIBLE);
		// Keys map to view ids in order; a row missing a key shows empty text in that view.
		vs.consult_list.setAdapter(new SimpleAdapter(this, list, R.layout.item_consultation,
				new String[] { "question", "answer", "time" },
				new int[] { R.id.consult_question, R.id.consult_answer, R.id.consult_time }));
	}
}
