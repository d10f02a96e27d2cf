/*
 * Entry screen with two tappable rows that both open FeeValiCardActivity. The first row passes
 * freeType 1 and the title 门诊费用; the second passes freeType 2 and the title 住院费用. The IOC binder
 * routes clicks on both rows to click.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.feequery;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.R;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.base.HsBaseActivity;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_feeenter)
public class FeeEnterActivity extends HsBaseActivity {
	
	@InjectAll
	Views vs;
	
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
	}
	
	/**
	 * Matches the clicked view by identity against the injected fields. freeType travels in a JSON
	 * string that FeeValiCardActivity reads back in renderContentView.
	 */
	public void click(View v){
		JSONObject jsonObject = new JSONObject();
		
		if(v == vs.free_door_rela){
			JsonUtils.put(jsonObject, "freeType", 1);
			this.openActivity(this.makeStyle(FeeValiCardActivity.class, 18, "门诊费用", "back", "返回", null, null), jsonObject.toString());
		}
		
		if(v == vs.free_in_hospital_rela){
			JsonUtils.put(jsonObject, "freeType", 2);
			this.openActivity(this.makeStyle(FeeValiCardActivity.class, 18, "住院费用", "back", "返回", null, null), jsonObject.toString());
		}
	}
	
	class Views{
	    @InjectBinder(listeners = OnClick.class, method = "click")
	    private RelativeLayout free_door_rela;
	    @InjectBinder(listeners = OnClick.class, method = "click")
	    private RelativeLayout free_in_hospital_rela;
	}
}
