/*
 * Releases the player and then stops itself when the user removes the app's task, as a started
 * service that refuses binding.
 */
package com.telvinex.AppUI;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.telvinex.AppPlayerCommonFeatures.CommonFunc;
import com.telvinex.AppPlayerCommonFeatures.voLog;

public class LifeCycleHandlingService extends Service {
    final static String TAG = "LifeCycleHandlingService";

    @Override
    public IBinder onBind(Intent intent) {
        voLog.i(TAG, "onBind()");
        // Null means clients cannot bind; the service works only when started.
        return null;
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        voLog.i(TAG, "+++ [onTaskRemoved()] +++");

        // The player is destroyed before stopSelf(), so it is released while this service is still
        // running.
        CommonFunc.destroyPlayer(this);

        voLog.i(TAG, "+++ [onTaskRemoved()] stopSelf() +++");
        stopSelf();
        voLog.i(TAG, "--- [onTaskRemoved()] stopSelf() ---");
        voLog.i(TAG, "--- [onTaskRemoved()] ---");
    }
}
