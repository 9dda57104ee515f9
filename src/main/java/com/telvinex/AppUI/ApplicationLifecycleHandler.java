/*
 * Tracks whether the app as a whole is in the background and tells the ad flow manager only when
 * that state flips. onActivityStarted and onActivityStopped move a counter of started activities:
 * a stop that brings it to zero marks background, and a start from zero while in background marks
 * foreground. onTrimMemory with TRIM_MEMORY_UI_HIDDEN and onActivityResumed act as further
 * triggers. Every path goes through goBgFg, which drops repeats, so the manager sees alternating
 * true and false calls. The instance only receives these events once it is registered as both
 * activity lifecycle and component callbacks.
 */
package com.telvinex.AppUI;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.telvinex.AppPlayerCommonFeatures.CAdFlowManager;
import com.telvinex.AppPlayerCommonFeatures.voLog;

/**
 * Activity lifecycle and component callbacks that detect when the app
 * goes into background and comes to foreground, and notify the
 * ad flow manager.
 *
 */
public class ApplicationLifecycleHandler implements
        Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    private static final String TAG = ApplicationLifecycleHandler.class
            .getSimpleName();
    /**
     * The last state reported to the ad flow manager; every trigger reads it to skip transitions
     * that would not change anything.
     */
    private boolean mIsInBackground = false;
    private CAdFlowManager mCAdFlowManager = null;
    
    /** Counter to store the number of visible activities */
    private int mCounter = 1;

    public ApplicationLifecycleHandler(CAdFlowManager cAdFlowManager) {
    	mCAdFlowManager = cAdFlowManager;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        voLog.i(TAG, "Activity created: " + activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        voLog.i(TAG, "Activity started: " + activity);
        // A stop and start caused by a configuration change such as rotation must not look like
        // leaving the app; before Honeycomb the check is unavailable and isRotation stays false.
        boolean isRotation = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            isRotation = activity.isChangingConfigurations();
        }

        /**
         * "mCounter == 0" while in background means no activity was
         * visible, so the app is coming back to the foreground.
         */
        if (mCounter == 0 && mIsInBackground && !isRotation) {
            goBgFg(false);
        }
        // The counter is incremented after the check so that the zero test sees the count from
        // before this activity started.
        mCounter++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        voLog.i(TAG, "Activity resumed: " + activity);
        // A resume while flagged as background restores the foreground regardless of the counter,
        // which also covers a background entered through onTrimMemory.
        if (mIsInBackground) {
            goBgFg(false);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        voLog.i(TAG, "Activity paused: " + activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        voLog.i(TAG, "Activity stopped: " + activity);
        // The counter is decremented before the check. Because it starts at 1, it reaches zero
        // only after this handler has seen one more stop than starts; for example start, stop,
        // stop gives 2, 1, 0.
        mCounter--;

        boolean isRotation = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	isRotation = activity.isChangingConfigurations();
        }

        if (mCounter == 0 && !mIsInBackground && !isRotation) {
            goBgFg(true);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        voLog.i(TAG, "Activity save instance state: " + activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        voLog.i(TAG, "Activity destroyed: " + activity);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        voLog.i(TAG, "Activity config changed: " + configuration);
    }

    @Override
    public void onLowMemory() {
        voLog.i(TAG, "Low Memory");
    }

    @Override
    public void onTrimMemory(int trimLevel) {
        voLog.i(TAG, "trim memory: " + trimLevel);
        // TRIM_MEMORY_UI_HIDDEN arrives when the app's UI is no longer visible, giving a
        // background signal that does not depend on the counter.
        if (!mIsInBackground && trimLevel == TRIM_MEMORY_UI_HIDDEN) {
            goBgFg(true);
        }
    }

    private void goBgFg(boolean isToBackground) {
        String s = (isToBackground) ? "background" : "foreground";
        // A request for the state already held is logged and ignored, so notifyAppFgBgChange runs
        // only on an actual change.
        if (mIsInBackground == isToBackground) {
            voLog.i(TAG, "SamplePlayer is already in the " + s);
        } else {
            voLog.i(TAG, "SamplePlayer is going to the " + s);
            mIsInBackground = isToBackground;
            mCAdFlowManager.notifyAppFgBgChange(isToBackground);
        }
    }
}
