/*
 * Lists a department's doctors from an encrypted payload and opens their details.
 * renderContentView decrypts the doctor list with the key stored under "keyvalue", parses it with
 * Gson into DoctorNewData items and fills the list, or shows the no-data image when nothing
 * parsed. Tapping a doctor fetches that doctor by id, decrypts the result with the same key and
 * opens DoctorBriefActivity. The right title button fetches the department whose id
 * renderContentView saved in depId and opens DepartmentDetailActivity. Server failures are shown
 * to the user and reported to the server with the request URL.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.medclientengine.object.DoctorNewData;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.R;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.depart.DepartmentDetailActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.depart.DoctorBriefActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.adapter.DoctorListAdapter;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.base.HsBaseActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.manager.CommonManager;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.CommonApiUpsendUtils;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.HsMedDes;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.PreferUtils;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 功能：显示医生列表，点击进入医生详情
 * 
 */
@InjectLayer(R.layout.expertlistshow_layout)
public class MyDoctorListActivity extends HsBaseActivity {
	private JSONObject json;
	private List<DoctorNewData> dataList;
	/**
	 * Set in renderContentView from the "dep" object and read by clickRightButton to build the
	 * department request.
	 */
	private String depId;
	private String hospId;
	private DepartmentData departmentData;

	class Views {
		ListView mLeft;
		ImageView doc_img_no_data;
	}

	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject contentJson) {
		// rtnObj holds the encrypted doctor list as a string, while depId is read from contentJson
		// itself, under dep.deptId, not from the parsed data.
		String people = JsonUtils.getStr(CommonManager.parseToData(contentJson), "rtnObj");
		depId = JsonUtils.getStr(JsonUtils.getJson(contentJson, "dep"), "deptId");
		if (people != null) {
			// 医生列表数据经过加密，需要先解密
			String docLists = HsMedDes.decDes(people, PreferUtils.getPrefString(mThis, "keyvalue", ""));
			Gson g = new Gson();
			if (!TextUtils.isEmpty(contentJson.toString())) {
				dataList = g.fromJson(docLists, new TypeToken<List<DoctorNewData>>() {
				}.getType());
			}
		}
		// Null (no rtnObj, or Gson returning null for empty input) or an empty list swaps the list
		// for the no-data image; the adapter is still attached below with that same list.
		if ((dataList == null) || (dataList != null && dataList.size() == 0)) {
			vs.mLeft.setVisibility(View.GONE);
			vs.doc_img_no_data.setVisibility(View.VISIBLE);
		}
		DoctorListAdapter adapter = new DoctorListAdapter(dataList);
		vs.mLeft.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		vs.mLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the adapter, so the tapped doctor's docId drives the request
				// and its name the next screen's title.
				final DoctorNewData doc = (DoctorNewData) parent.getItemAtPosition(position);
				try {
					String hid = Ioc.getIoc().getConfigValue("hospital_id");
					String ip = Ioc.getIoc().getConfigValue("server_ip");
					String port = Ioc.getIoc().getConfigValue("server_port");
					// The hospital id appears both in the path and as hosId, with docId taken from
					// the tapped item.
					final String reqUrl = CloudUtils.getServerHost(ip, port) + "/" + hid + "/doctor/v11/getDoctor?"
							+ "hosId=" + hid + "&docId=" + doc.docId;
					CloudUtils.sendGetRequest(reqUrl, false, mThis, new JsonResultHandler() {
						@InjectHttpOk
						private void success(ResponseEntity entity) {
							if (entity.isSuccessResult()) {
								String docR = JsonUtils.getStr(entity.getResponse(), "rtnObj");
								// Doctor details arrive encrypted in rtnObj like the list and are
								// decrypted with the same stored key before being passed as the
								// next screen's content.
								String docDetail = HsMedDes.decDes(docR, PreferUtils.getPrefString(mThis, "keyvalue", ""));
								openActivity(
										makeStyle(DoctorBriefActivity.class, mModuleType, doc.name + "医生", "back",
												"返回", null, null), docDetail);

							} else {
								// A server-side failure is both shown and reported with the URL,
								// the same as a network failure below.
								MessageUtils.showMessage(mThis, entity.getMessage());
								CommonApiUpsendUtils.sendExceptionToServer(mThis, reqUrl, entity.getMessage());
							}
						}

						@InjectHttpErr
						private void fail(ResponseEntity entity) {
							MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
							CommonApiUpsendUtils.sendExceptionToServer(mThis, reqUrl, entity.getMessage());
						}
					});
				} catch (Exception e) {
					// Exceptions while sending are only printed; the user sees nothing.
					e.printStackTrace();
				}

			}
		});
	}

	/** 科室介绍: loads the department handed on as "dep" and opens its address and introduction. */
	@Override
	protected void clickRightButton(View v) {
		super.clickRightButton(v);
		hospId = Ioc.getIoc().getConfigValue("hospital_id");
		String ip = Ioc.getIoc().getConfigValue("server_ip");
		String port = Ioc.getIoc().getConfigValue("server_port");
		// Uses the depId saved by renderContentView; string concatenation turns a null depId into
		// the text "null" in the URL.
		final String reqUrl = CloudUtils.getServerHost(ip, port) + "/" + hospId + "/dept/v11/getDept?"
				+ "hosId=" + hospId + "&deptId=" + depId;
		try {
			CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {
				@InjectHttpOk
				private void success(ResponseEntity entity) {
					if (entity.isSuccessResult()) {
						// Unlike the doctor path, this response is not decrypted; its full text
						// becomes the next screen's content, whose right button is labelled 医师介绍.
						openActivity(makeStyle(DepartmentDetailActivity.class, mModuleType, "科室介绍", "back",
								"返回", null, "医师介绍"), entity.getResponse().toString());
					} else {
						MessageUtils.showMessage(mThis, entity.getMessage());
						CommonApiUpsendUtils.sendExceptionToServer(mThis, reqUrl, entity.getMessage());
					}
				}

				@InjectHttpErr
				private void fail(ResponseEntity entity) {
					MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
					CommonApiUpsendUtils.sendExceptionToServer(mThis, reqUrl, entity.getMessage());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
