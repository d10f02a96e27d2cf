/*
 * Shows one doctor's schedule for one half-day, lets the user pick a patient and a time slot, and
 * posts the appointment. renderContentView reads the doctor, schedule and slot list from the
 * incoming JSON and fills the header views. It then builds a one-row table whose period cell opens
 * a grid popup of slots, and finally fetches the user's patients into a spinner. The popup stores
 * the chosen slot in mCurIndex and the spinner stores mPatient. onClick needs both before it sends
 * the booking, and on success opens the confirmation screen. A patient added on the add-patient
 * screen comes back through onActivityResult and is appended to the spinner's adapter.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.register;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.wellebex.medclientengine.object.DoctorNewData;
import com.wellebex.medclientengine.object.PatientAddNewData;
import com.wellebex.medclientengine.object.PatientListNewData;
import com.wellebex.medclientengine.object.ScheduleData;
import com.wellebex.medclientengine.object.ScheduleNumData;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.R;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.depart.RegDoctorBaseActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.patient.AddPatientActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.adapter.TableAdapter;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.application.UrlConfig;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.fragment.FlagImageView;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.fragment.TableFragment;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.manager.CommonManager;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.manager.UserManager;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.CommonApiUpsendUtils;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.HsMedDes;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.ParseJsons;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.PreferUtils;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.ToastUtils;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.TypedAdapter;
import com.medutilities.BaseUtil;
import com.medutilities.ImageUtils;
import com.medutilities.JsonUtils;
import com.medutilities.PixValue;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * mDoctor, mTable, mThis, openActivity and makeStyle are not declared here and come from the
 * superclass chain; onClick dispatches on the clicked view's id.
 */
