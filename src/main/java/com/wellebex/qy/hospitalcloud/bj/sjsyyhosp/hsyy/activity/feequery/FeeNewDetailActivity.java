/*
 * Fetches one patient's fee list from the server and shows the total cost and the individual fee
 * items. renderContentView reads patId, the name n and freeType from the incoming data, builds the
 * listFees URL from Ioc config, and sends a GET request. The success handler takes rtnObj,
 * decrypting it first when encStatus is true, trims it, and parses it into FeeValiCardData. It
 * then fills the header text and the list adapter.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.feequery;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.FeeValiCardData;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.R;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.adapter.FeeValiCardAdapter;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.base.HsBaseActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.manager.CommonManager;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.HsMedDes;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.ParseJsons;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.PreferUtils;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.ToastUtils;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_reportcard_list)
public class FeeNewDetailActivity extends HsBaseActivity {
	
	private ListView reportCardL;
	private FeeValiCardAdapter feeValiCardAdapter;
	/**
	 * Shows the patient name passed in as n.
	 */
	private TextView patentName;
	/**
	 * Shows the total cost once the response arrives.
	 */
	private TextView patentID;
	
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
		JSONObject datas = CommonManager.parseToData(data);

		String patId = JsonUtils.getStr(datas, "patId");
		final String patName = JsonUtils.getStr(datas, "n");

		patentName = (TextView)findViewById(R.id.patentName);
		patentID = (TextView)findViewById(R.id.patentID);
		
		reportCardL = (ListView)findViewById(R.id.reportCard_Listview);
		
		patentName.setText(patName);

		String hospitalId = Ioc.getIoc().getConfigValue("hospital_id");
		String serverIp = Ioc.getIoc().getConfigValue("server_ip");
		String serverPort = Ioc.getIoc().getConfigValue("server_port");
		String host = CloudUtils.getServerHost(serverIp, serverPort);

		// feeType is copied from freeType, so it is 1 or 2 as set by FeeEnterActivity.
		final String reqUrl = host + "/" + hospitalId + "/fee/v11/listFees?patId=" + patId + "&feeType=" + JsonUtils.getInt(datas, "freeType");
		CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity entity) {
				System.out.println(entity);
				if (entity.isSuccessResult()) {
					JSONObject response = entity.getResponse();
					// rtnObj holds the payload as text. encStatus tells whether it must first go
					// through HsMedDes.decDes with the key stored in preferences under keyvalue.
					boolean isEncrypt = JsonUtils.getBoolean(response, "encStatus");
					String encryptTxt = JsonUtils.getStr(response, "rtnObj");
					FeeValiCardData feeData = null;
					if (isEncrypt) {//加密
						String desKey = PreferUtils.getPrefString(mThis, "keyvalue", "");
						String decryptText = HsMedDes.decDes(encryptTxt, desKey);
						// Drops the first and last character before parsing; for example,
						// [{"a":1}] becomes {"a":1}. An empty decryption result leaves feeData
						// null.
						String result = TextUtils.isEmpty(decryptText) ? "" : decryptText.substring(1,decryptText.length() - 1);
						if (!TextUtils.isEmpty(result)) {
							feeData = ParseJsons.jsonToBean(result, FeeValiCardData.class);
						}
					} else {//非加密
						// Plain payloads get the same first-and-last-character trimming.
						String result = encryptTxt.substring(1,encryptTxt.length() - 1);
						if (!TextUtils.isEmpty(result)) {
							feeData = ParseJsons.jsonToBean(result, FeeValiCardData.class);
						}
					}
					// When nothing parses, the screen keeps only the patient name and an empty
					// list.
					if (feeData != null) {
						patentID.setText("费用总额:  "+feeData.totalCost);
						List<FeeValiCardData.FeeValiCardInfo> feeItems = feeData.feeItems;
						feeValiCardAdapter = new FeeValiCardAdapter(mThis,feeItems);
						reportCardL.setAdapter(feeValiCardAdapter);
					}
				}
			}
			// Keeps the base failure handling and adds a toast. An unsuccessful result that
			// reaches success shows nothing.
			@Override
			protected void onFailure(
					int statusCode, JSONObject json) {
				super.onFailure(statusCode, json);
				ToastUtils.showToast(mThis, "网络请求失败!");
			}
		});
	}
}
