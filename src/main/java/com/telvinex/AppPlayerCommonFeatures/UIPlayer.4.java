package com.telvinex.AppPlayerCommonFeatures;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import com.telvinex.AppBehavior.AppBehaviorManager;
import com.telvinex.AppBehavior.AppBehaviorManagerImpl;
import com.telvinex.AppBehavior.OptionItem;
import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerConfiguration;
import com.telvinex.OSMPPlayer.VOCommonPlayerControl;
import com.telvinex.OSMPPlayer.VOOSMPType;

/**
 * Translates the app's option items into calls on the SDK player, its configuration and its
 * control.
 */
public class UIPlayer {

    private VOCommonPlayerControl m_osmpControl = null;
    private VOCommonPlayerConfiguration m_osmpConfiguration = null;
    private VOCommonPlayer m_sdkPlayer = null;
    private AppBehaviorManager m_appBehavior = null;

    private Context m_context = null;

    /**
     * One listener instance is reused, so enabling export repeatedly registers the same object.
     */
    private final APPAudioRenderExportListener m_audioRenderExportListener = new APPAudioRenderExportListener();

    /**
     * Pushes miscellaneous option items into the SDK configuration. An option whose item is null
     * is skipped and leaves its setting as it was.
     */
    private void updateMiscSettings()
    {
        OptionItem specialConfigItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SPECIAL_CONFIGURATION_ID.getValue());
        if(specialConfigItem != null)
        {
            // Only the first value-list entry is used, and its text is passed through as JSON
            // unchanged. The return code is only logged; a failure does not stop the remaining
            // settings.
            String json = specialConfigItem.getValueListItem(0).getText();
            voLog.i("@@@UIPlayer", "special configuration key-values:" + json);
            VOOSMPType.VO_OSMP_RETURN_CODE ret = m_osmpConfiguration.addConfiguration(json);
            voLog.i("@@@UIPlayer", "special configuration result: " + ret);
        }

