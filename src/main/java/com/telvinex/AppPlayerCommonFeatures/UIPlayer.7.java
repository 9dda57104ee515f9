package com.telvinex.AppPlayerCommonFeatures;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;
import com.telvinex.AppBehavior.AppBehaviorManager;
import com.telvinex.AppBehavior.AppBehaviorManagerImpl;
import com.telvinex.AppBehavior.OptionItem;
import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerAnalytics;
import com.telvinex.OSMPPlayer.VOCommonPlayerConfiguration;
import com.telvinex.OSMPPlayer.VOCommonPlayerControl;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPPlayerImpl.VOOSMPSphericalVideoViewImpl;

public class UIPlayer {

    private VOCommonPlayerAnalytics m_osmpAnalytics = null;
    private VOCommonPlayerControl m_osmpControl = null;
    private VOCommonPlayerConfiguration m_osmpConfiguration = null;
    private VOCommonPlayer m_sdkPlayer = null;
    private AppBehaviorManager m_appBehavior = null;
    private Context m_context = null;
    private final APPAnalyticsExport m_analyticsListener = new APPAnalyticsExport();

    private boolean m_bVREnabled = false;
	private VOOSMPSphericalVideoViewImpl m_sphericalView = null;
    private final APPAnalyticsVoExport m_analyticsVoListener = new APPAnalyticsVoExport();

