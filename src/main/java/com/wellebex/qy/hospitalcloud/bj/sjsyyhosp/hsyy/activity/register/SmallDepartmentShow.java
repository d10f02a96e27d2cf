/*
 * Shows the sub-departments for a section and lets the user open a department or the section
 * summary. fillData stores the section name and summary from the incoming data, then requestSmall
 * fetches the department list with a GET request. The success callback decrypts rtnObj, parses it
 * with Gson into deptList and fills the ListView with the department names. Tapping a row forwards
 * that deptList entry to DepartmentSchedule, and the right button opens BigDepartmentDetailShow
 * with the section summary. The row click depends on deptList and the adapter rows staying in the
 * same order.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.register;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentSmallNewData;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.R;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.depart.DepartmentDetailActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.adapter.Small_Dep_Adapter;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.application.AppConfig;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.application.UrlConfig;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.base.BaseActivity2;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.CommonApiUpsendUtils;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.HsMedDes;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.PreferUtils;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SmallDepartmentShow extends BaseActivity2 {
    String deptId;
    Small_Dep_Adapter adapter;
    /**
     * Starts empty and is replaced wholesale by the parsed server list; the item click indexes it
     * by ListView position, so it must stay in step with the rows given to the adapter.
     */
    List<DepartmentSmallNewData> deptList = new ArrayList<DepartmentSmallNewData>();
    ListView Deplv;
    String deptName;
    String sectName;
    String sectSummary;
    JSONObject depjson;

    @Override
    protected void fillData(JSONObject data) {
        // Both values are used only by the right button, which titles the detail screen with
        // sectName and sends sectSummary as its payload.
        sectName = JsonUtils.getStr(data, "sectName");
        sectSummary = JsonUtils.getStr(data, "sectSummary");
        requestSmall(mModuleType);
    }

    @Override
    protected void initView() {
        addMainView(R.layout.smalldepartmentshow);
        Deplv = (ListView) findViewById(R.id.sds);
        // 科室列表点击时间 跳转到详情
        Deplv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position indexes deptList directly, which holds because dataarray is built
                // from deptList in the same order; the whole entry is forwarded as JSON to
                // DepartmentSchedule.
                deptId = deptList.get(position).getDeptId();
                deptName = deptList.get(position).getDeptName();
                openActivity(makeStyle(DepartmentSchedule.class, mModuleType, mTitle, "back",
                        "返回", null, null), deptList.get(position).toJson().toString());
            }
        });
    }

    @Override
    protected void clickRightButton(View v) {
        super.clickRightButton(v);
        // If sectSummary is null, JSONObject.put drops the key, so the detail screen receives an
        // empty object; a JSONException is only printed and the screen still opens.
        JSONObject json = new JSONObject();
        try {
            json.put("sectSummary", sectSummary);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        openActivity(makeStyle(BigDepartmentDetailShow.class, mModuleType, sectName, "back",
                "返回", null, null), json.toString());
    }

    private void requestSmall(int module){// 获取科室列表
        try {
            // Host, port and hospital id all come from the IoC config, so the module argument
            // plays no part in the URL; with hospital_id H the path ends in /H/dept/v11/listDepts.
            String hid = Ioc.getIoc().getConfigValue("hospital_id");
            String ip = Ioc.getIoc().getConfigValue("server_ip");
            String port = Ioc.getIoc().getConfigValue("server_port");
            // Declared final so both anonymous callbacks can capture it for the error report.
            final String reqUrl = CloudUtils.getServerHost(ip, port)+"/"+hid+"/dept/v11/listDepts";
            CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {
                @InjectHttpOk
                private void success(ResponseEntity entity) {//加载成功走数据回调，此方法写上注解
                    System.out.println(entity);
                    if(entity.isSuccessResult()){
                        String rtnObj = JsonUtils.getStr(entity.getResponse(),"rtnObj");
                        // rtnObj carries the department list in encrypted form; it is decrypted
                        // with the key stored in preferences under keyvalue, giving a JSON array
                        // of departments.
                        String deptListInfo= HsMedDes.decDes(rtnObj, PreferUtils.getPrefString(mThis,"keyvalue",""));
                        Gson g=new Gson();
                        // An empty decryption result leaves deptList as it was, so the list shows
                        // the earlier entries, or nothing on the first load.
                        if(!TextUtils.isEmpty(deptListInfo)){
                            deptList=g.fromJson(deptListInfo, new TypeToken<List<DepartmentSmallNewData>>(){}.getType());
                        }
                        // Only the names go to the adapter, and index i in dataarray always
                        // matches index i in deptList.
                        List<String> dataarray = new ArrayList<String>();
                        for (int i = 0; i < deptList.size(); i++) {
                            dataarray.add(deptList.get(i).getDeptName());
                        }
                        adapter = new Small_Dep_Adapter(mThis, dataarray);
                        Deplv.setAdapter(adapter);
                    }else{
                        // A failure reported by the server is shown to the user with its own
                        // message and also sent to the server together with the request URL.
                        MessageUtils.showMessage(mThis,entity.getMessage());
                        // 发送错误信息至服务器
                        CommonApiUpsendUtils.sendExceptionToServer(mThis, reqUrl, entity.getMessage());
                    }
                }
                @InjectHttpErr
                private void fail(ResponseEntity entity) {//加载失败走此回调，此方法写上注解
                    // A transport failure shows the generic request_fail text instead of the
                    // server message, but still reports the entity message with the URL.
                    MessageUtils.showMessage(mThis,getResources().getString(R.string.request_fail));
                    // 发送错误信息至服务器
                    CommonApiUpsendUtils.sendExceptionToServer(mThis, reqUrl, entity.getMessage());
                }
            });
        } catch (Exception e) {
            // Any exception while building or sending the request is only printed, and the list
            // keeps whatever it showed before.
            e.printStackTrace();
        }
    }

    private void request(DepartmentSmallNewData depData) {
        final JSONObject tmp = depData.toJson();
        if (2 == mModuleType) {// 跳转到医生模块
            AppConfig.versionParamInteger(this, "doctor_mode");
                openActivity(
                        makeStyle(DepartmentSchedule.class, mModuleType, mTitle,
                                "back", "返回", null, null), tmp.toString());

        } else if (25 == mModuleType) {// 疾病生成知识模块
            JSONObject json2 = new JSONObject();
            JsonUtils.put(json2, "dep", depData.toJson());
            openActivity(makeStyle(DepartmentDetailActivity.class, getModuleType(), "科室详情",
                    "back", "返回", null, null), json2.toString());
        } else {
            try {
                JSONObject depId = new JSONObject();
                JsonUtils.put(depId, "id", depData.getDeptId());
                final String reqUrl = UrlConfig.getRequestUrl(mThis, 774, depId);
                CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {

                    @InjectHttpOk
                    private void success(ResponseEntity entity) {// 加载成功走数据回调，此方法写上注解
                        System.out.println(entity);
                        if (entity.isSuccessResult()) {
                            JSONObject json = entity.getResponse();
                            JsonUtils.put(json, "dep", tmp);
                            openActivity(
                                    makeStyle(MyDoctorListActivity.class, mModuleType, mTitle, "back",
                                            "返回", null, null), json.toString());
                        } else {
                            MessageUtils.showMessage(mThis, entity.getMessage());
                        }
                    }

                    @InjectHttpErr
                    private void fail(ResponseEntity entity) {// 加载失败走此回调，此方法写上注解
                        MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
