/*
 * A date picker with a check-in checkbox. Both are preset from the "endtime" and "isCheckin"
 * extras, and the OK button returns them with RESULT_OK. DatePicker months count from 0, so one is
 * subtracted when reading the text and added back when writing it. Leaving by Back sets no result,
 * so the caller gets RESULT_CANCELED.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;

import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.R;

import java.util.Locale;

/**
 * 选择日期：收到并返回 "endtime"（yyyy-MM-dd）与 "isCheckin"
 */
public class NotifyDateSetActivity2 extends Activity {

	private DatePicker datePicker;
	private CheckBox checkin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_date_set);
		datePicker = (DatePicker) findViewById(R.id.date_picker);
		checkin = (CheckBox) findViewById(R.id.date_checkin);

		Intent intent = getIntent();
		String endtime = intent.getStringExtra("endtime");
		if (!TextUtils.isEmpty(endtime)) {
			try {
				String[] ymd = endtime.split("-");
				// The text is split on "-" into year, month and day, and month "3" becomes picker
				// index 2. Text with fewer than three parts or with non-numbers throws, is caught,
				// and leaves the picker on its default date.
				datePicker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A missing extra leaves the box unchecked.
		checkin.setChecked(intent.getBooleanExtra("isCheckin", false));

		findViewById(R.id.date_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Locale.US keeps the digits ASCII, and zero-padding gives the same yyyy-MM-dd
				// form parsed above, so the result can be passed back in next time.
				String date = String.format(Locale.US, "%04d-%02d-%02d", datePicker.getYear(),
						datePicker.getMonth() + 1, datePicker.getDayOfMonth());
				Intent result = new Intent();
				result.putExtra("endtime", date);
				result.putExtra("isCheckin", checkin.isChecked());
				setResult(RESULT_OK, result);
				finish();
				// Replaces the default closing transition with a right-hand slide.
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
		});
	}
}