    /**
     * Pushes the analytics options into the SDK. An option whose item is missing is skipped, so
     * the SDK keeps its previous state for that option.
     */
    private void updateAnalyticsSettings() {
        m_analyticsListener.setPlayer(m_sdkPlayer);
        m_analyticsVoListener.setPlayer(m_sdkPlayer);

        // Update OptionItem OPTION_ENABLEANALYTICSDISPLAYTIME_ID and OPTION_SETANALYTICSDISPLAYTIME_ID
        OptionItem enableAnalyticsDisplayItem = null;
        // Selection 1 enables the display, using the first value as the refresh time. Any other
        // selection, or a missing time item, passes 0.
        enableAnalyticsDisplayItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLEANALYTICSDISPLAYTIME_ID.getValue());
        if (null != enableAnalyticsDisplayItem) {
            if (enableAnalyticsDisplayItem.getSelect() == 1) {
                OptionItem analyticsDisplayItem = null;
                analyticsDisplayItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETANALYTICSDISPLAYTIME_ID.getValue());
                if(null != analyticsDisplayItem){
                    int analyticsRefreshTime = analyticsDisplayItem.getValueListItem(0).getValue();
                    m_osmpAnalytics.enableAnalyticsDisplay(analyticsRefreshTime);
                    voLog.d("@@@UIPlayer", "UIPlayer enableAnalyticsDisplay:" + analyticsRefreshTime);

                }else{
                    m_osmpAnalytics.enableAnalyticsDisplay(0);
                }
            } else {
                m_osmpAnalytics.enableAnalyticsDisplay(0);
            }
        }
        // Update analytics TOTP
        OptionItem analyticsTOTPItem = null;
        analyticsTOTPItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ANALYTICS_TOTP_ID.getValue());
        if (null != analyticsTOTPItem) {
            // The TOTP info is added only when the text is non-empty. An empty value sends
            // nothing, so it does not clear an earlier one.
            if (!analyticsTOTPItem.getValueListItem(0).getText().isEmpty()) {
                m_osmpAnalytics.addAnalyticsInfo("AS::TOTP", analyticsTOTPItem.getValueListItem(0).getText());
                voLog.d("@@@UIPlayer", "UIPlayer analyticsTOTP set");
            }
        }

        // Update OptionItem OPTION_ANALYTICS_EXPORT_ID
        OptionItem enableAnalyticsExportItem = null;
        enableAnalyticsExportItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ANALYTICS_EXPORT_ID.getValue());
        if (null != enableAnalyticsExportItem) {
            if (enableAnalyticsExportItem.getSelect() == 1) {
                m_analyticsListener.enableAnalyticsExport(true);
                m_analyticsVoListener.enableAnalyticsExport(true);
                String CCL_PATH;
                // From API 29, Android limits access to shared external storage, so newer devices
                // use the app-specific external directory for the same file name.
                if (Build.VERSION.SDK_INT < 29) {
                    CCL_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ccl.conf";
                } else {
                    CCL_PATH = m_context.getExternalFilesDir(null) + "/ccl.conf";
                }
                m_osmpAnalytics.addAnalyticsInfo("Conviva::localDataPath", CCL_PATH);
                // The listener registers itself as the export listener. This happens only on the
                // enabled path.
                m_analyticsListener.setAnalyticsExportListener(m_analyticsListener);
                voLog.d("@@@UIPlayer", "UIPlayer enableAnalyticExport, ccl path : " + CCL_PATH);
            } else {
                m_analyticsListener.enableAnalyticsExport(false);
                m_analyticsVoListener.enableAnalyticsExport(false);
                voLog.d("@@@UIPlayer", "UIPlayer enableAnalyticExport: NO");
            }
        }

        // Set analytics agent
        OptionItem enableAnalyticsAgentItem = null;
        enableAnalyticsAgentItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ANALYTICSAGENT_ID.getValue());
        if (null != enableAnalyticsAgentItem) {
            // Any non-zero selection enables the agent, while the display, export and foundation
            // options need exactly 1.
            if (enableAnalyticsAgentItem.getSelect() != 0) {
                m_osmpAnalytics.enableAnalyticsAgent(true);
                voLog.d("@@@UIPlayer", "UIPlayer enableAnalyticsAgent: true");
                m_osmpAnalytics.setAnalyticsAgentAppID(m_context.getPackageName());
                OptionItem analyticsAgentCUIDItem = null;
                analyticsAgentCUIDItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETANALYTICSAGENTCUID_ID.getValue());
                if (null != analyticsAgentCUIDItem) {
                    String CUID = analyticsAgentCUIDItem.getValueListItem(0).getText();
                    // A null CUID is sent as an empty string. The foundation CUID below is passed
                    // through unchanged.
                    m_osmpAnalytics.setAnalyticsAgentCUID(CUID != null ? CUID : "");
                    voLog.d("@@@UIPlayer", "UIPlayer setAnalyticsAgentCUID: " +  CUID);
                }
            } else {
                m_osmpAnalytics.enableAnalyticsAgent(false);
            }
        }
        // add analytics info
        OptionItem analyticsAddInfoItem = null;
        analyticsAddInfoItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ANALYTICSADDINFO_ID.getValue());
        if (null != analyticsAddInfoItem) {
            String itemString = analyticsAddInfoItem.getValueListItem(0).getText();
            voLog.i("@@@UIPlayer", "Analytics info : " + itemString);
            // The pattern is a regex for a literal backslash followed by "n", not a newline, so
            // entries are separated by the two typed characters. For example, "a;1\nb;2" gives
            // pairs (a,1) and (b,2).
            String[] keyValues = itemString.split("\\\\n");
            for (String s : keyValues) {
                String[] keyValueItem = s.split(";");
                // Only entries with exactly one ";" are used. "c;3;4" and "c" are skipped without
                // notice.
                if (keyValueItem.length == 2) {
                    String key = keyValueItem[0].trim();
                    String value = keyValueItem[1].trim();
                    VOOSMPType.VO_OSMP_RETURN_CODE returnCode = m_osmpAnalytics.addAnalyticsInfo(key, value);
                    voLog.d("@@@UIPlayer", "Add analytics info key(" + key + ") value(" + value + ") return code(" + returnCode + ")");
                    // Each failing pair shows its own toast, so several bad entries give several
                    // toasts.
                    if (returnCode != VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
                        String msg = "Add analytics info return error  key(" + key + ") value(" + value + ")\nreturn code(" + returnCode + ")";
                        Toast.makeText(m_context, msg, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        // enable analytics Foundation
        OptionItem enableAnalyticsFoundationItem = null;
        enableAnalyticsFoundationItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ANALYTICSFOUNDATION_ID.getValue());
        if (null != enableAnalyticsFoundationItem) {
            if (enableAnalyticsFoundationItem.getSelect() == 1) {
                m_osmpAnalytics.enableAnalyticsFoundation(true);
                voLog.d("@@@UIPlayer", "UIPlayer enableAnalyticsFoundation: true");
                OptionItem analyticsFoundationCUIDItem = null;
                analyticsFoundationCUIDItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETANALYTICSFOUNDATIONCUID_ID.getValue());
                if (null != analyticsFoundationCUIDItem) {
                    String CUID = analyticsFoundationCUIDItem.getValueListItem(0).getText();
                    m_osmpAnalytics.setAnalyticsFoundationCUID(CUID);
                    voLog.d("@@@UIPlayer", "UIPlayer setAnalyticsFoundationCUID: " +  CUID);
                }
                OptionItem analyticsFoundationLocationItem = null;
                // Location is set only while foundation is enabled. Disabling foundation leaves
                // the location setting as it was.
                analyticsFoundationLocationItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLEANALYTICSFOUNDATIONLOCATION_ID.getValue());
                if (null != analyticsFoundationLocationItem) {
                    boolean value = (analyticsFoundationLocationItem.getSelect() == 1) ? true : false;
                    m_osmpAnalytics.enableAnalyticsFoundationLocation(value);
                    voLog.d("@@@UIPlayer", "UIPlayer enableAnalyticsFoundationLocation: " +  value);
                }
            } else {
                m_osmpAnalytics.enableAnalyticsFoundation(false);
            }
        }
    }



    /**
     * Applies the 360-video options. Display mode and spherical, cubemap and cardboard flags are
     * each skipped when their item is missing.
     */
    private void updateVideo360Settings() {
        OptionItem iCardboardDisplayModeItem = null;
        iCardboardDisplayModeItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SDKPREFERENCE_SPHERICAL_DISPLAY_MODE.getValue());
        if (null != iCardboardDisplayModeItem) {
            // Selection 0 gives sphere, and every other value gives hemisphere.
            if (iCardboardDisplayModeItem.getSelect() == 0) {
                m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_SPHERICAL_DISPLAY_MODE_SPHERE);
                voLog.d("@@@UIPlayer", "UIPlayer Spherical display mode: VO_OSMP_PREF_SPHERICAL_DISPLAY_MODE_SPHERE");
            } else {
                m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_SPHERICAL_DISPLAY_MODE_HEMISPHERE);
                voLog.d("@@@UIPlayer", "UIPlayer Spherical display mode: VO_OSMP_PREF_SPHERICAL_DISPLAY_MODE_HEMISPHERE");
            }
        }


        OptionItem enableSphericalVideo = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SPHERICAL_VIDEO_ID.getValue());
        if (null != enableSphericalVideo) {
            if (enableSphericalVideo.getSelect() != 0) {
                m_osmpConfiguration.enableSphericalVideo(true);
                voLog.d("@@@UIPlayer", "UIPlayer enableSphericalVideo: TRUE");
                m_bVREnabled = true;
            } else {
                m_osmpConfiguration.enableSphericalVideo(false);
                voLog.d("@@@UIPlayer", "UIPlayer enableSphericalVideo: FALSE");
            }
        }

        OptionItem enableCubemapVideo  = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_CUBE_VIDEO_ID.getValue());
        if (null != enableCubemapVideo){
            if(enableCubemapVideo.getSelect() !=0) {
                m_osmpConfiguration.enableCubemapVideo(true);
                voLog.d("@@@UIPlayer", "UIPlayer enableCubemapVideo: TRUE");
                m_bVREnabled = true;
            } else {
                m_osmpConfiguration.enableCubemapVideo(false);
                voLog.d("@@@UIPlayer", "UIPlayer enableCubemapVideo: FALSE");
            }
        }

        OptionItem iCardboardModeItem = null;
        iCardboardModeItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SDKPREFERENCE_CARDBOARD_MODE.getValue());
        OptionItem enableCardboardVideo = null;
        enableCardboardVideo = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_CARDBOARD_VIDEO_ID.getValue());
        // When the cardboard item is missing, no cardboard preference is set at all, even if a
        // mode item exists.
        if (null != enableCardboardVideo) {
            m_osmpConfiguration.enableCardBoardVideo(enableCardboardVideo.getSelect() != 0);
            voLog.d("@@@UIPlayer", "UIPlayer enableCardBoardVideo: " + (enableCardboardVideo.getSelect() != 0));
            // Mode 1 gives side-by-side stereo and 2 gives top-and-bottom stereo. Any other mode,
            // a disabled cardboard or a missing mode item gives mono.
            if (enableCardboardVideo.getSelect() != 0 && null!= iCardboardModeItem) {
                if (iCardboardModeItem.getSelect() == 1) {
                    m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_CARD_BOARD_MODE_STEREO_SBS);
                    voLog.d("@@@UIPlayer", "UIPlayer Cardboard Mode: VO_OSMP_PREF_CARD_BOARD_MODE_STEREO_SBS");
                } else if (iCardboardModeItem.getSelect() == 2) {
                    m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_CARD_BOARD_MODE_STEREO_TAB);
                    voLog.d("@@@UIPlayer", "UIPlayer Cardboard Mode: VO_OSMP_PREF_CARD_BOARD_MODE_STEREO_TAB");
                } else {
                    m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_CARD_BOARD_MODE_MONO);
                    voLog.d("@@@UIPlayer", "UIPlayer Cardboard Mode: VO_OSMP_PREF_CARD_BOARD_MODE_MONO");
                }
            } else {
                m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_CARD_BOARD_MODE_MONO);
            }
        }

        // Either spherical or cubemap can set this flag, and nothing in this method clears it. A
        // later call with both disabled still enters this branch.
        if (m_bVREnabled){
            // The view is created once and reused on later calls.
            if (null == m_sphericalView) {
                m_sphericalView = new VOOSMPSphericalVideoViewImpl(m_context);
            }
            OptionItem ViewAngleRestriction = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SDKPREFERENCE_VIEW_ANGLE_RESTRICTION.getValue());
            if (null!= ViewAngleRestriction) {
                voLog.d("@@@UIPlayer", "UIPlayer enableViewAngleRestriction: " + (ViewAngleRestriction.getSelect() != 0));
                // The restriction is applied before start() and before the view is handed to the
                // configuration.
                m_sphericalView.enableViewAngleRestriction(ViewAngleRestriction.getSelect() !=0? true:false);
            }
            m_sphericalView.start();
            m_osmpConfiguration.setSphericalVideoView(m_sphericalView);
        }
    }
}
