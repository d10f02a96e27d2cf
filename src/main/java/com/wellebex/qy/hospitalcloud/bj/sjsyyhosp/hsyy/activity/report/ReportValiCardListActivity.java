/*
 * Shows the report sheets for one patient card within a time range. renderContentView reads the
 * JSON sent by ReportValiCardActivity, fills the header, builds the server URL from the
 * hospital_id, server_ip and server_port config values and the report type, and posts the query.
 * The success handler parses rtnObj into a list of ReportCardItemData, decrypting it first when
 * encStatus is true. It then installs the adapter and an item listener that opens
 * MyCheckReportItemActivity for the tapped sheet. Server errors and failed requests only show a
 * toast with the returned message.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.report;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.ReportCardItemData;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.R;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.adapter.ReportValiCardAdapter;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.base.HsBaseActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.manager.CommonManager;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.HsMedDes;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.PreferUtils;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.ToastUtils;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 均需要验证就诊卡
 * 
 * 
 */
@InjectLayer(R.layout.activity_reportcard_list)
public class ReportValiCardListActivity extends HsBaseActivity {
	private static final String LOG_TAG = ReportValiCardListActivity.class
			.getSimpleName();

	private TextView patentName;
	private TextView patentID;
	private ListView reportCardL;

	/**
	 * Replaced on every successful response; the adapter is built over this list.
	 */
	private List<ReportCardItemData> reportDatas;
	private ReportValiCardAdapter reportValiCardadapter;

	@Override
	public void renderContentView(Bundle savedInstanceState,
			JSONObject dataJsonObject) {
		JSONObject jo = CommonManager.parseToData(dataJsonObject);
		int type = JsonUtils.getInt(jo, "reportType");
		String patId = JsonUtils.getStr(jo, "patId");
		String patName = JsonUtils.getStr(jo, "patname");
		String hosPatCardNo = JsonUtils.getStr(jo, "hosPatCardNo");
		String starttime = JsonUtils.getStr(jo, "starttime");
		String endtime = JsonUtils.getStr(jo, "endtime");
		

		this.patentName = (TextView) findViewById(R.id.patentName);
		this.patentName.setText(patName);
		this.patentID = (TextView) findViewById(R.id.patentID);
		this.patentID.setText("就诊人卡号:  " + hosPatCardNo);
		this.reportCardL = (ListView) findViewById(R.id.reportCard_Listview);

		String hid = Ioc.getIoc().getConfigValue("hospital_id");
		String ip = Ioc.getIoc().getConfigValue("server_ip");
		String port = Ioc.getIoc().getConfigValue("server_port");

		// Type 1 selects listJcSheets, 2 listJySheets and 3 listPatSheets; any other value leaves
		// url as null.
		String url = null;
		try {
			// 根据报告类型选择接口
			if (1 == type) {
				url = CloudUtils.getServerHost(ip, port) + "/" + hid
						+ "/sheet/v11/listJcSheets";
			} else if (2 == type) {
				url = CloudUtils.getServerHost(ip, port) + "/" + hid
						+ "/sheet/v11/listJySheets";
			} else if (3 == type) {
				url = CloudUtils.getServerHost(ip, port) + "/" + hid
						+ "/sheet/v11/listPatSheets";
			}
			// Only hosId, patId, the card number and the two times carry values here; the other
			// fields are sent as empty strings.
			JSONObject jsonObj=new JSONObject();
			jsonObj.put("hosId", hid);
			jsonObj.put("patId", patId);
			jsonObj.put("patName", "");
			jsonObj.put("cardNo", "");
			jsonObj.put("phoneNo", "");
			jsonObj.put("hosPatCardType", "");
			jsonObj.put("hosPatCardNo", hosPatCardNo);
			jsonObj.put("isVerify", "");
			jsonObj.put("startTime", starttime);
			jsonObj.put("endTime", endtime);
			
			CloudUtils.sendPostRequest(url, jsonObj, mThis, new JsonResultHandler() {
				@InjectHttpOk
				private void success(ResponseEntity r) {
					System.out.println(r);
					// A response the server marks as unsuccessful shows its message as a toast and
					// leaves the list unchanged.
					if (r.isSuccessResult()) {
						boolean encStatus = JsonUtils.getBoolean(r.getResponse(),
								"encStatus");
						String rtnObj = JsonUtils.getStr(r.getResponse(), "rtnObj");
						Gson g=new Gson();
						if(encStatus)
						{//返回数据加密
							// The key is read from preferences under "keyvalue" and rtnObj is
							// decrypted with it before Gson parses the result into the same list
							// type as the plain branch.
							String key = PreferUtils.getPrefString(mThis, "keyvalue", "");
							String json=HsMedDes.decDes(rtnObj, key);
							reportDatas=g.fromJson(json, new TypeToken<List<ReportCardItemData>>(){}.getType());
						}else
						{
							reportDatas= g.fromJson(rtnObj, new TypeToken<List<ReportCardItemData>>(){}.getType());
						}
						reportValiCardadapter = new ReportValiCardAdapter(
								mThis, reportDatas);
						reportCardL.setAdapter(reportValiCardadapter);
						reportCardL
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent,
											View view, int position, long id) {
										// Each tap sends the sheet's patient id, sheet id and
										// sheet type (under reportType) and uses the sheet name as
										// the next screen's title.
										final ReportCardItemData item = reportValiCardadapter
												.getItem(position);
										JSONObject json = new JSONObject();
										JsonUtils.put(json, "patId",
												item.getPatId());
										JsonUtils.put(json, "sheetId",
												item.getSheetId());
										JsonUtils.put(json,
												"reportType",
												item.getSheetType());
										openActivity(
												makeStyle(
														MyCheckReportItemActivity.class,
														16,
														item.getSheetName(),
														"back",
														"返回",
														null,
														null),
												json.toString());
									}
								});
						
					} else {
						ToastUtils.showToast(mThis, r.getMessage());
					}
				}

				@InjectHttpErr
				private void fail(ResponseEntity r) {
					ToastUtils.showToast(mThis, r.getMessage());
				}
			});
		} catch (JSONException e) {
			// A JSONException from building the body is only printed, so no request is sent and
			// the list stays empty.
			e.printStackTrace();
		}
	}
}
