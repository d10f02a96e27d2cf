/*
 * Shows a doctor's header and a schedule table with two half-day columns, then starts registration
 * from a tapped slot. renderContentView decrypts the "rtnObj" string from the incoming JSON into
 * the datas list, using the key stored under "keyvalue". setDoctorTitle has to run after that step
 * because it reads the fee from the first entry. Each table row covers two consecutive entries,
 * and the adapter and the click handler share the same index rule. getValue writes each entry's
 * status and isCellEnable reads it back. When a signed-in user taps a cell, the activity fetches
 * number sources for that schedule and opens the registration screen with the doctor, the schedule
 * and the decrypted times.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.depart;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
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
import com.wellebex.medclientengine.object.ScheduleDataNew;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.R;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.register.HospitalRegisterIntroActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.register.RegistrationActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.adapter.TableAdapter;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.application.UrlConfig;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.base.BaseActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.fragment.FlagImageView;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.fragment.TableFragment;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.manager.CommonManager;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.manager.UserManager;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.CommonApiUpsendUtils;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.HsMedDes;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.ParseJsons;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.PreferUtils;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.ToastUtils;
import com.medutilities.ImageUtils;
import com.medutilities.JsonUtils;

import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegDoctorBaseActivity extends BaseActivity {
    /**
     * Passed by renderContentView to setDoctorTitle, where it decides whether the specialty label
     * gets the doctor's goodAt text.
     */
    boolean is_goodAt = true;
    public TableFragment mTable;
    private TextView mTvKnown;
    private TextView mTvSubmit;
    /**
     * Built by setDoctorTitle from the incoming JSON. A cell tap later reads its docId and its
     * toJson output.
     */
    protected DoctorNewData mDoctor;
    /**
     * 排班列表数据
     */
    private List<ScheduleDataNew> datas = null;

    /**
     * Requests a server setting. Only a reply with type 1 and a non-empty "tel" makes the submit
     * view visible and stores the number as its tag. Any other successful reply leaves the view
     * unchanged.
     */
    void checkPhone() {
        try {
            final String url = UrlConfig.getRequestUrl(mThis, 778, new JSONObject());
            CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
                @InjectHttpOk
                private void success(ResponseEntity r) {
                    if (r.isSuccessResult()) {
                        JSONObject response = r.getResponse();
                        try {
                            int type = JsonUtils.getInt(response, "type");
                            if (1 == type) {
                                String strNumber = JsonUtils.getStr(response, "tel");
                                if (!TextUtils.isEmpty(strNumber)) {
                                    mTvSubmit.setVisibility(View.VISIBLE);
                                    mTvSubmit.setTag(strNumber);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An unsuccessful result is shown to the user and also reported to the
                        // server along with the request URL.
                        MessageUtils.showMessage(mThis, r.getMessage());
                        CommonApiUpsendUtils.sendExceptionToServer(mThis, url, r.getMessage());
                    }
                }

                @InjectHttpErr
                private void fail(ResponseEntity r) {
                    MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                    CommonApiUpsendUtils.sendExceptionToServer(mThis, url, r.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject json) {
        // The layout must be added before the table fragment can be found by its id.
        addMainView(R.layout.reg_date);
        mTable = (TableFragment) getSupportFragmentManager().findFragmentById(R.id.date_frag);
        JSONObject data = CommonManager.parseToData(json);
        String rtnObj = JsonUtils.getStr(data, "rtnObj");
        // The schedule arrives as an encrypted string. If decryption gives empty text, datas stays
        // null and the adapter reports zero rows.
        String decryptText = HsMedDes.decDes(rtnObj, PreferUtils.getPrefString(mThis, "keyvalue", ""));
        Gson g = new Gson();
        if (!TextUtils.isEmpty(decryptText)) {
            datas = g.fromJson(decryptText,
                    new TypeToken<List<ScheduleDataNew>>() {
                    }.getType());
        }
        // Must come after the parsing above, because the fee shown in the header is read from
        // datas.
        setDoctorTitle(data, is_goodAt);
        mTable.setBorderStyle(2, Color.TRANSPARENT);
        mTable.setCellTextStyle(R.drawable.cell_bg, Color.WHITE);
        mTable.setTableAdapter(getTableAdapter(datas));
        mTable.setOnCellClickListener(new TableFragment.OnCellClickListener() {

            @Override
            public void onCellClick(View view, int row, int column) {
                int location;
                // A user who is not signed in is sent to the sign-in screen instead of loading the
                // slot.
                if (UserManager.isSignin(mThis)) {
                    try {
                        JSONObject json = new JSONObject();
                        // For example, for row 3 and column 2 the index computed below is 3 * 2 +
                        // 2 / 2 = 7. Columns 0 and 1 of that row both map to index 6.
                        JsonUtils.put(json, "did", mDoctor.docId);
                        // two schedule entries per table row, one per half-day column
                        location = row * 2 + column / 2;
                        String hid = Ioc.getIoc().getConfigValue("hospital_id");
                        String ip = Ioc.getIoc().getConfigValue("server_ip");
                        String port = Ioc.getIoc().getConfigValue("server_port");
                        // Any '&' inside accessSchId is replaced with '_' because the value goes
                        // raw into the query string, where an '&' would start a new parameter.
                        String accessID = datas.get(location).getAccessSchId().replaceAll("&", "_");
                        String reqUrl = CloudUtils.getServerHost(ip, port) + "/" + hid + "/sch/v11/listSchNumSrcs?schId="
                                + datas.get(location).getSchId() + "&accessSchId=" +
                                accessID;
                        try {
                            CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {
                                @InjectHttpOk
                                private void success(ResponseEntity r) {
                                    if (r.isSuccessResult()) {
                                        // The activity navigates only when the reply is flagged as
                                        // encrypted. An unencrypted success reply leaves the user
                                        // on this screen with no message.
                                        boolean encStatus = JsonUtils.getBoolean(r.getResponse(), "encStatus");
                                        String rtnObj = JsonUtils.getStr(r.getResponse(), "rtnObj");
                                        if (encStatus) {
                                            String keyStr = PreferUtils.getPrefString(mThis, "keyvalue", "");
                                            String decryptText = HsMedDes.decDes(rtnObj, keyStr);
                                            JSONObject scheduleJson = new JSONObject();
                                            // The schedule object is rebuilt from the tapped
                                            // entry, so the registration screen receives that
                                            // slot's id, date, start time, day type and cost.
                                            JsonUtils.put(scheduleJson, "id", datas.get(location).getSchId());
                                            JsonUtils.put(scheduleJson, "date", datas.get(location).getSchDate());
                                            JsonUtils.put(scheduleJson, "day", datas.get(location).getStartTime());
                                            JsonUtils.put(scheduleJson, "shift", datas.get(location).getDayType());
                                            JsonUtils.put(scheduleJson, "cost", datas.get(location).getCost());
                                            JsonUtils.put(json, "schedule", scheduleJson);
                                            // "indextime" holds the decrypted number-source text
                                            // as a plain string, not as parsed JSON.
                                            JsonUtils.put(json, "indextime", decryptText);
                                            JsonUtils.put(json, "hid", Ioc.getIoc().getConfigValue("hospital_id"));
                                            // The doctor JSON is added inside this call. The whole
                                            // request object, holding did, schedule, indextime,
                                            // hid and doc, is passed on as a string.
                                            openActivity(makeStyle(RegistrationActivity.class, 0, "预约挂号", "back",
                                                    "返回", null, "首页"), JsonUtils.put(json, "doc", mDoctor.toJson())
                                                    .toString());
                                        }
                                    } else {
                                        ToastUtils.showToast(mThis, r.getMessage());
                                    }
                                }

                                @InjectHttpErr
                                private void fail(ResponseEntity r) {
                                    ToastUtils.showToast(mThis, mThis.getResources().getString(R.string.request_fail));
                                }
                            });
                        } catch (Exception e) {
                            // Exceptions thrown while sending are reported to the server with the
                            // URL and are not shown to the user.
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

    /**
     * Builds the three-column adapter over the schedule list. The list is read as pairs of
     * entries, one per half-day of a date, with the date column first.
     */
    TableAdapter getTableAdapter(final List<ScheduleDataNew> data) {
        return new TableAdapter() {
            String[] title = {"放号日", "上午", "下午"};

            @Override
            public int getColumnHighlight(int column) {
                // Only the first column gets a highlight colour. The two half-day columns stay
                // transparent.
                return column == 0 ? getResources().getColor(R.color.mui_leftdrawer_bg) : Color.TRANSPARENT;
            }

            @Override
            public int getColumns() {
                return title.length;
            }

            @Override
            public int getRowHighlight(int row) {
                // Only row index -1 is coloured. Every data row, from 0 upward, stays transparent.
                return row == -1 ? getResources().getColor(R.color.mui_module_breakline) : Color.TRANSPARENT;
            }

            @Override
            public int getRows() {
                // Each pair of entries forms one row, so an odd count drops the last entry. For
                // example, 5 entries give 2 rows and index 4 is never shown.
                return data == null ? 0 : data.size() / 2;
            }

            @Override
            public CharSequence getTitle(int column) {
                return column < 0 || column >= getColumns() ?
                        null : title[column];
            }

            @Override
            public boolean isCellEnable(int row, int column) {
                // A cell is enabled only in the two half-day columns, only when the entry exists,
                // and only when its status is 1, which getValue sets. The date column can never be
                // tapped.
                ScheduleDataNew sd = data.get(row * 2 + column / 2);
                return column > 0 && sd != null && sd.getStatus() == 1;
            }

            @Override
            public CharSequence getValue(int row, int column) {
                CharSequence ret = null;
                int location = row * 2 + column / 2;
                ScheduleDataNew d = data.get(location);
                // A null entry produces no text in columns 1 and 2. The date column falls back to
                // the second entry of the pair, at index location + 1.
                if (d != null || column == 0) {
                    switch (column) {
                        case 0:
                            if (d == null) d = data.get(location + 1);
                            ret = d.getSchDate();
                            break;
                        case 1:
                            // Column 1 shows the booking label only for day type "1" and marks the
                            // entry bookable. Any other type marks it as not bookable.
                            if ("1".equals(d.getDayType())) {
                                ret = "预约";
                                d.setStatus(1);
                            } else {
                                d.setStatus(0);
                            }
                            break;
                        case 2:
                            // Column 2 follows the same rule for day type "2", so each entry is
                            // bookable in at most one of the two columns.
                            if ("2".equals(d.getDayType())) {
                                ret = "预约";
                                d.setStatus(1);
                            } else {
                                d.setStatus(0);
                            }
                            break;
                    }
                    // Any non-empty label is shrunk to 80% of the normal text size.
                    if (!TextUtils.isEmpty(ret)) {
                        SpannableString e = new SpannableString(ret);
                        e.setSpan(new RelativeSizeSpan(0.8f), 0, ret.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        ret = e;
                    }
                }
                return ret;
            }

        };
    }

    /**
     * Returns true here. Subclasses can override it.
     */
    protected boolean needFavour() {
        return true;
    }

    /**
     * Fills the header views from the JSON. Each view is looked up by id and skipped when the
     * layout does not contain it. A null data argument leaves mDoctor and all views untouched.
     */
    protected void setDoctorTitle(JSONObject data, boolean is_goodAt) {
        if (data != null) {
            // The doctor is read from a nested "doc" object when one is present, and otherwise
            // from the whole data object.
            mDoctor = ParseJsons.jsonToBean(
                    (data.has("doc") ?
                            JsonUtils.getJson(data, "doc") : data).toString(), DoctorNewData.class);
            //头像
            FlagImageView avatar = (FlagImageView) findViewById(R.id.avatar);
            if (avatar != null) {
                // A nonzero isExpert turns the avatar's flag on.
                avatar.setFlag(mDoctor.isExpert != 0);
                ImageUtils.loadImage(mThis, mDoctor.headPhoto, 5, avatar);
            }
            //姓名
            TextView vLabel = (TextView) findViewById(R.id.cate_name);
            if (vLabel != null) vLabel.setText(mDoctor.name);
            //职称
            vLabel = (TextView) findViewById(R.id.cate_doc_name);
            if (vLabel != null) vLabel.setText(mDoctor.title == null ? "" : mDoctor.title);
            //简介/专长
            vLabel = (TextView) findViewById(R.id.cate_doc_skill);
            if (vLabel != null && is_goodAt) {
                vLabel.setText(mDoctor.goodAt);
            }
            //挂号费
            vLabel = (TextView) findViewById(R.id.cate_doc_money);
            if (vLabel != null) {
                if (datas != null && datas.size() > 0) {
                    // The fee comes only from the first schedule entry. A cost of exactly 0.0 is
                    // treated as unknown and shows the fallback text.
                    double d = datas.get(0).getCost();
                    if (0.0 != d) {
                        Pattern p = Pattern.compile("\\d+");
                        DecimalFormat dl = new DecimalFormat("0.00");
                        String money = "￥" + dl.format(d);
                        // The first run of digits in the label's existing text is replaced by the
                        // formatted fee. For example, a cost of 12.5 becomes "￥12.50", and that
                        // substring is then coloured red and drawn 1.2 times larger.
                        String s = p.matcher(vLabel.getText().toString()).replaceFirst(money);
                        SpannableString stroke = new SpannableString(s);
                        int start = s.indexOf(money);
                        int length = money.length();
                        stroke.setSpan(new ForegroundColorSpan(Color.RED), start, start + length,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        stroke.setSpan(new RelativeSizeSpan(1.2f), start, start + length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        vLabel.setText(stroke);
                    } else {
                        vLabel.setText("暂无挂号费信息");
                    }
                } else {
                    vLabel.setText("暂无挂号费信息");
                }
            }
            TextView mTvKnown = (TextView) findViewById(R.id.reg_txt_to_reg_notice);
            if (mTvKnown != null) {
                mTvKnown.setMovementMethod(LinkMovementMethod.getInstance());
                String txt = "挂号前请仔细阅读《预约须知》";
                SpannableString ss = new SpannableString(txt);
                // Text before '《' is drawn in translucent black. The span from '《' to the end is a
                // link that opens the notice screen, and the movement method set above lets that
                // link respond to taps.
                ss.setSpan(new ForegroundColorSpan(0x55000000), 0, txt.indexOf('《'), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        openActivity(makeStyle(HospitalRegisterIntroActivity.class, 0,
                                "预约须知", "back", "返回", null, null), null);
                    }
                }, txt.indexOf('《'), ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mTvKnown.setText(ss);
            }
            //科室
            vLabel = (TextView) findViewById(R.id.hos_name);
            if (vLabel != null) vLabel.setText(mDoctor.sectName == null ? "" : mDoctor.sectName);
        }
    }
}