public class RegistrationActivity extends RegDoctorBaseActivity implements View.OnClickListener {
    /**
     * Patients parsed from the listPatients response; an empty list replaces null after a
     * successful response so the adapter always has a backing list.
     */
    private List<PatientListNewData> datas;
    /**
     * Wraps datas with two extra rows, a prompt at position 0 and an add row at the end, so
     * patient i sits at position i+1.
     */
    private ArrayAdapter<PatientListNewData> patientAdapter;
    /**
     * Popup holding the slot grid; created in getTableAdapter and shown from the table's cell
     * click listener.
     */
    private PopupWindow mPop;
    private String hospId;
    /**
     * Null until a slot is tapped; while null the table shows a prompt and onClick refuses to
     * book.
     */
    private ScheduleNumData mCurIndex;// 当前选中的号源时段
    private TextView datashow;
    /**
     * Slots parsed from the indextime string; must be set before getTableAdapter runs because the
     * grid adapter is built over this list.
     */
    private List<ScheduleNumData> timeSlots;
    /**
     * Set on every spinner selection; getItem returns null for the prompt and add rows, so
     * selecting either leaves this null.
     */
    private PatientListNewData mPatient;
    private Spinner mSpinner;
    /**
     * Schedule built from the schedule JSON; supplies id, date, shift and cost to the header, the
     * table and the booking request.
     */
    private ScheduleData shData;
    private TextView yuyuexuzhi;
    private boolean is_goodAt = false;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject resultJson) {
        addMainView(R.layout.go_reg);
        mSpinner = (Spinner) findViewById(R.id.spinner_choose_patient);
        datashow = (TextView) findViewById(R.id.dateTime);
        yuyuexuzhi = (TextView) findViewById(R.id.yuyuexuzhi);
        yuyuexuzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(makeStyle(HospitalRegisterIntroActivity.class, 2, "预约须知", "back", "返回", null, null), null);
            }
        });
        mTable = (TableFragment) getSupportFragmentManager().findFragmentById(R.id.date_frag_detail);
        mTable.setBorderStyle(1, Color.TRANSPARENT);
        mTable.setCellTextStyle(R.drawable.cell_bg, Color.WHITE);
        // parseToData unwraps the payload; hid, indextime, doc and schedule are all read from the
        // result.
        JSONObject json = CommonManager.parseToData(resultJson);
        hospId = JsonUtils.getStr(json, "hid");
        String indexTime = JsonUtils.getStr(json, "indextime");
        Gson g = new Gson();
        // Gson turns the indextime JSON array text into the slot list; a null or empty string
        // gives a null list.
        timeSlots = g.fromJson(indexTime, new TypeToken<List<ScheduleNumData>>() {
        }.getType());
        JSONObject data = JsonUtils.getJson(json, "doc");
        if (data != null) {
            // The doctor object may arrive nested one level deeper under a second doc key, so it
            // is unwrapped once.
            if (data.has("doc")) {
                data = JsonUtils.getJson(data, "doc");
            }
            mDoctor = ParseJsons.jsonToBean(data.toString(), DoctorNewData.class);
            FlagImageView avatar = (FlagImageView) findViewById(R.id.avatar);
            if (avatar != null) {
                // Any nonzero isExpert turns the avatar flag on.
                avatar.setFlag(mDoctor.isExpert != 0);

                ImageUtils.loadImage(mThis, mDoctor.headPhoto, 5, avatar);
            }
            TextView vLabel = (TextView) findViewById(R.id.cate_name);
            if (vLabel != null) {
                vLabel.setText(mDoctor.name);
            }
            vLabel = (TextView) findViewById(R.id.cate_doc_name);
            if (vLabel != null) {
                vLabel.setText(mDoctor.title == null ? "" : mDoctor.title);
            }
            vLabel = (TextView) findViewById(R.id.cate_doc_skill);
            if (vLabel != null && is_goodAt) {
                vLabel.setText(mDoctor.goodAt);
            }
            TextView mTvKnown = (TextView) findViewById(R.id.reg_txt_to_reg_notice);
            if (mTvKnown != null) {
                mTvKnown.setMovementMethod(LinkMovementMethod.getInstance());
                // The first span greys the text up to the opening bracket and the clickable span
                // covers the bracket through the end; the LinkMovementMethod set above is what
                // lets that span receive taps.
                String txt = "挂号前请仔细阅读《预约须知》";
                SpannableString ss = new SpannableString(txt);
                ss.setSpan(new ForegroundColorSpan(0x55000000), 0, txt.indexOf('《'), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        openActivity(makeStyle(HospitalRegisterIntroActivity.class, 0, "预约须知", "back", "返回", null, null), null);
                    }
                }, txt.indexOf('《'), ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mTvKnown.setText(ss);
            }
            vLabel = (TextView) findViewById(R.id.hos_name);
            if (vLabel != null) {
                vLabel.setText(mDoctor.sectName == null ? "" : mDoctor.sectName);
            }

        }
        shData = new ScheduleData(JsonUtils.getJson(json, "schedule"));
        TextView vLabel = (TextView) findViewById(R.id.cate_doc_money);
        if (vLabel != null) {
            // The first run of digits in the label's existing text is replaced by the fee
            // formatted to two decimals, then that fee is coloured red and enlarged 1.2 times; for
            // example, a cost of 12.5 puts ￥12.50 where the digits were. A cost of exactly zero
            // shows the no-fee text instead.
            double cost = shData.getCost();
            if (0 != cost) {
                Pattern pattern = Pattern.compile("\\d+");
                DecimalFormat format = new DecimalFormat("0.00");
                String money = "￥" + format.format(cost);
                String src = pattern.matcher(vLabel.getText().toString())
                        .replaceFirst(money);
                SpannableString stroke = new SpannableString(src);
                int start = src.indexOf(money);
                int length = money.length();
                stroke.setSpan(new ForegroundColorSpan(Color.RED), start, start + length,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                stroke.setSpan(new RelativeSizeSpan(1.2f), start, start + length,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                vLabel.setText(stroke);
            } else {
                vLabel.setText("暂无挂号费信息");
            }
        }
        mTable.setTableAdapter(getTableAdapter(shData));
        // A shift of 1 is shown as morning; any other value is shown as afternoon.
        datashow.setText(shData.getDate() + "(" + (shData.getShift() == 1 ? "上午" : "下午") + ")");

        String userID = UserManager.getUserId(mThis);
        String hid = Ioc.getIoc().getConfigValue("hospital_id");
        String ip = Ioc.getIoc().getConfigValue("server_ip");
        String port = Ioc.getIoc().getConfigValue("server_port");
        // The patient-list URL is built from the configured host, port and hospital id plus the
        // current user id.
        final String reqUrl = CloudUtils.getServerHost(ip, port) + "/" + hid + "/patient/v11/listPatients?usId=" + userID;

        try {
            CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {

                @InjectHttpOk
                private void success(ResponseEntity entity) {
                    if (entity.isSuccessResult()) {
                        String rtnObj = JsonUtils.getStr(entity.getResponse(), "rtnObj");
                        // rtnObj is decrypted with the key stored in preferences before Gson
                        // parses it; an empty result leaves datas unchanged.
                        String decryptText = HsMedDes.decDes(rtnObj, PreferUtils.getPrefString(mThis, "keyvalue", ""));
                        Gson g = new Gson();
                        if (!TextUtils.isEmpty(decryptText)) {
                            datas = g.fromJson(decryptText, new TypeToken<List<PatientListNewData>>() {
                            }.getType());
                        }
                        if (datas == null || datas != null && datas.size() == 0) {
                            MessageUtils.showMessage(mThis, "没有就诊人记录！");
                        }
                        // 没有就诊人时仍需可用的列表，以便显示"添加"项
                        if (datas == null) {
                            datas = new ArrayList<PatientListNewData>();
                        }

                        // The listener is attached before the adapter; every selection, including
                        // the prompt and add rows, overwrites mPatient.
                        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                                mPatient = (PatientListNewData) adapter.getItemAtPosition(position);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                        // Resource id 0 is passed because every row is built in getDropDownView
                        // instead of by ArrayAdapter's own inflation.
                        patientAdapter = new ArrayAdapter<PatientListNewData>(RegistrationActivity.this, 0, datas) {
                            @Override
                            public int getCount() {
                                // Two rows more than the data: with 3 patients the count is 5,
                                // position 0 is the prompt, 1 to 3 are patients and 4 is the add
                                // row.
                                return super.getCount() + 2;
                            }

                            @Override
                            public View getDropDownView(int position,
                                                        View convertView, ViewGroup parent) {
                                if (position == getCount() - 1) { // 添加事件
                                    TextView v = (TextView) getLayoutInflater()
                                            .inflate(R.layout.spinner_btn_item, parent, false);
                                    v.setText("添加");
                                    return v;
                                }// 第一行：选择就诊人

                                TextView v = (TextView) convertView;
                                if (convertView == v) {
                                    v = (TextView) getLayoutInflater()
                                            .inflate(R.layout.grid_item,
                                                    parent, false);
                                    // The row is inflated from grid_item and given 8dp of left
                                    // padding.
                                    v.setPadding((int) PixValue.dip.valueOf(8), 0, 0, 0);
                                }
                                if (position == 0) {
                                    v.setText("选择就诊人");
                                } else {
                                    // getItem shifts the index, so position 1 shows the first
                                    // patient in datas.
                                    v.setText(getItem((position)).getPatientName());
                                }

                                return v;
                            }

                            @Override
                            public PatientListNewData getItem(
                                    int position) {
                                // Only positions strictly between the prompt and the add row map
                                // to data, at position minus one; both end rows return null.
                                if (position > 0 && position < getCount() - 1) {
                                    return super.getItem(position - 1);
                                }
                                return null;
                            }

                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                // The closed spinner uses the same rendering as the dropdown, so
                                // it shows the prompt until a patient is picked.
                                return getDropDownView(position, convertView, parent);
                            }

                            @Override
                            public boolean isEnabled(int position) {
                                // Rows without a patient, the prompt and the add row, are disabled
                                // in the dropdown.
                                return getItem(position) != null;
                            }
                        };
                        mSpinner.setAdapter(patientAdapter);

                    } else {
                        // A failure reported by the server shows its message, and no adapter is
                        // set on the spinner.
                        ToastUtils.showToast(mThis, entity.getMessage());
                    }
                }

                @InjectHttpErr
                private void fail(ResponseEntity entity) {
                    // A network failure shows a generic message and reports the URL and error text
                    // to the server.
                    ToastUtils.showToast(mThis, getResources().getString(R.string.request_fail));
                    CommonApiUpsendUtils.sendExceptionToServer(mThis, reqUrl, entity.getMessage());
                }
            });
        } catch (Exception e) {
            // Errors while sending the request are only reported to the server; no message is
            // shown to the user.
            CommonApiUpsendUtils.sendExceptionToServer(mThis, reqUrl, e.getMessage());
        }
    }

    @Override
    protected void clickRightButton(View v) {
        // The right title button returns to the main screen.
        CommonManager.gotoMain(mThis);
    }

    /**
     * Creates the slot popup and its grid, makes a table cell click show the popup, and returns
     * the one-row adapter whose cells read sd and mCurIndex; it assigns mPop and registers on
     * mTable, so mTable must already be set.
     */
    TableAdapter getTableAdapter(final ScheduleData sd) {
        // 1dp converted to pixels, used both as grid padding and as cell spacing, so the
        // translucent dark background shows between the cells.
        final int border = Math.round(PixValue.dip.valueOf(1));
        GridView popContent = new GridView(mThis);
        // Created focusable and given a white background below, so a tap outside the popup
        // dismisses it.
        mPop = new PopupWindow(popContent, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popContent.setNumColumns(3);
        popContent.setPadding(border, border, border, border);
        popContent.setHorizontalSpacing(border);
        popContent.setVerticalSpacing(border);
        popContent.setCacheColorHint(Color.TRANSPARENT);
        // An empty ColorDrawable hides the grid's selection highlight.
        popContent.setSelector(new ColorDrawable());
        popContent.setBackgroundColor(0x33000000);
        popContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Invalidates the table so the period and remaining cells, which read mCurIndex in
                // getValue, can show the new choice, then closes the popup.
                mCurIndex = (ScheduleNumData) parent.getItemAtPosition(position);
                mTable.invalidate(4);
                mTable.invalidate(5);
                mPop.dismiss();
            }
        });
        mPop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mTable.setOnCellClickListener(new TableFragment.OnCellClickListener() {

            @Override
            public void onCellClick(View v, int row, int column) {
                // The popup drops down under the table's view, shifted up 1px so it overlaps the
                // table's edge.
                mPop.showAsDropDown(mTable.getView(), 0, -1);
            }
        });
        popContent.setAdapter(new TypedAdapter<ScheduleNumData>(timeSlots) {
            @Override
            public boolean isEnabled(int position) {
                ScheduleNumData item = getItem(position);
                return item != null;
            }

            @Override
            public int getCount() {
                // Pads the count up to whole rows: 7 slots in 3 columns give (7/3+1)*3 = 9, so the
                // last row gets two blank cells; 6 slots stay 6.
                int count = super.getCount();
                int column = popContent.getNumColumns();
                if (count % column != 0) {
                    count = (count / column + 1) * column;
                }
                return count;
            }

            @Override
            protected int getType(int position) {
                return 0;
            }

            @Override
            protected int getTypeCount() {
                return 1;
            }

            @Override
            protected View getTypedView(int position, int type, ViewGroup parent) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.grid_item, parent, false);
                tv.setTextSize(16);
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(10, 10, 10, 10);
                return tv;
            }

            @Override
            protected void getTypedViewValue(ViewGroup parent,
                                             View typedView, int position, int type) {
                TextView tv = (TextView) typedView;
                ScheduleNumData item = getItem(position);
                // Real slots show their time; padding cells get a white background and no text,
                // and isEnabled keeps them from being clicked.
                if (item != null) {
                    tv.setText(item.getTime());
                    tv.setEnabled(true);
                } else {
                    tv.setBackgroundColor(Color.WHITE);
                    tv.setText(null);
                }
            }
        });
        return new TableAdapter() {
            // Three columns (date, period, remaining number) over a single data row.
            String title[] = {"日期", "时段", "余号"};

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
                return (column >= 0 && column < getColumns()) ? title[column]
                        : null;
            }

            @Override
            public CharSequence getValue(int row, int column) {
                CharSequence result = null;
                switch (column) {
                    case 0:
                        // A trailing space is appended so the bold span can end at the first
                        // space; if the date itself contains a space, only the part before it is
                        // bold.
                        result = sd.getDate() + ' ';
                        SpannableString span = new SpannableString(result);
                        span.setSpan(new StyleSpan(Typeface.BOLD), 0, result.toString().indexOf(' '), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        result = span;
                        break;
                    case 1:
                        // Before a slot is picked, the period cell shows a prompt and the
                        // remaining cell is empty; afterwards they show the slot's time and its
                        // remaining number.
                        if (mCurIndex == null)
                            result = "选择时段";
                        else
                            result = mCurIndex.getTime();
                        break;
                    default:
                        if (mCurIndex == null)
                            result = null;
                        else
                            result = "第" + mCurIndex.getTimeRemainNo() + "号";
                }
                // Every non-null value is shrunk to 80% size; building a SpannableString from the
                // bold date copies its bold span.
                if (result != null) {
                    SpannableString ss = new SpannableString(result);
                    ss.setSpan(new RelativeSizeSpan(0.8f), 0, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    result = ss;
                }
                return result;
            }

            @Override
            public boolean isCellEnable(int row, int column) {
                // Only the period column is clickable.
                return column == 1;
            }

            @Override
            public int getRowHighlight(int row) {
                // Row -1 gets the drawer background colour; every other row is transparent.
                switch (row) {
                    case -1:
                        return getResources().getColor(R.color.mui_leftdrawer_bg);
                    default:
                        return Color.TRANSPARENT;
                }
            }

            @Override
            public int getColumnHighlight(int column) {
                return Color.TRANSPARENT;
            }
        };
    }

    /**
     * Closes the spinner's dropdown by reading the spinner's private mPopup field and calling
     * dismiss on it through reflection.
     */
    void hidePop() {
        Object mPopup = BaseUtil.getFieldValue(mSpinner, "mPopup");
        BaseUtil.involkeMethod(mPopup, "dismiss", (Object[]) null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the add-patient launch in onClick; only an OK result that carries
        // data is used.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // 把新添加的就诊人加入下拉列表
            PatientAddNewData patient = (PatientAddNewData) data.getSerializableExtra("data");
            // The returned PatientAddNewData is copied field by field into the list type the
            // adapter holds; add appends it to datas, and because getCount stays at data size plus
            // two, it lands just before the add row.
            PatientListNewData patientInfo = new PatientListNewData();
            patientInfo.setPatId(patient.getPatId());
            patientInfo.setPatientName(patient.getPatientName());
            patientInfo.setCardNo(patient.getCardNo());
            patientInfo.setPhoneNo(patient.getPhoneNo());
            patientInfo.setHosMedCard(patient.getHosMedCard());

            patientAdapter.add(patientInfo);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ensure_reg) {// 确定挂号
            // The patient is checked before the slot, so with neither chosen only the patient
            // prompt shows.
            if (mPatient == null) {
                MessageUtils.showMessage(RegistrationActivity.this, "请选择就诊人");
                return;
            }
            if (mCurIndex == null) {
                MessageUtils.showMessage(RegistrationActivity.this, "请选择时段");
                return;
            }

            try {
                // The body has the form {expect:{id,date,time,index,cost},
                // patient:{id,insurance_no}}; urlParam is passed empty to UrlConfig.getRequestUrl.
                JSONObject urlParam = new JSONObject();
                JSONObject jsonEntity = new JSONObject();
                JSONObject jsonExpect = new JSONObject();
                jsonExpect.put("id", shData.getID());
                jsonExpect.put("date", shData.getDate());
                jsonExpect.put("time", mCurIndex.getTime());
                jsonExpect.put("index", 123456);
                jsonExpect.put("cost", shData.getCost());

                JSONObject jsonPatient = new JSONObject();
                jsonPatient.put("id", mPatient.getPatId());
                // insurance_no is filled from the patient's hospital card number.
                jsonPatient.put("insurance_no", mPatient.getHosPatCardNo());
                jsonEntity.put("expect", jsonExpect);
                jsonEntity.put("patient", jsonPatient);
                String url = UrlConfig.getRequestUrl(mThis, 1024, urlParam);
                CloudUtils.sendPostRequest(url, jsonEntity, true, mThis, new JsonResultHandler() {
                    @InjectHttpOk
                    protected void onsuccess(ResponseEntity entity) {
                        JSONObject json = entity.getResponse();
                        // The fee is added to the response before the result is checked, so on
                        // success the confirmation screen receives it together with hid.
                        JsonUtils.put(json, "cost", shData.getCost());
                        String str = JsonUtils.getStr(json, "msg");
                        if (entity.isSuccessResult()) {
                            JsonUtils.put(json, "hid", hospId);
                            openActivity(makeStyle(RegSuccessActivity.class, 0, "预约成功", "back", "返回", null, null), json.toString());
                            ToastUtils.showToast(mThis, "预约成功");
                        } else {
                            ToastUtils.showToast(mThis, str);
                        }
                    }

                    @InjectHttpErr
                    protected void onfail(ResponseEntity entity) {
                        String str = JsonUtils.getStr(entity.getResponse(), "msg");
                        // A missing message or the busy text falls back to the generic
                        // booking-failure message.
                        MessageUtils.showMessage(mThis, str == null || "系统繁忙".equalsIgnoreCase(str) ? "预约失败！" : str);
                    }
                });
            } catch (Exception e) {
                // Errors while building the JSON or sending the request end in the same generic
                // failure message.
                e.printStackTrace();
                MessageUtils.showMessage(mThis, "预约失败！");
            }
        } else if (id == R.id.btn) {// 下拉框的"添加"事件
            // 跳转到"添加就诊人界面"
            openActivityForResult(1,
                    makeStyle(AddPatientActivity.class, 0, "添加就诊人", "back", "返回", null, "添加"), null);
        }
    }
}
