/*
 * Shows one department's address and introduction, and on the right button fetches that
 * department's doctor list and passes it on to MyDoctorListActivity. renderContentView takes the
 * "rtnObj" string from the response, runs it through HsMedDes.decDes with the stored "keyvalue"
 * preference, and parses the result into a DepartmentNewData. That object is kept in the
 * department field, which clickRightButton later uses for the request URL, the next screen's title
 * and the extra "dep" entry, so the button only works after rendering has succeeded.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.depart;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentNewData;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.R;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.register.MyDoctorListActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.base.HsBaseActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.manager.CommonManager;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.CommonApiUpsendUtils;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.HsMedDes;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.PreferUtils;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.ToastUtils;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one department's address and introduction. The right button loads that department's doctor
 * list and opens it in MyDoctorListActivity.
 */
@InjectLayer(R.layout.dep_detail)
public class DepartmentDetailActivity extends HsBaseActivity {

    @InjectAll
    Views vs;

    class Views {
        public TextView dep_document;
        public ImageView dep_pic;
        public TextView dep_loc_time;
    }

    /**
     * Set only when the text parses as JSON; clickRightButton reads its id, name and JSON form.
     */
    private DepartmentNewData department;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject json) {
        JSONObject data = CommonManager.parseToData(json);
        String rtnObj = JsonUtils.getStr(data, "rtnObj");
        // The preference defaults to an empty string when no key has been stored.
        String keyValue = PreferUtils.getPrefString(mThis, "keyvalue", "");
        String deptText = HsMedDes.decDes(rtnObj, keyValue);
        // If the decrypted text is not valid JSON, department is not assigned: the failure is shown
        // and the screen closes.
        try {
            JSONObject jo = new JSONObject(deptText);
            DepartmentNewData dept = new DepartmentNewData(jo);
            this.department = dept;
            // Lets a long introduction scroll inside the TextView rather than being cut off.
            vs.dep_document.setMovementMethod(new ScrollingMovementMethod());
            // A null or empty address or introduction is replaced by a fixed placeholder string.
            vs.dep_loc_time.setText(TextUtils.isEmpty(dept.getDeptAddr()) ? "暂无地址" : dept.getDeptAddr());
            vs.dep_document.setText(TextUtils.isEmpty(dept.getResume()) ? "暂无简介" : dept.getResume());
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast(mThis, getResources().getString(R.string.request_fail));
            finish();
        }
    }

    @Override
    protected void clickRightButton(View v) {
        super.clickRightButton(v);
        final String hospitalId = Ioc.getIoc().getConfigValue("hospital_id");
        String server_ip = Ioc.getIoc().getConfigValue("server_ip");
        String server_port = Ioc.getIoc().getConfigValue("server_port");
        // For hospitalId "1001" and deptId "12" this yields host +
        // "/1001/doctor/v11/listDoctors?deptId=12".
        final String reqUrl = CloudUtils.getServerHost(server_ip, server_port) + "/" + hospitalId + "/doctor/v11/listDoctors?"
                + "deptId=" + department.getDeptId();
        try {
            CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {
                @InjectHttpOk
                private void success(ResponseEntity r) {
                    // When the server reports failure, its message is shown and no screen is
                    // opened.
                    if (r.isSuccessResult()) {
                        JSONObject json = r.getResponse();
                        // Adds the department as "dep" to the response, so the opened screen
                        // receives both the doctor list and its department.
                        JsonUtils.put(json, "dep", department.toJson());
                        // The title is the department name followed by a fixed suffix.
                        openActivity(makeStyle(MyDoctorListActivity.class
                                , mModuleType
                                , department.getDeptName() + "介绍"
                                , "back"
                                , "返回"
                                , null
                                , "医师介绍")
                                , json.toString());
                    } else {
                        ToastUtils.showToast(mThis, r.getMessage());
                    }
                }

                @InjectHttpErr
                private void fail(ResponseEntity r) {
                    ToastUtils.showToast(mThis, getResources().getString(R.string.request_fail));
                    // Reports the failed URL to the server along with the generic failure text.
                    CommonApiUpsendUtils.sendExceptionToServer(mThis,reqUrl,getResources().getString(R.string.request_fail));
                }
            });
        }catch (Exception e){
            // Exceptions thrown while sending are logged and reported with the URL; the user sees
            // no toast here.
            e.printStackTrace();
            CommonApiUpsendUtils.sendExceptionToServer(mThis,reqUrl,e.getMessage());
        }
    }
}
