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
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import java.net.HttpURLConnection;
import java.net.URI;

public class FeeTest extends AppTestBase {
	static final String[] NAMES = {"张三", "李四"}, CARDS = {"MC10001", "MC10002"}, IDS = {"P001", "P002"};

	static Activity tap(String label) {
		Activity m = launch();
		ListView l = m.findViewById(R.id.main_list);
		for (int i = 0; i < l.getCount(); i++) if (label.equals(l.getItemAtPosition(i))) l.performItemClick(null, i, i);
		return m;
	}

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
		shadowOf(opener).receiveResult(s.getIntent(), Activity.RESULT_OK, shadowOf(s).getResultIntent());
	}

	static void choose(Activity v, PatientListReturnActivity p, int pos) {
		ListView l = p.findViewById(R.id.patient_list);
		l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
		back(v, p);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static JSONObject data(Activity a) throws Exception {
		return new JSONObject(a.getIntent().getStringExtra("data"));
	}

	FeeValiCardActivity vali(int type, int pos) {
		FeeEnterActivity e = next(tap("费用查询"), FeeEnterActivity.class);
		e.findViewById(type == 1 ? R.id.free_door_rela : R.id.free_in_hospital_rela).performClick();
		FeeValiCardActivity v = next(e, FeeValiCardActivity.class);
		if (pos >= 0) choose(v, picker(v, R.id.fee_user_name), pos);
		return v;
	}

	// Job 1: entry rows give freeType 1 / 2.
	@Test
	public void enterRowsOpenCardScreenWithFeeType() throws Exception {
		for (int t = 1; t <= 2; t++) assertEquals(t, data(vali(t, -1)).getInt("freeType"));
	}

	// Job 2: picked patient fills the form; submit stores it, opens result.
	@Test
	public void cardScreenPicksPatientAndOpensResult() throws Exception {
		for (int i = 0; i < 2; i++) {
			FeeValiCardActivity v = vali(i + 1, i);
			assertEquals(NAMES[i] + CARDS[i], text(v, R.id.fee_user_name) + text(v, R.id.fee_user_card));
			v.findViewById(R.id.fee_submit_button).performClick();
			assertEquals(NAMES[i], v.getSharedPreferences("hsyy", 0).getString(i == 0 ? "last_fee_patient_name" : "last_fee_hospital_patient_name", ""));
			JSONObject d = data(next(v, FeeNewDetailActivity.class));
			assertEquals(IDS[i] + CARDS[i] + NAMES[i] + (i + 1), d.getString("patId") + d.getString("c") + d.getString("n") + d.getInt("freeType"));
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
		await(a::isFinishing);
		back(p, a);
		choose(v, p, 2);
		assertEquals("王五", text(v, R.id.fee_user_name));
	}

	// Job 3: total and items of the patient and fee type.
	@Test
	public void resultShowsFeesOfPatientAndType() {
		String[] totals = {"123.50", "1400.00"};
		for (int i = 0; i < 2; i++) {
			FeeValiCardActivity v = vali(i + 1, i);
			v.findViewById(R.id.fee_submit_button).performClick();
			FeeNewDetailActivity d = next(v, FeeNewDetailActivity.class);
			ListView l = d.findViewById(R.id.reportCard_Listview);
			await(() -> l.getAdapter() != null);
			assertEquals(NAMES[i] + "费用总额:  " + totals[i] + (3 - i) + false, text(d, R.id.patentName) + text(d, R.id.patentID) + l.getCount() + d.isFinishing());
		}
	}

	// Empty name shows the tip; unknown patient: failure toast.
	@Test
	public void emptyNameShowsTipAndFailureAnswerShowsToast() {
		FeeValiCardActivity v = vali(1, -1);
		View submit = v.findViewById(R.id.fee_submit_button);
		submit.performClick();
		assertEquals(View.VISIBLE, v.findViewById(R.id.fee_tip_layout_close).getVisibility());
		assertNull(shadowOf(v).peekNextStartedActivity());
		PatientListReturnActivity p = picker(v, R.id.fee_user_name);
		Intent unknown = new Intent().putExtra("data", new Gson().fromJson("{patId:'P999',patientName:'王五'}", PatientListNewData.class));
		shadowOf(v).receiveResult(p.getIntent(), Activity.RESULT_OK, unknown);
		submit.performClick();
		next(v, FeeNewDetailActivity.class);
		await(() -> "网络请求失败!".equals(toast()));
	}

	// Job 4: freeType 1..4 load the page of the settings, with those fees.
	@Test
	public void detailPageLoadsFeesOfCardAndName() throws Exception {
		String host = "http://127.0.0.1:" + Ioc.getIoc().getConfigValue("server_port");
		String[] totals = {"123.50", "1400.00", "65.00", "1046.80"};
		for (int t = 1; t <= 4; t++) {
			int i = t == 1 || t == 4 ? 0 : 1;
			String json = String.format("{freeType:%d,c:'%s',n:'%s'}", t, CARDS[i], NAMES[i]);
			FeeDetailActivity d = open(launch(), FeeDetailActivity.class, 18, json);
			String url = shadowOf((WebView) d.findViewById(R.id.fee_webview)).getLastLoadedUrl();
			assertEquals(host + (t < 3 ? "/web/patient/hospitals/H001/patient/" : "/web/fees/hospitals/H001/patient/fees/")
					+ "content.html?c=" + CARDS[i] + "&n=" + NAMES[i] + "&t=" + (t + 1) % 2, url);
			HttpURLConnection c = (HttpURLConnection) URI.create(URI.create(url).toASCIIString()).toURL().openConnection();
			String page = new String(c.getInputStream().readAllBytes(), "UTF-8");
			assertTrue(page, page.contains(NAMES[i]) && page.contains("合计：" + totals[t - 1]));
		}
	}
}
