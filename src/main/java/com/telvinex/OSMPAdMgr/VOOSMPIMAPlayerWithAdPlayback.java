/*
 * Bridges the IMA ads SDK to a player controller by building a VideoAdPlayer that forwards ad
 * load, play, pause and stop to the controller, plus a ContentProgressProvider that reports
 * content time only while no ad is shown. init must run before getVideoAdPlayer or
 * getContentProgressProvider return non-null objects. The shared mIsAdDisplayed flag gates ad
 * progress, volume, content progress and every state callback sent to IMA. End-of-stream reports
 * go either to IMA (ad) or to the content-complete listener, and are posted to the handler's
 * thread when they arrive off the main thread.
 */
package com.telvinex.OSMPAdMgr;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer.VideoAdPlayerCallback;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.telvinex.AppPlayerCommonFeatures.voLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** IMA player callback */
class VOOSMPIMAPlayerWithAdPlayback {

	private final static String TAG ="@@@VOOSMPIMAPlayerWithAdPlayback";
	/**
	 * Message code that notifyEOS posts and EventHandler.handleMessage matches to run
	 * notifyEOSInt.
	 */
	private static final int msgEOS = 1;
	/** player controller */
    private VOOSMPIMAPlayerController mController = null;
    /** flag if IMA is is playing Ad */
    private boolean mIsAdDisplayed = false;
    /** contain player position */
    private long mSavedContentVideoPosition = 0;

    /** listener for setOnContentCompleteListener() */
    private OnContentCompleteListener mOnContentCompleteListener = null;

    /** instance of getVideoAdPlayer() */
    private VideoAdPlayer mVideoAdPlayer = null;

    /** instance of getContentProgressProvider() */
    private ContentProgressProvider mContentProgressProvider = null;

    /** registered ad player callbacks */
    private final List<VideoAdPlayerCallback> mAdCallbacks =
            new ArrayList<VideoAdPlayerCallback>(1);
    
    /**
     * Built by initEventHandler during init; it stays null until init runs, or if neither looper
     * is found.
     */
    private EventHandler mEventHandler = null;
    
    /**
     * Prefers the calling thread's looper, so posted EOS messages run on the thread that called
     * init when it has one; otherwise the main looper is used.
     */
    private void initEventHandler() {
    	Looper looper;
    	if ((looper = Looper.myLooper()) != null) {
    		mEventHandler = new EventHandler(looper);
            voLog.v(TAG, "Looper.myLooper()");
        } else if ((looper = Looper.getMainLooper()) != null) {
        	mEventHandler = new EventHandler(looper);
            voLog.v(TAG,"getMainLooper()");
        } else {
        	mEventHandler = null;
        }
    }

    /** define of player event status */
    public enum VO_OSMP_VIDEO_AD_PLAYER_CB_OP {
        /**
         * The numeric codes are what valueOf(int) matches against; MAX (-1) doubles as the "no
         * match" result.
         */
        VO_OSMP_VIDEO_AD_PLAYER_CB_ERROR(0),
        VO_OSMP_VIDEO_AD_PLAYER_CB_PLAY(1),
        VO_OSMP_VIDEO_AD_PLAYER_CB_PAUSE(2),
        VO_OSMP_VIDEO_AD_PLAYER_CB_RESUME(3),
        VO_OSMP_VIDEO_AD_PLAYER_CB_END(4),
        VO_OSMP_VIDEO_AD_PLAYER_CB_MAX(-1);

        private int mValue;

        private VO_OSMP_VIDEO_AD_PLAYER_CB_OP(int id) {
            this.mValue = id;
        }

        public int getValue() {
            return this.mValue;
        }

