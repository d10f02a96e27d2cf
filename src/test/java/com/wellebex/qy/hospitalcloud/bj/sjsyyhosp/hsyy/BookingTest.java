/*
 * Walks the booking flow from the main list through departments and doctors to the schedule table,
 * then sign-in, the time popup, the patient spinner and the result screens. Cells are addressed by
 * flat number with three columns: row i/3 of the layout, header included, and column i%3. Bookings
 * change the server's counts, and the later checks within one test rely on that.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.depart.*;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.register.*;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.payutil.DemoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class BookingTest extends AppTestBase {

    static <T extends Activity> T tap(Activity a, String text, Class<T> cls) {
        // A one-slot array lets the lambda keep the view it found; when several match, the last
        // one wins.
        AdapterView<?>[] hit = new AdapterView<?>[1];
        await(() -> {
            // Only views whose adapter already holds the text count, so the wait lasts until the
            // list has loaded.
            for (AdapterView<?> v : find(a, AdapterView.class))
                if (v.getAdapter() != null && shadowOf(v).findIndexOfItemContainingText(text) >= 0) hit[0] = v;
            return hit[0] != null;
        });
        shadowOf(hit[0]).clickFirstItemContainingText(text);
        return next(a, cls);
    }

    static ViewGroup table(Activity a, int frag) {
        return (ViewGroup) ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(frag).getView();
    }

    static TextView cell(Activity a, int frag, int i) {
        // Child i/3 of the fragment's view is a row and its child i%3 a cell: i = 8 is layout row
        // 2, column 2.
        return (TextView) ((ViewGroup) table(a, frag).getChildAt(i / 3)).getChildAt(i % 3);
    }

    static String at(Activity a, int frag, int i) {
        return cell(a, frag, i).getText().toString();
    }

    static <T extends Activity> T link(Activity a, int id, Class<T> cls) {
        // Fires the first ClickableSpan in the text, as tapping the link would.
        TextView t = a.findViewById(id);
        ((Spanned) t.getText()).getSpans(0, t.length(), ClickableSpan.class)[0].onClick(t);
        return next(a, cls);
    }

    static int red(Activity a, int id, String part) {
        Spanned s = (Spanned) ((TextView) a.findViewById(id)).getText();
        int at = s.toString().indexOf(part);
        // Returns the colour of the first ForegroundColorSpan over the first place where part
        // occurs.
        return s.getSpans(at, at + part.length(), ForegroundColorSpan.class)[0].getForegroundColor();
    }

    static String data(Activity a, String... path) throws Exception {
        // Follows path through nested objects of the screen's data extra and returns the last key
        // as a string.
        JSONObject o = new JSONObject(a.getIntent().getStringExtra("data"));
        for (int i = 0; i < path.length - 1; i++) o = o.getJSONObject(path[i]);
        return o.getString(path[path.length - 1]);
    }

    static RegDoctorBaseActivity doctor(String dept, String name) {
        // Taps the main entry, then the department, then the doctor, each tap waiting for its list
        // and for the started screen.
        return tap(tap(tap(launch(), "科室排班", SmallDepartmentShow.class), dept, DepartmentSchedule.class), name, RegDoctorBaseActivity.class);
    }

    static RegDoctorBaseActivity expert(String dept, String name) {
        DoctorBriefActivity brief = tap(tap(tap(launch(), "专家预约", RegiestDepartListActivity.class), dept, MyDoctorListActivity.class),
                name, DoctorBriefActivity.class);
        // The title bar's right button leads from the doctor's brief to the schedule screen.
        brief.findViewById(R.id.title_right).performClick();
        return next(brief, RegDoctorBaseActivity.class);
    }

    static RegistrationActivity register(RegDoctorBaseActivity base, int i) {
        // The first click, while signed out, opens sign-in; after signing in, the same cell opens
        // registration.
        cell(base, R.id.date_frag, i).performClick();
        signIn(base);
        cell(base, R.id.date_frag, i).performClick();
        return next(base, RegistrationActivity.class);
    }

    static void choose(Activity a, int frag, String time) {
        // Detail cell 4 holds the time; clicking it shows a popup grid of times, and clicking a
        // text picks that time.
        cell(a, frag, 4).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        shadowOf((GridView) pop.getContentView()).clickFirstItemContainingText(time);
    }

    static void patient(Activity a, String name) {
        Spinner s = a.findViewById(R.id.spinner_choose_patient);
        await(() -> s.getAdapter() != null);
        shadowOf(s).selectItemWithText(name);
        // A condition that is already true still idles the main looper once, so the selection's
        // work runs.
        await(() -> true);
    }

    static void ensure(Activity a, String toast) {
        // Resetting first means only a toast from this click can match.
        ShadowToast.reset();
        a.findViewById(R.id.btn_ensure_reg).performClick();
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test // RegDoctorBaseActivity: header, fee, table, notice; a cell: sign-in, then registration of its schedule
    public void doctorTableOpensRegistration() throws Exception {
        RegDoctorBaseActivity base = doctor("心血管内科", "王建国");
        assertTrue(texts(base).contains("王建国\n主任医师\n心血管内科\n高血压、冠心病的诊治\n挂号费：￥50.00元\n"));
        assertEquals(Color.RED, red(base, R.id.cate_doc_money, "￥50.00"));
        String[] want = {"放号日", "上午", "下午", "2026-12-20", "预约", "预约", "2026-12-21", "预约", "预约"};
        for (int i = 0; i < want.length; i++) {
            assertEquals(want[i], at(base, R.id.date_frag, i));
            // Only cells 4, 5, 7 and 8 are enabled: the header cells 0 to 2 and the date cells 3
            // and 6 stay disabled.
            assertEquals(i > 3 && i != 6, cell(base, R.id.date_frag, i).isEnabled());
        }
        link(base, R.id.reg_txt_to_reg_notice, HospitalRegisterIntroActivity.class);
        // Signing in once here makes the later cell clicks go straight to registration.
        cell(base, R.id.date_frag, 4).performClick();
        signIn(base);
        for (int i : new int[] {4, 8}) {
            cell(base, R.id.date_frag, i).performClick();
            RegistrationActivity reg = next(base, RegistrationActivity.class);
            // Cell 4 is the first date's morning slot and cell 8 the second date's afternoon slot,
            // each carrying its own schedule id and time in the data extra.
            assertEquals(i == 4 ? "S101" : "S104", data(reg, "schedule", "id"));
            assertTrue(data(reg, "indextime").contains(i == 4 ? "09:30" : "14:30"));
            assertEquals("H001", data(reg, "hid"));
            assertEquals("DOC01", data(reg, "doc", "docId"));
        }
    }

    @Test // via 专家预约 to a doctor without schedules: no fee, no rows
    public void doctorWithoutSchedulesHasNoFee() {
        RegDoctorBaseActivity base = expert("骨科", "刘芳");
        assertEquals("暂无挂号费信息", text(base, R.id.cate_doc_money));
        // When the adapter has no rows, only the header row is built.
        assertEquals(1, table(base, R.id.date_frag).getChildCount());
    }

    @Test // RegistrationActivity: times, patients, two bookings, the count drops, a full time refused
    public void registrationBooksTimes() {
        RegDoctorBaseActivity base = doctor("心血管内科", "王建国");
        RegistrationActivity reg = register(base, 4);
        assertEquals("2026-12-20(上午)", text(reg, R.id.dateTime));
        assertEquals(Color.RED, red(reg, R.id.cate_doc_money, "￥50.00"));
        Spinner s = reg.findViewById(R.id.spinner_choose_patient);
        await(() -> s.getAdapter() != null);
        String names = "";
        // Reads each spinner entry's view text: a prompt comes first and an add entry last.
        for (int i = 0; i < s.getAdapter().getCount(); i++) names += ((TextView) s.getAdapter().getView(i, null, s)).getText() + ",";
        assertEquals("选择就诊人,张三,李四,添加,", names);
        // Confirming before a patient is chosen is refused with a toast.
        ensure(reg, "请选择就诊人");
        // Books two times in turn; detail cell 5 shows the number the chosen time offers, and each
        // booking is checked on the success screen.
        for (String[] t : new String[][] {{"08:30", "第1号"}, {"09:30", "第5号"}}) {
            choose(reg, R.id.date_frag_detail, t[0]);
            assertEquals(t[0], at(reg, R.id.date_frag_detail, 4));
            assertEquals(t[1], at(reg, R.id.date_frag_detail, 5));
            patient(reg, "张三");
            ensure(reg, "预约成功");
            String shown = texts(next(reg, RegSuccessActivity.class));
            assertTrue(shown, shown.contains("医生：王建国\n科室：心血管内科\n日期：2026-12-20\n时间：" + t[0]) && shown.contains("就诊人：张三"));
        }
        // A new registration screen from the same cell loads the counts again: 09:30 now offers
        // one number less, and 08:30 offers number 0 and is refused as full.
        cell(base, R.id.date_frag, 4).performClick();
        RegistrationActivity again = next(base, RegistrationActivity.class);
        choose(again, R.id.date_frag_detail, "09:30");
        assertEquals("第4号", at(again, R.id.date_frag_detail, 5));
        choose(again, R.id.date_frag_detail, "08:30");
        assertEquals("第0号", at(again, R.id.date_frag_detail, 5));
        patient(again, "李四");
        ensure(again, "该时段号源已满");
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test // RegistrationActivity2: no time, no patient, no agreement, then a booking shown unpaid
    public void registration2BooksUnpaid() throws Exception {
        RegDoctorBaseActivity base = doctor("心血管内科", "王建国");
        // Takes the data the registration screen got, adds the rtnObj the schedule screen was
        // given, and opens RegistrationActivity2 with it through BaseActivity.openActivity.
        JSONObject data = new JSONObject(register(base, 5).getIntent().getStringExtra("data"));
        data.put("rtnObj", data(base, "rtnObj"));
        RegistrationActivity2 reg = open(base, RegistrationActivity2.class, 0, data.toString());
        assertEquals("挂号费：￥50.00元", text(reg, R.id.cate_doc_money));
        assertEquals(Color.RED, red(reg, R.id.cate_doc_money, "￥50.00"));
        // This screen shows the schedule table too, and cell 8 is still bookable.
        assertEquals("预约", at(reg, R.id.date_frag, 8));
        // Detail cell 3 joins the short date with the slot's start time.
        assertEquals("12-20 13:30", at(reg, R.id.date_frag_detail, 3));
        // The checks run in order (time, then patient, then agreement), and each is refused with
        // its own toast until it is met.
        ensure(reg, "请选择时段");
        choose(reg, R.id.date_frag_detail, "14:30");
        assertEquals("第2号", at(reg, R.id.date_frag_detail, 5));
        ensure(reg, "请选择就诊人");
        patient(reg, "李四");
        ensure(reg, "请您仔细阅读预约须知，并且同意以上内容！");
        // No refusal starts a screen; only after the box is ticked does the click open
        // DemoActivity, which shows the booking as unpaid.
        assertNull(shadowOf(reg).peekNextStartedActivity());
        ((CheckBox) reg.findViewById(R.id.dep_register_need_to_know_checkbox)).setChecked(true);
        reg.findViewById(R.id.btn_ensure_reg).performClick();
        String shown = texts(next(reg, DemoActivity.class));
        assertTrue(shown, shown.contains("医生：王建国\n科室：心血管内科\n日期：2026-12-20\n时间：14:30\n序号：2\n就诊人：李四\n费用：50元\n支付状态：未支付"));
    }
}
