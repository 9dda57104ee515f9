/*
 * Connects the IMA ads SDK to a native player through JNI. IMA work runs at once when the caller
 * is on the main looper, and is otherwise posted to EventHandler. init must run before requestAds
 * because it creates the ads loader. requestAds drops any current AdsManager and asks for a new
 * one; AdsLoadedListener attaches the new manager's listeners, inits it and reports service open
 * to native, and startPlay starts it. IMA ad events become native notifications, while the public
 * player* methods forward queries and commands to native code. Flags for the current ad and pod
 * let missing end events be synthesized, and mMutex guards the start and content-resume handshake.
 */
package com.telvinex.OSMPAdMgr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.telvinex.AppPlayerCommonFeatures.voLog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

class VOOSMPIMAPlayerController {

    private final static String AdsErrTAG = "[Ads Error]";
    private final static String TAG = "@@@VOOSMPIMAPlayerController";

    private AdsLoader mAdsLoader = null;
    private AdsManager mAdsManager = null;

    private ImaSdkFactory mSdkFactory = null;
    private VOOSMPIMAPlayerWithAdPlayback mVideoPlayerWithAdPlayback = null;

    private View mView = null;
    private Context mContext = null;
    /**
     * Handle passed as the first argument of every native call; this class only reads it.
     */
    private long mNativeContext = 0;

    /**
     * Built once in initInt and handed to each newly loaded AdsManager's init.
     */
    private AdsRenderingSettings mRenderSettings = null;

    /**
     * Stored so that a requestAdsInt run later from the handler uses the URL of the latest
     * requestAds call.
     */
    private String mAdTagUrl = null;
    /*set once IMA is destroyed; native callbacks are skipped afterwards*/
    private boolean mDestroy = false;
    /**
     * Set by resume() and consumed by playerPlayAd, which turns the next play request into a
     * native resume and clears it.
     */
    private boolean mResume = false;

    /**
     * mAdBreakStarted stays true from the first reported ad start until pod end or content resume;
     * mAdStarted covers only one ad, from its reported start to adComplete or notifyAdPodEnd.
     */
    private boolean mAdBreakStarted = false;
    private boolean mAdStarted = false;
    /**
     * Set by notifyError; while true, STARTED and quartile events report no ad start, until LOADED
     * or a content resume clears it.
     */
    private boolean mAdHasError = false;
    /**
     * The mLast* fields cache the latest native answers; after destroy the getters return them
     * unchanged, or -1 if a value was never read.
     */
    private long mLastAdDuration = -1;
    private long mLastAdPos = -1;
    private long mLastContentDuration = -1;
    private long mLastContentPos = -1;
    /**
     * Set on SKIPPED so that a later adComplete does not send an ad end on top of the skip already
     * reported.
     */
    private boolean mAdSkipped = false;

    /**
     * Both flags are read and written only under mMutex: a content-resume request that arrives
     * before the manager starts is parked in mResumeContentAfterStart and carried out by
     * startPlayInt.
     */
    private boolean mAdManagerStarted = false;
    private boolean mResumeContentAfterStart = false;

    private final ReentrantLock mMutex = new ReentrantLock();

    /**
     * Message codes for EventHandler; each maps to exactly one *Int method.
     */
    private final static int msgInit = 1;
    private final static int msgReqAds = 2;
    private final static int msgDestroy = 3;
    private final static int msgStartPlay = 4;
    private final static int msgSkipAds = 5;

    private EventHandler mEventHandler = null;

