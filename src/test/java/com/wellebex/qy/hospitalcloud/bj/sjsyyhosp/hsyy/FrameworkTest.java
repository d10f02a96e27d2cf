package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.MainActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.depart.DepartmentDetailActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.feequery.FeeEnterActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.feequery.FeeValiCardActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.patient.PatientListReturnActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.register.BigDepartmentDetailShow;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.register.SmallDepartmentShow;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class FrameworkTest extends AppTestBase {
    private static <T extends android.app.Activity> T entry(MainActivity main, int i, Class<T> cls) {
        ((ListView) main.findViewById(R.id.main_list)).performItemClick(null, i, i);
        return next(main, cls);
    }

    private static String title(android.app.Activity a) {
        return ((TextView) a.findViewById(R.id.title_text)).getText().toString();
    }

    @Test // title bar, bound views, click(View) opening the next screen with its data, back finishes
    public void openedScreenHasTitleBarAndBoundClicks() throws Exception {
        FeeEnterActivity fee = entry(launch(), 5, FeeEnterActivity.class);
        Button back = fee.findViewById(R.id.title_left);
        assertEquals("费用查询", title(fee));
        assertTrue(back.isShown() && back.getText().toString().equals("返回"));
        fee.findViewById(R.id.free_in_hospital_rela).performClick();
        assertEquals(2, new JSONObject(shadowOf(fee).peekNextStartedActivity().getStringExtra("data")).getInt("freeType"));
        FeeValiCardActivity card = next(fee, FeeValiCardActivity.class);
        assertEquals("住院费用", title(card));
        card.findViewById(R.id.title_left).performClick();
        assertTrue(card.isFinishing());
    }

    @Test // the encrypted department list is shown decrypted; the right button opens the summary
    public void encryptedAnswerIsShownDecrypted() {
        SmallDepartmentShow deps = entry(launch(), 1, SmallDepartmentShow.class);
        await(() -> texts(deps).contains("皮肤科"));
        assertTrue(texts(deps).contains("心血管内科\n骨科\n皮肤科\n"));
        Button right = deps.findViewById(R.id.title_right);
        assertTrue(right.isShown() && right.getText().toString().equals("科室简介"));
        right.performClick();
        BigDepartmentDetailShow big = next(deps, BigDepartmentDetailShow.class);
        assertTrue(texts(big).contains(big.getString(R.string.hospital_summary)));
    }

    @Test // a failure answer shows its msg; an unreachable server shows request_fail
    public void failureShowsMsgAndUnreachableShowsRequestFail() throws Exception {
        MainActivity main = launch();
        Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
        des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(server.key().getBytes(UTF_8), 8), "DES"));
        String dept = "{\"deptId\":\"D09\",\"deptName\":\"眼科\",\"deptAddr\":\"门诊楼5层\"}";
        String data = new JSONObject().put("rtnObj", Base64.getEncoder().encodeToString(des.doFinal(dept.getBytes(UTF_8)))).toString();
        main.openActivity(main.makeStyle(DepartmentDetailActivity.class, 25, "科室详情", "back", "返回", null, "医生"), data);
        DepartmentDetailActivity detail = next(main, DepartmentDetailActivity.class);
        assertTrue(texts(detail).contains("门诊楼5层"));
        detail.findViewById(R.id.title_right).performClick();
        await(() -> "科室不存在".equals(ShadowToast.getTextOfLatestToast()));
        server.stop();
        detail.findViewById(R.id.title_right).performClick();
        await(() -> detail.getString(R.string.request_fail).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test // signed out, the patient field opens sign-in; after it the same tap opens the user's patients
    public void signInThenTheSameActionGoesOn() {
        FeeEnterActivity fee = entry(launch(), 5, FeeEnterActivity.class);
        fee.findViewById(R.id.free_door_rela).performClick();
        FeeValiCardActivity card = next(fee, FeeValiCardActivity.class);
        card.findViewById(R.id.fee_user_name).performClick();
        signIn(card);
        card.findViewById(R.id.fee_user_name).performClick();
        PatientListReturnActivity patients = next(card, PatientListReturnActivity.class);
        await(() -> texts(patients).contains("张三"));
    }
}
