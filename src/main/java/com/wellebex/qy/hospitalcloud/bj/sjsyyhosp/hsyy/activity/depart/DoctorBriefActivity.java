/*
 * Shows one doctor's profile in a tab fragment, lets a signed-in user follow or unfollow the
 * doctor, and uses the right button either to start an appointment or to open an expert
 * consultation list. renderContentView unwraps the response (using a nested "doc" object when
 * present), parses it into mDoctor, sets the follow icon from usStoreupFlag and hands the same
 * JSON to the tab fragment. The right button's action depends on mModuleType: 5 goes to
 * registration and 22 goes to consultation. The follow button sends a DELETE or a POST to the same
 * storeDoc URL, chosen by the current flag, and updates the flag and icon only after the server
 * reports success. onPostCreate restyles the tab strip when the fragment has fewer than two tabs.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.depart;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.medclientengine.object.DoctorNewData;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.R;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.consulation.ConsultationListActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.application.AppConfig;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.application.UrlConfig;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.fragment.AbsTabFragment;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.manager.CommonManager;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.manager.UserManager;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.CommonApiUpsendUtils;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.ParseJsons;
import com.medutilities.JsonUtils;
import com.medutilities.PixValue;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorBriefActivity extends RegDoctorBaseActivity {

	/**
	 * Doctor JSON as rebuilt in openConsultationList.
	 */
	private JSONObject mData;
	private ImageView care_image;
	private TextView care_text;
	/**
	 * Most recently decoded follow icon, replaced on every toggle.
	 */
	private Bitmap bm = null;
	AbsTabFragment frag;
	/**
	 * Response data after any "doc" object has been unwrapped; openConsultationList reads it again
	 * later.
	 */
	private JSONObject data;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		addMainView(R.layout.doc_brief);

		care_image = (ImageView) findViewById(R.id.doc_detail_care_image);
		care_text = (TextView) findViewById(R.id.doc_detail_care_text);

		// Module type 5 labels the right button for appointment registration, 22 for expert
		// consultation.
		if (5 == this.mModuleType) {
			this.setRightButton(null, "预约挂号");
		} else if (22 == this.mModuleType) {
			setRightButton(null, "咨询专家");
		}

		data = CommonManager.parseToData(json);
		setDoctorTitle(data, is_goodAt);
		// With no data, frag stays null and onPostCreate skips its tab styling.
		if (data == null)
			return;
		if (data.has("doc")) {
			data = JsonUtils.getJson(data, "doc");
		}

		// mDoctor must be set here because the right button and follow toggle both read it.
		mDoctor = ParseJsons.jsonToBean(data.toString(), DoctorNewData.class);
		setRightButton(null, null);

		if (needFavour()) {
			// The flag is compared case-insensitively, so "y" also counts as followed.
			if ("Y".equalsIgnoreCase(mDoctor.usStoreupFlag)) {
				bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.nb_btn_favorite);
				care_image.setImageBitmap(bm);
				care_text.setText("取消关注");
			} else {
				bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.nb_btn_favorite_no);
				care_image.setImageBitmap(bm);
				care_text.setText("关注");
			}
		}

		// The fragment is declared in the layout added above, so it can only be looked up after
		// addMainView.
		frag = (AbsTabFragment) getSupportFragmentManager().findFragmentById(R.id.tab_doc_brief);
		frag.setup(data);

	}

	@Override
	protected void clickRightButton(View v) {
		if (5 == this.mModuleType) {
			JSONObject json = mDoctor.toJson();
			// The target screen gets the doctor JSON plus "id" set from sectId and "docId".
			JsonUtils.put(json, "id", mDoctor.sectId);
			JsonUtils.put(json, "docId", mDoctor.docId);

			// doctor_mode 1 opens registration directly with module type 2; any other value first
			// requests data with request code 776.
			int doctorMode = AppConfig.versionParamInteger(this, "doctor_mode");
			if (doctorMode == 1) {
				openActivity(makeStyle(RegDoctorBaseActivity.class, 2, "预约挂号", "back", "返回", null, null), json.toString());
			} else {
				// 向服务器发送请求，成功后打开预约挂号页面
				final String url = UrlConfig.getRequestUrl(mThis, 776, json);
				CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {

					@InjectHttpErr
					private void fail(ResponseEntity e) {
						MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
						CommonApiUpsendUtils.sendExceptionToServer(mThis, url, e.getMessage());
					}

					@InjectHttpOk
					private void success(ResponseEntity r) {

						if (r.isSuccessResult()) {
							JSONObject json = r.getResponse();
							// The doctor is added as "doc", the same key renderContentView unwraps
							// when this activity is opened with such data.
							JsonUtils.put(json, "doc", mDoctor.toJson());
							openActivity(makeStyle(RegDoctorBaseActivity.class, mModuleType, "预约挂号", "back", "返回", null, null),
									json.toString());
						} else {
							MessageUtils.showMessage(mThis, r.getMessage());
							CommonApiUpsendUtils.sendExceptionToServer(mThis, url, r.getMessage());
						}
					}
				});
			}
		} else if (22 == this.mModuleType) {// 发起专家咨询
			openConsultationList();
		}
	}

	private void openConsultationList() {
		// If "doc" is missing, data is used as is.
		mData = data.has("doc") ? JsonUtils.getJson(data, "doc") : data;
		DoctorData doctor = new DoctorData(mData);
		JSONObject json = new JSONObject();
		try {
			json.put("doctor_id", doctor.getID());
			json.put("doctor_name", doctor.getName());
			json.put("doctor_avatar_url", doctor.getImage());
			openActivity(makeStyle(ConsultationListActivity.class, 0, "专家咨询", "back", "返回", null, null), json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean needFavour() {
		// Always true here, so renderContentView always sets the follow icon and text.
		return true;
	}

	@Override
	public void onClick(View v) {
		// Taps on other views are ignored.
		if (v.getId() == R.id.btn_reg_doc) {
			// 判断是否登录
			if (UserManager.isSignin(this)) {
				// A followed doctor is unfollowed with DELETE; otherwise the else branch follows
				// with POST to an identical URL.
				if ("Y".equalsIgnoreCase(mDoctor.usStoreupFlag)) {
					final String hospitalId = Ioc.getIoc().getConfigValue("hospital_id");
					String server_ip = Ioc.getIoc().getConfigValue("server_ip");
					String server_port = Ioc.getIoc().getConfigValue("server_port");

					final String reqUrl = CloudUtils.getServerHost(server_ip, server_port) + "/" + hospitalId
							+ "/store/v11/storeDoc?" + "docId=" + this.mDoctor.docId;

					CloudUtils.sendDeleteRequest(reqUrl, true, mThis, new JsonResultHandler() {
						@InjectHttpErr
						private void fail(ResponseEntity e) {
							MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
							CommonApiUpsendUtils.sendExceptionToServer(mThis, reqUrl, e.getMessage());
						}

						@InjectHttpOk
						private void success(ResponseEntity r) {
							if (r.isSuccessResult()) {
								MessageUtils.showMessage(mThis, "取消关注成功！");
								// The flag and icon change only after a successful response, so
								// the next tap sends the opposite request.
								mDoctor.usStoreupFlag = "N";
								bm = BitmapFactory
										.decodeResource(getResources(), R.drawable.nb_btn_favorite_no);
								care_image.setImageBitmap(bm);
								care_text.setText("关注");
							} else {
								MessageUtils.showMessage(mThis, r.getMessage());
							}
						}
					});
				} else {
					final String hospitalId = Ioc.getIoc().getConfigValue("hospital_id");
					String server_ip = Ioc.getIoc().getConfigValue("server_ip");
					String server_port = Ioc.getIoc().getConfigValue("server_port");

					final String reqUrl = CloudUtils.getServerHost(server_ip, server_port) + "/" + hospitalId
							+ "/store/v11/storeDoc?" + "docId=" + this.mDoctor.docId;
					CloudUtils.sendPostRequest(reqUrl, true, mThis, new JsonResultHandler() {

						@InjectHttpErr
						private void fail(ResponseEntity e) {
							MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
							CommonApiUpsendUtils.sendExceptionToServer(mThis, reqUrl, e.getMessage());
						}

						@InjectHttpOk
						private void success(ResponseEntity r) {
							if (r.isSuccessResult()) {
								MessageUtils.showMessage(mThis, "添加关注成功！");
								mDoctor.usStoreupFlag = "Y";
								bm = BitmapFactory
										.decodeResource(getResources(), R.drawable.nb_btn_favorite);
								care_image.setImageBitmap(bm);
								care_text.setText("取消关注");
							} else {
								MessageUtils.showMessage(mThis, r.getMessage());
							}
						}
					});

				}
			} else {
				// Not signed in: the user is sent to sign in and no request is made.
				CommonManager.gotoSignin(mThis);
			}
		}
	}

	/*
	 * 设置医生介绍Tab的高度、文字颜色和背景
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The frag null check covers renderContentView returning early on null data.
		if (frag != null && this.frag.getTabCount() < 2) {
			frag.setFillTab(true);
			// 30 dp converted to pixels, for example 60 px at a density of 2.0.
			int heightPx = (int) PixValue.dip.valueOf(30.0F);
			frag.setTabHeightAndMargin(heightPx, 0, 10, 0, 0);
			frag.setTabTextStyle(Color.BLACK, Color.WHITE);
			// ARGB 0x33000000 is black at about 20% opacity.
			frag.setTabBackground(0x33000000);
			frag.resetTab("医生介绍");
		}
	}
	
}
