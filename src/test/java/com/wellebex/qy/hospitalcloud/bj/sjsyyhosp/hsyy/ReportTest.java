/*
 * Covers report queries: the card screen's patient, scan and date inputs, the sheet list it opens,
 * date filtering, the sheet page in a WebView, field validation, failure messages and the report
 * list. It reuses FeeTest's launcher, picker and result helpers, so each child screen's result
 * must go through back before the form reads it.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy;

import static com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.FeeTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;
import com.wellebex.med.barcode.activity.CaptureActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.report.*;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class ReportTest extends AppTestBase {
	/**
	 * Card numbers typed in for patients 0 and 1.
	 */
	static final String[] PC = {"PC20001", "PC20002"};
	/**
	 * Two sheets for MyCheckReportListActivity; %d fills in reportType.
	 */
	static final String SHEETS = "{'reportType':%d,'reports':[{'sheetId':'J001','sheetName':'胸部X线检查'},"
			+ "{'sheetId':'J002','sheetName':'心电图检查'}]}";

	ReportValiCardActivity vali(int type) {
		ReportEnterActivity e = next(tap("检查报告"), ReportEnterActivity.class);
		// Types 1, 2 and 3 pick the first, second and third rows of the enter screen.
		e.findViewById(new int[] {R.id.report_sh_rela, R.id.report_yx_rela, R.id.report_tjreport_rela}[type - 1]).performClick();
		return next(e, ReportValiCardActivity.class);
	}

	static void date(Activity v, int id, int month, int day) {
		v.findViewById(id).performClick();
		NotifyDateSetActivity2 d = next(v, NotifyDateSetActivity2.class);
		((DatePicker) d.findViewById(R.id.date_picker)).updateDate(2026, month - 1, day);
		((CheckBox) d.findViewById(R.id.date_checkin)).setChecked(true);
		d.findViewById(R.id.date_ok).performClick();
		back(v, d);
	}

	ReportValiCardActivity form(int type, int pos) {
		ReportValiCardActivity v = vali(type);
		choose(v, picker(v, R.id.user_name), pos);
		v.findViewById(R.id.report_image).performClick();
		CaptureActivity c = next(v, CaptureActivity.class);
		// Types R plus pos into the scan screen's first text field and clicks its first button;
		// the value comes back as the form's report id.
		find(c, EditText.class).get(0).setText("R" + pos);
		find(c, Button.class).get(0).performClick();
		back(v, c);
		((EditText) v.findViewById(R.id.user_medcard)).setText(PC[pos]);
		// The start is day pos+1 of month 10 and the end is the 30th of month 11, so each patient
		// gets a distinct start date.
		date(v, R.id.start_time, 10, pos + 1);
		date(v, R.id.end_time, 11, 30);
		return v;
	}

	ListView list(ReportValiCardActivity v) {
		v.findViewById(R.id.submit_button).performClick();
		ListView l = next(v, ReportValiCardListActivity.class).findViewById(R.id.reportCard_Listview);
		await(() -> l.getAdapter() != null);
		return l;
	}

	static MyCheckReportItemActivity item(ListView l, int pos) {
		l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
		// The list's context is the screen holding it, and the item screen is collected from that
		// screen.
		return next((Activity) l.getContext(), MyCheckReportItemActivity.class);
	}

	static String row(ListView l, int pos, int id) {
		// Builds the row fresh from the adapter and reads one of its text views.
		return ((TextView) l.getAdapter().getView(pos, null, l).findViewById(id)).getText().toString();
	}

	// Job 2: patient, scan, dates fill the form; submit stores, opens list.
	@Test
	public void cardScreenFillsFormAndOpensSheetList() throws Exception {
		for (int i = 0; i < 2; i++) {
			ReportValiCardActivity v = form(i + 1, i);
			// Name, phone and scanned id joined together; patient i's phone ends in i+1.
			assertEquals(NAMES[i] + "1380000000" + (i + 1) + "R" + i, text(v, R.id.user_name) + text(v, R.id.user_phoneNo) + text(v, R.id.report_id));
			v.findViewById(R.id.start_time).performClick();
			NotifyDateSetActivity2 d = next(v, NotifyDateSetActivity2.class);
			// Reopening the start picker must show the chosen day pos+1 with the box ticked.
			assertEquals(i + 1 + "true", ((DatePicker) d.findViewById(R.id.date_picker)).getDayOfMonth() + ""
					+ ((CheckBox) d.findViewById(R.id.date_checkin)).isChecked());
			v.findViewById(R.id.submit_button).performClick();
			assertEquals(NAMES[i], v.getSharedPreferences("hsyy", 0).getString("last_report_name", ""));
			JSONObject j = data(next(v, ReportValiCardListActivity.class));
			// The start day is day i+1 of month 10, and reportType is i+1.
			assertEquals(IDS[i] + "R" + i + PC[i] + (i + 1) + "2026-10-0" + (i + 1) + "2026-11-30", j.getString("patId") + j.getString("c")
					+ j.getString("hosPatCardNo") + j.getInt("reportType") + j.getString("starttime") + j.getString("endtime"));
		}
	}

	// Job 3: the patient's sheets (second answer plain); a tap opens one.
	@Test
	public void sheetListShowsSheetsAndOpensItem() throws Exception {
		String[] names = {"胸部X线检查", "肝功能"}, ids = {"J001", "L002"};
		for (int i = 0; i < 2; i++) {
			// The first pass gets encrypted answers, the second plain ones.
			server.setEncrypt(i == 0);
			ListView l = list(form(i + 1, i));
			Activity a = (Activity) l.getContext();
			// Patient 0's single sheet is 胸部X线检查 and patient 1's is 肝功能.
			assertEquals(NAMES[i] + names[i] + 1, text(a, R.id.patentName) + row(l, 0, R.id.item_report_name) + l.getCount());
			JSONObject j = data(item(l, 0));
			assertEquals(ids[i] + (i + 1), j.getString("sheetId") + j.getInt("reportType"));
		}
	}

	// The list keeps to the dates chosen: 张三's 体检 sheet (2026-10-15) within them, then ranges before and after it.
	@Test
	public void sheetListKeepsToDates() {
		// Each range is start month, start day, end month, end day; only the first covers the
		// sheet, the second ends the day before it and the third starts the day after.
		int[][] ranges = {{10, 1, 11, 30}, {10, 1, 10, 14}, {10, 16, 11, 30}};
		for (int[] r : ranges) {
			ReportValiCardActivity v = form(3, 0);
			date(v, R.id.start_time, r[0], r[1]);
			date(v, R.id.end_time, r[2], r[3]);
			assertEquals(r == ranges[0] ? 1 : 0, list(v).getCount());
		}
	}

	// Job 4: the sheet's HTML shows in report_webview, and not in the log.
	@Test
	public void itemShowsSheetHtml() throws Exception {
		String[] html = {"年度体检报告", "心电图检查"};
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// System.out is captured as UTF-8 to check that the sheet HTML is never printed; the
		// finally block restores it even if an await fails.
		System.setOut(new PrintStream(log, true, "UTF-8"));
		try {
			for (int i = 0; i < 2; i++) {
				// Pass 0 opens patient 0's 体检 sheet and pass 1 opens patient 1's type 1 sheet.
				ShadowWebView w = shadowOf((WebView) item(list(form(i == 0 ? 3 : 1, i)), 0).findViewById(R.id.report_webview));
				String part = html[i];
				// The HTML arrives through loadDataWithBaseURL and may come after the screen
				// opens, so the test waits for it.
				await(() -> w.getLastLoadDataWithBaseURL() != null && w.getLastLoadDataWithBaseURL().data.contains(part));
			}
		} finally {
			System.setOut(out);
		}
		assertFalse(log.toString("UTF-8").contains(html[0]) || log.toString("UTF-8").contains(html[1]));
	}

	// Each empty field shows its own toast.
	@Test
	public void emptyFieldsShowOwnToasts() {
		ReportValiCardActivity v = vali(1);
		View submit = v.findViewById(R.id.submit_button);
		// Validation runs in the order name, card, start, end, and each submit stops at the first
		// empty field.
		submit.performClick();
		assertEquals("就诊人姓名不能为空!", toast());
		choose(v, picker(v, R.id.user_name), 0);
		submit.performClick();
		assertEquals("就诊人卡号不能为空!", toast());
		((EditText) v.findViewById(R.id.user_medcard)).setText(PC[0]);
		submit.performClick();
		assertEquals("取单的开始时间点不能为空!", toast());
		date(v, R.id.start_time, 10, 1);
		submit.performClick();
		assertEquals("取单的结束时间点不能为空!", toast());
		// No submit got past validation, so nothing was started.
		assertNull(shadowOf(v).peekNextStartedActivity());
	}

	// Failure answer: msg; server down: list msg, item request_fail.
	@Test
	public void sheetFailuresShowMessages() {
		// The list has reportType 2; the server's answer for item 0 is a failure with msg 报告不存在.
		ListView r = open(launch(), MyCheckReportListActivity.class, 17, String.format(SHEETS, 2)).findViewById(R.id.comlist);
		item(r, 0);
		await(() -> "报告不存在".equals(toast()));
		ReportValiCardActivity v = form(1, 0);
		// With the server stopped, the card submit yields 网络连接失败 on the list screen, and item 1 of
		// the earlier list yields request_fail.
		server.stop();
		v.findViewById(R.id.submit_button).performClick();
		next(v, ReportValiCardListActivity.class);
		await(() -> "网络连接失败".equals(toast()));
		item(r, 1);
		await(() -> v.getString(R.string.request_fail).equals(toast()));
	}

	// Job 5: reports in alternating colours, tap opens one; none: no-data.
	@Test
	public void reportListShowsReportsAndOpensItem() throws Exception {
		String[] titles = {"胸部X线检查", "心电图检查"};
		MyCheckReportListActivity r = open(launch(), MyCheckReportListActivity.class, 17, String.format(SHEETS, 1));
		ListView l = r.findViewById(R.id.comlist);
		for (int i = 0; i < 2; i++) {
			// Even rows use list_item_bg2 and odd rows list_item_bg1.
			int bg = ((ColorDrawable) l.getAdapter().getView(i, null, l).getBackground()).getColor();
			assertEquals(titles[i] + r.getColor(i == 0 ? R.color.list_item_bg2 : R.color.list_item_bg1), row(l, i, R.id.item_check_list_title) + bg);
			JSONObject j = data(item(l, i));
			// Sheets J001 and J002 open with reportType 1.
			assertEquals("J00" + (i + 1) + 1, j.getString("sheetId") + j.getInt("reportType"));
		}
		// An empty reports array shows the no-data image and hides the list.
		r = open(launch(), MyCheckReportListActivity.class, 17, "{'reportType':1,'reports':[]}");
		assertEquals(View.VISIBLE, r.findViewById(R.id.img_no_data).getVisibility());
		assertEquals(View.GONE, r.findViewById(R.id.comlist).getVisibility());
	}
}
