/*
 * Covers fee queries: choosing a patient on the card screen, submitting to the fee detail list,
 * adding a patient, the validation and failure paths, and the URL of the fee web page. ReportTest
 * reuses its static helpers and patient constants through a static import, so changing them
 * changes both suites.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;
import com.android.pc.ioc.app.Ioc;
import com.google.gson.Gson;
import com.wellebex.medclientengine.object.PatientListNewData;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.feequery.*;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.patient.*;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.manager.UserManager;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.*;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FeeTest extends AppTestBase {
	/**
	 * Patient i has name NAMES[i], card CARDS[i] and id IDS[i], in the order the picker lists
	 * them.
	 */
	static final String[] NAMES = {"张三", "李四"}, CARDS = {"MC10001", "MC10002"}, IDS = {"P001", "P002"};

	/**
	 * Launches the launcher and clicks, with no view, every row whose item equals label; it
	 * returns the launcher, not the screen that was opened.
	 */
	static Activity tap(String label) {
		Activity m = launch();
		ListView l = m.findViewById(R.id.main_list);
		for (int i = 0; i < l.getCount(); i++) if (label.equals(l.getItemAtPosition(i))) l.performItemClick(null, i, i);
		return m;
	}

	/**
	 * If the first click finds no signed-in user, it signs in and clicks again, then collects the
	 * picker and waits for its list to fill.
	 */
	static PatientListReturnActivity picker(Activity v, int id) {
		v.findViewById(id).performClick();
		if (!UserManager.isSignin(v)) {
			signIn(v);
			v.findViewById(id).performClick();
		}
		PatientListReturnActivity p = next(v, PatientListReturnActivity.class);
		await(() -> ((ListView) p.findViewById(R.id.patient_list)).getCount() > 0);
		return p;
	}

	static void back(Activity opener, Activity s) {
		// Hands s's result intent back to opener as RESULT_OK for the request s was started with,
		// because Robolectric does not deliver the result by itself.
		shadowOf(opener).receiveResult(s.getIntent(), Activity.RESULT_OK, shadowOf(s).getResultIntent());
	}

	static void choose(Activity v, PatientListReturnActivity p, int pos) {
		ListView l = p.findViewById(R.id.patient_list);
		// Tapping a row sets the picker's result, which back then passes to the card screen.
		l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
		back(v, p);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static JSONObject data(Activity a) throws Exception {
		return new JSONObject(a.getIntent().getStringExtra("data"));
	}

	/**
	 * type 1 opens the outpatient row and any other value the in-hospital row; a negative pos
	 * leaves the patient unchosen.
	 */
	FeeValiCardActivity vali(int type, int pos) {
		FeeEnterActivity e = next(tap("费用查询"), FeeEnterActivity.class);
		e.findViewById(type == 1 ? R.id.free_door_rela : R.id.free_in_hospital_rela).performClick();
		FeeValiCardActivity v = next(e, FeeValiCardActivity.class);
		if (pos >= 0) choose(v, picker(v, R.id.fee_user_name), pos);
		return v;
	}

	// Jobs 1-3: each row; the picked patient fills the form; submit stores it and shows that patient's fees of that type.
	@Test
	public void cardScreenPicksPatientAndShowsFees() throws Exception {
		String[] totals = {"123.50", "1400.00"};
		for (int i = 0; i < 2; i++) {
			FeeValiCardActivity v = vali(i + 1, i);
			assertEquals(NAMES[i] + CARDS[i], text(v, R.id.fee_user_name) + text(v, R.id.fee_user_card));
			v.findViewById(R.id.fee_submit_button).performClick();
			// Type 1 stores the name under last_fee_patient_name and type 2 under
			// last_fee_hospital_patient_name.
			assertEquals(NAMES[i], v.getSharedPreferences("hsyy", 0).getString(i == 0 ? "last_fee_patient_name" : "last_fee_hospital_patient_name", ""));
			FeeNewDetailActivity d = next(v, FeeNewDetailActivity.class);
			JSONObject j = data(d);
			// For i = 0 this reads P001, MC10001, 张三 and freeType 1 as one string.
			assertEquals(IDS[i] + CARDS[i] + NAMES[i] + (i + 1), j.getString("patId") + j.getString("c") + j.getString("n") + j.getInt("freeType"));
			ListView l = d.findViewById(R.id.reportCard_Listview);
			await(() -> l.getAdapter() != null);
			// Patient 0 shows a total of 123.50 over 3 rows and patient 1 shows 1400.00 over 2; in
			// both cases the screen stays open.
			assertEquals(NAMES[i] + "费用总额:  " + totals[i] + (3 - i) + false, text(d, R.id.patentName) + text(d, R.id.patentID) + l.getCount() + d.isFinishing());
		}
	}

	// Job 2: a patient added from the picker joins its list.
	@Test
	public void addedPatientJoinsPickerList() {
		FeeValiCardActivity v = vali(1, -1);
		PatientListReturnActivity p = picker(v, R.id.fee_user_name);
		p.findViewById(R.id.title_right).performClick();
		AddPatientActivity a = next(p, AddPatientActivity.class);
		((EditText) a.findViewById(R.id.add_patient_name)).setText("王五");
		a.findViewById(R.id.title_right).performClick();
		// Saving finishes the add screen once the server answers.
		await(a::isFinishing);
		back(p, a);
		// The new patient lands at row 2, after the two known patients.
		choose(v, p, 2);
		assertEquals("王五", text(v, R.id.fee_user_name));
	}

	// Empty name shows the tip; unknown patient: failure toast; no key yet: no fees.
	@Test
	public void emptyNameShowsTipAndFailureAnswerShowsToast() {
		FeeValiCardActivity v = vali(1, -1);
		View submit = v.findViewById(R.id.fee_submit_button);
		submit.performClick();
		assertEquals(View.VISIBLE, v.findViewById(R.id.fee_tip_layout_close).getVisibility());
		assertNull(shadowOf(v).peekNextStartedActivity());
		PatientListReturnActivity p = picker(v, R.id.fee_user_name);
		// P999 is unknown to the server; the result is delivered without using the picker, so the
		// form holds this patient.
		Intent unknown = new Intent().putExtra("data", new Gson().fromJson("{patId:'P999',patientName:'王五'}", PatientListNewData.class));
		shadowOf(v).receiveResult(p.getIntent(), Activity.RESULT_OK, unknown);
		submit.performClick();
		next(v, FeeNewDetailActivity.class);
		await(() -> "网络请求失败!".equals(toast()));
		choose(v, p, 0);
		PreferUtils.setPrefString(v, "keyvalue", "");
		submit.performClick();
		FeeNewDetailActivity d = next(v, FeeNewDetailActivity.class);
		CommonApiUpsendUtils.getAppConfig(d); // one worker: the key comes back after the fee answer
		// The fee request went out with no key, so no adapter appears even after the key comes
		// back.
		await(() -> !PreferUtils.getPrefString(d, "keyvalue", "").isEmpty());
		assertNull(((ListView) d.findViewById(R.id.reportCard_Listview)).getAdapter());
	}

	// Job 4: freeType 1..4 load the fee page of the settings, for that card and name.
	@Test
	public void detailPageLoadsFeesOfCardAndName() throws Exception {
		String host = "http://127.0.0.1:" + Ioc.getIoc().getConfigValue("server_port");
		for (int t = 1; t <= 4; t++) {
			// Types 1 and 4 use patient 0; types 2 and 3 use patient 1.
			int i = t == 1 || t == 4 ? 0 : 1;
			String json = String.format("{freeType:%d,c:'%s',n:'%s'}", t, CARDS[i], NAMES[i]);
			FeeDetailActivity d = open(launch(), FeeDetailActivity.class, 18, json);
			String url = shadowOf((WebView) d.findViewById(R.id.fee_webview)).getLastLoadedUrl();
			// Types 1 and 2 use the patient path and types 3 and 4 the fees path; t is (t+1)%2,
			// giving 0, 1, 0, 1 for types 1 to 4.
			assertEquals(host + (t < 3 ? "/web/patient/hospitals/H001/patient/" : "/web/fees/hospitals/H001/patient/fees/")
					+ "content.html?c=" + CARDS[i] + "&n=" + NAMES[i] + "&t=" + (t + 1) % 2, url);
		}
	}
}
