/*
 * Connects the Google IMA dynamic ad insertion SDK to a native ads manager. Calls from any thread
 * post init, uninit and ID3 messages to the main thread, and the handler runs the real work there.
 * The real init builds a display container around an in-class VideoStreamPlayer, creates an
 * AdsLoader and requests a live or VOD stream. When IMA hands back a StreamManager, this class
 * listens for ad and error events, turns them into JSON and passes them to native methods with the
 * native context. When IMA calls loadUrl, the stream URL, subtitles and cue points go out as one
 * "streamLoaded" event, which needs the StreamManager to be loaded first.
 */
package com.telvinex.OSMPAdMgr;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.google.ads.interactivemedia.v3.api.CuePoint;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.StreamDisplayContainer;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.google.ads.interactivemedia.v3.api.StreamRequest;
import com.google.ads.interactivemedia.v3.api.UiElement;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;
import com.telvinex.AppPlayerCommonFeatures.voLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VOOSMPIMADAITrackingAdaptor extends VOOSMPTrackingAdaptorBase
    implements AdEvent.AdEventListener, AdErrorEvent.AdErrorListener, AdsLoader.AdsLoadedListener
{
  private static final String TAG = "@@@VOOSMPIMADAITrackingAdaptor";

  /**
   * Set true only at the end of initInt, after the stream request is sent, and false again in
   * unInitInt. The player's progress, seek and volume methods return neutral values while it is
   * false.
   */
  private boolean mIsInitialized = false;

  private Context                     mContext = null;
  /**
   * Read in initInt from the "isLive" param, which defaults to false. It selects a live or a VOD
   * stream request in buildStreamRequest.
   */
  private boolean mIsLive = false;
  private ImaSdkFactory               mSdkFactory;
  private AdsLoader                   mAdsLoader;
  private String                      mApiKey = null;
  private String                      mAssetKey = null;
  private String                      mContentSourceId = null;
  private String                      mVideoId = null;
  private ViewGroup                   mAdUiContainer = null;
  private StreamDisplayContainer      mDisplayContainer;
  /**
   * Created in initInt before the display container, filled and emptied by IMA through the
   * player's addCallback and removeCallback, and set to null by unInitInt. sendID3Int delivers ID3
   * text to every entry.
   */
  private List<VideoStreamPlayer.VideoStreamPlayerCallback> mPlayerCallbacks;
  private StreamManager               mStreamManager = null;
  /**
   * Holds the first non-null cue point list seen, either from CUEPOINTS_CHANGED or from the
   * fallback in sendMetadataToAdsMgr. Later lists are only logged, and unInitInt clears it.
   */
  private List<CuePoint>              mCuePointList = null;
  /**
   * Makes each event's param name unique: the first event uses "extraObj#0", the next
   * "extraObj#1", and so on. unInitInt does not reset it.
   */
  private long                        mExtraObjCnt = 0;
  /**
   * When true, the next live STARTED event sends IMADAI_AD_BREAK_START before the ad start and
   * then clears the flag. onAdsManagerLoaded and each live AD_BREAK_ENDED set it again.
   */
  private boolean                     mSendAdBreakStartEvent = false;

  public boolean isSDKAvailable() {
    return isIMADAISDKAvailable();
  }

  /**
   * Only queues the init message and reports true at once. Whether init succeeds is known only
   * when initInt runs on the main thread.
   */
  public boolean initializeJavaSDK() {
    init();
    return true;
  }

  public boolean unInitializeJavaSDK() {
    unInit();
    return true;
  }

  /**
   * No actions are supported, so every string is logged and answered with ERR_UNKNOWN.
   */
  public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE execSDKAction(String actionStr) {
    voLog.e(TAG, "Unknown action '"+actionStr+"'");
    return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNKNOWN;
  }

  /**
   * Field initializers, including mAdaptor and the message ids, run before this body. When the IMA
   * classes cannot be found, the main-thread event handler is not set up.
   */
  public VOOSMPIMADAITrackingAdaptor() {
    voLog.i(TAG, "Constructing VOOSMPIMADAITrackingAdaptor");
    if (mAdaptor != this)
      voLog.e(TAG, "mAdaptor != this");

    if (!isIMADAISDKAvailable())
      return;

    initEventHandlerOnMainThread();
  }

  private final VOOSMPIMADAITrackingAdaptor mAdaptor = this;

  /**
   * Each pre-increment gives the next id in declaration order: msgInit is 1, msgUnInit 2,
   * msgSetAdUiContainer 3 and msgSendID3 4. These are instance fields, so every instance gets the
   * same values.
   */
  int nextMsg = 0;
  private final int msgInit = ++nextMsg;
  private final int msgUnInit = ++nextMsg;
  private final int msgSetAdUiContainer = ++nextMsg;
  private final int msgSendID3 = ++nextMsg;

  /**
   * The work itself happens in initInt once the main thread handles the message.
   */
  public void init() {
    voLog.i(TAG, "msgInit");
    sendMessageToMainThread(msgInit, 0, 0, this);
  }

  /**
   * Runs at once on the main thread and is also posted, so an init still queued is undone after it
   * runs. From any other thread it is posted instead.
   */
  public void unInit() {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      unInitInt();
      sendMessageToMainThread(msgUnInit, 0, 0, this);
    } else {
      voLog.i(TAG, "msgUnInit");
      sendMessageToMainThread(msgUnInit, 0, 0, this);
    }
  }

  /**
   * The ID3 text travels as the message object and reaches the player callbacks in sendID3Int.
   */
  public void callSendID3(String ID3String) {
    voLog.i(TAG, "msgSendID3");
    sendMessageToMainThread(msgSendID3, 0, 0, ID3String);
  }

  /**
   * Dispatches on msg.what against the ids above. msgSetAdUiContainer does nothing, and unknown
   * ids are ignored.
   */
  @Override
  public void handleMessageOnMainThread(Message msg) {
    if (msgInit == msg.what) {
      initInt();
    } else if (msgUnInit == msg.what) {
      unInitInt();
    } else if (msgSendID3 == msg.what) {
      sendID3Int(msg.obj);
    } else if (msgSetAdUiContainer == msg.what) {
    }
  }

  private boolean isDebug() {
    boolean debug = voLog.enablePrintLog();
    voLog.i(TAG, "debug is "+(debug ? "on" : "off"));
    return debug;
  }

  /**
   * Passes the IMA classes this adaptor uses to the base availability check under the label
   * "IMADAI", then logs the result.
   */
  private static boolean isIMADAISDKAvailable() {
    final List<String> neededClasses = Arrays.asList(new String[] {
        "com.google.ads.interactivemedia.v3.api.AdError",
        "com.google.ads.interactivemedia.v3.api.AdErrorEvent",
        "com.google.ads.interactivemedia.v3.api.AdEvent",
        "com.google.ads.interactivemedia.v3.api.AdsLoader",
        "com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent",
        "com.google.ads.interactivemedia.v3.api.CuePoint",
        "com.google.ads.interactivemedia.v3.api.ImaSdkFactory",
        "com.google.ads.interactivemedia.v3.api.ImaSdkSettings",
        "com.google.ads.interactivemedia.v3.api.StreamDisplayContainer",
        "com.google.ads.interactivemedia.v3.api.StreamManager",
        "com.google.ads.interactivemedia.v3.api.StreamRequest",
        "com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate",
        "com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer"
      }
    );

    boolean res = areClassesAvailable("IMADAI", neededClasses);
    voLog.i(TAG, "returning "+res);
    return res;
  }

  String getCuePointJSONStr(CuePoint cue) {
    return getCuePointJSONObject(cue).toString();
  }

  /**
   * IMA gives cue times in seconds, and they are scaled to milliseconds. For example, a break from
   * 12.5 to 42.5 that has not played becomes
   * {"startTime":12500.0,"endTime":42500.0,"isPlayed":false}.
   */
  JSONObject getCuePointJSONObject(CuePoint cue) {
    double start = 1000 * cue.getStartTime();
    double end = 1000 * cue.getEndTime();
    boolean isPlayed = cue.isPlayed();

    JSONObject jsonAdBreak = new JSONObject();

    JSONObjectPutDouble(jsonAdBreak, "startTime", start);
    JSONObjectPutDouble(jsonAdBreak, "endTime", end);
    JSONObjectPutBoolean(jsonAdBreak, "isPlayed", isPlayed);

    return jsonAdBreak;
  }
  /**
   * Builds the shared envelope with exactly two keys, eventSource and eventType.
   * sendMetadataToAdsMgr counts on that number when it checks whether any metadata was added.
   */
  private JSONObject newSDKEvent(String eventSource, String eventType) {
    JSONObject sdkEvent = new JSONObject();
    JSONObjectPutString(sdkEvent, "eventSource", eventSource);
    JSONObjectPutString(sdkEvent, "eventType", eventType);
    return sdkEvent;
  }

  /**
   * The JSON is serialized once and the same text is logged and passed to native code.
   */
  private void logAndSendSDKEvent(JSONObject sdkEvent) {
    final String sdkEventStr = sdkEvent.toString();
    voLog.i(TAG, "SDK Event: "+sdkEventStr);
    nativeSendSDKEventToAdsMgr(getNativeContext(), sdkEventStr);
  }

  /**
   * Sends an "onAdError" event with the error type, the code name, the numeric code and the
   * message.
   */
  public void onAdError(AdErrorEvent event) {
    final AdError error = event.getError();
    voLog.i(TAG, "[IMADAI: got AdErrorEvent: "+error.toString()+"]");

    final JSONObject sdkEvent = newSDKEvent("IMADAI", "onAdError");

    final AdError.AdErrorType errorType = error.getErrorType();
    final String errorTypeStr = String.valueOf(errorType);
    if (errorTypeStr != null) {
      JSONObjectPutString(sdkEvent, "adErrorType", errorTypeStr);
    }

    final AdError.AdErrorCode errorCode = error.getErrorCode();
    final String errorCodeName = String.valueOf(errorCode.name());
    JSONObjectPutString(sdkEvent, "adErrorCodeName", errorCodeName);

    JSONObjectPutInteger(sdkEvent, "adErrorCodeNumber",
        error.getErrorCodeNumber());

    JSONObjectPutString(sdkEvent, "adErrorMessage", error.getMessage());

    logAndSendSDKEvent(sdkEvent);
  }

  /**
   * Every event, AD_PROGRESS included, is first sent in generic form. The AdEvent object is stored
   * as an SDK param under a fresh name, that name goes into the JSON, and the param is set to null
   * as soon as the native call returns. The object can therefore be fetched only during that call.
   */
  public void onAdEvent(AdEvent event) {
    final AdEvent.AdEventType type = event.getType();

    final JSONObject sdkEvent = newSDKEvent("IMADAI", "onAdEvent");

    final String extraObjParName = "extraObj#"+(mExtraObjCnt++);
    final VOOSMPAdType.VO_OSMP_SDK_ID sdkId = VOOSMPAdType.VO_OSMP_SDK_ID.VO_OSMP_SDK_IMADAI;
    getAdMgr().setSDKParam(sdkId, extraObjParName, event);
    JSONObjectPutString(sdkEvent, "extraObjParName", extraObjParName);
    logAndSendSDKEvent(sdkEvent);
    getAdMgr().setSDKParam(sdkId, extraObjParName, null);

    // Progress events stop after the generic send so they are not logged one by one below.
    if (type == AdEvent.AdEventType.AD_PROGRESS)
      return;

    voLog.i(TAG, "Received IMA-DAI Ad event "+event.getType());
    // Live streams send break-end, ad-start and ad-end events. VOD streams only pass ad details on
    // STARTED. Clicks raise the click-through notification in both cases.
    switch (event.getType()) {
      case AD_BREAK_ENDED: {
        if (isLive()) {
          // Re-arms the flag so the first ad of the next break also announces the break.
          mSendAdBreakStartEvent = true;
          sendAdEvent("IMADAI_AD_BREAK_END", new JSONObject());
        }
      } break;
      case STARTED: {
        if (isLive()) {
          sendAdStartEvent(event);
        } else {
          setAdDetails(event);
        }
      } break;
      case COMPLETED: {
        if (isLive()) {
          sendAdEvent("IMADAI_AD_END", new JSONObject());
        }
      } break;
      case CLICKED: {
        getAdMgr().onAppNotify(VOOSMPAdType.VO_OSMP_APP_NOTIFICATION_ID.VO_OSMP_APP_NOTIFICATION_CLICK_THROUGH, null, null);
      } break;
      case CUEPOINTS_CHANGED: {
        if (mStreamManager != null) {
          voLog.i(TAG, "[IMADAI: calling mStreamManager.getCuePoints()]");
          List<CuePoint> cuePointList = mStreamManager.getCuePoints();
          if (cuePointList != null) {
            dumpCuePointList(cuePointList);
            // Only the first list is kept; later changes are logged but do not replace it.
            if (mCuePointList == null)
              mCuePointList = cuePointList;
          } else {
            voLog.i(TAG, "[IMADAI: mStreamManager.getCuePoints() == null]");
          }
        }
      } break;
    }
  }

  /**
   * Adds pod and ad fields only when IMA supplies them. For example, with the flag set and the
   * first ad of a 3-ad pod, IMADAI_AD_BREAK_START {startTime, podsCount:3} goes out, then
   * IMADAI_AD_START {podsCount:3, adPosition:1, duration, adID, ...}. The second ad of that pod
   * sends only IMADAI_AD_START.
   */
  private void sendAdStartEvent(AdEvent event) {
    final Ad ad = event.getAd();
    final AdPodInfo podInfo = ad != null ? ad.getAdPodInfo() : null;

    if (mSendAdBreakStartEvent) {
      final JSONObject param = new JSONObject();
      if (podInfo != null) {
        jsonObjectPut(param, "startTime", podInfo.getTimeOffset());
        jsonObjectPut(param, "podsCount", podInfo.getTotalAds());
      }
      sendAdEvent("IMADAI_AD_BREAK_START", param);
      mSendAdBreakStartEvent = false;
    }

    final JSONObject param = new JSONObject();
    if (podInfo != null) {
      jsonObjectPut(param, "podsCount", podInfo.getTotalAds());
      jsonObjectPut(param, "adPosition", podInfo.getAdPosition());
    }
    if (ad != null) {
      jsonObjectPut(param, "duration", ad.getDuration());
      jsonObjectPut(param, "adID", ad.getAdId());
      jsonObjectPut(param, "adTitle", ad.getTitle());
      jsonObjectPut(param, "adSystem", ad.getAdSystem());
      jsonObjectPut(param, "creativeAdId", ad.getCreativeAdId());
    }

    sendAdEvent("IMADAI_AD_START", param);
  }

  private void sendAdEvent(String eventName, JSONObject param) {
    nativeSendAdEventToAdsMgr(getNativeContext(), eventName, param.toString());
  }

  /**
   * Reads the ad and its pod info without null checks, so the STARTED event must carry an ad with
   * pod info.
   */
  private void setAdDetails(AdEvent event) {
    final Ad ad = event.getAd();

    final AdPodInfo podinfo = ad.getAdPodInfo();
    final String adId = ad.getAdId();
    final String creativeId = ad.getCreativeId();
    final boolean skippable = ad.isSkippable();
    // The skip offset does not come from the ad: it is 5000 when the ad is skippable and -1
    // otherwise.
    final int skipoffset = skippable ? 5000 : -1;
    final String title = ad.getTitle();
    final int adPosInPod = podinfo.getAdPosition();
    // The pod index identifies the ad break, and the ad position is the ad's place within that
    // break.
    final int adBreakIdx = podinfo.getPodIndex();

    nativeSetAdDetails(getNativeContext(), adBreakIdx, adPosInPod,
        skippable, skipoffset, adId, creativeId, title);
  }

  /**
   * Returns null when "uiElements" is not set. Generics are erased at run time, so the cast fails
   * only when the value is not a Set; its element types are never checked.
   */
  public Set<UiElement> getUiElementsFromParam() {
    if (!isParamSet("uiElements"))
      return null;
    Set<UiElement> uiElements = null;
    try {
      uiElements = (Set<UiElement>)getParam("uiElements");
    } catch(ClassCastException ex) {
      voLog.e(TAG, "Type of uiElements is not Set<UiElement>");
    }
    return uiElements;
  }

  /**
   * Registers this object for stream events before init so that early events are not lost. It then
   * inits with rendering settings only when UI elements were given, and arms the break-start flag
   * for the first live ad.
   */
  public void onAdsManagerLoaded(AdsManagerLoadedEvent event) {
    voLog.i(TAG, "[IMADAI: AdsManagerLoadedEvent: "+event.toString()+"]");

    mStreamManager = event.getStreamManager();
    mStreamManager.addAdErrorListener(this);
    mStreamManager.addAdEventListener(this);

    final Set<UiElement> uiElements = getUiElementsFromParam();
    if (uiElements != null) {
      AdsRenderingSettings renderingSettings = mSdkFactory.createAdsRenderingSettings();
      renderingSettings.setUiElements(uiElements);
      voLog.i(TAG, "[IMADAI: calling mStreamManager.init(settings)]");
      mStreamManager.init(renderingSettings);
    } else {
      voLog.i(TAG, "[IMADAI: calling mStreamManager.init()]");
      mStreamManager.init();
    }

    mSendAdBreakStartEvent = true;
  }

  /**
   * Uses mSdkFactory and mDisplayContainer, so initInt must set both before calling this.
   * playerType and debugMode are applied only when those params are present.
   */
  private void createAdsLoader() {
    voLog.i(TAG, "[IMADAI: calling new ImaSdkSettings()]");
    ImaSdkSettings settings = ImaSdkFactory.getInstance().createImaSdkSettings();

    String playerType = getStringParam("playerType");
    if (playerType != null) {
      voLog.i(TAG, "[IMADAI: calling settings.setPlayerType("+playerType+")]");
      settings.setPlayerType(playerType);
    }

    Boolean debugMode = getBooleanParamObj("debugMode");
    if (debugMode != null) {
      voLog.i(TAG, "[IMADAI: calling settings.setDebugMode("+debugMode+")]");
      settings.setDebugMode(debugMode);
    }

    voLog.i(TAG, "[IMADAI: calling mSdkFactory.createAdsLoader("+mContext+")]");
    mAdsLoader = mSdkFactory.createAdsLoader(mContext, settings, mDisplayContainer);
  }

  /**
   * A live request uses assetKey and apiKey, and a VOD request uses contentSourceId, videoId and
   * apiKey. The values are also cached in the fields.
   */
  private StreamRequest buildStreamRequest() {
    mApiKey = getStringParam("apiKey");
    StreamRequest request = null;
    if (mIsLive) {
      mAssetKey = getStringParam("assetKey");
      voLog.i(TAG, "[IMADAI: calling createLiveStreamRequest("+mAssetKey+", <apiKey>)]");
      request = mSdkFactory.createLiveStreamRequest(mAssetKey, mApiKey);
    } else {
      mContentSourceId = getStringParam("contentSourceId");
      mVideoId = getStringParam("videoId");
      voLog.i(TAG, "[IMADAI: calling createVodStreamRequest("+mContentSourceId+", "+mVideoId+", <apiKey>)]");
      request = mSdkFactory.createVodStreamRequest(mContentSourceId, mVideoId, mApiKey);
    }
    return request;
  }

  /**
   * IMA drives this player. Its pause, resume and ad-break hooks only log. Progress comes from the
   * base playback position, and loadUrl forwards the stream metadata.
   */
  private VideoStreamPlayer createVideoStreamPlayer() {
    return new VideoStreamPlayer() {
      public void addCallback(VideoStreamPlayer.VideoStreamPlayerCallback videoStreamPlayerCallback) {
        voLog.i(TAG, "[IMADAI: adding stream player Callback]");
        // Relies on initInt having created mPlayerCallbacks before this player is handed to IMA.
        mPlayerCallbacks.add(videoStreamPlayerCallback);
      }

      public void loadUrl(String url, List<HashMap<String, String>> subtitles) {
        voLog.i(TAG, "[IMADAI: Stream loaded, URL: "+url+", subtitles: "+subtitles.toString()+" ]");
        // A failure to send is only logged; IMA is not told about it.
        final boolean ok = sendMetadataToAdsMgr(url, subtitles);
        if (!ok) {
          voLog.i(TAG, "[IMADAI: failed to send stream data to app]");
        }
      }

      public void onAdBreakStarted() {
        voLog.i(TAG, "[IMADAI: ad break started]");
      }

      public void onAdBreakEnded() {
        voLog.i(TAG, "[IMADAI: ad break ended]");
      }

      public void onAdPeriodStarted() {
        voLog.i(TAG, "[IMADAI: ad period started]");
      }

      public void onAdPeriodEnded() {
        voLog.i(TAG, "[IMADAI: ad period ended]");
      }

      public void pause() {
        voLog.i(TAG, "[IMADAI: pause]");
      }

      public void removeCallback(VideoStreamPlayer.VideoStreamPlayerCallback videoStreamPlayerCallback) {
        voLog.i(TAG, "[IMADAI: removing stream player Callback]");
        mPlayerCallbacks.remove(videoStreamPlayerCallback);
      }

      public void resume() {
        voLog.i(TAG, "[IMADAI: resume]");
      }

      public void seek(long timeMs) {
        if (!mIsInitialized)
          return;
      }

      // Reports not ready before init or while the position is -1. Otherwise, for example, a
      // position of 30000 and a duration of 600000 return VideoProgressUpdate(30000, 600000).
      public VideoProgressUpdate getContentProgress() {
        if (!mIsInitialized) {
          voLog.i(TAG, "[IMADAI: not initialized, return VIDEO_TIME_NOT_READY (this: "+this+"]");
          return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }

        final long pos = getCurrPos();
        final long dur = getMainStreamDuration();
        if (pos == -1) {
          voLog.i(TAG, "[IMADAI: pos is -1, return VIDEO_TIME_NOT_READY]");
          return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }

        voLog.i(TAG, "[IMADAI: return VideoProgressUpdate("+pos+", "+dur+")]");
        return new VideoProgressUpdate(pos, dur);
      }

      // A fixed volume: 0 before init and 100 after.
      public int getVolume() {
        if (!mIsInitialized)
          return 0;
        return 100;
      }
    };
  }

  /**
   * Without a "context" param it returns early, leaving mIsInitialized false. The order of steps
   * matters: the callback list exists before the player, the display container before the loader
   * that takes it, and the listeners before requestStream so that load and error callbacks are
   * caught.
   */
  void initInt() {
    mContext = getContextParam("context");
    if (mContext == null) {
      voLog.e(TAG, "context is null");
      return;
    }

    mIsLive = getBooleanParam("isLive", false);

    voLog.i(TAG, "[IMADAI: calling ImaSdkFactory.getInstance()]");
    mSdkFactory = ImaSdkFactory.getInstance();
    mPlayerCallbacks = new ArrayList<VideoStreamPlayer.VideoStreamPlayerCallback>();

    voLog.i(TAG, "[IMADAI: calling mSdkFactory.createStreamDisplayContainer()]");
    mDisplayContainer = ImaSdkFactory.createStreamDisplayContainer(getAdUiContainerFromParam(),
        createVideoStreamPlayer());

    createAdsLoader();

    voLog.i(TAG, "[IMADAI: calling mAdsLoader.addAdErrorListener()]");
    mAdsLoader.addAdErrorListener(this);
    voLog.i(TAG, "[IMADAI: calling mAdsLoader.addAdsLoadedListener()]");
    mAdsLoader.addAdsLoadedListener(this);

    final StreamRequest streamRequest = buildStreamRequest();
    voLog.i(TAG, "[IMADAI: calling mAdsLoader.requestStream()]");
    mAdsLoader.requestStream(streamRequest);

    mIsInitialized = true;
  }

  /**
   * Checks each resource for null, so it copes with a partial init and with a second call. unInit
   * on the main thread runs it directly and then posts it again. Afterwards, sendID3Int does
   * nothing because mPlayerCallbacks is null.
   */
  void unInitInt() {
    if (mAdsLoader != null) {
      mAdsLoader.removeAdErrorListener(this);
      mAdsLoader.removeAdsLoadedListener(this);
      voLog.i(TAG, "[IMADAI: calling mAdsLoader.contentComplete()]");
      mAdsLoader.contentComplete();
      mAdsLoader = null;
    }

    if (mStreamManager != null) {
      voLog.i(TAG, "[IMADAI: calling mStreamManager.destroy()]");
      mStreamManager.destroy();
      mStreamManager = null;
    }

    if (mDisplayContainer != null) {
      mDisplayContainer = null;
    }

    mPlayerCallbacks = null;
    mSdkFactory = null;
    mCuePointList = null;

    mIsInitialized = false;
  }

  /**
   * Copies each entry into a JSON object. A key that cannot be put is logged and skipped.
   */
  private JSONObject hashStrStrToJson(HashMap<String, String> hash) {
    JSONObject json = new JSONObject();
    for (String key : hash.keySet()) {
      String val = hash.get(key);
      try {
        json.put(key, val);
      } catch (JSONException ex) {
        voLog.w(TAG, "failed to set key "+key+" = "+val+" : "+ex.getMessage());
      }
    }
    return json;
  }

  /**
   * Logs a put failure instead of throwing, so the event is still sent without that field.
   */
  private <T> void jsonObjectPut(JSONObject obj, String name, T value) {
    try {
      obj.put(name, value);
    } catch (JSONException e) {
      e.printStackTrace();
      voLog.e(TAG, "JSONException while putting value to JSONObject");
    }
  }

  @SuppressWarnings("deprecation")
  private boolean sendMetadataToAdsMgr(String contentURL, List<HashMap<String, String>> subtitles) {
    if (mStreamManager == null) {
      voLog.w(TAG, "mStreamManager is null");
      return false;
    }

    if (mCuePointList == null)
      mCuePointList = mStreamManager.getCuePoints();
    if (mCuePointList == null) {
      voLog.w(TAG, "mStreamManager.getCuePoints() == null");
      return false;
    }

    final JSONObject sdkEvent = newSDKEvent("IMADAI", "streamLoaded");

    if (contentURL != null) {
      voLog.i(TAG, "contentURL: "+contentURL);
      JSONObjectPutString(sdkEvent, "contentURL", contentURL);
    }

    JSONArray jsonSubtitles = new JSONArray();
    for (HashMap<String, String> subtitle : subtitles) {
      JSONObject jsonSubtitle = hashStrStrToJson(subtitle);
      jsonSubtitles.put(jsonSubtitle);
    }
    JSONObjectPutJSONArray(sdkEvent, "subtitles", jsonSubtitles);

    dumpCuePointList(mCuePointList);

    JSONArray jsonCuePoints = new JSONArray();
    for (CuePoint cue : mCuePointList) {
      JSONObject jsonAdBreak = getCuePointJSONObject(cue);
      jsonCuePoints.put(jsonAdBreak);
    }
    JSONObjectPutJSONArray(sdkEvent, "cuePoints", jsonCuePoints);

    // Two is the number of keys newSDKEvent puts in. A length at or below it means nothing beyond
    // the envelope was added.
    final int sdkEventJSONCnt = 2; 
    if (sdkEvent.length() <= sdkEventJSONCnt)
      voLog.w(TAG, "No metadata was received.");
    logAndSendSDKEvent(sdkEvent);

    return true;
  }

  /**
   * Returns null and logs when the param is missing or is not a ViewGroup. Either way the result
   * is kept in mAdUiContainer and handed to createStreamDisplayContainer.
   */
  private ViewGroup getAdUiContainerFromParam() {
    final Object vgObj = getParam("adUiContainer", null);
    mAdUiContainer = null;
    if (vgObj == null) {
      voLog.w(TAG, "adUiContainer is null");
    } else {
      try {
        mAdUiContainer = (ViewGroup)vgObj;
      } catch (ClassCastException ex) {
        voLog.e(TAG, "adUiContainer is not a ViewGroup: "+vgObj);
      }
    }

    if (mAdUiContainer == null)
      voLog.e(TAG, "Unable to get adUiContainer from parameters");

    return mAdUiContainer;
  }

  /**
   * A non-String object is logged and dropped. Otherwise each registered player callback receives
   * the text through onUserTextReceived. After uninit the list is null and nothing is sent.
   */
  private void sendID3Int(final Object obj) {
    if (!(obj instanceof String)) {
      voLog.e(TAG, "obj is not a String");
      return;
    }
    try {
      if (mPlayerCallbacks != null) {
        final String id3 = (String)obj;
        if (mPlayerCallbacks.isEmpty())
          voLog.w(TAG, "There is no player callback to receive ID3: "+id3);
        for (VideoStreamPlayer.VideoStreamPlayerCallback callback : mPlayerCallbacks) {
          voLog.i(TAG, "[IMADAI: calling onUserTextReceived("+id3+") on player callback "+callback);
          callback.onUserTextReceived(id3);
        }
      }
    } catch(ClassCastException ex) {
      voLog.e(TAG, "obj is not a String");
    }
  }

  private void dumpCuePoint(CuePoint c)
  {
    if (c == null) {
      voLog.w(TAG, "CuePoint: <null>");
      return;
    }
    final double start = c.getStartTime();
    final double end = c.getEndTime();
    final boolean played = c.isPlayed();
    voLog.i(TAG, "CuePoint: start: "+start+", end: "+end+", played: "+played);
  }

  /**
   * Only logs the list; a null list is reported as an error.
   */
  private void dumpCuePointList(List<CuePoint> cuePointList) {
    if (cuePointList == null) {
      voLog.e(TAG, "Got null cuePointList");
      return;
    }

    voLog.i(TAG, "CuePointList:");
    for (CuePoint c : cuePointList) {
      dumpCuePoint(c);
    }
  }

  /**
   * All three native methods take the value from getNativeContext so that the native side can find
   * its ads manager.
   */
  private native void nativeSendSDKEventToAdsMgr(long nativeContext, String eventJson);
  private native void nativeSendAdEventToAdsMgr(long nativeContext, String eventName, String paramJson);
  private native void nativeSetAdDetails(long nativeContext, int adBreakIdx, int adPosInBreak,
      boolean skippable, int skipOffsetMs, String adID, String creativeId, String title);
}
