/*
 * Exercises the department schedule screens reached from 科室排班: the hospital summary, each
 * department's expert and general tabs, the doctor_mode switch on the server, behaviour with no
 * key, and the doctor card. Tapping, table reading and data extraction come from BookingTest's
 * static helpers, so these tests depend on those helpers.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy;

import static com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.BookingTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.MainActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.depart.RegDoctorBaseActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.register.*;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.PreferUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ScheduleTest extends AppTestBase {

    static SmallDepartmentShow departments() {
        // Opens 科室排班 from a fresh launcher and returns its department list screen.
        return tap(launch(), "科室排班", SmallDepartmentShow.class);
    }

    static TextView tab(DepartmentSchedule ds, String title) {
        // Returns the first text view whose text is exactly title, or null when none matches.
        for (TextView t : find(ds, TextView.class)) if (title.equals(t.getText().toString())) return t;
        return null;
    }

    @Test // the right button opens BigDepartmentDetailShow: name, indented summary; sectin closes it
    public void summaryShownAndClosed() {
        SmallDepartmentShow sds = departments();
        Button right = sds.findViewById(R.id.title_right);
        assertEquals("科室简介", right.getText().toString());
        right.performClick();
        BigDepartmentDetailShow big = next(sds, BigDepartmentDetailShow.class);
        assertEquals(sds.getString(R.string.hospital_name), text(big, R.id.title_text));
        // The summary is shown with four leading spaces as an indent.
        assertEquals("    " + sds.getString(R.string.hospital_summary), text(big, R.id.sectshow));
        big.findViewById(R.id.sectin).performClick();
        assertTrue(big.isFinishing());
    }

    @Test // DepartmentSchedule: two tabs filling the width, 40dp high; a doctor opens his schedules; D03 has none
    public void expertTabOpensDoctorSchedules() throws Exception {
        SmallDepartmentShow sds = departments();
        // Each row: department, the doctor expected at list index 1, the doctor to tap, his id,
        // and the row count expected in his schedule table.
        for (String[] d : new String[][] {{"心血管内科", "李秀英", "王建国", "DOC01", "3"}, {"骨科", "刘芳", "张伟", "DOC03", "2"}}) {
            DepartmentSchedule ds = tap(sds, d[0], DepartmentSchedule.class);
            TextView expert = tab(ds, "专家预约"), general = tab(ds, "普通预约");
            View bar = (View) expert.getParent();
            // The tab bar is 40dp tall in pixels, for example 60 at density 1.5.
            assertEquals(Math.round(40 * ds.getResources().getDisplayMetrics().density), bar.getHeight());
            // The two tabs share the whole width of the bar.
            assertEquals(bar.getWidth(), expert.getWidth() + general.getWidth());
            RegDoctorBaseActivity base = tap(ds, d[2], RegDoctorBaseActivity.class);
            assertEquals(1, shadowOf(find(ds, ListView.class).get(0)).findIndexOfItemContainingText(d[1]));
            assertEquals("H001", data(base, "hid"));
            assertEquals(d[3], data(base, "doc", "docId"));
            assertEquals(Integer.parseInt(d[4]), table(base, R.id.date_frag).getChildCount());
        }
        // 皮肤科 has no doctors, so the screen toasts instead of listing any.
        tap(sds, "皮肤科", DepartmentSchedule.class);
        await(() -> "该科室没有医生数据！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test // 普通预约, doctor_mode 3: fee, notice, the table; a cell: sign-in, then registration
    public void generalTabModeThreeShowsTable() throws Exception {
        SmallDepartmentShow sds = departments();
        // Each row: department, general fee, table row count, and the id of the schedule behind
        // cell 4.
        for (String[] d : new String[][] {{"心血管内科", "￥10.00", "3", "G101"}, {"骨科", "￥8.00", "2", "G201"}}) {
            DepartmentSchedule ds = tap(sds, d[0], DepartmentSchedule.class);
            tab(ds, "普通预约").performClick();
            assertEquals("挂号费：" + d[1] + "元", text(ds, R.id.reg_cate_doc_money));
            assertEquals(Color.RED, red(ds, R.id.reg_cate_doc_money, d[1]));
            link(ds, R.id.reg_txt_to_reg_notice, HospitalRegisterIntroActivity.class);
            // The table fills asynchronously, so the test waits for the expected row count.
            await(() -> table(ds, R.id.dep_reg_date_frag).getChildCount() == Integer.parseInt(d[2]));
            assertEquals("2026-12-20", at(ds, R.id.dep_reg_date_frag, 3).trim());
            cell(ds, R.id.dep_reg_date_frag, 4).performClick();
            // Only the first pass is signed out; the sign-in carries over, so the second pass goes
            // straight to registration.
            if (d[3].equals("G101")) {
                signIn(ds);
                cell(ds, R.id.dep_reg_date_frag, 4).performClick();
            }
            assertEquals(d[3], data(next(ds, RegistrationActivity.class), "schedule", "id"));
            // In doctor_mode 3 no phone booking button is shown.
            assertFalse(texts(ds).contains("电话预约"));
        }
    }

    @Test // doctor_mode 1: 普通预约's phone button calls the server's number; 预约挂号 on a doctor opens him alone
    public void generalTabModeOneCalls() {
        // doctor_mode 1 replaces the general table with a phone booking button.
        server.setParam("doctor_mode", 1);
        DepartmentSchedule ds = tap(departments(), "心血管内科", DepartmentSchedule.class);
        tab(ds, "普通预约").performClick();
        await(() -> texts(ds).contains("电话预约"));
        tab(ds, "电话预约").performClick();
        Intent call = shadowOf(ds).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number dialled is the one the server supplies.
        assertEquals("tel:010-12345678", call.getDataString());
        RegDoctorBaseActivity base = expert("心血管内科", "王建国");
        assertEquals("王建国", text(base, R.id.cate_name));
        // In this mode the doctor's screen shows no fee and a single-row table.
        assertEquals("暂无挂号费信息", text(base, R.id.cate_doc_money));
        assertEquals(1, table(base, R.id.date_frag).getChildCount());
    }

    @Test // no key stored yet: 普通预约's table keeps its header row alone, 科室排班 lists no department
    public void noKeyShowsEmptyTableAndList() {
        MainActivity main = launch();
        DepartmentSchedule ds = tap(tap(main, "科室排班", SmallDepartmentShow.class), "心血管内科", DepartmentSchedule.class);
        // The key is cleared after the screen has opened but before the tab loads, so the table
        // keeps only its header and a new 科室排班 list receives nothing.
        PreferUtils.setPrefString(main, "keyvalue", "");
        tab(ds, "普通预约").performClick();
        await(() -> table(ds, R.id.dep_reg_date_frag).getChildCount() == 1);
        ListView list = tap(main, "科室排班", SmallDepartmentShow.class).findViewById(R.id.sds);
        await(() -> list.getAdapter() != null);
        assertEquals(0, list.getCount());
    }

    @Test // RegDoctorActivity: name, title, department, skill
    public void regDoctorShowsDoctor() throws Exception {
        MainActivity main = launch();
        for (String[] d : new String[][] {{"DOC01", "王建国", "主任医师", "心血管内科", "高血压、冠心病的诊治", "1"},
                {"DOC03", "张伟", "主治医师", "骨科", "骨折、运动损伤", "0"}}) {
            JSONObject doc = new JSONObject();
            // The keys pair with the row's columns by index; isExpert is the string 1 or 0.
            for (int i = 0; i < 6; i++) doc.put(new String[] {"docId", "name", "title", "sectName", "goodAt", "isExpert"}[i], d[i]);
            RegDoctorActivity r = open(main, RegDoctorActivity.class, 0, doc.toString());
            // The card joins name, title and department with line breaks and puts 擅长: before the
            // skill.
            assertTrue(texts(r).contains(d[1] + "\n" + d[2] + "\n" + d[3] + "\n擅长:" + d[4]));
        }
    }
}
