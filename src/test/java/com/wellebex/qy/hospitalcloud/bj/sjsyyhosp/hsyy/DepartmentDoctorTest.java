/*
 * Drives the department and doctor screens end to end under Robolectric against the test server.
 * It starts from the launcher list and taps through department grids, doctor lists, doctor briefs,
 * department details, schedules and consultations. The private helpers form a chain: entry taps a
 * launcher row, docs taps a department cell and brief taps a doctor row. Each of them goes through
 * tap, which clicks a freshly built adapter view and then collects the started activity of the
 * wanted class. Names are checked by position against DEPTS and DOCS, so the server must list
 * departments and doctors in that order.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.*;

import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.MainActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.consulation.ConsultationListActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.depart.*;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.register.HospitalRegisterIntroActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.register.MyDoctorListActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.HsMedDes;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.PreferUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

public class DepartmentDoctorTest extends AppTestBase {
    /**
     * Department names in the order the server returns them; grid position i must show DEPTS[i],
     * and position 2 is the department with no doctors.
     */
    private static final String[] DEPTS = {"心血管内科", "骨科", "皮肤科"};
    /**
     * Doctors of the first department in list order; row 0 is already followed when followDoctor
     * starts and row 1 is not.
     */
    private static final String[] DOCS = {"王建国", "李秀英"};

    // Job 1: flag "1" button; unchecked -> message; phone links without / with SIM; checked -> departments (module 3).
    @Test
    public void registerNotice() throws Exception {
        // Launcher position 0 is the 预约挂号 entry, which opens the notice screen.
        HospitalRegisterIntroActivity intro = entry(launch(), 0, HospitalRegisterIntroActivity.class);
        View go = intro.findViewById(R.id.hospitalregister_button);
        assertTrue(go.isShown() && intro.findViewById(R.id.hospitalregister_layout).isShown());
        // The checkbox is still unticked, so this click only raises the agreement toast and opens
        // nothing.
        go.performClick();
        assertEquals("请您仔细阅读预约须知，并且同意以上内容！", ShadowToast.getTextOfLatestToast());
        ShadowTelephonyManager sim = shadowOf(intro.getSystemService(TelephonyManager.class));
        int[] phones = {R.id.phone1, R.id.phone2, R.id.phone3};
        for (int i = 0; i < 3; i++) {
            TextView phone = intro.findViewById(phones[i]);
            // Each of the three phone lines must carry exactly one URLSpan across its whole text.
            assertEquals(1, ((Spanned) phone.getText()).getSpans(0, phone.length(), URLSpan.class).length);
            sim.setSimState(TelephonyManager.SIM_STATE_ABSENT);
            // Clearing earlier toasts lets showedToast below see only the toasts from this click.
            ShadowToast.reset();
            phone.performClick();
            assertTrue(ShadowToast.showedToast("没有检测到sim卡，不能进行呼叫") && ShadowToast.showedToast("数据为空"));
            // Without a SIM nothing is dialled.
            assertNull(shadowOf(intro).getNextStartedActivity());
            sim.setSimState(TelephonyManager.SIM_STATE_READY);
            phone.performClick();
            Intent call = shadowOf(intro).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            // The dialled number ends in the row index, so phone1 dials a number ending in 0 and
            // phone3 one ending in 2.
            assertEquals("tel:010-8523100" + i, call.getDataString());
        }
        // Ticking the checkbox before the second click is what lets the button open the department
        // list.
        intro.findViewById(R.id.hospitalregister_checkbox).performClick();
        go.performClick();
        RegiestDepartListActivity list = next(intro, RegiestDepartListActivity.class);
        assertEquals(3, list.getModuleType());
        String data = new JSONObject(list.getIntent().getStringExtra("data")).getString("rtnObj");
        // The data extra wraps the department list in rtnObj, encrypted with the server's key;
        // decrypting it must reveal the second department.
        assertTrue(HsMedDes.decDes(data, server.key()).contains(DEPTS[1]));
    }

    // Job 2: department grid (encrypted and plain), alternating backgrounds; a tap -> doctor list with "dep".
    @Test
    public void departmentGrid() throws Exception {
        MainActivity main = launch();
        RegiestDepartListActivity list = null;
        // The grid is checked once with encrypted answers and once with plain ones; list keeps the
        // plain pass's screen for the taps below.
        for (boolean enc : new boolean[] {true, false}) {
            server.setEncrypt(enc);
            list = entry(main, 2, RegiestDepartListActivity.class);
            GridView grid = grid(list);
            for (int i = 0; i < 3; i++) {
                TextView cell = (TextView) grid.getAdapter().getView(i, null, grid);
                assertEquals(DEPTS[i], cell.getText().toString());
                // Backgrounds alternate by position: cells 0 and 2 get the blue selector, cell 1
                // the right-hand one.
                assertEquals(i % 2 == 0 ? R.drawable.selector_module_bg_blue : R.drawable.selector_module_bg_right,
                        shadowOf(cell.getBackground()).getCreatedFromResId());
            }
        }
        // Encryption is switched back on before any doctor list is opened.
        server.setEncrypt(true);
        for (int i = 0; i < 2; i++) {
            MyDoctorListActivity docs = docs(list, i);
            // The dep object handed on carries the tapped department's id, D01 for position 0 and
            // D02 for position 1.
            assertEquals("D0" + (i + 1), new JSONObject(docs.getIntent().getStringExtra("data")).getJSONObject("dep").getString("deptId"));
            assertEquals("科室介绍", text(docs, R.id.title_right));
            assertTrue(docs.findViewById(R.id.title_right).isShown());
        }
    }

    // Job 3: a department's doctors; none -> no-data image; a tap -> the doctor, titled "<name>医生".
    @Test
    public void doctorList() {
        RegiestDepartListActivity list = entry(launch(), 2, RegiestDepartListActivity.class);
        MyDoctorListActivity docs = docs(list, 0);
        // The first department lists both of its doctors in mLeft.
        assertEquals(2, ((ListView) docs.findViewById(R.id.mLeft)).getCount());
        for (int i = 0; i < 2; i++) {
            assertTrue(texts(docs).contains(DOCS[i]));
            // Opening row i titles the brief with that doctor's name followed by 医生.
            assertEquals(DOCS[i] + "医生", text(brief(docs, i), R.id.title_text));
        }
        // Position 2 has no doctors, so the no-data image shows and the list is gone.
        MyDoctorListActivity none = docs(list, 2);
        assertTrue(none.findViewById(R.id.doc_img_no_data).isShown());
        assertEquals(View.GONE, none.findViewById(R.id.mLeft).getVisibility());
    }

    // Job 4: 科室介绍 on the doctor list -> address and introduction; its right button -> the department's doctors; no key -> request_fail.
    @Test
    public void departmentDetail() {
        RegiestDepartListActivity list = entry(launch(), 2, RegiestDepartListActivity.class);
        // For each department: its address, the start of its introduction, and two doctors its own
        // list must contain.
        String[][] depts = {{"门诊楼2层A区", "诊治高血压", DOCS[0], DOCS[1]}, {"门诊楼3层B区", "诊治骨折", "张伟", "刘芳"}};
        for (int i = 0; i < 2; i++) {
            MyDoctorListActivity docs = docs(list, i);
            docs.findViewById(R.id.title_right).performClick();
            DepartmentDetailActivity detail = next(docs, DepartmentDetailActivity.class);
            assertEquals("科室介绍", text(detail, R.id.title_text));
            assertEquals(depts[i][0], text(detail, R.id.dep_loc_time));
            assertTrue(text(detail, R.id.dep_document).startsWith(depts[i][1]));
            // The detail's right button leads to a doctor list titled with the department name
            // plus 介绍, and that list's right button leads back to the detail.
            detail.findViewById(R.id.title_right).performClick();
            MyDoctorListActivity its = next(detail, MyDoctorListActivity.class);
            assertEquals(DEPTS[i] + "介绍", text(its, R.id.title_text));
            assertTrue(texts(its).contains(depts[i][2]) && texts(its).contains(depts[i][3]));
            its.findViewById(R.id.title_right).performClick();
            assertEquals(depts[i][0], text(next(its, DepartmentDetailActivity.class), R.id.dep_loc_time));
        }
        MyDoctorListActivity docs = docs(list, 0);
        // With the stored key emptied the detail request fails, so the detail screen finishes
        // itself and toasts request_fail.
        PreferUtils.setPrefString(list, "keyvalue", "");
        docs.findViewById(R.id.title_right).performClick();
        assertTrue(next(docs, DepartmentDetailActivity.class).isFinishing());
        assertEquals(list.getString(R.string.request_fail), ShadowToast.getTextOfLatestToast());
    }

    // Job 5: header and tab; module 5 "预约挂号" -> schedules; module 22 "咨询专家" -> consultations.
    @Test
    public void doctorBrief() throws Exception {
        MainActivity main = launch();
        for (int module : new int[] {5, 22}) {
            // Launcher position 2 opens module 5 and position 3 opens module 22, in the launcher's
            // entry order.
            RegiestDepartListActivity list = entry(main, module == 5 ? 2 : 3, RegiestDepartListActivity.class);
            MyDoctorListActivity docs = docs(list, 0);
            for (int i = 0; i < 2; i++) {
                DoctorBriefActivity brief = brief(docs, i);
                assertEquals(DOCS[i], text(brief, R.id.cate_name));
                assertEquals(DEPTS[0], text(brief, R.id.hos_name));
                assertTrue(texts(brief).contains("医生介绍"));
                // The brief's right button is labelled by module: 预约挂号 for 5 and 咨询专家 for 22.
                assertEquals(module == 5 ? "预约挂号" : "咨询专家", text(brief, R.id.title_right));
                brief.findViewById(R.id.title_right).performClick();
                if (module == 5) {
                    // In module 5 the button opens the doctor's schedule screen, which must name
                    // him and list a schedule day; the consultation checks are then skipped.
                    RegDoctorBaseActivity reg = next(brief, RegDoctorBaseActivity.class);
                    assertEquals(DOCS[i], text(reg, R.id.cate_name));
                    assertTrue(texts(reg).contains("2026-12-20"));
                    continue;
                }
                ConsultationListActivity consult = next(brief, ConsultationListActivity.class);
                JSONObject data = new JSONObject(consult.getIntent().getStringExtra("data"));
                // The consultation screen receives the doctor's id, name and avatar URL in its
                // data extra, so doctor i maps to DOC0(i+1) and an avatar ending in doc(i+1).png.
                assertEquals("DOC0" + (i + 1), data.getString("doctor_id"));
                assertEquals(DOCS[i], data.getString("doctor_name"));
                assertTrue(data.getString("doctor_avatar_url").endsWith("/img/doc" + (i + 1) + ".png"));
                ListView lv = consult.findViewById(R.id.consult_list);
                // Loading is asynchronous, so the test waits until either an adapter is attached
                // or the empty text appears.
                await(() -> lv.getAdapter() != null || texts(consult).contains("暂无咨询"));
                // Doctor 0 has two consultations; doctor 1 has none, which shows 暂无咨询 with the
                // list hidden.
                assertEquals(i == 0 ? 2 : 0, lv.isShown() ? lv.getAdapter().getCount() : 0);
                assertEquals(i == 1, texts(consult).contains("暂无咨询"));
            }
        }
    }

    // Job 5: follow: signed out -> sign-in; a tap toggles, a second undoes it, the server keeps the flag.
    @Test
    public void followDoctor() {
        RegiestDepartListActivity list = entry(launch(), 2, RegiestDepartListActivity.class);
        MyDoctorListActivity docs = docs(list, 0);
        for (int i = 0; i < 2; i++) {
            DoctorBriefActivity brief = brief(docs, i);
            // The starting state differs by doctor: doctor 0 is followed and doctor 1 is not.
            care(brief, i == 0);
            if (i == 0) {
                // For doctor 0 the first tap comes while signed out, and signIn completes sign-in
                // before the counted rounds start.
                brief.findViewById(R.id.btn_reg_doc).performClick();
                signIn(brief);
            }
            for (int round = 0; round < 2; round++) {
                // followed is the state before this tap: true then false for doctor 0, and false
                // then true for doctor 1.
                boolean followed = (i == 0) == (round == 0);
                ShadowToast.reset();
                brief.findViewById(R.id.btn_reg_doc).performClick();
                await(() -> ShadowToast.shownToastCount() > 0);
                // Unfollowing toasts 取消关注成功！ and following toasts 添加关注成功！.
                assertEquals(followed ? "取消关注成功！" : "添加关注成功！", ShadowToast.getTextOfLatestToast());
                care(brief, !followed);
                // The brief is opened afresh from the list and must show the same state, so the
                // change is also read back on a new screen.
                care(brief(docs, i), !followed);
            }
        }
    }

    /**
     * Opens the doctor list of the department at grid position pos.
     */
    private static MyDoctorListActivity docs(RegiestDepartListActivity list, int pos) {
        return tap(list, grid(list), pos, MyDoctorListActivity.class);
    }

    /**
     * Opens the brief of the doctor at row pos of mLeft.
     */
    private static DoctorBriefActivity brief(MyDoctorListActivity docs, int pos) {
        return tap(docs, docs.findViewById(R.id.mLeft), pos, DoctorBriefActivity.class);
    }

    /**
     * Checks the follow label, and compares the icon's bitmap pixel for pixel with the decoded
     * favourite or not-favourite drawable.
     */
    private static void care(DoctorBriefActivity brief, boolean followed) {
        assertEquals(followed ? "取消关注" : "关注", text(brief, R.id.doc_detail_care_text));
        ImageView image = brief.findViewById(R.id.doc_detail_care_image);
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeResource(brief.getResources(),
                followed ? R.drawable.nb_btn_favorite : R.drawable.nb_btn_favorite_no)));
    }

    /**
     * Taps launcher row pos and returns the screen of class cls that it starts.
     */
    private static <T extends Activity> T entry(MainActivity main, int pos, Class<T> cls) {
        return tap(main, main.findViewById(R.id.main_list), pos, cls);
    }

    private static <T extends Activity> T tap(Activity from, AdapterView<?> view, int pos, Class<T> cls) {
        // The clicked view is built from the adapter with no recycled view, so the click does not
        // depend on laid-out children; pos serves as both position and id.
        view.performItemClick(view.getAdapter().getView(pos, null, view), pos, pos);
        return next(from, cls);
    }

    /**
     * Waits until the grid has an adapter, because the cells are read through it.
     */
    private static GridView grid(RegiestDepartListActivity list) {
        GridView grid = list.findViewById(R.id.cate_grid);
        await(() -> grid.getAdapter() != null);
        return grid;
    }}