        /**
         * Linear scan over values(): valueOf(3) returns RESUME, while an unknown code such as 7
         * logs an error and returns MAX instead of throwing.
         */
        public static VO_OSMP_VIDEO_AD_PLAYER_CB_OP valueOf(int tmp) {
            for (int i = 0; i < VO_OSMP_VIDEO_AD_PLAYER_CB_OP.values().length; i++) {
                if (VO_OSMP_VIDEO_AD_PLAYER_CB_OP.values()[i].getValue() == tmp) {
                    return VO_OSMP_VIDEO_AD_PLAYER_CB_OP.values()[i];
                }
            }
            voLog.e(TAG,
                    "VO_OSMP_VIDEO_AD_PLAYER_CB_OP does not match. id = " + Integer.toHexString(tmp));
            return VO_OSMP_VIDEO_AD_PLAYER_CB_MAX;
        }

    }
    
    /** define of On content complete Listener, for application to receive the notification */
    public interface OnContentCompleteListener {
        /**
         * interface of content complete function
         */
        void onContentComplete();
    }

    /**
     * 
     * @param controller
     *            player
     */
    public void init(VOOSMPIMAPlayerController controller) {
        // Resetting here means a second init starts in the content state with no saved position.
        mIsAdDisplayed = false;
        mSavedContentVideoPosition = 0;

        mController = controller;
        
        initEventHandler();

        // Cleared so that error, end or progress reports sent before the first loadAd carry a null
        // AdMediaInfo.
        mAdMediaInfo = null;

        mVideoAdPlayer = new VideoAdPlayer() {
            @Override
            public void addCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
                // The list allows duplicates, so a callback added twice is notified twice until
                // removed twice.
                mAdCallbacks.add(videoAdPlayerCallback);
                voLog.i(TAG,"add videoAdPlayerCallback");
            }

            @Override
            public VideoProgressUpdate getAdProgress() {
                // Needs both the ad flag and a positive duration; between loadAd and the
                // controller knowing the duration, IMA sees VIDEO_TIME_NOT_READY.
                if (true == mIsAdDisplayed && mController.playerGetAdDuration() > 0) {
                    long position = mController.playerGetAdPosition();
                    long duration = mController.playerGetAdDuration();
                    voLog.i(TAG, "getAdProgress " + position + " " + duration);
                    return new VideoProgressUpdate(position, duration);

                } else {
                    voLog.i(TAG, "getAdProgress not ready" + (mIsAdDisplayed ? 1 : 0));
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                }
            }

            @Override
            public int getVolume() {
                // Reports volume 0 whenever no ad with a known duration is playing.
                if (true == mIsAdDisplayed && mController.playerGetAdDuration() > 0) {
                    return mController.playerGetVolume();
                } else {
                    return 0;
                }
            }

            @Override
            public void loadAd(AdMediaInfo adMediaInfo, AdPodInfo adPodInfo) {
                // Setting the flag at load time, before playAd, already stops content progress and
                // unblocks callbacks.
                mIsAdDisplayed = true;
                mAdMediaInfo = adMediaInfo;
                String url = adMediaInfo.getUrl();
                mController.playerLoadAd(url);
                voLog.i(TAG, "loadAd:" + url);
            }

            @Override
            public void pauseAd(AdMediaInfo adMediaInfo) {
                mController.playerPauseAd();
                // The pause is reported after the controller pauses; callVideoAdPlayerCallback
                // drops it if the ad flag is false.
                callVideoAdPlayerCallback(
                        VO_OSMP_VIDEO_AD_PLAYER_CB_OP.VO_OSMP_VIDEO_AD_PLAYER_CB_PAUSE,
                        adMediaInfo);
                voLog.i(TAG, "pauseAd");
            }

            @Override
            public void playAd(AdMediaInfo adMediaInfo) {
                mIsAdDisplayed = true;
                mAdMediaInfo = adMediaInfo;
                // Read before playerPlayAd, so the choice between onResume and onPlay reflects the
                // state before this play call.
                boolean isResume = mController.isResume();
                mController.playerPlayAd();

                if (isResume == true) {
                    callVideoAdPlayerCallback(
                            VO_OSMP_VIDEO_AD_PLAYER_CB_OP.VO_OSMP_VIDEO_AD_PLAYER_CB_RESUME,
                            adMediaInfo);

                } else {
                    callVideoAdPlayerCallback(
                            VO_OSMP_VIDEO_AD_PLAYER_CB_OP.VO_OSMP_VIDEO_AD_PLAYER_CB_PLAY,
                            adMediaInfo);
                }
                voLog.i(TAG, "playAd");
            }

            @Override
            public void release() {
                // Only logs; no controller resources are released here.
                voLog.i(TAG, "release");
            }

            @Override
            public void removeCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
                mAdCallbacks.remove(videoAdPlayerCallback);
                voLog.i(TAG,"remove videoAdPlayerCallback");

            }

