/*
 * Shows the signed-in user's patients in a list and hands the tapped one back to the caller as the
 * "data" extra with RESULT_OK. renderContentView builds an adapter over an empty list, wires the
 * item click, then asks the server for the list. The success handler may first decrypt the
 * "rtnObj" text, then parses it with Gson into PatientListNewData items and appends them. The
 * title bar's right button opens AddPatientActivity under request code 1, and any patient it
 * returns is appended to the same adapter. showEmpty runs after each change, so the empty hint
 * always matches the adapter's count.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.patient;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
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
import com.wellebex.medclientengine.object.PatientListNewData;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.R;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.base.HsBaseActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.manager.UserManager;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.HsMedDes;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.PreferUtils;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.ToastUtils;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 就诊人列表：点击返回所选就诊人（"data"），右上按钮添加就诊人
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_patient_list)
public class PatientListReturnActivity extends HsBaseActivity {

	class Views {
		ListView patient_list;
		TextView patient_empty;
	}

	@InjectAll
	Views vs;

	/**
	 * The one list that both server results and newly added patients go into; its count decides
	 * the empty hint.
	 */
	private ArrayAdapter<PatientListNewData> adapter;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
		// A growable ArrayList is passed so that the later add and addAll calls can extend it.
		adapter = new ArrayAdapter<PatientListNewData>(this, android.R.layout.simple_list_item_1,
				new ArrayList<PatientListNewData>()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The root of simple_list_item_1 is a TextView, so the cast holds; the super call
				// also reuses convertView.
				TextView v = (TextView) super.getView(position, convertView, parent);
				PatientListNewData p = getItem(position);
				String card = p.getHosMedCard();
				// For example, name "A" with card "0012" shows "A  0012", while a null or empty
				// card shows the name alone.
				v.setText(TextUtils.isEmpty(card) ? p.getPatientName() : p.getPatientName() + "  " + card);
				return v;
			}
		};
		vs.patient_list.setAdapter(adapter);
		vs.patient_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The item goes back as a Serializable extra, the same form onActivityResult reads
				// from AddPatientActivity.
				intent.putExtra("data", adapter.getItem(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		// Runs once per onCreate; the list stays empty until the response arrives.
		requestPatients();
	}

	private void requestPatients() {
		// Host, port and hospital id come from the app settings, and the URL is host + "/" + hid +
		// "/patient/v11/listPatients?usId=" + the user id.
		String hid = Ioc.getIoc().getConfigValue("hospital_id");
		String ip = Ioc.getIoc().getConfigValue("server_ip");
		String port = Ioc.getIoc().getConfigValue("server_port");
		String reqUrl = CloudUtils.getServerHost(ip, port) + "/" + hid + "/patient/v11/listPatients?usId="
				+ UserManager.getUserId(mThis);
		// The library calls the handler's methods according to their @InjectHttpOk and
		// @InjectHttpErr annotations.
		CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity r) {
				// On a server-side failure only the message is toasted; the list and the empty
				// hint are left as they were.
				if (r.isSuccessResult()) {
					String rtnObj = r.getResponse().optString("rtnObj");
					// When "encStatus" is true, rtnObj is ciphertext and is decrypted with the
					// stored "keyvalue" preference before it is parsed.
					if (JsonUtils.getBoolean(r.getResponse(), "encStatus")) {
						rtnObj = HsMedDes.decDes(rtnObj, PreferUtils.getPrefString(mThis, "keyvalue", ""));
					}
					List<PatientListNewData> list = null;
					// An empty rtnObj leaves list null, so nothing is added, but showEmpty still
					// runs and shows the hint.
					if (!TextUtils.isEmpty(rtnObj)) {
						list = new Gson().fromJson(rtnObj, new TypeToken<List<PatientListNewData>>() {
						}.getType());
					}
					if (list != null) {
						// Appends without removing duplicates; ArrayAdapter refreshes the list
						// view itself.
						adapter.addAll(list);
					}
					showEmpty();
				} else {
					ToastUtils.showToast(mThis, r.getMessage());
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity r) {
				// On a network error only a toast appears; the list and the empty hint stay
				// unchanged.
				ToastUtils.showToast(mThis, getResources().getString(R.string.request_fail));
			}
		});
	}

	private void showEmpty() {
		vs.patient_empty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void clickRightButton(View v) {
		// Request code 1 is the one onActivityResult matches; the new screen gets a "返回" back
		// button and an "添加" right button.
		openActivityForResult(1, makeStyle(AddPatientActivity.class, mModuleType, "添加就诊人", "back", "返回", null, "添加"),
				null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled add, another request code or a missing intent is ignored.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			PatientListNewData p = (PatientListNewData) data.getSerializableExtra("data");
			if (p != null) {
				// The returned patient is appended locally, without asking the server again.
				adapter.add(p);
				showEmpty();
			}
		}
	}
}
