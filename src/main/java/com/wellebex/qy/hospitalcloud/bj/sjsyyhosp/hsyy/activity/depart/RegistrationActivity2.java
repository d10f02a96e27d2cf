/*
 * Lets a user finish booking one appointment: it shows the chosen schedule as a one-row table,
 * offers the day's time slots in a grid popup, and loads the user's patients into a spinner.
 * renderContentView reads the incoming JSON into schedule, slot and hospital fields, builds the
 * table adapter, then fetches and decrypts the patient list. Choosing a slot sets mCurIndex and
 * choosing a patient sets mPatient. The confirm button posts both, with the schedule and hospital
 * id, only after the agreement checkbox is ticked. A patient added through AddPatientActivity
 * comes back through onActivityResult and is appended to the spinner's adapter.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.depart;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Spinner;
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
import com.wellebex.medclientengine.object.PatientListNewData;
import com.wellebex.medclientengine.object.ScheduleData;
import com.wellebex.medclientengine.object.ScheduleNumData;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.R;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.patient.AddPatientActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.register.HospitalRegisterIntroActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.adapter.TableAdapter;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.application.UrlConfig;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.fragment.TableFragment;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.manager.CommonManager;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.manager.UserManager;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.payutil.DemoActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.CommonApiUpsendUtils;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.HsMedDes;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.PreferUtils;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.ToastUtils;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.TypedAdapter;
import com.medutilities.BaseUtil;
import com.medutilities.JsonUtils;
import com.medutilities.LogUtils;
import com.medutilities.PixValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RegistrationActivity2 extends RegDoctorBaseActivity {

	/**
	 * Slot picked from the popup grid; stays null until a grid cell is tapped, which both the
	 * table text and the confirm check rely on.
	 */
	private ScheduleNumData mCurIndex;
	/**
	 * Popup holding the slot grid; it is created in getTableAdapter, and onCreate later matches
	 * its width to the date fragment.
	 */
	private PopupWindow mPop;
	private Spinner mSpinner;
	private TextView needToKnow;
	private CheckBox radioCheckBox;
	
	/**
	 * Slots parsed from the "indextime" JSON array; they back the popup grid and are never changed
	 * here.
	 */
	private List<ScheduleNumData> timeSlots;
	private String hospId;
	/**
	 * Schedule parsed from the launch data; supplies the date shown in the table and the id and
	 * date sent when booking.
	 */
	private ScheduleData shData;
	
	private TextView datashow;

	
	
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
		super.renderContentView(savedInstanceState, data);
		addMainView(R.layout.go_reg_next);
		mTable = (TableFragment) getSupportFragmentManager().findFragmentById(
				R.id.date_frag_detail);
		mTable.setBorderStyle(1, Color.TRANSPARENT);
		mTable.setCellTextStyle(R.drawable.cell_bg, Color.WHITE);
		
		mSpinner = (Spinner) findViewById(R.id.spinner_choose_patient);
		needToKnow = (TextView) findViewById(R.id.dep_register_need_to_know_detail);
		radioCheckBox = (CheckBox) findViewById(R.id.dep_register_need_to_know_checkbox);
		
		
		// 需要知道
		if (needToKnow != null) {
			// ClickableSpan only receives taps when the TextView uses a LinkMovementMethod, so
			// this must be set for the notice link to open.
			needToKnow.setMovementMethod(LinkMovementMethod.getInstance());
			String txt = "我已阅读并同意《预约须知》";
			SpannableString ss = new SpannableString(txt);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(0x55000000);
			// 颜色
			ss.setSpan(colorSpan, 0, txt.indexOf('《'), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			
			// 点击事件
			ss.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					RegistrationActivity2.this.openActivity(makeStyle(
									HospitalRegisterIntroActivity.class, 0,
									"预约须知", "back", "返回", null, null), null);
				}
			}, txt.indexOf('《'), ss.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			
			needToKnow.setText(ss);
		}
		// 这里是多时段
		String indexTime = JsonUtils.getStr(data, "indextime");
		Gson gson = new Gson();
		timeSlots = gson.fromJson(indexTime,
				new TypeToken<List<ScheduleNumData>>() {
				}.getType());
		hospId = JsonUtils.getStr(data, "hid");
		
		
		// Parsed before the table adapter is built, because column 0 of that adapter reads the
		// date and day from it.
		shData = ScheduleData.parseScheduleData2(data);	
	
		mTable.setTableAdapter(getTableAdapter(shData));

        String userID = UserManager.getUserId(mThis);
        String hospital_id = Ioc.getIoc().getConfigValue("hospital_id");
        String server_ip = Ioc.getIoc().getConfigValue("server_ip");
        String server_port = Ioc.getIoc().getConfigValue("server_port");
        // The patient list is requested per user id on the configured server host; the reply
        // arrives in success or fail below.
        String url = CloudUtils.getServerHost(server_ip, server_port) + "/" + hospital_id + "/patient/v11/listPatients?usId=" + userID;

        try {
            CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {

                @InjectHttpOk
                private void success(ResponseEntity entity) {
                    if (entity.isSuccessResult()) {
                        JSONObject dataJS = CommonManager.parseToData(entity.getResponse());
                        String str = JsonUtils.getStr(dataJS, "rtnObj");


                        // rtnObj holds the patient list in encrypted form; it is decrypted with
                        // the key stored under "keyvalue" before Gson parses it.
                        String decDES = HsMedDes.decDes(str,
                                PreferUtils.getPrefString(RegistrationActivity2.this.mThis, "keyvalue", ""));
                        Gson gson = new Gson();
                        if (!TextUtils.isEmpty(decDES)) {
                            datas = gson.fromJson(decDES,
                                    new TypeToken<List<PatientListNewData>>() {
                                    }.getType());
                        }

                        // A null or empty list both warn the user, but only null is replaced, so
                        // the adapter always gets a list it can append to later.
                        if (datas == null || (datas != null && datas.size() == 0)) {
                            MessageUtils.showMessage(RegistrationActivity2.this.mThis, "没有就诊人记录！");
                        }
                        // 无记录时仍显示"选择就诊人"和"添加"两项
                        if (datas == null) {
                            datas = new ArrayList<PatientListNewData>();
                        }
                        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> parent,
                                                       View view, int position, long id) {
                                // The placeholder and "添加" rows return null from getItem, so the
                                // initial selection of row 0 leaves mPatient null and the confirm
                                // check still blocks.
                                mPatient = (PatientListNewData) parent.getItemAtPosition(position);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                        mSpinner.setAdapter(patientAdapter = new ArrayAdapter<PatientListNewData>(
                                RegistrationActivity2.this, 0, datas) {
                            @Override
                            public int getCount() {
                                // Two extra rows wrap the real patients: position 0 is the "选择就诊人"
                                // placeholder and the last is "添加". For example, 2 patients give 4
                                // rows, and rows 1 and 2 map to patients 0 and 1.
                                return super.getCount() + 2;
                            }

                            @Override
                            public PatientListNewData getItem(int position) {
                                // Shifts by one to skip the placeholder; position 0 and the last
                                // position have no patient and return null.
                                return position > 0 && position < getCount() - 1 ? super
                                        .getItem(position - 1) : null;
                            }

                            @Override
                            public View getView(int position, View convertView,
                                                ViewGroup parent) {
                                // The closed spinner uses the same row views as its dropdown.
                                return getDropDownView(position, convertView,
                                        parent);
                            }

                            @Override
                            public boolean isEnabled(int position) {
                                // Rows without a patient, the placeholder and "添加", cannot be
                                // selected.
                                return getItem(position) != null;
                            }

                            @Override
                            public View getDropDownView(int position,
                                                        View convertView, ViewGroup parent) {
                                TextView label;
                                if (position == getCount() - 1) {
                                    // The last row is always freshly inflated from its own button
                                    // layout rather than reused.
                                    label = (TextView) RegistrationActivity2.this.getLayoutInflater()
                                            .inflate(R.layout.spinner_btn_item,
                                                    parent, false);
                                    label.setText("添加");
                                } else {
                                    // A new grid_item row is inflated whenever convertView is null
                                    // or a TextView, then given an 8dp left padding.
                                    label = convertView instanceof TextView ? (TextView) convertView
                                            : null;
                                    if (convertView == label) {
                                        label = (TextView) RegistrationActivity2.this.getLayoutInflater()
                                                .inflate(R.layout.grid_item,
                                                        parent, false);
                                        label.setPadding(
                                                (int) PixValue.dip.valueOf(8),
                                                0, 0, 0);
                                    }
                                    if (position == 0) {
                                        label.setText("选择就诊人");
                                    } else {
                                        label.setText(getItem(position)
                                                .getPatientName());
                                    }
                                }
                                return label;
                            }
                        });
                    } else {
                        ToastUtils.showToast(RegistrationActivity2.this.mThis, entity.getMessage());
                    }
                }

                @InjectHttpErr
                private void fail(ResponseEntity entity) {
                    ToastUtils.showToast(RegistrationActivity2.this.mThis,
                            RegistrationActivity2.this.getResources().getString(R.string.request_fail));
                    CommonApiUpsendUtils.sendExceptionToServer(RegistrationActivity2.this.mThis, url, entity.getMessage());
                }
            });
        } catch (Exception e) {
            CommonApiUpsendUtils.sendExceptionToServer(mThis, url, e.getMessage());
        }
	}

	
	/**
	 * 获取表格适配器
	 */
	TableAdapter getTableAdapter(
			ScheduleData sd) {
		// One dip, rounded to pixels, is used as padding and spacing, so the grid's translucent
		// background shows as thin lines between cells.
		int border = Math.round(PixValue.dip.valueOf(1));
		final GridView gv = new GridView(mThis);
		mPop = new PopupWindow(gv, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Three columns; getCount below rounds the cell count up to a multiple of this value.
		gv.setNumColumns(3);
		gv.setPadding(border, border, border, border);
		gv.setHorizontalSpacing(border);
		gv.setVerticalSpacing(border);

		gv.setCacheColorHint(Color.TRANSPARENT);
		// An empty ColorDrawable removes the visible press highlight on grid cells.
		gv.setSelector(new ColorDrawable());
		gv.setBackgroundColor(0x33000000);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Storing the slot, invalidating the table and then dismissing makes the table
				// show the new time and number as soon as the popup closes.
				mCurIndex = (ScheduleNumData) parent
						.getItemAtPosition(position);
				mTable.invalidate(4);
				mTable.invalidate(5);
				mPop.dismiss();
			}
		});
		mPop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// Only column 1 is enabled in isCellEnable, so this opens the slot grid just below the
		// table when the time cell is tapped.
		mTable.setOnCellClickListener(new TableFragment.OnCellClickListener() {
			@Override
			public void onCellClick(View v, int row, int column) {
				mPop.showAsDropDown(mTable.getView(), 0, -1);
			}
		});
		gv.setAdapter(new TypedAdapter<ScheduleNumData>(
				timeSlots	) {

			@Override
			protected int getType(int position) {
				return 0;
			}

			@Override
			protected int getTypeCount() {
				return 1;
			}

			@Override
			public int getCount() {
				int count = super.getCount();
				int num = gv.getNumColumns();
				// Pads the count up to full rows. For example, 7 slots with 3 columns gives 7 % 3
				// = 1, so the count becomes (7 / 3 + 1) * 3 = 9 and the last row has two padding
				// cells.
				if (count % num != 0)
					count = (count / num + 1) * num;
				return count;
			}

			@Override
			protected View getTypedView(int position, int type, ViewGroup parent) {
				TextView tv = (TextView) RegistrationActivity2.this.getLayoutInflater().inflate(
						R.layout.grid_item, parent, false);
				tv.setTextSize(16.0f);
				tv.setGravity(Gravity.CENTER);
				tv.setPadding(10, 10, 10, 10);
				return tv;
			}

			@Override
			protected void getTypedViewValue(ViewGroup parent, View typedView,
					int position, int type) {
				TextView tv = (TextView) typedView;
				ScheduleNumData item = getItem(position);
				// A cell with no item is painted white and left blank, and isEnabled below makes
				// it unclickable.
				if (item != null) {
					tv.setText(item.getTime()); // 时间
					tv.setEnabled(true);
				} else {
					tv.setBackgroundColor(Color.WHITE);
					tv.setText(null);
				}
			}

			@Override
			public boolean isEnabled(int position) {
				ScheduleNumData item = getItem(position);
				return item != null;
			}
		});
		// One row with three columns: date, time slot and queue number. The last two are read from
		// mCurIndex each time the table draws.
		return new TableAdapter() {
			String title[] = { "日期", "时段", "排号" };

			@Override
			public int getColumns() {
				return title.length;
			}

			@Override
			public int getRows() {
				return 1;
			}

			@Override
			public CharSequence getTitle(int column) {
				return column >= 0 && column < getColumns() ? title[column]
						: null;
			}

			@Override
			public CharSequence getValue(int row, int column) {
				CharSequence s = null;
				switch (column) {
				case 0:
					// Drops the first five characters of the schedule date and appends the day
					// after a space. The date must therefore have at least five characters, and
					// the bold span ends at that space.
					s = sd.getDate().substring(5) + ' ' + sd.getDay();
					SpannableString ss = new SpannableString(s);
					ss.setSpan(new StyleSpan(Typeface.BOLD), 0, s.toString()
							.indexOf(' '), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					s = ss; // 日期
					break;
				case 1:
					// 时间
					if (mCurIndex == null) {
						s = "选择时段";
					} else {
						s = mCurIndex.getTime();
					}
					break;
				default:
					if (mCurIndex != null) {
						// Column 2 stays empty until a slot is picked, because s stays null.
						s = "第" + mCurIndex.getIndex() + "号";// 排号
					}
					break;
				}
				if (s != null) {
					SpannableString ss = new SpannableString(s);
					// Every non-empty cell is drawn at 80% of the normal text size.
					ss.setSpan(new RelativeSizeSpan(0.8f), 0, s.length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					s = ss;
				}
				return s;
			}

			@Override
			public int getColumnHighlight(int column) {
				return Color.TRANSPARENT;
			}

			@Override
			public int getRowHighlight(int row) {
				// Only row -1 gets the drawer background color; every other row stays transparent.
				return row == -1 ? RegistrationActivity2.this.getResources().getColor(R.color.mui_leftdrawer_bg)
						: Color.TRANSPARENT;
			}

			@Override
			public boolean isCellEnable(int row, int column) {
				return column == 1;
			}
		};
	}

	void hidePop() {
		// Reads the Spinner's private "mPopup" field by reflection and calls its dismiss method to
		// close an open dropdown.
		Object spopup = BaseUtil.getFieldValue(mSpinner, "mPopup");
		BaseUtil.involkeMethod(spopup, "dismiss", (Object[]) null);
	}

	/**
	 * Patient chosen in the spinner; null while the placeholder is selected.
	 */
	private PatientListNewData mPatient;
	private List<PatientListNewData> datas;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the openActivityForResult call for the add-patient button. A
		// cancelled result or a missing intent adds nothing.
		if (requestCode == 1
				&& resultCode == RESULT_OK) {

			if (data == null) {
				return;
			}
			PatientListNewData p = (PatientListNewData) data
					.getSerializableExtra("data");
			// ArrayAdapter.add appends to the backing list and notifies the spinner. The wrapper's
			// index shift places the new patient just before "添加".
			patientAdapter.add(p);
		}
	}

	private ArrayAdapter<PatientListNewData> patientAdapter;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_ensure_reg: {
			// Checks run in a fixed order (slot, then patient, then agreement checkbox), so only
			// the first missing item is reported.
			if (mCurIndex == null) {
				MessageUtils.showMessage(this, "请选择时段");
			} else if (mPatient == null) {
				MessageUtils.showMessage(this, "请选择就诊人");
			} else if (!radioCheckBox.isChecked()) {
				MessageUtils.showMessage(this, "请您仔细阅读预约须知，并且同意以上内容！");
			} else {

				try {
					JSONObject bodyEntity = new JSONObject();
					JSONObject sc = new JSONObject();
					// The schedule id is sent twice, as both accessId and id, along with the date
					// and the chosen slot's index and time under "expect".
					sc.put("accessId", shData.getID());
					sc.put("id", shData.getID());
					sc.put("date", shData.getDate());
					sc.put("index", mCurIndex.getIndex());
					sc.put("time", mCurIndex.getTime());

					bodyEntity.put("hid", hospId);
					bodyEntity.put("expect", sc);
					bodyEntity.put("patient", mPatient.toJson());

					String url = UrlConfig.getRequestUrl(mThis,
							1024, null);

					CloudUtils.sendPostRequest(
							url,
							bodyEntity,
							true,
							mThis,
							new JsonResultHandler() {
								@Override
								protected void onSuccess(int statusCode, JSONObject json) {
									// The hospital id is added to the server reply before it is
									// passed on as the payment screen's data.
									JsonUtils.put(json, "hid", hospId);
									Log.d("aaaa", json.toString());
									RegistrationActivity2.this.openActivity(
											makeStyle(DemoActivity.class, 0,
													"预约挂号", "back", "返回", null,
													null), json.toString());
								}

								@Override
								protected void onFailure(int statusCode, JSONObject json) {
									String msg = JsonUtils.getStr(json, "msg");
									LogUtils.logInfo("", msg);
									// Shows the server's "msg" when present and a generic failure
									// text otherwise.
									MessageUtils.showMessage(RegistrationActivity2.this.mThis,
											msg == null ? "预约失败！" : msg);
								}
							});

				} catch (Exception e) {
					e.printStackTrace();
					MessageUtils.showMessage(mThis, "预约失败！");
				}
			}
			break;
		}
		case R.id.btn: {
			JSONObject j = new JSONObject();
			JsonUtils.put(j, "register", "register");
			// Request code 1 ties this launch to the check in onActivityResult.
			openActivityForResult(1, makeStyle(AddPatientActivity.class, 0,
					"添加就诊人", "back", "返回", null, "添加"), j.toString());
			break;
		}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = findViewById(R.id.date_frag);
		// Fires once, before the first draw of the date fragment, when that view already has its
		// measured width.
		v.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// The width is only copied when the popup already exists, so the slot grid
						// opens exactly as wide as the date fragment.
						if (mPop != null) {
							mPop.setWidth(v.getWidth());
						}
						// Removing the listener inside the callback keeps the width from being set
						// on every later frame.
						v.getViewTreeObserver().removeOnPreDrawListener(this);
						return false;
					}
				});
	}
	@Override
	protected void clickRightButton(View v) {
		// The right-hand title button leaves the booking flow and goes to the main screen.
		CommonManager.gotoMain(mThis);
	}
}
