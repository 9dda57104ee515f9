/*
 * Loads the app's options, events and return codes from three XML asset files when it is built,
 * then serves them: it looks options up by id, handles events and return codes, and builds the
 * option and download dialogs. Saved default preferences set each option's selection once at
 * start. After that, changes reach the options only while the option screens keep this object
 * registered as the preference listener. processEvent and processReturnCode find the matching
 * entry, build a message from its descriptions and hand the entry's behavior to the player
 * delegate, or to the downloader delegate for download events. The download dialogs share one
 * downloader that getDownloader creates on first use, and they record downloaded contents under
 * one preference string.
 */
package com.telvinex.AppBehavior;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Toast;

import com.telvinex.AppPlayerCommonFeatures.CAdFlowManager;
import com.telvinex.AppPlayerCommonFeatures.CDownloader;
import com.telvinex.AppPlayerCommonFeatures.CDownloaderBase;
import com.telvinex.AppPlayerCommonFeatures.CommonFunc;
import com.telvinex.AppPlayerCommonFeatures.voLog;
import com.telvinex.OSMPPlayer.VOOSMPType;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

/**
 * The app's behavior manager. It reads the option, event and return-code files from the assets,
 * keeps each option's selection in step with the app's default preferences, where an option is
 * saved under its id as a string, and hands events and return codes to the delegates as their
 * entries say.
 */
