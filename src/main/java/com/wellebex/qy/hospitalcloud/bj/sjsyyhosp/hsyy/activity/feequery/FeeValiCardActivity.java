/*
 * Lets the user choose a patient and then opens that patient's fee search. renderContentView
 * stores freeType from the incoming data. Tapping the name field either sends the user to sign in
 * or opens the patient list for a result, and onActivityResult keeps the chosen PatientListNewData
 * and fills the name and card fields. The submit button saves the last name and card per fee type
 * and opens FeeNewDetailActivity with n, c, freeType and patId.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.feequery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.medclientengine.object.PatientListNewData;
import com.wellebex.medclientuikit.ui.widget.ClearEditText;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.R;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.patient.PatientListReturnActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.application.AppConfig;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.base.HsBaseActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.manager.CommonManager;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.manager.UserManager;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 *费用信息
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_valicard_fee)
public class FeeValiCardActivity extends HsBaseActivity {

	@InjectAll
	Views vs;

    /**
     * Set only in onActivityResult. doSearch reads its patient id, so a patient has to be picked
     * from the list before submitting.
     */
    private PatientListNewData p;
	private int freeType;
	
	class Views{
	    @InjectBinder(listeners = OnClick.class, method = "click")
	    private TextView fee_user_name;

	    @InjectBinder(listeners = OnClick.class, method = "click")
	    private Button fee_submit_button;
	    
	    /**
	     * The tip layout is shown when the name is empty and hidden by fee_success_tip_close; it
	     * has no click binding of its own.
	     */
	    private RelativeLayout fee_tip_layout_close;
	    @InjectBinder(listeners = OnClick.class, method = "click")
	    private TextView fee_success_tip_close;
	    
	    private ClearEditText fee_user_card;
	}
	
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
		JSONObject datas = CommonManager.parseToData(data);
		freeType = JsonUtils.getInt(datas, "freeType");
	}
	
	public void click(View v) {
		if (v == vs.fee_success_tip_close) {
			vs.fee_tip_layout_close.setVisibility(View.GONE);
        }
        if (v == vs.fee_user_name) {
            //就诊人信息列表
            if (!UserManager.isSignin(mThis)) {
                CommonManager.gotoSignin(mThis);
            } else {
                // Request code 1000 ties this launch to the matching branch in onActivityResult.
                openActivityForResult(1000, makeStyle(PatientListReturnActivity.class,18,"就诊人信息列表","back","返回",null,"添加"), null);
            }
        }

		if (v == vs.fee_submit_button) {
			doSearch();
		}
	}
	
	private void doSearch(){
		String hosName = vs.fee_user_name.getText().toString().trim();
		String hosCard = vs.fee_user_card.getText().toString().trim();
		
		// An empty name shows the tip layout and stops the search; an empty card number is allowed
		// through.
		if (hosName.isEmpty()) {
			vs.fee_tip_layout_close.setVisibility(View.VISIBLE);
			return;
		}
		
		// Types 1 and 2 are remembered under separate AppConfig entries; other types save nothing.
		if(freeType == 1) {
			AppConfig.setLastFeePatient(mThis, hosName, hosCard);
		}
		
		if(freeType == 2) {
			AppConfig.setLastFeeHospitalPatient(mThis, hosName, hosCard);
		}
		
		JSONObject jsonObject = new JSONObject();
		JsonUtils.put(jsonObject, "n", hosName);
		JsonUtils.put(jsonObject, "c", hosCard);
		JsonUtils.put(jsonObject, "freeType", freeType);
		JsonUtils.put(jsonObject, "patId", p.getPatId());
		openActivity(makeStyle(FeeNewDetailActivity.class, 18, "查询结果", "back", "返回", null, null), jsonObject.toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result with an Intent replaces the patient; cancelling keeps the
		// previous choice and the field text.
		if (requestCode == 1000) {
			if (resultCode == RESULT_OK && data != null) {
				p =  (PatientListNewData) data.getSerializableExtra("data");
				vs.fee_user_name.setText(p.getPatientName());
				vs.fee_user_card.setText(p.getHosMedCard());
			}
		}
	}
}
