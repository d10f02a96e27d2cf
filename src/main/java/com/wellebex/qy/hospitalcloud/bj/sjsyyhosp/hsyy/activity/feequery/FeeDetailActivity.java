/*
 * Builds the URL of a server-rendered fee-detail page from the incoming parameters and the server
 * configuration, then shows it in a JavaScript-enabled WebView with a loading dialog.
 * renderContentView takes host, port and hospital id from Ioc config and replaces them when
 * AppConfig's debug check passes. It then chooses the path and the t flag by freeType, syncs
 * cookies for the URL, and loads it. The WebViewClient keeps followed links inside the view and
 * closes the dialog when a page finishes.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.feequery;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.R;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.application.AppConfig;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.application.UrlConfig;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.base.HsBaseActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 费用明细页面
 *
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_feedetail)
public class FeeDetailActivity extends HsBaseActivity {

	@InjectAll
	Views vs;

    /**
     * Shown right after loadUrl and dismissed in onPageFinished; it is cancelable so the user can
     * close it if a page never finishes.
     */
    private ProgressDialog progress;

    class Views{
		private WebView fee_webview;
	}
	
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
		JSONObject datas = CommonManager.parseToData(data);
		// freeType selects one of four page variants; any other value leaves finalUrl empty.
		int freeType = JsonUtils.getInt(datas, "freeType");
		String finalUrl = "";
		String hospitalId = Ioc.getIoc().getConfigValue("hospital_id");
		String serverIp= Ioc.getIoc().getConfigValue("server_ip");
		String serverPort = Ioc.getIoc().getConfigValue("server_port");
		// Host, port and hospital id are replaced only when this check passes. They come from the
		// stored JSON map when one exists, otherwise from the debug config keys.
		if(AppConfig.checkBrowser(mThis, "com.wellebex.hundsundebug")) {
			String dataMap = AppConfig.getHostAndPort(mThis);
			try {
				// An empty stored string means no override was saved, so the debug defaults apply.
				// If parsing the stored string throws, the release values read above stay in
				// place.
				if(!dataMap.isEmpty()){
					JSONObject jsonMap = new JSONObject(dataMap);
					serverIp = JsonUtils.getStr(jsonMap, "setHost");
					serverPort = JsonUtils.getStr(jsonMap, "setPort");
					hospitalId = JsonUtils.getStr(jsonMap, "setHosId");
				}else{
					hospitalId = Ioc.getIoc().getConfigValue("hospital_id");
					serverIp= Ioc.getIoc().getConfigValue("server_ip_debug");
					serverPort = Ioc.getIoc().getConfigValue("server_port_debug");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The trailing slash lets the API path be appended directly.
		String mHost = CloudUtils.getServerHost(serverIp, serverPort) + "/";
		
		// Types 1 and 2 use the patient API path, and types 3 and 4 use the fees path. Odd types
		// send t=0 and even types send t=1; for example, freeType 4 yields host/<fees
		// api>/hospitals/<id>/patient/fees/content.html?c=…&n=…&t=1.
		if(freeType == 1) {
			finalUrl = mHost + UrlConfig.getApiUrl(this, "patient") +  "/hospitals/" + hospitalId + "/patient/content.html?"
					+ "c=" + JsonUtils.getStr(datas, "c") + "&n=" + JsonUtils.getStr(datas, "n") + "&t=0";
		}else if(freeType == 2) {
			finalUrl = mHost + UrlConfig.getApiUrl(this, "patient") +  "/hospitals/" + hospitalId + "/patient/content.html?"
					+ "c=" + JsonUtils.getStr(datas, "c") + "&n=" + JsonUtils.getStr(datas, "n") + "&t=1";
		}else if(freeType == 3) {
			finalUrl = mHost + UrlConfig.getApiUrl(this, "fees") + "/hospitals/" + hospitalId + "/patient/fees/content.html?"
					+ "c=" + JsonUtils.getStr(datas, "c") + "&n=" + JsonUtils.getStr(datas, "n") + "&t=0";
		}else if(freeType == 4) {
			finalUrl = mHost + UrlConfig.getApiUrl(this, "fees") + "/hospitals/" + hospitalId + "/patient/fees/content.html?"
					+ "c=" + JsonUtils.getStr(datas, "c") + "&n=" + JsonUtils.getStr(datas, "n") + "&t=1";
		}
		
		// Cookies are synced before loadUrl so the first page request carries them.
		AppConfig.synCookies(this, finalUrl);
		vs.fee_webview.getSettings().setJavaScriptEnabled(true);
		vs.fee_webview.loadUrl(finalUrl);
        progress = ProgressDialog.show(FeeDetailActivity.this, "", "Loading...");
        progress.setCancelable(true);
        vs.fee_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading every link in this same WebView and returning true keeps navigation
                // inside the screen instead of handing it to an external browser.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                //网页加载完成
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            }
        });
	}
}
