package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.base;

/** The hospital screens' base: a BaseActivity. */
public abstract class HsBaseActivity extends BaseActivity {
}
