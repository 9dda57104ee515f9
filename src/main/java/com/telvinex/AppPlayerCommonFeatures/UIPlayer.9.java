package com.telvinex.AppPlayerCommonFeatures;

import android.content.SharedPreferences;
import com.telvinex.AppBehavior.AppBehaviorManager;
import com.telvinex.AppBehavior.AppBehaviorManagerImpl.OPTION_ID;
import com.telvinex.AppBehavior.OptionItem;
import com.telvinex.OSMPPlayer.VOCommonPlayerSubtitle;
import com.telvinex.OSMPPlayer.VOOSMPType;

/**
 * Pushes subtitle, NTS, DVR-position and seek settings from option items and stored preferences
 * onto the player's subtitle interface, or hands them back to callers.
 */
public class UIPlayer {

    private VOCommonPlayerSubtitle m_osmpSubtitle = null;

    private AppBehaviorManager m_appBehavior = null;
    private static SharedPreferences m_spMain = null;

    public void updateSubtitleSettingItems() {
        voLog.d("@@@UIPlayer", "UIPlayer updateSubtitleSettingItems().");
        // Reset comes first so a setting switched off since the last call does not stay applied.
        // Later steps only set values whose enabling item is selected, so anything skipped keeps
        // the reset value.
        m_osmpSubtitle.resetSubtitleParameter();
        OptionItem item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_SUBTITLESETTINGS_ID.getValue());
        // If the master subtitle-settings item is missing or not selected, the method stops after
        // the reset and the player keeps its default subtitle look.
        if (item == null || item.getSelect() != 1) {
            voLog.d("@@@UIPlayer", "UIPlayer resetSubtitleParameter.");
            return;
        }
        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_FONTPOSITION_ID.getValue());
        if (item != null && item.getSelect() == 1) {
            int topPercent = getOptionItemIntValue(OPTION_ID.OPTION_ST_SETFONTTOPPOSITION_ID);
            int leftPercent = getOptionItemIntValue(OPTION_ID.OPTION_ST_SETFONTLEFTPOSITION_ID);
            int bottomPercent = getOptionItemIntValue(OPTION_ID.OPTION_ST_SETFONTBOTTOMPOSITION_ID);
            int rightPercent = getOptionItemIntValue(OPTION_ID.OPTION_ST_SETFONTRIGHTPOSITION_ID);
            // The box is applied only when all four values differ from -1. A single -1 leaves
            // every side at the reset value, not just that one side.
            if (topPercent != -1 && leftPercent != -1 && bottomPercent != -1 && rightPercent != -1) {
                m_osmpSubtitle.setSubtitleBoundingBox(topPercent, leftPercent, bottomPercent, rightPercent);
                voLog.d("@@@UIPlayer", "UIPlayer setSubtitleFontPosition," +
                        "topPercent: " + topPercent + " ,leftPercent: " + leftPercent +
                        " ,bottomPercent: " + bottomPercent +
                        " ,rightPercent: " + rightPercent);
            }
        }
        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_ENABLEFONTTRIM_ID.getValue());
        if (item != null && item.getSelect() == 1) {
            item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_SETFONTTRIM_ID.getValue());
            String sTrim = item.getValueListItem(item.getSelect()).getText();
            // An empty trim text is replaced by one space, so this method never passes an empty
            // string to setSubtitleTrim.
            if (sTrim.isEmpty()) {
                sTrim = " ";
            }
            m_osmpSubtitle.setSubtitleTrim(sTrim);
            voLog.d("@@@UIPlayer", "UIPlayer setSubtitleTrim: " + sTrim);
        }
        // This block has no select check. An existing but unselected item actively turns auto
        // adjustment off instead of leaving the reset value.
        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_ENABLEAUTOADJUSTMENT.getValue());
        if (item != null) {
            m_osmpSubtitle.enableSubtitleAutoAdjustment(item.getSelect() == 1);
            voLog.d("@@@UIPlayer", "UIPlayer enableSubtitleAutoAdjustment: " + (item.getSelect() == 1));
        }
        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_FONTGRAVITY_ID.getValue());
        if (item != null && item.getSelect() == 1) {
            // The selected index of each position item goes to valueOf unchanged. The order of
            // entries in those option lists must line up with what valueOf accepts.
            VOOSMPType.VO_OSMP_HORIZONTAL horizontal = VOOSMPType.VO_OSMP_HORIZONTAL
                    .valueOf(m_appBehavior.getOptionItemByID
                            (OPTION_ID.OPTION_ST_SETFONTHORIZONTALPOSITION_ID.getValue())
                            .getSelect());
            VOOSMPType.VO_OSMP_VERTICAL vertical = VOOSMPType.VO_OSMP_VERTICAL
                    .valueOf(m_appBehavior.getOptionItemByID
                            (OPTION_ID.OPTION_ST_SETFONTVERTICALPOSITION_ID.getValue())
                            .getSelect());
            m_osmpSubtitle.setSubtitleGravity(horizontal, vertical);
            voLog.d("@@@UIPlayer", "UIPlayer setSubtitleGravity, horizontal position is :" + horizontal +
                    " ,vertical position is : " + vertical);

        }
        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_FONTSIZE_ID.getValue());
        if (item != null && item.getSelect() == 1) {
            item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_SETFONTSIZE_ID.getValue());
            // The stored value is keyed by the item id as a string. With nothing stored, it falls
            // back to the value of the first list entry. A value that does not parse is logged and
            // skipped, leaving the reset size.
            String sFontSize = m_spMain.getString(String.valueOf(item.getId()),
                    String.valueOf(item.getValueListItem(0).getValue()));
            try {
                int fontSize = Integer.parseInt(sFontSize);
                m_osmpSubtitle.setSubtitleFontSizeScale(fontSize);
                voLog.d("@@@UIPlayer", "UIPlayer setSubtitleFontSizeScale: " + fontSize);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_IMAGESIZE_ID.getValue());
        if (item != null && item.getSelect() == 1) {
            item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_SETIMAGESIZE_ID.getValue());
            // Same lookup and fallback as the font size: the preference under the item id, else
            // the first list entry's value.
            String sImageSize = m_spMain.getString(String.valueOf(item.getId()),
                    String.valueOf(item.getValueListItem(0).getValue()));
            try {
                int imageSize = Integer.parseInt(sImageSize);
                m_osmpSubtitle.setSubtitleImageSizeScale(imageSize);
                voLog.d("@@@UIPlayer", "UIPlayer setSubtitleImageSizeScale: " + imageSize);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_FONTCOLOROPACITY_ID.getValue());
        if (item != null && item.getSelect() == 1) {
            item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_SETFONTCOLOROPACITY_ID.
                    getValue());
            // The opacity blocks share one pattern: the stored string, else the first entry's
            // value, and the step is skipped on a parse failure.
            String sOpacity = m_spMain.getString(String.valueOf(item.getId()),
                    String.valueOf(item.getValueListItem(0).getValue()));
            try {
                int opacity = Integer.parseInt(sOpacity);
                m_osmpSubtitle.setSubtitleFontOpacity(opacity);
                voLog.d("@@@UIPlayer", "UIPlayer setSubtitleFontOpacity: " + opacity);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_COLORLIST_ID.getValue());
        if (item != null && item.getSelect() == 1) {
            item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_SETCOLORLIST_ID.getValue());
            // Color lists fall back to the item's selected index as a string, not to a list
            // entry's value. The stored value, or that index, is handed to the player as the
            // color.
            String sColor = m_spMain.getString(String.valueOf(item.getId()), String.valueOf(item.getSelect()));
            int color = Integer.parseInt(sColor);
            m_osmpSubtitle.setSubtitleFontColor(color);
            voLog.d("@@@UIPlayer", "UIPlayer setSubtitleFontColor: " + color);
        }
        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_BGCOLOROPACITY_ID.getValue());
        if (item != null && item.getSelect() == 1) {
            item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_SETBGCOLOROPACITY_ID.getValue());
            String sOpacity = m_spMain.getString(String.valueOf(item.getId()),
                    String.valueOf(item.getValueListItem(0).getValue()));
            try {
                int opacity = Integer.parseInt(sOpacity);
                m_osmpSubtitle.setSubtitleFontBackgroundOpacity(opacity);
                voLog.d("@@@UIPlayer", "UIPlayer setSubtitleFontBackgroundOpacity: " + opacity);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_BGCOLORLIST_ID.getValue());
        if (item != null && item.getSelect() == 1) {
            item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_SETBGCOLORLIST_ID.getValue());
            String sColor = m_spMain.getString(String.valueOf(item.getId()), String.valueOf(item.getSelect()));
            int color = Integer.parseInt(sColor);
            m_osmpSubtitle.setSubtitleFontBackgroundColor(color);
            voLog.d("@@@UIPlayer", "UIPlayer setSubtitleFontBackgroundColor: " + color);
        }
        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_EDGECOLOROPACITY_ID.getValue());
        if (item != null && item.getSelect() == 1) {
            item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_SETEDGECOLOROPACITY_ID.getValue());
            String sOpacity = m_spMain.getString(String.valueOf(item.getId()),
                    String.valueOf(item.getValueListItem(0).getValue()));
            try {
                int opacity = Integer.parseInt(sOpacity);
                m_osmpSubtitle.setSubtitleFontEdgeOpacity(opacity);
                voLog.d("@@@UIPlayer", "UIPlayer setSubtitleFontEdgeOpacity: " + opacity);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_EDGECOLORLIST_ID.getValue());
        if (item != null && item.getSelect() == 1) {
            item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_SETEDGECOLORLIST_ID.getValue());
            String sColor = m_spMain.getString(String.valueOf(item.getId()), String.valueOf(item.getSelect()));

            int color = Integer.parseInt(sColor);
            m_osmpSubtitle.setSubtitleFontEdgeColor(color);
            voLog.d("@@@UIPlayer", "UIPlayer setSubtitleFontEdgeColor: " + color);
        }
        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_EDGETYPELIST_ID.getValue());
        if (item != null && item.getSelect() == 1) {
            item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_SETEDGETYPELIST_ID.getValue());
            // The edge type follows the color-list pattern, falling back to the selected index.
            String sType = m_spMain.getString(String.valueOf(item.getId()), String.valueOf(item.getSelect()));
            int type = Integer.parseInt(sType);
            m_osmpSubtitle.setSubtitleFontEdgeType(type);
            voLog.d("@@@UIPlayer", "UIPlayer setSubtitleFontEdgeType: " + sType);
        }
        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_FONTLIST_ID.getValue());
        if (item != null && item.getSelect() == 1) {
            item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_SETFONTLIST_ID.getValue());
            // The font name is the title of the selected entry, while the trim step above uses the
            // entry's text.
            String sFontName = item.getValueListItem(item.getSelect()).getTitle();
            m_osmpSubtitle.setSubtitleFontName(sFontName);
            voLog.d("@@@UIPlayer", "UIPlayer setSubtitleFontName: " + sFontName);
        }
        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_WINBGCOLOROPACITY_ID.getValue());
        if (item != null && item.getSelect() == 1) {
            item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_SETWINBGCOLOROPACITY_ID.
                    getValue());
            String sOpacity = m_spMain.getString(String.valueOf(item.getId()),
                    String.valueOf(item.getValueListItem(0).getValue()));
            try {
                int opacity = Integer.parseInt(sOpacity);
                m_osmpSubtitle.setSubtitleWindowBackgroundOpacity(opacity);
                voLog.d("@@@UIPlayer", "UIPlayer setSubtitleWindowBackgroundOpacity: " + opacity);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_WINBGCOLORLIST_ID.getValue());
        if (item != null && item.getSelect() == 1) {
            item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_SETWINBGCOLORLIST_ID.getValue());
            String sColor = m_spMain.getString(String.valueOf(item.getId()), String.valueOf(item.getSelect()));
            int color = Integer.parseInt(sColor);
            m_osmpSubtitle.setSubtitleWindowBackgroundColor(color);
            voLog.d("@@@UIPlayer", "UIPlayer setSubtitleWindowBackgroundColor: " + color);
        }
        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_UNDERLINEFONT_ID.getValue());
        if (item != null && item.getSelect() == 1) {
            item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_SETUNDERLINEFONT_ID.getValue());
            // The boolean comes from preferences under the item id. With nothing stored, it
            // defaults to whether the item's select is 1.
            boolean bUnderline = m_spMain.getBoolean(String.valueOf(item.getId()), item.getSelect() == 1);
            m_osmpSubtitle.setSubtitleFontUnderline(bUnderline);
            voLog.d("@@@UIPlayer", "UIPlayer setSubtitleFontUnderline: " + bUnderline);
        }
        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_BOLDFONT_ID.getValue());
        if (item != null && item.getSelect() == 1) {
            item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_SETBOLDFONT_ID.getValue());
            boolean bBold = m_spMain.getBoolean(String.valueOf(item.getId()), item.getSelect() == 1);
            m_osmpSubtitle.setSubtitleFontBold(bBold);
            voLog.d("@@@UIPlayer", "UIPlayer setSubtitleFontBold: " + bBold);
        }
        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_ITALICFONT_ID.getValue());
        if (item != null && item.getSelect() == 1) {
            item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ST_SETITALICFONT_ID.getValue());
            boolean bItalic = m_spMain.getBoolean(String.valueOf(item.getId()), item.getSelect() == 1);
            m_osmpSubtitle.setSubtitleFontItalic(bItalic);
            voLog.d("@@@UIPlayer", "UIPlayer setSubtitleFontItalic: " + bItalic);
        }
    }




    /**
     * True only when the NTS item exists and its select is exactly 1.
     */
    public  boolean isEnterNTSEnabled() {
        OptionItem item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_NTS_ENABLED_ID.getValue());
        if ((item != null) && (item.getSelect() == 1)) {
            return true;
        }
        return false;
    }

    public String getNTSUrl() {
        String url = null;
        // Returns null when the NTS item is missing, not selected, or the URL item is missing.
        OptionItem item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_NTS_ENABLED_ID.getValue());
        if (item != null) {
            if (item.getSelect() == 1) {
                voLog.d("@@@UIPlayer", "NTS URL is enabled");
            } else {
                voLog.d("@@@UIPlayer", "UIPlayer NTS URL is disabled");
                return url;
            }
        } else {
            return url;
        }

        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_NTS_URL_ID.getValue());
        if (item != null) {
            // The stored URL is keyed by the item id and falls back to the first list entry's
            // value.
            String value = m_spMain.getString(String.valueOf(item.getId()),
                    String.valueOf(item.getValueListItem(0).getValue()));

            // Only a value longer than 5 characters is returned. For example, "abcde" (length 5)
            // gives null, and "abcdef" is returned as is.
            if (value != null && value.length() > 5) {
                url = value;
            }
        }
        return url;
    }

    public String getNTSMinPos() {
        String value = null;
        // Same enable gate as getNTSUrl: a missing or unselected NTS item gives null.
        OptionItem item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_NTS_ENABLED_ID.getValue());
        if (item != null) {
            if (item.getSelect() == 1) {
                voLog.d("@@@UIPlayer", "NTS URL is enabled");
            } else {
                voLog.d("@@@UIPlayer", "UIPlayer NTS URL is disabled");
                return value;
            }
        } else {
            return value;
        }

        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_NTS_MIN_POSITION_ID.getValue());
        if (item != null) {
            value = m_spMain.getString(String.valueOf(item.getId()),
                    String.valueOf((item.getValueListItem(0).getValue())));

            // An empty stored string becomes null, so callers only have to test for null.
            if (value.isEmpty()) {
                value = null;
            }
        }
        return value;
    }
    /**
     * A missing option item counts as enabled. Only a select of exactly 0 disables, and any other
     * select value enables.
     */
    public boolean isEnabledDVRPositionSetting() {
        OptionItem item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_ENABLE_DVR_POSITION_ID.getValue());
        if (item != null) {
            if (item.getSelect() == 0) {
                voLog.d("@@@UIPlayer", "EnableDVRPosition is disable");
                return false;
            } else {
                voLog.d("@@@UIPlayer", "EnableDVRPosition is enabled");
                return true;
            }
        } else {
            voLog.d("@@@UIPlayer", "EnableDVRPosition is enabled");
            return true;
        }
    }

    public String getPreviousSeekValue() {
        String value = null;
        // Returns null when the seek item is missing or not selected, when the value item is
        // missing, or when the stored value is empty.
        OptionItem item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_PREVIOUS_SEEK_ENABLED_ID.getValue());
        if (item != null) {
            if (item.getSelect() == 1) {
                voLog.d("@@@UIPlayer", "Seek to position for Preview is enabled");
            } else {
                voLog.d("@@@UIPlayer", "UIPlayer NTS URL is disabled");
                return value;
            }
        } else {
            return value;
        }

        item = m_appBehavior.getOptionItemByID(OPTION_ID.OPTION_PREVIOUS_VALUE_TO_SEEK_ID.getValue());
        if (item != null) {
            // The stored value is keyed by the item id and falls back to the first list entry's
            // value.
            value = m_spMain.getString(String.valueOf(item.getId()),
                    String.valueOf((item.getValueListItem(0).getValue())));
            if (value.isEmpty()) {
                value = null;
            }
        }
        return value;
    }
}
