/*
 * Checks the shared request handling on the department detail screen. A failure answer toasts its
 * msg, and a stopped server toasts request_fail.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy;

import static org.junit.Assert.assertTrue;

import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.MainActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.depart.DepartmentDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FrameworkTest extends AppTestBase {
    @Test // a failure answer shows its msg; an unreachable server shows request_fail
    public void failureShowsMsgAndUnreachableShowsRequestFail() throws Exception {
        MainActivity main = launch();
        String dept = "{\"deptId\":\"D09\",\"deptName\":\"眼科\",\"deptAddr\":\"门诊楼5层\"}";
        // The department is passed encrypted with the server key inside rtnObj, the form the
        // screen decodes.
        String data = new JSONObject().put("rtnObj", des(dept, server.key())).toString();
        main.openActivity(main.makeStyle(DepartmentDetailActivity.class, 25, "科室详情", "back", "返回", null, "医生"), data);
        DepartmentDetailActivity detail = next(main, DepartmentDetailActivity.class);
        assertTrue(texts(detail).contains("门诊楼5层"));
        detail.findViewById(R.id.title_right).performClick();
        // D09 is unknown to the server, which answers with the failure msg 科室不存在.
        await(() -> "科室不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Once the server is stopped, the same tap can no longer connect.
        server.stop();
        detail.findViewById(R.id.title_right).performClick();
        await(() -> detail.getString(R.string.request_fail).equals(ShadowToast.getTextOfLatestToast()));
    }
}