public class AppBehaviorManagerImpl implements AppBehaviorManager, SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Tag of every log line of this class; APP_BEHAVIOR_EVENT_ID logs under the same text.
     */
    private static final String TAG = "@@@AppBehaviorManager";

    /** Asset files of the options, the events and the return codes. */
    private static final String OPTION_FILE = "appoptions.xml";
    private static final String EVENT_FILE = "appevents.xml";
    private static final String RETURN_CODE_FILE = "appreturncodes.xml";

    /**
     * UI type that applyValue treats as an edit box: a saved string then goes into the first
     * value-list entry instead of becoming the selection number.
     */
    private static final int UI_TYPE_EDIT_BOX = 3;
    /** Action of an event or return code that is handed to the delegate; 0 only logs it. */
    private static final int ACTION_DELEGATE = 1;

    /**
     * The options; the numbers are the OptionId values of the option file.
     */
    public enum OPTION_ID {
        // Playback
        OPTION_ENGINETYPE_ID(101),
        OPTION_VIDEODECODERTYPE_ID(102),
        OPTION_AUDIODECODERTYPE_ID(103),
        OPTION_VIDEORENDERTYPE_ID(104),
        OPTION_ENABLE_HW_DECODER_MAX_RESOLUTION(105),
        OPTION_HW_DECODER_MAX_WIDTH(106),
        OPTION_HW_DECODER_MAX_HEIGHT(107),
        OPTION_DEBLOCK_ID(108),
        OPTION_DSPCLOCK_ID(109),
        OPTION_ENABLE_AUDIO_RENDER_EXPORT(110),
        OPTION_ENABLETUNNELING_ID(111),
        OPTION_SDKPREFERENCESTOPKEEPLASTFRAME_ID(120),
        OPTION_SDKPREFERENCESEEKPRECISE_ID(121),
        OPTION_SDKPREFERENCEAUDIOSWITCHIMMEDIATELY_ID(122),
        OPTION_SDKPREFERENCESUBTITLESWITCHIMMEDIATELY_ID(123),
        OPTION_SDKPREFERENCEDECODE1STFRAMEASAP_ID(124),
        OPTION_SDKPREFERENCE_IDR_KEYFRAMES(125),
        OPTION_SDKPREFERENCE_IFRAME_FPS_ID(126),
        OPTION_SDKPREFERENCE_TIMEZONE_UTCTIME_ID(127),
        OPTION_ENABLEPRESENTATIONDELAYTIME_ID(128),
        OPTION_PRESENTATIONDELAYTIME_ID(129),
        OPTION_LATENCY_WINDOW_LENGTH(130),
        OPTION_SDKPREFERENCE_LIVE_LOW_LATENCY(131),
        OPTION_ENABLE_UTC_TIMING_ELEMENT(132),
        OPTION_UTC_TIMING_ELEMENT_CONFIG(133),
        OPTION_ENABLE_CLIENT_DVR_ID(134),
        OPTION_SET_CLIENT_DVR_TIME_LIMIT_ID(135),
        OPTION_SET_CLIENT_DVR_STORAGE_LIMIT_ID(136),
        OPTION_ENABLE_DVR_POSITION_ID(137),
        OPTION_PREVIOUS_SEEK_ENABLED_ID(138),
        OPTION_PREVIOUS_VALUE_TO_SEEK_ID(139),
        OPTION_PLAYER_TIME_LISTENER_ID(140),
        OPTION_REQUEST_AUDIOFOCUS(141),
        OPTION_ENABLE_THUMBNAIL_ID(142),
        OPTION_THUMBNAIL_URI_ID(143),
        OPTION_ENABLEPUSHPD_ID(144),
        OPTION_SETPUSHPDOPENDURATION_ID(145),
        OPTION_ENABLE_RECORDING_ID(146),
        OPTION_ENABLEDEFAULTAUDIOLANGUAGE_ID(150),
        OPTION_SETDEFAULTAUDIOLANGUAGE_ID(151),
        // Adaptation and buffering
        OPTION_CPUADAPTION_ID(201),
        OPTION_AUDIOONLY_ADAPTION_ID(202),
        OPTION_BA_REFERENCE_AUDIO(203),
        OPTION_CODEC_TYPE_ADAPTATION_ID(204),
        OPTION_SELECT_VIDEO_CODEC_TYPE_ID(205),
        OPTION_ENABLERENDEROPTIMIZATIONFORBA_ID(206),
        OPTION_SDKPREFERENCE_LIMITBA_BY_VIEWSIZE_ID(207),
        OPTION_SDKPREFERENCEBASTARTFASTID(208),
        OPTION_INITIALBITRATE_ID(209),
        OPTION_SETINITIALBITRATE_ID(210),
        OPTION_BITRATERANGE_ID(211),
        OPTION_LOWERBITRATERANGE_ID(212),
        OPTION_UPPERBITRATERANGE_ID(213),
        OPTION_RESOLUTION_RANGE_ID(214),
        OPTION_RESOLUTION_WIDTH_RANGE_LOWER_ID(215),
        OPTION_RESOLUTION_WIDTH_RANGE_UPPER_ID(216),
        OPTION_RESOLUTION_HEIGHT_RANGE_LOWER_ID(217),
        OPTION_RESOLUTION_HEIGHT_RANGE_UPPER_ID(218),
        OPTION_MAXBUFFERINGTIME_ID(220),
        OPTION_INITIALBUFFERINGTIME_ID(221),
        OPTION_PLAYBACKBUFFERINGTIME_ID(222),
        OPTION_BACK_BUFFERTIME_ID(223),
        // Network
        OPTION_ENABLERTSPHTTPVERIFICATIONINFO_ID(301),
        OPTION_SETRTSPHTTPVERIFICATIONUSERNAME_ID(302),
        OPTION_SETRTSPHTTPVERIFICATIONPASSWORD_ID(303),
        OPTION_HTTPRETRYTIMEOUT_ID(304),
        OPTION_SETHTTPRETRYTIMEOUT_ID(305),
        OPTION_ENABLEHTTPGZIPREQUEST_ID(306),
        OPTION_ENABLEHTTPPROXY_ID(307),
        OPTION_SETHTTPPROXYHOST_ID(308),
        OPTION_SETHTTPPROXYPORT_ID(309),
        OPTION_ENABLEHTTPHEADER_ID(310),
        OPTION_SETHTTPHEADER_NAME_ID(311),
        OPTION_SETHTTPHEADER_VALUE_ID(312),
        OPTION_ENABLE_URL_QUERY_STRING_ID(313),
        OPTION_QUERY_STRING_ID(314),
        OPTION_SDKPREFERENCE_CONNECTION_IPV4_PRIOR_ID(315),
        OPTION_ENABLE_HTTP_DOWNLOAD_FAILURE_WITH_PAYLOAD(316),
        OPTION_SETSOCKET_OPTIONS_ID(317),
        OPTION_SETSOCKET_OPTIONS_RECVTIMEOUT_ID(318),
        OPTION_SETSOCKET_OPTIONS_SENDTIMEOUT_ID(319),
        OPTION_SETHTTP_SSL_CACERTPATH_ID(320),
        OPTION_SETHTTP_SSL_PUBLICKEY_ID(321),
        OPTION_SETHTTP_SSL_PKCS12INFO_ID(322),
        OPTION_SETHTTP_SSL_PKCS12INFO_PASSWD_ID(323),
        OPTION_SETHTTP_SSL_PKCS12INFO_PATH_ID(324),
        OPTION_RTSP_ID(330),
        OPTION_ENABLELOWLATENCYVIDEO_ID(331),
        OPTION_ENABLERTSPHTTPPORT_ID(332),
        OPTION_SETRTSPHTTPPORT_ID(333),
        OPTION_ENABLERTSPSOCKETERROR_ID(334),
        OPTION_SETRTSPSOCKETERROR_ID(335),
        OPTION_ENABLERTSPCONNECTIONTIMEOUT_ID(336),
        OPTION_SETRTSPCONNECTIONTIMEOUT_ID(337),
        // DRM
        OPTION_ENABLE_PERSISTENT_DRMKEY(401),
        OPTION_HDCPPOLICY_ID(402),
        OPTION_ANTI_MIRROR_ID(403),
        // Subtitle
        OPTION_SUBTITLE_ID(501),
        OPTION_SDKPREFERENCE_SUBTITLE_TO_EVENT_ID(502),
        OPTION_SUBTITLEURL_ID(503),
        OPTION_ENABLEDEFAULTSUBTITLELANGUAGE_ID(504),
        OPTION_SETDEFAULTSUBTITLELANGUAGE_ID(505),
        OPTION_ST_CCMPEG2_CEATYPE_ID(506),
        OPTION_ST_SETCCMPEG2_CEATYPE(507),
        OPTION_SUBTITLESETTINGS_ID(510),
        OPTION_ST_PREVIEWSUBTITLE_ID(511),
        OPTION_ST_FONTPOSITION_ID(512),
        OPTION_ST_SETFONTTOPPOSITION_ID(513),
        OPTION_ST_SETFONTLEFTPOSITION_ID(514),
        OPTION_ST_SETFONTBOTTOMPOSITION_ID(515),
        OPTION_ST_SETFONTRIGHTPOSITION_ID(516),
        OPTION_ST_ENABLEFONTTRIM_ID(517),
        OPTION_ST_SETFONTTRIM_ID(518),
        OPTION_ST_ENABLEAUTOADJUSTMENT(519),
        OPTION_ST_FONTGRAVITY_ID(520),
        OPTION_ST_SETFONTHORIZONTALPOSITION_ID(521),
        OPTION_ST_SETFONTVERTICALPOSITION_ID(522),
        OPTION_ST_FONTSIZE_ID(523),
        OPTION_ST_SETFONTSIZE_ID(524),
        OPTION_ST_IMAGESIZE_ID(525),
        OPTION_ST_SETIMAGESIZE_ID(526),
        OPTION_ST_FONTCOLOROPACITY_ID(527),
        OPTION_ST_SETFONTCOLOROPACITY_ID(528),
        OPTION_ST_COLORLIST_ID(529),
        OPTION_ST_SETCOLORLIST_ID(530),
        OPTION_ST_BGCOLOROPACITY_ID(531),
        OPTION_ST_SETBGCOLOROPACITY_ID(532),
        OPTION_ST_BGCOLORLIST_ID(533),
        OPTION_ST_SETBGCOLORLIST_ID(534),
        OPTION_ST_EDGECOLOROPACITY_ID(535),
        OPTION_ST_SETEDGECOLOROPACITY_ID(536),
        OPTION_ST_EDGECOLORLIST_ID(537),
        OPTION_ST_SETEDGECOLORLIST_ID(538),
        OPTION_ST_EDGETYPELIST_ID(539),
        OPTION_ST_SETEDGETYPELIST_ID(540),
        OPTION_ST_FONTLIST_ID(541),
        OPTION_ST_SETFONTLIST_ID(542),
        OPTION_ST_WINBGCOLOROPACITY_ID(543),
        OPTION_ST_SETWINBGCOLOROPACITY_ID(544),
        OPTION_ST_WINBGCOLORLIST_ID(545),
        OPTION_ST_SETWINBGCOLORLIST_ID(546),
        OPTION_ST_UNDERLINEFONT_ID(547),
        OPTION_ST_SETUNDERLINEFONT_ID(548),
        OPTION_ST_BOLDFONT_ID(549),
        OPTION_ST_SETBOLDFONT_ID(550),
        OPTION_ST_ITALICFONT_ID(551),
        OPTION_ST_SETITALICFONT_ID(552),
        // Post-processing
        OPTION_DOLBY_ID(601),
        OPTION_ENABLE_DOLBY_FEATURES(602),
        OPTION_DOLBY_FEATURES_ENDPOINT(603),
        OPTION_DOLBY_FEATURES_POSTPROCESSING(604),
        OPTION_DOLBY_FEATURES_DIALOGUE_ENHANCEMENT(605),
        OPTION_DOLBY_FEATURES_DUAL_DECODING_MIXING(606),
        OPTION_DOLBY_FEATURES_MIXING_BALANCE(607),
        OPTION_DOLBY_FEATURES_INPUTMODE(608),
        OPTION_DOLBY_FEATURES_AUDIO_PROGRAM(609),
        OPTION_DOLBY_FEATURES_ENABLE_JOC(610),
        OPTION_ENABLESPATIALAUDIO_ID(611),
        OPTION_ENABLE_CINGO_EFFECT(612),
        OPTION_ENABLESEIPOSIPROCESSVIDEO_ID(620),
        OPTION_SDKPREFERENCE_POST_PROCESS_LOW_RES_ID(621),
        OPTION_ENABLE_ADAPTIVE_NIGHT_VISION(622),
        OPTION_NIGHT_VISION_DEMO_MODE(623),
        // Analytics
        OPTION_ENABLEANALYTICSDISPLAYTIME_ID(701),
        OPTION_SETANALYTICSDISPLAYTIME_ID(702),
        OPTION_ANALYTICS_EXPORT_ID(703),
        OPTION_ANALYTICSAGENT_ID(704),
        OPTION_SETANALYTICSAGENTCUID_ID(705),
        OPTION_ANALYTICSFOUNDATION_ID(706),
        OPTION_SETANALYTICSFOUNDATIONCUID_ID(707),
        OPTION_ENABLEANALYTICSFOUNDATIONLOCATION_ID(708),
        OPTION_ANALYTICSADDINFO_ID(709),
        OPTION_ANALYTICS_TOTP_ID(710),
        // 360 video
        OPTION_SPHERICAL_VIDEO_ID(801),
        OPTION_CUBE_VIDEO_ID(802),
        OPTION_SDKPREFERENCE_SPHERICAL_DISPLAY_MODE(803),
        OPTION_CARDBOARD_VIDEO_ID(804),
        OPTION_SDKPREFERENCE_CARDBOARD_MODE(805),
        OPTION_SDKPREFERENCE_CARDBOARD_STYLE_ID(806),
        OPTION_SDKPREFERENCE_VIEW_ANGLE_RESTRICTION(807),
        // Download
        OPTION_DOWNLOADOPERATION_ID(901),
        OPTION_DOWNLOADLIST_ID(902),
        OPTION_DOWNLOADDIRECTORY_ID(903),
        OPTION_DOWNLOADHTTP302REDIRECT_ID(904),
        OPTION_DOWNLOADHTTPMAXSPEED_ID(905),
        OPTION_DOWNLOADTHREADNUMBER_ID(906),
        // Advanced
        OPTION_SPECIAL_CONFIGURATION_ID(1001),
        OPTION_ENABLE_PREPARE_CONTENT(1002),
        OPTION_PREPARE_CONTENT_LIST(1003),
        OPTION_2ND_PLAYER_URL_ENADLED_ID(1004),
        OPTION_2ND_PLAYER_URL_INPUT_ID(1005),
        OPTION_NTS_ENABLED_ID(1006),
        OPTION_NTS_URL_ID(1007),
        OPTION_NTS_MIN_POSITION_ID(1008),
        OPTION_CONFIGURE_SYNCHRONOUS_PLAYBACK_ID(1009),
        OPTION_ENABLE_AD_FLOW(1010),
        OPTION_AD_CALL_URL(1011),
        OPTION_NIELSEN_OPT_OUT(1012),
        OPTION_VERSION_ID(1013),
        ;

        /**
         * The OptionId of the option file. Pass it to getOptionItemByID, which looks it up as the
         * decimal string used as the preference key, so OPTION_ENGINETYPE_ID reads key "101".
         */
        private final int value;

        OPTION_ID(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Application context from the constructor, used for assets, preferences and the downloader;
     * dialogs are built on the context passed to each dialog method instead.
     */
    private final Context m_context;
    /**
     * Default shared preferences: options are saved here under their id strings, and the
     * downloaded-content list under CDownloaderBase.DOWNLOADED_CONTENT.
     */
    private final SharedPreferences m_spMain;
    private final AppBehaviorManagerDelegate m_delegate;
    /**
     * Null until setDownloaderDelegate is called; until then processEvent logs download events and
     * returns VO_OSMP_ERR_NONE without handing them on.
     */
    private AppBehaviorManagerDelegate m_downloaderDelegate = null;
    /**
     * Created by the first getDownloader call and kept after that; getDownloadOperationDialog
     * reads it directly only to prefill the URL, so it may still be null there.
     */
    private CDownloader m_downloader = null;

    /**
     * Stays empty when the option file can't be read or parsed.
     */
    private ArrayList<OptionXMLAnalysis.OptionFragment> m_optionFragments = new ArrayList<OptionXMLAnalysis.OptionFragment>();
    /** Options by preference key. */
    private final HashMap<String, OptionItem> m_optionItems = new HashMap<String, OptionItem>();
    /**
     * Event entries keyed by the event id widened to long, as processEvent looks them up; the
     * three maps take the parser's maps only when the event file parses, and stay empty otherwise.
     */
    private HashMap<Long, EventItem> m_playerEventItems = new HashMap<Long, EventItem>();
    private HashMap<Long, EventItem> m_downloadEventItems = new HashMap<Long, EventItem>();
    private HashMap<Long, EventItem> m_appEventItems = new HashMap<Long, EventItem>();
    /**
     * Kept in file order; processReturnCode scans it from the start, so an earlier enabled entry
     * for a code hides later ones.
     */
    private ArrayList<ReturnCodeItem> m_returnCodeItems = new ArrayList<ReturnCodeItem>();

    /**
     * Reads the three files and takes the saved option values into the options.
     *
     * @param delegate carries out player and app events and return codes.
     */
    public AppBehaviorManagerImpl(Context context, AppBehaviorManagerDelegate delegate) {
        m_context = context.getApplicationContext();
        m_delegate = delegate;
        m_spMain = PreferenceManager.getDefaultSharedPreferences(m_context);

        OptionXMLAnalysis optionAnalysis = new OptionXMLAnalysis();
        // A missing or broken option file leaves no options, and getOptionItemByID then returns
        // null for every id.
        if (parseAsset(OPTION_FILE, optionAnalysis)) {
            m_optionFragments = optionAnalysis.getOptionFragments();
            // One snapshot of every saved value, read once for all options instead of once per
            // key.
            Map<String, ?> savedValues = m_spMain.getAll();
            for (OptionItem item : optionAnalysis.getOptionItems()) {
                // The preference key of an option is its id as a decimal string, the same key that
                // onSharedPreferenceChanged and getOptionItemByID look up; when an id repeats in
                // the file, the map keeps only the last item.
                String key = String.valueOf(item.getId());
                m_optionItems.put(key, item);
                // An option that was never saved gets null here, which applyValue ignores, so it
                // keeps the selection from the file.
                applyValue(item, savedValues.get(key));
                // Values loaded at start are not changes: the flag is cleared after applyValue may
                // have set it, so only changes made while the option screens listen mark the
                // option.
                item.setStatusChanged(false);
            }
        }

        EventXMLAnalysis eventAnalysis = new EventXMLAnalysis();
        // The event and return-code files parse independently, so a failure in one leaves the
        // other's entries working.
        if (parseAsset(EVENT_FILE, eventAnalysis)) {
            m_playerEventItems = eventAnalysis.getOSMPEventItem();
            m_downloadEventItems = eventAnalysis.getDownloadEventItem();
            m_appEventItems = eventAnalysis.getAppEventItem();
        }

        ReturnCodeXMLAnalysis returnCodeAnalysis = new ReturnCodeXMLAnalysis();
        if (parseAsset(RETURN_CODE_FILE, returnCodeAnalysis)) {
            m_returnCodeItems = returnCodeAnalysis.getReturnCodeItems();
        }
    }

    /**
     * @return false when the asset is missing or not well-formed.
     */
    private boolean parseAsset(String fileName, DefaultHandler handler) {
        // A null result counts as a failed parse, so the caller keeps its empty defaults.
        byte[] data = CommonFunc.readAsset(m_context, fileName);
        if (data == null) {
            return false;
        }
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            // The handlers read element local names and attribute qualified names.
            factory.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
            // Any parser or handler exception lands in the catch below, even after part of the
            // file was read; the caller then ignores whatever the handler collected.
            factory.newSAXParser().parse(new ByteArrayInputStream(data), handler);
            return true;
        } catch (Exception e) {
            voLog.e(TAG, "Fail to parse " + fileName + ": " + e);
            return false;
        }
    }

    /**
     * Takes a saved value into its option: a check box's Boolean as selection 1 or 0, an edit
     * box's text into its first entry, a radio list's number as the selection. Text that is no
     * number, such as a chosen URL, stays in the preferences, where the player reads it.
     */
    private void applyValue(OptionItem item, Object value) {
        // Starts from the current selection, so a value that sets nothing leaves select equal and
        // the status flag untouched.
        int select = item.getSelect();
        try {
            // Check boxes save Boolean values: true becomes selection 1 and false 0, whatever the
            // option's UI type.
            if (value instanceof Boolean) {
                select = ((Boolean) value) ? 1 : 0;
            } else if (value instanceof String && item.getUIType() == UI_TYPE_EDIT_BOX && item.getValueListItemCount() > 0) {
                // An edit box keeps its value in the first value-list entry. An entry with text
                // takes the string as it is, and an entry without text takes the parsed number.
                // select stays as it was, so this path never sets the status flag.
                OptionItem.ValueListItem valueItem = item.getValueListItem(0);
                if (valueItem.getText() != null) {
                    valueItem.setText((String) value);
                } else {
                    // A NumberFormatException here leaves the entry unchanged and is caught below.
                    valueItem.setValue((int) CommonFunc.parseNumber((String) value));
                }
            } else if (value instanceof String) {
                // Any other string is a radio list's saved index, so "2" makes select 2; a URL or
                // other text that fails to parse keeps the old selection.
                select = (int) CommonFunc.parseNumber((String) value);
            }
        } catch (NumberFormatException e) {
            voLog.d(TAG, "Option " + item.getId() + " keeps its value, \"" + value + "\" is no number");
        }
        // Only a real change sets the flag, so saving the same value twice marks nothing; the flag
        // is cleared only in the constructor, never here.
        if (select != item.getSelect()) {
            item.setSelect(select);
            item.setStatusChanged(true);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Keys that are not option ids, such as the downloaded-content list, find no item and are
        // ignored.
        OptionItem item = m_optionItems.get(key);
        if (item != null) {
            // getAll is used because an option may be saved as a Boolean or a String; a removed
            // key gives null, which changes nothing.
            applyValue(item, sharedPreferences.getAll().get(key));
        }
    }

    @Override
    public ArrayList<OptionXMLAnalysis.OptionFragment> getOptionFragments() {
        return m_optionFragments;
    }

    @Override
    public OptionItem getOptionItemByID(int id) {
        // Converts the id to the preference-key string the map uses, so 901 looks up "901".
        return m_optionItems.get(String.valueOf(id));
    }

    /**
     * The event is looked up among player, app and download events. An entry with a Param1 or
     * Param2 list applies only to the parameter values it lists, and their descriptions are added
     * to the message; a String obj is added too. Download events go to the downloader delegate.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE processEvent(int nID, int nParam1, int nParam2, Object obj) {
        // Player events are searched first, then app events, then download events, so an id listed
        // in two maps resolves to the earlier one.
        EventItem item = m_playerEventItems.get((long) nID);
        if (item == null) {
            item = m_appEventItems.get((long) nID);
        }
        if (item == null) {
            item = m_downloadEventItems.get((long) nID);
        }
        // A disabled entry ends the search: the other maps are not tried for the same id.
        if (item == null || !item.getEnable()) {
            voLog.d(TAG, "[APP][EVENT]No behavior for event 0x" + Integer.toHexString(nID) + ", param1 " + nParam1 + ", param2 " + nParam2);
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
        }

        String message = item.getDescription();
        // A non-empty parameter list acts as a filter. With a Param1 list of 1 and 2 and nParam1
        // of 3, the method returns at once, without logging and without calling a delegate.
        if (!item.getParam1().isEmpty()) {
            String paramDescription = findParam(item.getParam1(), nParam1);
            if (paramDescription == null) {
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
            }
            // With the description "Network error" and listed value 2 described as "Timeout", the
            // message becomes "Network error: Timeout"; a Param2 match appends one more ": " part.
            message += ": " + paramDescription;
        }
        if (!item.getParam2().isEmpty()) {
            String paramDescription = findParam(item.getParam2(), nParam2);
            if (paramDescription == null) {
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
            }
            message += ": " + paramDescription;
        }
        // Other object types, and null, add nothing; the entry's object-parameter list is not
        // consulted here.
        if (obj instanceof String) {
            message += " " + obj;
        }
        voLog.i(TAG, "[APP][EVENT]" + message);

        // The category is compared by ordinal, as EventItem stores it; only DOWNLOADER_EVENT
        // entries go to the downloader delegate, while player and app events go to the
        // constructor's delegate.
        AppBehaviorManagerDelegate delegate = (item.getEventCategory() == EventItem.EVENT_CATEGORY.DOWNLOADER_EVENT.ordinal())
                ? m_downloaderDelegate : m_delegate;
        // Entries whose action is not ACTION_DELEGATE stop after logging and return
        // VO_OSMP_ERR_NONE, as a missing delegate does.
        if (item.getType() != ACTION_DELEGATE || delegate == null) {
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
        }
        // The delegate's return code becomes processEvent's result; this is the only path where
        // the result can be other than VO_OSMP_ERR_NONE.
        return delegate.handleBehaviorEvent(item.getAppBehavior(), message);
    }

    /**
     * @return the description of the listed value, or null when value is not listed.
     */
    private static String findParam(ArrayList<EventItem.Param> params, int value) {
        // The int value is widened to long for the compare. The first listed entry with that value
        // wins, and an empty description still counts as found, so the message then ends in ": ".
        for (EventItem.Param param : params) {
            if (param.getParamValue() == value) {
                return param.getDescription();
            }
        }
        return null;
    }

    /**
     * The first enabled entry of the code is used; the message is the description of the call
     * followed by the entry's description.
     */
    @Override
    public int processReturnCode(String description, int returnCode) {
        for (ReturnCodeItem item : m_returnCodeItems) {
            // Disabled entries are skipped and the scan goes on, so a later enabled entry with the
            // same code can still apply; processEvent does not do this.
            if (item.getId() == returnCode && item.getEnable()) {
                // The description "open" and the entry description "Timeout" give "open: Timeout".
                String message = description + ": " + item.getDescription();
                voLog.i(TAG, "[APP][RC]" + message);
                // Log-only entries and a missing delegate return 0, so the caller treats the code
                // as not handled.
                if (item.getType() != ACTION_DELEGATE || m_delegate == null) {
                    return 0;
                }
                // The delegate's return value is not used; any call counts as handled.
                m_delegate.handleBehaviorEvent(item.getAppBehavior(), message);
                return 1;
            }
        }
        voLog.d(TAG, "[APP][RC]No behavior for " + description + " return code 0x" + Integer.toHexString(returnCode));
        return 0;
    }

    @Override
    public void setDownloaderDelegate(AppBehaviorManagerDelegate delegate) {
        m_downloaderDelegate = delegate;
    }

    /**
     * The ad flow manager hears of the change too. The new value reaches the option once the
     * preference has saved it.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // When CommonFunc has no ad flow manager, only the return value below matters.
        CAdFlowManager cAdFlowManager = CommonFunc.getCAdFlowManager();
        if (cAdFlowManager != null) {
            cAdFlowManager.onPreferenceChange(preference, newValue);
        }
        // Always lets the preference save; the option itself changes afterwards in
        // onSharedPreferenceChanged, and only while the listener is registered.
        return true;
    }

    @Override
    public void onPreferenceActivityCreate() {
        // From here on, saved changes reach their options; each create needs a matching
        // onPreferenceActivityDestroy, or this object stays registered.
        m_spMain.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPreferenceActivityDestroy() {
        // Changes saved after this are not taken into the options until the next create, because
        // outside that window saved values are read only in the constructor.
        m_spMain.unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Results go to the ad flow manager, if there is one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CAdFlowManager cAdFlowManager = CommonFunc.getCAdFlowManager();
        if (cAdFlowManager != null) {
            cAdFlowManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Saves the chosen role as SYNC_TYPE and the remote server address as SYNC_REMOTE_IP.
     */
    @Override
    public AlertDialog getSynchronousPlaybackAlertDialog(Context context) {
        // The dialog's selected index points into this array, and the string at that index is what
        // gets saved, so these strings are the stored SYNC_TYPE values.
        final String[] types = {"NOSYNC", "CLIENT", "SERVER"};
        // A one-element array, so the listeners can update the choice. An unknown or missing saved
        // role gives index -1, which max turns into 0, NOSYNC.
        final int[] choice = {Math.max(0, Arrays.asList(types).indexOf(CommonFunc.getStringPreferenceValue("SYNC_TYPE")))};
        final EditText ipEdit = new EditText(context);
        ipEdit.setHint("Remote server IP address");
        ipEdit.setText(CommonFunc.getStringPreferenceValue("SYNC_REMOTE_IP"));

        return new AlertDialog.Builder(context)
                .setTitle("Synchronous playback")
                .setSingleChoiceItems(types, choice[0], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only remembers the click; nothing is saved until OK.
                        choice[0] = which;
                    }
                })
                .setView(ipEdit)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling or dismissing the dialog saves neither value; the address is
                        // saved trimmed and may be empty.
                        CommonFunc.saveStringPreferenceValue("SYNC_TYPE", types[choice[0]]);
                        CommonFunc.saveStringPreferenceValue("SYNC_REMOTE_IP", ipEdit.getText().toString().trim());
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
    }

    /**
     * Lists the downloaded contents; the checked ones are deleted and leave the list, unless the
     * downloader fails to delete them.
     */
    @Override
    public AlertDialog getDeleteDownloadAlertDialog(final Context context) {
        final ArrayList<String> contents = new ArrayList<String>();
        // The list is one string of contents joined by URL_SPLIT; empty pieces from a missing
        // value or doubled separators are skipped.
        for (String content : m_spMain.getString(CDownloaderBase.DOWNLOADED_CONTENT, "").split(CDownloaderBase.URL_SPLIT)) {
            if (!content.isEmpty()) {
                contents.add(content);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("Delete downloaded content");
        // With nothing downloaded, the dialog only shows a message and offers no delete action.
        if (contents.isEmpty()) {
            return builder.setMessage("No downloaded content").setPositiveButton("OK", null).create();
        }

        // Shared with the list: it starts all unchecked and records every click, so the Delete
        // button can read it.
        final boolean[] checked = new boolean[contents.size()];
        return builder
                .setMultiChoiceItems(contents.toArray(new String[contents.size()]), checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Creates the downloader if this is its first use, with this dialog's
                        // context as the UI context.
                        CDownloader downloader = getDownloader(context);
                        StringBuilder kept = new StringBuilder();
                        for (int i = 0; i < contents.size(); i++) {
                            // Unchecked contents are kept without a call. A checked one is kept
                            // only when deleteContent returns an error, so the list matches what
                            // remains.
                            if (!checked[i] || downloader.deleteContent(contents.get(i)) != VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
                                kept.append(contents.get(i)).append(CDownloaderBase.URL_SPLIT);
                            }
                        }
                        // Rebuilt in the format that split reads, with a separator after each kept
                        // content, and empty when everything was deleted; commit writes before
                        // returning.
                        m_spMain.edit().putString(CDownloaderBase.DOWNLOADED_CONTENT, kept.toString()).commit();
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
    }

    /**
     * Open takes the URL of the edit box; pause, resume and stop act on the open download.
     */
    @Override
    public AlertDialog getDownloadOperationDialog(final Context context) {
        // The click index which points into this array, and the branches below, the log and the
        // toast text all rely on that order.
        final String[] operations = {"Open", "Pause", "Resume", "Stop"};
        final EditText urlEdit = new EditText(context);
        urlEdit.setHint("Stream URL");
        // Prefills the URL last set through this dialog; when no downloader exists yet, the box
        // starts empty.
        if (m_downloader != null) {
            urlEdit.setText(m_downloader.getInputUrl());
        }

        return new AlertDialog.Builder(context)
                .setTitle("Download")
                .setView(urlEdit)
                .setItems(operations, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CDownloader downloader = getDownloader(context);
                        VOOSMPType.VO_OSMP_RETURN_CODE ret;
                        // Tapping Pause gives which 1 and calls pause; every index past 2 means
                        // Stop.
                        if (which == 0) {
                            String url = urlEdit.getText().toString().trim();
                            // The URL is stored on the downloader before open, so the next dialog
                            // prefills it even when open fails.
                            downloader.setInputUrl(url);
                            ret = downloader.open(url, 0, null);
                        } else if (which == 1) {
                            ret = downloader.pause();
                        } else if (which == 2) {
                            ret = downloader.resume();
                        } else {
                            ret = downloader.stop();
                            // ret holds only the stop result; the result of close is not checked.
                            downloader.close();
                        }
                        voLog.i(TAG, operations[which] + " download: " + ret);
                        // Every operation's result is logged; only failures show a short toast on
                        // the dialog's context, such as "Pause failed: " followed by the code.
                        if (ret != VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
                            Toast.makeText(context, operations[which] + " failed: " + ret, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .create();
    }

    /**
     * The app's one downloader, for these dialogs and the player screen, created on first use; its
     * dialogs show on uiContext.
     */
    public CDownloader getDownloader(Context uiContext) {
        // Created once; later calls reuse it and only switch its UI context.
        if (m_downloader == null) {
            m_downloader = new CDownloader(m_context);
            // The downloader is given this manager before createDownloader is called.
            m_downloader.setBehavior(this);
            m_downloader.createDownloader();
        }
        // Set on every call, so the dialogs of the downloader use the context of the latest
        // caller.
        m_downloader.setUIContext(uiContext);
        return m_downloader;
    }
}
