/*
 * Chooses the audio and video decoder types and the video render type for a player, and passes
 * them to a listener as packed parameters. Callers feed settings through setParam and setListener,
 * can give a whitelist file, then call setCodeType once per stream. A requested video type is
 * adjusted by API level, by the device's entry in an XML whitelist (a given file or the device.xml
 * asset) and by a stored IOMX check result. setDecoderAndRender then derives the render type and
 * passes it to the listener and the view controller. Device data and the whitelist stay cached in
 * fields between calls.
 */
package com.telvinex.OSMPUtils;

import com.telvinex.AppPlayerCommonFeatures.voLog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class voUnifyDecoderManager {
    private static final String TAG = "@@@voUnifyDecoderManager";

    /**
     * ORed into the low 16 bits of the parameter id in setUnifyDecoder; those bits are zero in
     * both stream ids used here.
     */
    final int DEFAULT_VIDEO_CODEC_TYPE = 0xFFFF;
    final int DEFAULT_AUDIO_CODEC_TYPE = 0xFFFF;//Auto select.

    private boolean mbAdaptivePlayback;
    private boolean m_bEnableSEIPostProcessVideo;
    private boolean m_bVerimatrixPostProcessVideo = false;
    private Context mContext;
    private int m_RenderType;
    private voVideoViewController mVideoViewCtrl = null;
    private List<voOSDeviceData> mWhiteListDeviceDatas;
    private voOSDeviceData mDeviceDatas;
    private onUnifyDecoderListener mListener = null;
    private boolean mCardBoard = false;
    private boolean mSphericalVideo = false;
    private boolean mCubeVideo = false;
    private boolean m_bDisableForceOpenGL = false;

    /**
     * Keys accepted by setParam; each key names the field it sets and the boxed type its value
     * must have.
     */
    public enum VARSKEY{
        VARSKEY_ADAPTIVE_PLAYBACK(0),
        VARSKEY_ENABLE_SEI_POST_PROCESS_VIDEO(1),
        VARSKEY_CONTEXT(2),
        VARSKEY_RENDER_TYPE(3),
        VARSKEY_VIEW_CONTROL(4),
        VARSKEY_VERIMATRIX(5),
        VARSKEY_DISABLE_FORCE_OPENGL(6),
        VARSKEY_MAX(0x7FFFFFFF);

        private int value;
        private VARSKEY(int value_) {
            value = value_;
        }
        public int getValue() {
            return value;
        }
        /**
         * Looks the key up by its position, not by its stored value. valueOf(6) gives
         * VARSKEY_DISABLE_FORCE_OPENGL, while 7 and above give VARSKEY_MAX, which setParam
         * ignores.
         */
        public static VARSKEY valueOf(int value) {
            if (value < values().length) {
                return values()[value];
            }
            return VARSKEY_MAX;
        }
    }

    public voUnifyDecoderManager() {
        reset();
    }

    /**
     * Clears only the settings fed by setParam and the whitelist; mDeviceDatas, the listener and
     * the 3D mode flags keep their values.
     */
    private void reset(){
        if (voLog.enablePrintLog()){
            voLog.i(TAG, "reset vars..");
        }

        mbAdaptivePlayback = false;
        m_bEnableSEIPostProcessVideo = false;
        mContext = null;
        m_RenderType = 1;
        mVideoViewCtrl = null;
        mWhiteListDeviceDatas = null;
    }

    public void enableCardBoardVideo(boolean enable){
        mCardBoard = enable;
    }

    public void enableSphericalVideo(boolean enable){
        mSphericalVideo = enable;
    }

    public void enableCubemapVideo(boolean enable){
        mCubeVideo = enable;
    }

    public interface onUnifyDecoderListener{
        void onUnifyDecoderEvent(int nEventID, int nPlayerID ,int nParam1, Object pObject);
        int onUnifyDecoderSetParam(long id, Object param);
    }

    /**
     * Passing null also resets the settings, so after that a new context and view controller must
     * be set before setCodeType.
     */
    public void setListener(onUnifyDecoderListener Listener){
        mListener = Listener;
        if (null == mListener){
            reset();
        }
        if (voLog.enablePrintLog()){
            voLog.i(TAG, "set listener: "+mListener);
        }
    }

    /**
     * Each value is cast to its key's type, so a wrong type throws ClassCastException and a null
     * Boolean or Integer throws NullPointerException on unboxing. The result is always 0.
     */
    public int setParam(VARSKEY key, Object val){
        switch(key){
            case VARSKEY_ADAPTIVE_PLAYBACK:
                mbAdaptivePlayback = (Boolean)val;
                break;
            case VARSKEY_ENABLE_SEI_POST_PROCESS_VIDEO:
                m_bEnableSEIPostProcessVideo = (Boolean) val;
                break;
            case VARSKEY_CONTEXT:
                mContext = (Context)val;
                break;
            case VARSKEY_RENDER_TYPE:
                m_RenderType = (Integer)val;
                break;
            case VARSKEY_VIEW_CONTROL:
                mVideoViewCtrl = (voVideoViewController)val;
                break;
            case VARSKEY_VERIMATRIX:
                m_bVerimatrixPostProcessVideo = (Boolean) val;
                break;
            case VARSKEY_DISABLE_FORCE_OPENGL:
                m_bDisableForceOpenGL = (Boolean) val;
                break;
            default:    break;
        }
        return 0;
    }

    /**
     * Returns one error code when the file is missing and another when it can't be opened;
     * otherwise returns 0 even when the parse fails.
     */
    public int setSmoothBAWhiteListFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            if (voLog.enablePrintLog()) {
                voLog.d(TAG, "setSmoothBAWhiteListFile fail," + filePath + " doesn't exist.");
            }
            return -2147483640;
        }
        try {
            // readXML closes the stream on both its success and failure paths.
            return readWhiteListDeviceData(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return -2147483634;
        }
    }

    private int readWhiteListDeviceData(InputStream inputStream) {
        // A failed parse stores null, so the next device match loads the device.xml asset instead.
        mWhiteListDeviceDatas = readXML(inputStream);

        return 0;
    }

    /**
     * Builds one entry per item element, taking its model, release, platform, codecsolution and
     * textureview children, with tag names compared ignoring case. Child tags outside an item are
     * ignored, and an entry is added only at the item's end tag. Any exception closes the stream
     * and returns null.
     */
    private List<voOSDeviceData> readXML(InputStream inStream) {
        List<voOSDeviceData> list = null;
        voOSDeviceData deviceData = null;

        //Get XmlPullParser
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(inStream, "UTF-8");
            //Parse event
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    //begin doc
                    case XmlPullParser.START_DOCUMENT:
                        // The parser begins at START_DOCUMENT, so the list exists before any item
                        // can be added.
                        list = new ArrayList<voOSDeviceData>();
                        break;
                    //begin element
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        if (tag.equalsIgnoreCase("item")) {
                            deviceData = new voOSDeviceData();
                        } else {
                            if (deviceData != null) {
                                if (tag.equalsIgnoreCase("model")) {
                                    // nextText leaves the parser on the field's end tag, so the
                                    // next() below moves on past the field.
                                    deviceData.setModel(parser.nextText());
                                } else if (tag.equalsIgnoreCase("release")) {
                                    deviceData.setVersion(parser.nextText());
                                } else if (tag.equalsIgnoreCase("platform")) {
                                    deviceData.setPlatform(parser.nextText());
                                } else if (tag.equalsIgnoreCase("codecsolution")) {
                                    deviceData.setRenderType(parser.nextText());
                                } else if (tag.equalsIgnoreCase("textureview")) {
                                    deviceData.setTextureView(parser.nextText());
                                }
                            }
                        }
                        break;
                    //end Element
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equalsIgnoreCase("item") && deviceData != null) {
                            list.add(deviceData);
                            if (voLog.enablePrintLog()) {
                                voLog.i(TAG, "Parse Device Data, model %s, platform is %s, release is %s, rendertype is %s, textureview is %s.",
                                        deviceData.getModel(),
                                        deviceData.getPlatform(),
                                        deviceData.getVersion(),
                                        deviceData.getRenderType(),
                                        deviceData.getTextureView());
                            }
                            deviceData = null;
                        }
                        break;
                }

                //parser next Event
                eventType = parser.next();
            }
            inStream.close();

        } catch (Exception e) {
            e.printStackTrace();
            try {
                inStream.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            return null;
        }

        return list;
    }


    /**
     * Audio types go straight to setUnifyDecoder after API checks. Video types pass through SDK,
     * whitelist, API 23 and IOMX checks before setDecoderAndRender. A pType matching neither case
     * does nothing, and the method still returns 0.
     */
    public int setCodeType(int pType, int lType) {
        switch (pType) {
            case 2293760: {
                // Below API 14 any audio decoder other than software is replaced with the software
                // one.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    if (voOSType.VOOSMP_AV_DECODER_TYPE.VOOSMP_DEC_AUDIO_SW.getValue() != lType) {
                        if (voLog.enablePrintLog()) {
                            voLog.w(TAG, "SDK version is below 14, change to run SW audio decoder");
                        }
                        lType = voOSType.VOOSMP_AV_DECODER_TYPE.VOOSMP_DEC_AUDIO_SW.getValue();
                    }
                }
                // IOMX audio becomes MediaCodec on API 23 and above, except on releases starting
                // with "6.0".
                if (voOSType.VOOSMP_AV_DECODER_TYPE.VOOSMP_DEC_AUDIO_IOMX.getValue() == lType
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && !(Build.VERSION.RELEASE.startsWith("6.0")))
                    lType = voOSType.VOOSMP_AV_DECODER_TYPE.VOOSMP_DEC_AUDIO_MEDIACODEC.getValue();
                setUnifyDecoder(2293760, DEFAULT_AUDIO_CODEC_TYPE, lType, 0);
                break;
            }
            case 2359296: {
                // Kept apart from lType so the whitelist check further down can still see that the
                // caller asked for auto selection.
                int deviceCodecType = lType;

                if (voOSType.VOOSMP_AV_DECODER_TYPE.VOOSMP_DEC_NONE.getValue() == lType) {
                    //If disable video decoding, use SW decoder as fake video decoder.
                    deviceCodecType = voOSType.VOOSMP_AV_DECODER_TYPE.VOOSMP_DEC_VIDEO_SW.getValue();
                }

                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    if (voOSType.VOOSMP_AV_DECODER_TYPE.VOOSMP_DEC_VIDEO_SW.getValue() == deviceCodecType) {
                        //Do nothing
                    } else {
                        if (voLog.enablePrintLog()) {
                            voLog.w(TAG, "SDK version is below 14,don't run HW,change to run SW");
                        }

                        //Force run in SW mode
                        deviceCodecType = voOSType.VOOSMP_AV_DECODER_TYPE.VOOSMP_DEC_VIDEO_SW.getValue();
                    }
                }

                // Auto selection resolves by API level: below 17 it becomes IOMX, otherwise
                // MediaCodec. An API 16 device thus goes on with IOMX.
                if (voOSType.VOOSMP_AV_DECODER_TYPE.VOOSMP_DEC_VIDEO_HARDWARE_AUTO_SELECTED.getValue() == deviceCodecType) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
                        deviceCodecType = voOSType.VOOSMP_AV_DECODER_TYPE.VOOSMP_DEC_VIDEO_IOMX.getValue();
                    else
                        deviceCodecType = voOSType.VOOSMP_AV_DECODER_TYPE.VOOSMP_DEC_VIDEO_MEDIACODEC.getValue();
                }

                if (voOSType.VOOSMP_AV_DECODER_TYPE.VOOSMP_DEC_VIDEO_SW.getValue() != deviceCodecType) {
                    // Must run before the match, which compares the cached device data against the
                    // whitelist.
                    getCurrentDeviceDatas();
                    matchCurrentDeviceToWhiteList();

                    // A whitelist entry whose codecsolution is "none" ends here: the listener gets
                    // an event, no decoder is set, and the cleared device data is rebuilt on the
                    // next call.
                    if (!isDeviceHardwareSupport()) {
                        mDeviceDatas = null;
                        mListener.onUnifyDecoderEvent(-2147483632,
                                -1, -1, null);

                        return 0;
                    }

                    // The whitelist can switch the decoder only when auto selection was requested;
                    // "iomx" and "mediacodec" are matched ignoring case, and other values keep the
                    // API-based choice.
                    if (null != mDeviceDatas && null != mDeviceDatas.getRenderType()) {
                        if (voOSType.VOOSMP_AV_DECODER_TYPE.VOOSMP_DEC_VIDEO_HARDWARE_AUTO_SELECTED.getValue() == lType) {
                            if (mDeviceDatas.getRenderType().equalsIgnoreCase("iomx")) {
                                //Change to IOMX decoder
                                deviceCodecType = voOSType.VOOSMP_AV_DECODER_TYPE.VOOSMP_DEC_VIDEO_IOMX.getValue();
                            } else if (mDeviceDatas.getRenderType().equalsIgnoreCase("mediacodec")) {
                                //Change to MediaCodec decoder
                                deviceCodecType = voOSType.VOOSMP_AV_DECODER_TYPE.VOOSMP_DEC_VIDEO_MEDIACODEC.getValue();
                            }
                        }
                    }
                    // On API 23 and above every non-software video decoder becomes MediaCodec,
                    // overriding the whitelist choice above.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        deviceCodecType = voOSType.VOOSMP_AV_DECODER_TYPE.VOOSMP_DEC_VIDEO_MEDIACODEC.getValue();
                    }
                }

                //Refuse IOMX when its stored check result is "false".
                if (voOSType.VOOSMP_AV_DECODER_TYPE.VOOSMP_DEC_VIDEO_IOMX.getValue() == deviceCodecType) {
                    SharedPreferences sharedPreferences;
                    // Requires a context from setParam. A missing entry reads as "none", so only a
                    // stored "false" refuses IOMX.
                    sharedPreferences = mContext.getSharedPreferences("IOMX", Context.MODE_PRIVATE);
                    String checkIOMX = sharedPreferences.getString("checkIOMX", "none");
                    if (checkIOMX.equals("false")) {
                        return -2147483638;
                    }
                }

                setDecoderAndRender(deviceCodecType);
                break;
            }
        }

        return 0;
    }

    /**
     * The render type is chosen in priority order: IOMX gives 5, any 3D mode gives 3, and
     * MediaCodec gives 6 when the render type isn't 3 and neither Verimatrix nor SEI
     * post-processing is on. Otherwise the render type set by setParam is kept. For example,
     * MediaCodec with render type 1 and no post-processing gives 6.
     */
    private int setDecoderAndRender(int decoderType) {
        int nlRender = m_RenderType;
        if (voOSType.VOOSMP_AV_DECODER_TYPE.VOOSMP_DEC_VIDEO_IOMX.getValue() == decoderType) {
            nlRender = 5;
        } else if (mCardBoard || mSphericalVideo || mCubeVideo) {
            nlRender = 3;
        } else if (m_RenderType != 3 &&
                voOSType.VOOSMP_AV_DECODER_TYPE.VOOSMP_DEC_VIDEO_MEDIACODEC.getValue() == decoderType) {
            if (!m_bVerimatrixPostProcessVideo && !m_bEnableSEIPostProcessVideo) {
                nlRender = 6;
            }
        }

        // Output mode is 0 for renders 5 and 6 and for the software decoder, and 1 for any other
        // decoder. MediaCodec with SEI post-processing keeps render 1 and so gets mode 1.
        int renderOutputMode = 0;
        if (6 == nlRender || 5 == nlRender) {
            if (mbAdaptivePlayback) {
                // Can clear the field for good from whitelist data, so later calls skip adaptive
                // playback too.
                checkDeviceAdaptivePlaybackSupport();
            }

            if (mbAdaptivePlayback && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mVideoViewCtrl.addSecondTextureView();
            }
        } else if (voOSType.VOOSMP_AV_DECODER_TYPE.VOOSMP_DEC_VIDEO_SW.getValue() != decoderType) {
            renderOutputMode = 1;
        }

        // Render type 1 sends parameter 3 to the listener, with one value for the vtab1008 model
        // (ignoring case) and another for all other models.
        if (1 == nlRender) {
            if (Build.MODEL.toLowerCase().compareToIgnoreCase("vtab1008") == 0) {
                mListener.onUnifyDecoderSetParam(3L, 23);
            } else {
                mListener.onUnifyDecoderSetParam(3L, 26);
            }
        }


        // IOMX takes priority over the 3D modes, so a 3D mode with IOMX reaches here and reports
        // the event without setting a decoder or render type.
        if (mSphericalVideo || mCardBoard || mCubeVideo) {
            if (5 == nlRender) {
                mListener.onUnifyDecoderEvent(-2147483632, -1, -1, null);
                return 0;
            }
        }

        // The decoder is set on the listener before the view controller learns the render type.
        setUnifyDecoder(2359296, DEFAULT_VIDEO_CODEC_TYPE, decoderType, renderOutputMode);

        mVideoViewCtrl.setRenderType(nlRender);

        return 0;
    }

    /**
     * Only ever turns adaptive playback off, when the device's whitelist entry has textureview
     * "no", ignoring case.
     */
    private void checkDeviceAdaptivePlaybackSupport() {
        if (null != mDeviceDatas && null != mDeviceDatas.getTextureView()) {
            if (mDeviceDatas.getTextureView().equalsIgnoreCase("no")) {
                mbAdaptivePlayback = false;
                if (voLog.enablePrintLog()) {
                    voLog.i(TAG, "Current device doesn't support textureview.");
                }
            }
        }
    }


    /**
     * True when no device data or no codecsolution is known; false only for "none", ignoring case.
     */
    public boolean isDeviceHardwareSupport() {
        boolean isSupport = true;

        if (null != mDeviceDatas && null != mDeviceDatas.getRenderType()) {
            isSupport = !mDeviceDatas.getRenderType().equalsIgnoreCase("none");
        }

        return isSupport;
    }


    /**
     * Built once and reused. After a whitelist match it holds the matched entry, so later calls
     * keep that entry's settings.
     */
    private void getCurrentDeviceDatas() {
        if (null != mDeviceDatas) {
            return;
        }

        String model = android.os.Build.MODEL;
        String release = android.os.Build.VERSION.RELEASE;
        // Falls back to an empty platform when the system property can't be read, which can't
        // match a whitelist platform unless that one is empty too.
        String platform = SystemPropertyUtils.get("ro.board.platform", "");

        voLog.i(TAG, "Get platform via SystemProperties : " + platform);

        mDeviceDatas = new voOSDeviceData();
        mDeviceDatas.setModel(model);
        mDeviceDatas.setVersion(release);
        mDeviceDatas.setPlatform(platform);

        if (voLog.enablePrintLog()) {
            voLog.i(TAG, "Current device info, model is %s, release is %s, platform is %s.", model, release, platform);
        }
    }


    /**
     * Loads the device.xml asset only when no whitelist is held, so a file given earlier takes
     * precedence. Device data that already has a codecsolution or textureview counts as matched
     * and is left alone.
     */
    private void matchCurrentDeviceToWhiteList() {
        if (null == mWhiteListDeviceDatas) {
            try {
                readWhiteListDeviceData(mContext.getResources().getAssets().open("device.xml"));
            } catch (IOException e) {
                voLog.w(TAG, "device.xml not found.");
            }
        }

        if (null == mDeviceDatas || null == mWhiteListDeviceDatas)
            return;
        if (null != mDeviceDatas.getRenderType() || null != mDeviceDatas.getTextureView())
            return;

        if (null != mDeviceDatas.getModel() &&
                null != mDeviceDatas.getVersion() &&
                null != mDeviceDatas.getPlatform()) {
            for (int i = 0; i < mWhiteListDeviceDatas.size(); i++) {
                voOSDeviceData deviceData = mWhiteListDeviceDatas.get(i);
                // The first entry wins. Model and platform must be equal ignoring case, and the
                // release need only begin with the entry's release, so "4.4.2" matches an entry of
                // "4.4".
                if (mDeviceDatas.getModel().equalsIgnoreCase(deviceData.getModel())
                        && mDeviceDatas.getPlatform().equalsIgnoreCase(deviceData.getPlatform())
                        && mDeviceDatas.getVersion().startsWith(deviceData.getVersion())) {
                    //Match
                    mDeviceDatas = deviceData;
                    break;
                }
            }
        }
    }


    /**
     * The video decoder type is shifted into the high 16 bits with the output mode in the low
     * bits. Decoder 2 with mode 1 becomes 0x20001. The id is the stream's pID ORed with the codec
     * type, so 2359296 (0x240000) becomes 0x24FFFF.
     */
    private int setUnifyDecoder(int pID, int codecType, int decType, int renderType) {
        if (voLog.enablePrintLog())
            voLog.i(TAG, "setUnifyDecoder pid:%08x, codectype:%08x, dectype:%08x outputMode\uff1a%d",
                    pID, codecType, decType, renderType);

        // Video: decoder type in the high 16 bits, output mode in the low bits.
        if (2359296 == pID)
            decType = renderType | decType << 16;
        return mListener.onUnifyDecoderSetParam(pID | codecType, decType);
    }

    /**
     * Reads Android system properties by reflection. The lookup is done once under double-checked
     * locking on a volatile field, and any Throwable gives back the default value.
     */
    private static class SystemPropertyUtils {
        private volatile static Method getter = null;

        public static String get(String key, String def) {
            String string = def;
            try {
                if (getter == null) {
                    synchronized (SystemPropertyUtils.class) {
                        if (getter == null) {
                            Class<?> c = Class.forName("android.os.SystemProperties");
                            getter = c.getDeclaredMethod("get", new Class<?>[]{String.class, String.class});
                        }
                    }
                }
                string = (String) getter.invoke(null, new Object[]{key, def});
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return string;
        }
    }
}