            @Override
            public void stopAd(AdMediaInfo adMediaInfo) {
                // Neither clears mIsAdDisplayed nor notifies IMA; the flag is cleared only by
                // resumeContentAfterAdPlayback or init.
                mController.playerStopAd();
                voLog.i(TAG, "stopAd");
            }
        };

        mContentProgressProvider = new ContentProgressProvider() {
            @Override
            public VideoProgressUpdate getContentProgress() {
                VideoProgressUpdate vpu;
                // No content progress is reported while an ad is displayed
                if (mIsAdDisplayed == false && mController.playerGetContentDuration() > 0) {
                    long position = mController.playerGetContentPosition();
                    long duration = mController.playerGetContentDuration();

                    voLog.i(TAG, "getContentProgress " + position + " " + duration);
                    vpu = new VideoProgressUpdate(position, duration);
                } else {
                    // Also returned when content duration is 0 or less, for example before content
                    // is loaded.
                    vpu = VideoProgressUpdate.VIDEO_TIME_NOT_READY;

                }
                return vpu;
            }
        };
    }

    /**
     * inform IMA SDK of the ad player events.
     */
     private void callVideoAdPlayerCallback(VO_OSMP_VIDEO_AD_PLAYER_CB_OP op,
            AdMediaInfo mi) {
        // Every event, error included, is dropped once resumeContentAfterAdPlayback has cleared
        // the flag.
        if (mIsAdDisplayed == false) {
            return;
        }

        Iterator<VideoAdPlayerCallback> vapci = mAdCallbacks.iterator();
        while (vapci.hasNext()) {
            VideoAdPlayerCallback cb = vapci.next();
            // MAX matches none of these branches, so passing it calls nothing.
            if (VO_OSMP_VIDEO_AD_PLAYER_CB_OP.VO_OSMP_VIDEO_AD_PLAYER_CB_PLAY == op) {
                cb.onPlay(mi);
            } else if (VO_OSMP_VIDEO_AD_PLAYER_CB_OP.VO_OSMP_VIDEO_AD_PLAYER_CB_RESUME == op) {
                cb.onResume(mi);
            } else if (VO_OSMP_VIDEO_AD_PLAYER_CB_OP.VO_OSMP_VIDEO_AD_PLAYER_CB_PAUSE == op) {
                cb.onPause(mi);
            } else if (VO_OSMP_VIDEO_AD_PLAYER_CB_OP.VO_OSMP_VIDEO_AD_PLAYER_CB_END == op) {
                cb.onEnded(mi);
            } else if (VO_OSMP_VIDEO_AD_PLAYER_CB_OP.VO_OSMP_VIDEO_AD_PLAYER_CB_ERROR == op) {
                cb.onError(mi);
            }
        }
    }
     /** setOnContentCompleted 
      * @param listener for content complete
      */
    public void setOnContentCompleteListener(OnContentCompleteListener listener) {
        mOnContentCompleteListener = listener;
    }

     /* Save current position */
    public void savePosition() {
        // Called by pauseContentForAdPlayback so resumeContentAfterAdPlayback can return to this
        // spot.
        mSavedContentVideoPosition = mController.playerGetContentPosition();
        voLog.i(TAG, "savePosition:mSavedContentVideoPosition " + mSavedContentVideoPosition);
    }

    /* retore last saved position */
    public void restorePosition() {
        // Seeks to whatever was saved last; without a prior savePosition that is 0 from init.
        mController.playerSetContentPosition(mSavedContentVideoPosition);
        voLog.i(TAG, "restorePosition: mSavedContentVideoPosition " + mSavedContentVideoPosition);
    }

    /* pause the player */
    public void pauseContentForAdPlayback() {
        // The position is saved before pausing, so it is the point where content stopped.
        savePosition();

        mController.playerPauseContent();
    }

    /* resume player after ad playback*/
    public void resumeContentAfterAdPlayback() {
        // Cleared first so content progress reporting resumes; content then starts playing and
        // only afterwards seeks back to the saved position.
        mIsAdDisplayed = false;
        mController.playerPlayContent();
        restorePosition();
    }

    /* @return the IMA Player */
    public VideoAdPlayer getVideoAdPlayer() {
        return mVideoAdPlayer;
    }

    /* player progress: IMA use it to obtain current player position*/ 
    public ContentProgressProvider getContentProgressProvider() {
        return mContentProgressProvider;
    }

    /* notify error to IMA */
    public void notifyError() {
        // Reports against the ad last passed to loadAd or playAd, and only while the ad flag is
        // set.
        callVideoAdPlayerCallback(VO_OSMP_VIDEO_AD_PLAYER_CB_OP.VO_OSMP_VIDEO_AD_PLAYER_CB_ERROR,
                mAdMediaInfo);
    }
    
    
    /**Handle EOS on the handler's thread
     * 
     * @param isAd 1 if the ad reached its end, otherwise the content
     */
    
    private void notifyEOSInt(int isAd) {
        voLog.i(TAG,"notifyEOSInt Ad " + isAd);
    	// Only 1 means the ad ended; any other value, such as 0 or 2, is treated as the content
    	// ending.
    	if ( 1 == isAd){
    		callVideoAdPlayerCallback(VO_OSMP_VIDEO_AD_PLAYER_CB_OP.VO_OSMP_VIDEO_AD_PLAYER_CB_END,
                    mAdMediaInfo);

    	}else {
            // Without a listener a content end is dropped silently.
            if (mOnContentCompleteListener != null) {
                mOnContentCompleteListener.onContentComplete();
                voLog.i(TAG,"onCompleted mIsContentComplete becomes to true\n");
            }
    	}

    }
    public void notifyEOS(int isAd) {
    	// On the main thread the event is handled at once; otherwise isAd travels in arg1 (arg2
    	// and obj are unused by handleMessage) and runs on the handler's looper.
    	if (Looper.myLooper() == Looper.getMainLooper() ){
    		notifyEOSInt(isAd);
    	}else {
    		mEventHandler.sendMessage(mEventHandler.obtainMessage(msgEOS, isAd, isAd, this));	
    	}

    }
    
    /**
     * Unlike callVideoAdPlayerCallback this is not gated by the ad flag; the caller supplies the
     * position and the controller the duration, e.g. position 5000 with duration 30000 goes to
     * every callback.
     */
    public void notifyAdPosition(long position) {
        long duration = mController.playerGetAdDuration();
        VideoProgressUpdate vpu = new VideoProgressUpdate(position, duration);
        Iterator<VideoAdPlayerCallback> vapci = mAdCallbacks.iterator();
        while (vapci.hasNext()) {
            VideoAdPlayerCallback cb = vapci.next();
            cb.onAdProgress(mAdMediaInfo, vpu);
        }
    }

    /**
     * Set by loadAd and playAd, and reused by notifyError, notifyEOSInt and notifyAdPosition.
     */
    private AdMediaInfo mAdMediaInfo = null;
    
   
    
    /**
     * An inner, non-static class, so handleMessage can call notifyEOSInt on the owning instance.
     */
    public class EventHandler extends Handler {

		public EventHandler(Looper looper) {
			super(looper);
		}
		public void handleMessage(Message msg) {
			// Messages with any other code fall through and are ignored.
			switch (msg.what) {	
			case msgEOS:
				notifyEOSInt(msg.arg1);
				break;

			}

		}

	}

}
