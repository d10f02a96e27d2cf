/*
 * Initialises the Ioc container once at process start, before any activity, so later
 * getConfigValue and inject calls find it ready.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.application;

import android.app.Application;

import com.android.pc.ioc.app.Ioc;

/** Loads the app's settings for Ioc.getConfigValue. */
public class HsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Ioc.getIoc().init(this);
    }
}
