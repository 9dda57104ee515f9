/*
 * Singleton holder for a Context that is replaced on each getInstance call; addUIIfNeed does
 * nothing.
 */
package com.telvinex.AppUI;

import android.content.Context;

public class EffectManager {
    private static EffectManager sInstance = null;
    private Context mContext = null;

    private static final String TAG = "EffectManager";

    private EffectManager(Context ctx) {
        mContext = ctx;
    }

    public void setContext(Context ctx) {
        mContext = ctx;
    }

    /**
     * Not synchronized: the first call creates the instance, and later calls only swap in the new
     * context.
     */
    public static EffectManager getInstance(Context ctx) {
        if (sInstance == null) {
            sInstance = new EffectManager(ctx);
        } else {
            sInstance.setContext(ctx);
        }
        return sInstance;
    }

    public void addUIIfNeed() {

    }
}
