/*
 * Shows a single check report as HTML. renderContentView reads the sheet id and report type from
 * the incoming data and picks one of three sheet endpoints by type. It then POSTs the hospital id
 * and sheet id. On success the rtnObj field is decrypted into HTML and loaded into the WebView,
 * with a cancelable progress dialog that the WebViewClient dismisses when the page finishes.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.report;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.R;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.application.AppConfig;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.base.HsBaseActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.manager.CommonManager;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.HsMedDes;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.PreferUtils;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.widget.ProgressWebView;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_mycheckreportitem)
public class MyCheckReportItemActivity extends HsBaseActivity {

	@InjectView
	private ProgressWebView report_webview;

	private ProgressDialog progressBar;

	private String patientId;
	private String sheetId;
	private String urlStr;
	int reportType;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
		JSONObject json = CommonManager.parseToData(data);
		patientId = JsonUtils.getStr(json, "patId");
		sheetId = JsonUtils.getStr(json, "sheetId");
		// Chooses the endpoint below: 1 for getJcSheetHtm, 2 for getJySheetHtm and 3 for
		// getPatSheetHtm, the same values ReportEnterActivity attaches to its three buttons.
		reportType = JsonUtils.getInt(json, "reportType");
		String hid = Ioc.getIoc().getConfigValue("hospital_id");
		String ip = Ioc.getIoc().getConfigValue("server_ip");
		String port = Ioc.getIoc().getConfigValue("server_port");
		try{
			String reqUrl = null;
			if(1 == reportType){
				reqUrl = CloudUtils.getServerHost(ip, port) + "/" + hid + "/sheet/v11/getJcSheetHtm";
			}else if(2 == reportType){
				reqUrl = CloudUtils.getServerHost(ip, port) + "/" + hid + "/sheet/v11/getJySheetHtm";
			}else if(3 == reportType){
				reqUrl = CloudUtils.getServerHost(ip, port) + "/" + hid + "/sheet/v11/getPatSheetHtm";
			}
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("hosId", hid);
			jsonObj.put("sheetId", sheetId);
			CloudUtils.sendPostRequest(reqUrl, jsonObj, mThis, new JsonResultHandler() {

				@InjectHttpOk
				private void success(ResponseEntity entity) {// 加载成功走数据回调，此方法写上注解
					if (entity.isSuccessResult()) {
						String rtnObj = JsonUtils.getStr(entity.getResponse(),"rtnObj");
						// Despite the field name, the decrypted rtnObj is the report HTML itself,
						// loaded below as page data rather than fetched as a URL.
						urlStr = HsMedDes.decDes(rtnObj, PreferUtils.getPrefString(mThis,"keyvalue",""));
						if(!TextUtils.isEmpty(urlStr)){
							AppConfig.synCookies(MyCheckReportItemActivity.this, urlStr);
							report_webview.getSettings().setJavaScriptEnabled(false);
							report_webview.getSettings().setSupportZoom(true);
							report_webview.getSettings().setBuiltInZoomControls(true);
							report_webview.getSettings().setDefaultFontSize(22);
							report_webview.setVerticalScrollBarEnabled(false);
							// The page starts zoomed out and is laid out in a single column so
							// wide report content fits the screen width, while pinch zoom stays
							// available.
							report_webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
							report_webview.getSettings()
									.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
							report_webview.loadDataWithBaseURL(null, urlStr, "text/html", "UTF-8", null);
							// Made cancelable so the user can close it even if onPageFinished
							// never fires.
							progressBar = ProgressDialog.show(MyCheckReportItemActivity.this, "", "请稍候...");
							progressBar.setCancelable(true);
							report_webview.setWebViewClient(new WebViewClient() {
								@Override
								public boolean shouldOverrideUrlLoading(
										WebView view, String url) {
									// Links inside the report open in this same WebView; returning
									// true tells the WebView the navigation has been handled here.
									view.loadUrl(url);
									return true;
								}

								// 页面加载完成
								@Override
								public void onPageFinished(WebView view, String url) {
									// The isShowing check avoids dismissing a dialog the user has
									// already cancelled.
									if (progressBar.isShowing()) {
										progressBar.dismiss();
									}
								}
							});
						}
					} else {
						MessageUtils.showMessage(mThis, entity.getMessage());
					}
				}

				@InjectHttpErr
				private void fail(ResponseEntity entity) {// 加载失败走此回调，此方法写上注解
					// A transport failure shows only the generic request_fail text.
					MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
				}

			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
