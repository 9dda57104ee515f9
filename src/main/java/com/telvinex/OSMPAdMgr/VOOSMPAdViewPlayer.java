/*
 * Base ad view player that holds a player view, its context and its container. The playback and
 * configuration methods only log, and destroyHelper is a hook called during teardown. hide, unhide
 * and destroy post their view changes to the UI thread, so mContext must be an Activity or the
 * cast throws. mViewPlayer starts null, and this class only clears it, in destroy; until it is
 * assigned, the view methods return early or do nothing.
 */
package com.telvinex.OSMPAdMgr;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telvinex.AppPlayerCommonFeatures.voLog;

class VOOSMPAdViewPlayer {
    public static final String mTag = "@@@VOOSMPAdViewPlayer";
    public View mViewPlayer = null;
    public Context mContext = null;
    public ViewGroup mViewContainer = null;

    VOOSMPAdViewPlayer(Context context, ViewGroup viewContainer) {
        mContext = context;
        mViewContainer = viewContainer;
    }

    /**
     * Only logs, so a player of this base type loads and plays nothing.
     */
    public void load(final String data, boolean isUrl, final String baseUrl, boolean isHorizontal) {
        voLog.i(mTag,"Base load");
    }

    public void start() {
        voLog.i(mTag,"Base start");
    }

    public void stop() {
        voLog.i(mTag,"Base stop");
    }

    public void suspend() {
        voLog.i(mTag,"Base suspend");
    }

    public void resume() {
        voLog.i(mTag,"Base suspend");
    }

    public void playPause() {
        voLog.i(mTag,"Base playPause");
    }

    public void toggleAudio() {
        voLog.i(mTag,"Base toggleAudio");
    }

    public void adjustUIOffset() {
        voLog.i(mTag,"Base adjustUIOffset");
    }

    public void configureUI(final String conf) {
        voLog.i(mTag, "Base configureUI");
    }

    /**
     * Returns before posting when there is no view, and checks again inside run because destroy
     * may clear the field before the posted task executes.
     */
    public void hide() {
        if (mViewPlayer == null)
            return;

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mViewPlayer != null)
                    mViewPlayer.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void unhide() {
        if (mViewPlayer == null)
            return;

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mViewPlayer != null)
                    mViewPlayer.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Compares the view's current pixel size, so 1280x720 gives true while 720x1280 or a square
     * view gives false; the result is false until the view has been laid out with a width greater
     * than its height.
     */
    public boolean isLandscape () {
        if (mViewPlayer == null) {
            return false;
        }
        else if (mViewPlayer.getWidth() > mViewPlayer.getHeight()) {
            return true;
        }
        else {
            return false;
        }
    }

    public void printViewSize () {
        if (mViewPlayer == null) {
            voLog.i(mTag,"printViewSize: mViewPlayer is null");
            return;
        }

        View viewParent = (View)mViewPlayer.getParent();
        voLog.i(mTag,"parentView: " + viewParent.getWidth() + "x" + viewParent.getHeight());

        if (isLandscape()) {
            voLog.i(mTag,"printViewSize: landscape");
        }
        else {
            voLog.i(mTag,"printViewSize: portrait");
        }
    }


    /**
     * Always posts, with no check before posting. On the UI thread it hides the view, removes it
     * from the container, runs destroyHelper while the view is still referenced, then clears the
     * field so later hide, unhide and isLandscape calls return early.
     */
    public void destroy() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mViewPlayer != null) {
                    voLog.i(mTag,"destroy: mViewPlayer");

                    mViewPlayer.setVisibility(View.INVISIBLE);
                    mViewContainer.removeView(mViewPlayer);
                    destroyHelper();
                    mViewPlayer = null;
                }
            }
        });
    }

    public void destroyHelper() {
        voLog.i(mTag, "Base destroyHelper");
    }


}
