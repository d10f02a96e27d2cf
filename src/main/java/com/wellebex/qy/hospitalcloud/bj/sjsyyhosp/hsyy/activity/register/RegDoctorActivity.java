/*
 * Shows one doctor's profile and prepares a schedule table. renderContentView builds DoctorData
 * from the content, fills name, title, department, specialty and avatar, then sends a request
 * keyed by the doctor's department and doctor ids. getTableAdapter turns a flat ScheduleData list
 * into a three-column table in which each row uses two consecutive entries, the first for the
 * morning column and the second for the afternoon column.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.register;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.medclientengine.constants.ScheduleConstants;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.medclientengine.object.ScheduleData;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.R;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.adapter.TableAdapter;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.application.UrlConfig;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.base.HsBaseActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.fragment.FlagImageView;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.fragment.TableFragment;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.manager.CommonManager;
import com.medutilities.ImageUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.reg_doctor_activity)
public class RegDoctorActivity extends HsBaseActivity {
	class Views {
		TextView cate_doc_name;
		TextView cate_name;
		TextView cate_doc_skill;
		FlagImageView avatar;
		TextView hos_name;
	}

	@InjectAll
	Views vs;
	protected TableFragment mTable;

	DoctorData docData;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject contentJson) {
		JSONObject data = CommonManager.parseToData(contentJson);
		docData = new DoctorData(data);

		String docName = docData.getName();
		// Each text is set only when its value is non-null, so absent fields keep the layout's own
		// text.
		if (docName != null) {
			vs.cate_name.setText(docName);
		}

		String docTitle = docData.getTitle();
		if (docTitle != null) {
			vs.cate_doc_name.setText(docTitle);
		}

		String docDepName = docData.getDepName();
		if (docDepName != null) {
			vs.hos_name.setText(docDepName);
		}

		String goodAt = docData.getGoodAt();
		if (goodAt != null) {
			vs.cate_doc_skill.setText("擅长:"+goodAt);
		}

		// The avatar view is null-checked; when present, its flag marks doctors whose expert value
		// is non-zero.
		if (vs.avatar != null) {
			vs.avatar.setFlag(docData.getExpert() != 0);
			ImageUtils.loadImage(mThis, docData.getImage(), 5, vs.avatar);
		}
		// This must run after docData is set, because request reads the department and doctor ids
		// from it.
		request();
	}

	/**
	 * Reads data in pairs: the even index for the morning and the odd index for the afternoon of
	 * the same day, with null allowed for a missing shift.
	 */
	TableAdapter getTableAdapter(final List<ScheduleData> data) {
		return new TableAdapter() {

			String[] title = { "放号日", "上午", "下午" };

			@Override
			public int getRows() {
				// Each row consumes two entries, so an odd-sized list leaves its last entry out: 7
				// entries give 3 rows.
				return data.size() / 2;
			}

			@Override
			public int getColumns() {
				return title.length;
			}

			@Override
			public int getColumnHighlight(int column) {
				// Only the date column gets the white background.
				return column == 0 ? getResources().getColor(R.color.white_bg) : Color.TRANSPARENT;
			}

			@Override
			public int getRowHighlight(int row) {
				// Only row -1 is highlighted; every row index of 0 or more stays transparent.
				return row == -1 ? getResources().getColor(R.color.white_bg) : Color.TRANSPARENT;
			}

			@Override
			public CharSequence getTitle(int column) {
				return column >= 0 && column < getColumns() ? title[column] : null;
			}

			@Override
			public CharSequence getValue(int row, int column) {
				// 每行对应两条排班数据（上午、下午）
				int location = row * 2 + column / 2;
				// Columns 0 and 1 both map to row*2 and column 2 to row*2+1, so row 3, column 2
				// reads entry 7.
				ScheduleData d = data.get(location);

				CharSequence ret = null;
				// A null entry yields no text except in the date column, which then takes the date
				// from the afternoon entry.
				if ((d != null || column == 0)) {

					switch (column) {
					case 0:
						if (d == null) {
							d = data.get(location + 1);
						}
						// Drops the first five characters of the date (a yyyy-MM-dd value keeps
						// MM-dd) and appends the day after a space; the bold span ends at that
						// first space, so only the date part is bold.
						ret = d.getDate().substring(5) + ' ' + d.getDay();
						final SpannableString s = new SpannableString(ret);
						s.setSpan(new StyleSpan(Typeface.BOLD), 0, ret.toString().indexOf(' '),
								Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						ret = s;
						break;
					case 1:
						// An entry whose shift doesn't match its column shows nothing; when its
						// description is empty, the state description from ScheduleConstants is
						// used instead.
						if (d.getShift() == 1) {
							ret = d.getDesc();
							if (TextUtils.isEmpty(ret)) {
								ret = ScheduleConstants.getStateDesc(d.getState());
							}
						}
						break;
					case 2:
						if (d.getShift() == 2) {
							ret = d.getDesc();
							if (TextUtils.isEmpty(ret)) {
								ret = ScheduleConstants.getStateDesc(d.getState());
							}
						}
					}
					// Any non-empty text, the bold date included, is shrunk to 80% size; the new
					// SpannableString keeps the earlier bold span.
					if (!TextUtils.isEmpty(ret)) {
						final SpannableString s = new SpannableString(ret);
						s.setSpan(new RelativeSizeSpan(0.8f), 0, ret.length(),
								Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						ret = s;
					}

				}
				return ret;
			}

			@Override
			public boolean isCellEnable(int row, int column) {
				ScheduleData sd = data.get(row * 2 + column / 2);
				// A cell can be tapped only in the morning or afternoon column, when its entry
				// exists and has state 1; the date column never can.
				return (column > 0 && sd != null && sd.getState() == 1);
			}

		};
	}
	/**
	 * Sends the doctor's department id as depId and the doctor id as id; UrlConfig builds the URL
	 * from them and the code 776.
	 */
	private void request(){
		String depId = docData.getDepId(); 
		String docId = docData.getID();
		JSONObject urlParam = new JSONObject();
		try {
			urlParam.put("depId", depId);
			urlParam.put("id", docId);
		} catch (JSONException e) {
			// A failed put is only printed, and the request is still sent with whatever parameters
			// were added.
			e.printStackTrace();
		}
		
		final String reqUrl = UrlConfig.getRequestUrl(mThis, 776, urlParam);
		CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler(){
			@InjectHttpOk
			private void success(ResponseEntity entity){
				System.out.println(entity);
				entity.isSuccessResult();
			}
			@InjectHttpErr
			private void fail(ResponseEntity entity) {
				// A network failure shows a long toast.
				Toast.makeText(RegDoctorActivity.this, "网络请求失败", Toast.LENGTH_LONG).show();
			}
		});
	}
}
