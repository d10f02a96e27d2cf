/*
 * Builds its whole view in code: a vertical root holding a horizontal tab bar over a FrameLayout
 * that takes the remaining height. The tabs come from a ContentFactory that setup obtains from the
 * subclass. setup may be called before or after onCreateView, and buildTabs runs in whichever
 * comes second. Selecting a tab swaps the frame's content for the factory's view. styleTabs
 * reapplies every look setting after each change and does nothing before the view exists, so the
 * setters can be called early.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab bar over a content frame. setup(json) asks the subclass for a ContentFactory and makes one tab
 * per title; the frame shows the factory's view of the selected tab (tab 0 first).
 */
public abstract class AbsTabFragment extends Fragment {

    /**
     * getView runs each time a different tab is selected, so it may return a new view or a cached
     * one; a cached view is detached from its old parent first.
     */
    public interface ContentFactory {
        int getCount();

        String getTitle(int tab);

        View getView(int tab);
    }

    /**
     * Null until onCreateView; setup and styleTabs check it before touching views.
     */
    private LinearLayout mTabBar;
    private FrameLayout mContent;
    private ContentFactory mFactory;
    private final List<TextView> mTabs = new ArrayList<TextView>();
    /**
     * -1 means no tab is selected, so the first select(0) is not skipped.
     */
    private int mSelected = -1;
    private boolean mFillTab;
    private int mTabHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Left, top, right and bottom margins of the tab bar.
     */
    private int[] mTabMargin = new int[4];
    private int mNormalColor = 0xff333333;
    private int mSelectedColor = Color.WHITE;
    /**
     * A translucent default background for the bar behind the tabs.
     */
    private int mTabBackground = 0x11000000;

    protected abstract ContentFactory getContentFactory(JSONObject json);

    /** Called once the fragment's view exists. */
    protected void onFinishInflate() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        mTabBar = new LinearLayout(inflater.getContext());
        mTabBar.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(mTabBar);
        mContent = new FrameLayout(inflater.getContext());
        root.addView(mContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // onCreateView can run again after the view is destroyed, so tabs from the old view are
        // dropped and the selection is reset.
        mTabs.clear();
        mSelected = -1;
        // The factory already exists if setup ran first.
        if (mFactory != null) {
            buildTabs();
        }
        // Applies the current bar styling even when there are no tabs.
        styleTabs();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onFinishInflate();
    }

    /**
     * Calling setup again rebuilds all tabs and returns to tab 0.
     */
    public void setup(JSONObject json) {
        mFactory = getContentFactory(json);
        if (mTabBar != null) {
            buildTabs();
        }
    }

    public int getTabCount() {
        return mTabs.size();
    }

    /** true: the tabs share the bar's width. */
    public void setFillTab(boolean fill) {
        mFillTab = fill;
        styleTabs();
    }

    public void setTabHeightAndMargin(int height, int left, int top, int right, int bottom) {
        mTabHeight = height;
        mTabMargin = new int[] {left, top, right, bottom};
        styleTabs();
    }

    public void setTabTextStyle(int normalColor, int selectedColor) {
        mNormalColor = normalColor;
        mSelectedColor = selectedColor;
        styleTabs();
    }

    public void setTabBackground(int color) {
        mTabBackground = color;
        styleTabs();
    }

    /** Relabels the tabs in order. */
    public void resetTab(String... titles) {
        // Extra titles or extra tabs are ignored: 3 titles for 2 tabs relabel only the two tabs.
        for (int i = 0; i < titles.length && i < mTabs.size(); i++) {
            mTabs.get(i).setText(titles[i]);
        }
    }

    private void buildTabs() {
        mTabBar.removeAllViews();
        mTabs.clear();
        mContent.removeAllViews();
        mSelected = -1;
        // getCount is asked on every pass of the loop.
        for (int i = 0; i < mFactory.getCount(); i++) {
            TextView tab = new TextView(mTabBar.getContext());
            tab.setText(mFactory.getTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(16);
            tab.setPadding(24, 8, 24, 8);
            final int index = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            mTabBar.addView(tab);
            mTabs.add(tab);
        }
        styleTabs();
        // With zero tabs nothing is selected and the frame stays empty.
        if (!mTabs.isEmpty()) {
            select(0);
        }
    }

    private void select(int tab) {
        // Re-selecting the current tab keeps its content instead of asking the factory again.
        if (tab == mSelected) {
            return;
        }
        mSelected = tab;
        mContent.removeAllViews();
        View v = mFactory.getView(tab);
        if (v != null) {
            // A view can have only one parent, and addView would throw an IllegalStateException if
            // the old parent still held it.
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            mContent.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        styleTabs();
    }

    private void styleTabs() {
        if (mTabBar == null) {
            return;
        }
        // mTabHeight sets the bar's height, WRAP_CONTENT by default.
        LinearLayout.LayoutParams bar = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTabHeight);
        bar.setMargins(mTabMargin[0], mTabMargin[1], mTabMargin[2], mTabMargin[3]);
        mTabBar.setLayoutParams(bar);
        mTabBar.setBackgroundColor(mTabBackground);
        for (int i = 0; i < mTabs.size(); i++) {
            TextView tab = mTabs.get(i);
            // In fill mode each tab has width 0 and weight 1, so they share the width equally: 3
            // tabs on a 900-pixel bar get 300 each.
            tab.setLayoutParams(mFillTab
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tab.setTextColor(i == mSelected ? mSelectedColor : mNormalColor);
            // The selected tab's background is a fixed colour that no setter changes; the others
            // are transparent, so setTabBackground colours only the bar behind them.
            tab.setBackgroundColor(i == mSelected ? 0xff2a9ee0 : Color.TRANSPARENT);
        }
    }
}
