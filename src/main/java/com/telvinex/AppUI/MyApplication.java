package com.telvinex.AppUI;

import androidx.multidex.MultiDexApplication;

import com.telvinex.AppPlayerCommonFeatures.voLog;

/**
 * Set log is enable or disable
 */
public class MyApplication extends MultiDexApplication {
    /**
     * Runs once per process before any activity or service, so logging is set first.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        //true or false is can set by user, when test demo, using debug version setting true, release version setting false
        voLog.enableLog(BuildConfig.DEBUG);
    }
}
