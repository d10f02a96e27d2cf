/*
 * Shows a department's booking screen with two tabs: a doctor list for expert booking and a
 * general booking panel. fillData keeps the department JSON passed in, and initView installs
 * TabRegisterFragment. That fragment asks the activity for the tab content, which builds each
 * tab's view once, on first request, and caches it in mLeft or mRight. Data comes from GET
 * requests to a host built from Ioc config values. Encrypted payloads are decrypted with the
 * "keyvalue" preference and parsed with Gson. Picking a doctor or a schedule cell fetches more
 * data and opens the next booking activity with a merged JSON string.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.register;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentNewData;
import com.wellebex.medclientengine.object.DoctorNewData;
import com.wellebex.medclientengine.object.ScheduleDataNew;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.R;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.depart.RegDoctorBaseActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.adapter.DoctorListAdapter;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.adapter.TableAdapter;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.application.AppConfig;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.application.UrlConfig;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.base.BaseActivity2;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.fragment.AbsTabFragment;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.fragment.AbsTabFragment.ContentFactory;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.fragment.TableFragment;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.manager.CommonManager;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.manager.UserManager;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.CommonApiUpsendUtils;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.HsMedDes;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.ParseJsons;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.PreferUtils;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.ToastUtils;
import com.medutilities.JsonUtils;
import com.medutilities.PixValue;

import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Program Name: DepartmentSchedule.java <br>
 * Description: 科室排班查询类 <br>
 */
@SuppressLint("ValidFragment")
public class DepartmentSchedule extends BaseActivity2 {

	/**
	 * Doctor list for the first tab; null until that tab's view is first requested, when it is
	 * created and filled by regExpert.
	 */
	ListView mLeft;
	/**
	 * Panel for the second tab, inflated from reg_pt on first request; onPhone casts it to
	 * LinearLayout and appends a button to it.
	 */
	View mRight;

	/**
	 * Department bean parsed in fillData; its deptId, docId and cost feed the request URLs, the
	 * fee label and the booking payloads, so it must be set before any tab view is built.
	 */
	private DepartmentNewData departmentData;
	/**
	 * Schedule entries from the schType=1 request, read two per row by the table adapter and
	 * indexed again on cell click with the same row * 2 + column / 2 formula.
	 */
	private List<ScheduleDataNew> datas = null;
	private List<DoctorNewData> dataList = null;
	private JSONObject json;
	/**
	 * Hospital id read from the hosId key, added as hid to the doctor schedule JSON before it is
	 * forwarded.
	 */
	private String hospId;

