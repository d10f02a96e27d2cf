/*
 * Lists hospital departments in a grid and opens a doctor list for the department the user taps.
 * fillData fetches the departments from the configured server, decrypts "rtnObj" when "encStatus"
 * is true, and hands the parsed list to showSectList. showSectList uses mGridView, so initView
 * must have run before any reply arrives. Tapping an item calls request, which fetches that
 * department's doctors. It then opens the doctor list screen with the reply plus the department
 * stored under "dep".
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.depart;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentNewData;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.R;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.register.MyDoctorListActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.adapter.GridAdapter;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.base.BaseActivity2;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.CommonApiUpsendUtils;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.HsMedDes;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.PreferUtils;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.ToastUtils;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

public class RegiestDepartListActivity extends BaseActivity2 {

    private GridView mGridView;

    @Override
    protected void fillData(JSONObject data) {
        String hid = Ioc.getIoc().getConfigValue("hospital_id");
        String ip = Ioc.getIoc().getConfigValue("server_ip");
        String port = Ioc.getIoc().getConfigValue("server_port");
        // The URL is built from the hospital id, server ip and port in the app config, so every
        // department list request goes to the configured host.
        final String reqUrl = CloudUtils.getServerHost(ip, port) + "/" + hid + "/dept/v11/listDepts";
        try {
            CloudUtils.sendGetRequest(reqUrl, false, mThis, new JsonResultHandler() {

                @InjectHttpOk
                private void success(ResponseEntity r) {
                    if (r.isSuccessResult()) {
                        boolean encStatus = JsonUtils.getBoolean(r.getResponse(), "encStatus");
                        String rtnObj = JsonUtils.getStr(r.getResponse(), "rtnObj");
                        Gson g = new Gson();
                        List<DepartmentNewData> data = null;
                        if (encStatus) {
                            String keyStr = PreferUtils.getPrefString(mThis, "keyvalue", "");
                            String configKey = null;
                            // The stored "keyvalue" key is preferred. The app config value is
                            // fetched only when no key has been stored.
                            if(TextUtils.isEmpty(keyStr)) {
                                configKey = CommonApiUpsendUtils.getAppConfig(mThis);
                            }
                            String decryptText = HsMedDes.decDes(rtnObj, TextUtils.isEmpty(keyStr) ? configKey : keyStr);
                            data = g.fromJson(decryptText, new TypeToken<List<DepartmentNewData>>() {
                            }.getType());
                        } else {
                            // An unencrypted reply carries the list as plain JSON in the same
                            // "rtnObj" field, so both branches parse to the same list type.
                            data = g.fromJson(rtnObj, new TypeToken<List<DepartmentNewData>>() {
                            }.getType());
                        }
                        // The parsed list, possibly null if the field was missing, is handed
                        // straight to the grid.
                        showSectList(data);
                    } else {
                        ToastUtils.showToast(mThis, r.getMessage());
                    }
                }

                @InjectHttpErr
                private void fail(ResponseEntity r) {
                    ToastUtils.showToast(mThis, mThis.getResources().getString(R.string.request_fail));
                    CommonApiUpsendUtils.sendExceptionToServer(mThis, reqUrl, r.getMessage());
                }
            });
        } catch (Exception e) {
            CommonApiUpsendUtils.sendExceptionToServer(mThis, reqUrl, e.getMessage());
        }

    }

    /**
     * Wraps the list in a grid adapter whose cells are text views showing each department's name.
     * A null item gets no text.
     */
    private void showSectList(List<DepartmentNewData> data) {
        mGridView.setAdapter(new GridAdapter(mGridView, data) {

            @Override
            protected void getTypedViewValue(ViewGroup parent, View typedView, int position, int type) {
                TextView v = (TextView) typedView;
                DepartmentNewData item = (DepartmentNewData) getItem(position);
                v.setText(item != null ? item.getDeptName() : null);
                // Enabled cells at even positions get the blue background and all other cells get
                // the second style. With every item enabled, positions 0, 2 and 4 are blue and 1,
                // 3 and 5 are not.
                v.setBackgroundResource(isEnabled(position) && position % 2 == 0 ?
                        R.drawable.selector_module_bg_blue : R.drawable.selector_module_bg_right);
            }
        });
    }

    @Override
    protected void initView() {
        addMainView(R.layout.register_dept);
        mGridView = (GridView) findViewById(R.id.cate_grid);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter that showSectList set, so it is a
                // DepartmentNewData.
                DepartmentNewData depData = (DepartmentNewData) parent.getItemAtPosition(position);
                request(depData);
            }
        });
    }

    private void request(DepartmentNewData depData) {
        // The department JSON is captured before the request is sent so the reply handler can
        // attach it.
        final JSONObject tmp = depData.toJson();
        String hid = Ioc.getIoc().getConfigValue("hospital_id");
        String ip = Ioc.getIoc().getConfigValue("server_ip");
        String port = Ioc.getIoc().getConfigValue("server_port");
        final String reqUrl = CloudUtils.getServerHost(ip, port) + "/" + hid + "/doctor/v11/listDoctors?deptId="
                + depData.getDeptId();
        try {
            CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {

                @InjectHttpOk
                private void success(ResponseEntity r) {
                    if (r.isSuccessResult()) {
                        JSONObject json = r.getResponse();
                        // The department is added to the doctor reply under "dep", so the next
                        // screen receives both in one string.
                        JsonUtils.put(json, "dep", tmp);
                        openActivity(makeStyle(MyDoctorListActivity.class, mModuleType,
                                mTitle, "back", "返回", null, "科室介绍"), json.toString());
                    } else {
                        ToastUtils.showToast(mThis, r.getMessage());
                    }
                }

                @InjectHttpErr
                private void fail(ResponseEntity r) {
                    ToastUtils.showToast(mThis, getResources().getString(R.string.request_fail));
                    // Failures are reported using the fixed request_fail text, not the reply
                    // message.
                    CommonApiUpsendUtils.sendExceptionToServer(mThis, reqUrl,
                            getResources().getString(R.string.request_fail));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            CommonApiUpsendUtils.sendExceptionToServer(mThis, reqUrl, e.getMessage());
        }
    }
}
