/*
 * Adds a full-width horizontal ProgressBar as a child of the WebView and installs a
 * WebChromeClient that copies page progress into it. The bar hides at 100 and shows below that. A
 * later setWebChromeClient call on this view would replace that client and stop the updates.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/** A WebView with a thin progress bar along its top while a page loads. */
public class ProgressWebView extends WebView {
    private ProgressBar mProgress;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgress.setMax(100);
        // The height is 3 dp in pixels: a density of 2 gives 6 px.
        addView(mProgress, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(3 * getResources().getDisplayMetrics().density)));
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgress.setProgress(newProgress);
                mProgress.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
                super.onProgressChanged(view, newProgress);
            }
        });
    }
}
