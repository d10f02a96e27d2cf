/*
 * Shows the hospital's registration guide. A server flag decides whether the register button and
 * its panel are made visible. Three phone numbers are styled as links that dial directly when
 * tapped. Once the terms checkbox is ticked, the register button requests the department list and
 * opens the department list screen with the result. View fields come from the Views holder
 * injected through @InjectAll, and the button's clicks reach click through its @InjectBinder
 * method name.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.register;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.R;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.depart.RegiestDepartListActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.base.HsBaseActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.manager.CommonManager;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.CommonApiUpsendUtils;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.ToastUtils;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * @type 医院挂号导医
 *
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_hospitalregisterintro)
public class HospitalRegisterIntroActivity extends HsBaseActivity {
	class Views{
		@InjectBinder(listeners = OnClick.class, method = "click")
		Button hospitalregister_button;//立即挂号
		LinearLayout hospitalregister_layout;
		TextView phone1,phone2,phone3;
		CheckBox hospitalregister_checkbox;//复选框
	}

	@InjectAll
	Views vs;
	
	/**
	 * Fetches the department list and, on success, opens RegiestDepartListActivity with the raw response
	 * text, passing module as its module type. A server-side failure shows the server message. A
	 * network failure or thrown exception is also sent to the server with the request URL.
	 */
	private void requestRegister(int module){
			String hid = Ioc.getIoc().getConfigValue("hospital_id");
			String ip = Ioc.getIoc().getConfigValue("server_ip");
			String port = Ioc.getIoc().getConfigValue("server_port");
			// The endpoint is the host built from the configured server ip and port, then the
			// hospital id, then /dept/v11/listDepts; it is final so the handler callbacks can
			// report it.
			final String reqUrl = CloudUtils.getServerHost(ip, port) + "/"+ hid +"/dept/v11/listDepts";
			try {
				CloudUtils.sendGetRequest(reqUrl, false,mThis,new JsonResultHandler() {
					@InjectHttpOk
					private void success(ResponseEntity entity){
						if(entity.isSuccessResult()){
									// The raw response text becomes the next screen's content, and
									// module comes from the caller (click passes 3).
									openActivity(makeStyle(RegiestDepartListActivity.class,
											module, "预约挂号", "back", "返回", null, null),
											entity.getResponse().toString());	
						}else{
							ToastUtils.showToast(mThis, entity.getMessage());
							
						}
					}
					@InjectHttpErr
					private void fail(ResponseEntity entity){
						// A network failure both toasts a generic message and reports the URL with
						// the error text; a server-side failure above only toasts.
						ToastUtils.showToast(mThis, mThis.getResources().getString(R.string.request_fail));
						CommonApiUpsendUtils.sendExceptionToServer(mThis, reqUrl, entity.getMessage());
					}
				});
			} catch (Exception e) {
				// An exception while sending is reported to the server but shows the user nothing.
				CommonApiUpsendUtils.sendExceptionToServer(mThis, reqUrl, e.getMessage());
			}
			
		}
	

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject contentJson) {
		JSONObject data = CommonManager.parseToData(contentJson);
		String flag=JsonUtils.getStr(data, "flag");
		// Only the string value "1" makes the button and panel visible; any other value leaves
		// them as the layout sets them.
		if(flag.equals("1")){
			vs.hospitalregister_button.setVisibility(View.VISIBLE);
			vs.hospitalregister_layout.setVisibility(View.VISIBLE);
		}
		// Each number is wrapped in an anchor with a leading space so Html.fromHtml styles it as a
		// link; the space is removed again by trim() in the click handlers, and the listeners
		// below do the dialing.
		String htmltext1 = "<a href=\"#\"> " + vs.phone1.getText().toString() + "</a>";
		String htmltext2 = "<a href=\"#\"> " + vs.phone2.getText().toString() + "</a>";
		String htmltext3 = "<a href=\"#\"> " + vs.phone3.getText().toString() + "</a>";
		vs.phone1.setText(Html.fromHtml(htmltext1));
		vs.phone2.setText(Html.fromHtml(htmltext2));
		vs.phone3.setText(Html.fromHtml(htmltext3));
		vs.phone1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty text or a SIM that isn't ready both end in the "数据为空" toast; in the SIM
				// case existSim has already shown its own toast, so two messages appear.
				String phoneNum=vs.phone1.getText().toString().trim();
				try {
					if(TextUtils.isEmpty(phoneNum) || !existSim(mThis))
					{
						ToastUtils.showToast(mThis, "数据为空");
					}else{
						Uri uri = Uri.parse("tel:"+ phoneNum);
						// ACTION_CALL dials at once instead of opening the dialer and needs the
						// CALL_PHONE permission; a refused permission or any other thrown
						// exception is only printed.
						Intent intent = new Intent(Intent.ACTION_CALL, uri);
						mThis.startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Same dial logic as phone1, reading phone2's own text.
		vs.phone2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneNum=vs.phone2.getText().toString().trim();
				try {
					if(TextUtils.isEmpty(phoneNum) || !existSim(mThis))
					{
						ToastUtils.showToast(mThis, "数据为空");
					}else{
						Uri uri = Uri.parse("tel:"+ phoneNum);
						Intent intent = new Intent(Intent.ACTION_CALL, uri);
						mThis.startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Same dial logic as phone1, reading phone3's own text.
		vs.phone3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phoneNum=vs.phone3.getText().toString().trim();
				try {
					if(TextUtils.isEmpty(phoneNum) || !existSim(mThis))
					{
						ToastUtils.showToast(mThis, "数据为空");
					}else{
						Uri uri = Uri.parse("tel:"+ phoneNum);
						Intent intent = new Intent(Intent.ACTION_CALL, uri);
						mThis.startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	 /**
	  * Returns true only for SIM_STATE_READY; any other SIM state shows a toast and returns false.
	  */
	 public static boolean existSim(Context mContext) {
		 boolean result=false;
	        TelephonyManager mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
	        if (mTelephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
	            Toast.makeText(mContext,"没有检测到sim卡，不能进行呼叫",Toast.LENGTH_SHORT).show();
	        }else{
	             result=true;
	        }
	        return result;
	    }

	public void click(View v) {
		switch (v.getId()) {
		case R.id.hospitalregister_button:
			// Registration goes ahead only with the terms checkbox ticked; otherwise a reminder to
			// read and accept the notice is shown and no request is sent.
			if(vs.hospitalregister_checkbox.isChecked())
			requestRegister(3);
			else{
				 MessageUtils.showMessage(mThis, "请您仔细阅读预约须知，并且同意以上内容！");
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}


}