        OptionItem persistentDrmLcsItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLE_PERSISTENT_DRMKEY.getValue());
        if(persistentDrmLcsItem != null)
        {
            boolean value = false;
            // Only select == 1 counts as enabled. Every other value disables. The same rule is
            // used by each boolean option below.
            if(persistentDrmLcsItem.getSelect() == 1)
            {
                value = true;
            }
            m_osmpConfiguration.enablePersistentDrmLicense(value);
            voLog.d("@@@UIPlayer","UIPlayer enable persistentDrmLcs: " + value);
        }

        OptionItem cingoEffect = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLE_CINGO_EFFECT.getValue());
        if (cingoEffect != null)
        {
            // Read the Cingo Effect settings from "cingoeffect_config.json"; fall back to the default when it is missing or empty
            if (cingoEffect.getSelect() == 1) {
                String settingJsonStr;
                // Below API 29 the file is read from the external storage root. From API 29 on it
                // is read from the app-specific external files directory, which scoped storage
                // still allows.
                if (Build.VERSION.SDK_INT < 29) {
                        settingJsonStr = CommonFunc.readFile(m_context,
                                Environment.getExternalStorageDirectory() +
                                      "/cingoeffect_config.json", false);
                } else {
                        settingJsonStr = CommonFunc.readFile(m_context,
                                        m_context.getExternalFilesDir(null) + "/cingoeffect_config.json",
                                        false);
                }
                // A null or empty read falls back to the built-in turn_on JSON, so selecting the
                // option always enables the effect.
                if (settingJsonStr != null && !settingJsonStr.isEmpty())
                {
                     m_osmpConfiguration.addConfiguration(settingJsonStr);
                     voLog.d("@@@UIPlayer", "UIPlayer CingoEffectSetting: turn on.");
                }
                else
                {
                    voLog.d("@@@UIPlayer", "UIPlayer CingoEffectSetting: turn on. Use defalut setting.");
                    String defaultSetting = "{" +
                                    "\"CingoEffect\":{" +
                                        "\"Enable\":\"turn_on\"" +
                                    "}}";
                     m_osmpConfiguration.addConfiguration(defaultSetting);
                }
            } else {
                // When unselected, an explicit turn_off is sent instead of nothing.
                String defaultSetting = "{" +
                        "\"CingoEffect\":{" +
                        "\"Enable\":\"turn_off\"" +
                            "}}";
                m_osmpConfiguration.addConfiguration(defaultSetting);
                voLog.d("@@@UIPlayer", "UIPlayer CingoEffectSetting: turn off.");
            }
        }

    }

    /**
     * Applies render, decoder, deblock and DSP clock options. m_osmpConfiguration and
     * m_appBehavior must be set before this is called; only m_sdkPlayer is null-checked.
     */
    private void updateFrameworkSettings()
    {
        OptionItem videoRenderTypeItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_VIDEORENDERTYPE_ID.getValue());
        if(videoRenderTypeItem != null)
        {
            // The select index goes straight to valueOf, so the option's choice order must line up
            // with the render type values.
            VOOSMPType.VO_OSMP_RENDER_TYPE renderType = VOOSMPType.VO_OSMP_RENDER_TYPE.valueOf(videoRenderTypeItem.getSelect());
            m_osmpConfiguration.setRenderType(renderType);
            voLog.d("@@@UIPlayer","UIPlayer setRenderType:" + renderType);
        }

        OptionItem enableAudioRenderExportItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLE_AUDIO_RENDER_EXPORT.getValue());
        // Audio render export is skipped entirely while m_sdkPlayer is null. The listener is
        // registered only when enabling and is not removed when disabling.
        if(enableAudioRenderExportItem != null && m_sdkPlayer != null)
        {
            if(enableAudioRenderExportItem.getSelect() == 1) {
                m_sdkPlayer.enableAudioRenderExport(true);
                m_sdkPlayer.setAudioRenderExportListener(m_audioRenderExportListener);
                voLog.d("@@@UIPlayer","UIPlayer enableAudioRenderExport: YES");
            }
            else {
                m_sdkPlayer.enableAudioRenderExport(false);
                voLog.d("@@@UIPlayer","UIPlayer enableAudioRenderExport: NO");
            }
        }

        OptionItem enableHWDecoderMaxResolutionItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLE_HW_DECODER_MAX_RESOLUTION.getValue());
        // The limit is applied only when enabled and both width and height items exist. No call is
        // made when disabled, so a limit set earlier is not cleared here.
        if(enableHWDecoderMaxResolutionItem != null && enableHWDecoderMaxResolutionItem.getSelect() == 1)
        {
            OptionItem hwDecoderMaxWidthItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_HW_DECODER_MAX_WIDTH.getValue());
            OptionItem hwDecoderMaxHeightItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_HW_DECODER_MAX_HEIGHT.getValue());
            if(hwDecoderMaxWidthItem != null && hwDecoderMaxHeightItem != null)
            {
                int maxWidth = hwDecoderMaxWidthItem.getValueListItem(0).getValue();
                int maxHeight = hwDecoderMaxHeightItem.getValueListItem(0).getValue();
                m_osmpConfiguration.setHWDecoderMaxResolution(maxWidth, maxHeight);
                voLog.d("@@@UIPlayer", "UIPlayer setHWDecoderMaxResolution: (maxWidth " + maxWidth + ") (maxHeight " + maxHeight + ")");

            }
        }
        OptionItem deblockItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_DEBLOCK_ID.getValue());
        if(deblockItem != null)
        {
            boolean value = false;
            if(deblockItem.getSelect() == 1)
            {
                value = true;
            }
            m_osmpConfiguration.enableDeblock(value);
            voLog.d("@@@UIPlayer","UIPlayer enableDeblock:" + value);
        }
        OptionItem audioDSPClockItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_DSPCLOCK_ID.getValue());
        if(audioDSPClockItem != null) {
            boolean value = false;
            if (audioDSPClockItem.getSelect() == 1) {
                value = true;
            }
            m_osmpConfiguration.enableDSPClock(value);
            voLog.d("@@@UIPlayer", "UIPlayer enableDSPClock: " + value);
        }
    }

    /**
     * Applies bitrate adaptation, threshold and buffering options. Uses m_osmpControl for
     * preferences and m_osmpConfiguration for values, so both must be set first.
     */
    private void updateBitrateAdaptionSettings()
    {
        OptionItem CPUAdaptionItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_CPUADAPTION_ID.getValue());
        if(CPUAdaptionItem != null)
        {
            boolean value = false;
            if(CPUAdaptionItem.getSelect() == 1)
            {
                value = true;
            }
            m_osmpConfiguration.enableCPUAdaptation(value);
            voLog.d("@@@UIPlayer","UIPlayer enableCPUAdaptation:" + value);
        }

        OptionItem AudioOnlyAdaptionItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_AUDIOONLY_ADAPTION_ID.getValue());
        if(AudioOnlyAdaptionItem != null)
        {
            boolean value = false;
            if(AudioOnlyAdaptionItem.getSelect() == 1)
            {
                value = true;
            }
            m_osmpConfiguration.enableAudioOnlyAdaptation(value);
            voLog.d("@@@UIPlayer","UIPlayer enableAudioOnlyAdaptation:" + value);
        }

        OptionItem BaReferenceAudio = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_BA_REFERENCE_AUDIO.getValue());
        if(BaReferenceAudio != null)
        {
            boolean value = false;
            if(BaReferenceAudio.getSelect() == 1)
            {
                value = true;
            }
            m_osmpConfiguration.enableSwitchAudioGroup(value);
            voLog.d("@@@UIPlayer","UIPlayer enableSwitchAudioGroup:" + value);
        }

        OptionItem VideoCodecTypeAdaptationItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_CODEC_TYPE_ADAPTATION_ID.getValue());
        // Codec-type adaptation is sent only when enabled and the first value-list text is
        // non-empty. Disabling sends nothing.
        if(VideoCodecTypeAdaptationItem != null && VideoCodecTypeAdaptationItem.getSelect() == 1)
        {
            OptionItem videoCodecTypeItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SELECT_VIDEO_CODEC_TYPE_ID.getValue());
            if(videoCodecTypeItem != null)
            {
                String videoCodecType = videoCodecTypeItem.getValueListItem(0).getText();
                if (!videoCodecType.isEmpty()) {
                        voLog.d("@@@UIPlayer", "UIPlayer Video Codec Type: " + videoCodecType);
                        m_osmpConfiguration.setAdaptationByVideoCodecType(videoCodecType);
                }
            }
        }

        OptionItem adaptivePlaybackItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLERENDEROPTIMIZATIONFORBA_ID.getValue());
        if(adaptivePlaybackItem != null)
        {
            boolean value = false;
            if(adaptivePlaybackItem.getSelect() == 1)
            {
                value = true;
            }
            m_osmpConfiguration.enableVOAdaptivePlayback(value);
            voLog.d("@@@UIPlayer","UIPlayer enableVOAdaptivePlayback:" + value);
        }

        OptionItem limitBAItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SDKPREFERENCE_LIMITBA_BY_VIEWSIZE_ID.getValue());
        if(limitBAItem != null)
        {
            // Both states set an explicit preference, so turning the option off reverses an
            // earlier on.
            if(limitBAItem.getSelect() == 1)
            {
                m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_BA_LIMIT_BY_VIEW_SIZE);
                voLog.d("@@@UIPlayer","UIPlayer enable limit BA by view size");
            }
            else
            {
                m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_NO_BA_LIMIT_BY_VIEW_SIZE);
                voLog.d("@@@UIPlayer", "UIPlayer disable limit BA by view size");
            }
        }

        OptionItem baStartFastPreferenceItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SDKPREFERENCEBASTARTFASTID.getValue());
        if (baStartFastPreferenceItem != null) {
            if (baStartFastPreferenceItem.getSelect() == 1) {
                m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_BA_START_FAST);
                voLog.d("@@@UIPlayer", "UIPlayer setBAStart : fast");
            } else {
                m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_BA_START_DEFAULT);
                voLog.d("@@@UIPlayer", "UIPlayer setBAStart : default");
            }
        }

        OptionItem enableInitialBitrateItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_INITIALBITRATE_ID.getValue());
        if(enableInitialBitrateItem != null) {
            if (enableInitialBitrateItem.getSelect() == 1)
            {
                OptionItem initialBitrateItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETINITIALBITRATE_ID.getValue());
                if(initialBitrateItem != null) {

                    int initialBitrate = initialBitrateItem.getValueListItem(0).getValue();
                    // The entered value is in kbps and the SDK takes bps, so 1500 becomes 1500000.
                    // An int product overflows for entries above 2147483.
                    initialBitrate = initialBitrate*1000;
                    m_osmpConfiguration.setInitialBitrate(initialBitrate);
                    voLog.d("@@@UIPlayer", "UIPlayer setInitialBitrate:" + initialBitrate);
                }
            }
            else if (enableInitialBitrateItem.getStatusChanged())
            { //handle status change, set intial bitrate to -1 indicate enable AUTO initial
                m_osmpConfiguration.setInitialBitrate(-1);
                enableInitialBitrateItem.setStatusChanged(false);
                voLog.d("@@@UIPlayer", "UIPlayer setInitialBitrate:-1");
            }
        }

        OptionItem enableBitrateThresholdItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_BITRATERANGE_ID.getValue());
        if(enableBitrateThresholdItem != null) {
            if (enableBitrateThresholdItem.getSelect() == 1)
            {
                int lower = 0;
                int upper = 0;

                OptionItem lowerBitrateThresholdItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_LOWERBITRATERANGE_ID.getValue());
                if (lowerBitrateThresholdItem!= null) {
                    lower = lowerBitrateThresholdItem.getValueListItem(0).getValue();
                }

                OptionItem upperBitrateThresholdItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_UPPERBITRATERANGE_ID.getValue());
                if (upperBitrateThresholdItem != null) {
                    upper = upperBitrateThresholdItem.getValueListItem(0).getValue();
                }

                // Both bounds are entered in kbps and scaled to bps here. A bound whose option
                // item is missing stays 0, and 0 times 1000 is still 0.
                lower = lower*1000;
                upper = upper*1000;
                // Argument order is upper first, then lower, the reverse of how the locals are
                // read. With 500 and 3000 entered, the call is setBitrateThreshold(3000000,
                // 500000).
                m_osmpConfiguration.setBitrateThreshold(upper, lower);
                voLog.d("@@@UIPlayer", "UIPlayer setBitrateThreshold,upper bitrate: " + upper + ", lower: " + lower);

            }
            else if (enableBitrateThresholdItem.getStatusChanged())
            { //handle status change, set bitrate threshold to 0 indicate disable custom BpS threshold
                m_osmpConfiguration.setBitrateThreshold(0, 0);
                enableBitrateThresholdItem.setStatusChanged(false);
                voLog.d("@@@UIPlayer", "UIPlayer setBitrateThreshold,upper bitrate: 0, lower: 0");
            }
        }

        OptionItem enableResolutionThresholdItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_RESOLUTION_RANGE_ID.getValue());
        if(enableResolutionThresholdItem != null) {
            if (enableResolutionThresholdItem.getSelect() == 1)
            {
                // Resolution bounds are passed unscaled, unlike the bitrate bounds. Any bound
                // whose item is missing is sent as 0.
                int widthLower = 0;
                int widthUpper = 0;
                int heightLower = 0;
                int heightUpper = 0;

                OptionItem widthLowerBitrateThresholdItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_RESOLUTION_WIDTH_RANGE_LOWER_ID.getValue());
                if (widthLowerBitrateThresholdItem != null) {
                    widthLower = widthLowerBitrateThresholdItem.getValueListItem(0).getValue();
                }

                OptionItem widthUpperBitrateThresholdItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_RESOLUTION_WIDTH_RANGE_UPPER_ID.getValue());
                if (widthUpperBitrateThresholdItem != null) {
                    widthUpper = widthUpperBitrateThresholdItem.getValueListItem(0).getValue();
                }

                OptionItem heightLowerBitrateThresholdItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_RESOLUTION_HEIGHT_RANGE_LOWER_ID.getValue());
                if (heightLowerBitrateThresholdItem != null) {
                    heightLower = heightLowerBitrateThresholdItem.getValueListItem(0).getValue();
                }

                OptionItem heightUpperBitrateThresholdItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_RESOLUTION_HEIGHT_RANGE_UPPER_ID.getValue());
                if (heightUpperBitrateThresholdItem != null) {
                    heightUpper = heightUpperBitrateThresholdItem.getValueListItem(0).getValue();
                }

                // The order is widthLower, widthUpper, heightLower, heightUpper, which differs
                // from the bitrate call's upper-first order.
                m_osmpConfiguration.setBAResolutionThreshold(widthLower, widthUpper, heightLower, heightUpper);
                voLog.d("@@@UIPlayer", "UIPlayer setBAResolutionThreshold, widthLower: " + widthLower + ", widthUpper: " + widthUpper + ", heightLower: " + heightLower + ", heightUpper: " + heightUpper);
            }
            else if (enableResolutionThresholdItem.getStatusChanged())
            { //handle status change, set resolution threshold to 0 indicate disable custom resolution threshold
                m_osmpConfiguration.setBAResolutionThreshold(0, 0, 0, 0);
                enableResolutionThresholdItem.setStatusChanged(false);
                voLog.d("@@@UIPlayer", "UIPlayer disable setBAResolutionThreshold, set to 0");
            }
        }

        OptionItem maxBufferingItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_MAXBUFFERINGTIME_ID.getValue());
        if(maxBufferingItem != null) {
            int maxBufferingTime = maxBufferingItem.getValueListItem(0).getValue();
            // Max buffering time is applied only when positive, so 0 leaves the current setting
            // unchanged. Initial and playback buffering below accept 0.
            if (maxBufferingTime > 0)
            {
                m_osmpConfiguration.setMaxBufferingTime(maxBufferingTime);
                voLog.d("@@@UIPlayer", "UIPlayer setMaxBufferingTime:" + maxBufferingTime);
            }
        }

        OptionItem initialBufferingItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_INITIALBUFFERINGTIME_ID.getValue());
        if(initialBufferingItem != null) {
            int initialBufferingTime = initialBufferingItem.getValueListItem(0).getValue();
            if (initialBufferingTime >= 0)
            {
                m_osmpConfiguration.setInitialBufferingTime(initialBufferingTime);
                voLog.d("@@@UIPlayer", "UIPlayer setInitialBufferingTime:" + initialBufferingTime);
            }
        }

        OptionItem playbackBufferingItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_PLAYBACKBUFFERINGTIME_ID.getValue());
        if(playbackBufferingItem != null) {
            int playbackBufferingTime = playbackBufferingItem.getValueListItem(0).getValue();
            if (playbackBufferingTime >= 0)
            {
                m_osmpConfiguration.setPlaybackBufferingTime(playbackBufferingTime);
                voLog.d("@@@UIPlayer", "UIPlayer setPlaybackBufferingTime:" + playbackBufferingTime);
            }
        }

        OptionItem backBufferItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_BACK_BUFFERTIME_ID.getValue());
        if(backBufferItem != null) {
            // Back buffer time comes from the select index itself, not from the first value-list
            // entry as the other buffering times do.
            int backBufferTime = backBufferItem.getSelect();
            if (backBufferTime >= 0)
            {
                m_osmpConfiguration.setBackBufferTime(backBufferTime);
                voLog.d("@@@UIPlayer", "UIPlayer setBackBufferTime:" + backBufferTime);
            }
        }
    }

}