    /**
     * Runs the posted *Int work on the looper chosen by initEventHandler; messages sent from one
     * thread run in the order sent, so an init posted before requestAds completes first.
     */
    public class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if(msgInit == msg.what) {
                initInt();
            } else if(msgReqAds == msg.what) {
                requestAdsInt();
            } else if(msgDestroy == msg.what) {
                destroyIMAInt();
            } else if(msgStartPlay == msg.what) {
                startPlayInt();
            } else if(msgSkipAds == msg.what) {
                skipAdsInt();
            }
        }
    }

    /**
     * Uses the calling thread's looper first, so if init is called from a non-main thread that has
     * a looper, posted work runs on that thread, not on the main one; otherwise it uses the main
     * looper.
     */
    private void initEventHandler() {
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(looper);
            voLog.v(TAG, "Looper.myLooper()");
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(looper);
            voLog.v(TAG, "getMainLooper()");
        } else {
            mEventHandler = null;
        }
    }

    private void pause() {
        if(mAdsManager == null)
            return;

        mAdsManager.pause();
    }

    private void resume() {
        if(mAdsManager == null)
            return;

        // Set before resuming the manager so a play request that arrives during the resume is
        // routed to playerResumeAd.
        mResume = true;
        mAdsManager.resume();
    }

    private void skipAds() {
        // Same dispatch pattern as the other public-facing entry points: run directly on the main
        // thread, otherwise post msgSkipAds.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            voLog.i(TAG, "skipAds: Immediately");
            skipAdsInt();
        }
        else {
            voLog.i(TAG, "skipAds: send to handler");
            mEventHandler.sendMessage(mEventHandler.obtainMessage(msgSkipAds, 0, 0, VOOSMPIMAPlayerController.this));
        }
    }

    private void skipAdsInt() {
        if(mAdsManager == null)
            return;
        mAdsManager.skip();
    }

    /**
     * Does nothing without a manager; otherwise it tells the adapter about end of stream with pod
     * id 0 before the manager is destroyed and dropped.
     */
    private void destroyIMAInt() {
        if (mAdsManager != null) {
            voLog.i(TAG, "destroyIMAInt");
            notifyEOS(0);
            mAdsManager.destroy();
            mAdsManager = null;
        }
    }

    private void destroyIMA() {
        if(Looper.myLooper() == Looper.getMainLooper()) {
            voLog.i(TAG, "destroyIMA: Immediately");
            destroyIMAInt();
        }
        else {
            voLog.i(TAG, "destroyIMA: send to handler");
            mEventHandler.sendMessage(mEventHandler.obtainMessage(msgDestroy, 0, 0, VOOSMPIMAPlayerController.this));
        }

        // Set right away on the calling thread even when the real destroy is only posted, so
        // native callbacks stop at once while the manager may live until the message runs.
        mDestroy = true;
    }

    private void pauseContent() {
        if(mVideoPlayerWithAdPlayback != null) {
            mVideoPlayerWithAdPlayback.pauseContentForAdPlayback();
            voLog.i(TAG, "VOOSMPIMAPlayerController::pauseContent");
        }
    }

    private void resumeContent() {
        if(mVideoPlayerWithAdPlayback != null) {
            mVideoPlayerWithAdPlayback.resumeContentAfterAdPlayback();
            voLog.i(TAG, "VOOSMPIMAPlayerController::resumeContent");
        }
    }

    /**
     * Only the first call starts the manager; later calls do nothing. The lock keeps a
     * CONTENT_RESUME_REQUESTED handled on another thread from slipping between the flag check and
     * the update, and a resume parked earlier is carried out right after start. mAdsManager must
     * already be loaded.
     */
    private void startPlayInt() {
        mMutex.lock();
        if(!mAdManagerStarted) {
            mAdManagerStarted = true;
            mAdsManager.start();
            if (mResumeContentAfterStart) {
                mResumeContentAfterStart = false;
                resumeContent();
            }
        }
        mMutex.unlock();
    }

    private void startPlay() {
        if(Looper.myLooper() == Looper.getMainLooper()) {
            voLog.i(TAG, "startPlay: Immediately");
            startPlayInt();
        }
        else {
            voLog.i(TAG, "startPlay: send to handler");
            mEventHandler.sendMessage(mEventHandler.obtainMessage(msgStartPlay, 0, 0, VOOSMPIMAPlayerController.this));
        }
    }

    /**
     * Clears the per-ad flags and sends an ad end unless a skip was already reported. Example:
     * SKIPPED followed by COMPLETED gives native one skip and no ad end, and mAdSkipped is then
     * reset for the next ad.
     */
    private void adComplete()
    {
        voLog.i(TAG, "adComplete");
        if(mDestroy)
            return;

        mAdStarted = false;
        mAdHasError = false;

        if (!mAdSkipped) {
            /* use skip event instead*/
            nativeSendAdEnd(mNativeContext);
        }
        mAdSkipped = false;
    }

    /**
     * Forwards ALL_ADS_COMPLETED to native unless destroyed.
     */
    private void allComplete()
    {
        voLog.i(TAG, "allComplete");
        if(mDestroy)
            return;
        nativeSendAllComplete(mNativeContext);
    }

    /**
     * Reports the skip to native and records it so the next adComplete suppresses the duplicate ad
     * end.
     */
    private void skipAdFromIMA() {
        voLog.i(TAG, "skipAdFromIMA");
        if(mDestroy)
            return;
        /* set skip flag */
        mAdSkipped = true;
        nativeSkipAd(mNativeContext);
    }

    private void learnBtnOnClicked() {
        voLog.i(TAG, "learnBtnOnClicked");
        if(mDestroy)
            return;
        nativeLearnBtnOnClicked(mNativeContext);
    }

    private void requestAdsInt(){
        /*
        * Notify the SDK that the content has completed, so any post-roll ads that can be played are played
        * */
        mAdsLoader.contentComplete();

        // The request uses the adapter's content progress provider; the result arrives through
        // AdsLoadedListener or, on failure, through the loader error listener.
        AdsRequest request = mSdkFactory.createAdsRequest();
        request.setAdTagUrl(mAdTagUrl);
        request.setContentProgressProvider(mVideoPlayerWithAdPlayback.getContentProgressProvider());

        mAdsLoader.requestAds(request);
    }

    /**
     * A null or empty URL sends an ad error to native (unless destroyed) and requests nothing. A
     * current manager is destroyed on the calling thread before the new request is run or posted,
     * so only one manager is held at a time.
     */
    public void requestAds(String adTagUrl){
        if(adTagUrl == null || adTagUrl.equals("")) {
            voLog.i(TAG, AdsErrTAG + " Empty adTagUrl ");
            if(mDestroy)
                return;
            nativeSendAdError(mNativeContext);
            return;
        }

        mAdTagUrl = adTagUrl;

        if(mAdsManager != null) {
            mAdsManager.destroy();
            mAdsManager = null;
        }

        if(Looper.myLooper() == Looper.getMainLooper())
            requestAdsInt();
        else
            mEventHandler.sendMessage(mEventHandler.obtainMessage(msgReqAds, 0, 0, VOOSMPIMAPlayerController.this));

    }

    /**
     * An empty UiElement set asks IMA to draw none of its optional overlay elements, and only MP4
     * media files are accepted for ads.
     */
    private void createAdsRenderSettings() {
        mRenderSettings = mSdkFactory.createAdsRenderingSettings();
        if (mRenderSettings != null) {
            mRenderSettings.setUiElements(new HashSet<AdsRenderingSettings.UiElement>());
            mRenderSettings.setMimeTypes(Arrays.asList("video/mp4"));
        }
    }

    /**
     * A loader error means no manager could be built for the request, so it is reported as a
     * service open failure rather than as an ad error.
     */
    private void loaderAddErrorListener() {
        mAdsLoader.addAdErrorListener(
                new AdErrorEvent.AdErrorListener() {
                    @Override
                    public void onAdError(AdErrorEvent adErrorEvent) {
                        voLog.i(TAG,
                                AdsErrTAG + " AdsLoader %s\t %s\t %s ",
                                adErrorEvent.getError().getErrorCode().toString(),
                                adErrorEvent.getError().getErrorType().toString(),
                                adErrorEvent.getError().getMessage());
                        if(mDestroy)
                            return;
                        nativeSendServiceOpenFailed(mNativeContext);
                    }
                });
    }

    /**
     * Each load replaces mAdsManager, and one that arrives after destroy is destroyed at once.
     * Listeners are attached before init, so events raised during init are handled. Service open is
     * reported as finished only after init and only if not destroyed.
     */
    private class AdsLoadedListener implements AdsLoader.AdsLoadedListener {
        @Override
        public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
            if(mDestroy) {
                adsManagerLoadedEvent.getAdsManager().destroy();
                return;
            }
            mAdsManager = adsManagerLoadedEvent.getAdsManager();

            // Errors raised by a loaded manager are per-ad and go to native as an ad error.
            mAdsManager.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
                @Override
                public void onAdError(AdErrorEvent adErrorEvent) {
                    voLog.i(TAG,
                            AdsErrTAG + " AdsManager: " + adErrorEvent.getError().getMessage());
                    if(mDestroy)
                        return;
                    nativeSendAdError(mNativeContext);
                }
            });

            mAdsManager.addAdEventListener(new AdEvent.AdEventListener() {
                @Override
                public void onAdEvent(AdEvent adEvent) {
                    voLog.i(TAG, "Fire Event:  " + adEvent.getType().toString());
                    switch (adEvent.getType()) {
                        case COMPLETED:
                            adComplete();
                            break;
                        case ALL_ADS_COMPLETED:
                            //when last ad finished
                            allComplete();
                            break;
                        // STARTED deliberately falls through to the quartile cases, so whichever
                        // of these events comes first reports the ad start, and only once.
                        // Example: if STARTED is lost, FIRST_QUARTILE still sends the start; a
                        // later MIDPOINT sends nothing because mAdStarted is already true.
                        case STARTED:
                            voLog.i(TAG, "mAdHasError: " + mAdHasError + " mAdStarted: " + mAdStarted);
                        case FIRST_QUARTILE:
                        case MIDPOINT:
                        case THIRD_QUARTILE:
                            if (!mAdHasError) {
                                if (!mAdStarted) {
                                    mAdBreakStarted = mAdStarted = true;
                                    nativeSendAdStart(mNativeContext);
                                }
                            } else {
                                voLog.i(TAG, "Ad has an error. Do not play");
                            }
                            break;
                        case LOADED:
                            if (!mDestroy) {
                                // A new ad loading while the previous one is still marked started
                                // means its COMPLETED was missed, so the previous ad is closed
                                // before the new one's metadata is reported.
                                if (mAdStarted) {
                                    //previous ad did not fire COMPLETED
                                    voLog.i(TAG, "Getting LOADED without COMPLETED");
                                    adComplete();
                                }
                                mAdHasError = false;
                                //treat an empty cue-point list as a single pre-roll
                                List<Float> cp = mAdsManager.getAdCuePoints();
                                // An empty list gets one 0 entry before native is told the
                                // metadata is ready.
                                if (cp.isEmpty()) {
                                    cp.add(new Float(0));
                                }
                                nativeAdMetaIsRetrieved(mNativeContext);
                            }
                            break;
                        case SKIPPED:
                            skipAdFromIMA();
                            break;
                        case CLICKED:
                            learnBtnOnClicked();
                            break;
                        case CONTENT_PAUSE_REQUESTED:
                            // Clearing the parked resume means a pause arriving after an early
                            // resume request wins when startPlayInt runs.
                            mMutex.lock();
                            mResumeContentAfterStart = false;
                            // ad playback starting pause content
                            pauseContent();
                            mMutex.unlock();
                            break;
                        case CONTENT_RESUME_REQUESTED:
                            mMutex.lock();
                            // Before startPlayInt has run, the resume is only recorded;
                            // startPlayInt performs it.
                            if(!mAdManagerStarted) {
                                mResumeContentAfterStart = true;
                            } else {
                                if (!mDestroy) {
                                    // An ad still marked started gets a forced pod end plus
                                    // adComplete; if only the break is open, a normal pod end is
                                    // sent. All per-break flags are then reset. Content resumes
                                    // even after destroy.
                                    if (mAdStarted) {
                                        /* current ad did not fire COMPLETED */
                                        voLog.i(TAG, "Getting CONTENT_RESUME_REQUESTED without COMPLETED");
                                        nativeForceAdPodEnd(mNativeContext);
                                        adComplete();
                                    }
                                    else if (mAdBreakStarted) {
                                        voLog.i(TAG, "Getting CONTENT_RESUME_REQUESTED without ending ad break");
                                        nativeSendAdPodEnd(mNativeContext);
                                    }
                                    mAdBreakStarted = false;
                                    mAdHasError = false;
                                    mAdSkipped = false;
                                }
                                resumeContent();
                            }
                            mMutex.unlock();
                            break;
                        case LOG:
                            // Logs each key and value of the SDK's diagnostic data; nothing is
                            // forwarded to native.
                            Map<String, String> adData = adEvent.getAdData();
                            if(adData != null) {
                                Iterator<Map.Entry<String, String>> iterator = adData.entrySet().iterator();
                                while(iterator.hasNext()) {
                                    Map.Entry<String, String> entry = iterator.next();
                                    String key = entry.getKey();
                                    String value = entry.getValue();
                                    voLog.i(TAG, "Fire event LOG: " + key + " : " + value);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
            mAdsManager.init(mRenderSettings);
            if(mDestroy)
                return;
            nativeSendServiceOpenFinished(mNativeContext);
        }
    }

    private void loaderAddAdsLoadedListener() {
        mAdsLoader.addAdsLoadedListener(new AdsLoadedListener());
    }

    /**
     * Reuses an existing adapter but runs init(this) every time. Reaching the end of the content
     * is passed to the loader, which lets post-roll ads play.
     */
    private void setupVideoPlayerWithAdPlayback(){
        if(mVideoPlayerWithAdPlayback == null)
            mVideoPlayerWithAdPlayback = new VOOSMPIMAPlayerWithAdPlayback();

        mVideoPlayerWithAdPlayback.init(this);
        mVideoPlayerWithAdPlayback.setOnContentCompleteListener(
                new VOOSMPIMAPlayerWithAdPlayback.OnContentCompleteListener() {
                    @Override
                    public void onContentComplete() {
                        mAdsLoader.contentComplete();
                    }
                });
    }

    private void initInt() {
        setupVideoPlayerWithAdPlayback();

        //Create an AdDisplayContainer. Use the same instance of AdDisplayContainer
        //for all ad requests.
        AdDisplayContainer adDisplayContainer =
                mSdkFactory.createAdDisplayContainer();

        adDisplayContainer.setPlayer(
                mVideoPlayerWithAdPlayback.getVideoAdPlayer());
        // The ad UI is placed in the view's parent, so the view must already be attached to a
        // ViewGroup when initInt runs.
        adDisplayContainer.setAdContainer((ViewGroup)mView.getParent());
        //Create the ads loader
        ImaSdkSettings imaSdkSettings = mSdkFactory.createImaSdkSettings();
        mAdsLoader = mSdkFactory.createAdsLoader(mContext, imaSdkSettings, adDisplayContainer);

        // Listeners are attached before any request can be made, so no load result or loader error
        // is missed.
        loaderAddErrorListener();

        loaderAddAdsLoadedListener();

        createAdsRenderSettings();
    }

    /**
     * The fields are set before dispatch so that an initInt run later from the handler sees the
     * view, context and factory.
     */
    public void init(View view, Context contextIn)
    {
        initEventHandler();

        mView = view;
        mContext = contextIn;
        mSdkFactory = ImaSdkFactory.getInstance();

        if(Looper.myLooper() == Looper.getMainLooper())
            initInt();
        else
            mEventHandler.sendMessage(mEventHandler.obtainMessage(msgInit, 0, 0, VOOSMPIMAPlayerController.this));

    }

    /**
     * Marks the current ad as failed, which suppresses ad-start reporting, and passes the error on
     * to the adapter.
     */
    private void notifyError() {
        voLog.i(TAG, AdsErrTAG + " JNI notifyError ");
        mAdHasError = true;
        if(mVideoPlayerWithAdPlayback != null)
            mVideoPlayerWithAdPlayback.notifyError();
    }

    /**
     * Forwards end of stream to the adapter; destroyIMAInt uses it with pod id 0.
     */
    public void notifyEOS(int adpodId) {
        if(mVideoPlayerWithAdPlayback != null)
            mVideoPlayerWithAdPlayback.notifyEOS(adpodId);
    }

    /**
     * Clears both flags, so the next STARTED or quartile event reports a fresh ad start, and a
     * later content resume sends no synthetic pod end.
     */
    public void notifyAdPodEnd() {
        mAdStarted = mAdBreakStarted = false;
    }

    public void notifyAdPosition(long pos) {
        if(mVideoPlayerWithAdPlayback != null)
            mVideoPlayerWithAdPlayback.notifyAdPosition(pos);
    }

    /**
     * This and the other player* commands below do nothing once destroyed.
     */
    public void playerLoadAd(String info) {
        if(mDestroy)
            return;
        nativeLoadAd(mNativeContext, info);
    }

    public boolean isResume() {
        return mResume;
    }

    /**
     * Example: after resume() sets mResume, the next call resumes the ad natively instead of
     * starting it again and clears the flag, so the call after that plays normally.
     */
    public void playerPlayAd() {
        if (mDestroy)
            return;
        if (mResume) {
            voLog.i(TAG, "playerPlayAd calls playerResumeAd");
            playerResumeAd();
            mResume = false;
        } else {
            nativePlayAd(mNativeContext);
        }
    }

    public void playerResumeAd() {
        if(mDestroy)
            return;
        nativeResumeAd(mNativeContext);
    }
    public void playerPlayContent() {
        if (mDestroy)
            return;
        nativePlayContent(mNativeContext);
    }

    public void playerStopAd() {
        if (mDestroy)
            return;
        nativeStopAd(mNativeContext);
    }

    public void playerStopContent() {
        if (mDestroy)
            return;
        nativeStopContent(mNativeContext);
    }

    /**
     * A pause is also dropped when no ad start has been reported, as native has no ad running.
     */
    public void playerPauseAd() {
        if (mDestroy)
            return;
        if (!mAdStarted) {
            voLog.i(TAG, "playerPauseAd ignored (ad is not started)");
            return;
        }
        nativePauseAd(mNativeContext);
    }

    public void playerPauseContent() {
        if (mDestroy)
            return;
        nativePauseContent(mNativeContext);
    }

    /**
     * Every getter below refreshes its cache while live and returns the cached value after
     * destroy.
     */
    public long playerGetAdDuration(){
        if(mDestroy)
            return mLastAdDuration;
        mLastAdDuration = nativeGetAdDuration(mNativeContext);
        return mLastAdDuration;
    }

    public long playerGetContentDuration() {
        if(mDestroy)
            return mLastContentDuration;
        mLastContentDuration = nativeGetContentDuration(mNativeContext);
        return mLastContentDuration;
    }

    public void playerSetContentPosition(long pos) {
        if(mDestroy)
            return;
        nativeSetContentPosition(mNativeContext, pos);
    }

    public long playerGetAdPosition() {
        if(mDestroy)
            return mLastAdPos;
        mLastAdPos = nativeGetAdPosition(mNativeContext);
        return mLastAdPos;
    }

    public long playerGetContentPosition() {
        if(mDestroy) {
            voLog.i(TAG, " mLastContentPos " + mLastContentPos);
            return mLastContentPos;
        }
        mLastContentPos = nativeGetContentPosition(mNativeContext);
        return mLastContentPos;
    }

    /**
     * Reports volume 0 once destroyed instead of querying native code.
     */
    public int playerGetVolume() {
        if(mDestroy)
            return 0;

        return nativeGetVolume(mNativeContext);
    }

    /**
     * These current-ad helpers return null, 0 or false when IMA has no current ad; mAdsManager
     * must be non-null.
     */
    private String getCurAdId() {
        Ad ad = mAdsManager.getCurrentAd();

        if(ad == null)
            return null;

        return ad.getAdId();
    }

    private String getCurAdTitle() {
        Ad ad = mAdsManager.getCurrentAd();

        if(ad == null)
            return null;

        return ad.getTitle();
    }

    private double getCurAdDuration() {
        Ad ad = mAdsManager.getCurrentAd();

        if(ad == null)
            return 0;

        return ad.getDuration();
    }

    private boolean isCurAdSkippable() {
        Ad ad = mAdsManager.getCurrentAd();

        return ad != null && ad.isSkippable();
    }

    /**
     * Converts seconds to milliseconds, truncating: 5.5 gives 5500, 5.2346 gives 5234.
     */
    private long getCurAdSkipTimeOffset() {
        Ad ad = mAdsManager.getCurrentAd();

        if(ad == null)
            return 0;

        return (long)(ad.getSkipTimeOffset() * 1000);
    }

    /**
     * Unlike the helpers above, this one also tolerates a missing manager; the pod helpers below
     * return 0 whenever it returns null.
     */
    private AdPodInfo getCurrentPodInfo() {
        if( mAdsManager == null)
            return null;
        Ad ad = mAdsManager.getCurrentAd();

        if(ad == null) {
            voLog.e(TAG, "No current Ad");
            return null;
        }

        return ad.getAdPodInfo();
    }

    private int getTotalAdsInCurPod() {
        AdPodInfo podInfo = getCurrentPodInfo();
        if(podInfo == null)
            return 0;
        return podInfo.getTotalAds();
    }

    private int getAdPositionInCurPod() {
        AdPodInfo podInfo = getCurrentPodInfo();
        if(podInfo == null)
            return 0;
        return podInfo.getAdPosition();
    }

    private int getCurrentPodIndex() {
        AdPodInfo podInfo = getCurrentPodInfo();
        if(podInfo == null)
            return 0;
        return podInfo.getPodIndex();
    }

    private List<Float> getAdCuePoints(){
        return mAdsManager.getAdCuePoints();
    }

    /**
     * Returns -1 when no pod info is available; otherwise returns the pod's time offset.
     */
    private double getCurrentCuePoint() {
        AdPodInfo podInfo = getCurrentPodInfo();
        if(podInfo == null) {
            voLog.e(TAG, "No current pod info");
            return -1;
        }

        double tf = podInfo.getTimeOffset();

        voLog.i(TAG, "getCurrentCuePoint: " + tf);

        return tf;
    }

    /**
     * An index outside the list returns -1; for example, index 3 in a list of three cue points.
     */
    private float getCuePoint(int index) {
        List<Float> cps = mAdsManager.getAdCuePoints();
        if((index < 0) || (index >= cps.size()))
            return Float.valueOf(-1);

        return cps.get(index);
    }

    /**
     * Cue points are read with 0 as pre-roll and -1 as post-roll, and any positive value counts as
     * a mid-roll. Example: [0, 300, -1] answers true for all three types, while [0] answers true
     * only for pre-roll; an empty list or a missing manager answers false.
     */
    private boolean hasPreMidPostRoll(int ptype) {
        if(mAdsManager ==  null)
            return false;
        List<Float> cues = mAdsManager.getAdCuePoints();
        int sz = cues.size();
        voLog.i(TAG, "Cue points count: " + sz);

        if(sz == 0)
            return false;

        /* 0 preroll, 1 midroll, 2 postroll*/
        if(ptype == 0)
            return (0 == cues.get(0)) ? true : false;
        else if(2 == ptype)
            return (-1 == cues.get(sz - 1)) ? true : false;
        else if(1 == ptype) {
            for(int i = 0; i < cues.size(); i++) {
                if(cues.get(i) > 0) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean hasPreRoll() {
        return hasPreMidPostRoll(0);
    }

    private boolean hasPostRoll() {
        return hasPreMidPostRoll(2);
    }

    private boolean hasMidRoll() {
        return hasPreMidPostRoll(1);
    }

    /*native api*/
    private native void nativeSendAdPodEnd(long nativeContext);

    private native void nativeSendAdEnd(long nativeContext);

    private native void nativeAdMetaIsRetrieved(long nativeContext);

    private native void nativeForceAdPodEnd(long nativeContext);

    private native void nativeSendAdStart(long nativeContext);

    private native void nativeSendAllComplete(long nativeContext);

    private native void nativeSkipAd(long nativeContext);

    private native void nativeLearnBtnOnClicked(long nativeContext);

    private native void nativeSendAdError(long nativeContext);

    private native void nativeSendServiceOpenFailed(long nativeContext);

    private native void nativeSendServiceOpenFinished(long nativeContext);

    private native void nativeLoadAd(long nativeContext, String url);

    private native void nativePlayAd(long nativeContext);

    private native void nativeResumeAd(long nativeContext);

    private native void nativePlayContent(long nativeContext);

    private native void nativeStopAd(long nativeContext);

    private native void nativeStopContent(long nativeContext);

    private native void nativePauseAd(long nativeContext);

    private native void nativePauseContent(long nativeContext);

    private native long nativeGetAdDuration(long nativeContext);

    private native long nativeGetContentDuration(long nativeContext);

    private native void nativeSetContentPosition(long nativeContext, long lCurTime);

    private native long nativeGetAdPosition(long nativeContext);

    private native long nativeGetContentPosition(long nativeContext);

    private native int nativeGetVolume(long nativeContext);
}
