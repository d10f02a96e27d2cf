/*
 * Shows one article: it requests the article for the incoming news_id and fills the title, time
 * and content views from the answer. A server-reported failure shows its message, and no answer
 * shows the common request-failure text.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.media;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.R;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.base.HsBaseActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.manager.CommonManager;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.HsMedDes;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.PreferUtils;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.ToastUtils;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章详情（"news_id"）
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_article_detail)
public class MediaArticleDetail extends HsBaseActivity {

	class Views {
		TextView article_title, article_time, article_content;
	}

	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject contentJson) {
		// A missing news_id gives "", which is still sent as an empty newsId parameter.
		String newsId = JsonUtils.getStr(CommonManager.parseToData(contentJson), "news_id");
		String hid = Ioc.getIoc().getConfigValue("hospital_id");
		String ip = Ioc.getIoc().getConfigValue("server_ip");
		String port = Ioc.getIoc().getConfigValue("server_port");
		String reqUrl = CloudUtils.getServerHost(ip, port) + "/" + hid + "/media/v11/getArticle?newsId=" + newsId;
		CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity r) {
				if (r.isSuccessResult()) {
					String rtnObj = r.getResponse().optString("rtnObj");
					if (JsonUtils.getBoolean(r.getResponse(), "encStatus")) {
						// When encStatus is true, rtnObj goes through HsMedDes.decDes with the
						// stored "keyvalue" preference before it is parsed.
						rtnObj = HsMedDes.decDes(rtnObj, PreferUtils.getPrefString(mThis, "keyvalue", ""));
					}
					try {
						// An empty rtnObj becomes "{}", so all three views get empty text; text
						// that is not a JSON object throws and is only logged, leaving the views
						// as they were.
						JSONObject article = new JSONObject(TextUtils.isEmpty(rtnObj) ? "{}" : rtnObj);
						vs.article_title.setText(JsonUtils.getStr(article, "title"));
						vs.article_time.setText(JsonUtils.getStr(article, "time"));
						// Html.fromHtml turns the HTML into styled text, toString drops the
						// styling, and trim removes the blank lines block tags leave at the ends.
						vs.article_content.setText(Html.fromHtml(JsonUtils.getStr(article, "content")).toString().trim());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.showToast(mThis, r.getMessage());
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity r) {
				ToastUtils.showToast(mThis, getResources().getString(R.string.request_fail));
			}
		});
	}
}
