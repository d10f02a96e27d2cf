/*
 * Loads a list of media articles from the server and shows each one as an image-and-title cell in
 * a grid; tapping a cell opens that article's detail page. The base class is expected to call
 * initView to inflate the layout and bind mGridView, and fillData then starts requestList. The GET
 * request's success callback parses the response into MediaArticleListData items and hands them to
 * loadGridView, which installs the adapter and the click listener. A failed result or a network
 * error shows a message and reports the URL and error text to the server, and the grid stays
 * empty.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.examine;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.MediaArticleListData;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.R;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.media.MediaArticleDetail;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.adapter.GridAdapter;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.application.UrlConfig;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.base.BaseActivity2;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.CommonApiUpsendUtils;
import com.medutilities.ImageUtils;
import com.medutilities.PixValue;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体检入口
 */
public class TjEnterActivity  extends BaseActivity2 {

	/**
	 * Set in initView. loadGridView reads it both for the adapter and for the column count that
	 * sizes cells, so it must be bound before requestList's callback runs.
	 */
	private GridView mGridView;

	@Override
	protected void fillData(JSONObject data) {
		// The incoming data is ignored; all grid content comes from the server request.
		requestList();
	}


	private void loadGridView(final List<MediaArticleListData> data) {
		mGridView.setAdapter(new GridAdapter(mGridView, data) {
			
			@SuppressLint("NewApi") @Override
			protected View getTypedView(int position, int type, ViewGroup parent) {
				// Passing parent with attachToRoot false gives the inflated view layout params
				// from the XML without adding it to the parent, so getLayoutParams below is
				// usable.
				LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_image_item, parent, false);
				v.setBackgroundResource(R.drawable.selector_module_bg_right);
				v.setGravity(Gravity.CENTER);
				ViewGroup.LayoutParams lp = v.getLayoutParams();
				// Makes each cell as tall as one column is wide. For example, a 1080-pixel screen
				// with 3 columns gives 360-pixel cells; the full screen width is divided, so grid
				// padding and spacing are not subtracted.
				lp.height = PixValue.m.widthPixels / mGridView.getNumColumns();
				return v;
			}


			@Override
			protected void getTypedViewValue(ViewGroup parent, View typedView, int position, int type) {
				LinearLayout v = (LinearLayout) typedView;
				ImageView image = (ImageView) v.findViewById(R.id.knowledge_image);
				TextView text = (TextView) v.findViewById(R.id.knowledge_textview);
				MediaArticleListData mediaArticleListData = (MediaArticleListData) getItem(position);
				// A null item hides both the image and the title rather than filling them.
				if (mediaArticleListData != null) {
					// Image loading is skipped when there is no URL; the title is still set.
					if(mediaArticleListData.getImageUrl() != null)
						ImageUtils.loadImage(TjEnterActivity.this, mediaArticleListData.getImageUrl(), 0, image);
					text.setText(mediaArticleListData.getTitle());
				} else {
					image.setVisibility(View.GONE);
					text.setVisibility(View.GONE);
				}
			}
		});
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Indexes the same list given to the adapter, so a position maps to the tapped
				// article.
				final MediaArticleListData mediaArticleListData = data.get(position);
				JSONObject parameter = new JSONObject();
				try {
					// The detail screen receives the article id under the key news_id, passed on
					// as a JSON string.
					parameter.put("news_id", mediaArticleListData.getID());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The detail page reuses this screen's module type and title and shows a back
				// button labelled 返回.
				openActivity(makeStyle(MediaArticleDetail.class, mModuleType, mTitle, "back", "返回", null, null), parameter.toString());
			}
		});
	}

	@Override
	protected void initView() {
		// The layout must be inflated into the base container before the grid can be looked up.
		addMainView(R.layout.activity_knowledge_main);
		mGridView = (GridView) findViewById(R.id.knowledge_grid);
	}
	
	private void requestList() {
		try {
	    	// Builds the request URL for API code 3088 with an empty parameter object.
	    	final String reqUrl = UrlConfig.getRequestUrl(mThis, 3088, new JSONObject());

			CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {

				@InjectHttpOk
				private void success(ResponseEntity entity) {
					System.out.println(entity);
					// A delivered response can still carry a failed result; in that case the
					// server's message is shown and reported together with the URL.
					if (entity.isSuccessResult()) {
						JSONObject response = entity.getResponse();
						List<MediaArticleListData> list = MediaArticleListData.parseMediaArticleListData(response);
						TjEnterActivity.this.loadGridView(list);
					} else {
						MessageUtils.showMessage(mThis, entity.getMessage());
						CommonApiUpsendUtils.sendExceptionToServer(mThis, reqUrl, entity.getMessage());
					}
				}

				// Network or HTTP errors show the generic request_fail string rather than the
				// server's message, but still report the entity's message.
				@InjectHttpErr
				private void fail(ResponseEntity entity) {
					MessageUtils.showMessage(mThis, TjEnterActivity.this.getResources().getString(R.string.request_fail));
					CommonApiUpsendUtils.sendExceptionToServer(mThis, reqUrl, entity.getMessage());
				}
			});
		} catch (Exception e) {
			// Exceptions while building the URL or sending are only logged, and the grid then
			// stays empty.
			e.printStackTrace();
		}
	}
}