	/** 判断能否电话预约：1-能；其他-不能 */
	void checkPhone() {
		try {
			JSONObject param = new JSONObject();
			// Request code 778 with empty params is turned into a URL by UrlConfig; the URL is
			// kept final so both callbacks can report it with the error.
			final String url = UrlConfig.getRequestUrl(mThis, 778, param);
			CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
				@InjectHttpErr
				private void fail(ResponseEntity entity) {
					MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
					CommonApiUpsendUtils.sendExceptionToServer(mThis, url, entity.getMessage());
				}

				@InjectHttpOk
				private void success(ResponseEntity entity) {
					if (entity.isSuccessResult()) { // 请求成功
						JSONObject json = entity.getResponse();
						try {
							// Only type 1 with a non-empty tel adds the call button; any other
							// type leaves the panel without it, and a parse exception is only
							// printed.
							int type = JsonUtils.getInt(json, "type");
							if (1 == type) {
								String strNumber = JsonUtils.getStr(json, "tel");
								if ((strNumber != null) && (strNumber.length() > 0))
									onPhone(strNumber);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else { // 请求失败
						MessageUtils.showMessage(mThis, entity.getMessage());
						CommonApiUpsendUtils.sendExceptionToServer(mThis, url, entity.getMessage());
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取上一页面的json数据
	@Override
	protected void fillData(JSONObject data) {
		// The same data is kept parsed, for ids and cost, and raw, for the tab fragment's setup.
		departmentData = !TextUtils.isEmpty(data.toString()) ? ParseJsons.jsonToBean(data.toString(), DepartmentNewData.class) : null;
		json = data;
		hospId = JsonUtils.getStr(data, "hosId");
	}

	// 视图初始化，并开启专家和普通挂号展示碎片
	@Override
	protected void initView() {
		// The fragment reads the json field in onFinishInflate and calls back into
		// getContentFactory, so fillData must have stored it before the fragment inflates.
		getSupportFragmentManager().beginTransaction().replace(R.id.layout_main, new TabRegisterFragment()).commit();
	}

	void onPhone(String strNumber) {
		// Precondition: mRight has been inflated and its root is a LinearLayout; checkPhone is
		// only called from the second tab's getView, after that inflation.
		LinearLayout right = (LinearLayout) mRight;
		Button r = new Button(mThis);
		r.setBackgroundResource(R.drawable.selector_button);
		r.setText("电话预约");
		r.setTextSize(20);
		r.setTextColor(getResources().getColor(R.color.newui_lightcolor));
		r.setPadding(40, 10, 40, 10);
		r.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL dials at once instead of opening the dialler, which Android allows
				// only with the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + strNumber));
				startActivity(intent);
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(10, 0, 10, 0);
		lp.gravity = Gravity.CENTER;
		lp.topMargin = 20;
		// The button goes at the end of the panel, full width, 20px below the content above it and
		// 10px in from either side.
		right.addView(r, lp);
	}

	// 通过科室获取该科室的医生
	private void regExpert(DepartmentNewData depData) {
		// 构建参数
		JSONObject urlParam = new JSONObject();

		try {
			urlParam.put("id", departmentData.getDeptId());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Host and hospital id come from Ioc config values, giving host/hid/doctor/v11/listDoctors
		// with the department's deptId.
		String hid = Ioc.getIoc().getConfigValue("hospital_id");
		String ip = Ioc.getIoc().getConfigValue("server_ip");
		String port = Ioc.getIoc().getConfigValue("server_port");
		final String reqUrl = CloudUtils.getServerHost(ip, port) + "/" + hid + "/doctor/v11/listDoctors?deptId=" + departmentData.getDeptId();
		CloudUtils.sendGetRequest(reqUrl, false, mThis, new JsonResultHandler() {

			@InjectHttpOk
			private void success(ResponseEntity entity) {
				if (entity.isSuccessResult()) {
					// 得到接口返回的json
					boolean encStatus = JsonUtils.getBoolean(entity.getResponse(), "encStatus");
					String rtnObj = JsonUtils.getStr(entity.getResponse(), "rtnObj");
					Gson gson = new Gson();
					// When encStatus is true, rtnObj is decrypted with the key stored under
					// keyvalue and Gson parses it into the doctor list; otherwise dataList keeps
					// whatever it held before.
					if (encStatus) {
						String keyStr = PreferUtils.getPrefString(mThis, "keyvalue", "");
						String decryptText = HsMedDes.decDes(rtnObj, keyStr);
						dataList = gson.fromJson(decryptText, new TypeToken<List<DoctorNewData>>() {}.getType());
					}
					// 有接口返回的json，有医生的list库，则有适配器显示。
					if (dataList != null && dataList.size() == 0) {
						MessageUtils.showMessage(mThis, "该科室没有医生数据！");
					} else {
						final DoctorListAdapter adapter = new DoctorListAdapter(dataList);
						mLeft.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						mLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
								// The tapped doctor is read twice: as JSON for its id and the doc
								// payload, and as the bean for docId in the URL.
								final JSONObject temp = ((DoctorNewData) parent.getItemAtPosition(position)).toJson();
								final DoctorNewData doctorNewData = (DoctorNewData) adapter.getItem(position);
								JSONObject urlParam = new JSONObject();
								try {
									urlParam.put("depId", departmentData.getDeptId());
									urlParam.put("id", temp.getString("id"));
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								String hid = Ioc.getIoc().getConfigValue("hospital_id");
								String ip = Ioc.getIoc().getConfigValue("server_ip");
								String port = Ioc.getIoc().getConfigValue("server_port");
								// schType=0 asks for this doctor's schedules within the
								// department.
								final String reqUrl = CloudUtils.getServerHost(ip, port) + "/" + hid + "/sch/v11/listSchs?deptId="
										+ departmentData.deptId + "&docId=" + doctorNewData.docId + "&schType=0";
								CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {

									@InjectHttpOk
									protected void onsuccess(ResponseEntity entity) {
										JSONObject json = entity.getResponse();
										if (entity.isSuccessResult()) {
											// The response JSON itself is forwarded, with hid and
											// the doctor's JSON added, as the next activity's data
											// string.
											JsonUtils.put(json, "hid", hospId);
											JsonUtils.put(json, "doc", temp);
											openActivity(makeStyle(RegDoctorBaseActivity.class, mModuleType, "预约挂号", "back", "返回", null, null),
													json.toString());
										} else {
											MessageUtils.showMessage(mThis, entity.getMessage());
										}

									}

									@InjectHttpErr
									protected void onfail(ResponseEntity entity) {
										MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
										CommonApiUpsendUtils.sendExceptionToServer(mThis, reqUrl, entity.getMessage());
									}
								});
							}
						});
					}
				} else {
					MessageUtils.showMessage(mThis, entity.getMessage());
					CommonApiUpsendUtils.sendExceptionToServer(mThis, reqUrl, entity.getMessage());
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity entity) {
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
				CommonApiUpsendUtils.sendExceptionToServer(mThis, reqUrl, entity.getMessage());
			}
		});
	}

	TableAdapter getTableAdapter(final List<ScheduleDataNew> data) {
		return new TableAdapter() {
			String title[] = new String[] { "放号日", "上午", "下午" };

			@Override
			public int getColumnHighlight(int column) {
				// Column 0, the date, gets the drawer background colour; the two shift columns
				// stay transparent.
				return column == 0 ? getResources().getColor(R.color.mui_leftdrawer_bg) : Color.TRANSPARENT;
			}

			@Override
			public int getColumns() {
				return title.length;
			}

			@Override
			public int getRowHighlight(int row) {
				// Only row -1 is coloured with the break-line colour; every other row stays
				// transparent.
				return row == -1 ? getResources().getColor(R.color.mui_module_breakline) : Color.TRANSPARENT;
			}

			@Override
			public int getRows() {
				// Each row consumes two entries, so 6 entries give 3 rows, and with 5 entries
				// integer division gives 2 rows and the last entry is not shown.
				return data == null ? 0 : data.size() / 2;
			}

			@Override
			public CharSequence getTitle(int column) {
				return column >= 0 && column < getColumns() ? title[column] : null;
			}

			@Override
			public boolean isCellEnable(int row, int column) {
				// Entry index is row * 2 + column / 2: in row 3, column 1 reads entry 6 and column
				// 2 reads entry 7. Column 0 is never enabled. getValue overwrites status from
				// dayType, so after a cell is rendered this check follows that cell's dayType.
				ScheduleDataNew sd = data.get(row * 2 + column / 2);
				return (column > 0 && sd != null && sd.getStatus() ==1);
			}

			@Override
			public CharSequence getValue(int row, int column) {
				CharSequence ret = null;
				int location = row * 2 + column / 2;
				ScheduleDataNew d = data.get(location);
				// A missing entry leaves its shift cell blank; column 0 instead falls back to the
				// row's second entry to find the date.
				if (d == null && column != 0) {
					ret = null;
				} else {
					switch (column) {
					case 0:
						if (d == null) {
							d = data.get(location + 1);
						}
						// The appended space gives indexOf(' ') an end point, so the bold span
						// covers the date text up to its first space, or all of it when it has
						// none.
						ret = d.getSchDate() + ' ';
						SpannableString s = new SpannableString(ret);
						s.setSpan(new StyleSpan(Typeface.BOLD), 0, ret.toString().indexOf(' '), Spanned.SPAN_MARK_MARK);
						ret = s;
						break;
					case 1:
						// Column 1 shows the booking label only when dayType is "1", column 2 only
						// when it is "2", and status records that for isCellEnable; otherwise ret
						// stays null and the cell is blank.
						if ("1".equals(d.getDayType())) {
							ret = "预约 ";
							d.setStatus(1);
						} else {
							d.setStatus(0);
						}
						break;
					case 2:
						if ("2".equals(d.getDayType())) {
							ret = "预约";
							d.setStatus(1);
						} else {
							d.setStatus(0);
						}
						break;
					}
					// Non-empty labels, including the date, are drawn at 0.8 of the normal text
					// size.
					if (!TextUtils.isEmpty(ret)) {
						SpannableString s2 = new SpannableString(ret);
						s2.setSpan(new RelativeSizeSpan(0.8f), 0, ret.length(), Spanned.SPAN_MARK_MARK);
						ret = s2;
					}
				}
				return ret;
			}
		};
	}

	/**
	 * 展开普通挂号和专家预约页面
	 */
	public static class TabRegisterFragment extends AbsTabFragment {

		@Override
		protected ContentFactory getContentFactory(JSONObject json) {
			// The cast requires this fragment to be hosted by DepartmentSchedule.
			return ((DepartmentSchedule) getActivity()).getContentFactory(json);
		}

		@Override
		protected void onFinishInflate() {
			// Tabs fill the width at 40dp height with no margins, then setup builds them from the
			// activity's json.
			setFillTab(true);
			setTabHeightAndMargin((int) PixValue.dip.valueOf(40), 0, 0, 0, 0);
			setup(((DepartmentSchedule) getActivity()).json);
		}
	}

		// The tabs' content, kept by the activity: the platform only adds a public static fragment.
		protected ContentFactory getContentFactory(JSONObject json) {
			final DepartmentNewData dep = !TextUtils.isEmpty(json.toString()) ? ParseJsons.jsonToBean(json.toString(), DepartmentNewData.class) : null;

			return new ContentFactory() {
				String title[] = new String[] { "专家预约", "普通预约" };

				@Override
				public int getCount() {
					// Two tabs: index 0 is the expert doctor list, any other index the general
					// booking panel.
					return title.length;
				}

				@Override
				public String getTitle(int tab) {
					return title[tab];
				}

				@Override
				public View getView(int tab) {
					View v;
					if (tab == 0) {
						// Views are built once and cached, so the doctor request runs only the
						// first time tab 0 is shown and later calls return the same list.
						if (mLeft == null) {
							mLeft = new ListView(DepartmentSchedule.this);
							regExpert(dep);
						}
						v = mLeft;
					} else {
						if (mRight == null) {
							mRight = View.inflate(DepartmentSchedule.this, R.layout.reg_pt, null);
							// doctor_mode picks extras for this panel: 1 adds a phone booking
							// button if the server allows it, 3 loads the schedule table, and
							// other values add neither.
							int doctorMode = AppConfig.versionParamInteger(DepartmentSchedule.this, "doctor_mode");
							TextView vLabel = (TextView) mRight.findViewById(R.id.reg_cate_doc_money);
							if (null != vLabel) {
								String cost = String.valueOf(departmentData.getCost());
								// The cost is compared as text, so a zero written as 0 or 0.0
								// counts as no fee.
								if (cost == null || "".equals(cost) || "0.0".equals(cost) || "0".equals(cost)) {
									vLabel.setText("暂无挂号费信息");
								} else {
									// The fee, for example 12.5 formatted as ￥12.50, replaces the
									// first digit run in the label's layout text, and only that
									// money substring is coloured red and enlarged 1.2 times; the
									// label text is expected to contain digits to replace.
									Pattern p = Pattern.compile("\\d+");
									DecimalFormat d = new DecimalFormat("0.00");
									Double moneyD = Double.valueOf(cost);
									String money = "￥" + d.format(moneyD);
									String src = p.matcher(vLabel.getText().toString()).replaceFirst(money);
									SpannableString stroke = new SpannableString(src);
									int start = src.indexOf(money);
									int length = money.length();
									// 设置字体颜色
									stroke.setSpan(new ForegroundColorSpan(Color.RED), start, start + length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
									// 设置字体大小（相对值），参数表示为默认字体大小的多少倍
									stroke.setSpan(new RelativeSizeSpan(1.2f), start, start + length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
									vLabel.setText(stroke);
								}
							}
							TextView mTvKnown = (TextView) mRight.findViewById(R.id.reg_txt_to_reg_notice);
							// LinkMovementMethod lets taps reach the ClickableSpan; the text
							// before 《 is greyed with translucent black and the rest opens the
							// booking notice.
							mTvKnown.setMovementMethod(LinkMovementMethod.getInstance());
							String txt = "挂号前请仔细阅读《预约须知》";
							SpannableString ss = new SpannableString(txt);
							ss.setSpan(new ForegroundColorSpan(0x55000000), 0, txt.indexOf('《'), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							ss.setSpan(new ClickableSpan() {

								@Override
								public void onClick(View widget) {
									openActivity(
											makeStyle(HospitalRegisterIntroActivity.class, 0, "预约须知", "back", "返回", null, null),
											null);
								}
							}, txt.indexOf('《'), ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							mTvKnown.setText(ss);
							if (doctorMode == 1) {
								checkPhone();
							}
							if (doctorMode == 3) { // 打开排班号源显示
								// The table fragment is looked up by id in the activity's fragment
								// manager, so it must already be attached when this tab is built.
								final TableFragment mTable = (TableFragment) getSupportFragmentManager().findFragmentById(R.id.dep_reg_date_frag);
								mTable.setBorderStyle(2, Color.TRANSPARENT);
								mTable.setCellTextStyle(R.drawable.cell_bg, Color.WHITE);
								JSONObject urlParam = new JSONObject();
								JsonUtils.put(urlParam, "id", departmentData.getDeptId());
								String hid = Ioc.getIoc().getConfigValue("hospital_id");
								String ip = Ioc.getIoc().getConfigValue("server_ip");
								String port = Ioc.getIoc().getConfigValue("server_port");
								// The URL carries only deptId with schType=1 and no docId, unlike
								// the doctor request.
								String url = CloudUtils.getServerHost(ip, port) + "/" + hid + "/sch/v11/listSchs?deptId=" + departmentData.deptId
										+ "&schType=1";
								CloudUtils.sendGetRequest(url, false, mThis, new JsonResultHandler() {

									@InjectHttpOk
									protected void onsuccess(ResponseEntity entity) {
										String rtnObj = JsonUtils.getStr(entity.getResponse(), "rtnObj");
										// Here rtnObj is decrypted without checking encStatus;
										// datas is replaced only when the result is non-empty, and
										// a null datas gives a table with zero rows.
										String decryptText = HsMedDes.decDes(rtnObj, PreferUtils.getPrefString(mThis, "keyvalue", ""));
										Gson gson = new Gson();
										if (!TextUtils.isEmpty(decryptText)) {
											datas = gson.fromJson(decryptText, new TypeToken<List<ScheduleDataNew>>() {
											}.getType());
										}
										mTable.setTableAdapter(getTableAdapter(datas));
										mTable.setOnCellClickListener(new TableFragment.OnCellClickListener() {

											@Override
											public void onCellClick(View v, int row, int column) {
												// Booking needs a signed-in user; otherwise the
												// sign-in screen opens instead.
												if (UserManager.isSignin(mThis)) {
													try {
														JSONObject json = new JSONObject();
														JsonUtils.put(json, "did", departmentData.docId);
														int location = row * 2 + column / 2;
														String hid = Ioc.getIoc().getConfigValue("hospital_id");
														String ip = Ioc.getIoc().getConfigValue("server_ip");
														String port = Ioc.getIoc().getConfigValue("server_port");
														// The cell is mapped back to the entry it showed,
														// using the adapter's row * 2 + column / 2 formula.
														// Any & in accessSchId becomes _ so it cannot start
														// a new query parameter.
														String accessID = datas.get(location).getAccessSchId()
																.replaceAll("&", "_");
														String reqUrl = CloudUtils.getServerHost(ip, port) + "/"+ hid+ "/sch/v11/listSchNumSrcs?"
																+ "schId=" + datas.get(location).getSchId() + "&accessSchId=" + accessID;
														try {
															CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {

																@InjectHttpOk
																private void success(ResponseEntity entity) {
																	if (entity.isSuccessResult()) {
																		boolean encStatus = JsonUtils.getBoolean(entity.getResponse(), "encStatus");
																		String rtnObj = JsonUtils.getStr(entity.getResponse(), "rtnObj");
																		// Only an encrypted reply continues: the decrypted
																		// number sources go into indextime beside a schedule
																		// object of id, date, start time as day, dayType as
																		// shift and cost. With did, hid and the department
																		// as doc, this is all passed to
																		// RegistrationActivity.
																		if (encStatus) {
																			String keyStr = PreferUtils.getPrefString(mThis, "keyvalue", "");
																			String decryptText = HsMedDes.decDes(rtnObj, keyStr);
																			JSONObject scheduleJson = new JSONObject();
																			JsonUtils.put(scheduleJson, "id", datas.get(location).getSchId());
																			JsonUtils.put(scheduleJson, "date", datas.get(location).getSchDate());
																			JsonUtils.put(scheduleJson, "day", datas.get(location).getStartTime());
																			JsonUtils.put(scheduleJson, "shift", datas.get(location).getDayType());
																			JsonUtils.put(scheduleJson, "cost", datas.get(location).getCost());
																			JsonUtils.put(json, "schedule",	scheduleJson);
																			JsonUtils.put(json, "indextime", decryptText);
																			JsonUtils.put(json, "hid", Ioc.getIoc().getConfigValue("hospital_id"));
																			openActivity(
																					makeStyle(RegistrationActivity.class,0,
																									"预约挂号", "back", "返回", null, "首页"),
																							JsonUtils.put(json,
																							"doc",departmentData.toJson()).toString());
																		}
																	} else {
																		ToastUtils.showToast(mThis, entity.getMessage());
																	}
																}

																@InjectHttpErr
																private void fail(ResponseEntity entity) {
																	ToastUtils.showToast(mThis, mThis.getResources().getString(R.string.request_fail));
																}

															});
														} catch (Exception e) {
															// A failure while sending is reported to the server
															// with the URL; the outer catch only prints its
															// exception.
															CommonApiUpsendUtils.sendExceptionToServer(mThis, reqUrl, e.getMessage());
														}

													} catch (Exception e) {
														e.printStackTrace();
													}
												} else {
													CommonManager.gotoSignin(mThis);
												}

											}
									});

									}

									@InjectHttpErr
									protected void onfail(ResponseEntity entity) {
										// The error path shows the msg field of the error
										// response.
										JSONObject json = entity.getResponse();
										MessageUtils.showMessage(mThis, JsonUtils.getStr(json, "msg"));
									}

								});
							}
						}
						v = mRight;
					}
					return v;
				}
			};
		}
}
