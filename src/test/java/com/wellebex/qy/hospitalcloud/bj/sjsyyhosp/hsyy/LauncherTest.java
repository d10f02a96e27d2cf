/*
 * Checks that the launcher, once it has its key, lists seven entries in a fixed order. Each tap
 * must start the right screen with the expected module number and data extra, and that screen must
 * be titled with the entry's label.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.MainActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.depart.RegiestDepartListActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.examine.TjEnterActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.feequery.FeeEnterActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.register.HospitalRegisterIntroActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.register.SmallDepartmentShow;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.report.ReportEnterActivity;

import org.json.JSONObject;
import org.junit.Test;

@SuppressWarnings("unchecked")
public class LauncherTest extends AppTestBase {
    @Test // the launcher (key fetched) shows its seven entries; each opens its screen with its module and data
    public void entriesOpenTheirScreens() throws Exception {
        MainActivity main = launch();
        // Columns: label, screen class, module extra, the JSON key inside data (or null), and the
        // value expected under it; with a null key the data extra itself must be null.
        Object[][] entries = {
                {"预约挂号", HospitalRegisterIntroActivity.class, 3, "flag", "1"},
                {"科室排班", SmallDepartmentShow.class, 2, "sectName", main.getString(R.string.hospital_name)},
                {"专家预约", RegiestDepartListActivity.class, 5, null, null},
                {"专家咨询", RegiestDepartListActivity.class, 22, null, null},
                {"检查报告", ReportEnterActivity.class, 16, null, null},
                {"费用查询", FeeEnterActivity.class, 18, null, null},
                {"体检", TjEnterActivity.class, 0, null, null}};
        ListView list = main.findViewById(R.id.main_list);
        // Populating the list lets getChildAt return rows without a full layout pass.
        shadowOf(list).populateItems();
        assertEquals(entries.length, list.getAdapter().getCount());
        for (int i = 0; i < entries.length; i++) {
            Object[] e = entries[i];
            assertEquals(e[0], ((TextView) list.getChildAt(i)).getText().toString());
            list.performItemClick(list.getChildAt(i), i, i);
            // peek leaves the intent queued, so next below still starts the same screen.
            Intent intent = shadowOf(main).peekNextStartedActivity();
            assertEquals(e[2], intent.getIntExtra("module", -1));
            String data = intent.getStringExtra("data");
            // For 预约挂号 the data's flag must be "1", and for 科室排班 its sectName must be the hospital
            // name.
            assertEquals(e[4], e[3] == null ? data : new JSONObject(data).getString((String) e[3]));
            Activity screen = next(main, (Class<? extends Activity>) e[1]);
            assertEquals(e[0], ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
        }
    }
}
