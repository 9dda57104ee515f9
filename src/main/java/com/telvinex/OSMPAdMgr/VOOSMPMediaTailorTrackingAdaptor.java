/*
 * Loads an ad session by sending a POST to the configured session URL on a background thread,
 * reading the JSON reply and resolving its "manifestUrl" and "trackingUrl" against the session
 * URL. The outcome, success or failure, goes to native code as one "sessionLoaded" JSON event. The
 * resolved URLs are kept in mContentURL and mTrackingURL. The tracking URL can then be fetched
 * with GET, either once a second by a Timer or once on a new thread, and each response is only
 * logged. The base class's initialize and uninitialize calls map to init and unInit.
 */
package com.telvinex.OSMPAdMgr;

import com.telvinex.AppPlayerCommonFeatures.voLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class VOOSMPMediaTailorTrackingAdaptor extends VOOSMPTrackingAdaptorBase {
    private static final String TAG = "@@@VOOSMPMediaTailorTrackingAdaptor";
    int nextMsg = 0;

    private final VOOSMPMediaTailorTrackingAdaptor mAdaptor = this;
    /**
     * Set only by the session thread; null means no error so far. The first error recorded wins,
     * because the missing-URL message is written only while this is still null.
     */
    private String mSessionLoadingError = null;
    /**
     * Both URL fields are written together, and only when both URLs were found; while mTrackingURL
     * is null, startTrackingThread does nothing.
     */
    private String mContentURL = null;
    private String mTrackingURL = null;
    /**
     * A non-null mTrackingTimerTask marks tracking as started; stopTrackingThread clears both
     * fields so tracking can be started again.
     */
    private Timer mTrackingTimer = null;
    private TimerTask mTrackingTimerTask = null;

    public VOOSMPMediaTailorTrackingAdaptor() {
        voLog.i(TAG, "Constructing VOOSMPMediaTailorTrackingAdaptor");
        if (mAdaptor != this ) {
            voLog.e(TAG, "mAdaptor != this");
        }
        initEventHandlerOnMainThread();
    }

    @Override
    public boolean initializeJavaSDK() {
        return init();
    }

    @Override
    public boolean unInitializeJavaSDK() {
        return unInit();
    }

    /**
     * Returns false only when no "sessionUrl" parameter is set. Otherwise it returns true at once,
     * before the request completes, so true does not mean the session loaded; the real result
     * arrives later through nativeSendSDKEventToAdsMgr.
     */
    public boolean init() {
        voLog.i(TAG, "Init MediaTailor");
        final String urlString = getStringParam("sessionUrl");
        if (urlString == null) {
            voLog.i(TAG, "MediaTailor session URL is not set");
            return false;
        }
        Thread t = new Thread(new Runnable() {
            public void run() {
                // Reset so an error from an earlier call does not show up in this call's event.
                mSessionLoadingError = null;
                String[] responseNames = { "manifestUrl", "trackingUrl" };
                String[] urls = { null, null };
                JSONObject responseJSON = null;
                HttpURLConnection con = null;
                try {
                    URL obj = new URL(urlString);
                    con = (HttpURLConnection) obj.openConnection();
                    // The SocketTimeoutException handler below reports this connect limit as
                    // "Connection timeout".
                    con.setConnectTimeout(10 * 1000);  // 10s
                    con.setRequestMethod("POST");
                    con.setRequestProperty("User-Agent", "Mozilla/5.0");
                    con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
                    con.setRequestProperty("Accept-Encoding", "gzip,deflate");
                    int rc = con.getResponseCode();
                    voLog.i(TAG, "POST response code: " + rc);
                    // Any code below 300 counts as success. For 300 or above no body is read, both
                    // URLs stay null, and the finally block reports that "manifestUrl" is missing.
                    if (rc < 300) {
                        Reader streamReader = null;
                        // Gzip and deflate were offered in Accept-Encoding, so such a body must be
                        // unwrapped here. Any other encoding is read as is.
                        if ("gzip".equals(con.getContentEncoding())) {
                            streamReader = new InputStreamReader(new GZIPInputStream(con.getInputStream()));
                        } else if ("deflate".equals(con.getContentEncoding())) {
                            streamReader = new InputStreamReader(new InflaterInputStream(con.getInputStream()));
                        } else {
                            streamReader = new InputStreamReader(con.getInputStream());
                        }
                        BufferedReader in = new BufferedReader(streamReader);
                        String inputLine;
                        StringBuffer response = new StringBuffer();
                        // readLine drops the line breaks, so the joined text is the body without
                        // newlines, which the JSON parser does not need.
                        while ((inputLine = in.readLine()) != null) {
                            response.append(inputLine);
                        }
                        in.close();
                        voLog.i(TAG, "POST response: " + response);
                        responseJSON = new JSONObject(response.toString());
                        for (int i = 0; i < 2; ++i) {
                            urls[i] = responseJSON.getString(responseNames[i]);
                            if (urls[i] != null) {
                                try {
                                    URL rURL = new URL(obj, urls[i]);
                                    urls[i] = rURL.toString();
                                } catch (MalformedURLException me) {
                                    // keep the unresolved URL and go on with the rest
                                    continue;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                } catch (MalformedURLException e) {
                    voLog.i(TAG, "MediaTailor session URL is not valid: " + urlString);
                    mSessionLoadingError = "Session URL is not valid";
                } catch (ProtocolException e) {
                    voLog.i(TAG, "POST request is not supported");
                    mSessionLoadingError = "Session request error";
                } catch (SocketTimeoutException e) {
                    voLog.i(TAG, "Connection timed out after 10s");
                    mSessionLoadingError = "Connection timeout";
                } catch (IOException e) {
                    voLog.i(TAG, "IO exception");
                    mSessionLoadingError = "IO error";
                } catch (JSONException e) {
                    voLog.i(TAG, "JSON exception");
                    mSessionLoadingError = "Session response is not in JSON format";
                    // Clears any URL already read, so the event reports a failed session rather
                    // than a half-loaded one.
                    for (int i = 0; i < urls.length; ++i) {
                        urls[i] = null;
                    }
                } finally {
                    // Because the event is built in finally, it is sent after a success and after
                    // each caught failure.
                    if (con != null) {
                        con.disconnect();
                    }
                    // Stops at the first null, so the message names the first missing key,
                    // "manifestUrl" before "trackingUrl".
                    boolean urlsOK = true;
                    for (int i = 0; i < urls.length; ++i) {
                        if (urls[i] == null) {
                            if (mSessionLoadingError == null) {
                                mSessionLoadingError = "Session response does not contain '" +
                                    responseNames[i] +"'";
                            }
                            urlsOK = false;
                            break;
                        }
                    }
                    // When the request failed before any parsing, an empty object carries the
                    // event.
                    if (responseJSON == null) {
                        responseJSON = new JSONObject();
                    }
                    // The raw keys are dropped because the resolved URLs are sent as contentURL
                    // and trackingURL instead; every other field of the reply passes through to
                    // native code unchanged.
                    for (int i = 0; i < urls.length; ++i) {
                        responseJSON.remove(responseNames[i]);
                    }
                    JSONObjectPutString(responseJSON, "eventSource", "MediaTailor");
                    JSONObjectPutString(responseJSON, "eventType", "sessionLoaded");
                    if (urlsOK) {
                        mContentURL = urls[0];
                        mTrackingURL = urls[1];
                        JSONObjectPutString(responseJSON, "contentURL", urls[0]);
                        JSONObjectPutString(responseJSON, "trackingURL", urls[1]);
                    } else {
                        JSONObjectPutString(responseJSON, "contentURL", "");
                        JSONObjectPutString(responseJSON, "trackingURL", "");
                    }
                    if (mSessionLoadingError != null) {
                        JSONObjectPutString(responseJSON, "errorMessage", mSessionLoadingError);
                    }
                    voLog.i(TAG, "SDK event: " + responseJSON.toString());
                    // Hands the event text to native code together with the native context from
                    // the base class.
                    nativeSendSDKEventToAdsMgr(getNativeContext(), responseJSON.toString());
                }
            }
        });
        t.start();

        return true;
    }

    public boolean unInit() {
        return true;
    }

    /**
     * Requires a loaded session. It returns early while mTrackingURL is null or a task is already
     * scheduled, so repeated calls do not stack timers. The first GET runs after 1000 ms, then
     * again every 1000 ms on the Timer's single thread. With schedule's fixed delay, a slow
     * request pushes later ones back instead of overlapping them.
     */
    private void startTrackingThread() {
        if (mTrackingURL == null) {
            return;
        }
        if (mTrackingTimerTask != null) {
            voLog.i(TAG, "Tracking timer is not null (alreay started?)");
            return;
        }
        voLog.i(TAG, "Starting tracking");
        mTrackingTimer = new Timer();
        mTrackingTimerTask = new TimerTask()
        {
            public void run()
            {
                downloadAdInfo();
            }
        };
        mTrackingTimer.schedule(mTrackingTimerTask, 1000, 1000);
    }

    /**
     * Cancelling the Timer drops the scheduled task; a request already running is allowed to
     * finish. Clearing both fields lets startTrackingThread schedule a new timer.
     */
    private void stopTrackingThread() {
        voLog.i(TAG, "Stopping tracking");
        if (mTrackingTimer != null) {
            mTrackingTimer.cancel();
            mTrackingTimer = null;
            mTrackingTimerTask = null;
        }
    }

    /**
     * Runs a single fetch on its own thread, separate from the timer.
     */
    private void downloadAdInfoInThread() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                downloadAdInfo();
            }
        });
        t.start();
    }

    /**
     * Reads mTrackingURL when called, then reads the whole response body and logs it; nothing is
     * parsed or stored. Errors are logged, and the connection is closed in every case.
     */
    private void downloadAdInfo() {
        HttpURLConnection con = null;
        try {
            URL obj = new URL(mTrackingURL);
            con = (HttpURLConnection) obj.openConnection();
            con.setRequestMethod("GET");
            con.setRequestProperty("User-Agent", "Mozilla/5.0");
            con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
            con.setRequestProperty("Accept-Encoding", "gzip,deflate");
            int rc = con.getResponseCode();
            voLog.i(TAG, "GET response code: " + rc);
            if (rc < 300) {
                Reader streamReader = null;
                // Decodes gzip and deflate bodies the same way as the session request, since both
                // were offered in Accept-Encoding.
                if ("gzip".equals(con.getContentEncoding())) {
                    streamReader = new InputStreamReader(new GZIPInputStream(con.getInputStream()));
                } else if ("deflate".equals(con.getContentEncoding())) {
                    streamReader = new InputStreamReader(new InflaterInputStream(con.getInputStream()));
                } else {
                    streamReader = new InputStreamReader(con.getInputStream());
                }
                BufferedReader in = new BufferedReader(streamReader);
                String inputLine;
                StringBuffer response = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                voLog.i(TAG, "GET response: " + response);
            }
        } catch (MalformedURLException e) {
            voLog.i(TAG, "MediaTailor tracking URL is not valid: " + mTrackingURL);
        } catch (ProtocolException e) {
            voLog.i(TAG, "GET request is not supported");
        } catch (IOException e) {
            voLog.i(TAG, "IO exception");
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * Implemented in native code; it receives the native context and the event as JSON text.
     */
    private native void nativeSendSDKEventToAdsMgr(long id, String event);

    /**
     * Returns voLog's print-log flag and logs its state on each call.
     */
    private boolean isDebug() {
        boolean debug = voLog.enablePrintLog();
        voLog.i(TAG, "debug is " + (debug?"on":"off"));
        return debug;
    }

    /**
     * Opens the file in append mode, so each call adds to the end of the file. An IOException is
     * ignored, so a failed write leaves no trace.
     */
    private void appendToFile(String fileName, String content) {
        BufferedWriter writer;
        try {
            writer = new BufferedWriter(new FileWriter(fileName, true));
            writer.append(content);
            writer.close();
        } catch (IOException e) {
        }
    }

}
