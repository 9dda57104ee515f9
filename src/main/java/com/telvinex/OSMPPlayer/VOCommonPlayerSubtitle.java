package com.telvinex.OSMPPlayer;

import android.graphics.Typeface;
import android.view.View;

/**
 * The subtitle settings of a player. Colors are ARGB ints.
 */
public interface VOCommonPlayerSubtitle {
    /** Shows subtitles or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE enableSubtitle(boolean value);

    /** Sets an external subtitle file. */
    VOOSMPType.VO_OSMP_RETURN_CODE setSubtitlePath(String path);

    /** Sets the subtitle font by name. */
    VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleFontName(String strFontName);

    /** Sets the subtitle typeface. */
    VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleTypeface(Typeface typeface);

    /** Sets the subtitle font color. */
    VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleFontColor(int value);

    /** Sets the subtitle font opacity. */
    VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleFontOpacity(int value);

    /** Sets the subtitle font size scale. */
    VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleFontSizeScale(int value);

    /** Draws subtitles in bold or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleFontBold(boolean bBold);

    /** Draws subtitles in italics or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleFontItalic(boolean bItalic);

    /** Underlines subtitles or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleFontUnderline(boolean bUnderLine);

    /** Sets the subtitle font edge type. */
    VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleFontEdgeType(int edgeType);

    /** Sets the subtitle font edge color. */
    VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleFontEdgeColor(int edgeColor);

    /** Sets the subtitle font edge opacity in percent. */
    VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleFontEdgeOpacity(int percentageOpaque);

    /** Sets the subtitle background color. */
    VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleFontBackgroundColor(int color);

    /** Sets the subtitle background opacity in percent. */
    VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleFontBackgroundOpacity(int percentageOpaque);

    /** Sets the subtitle window color. */
    VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleWindowBackgroundColor(int color);

    /** Sets the subtitle window opacity in percent. */
    VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleWindowBackgroundOpacity(int percentageOpaque);

    /** Sets the size scale of image subtitles. */
    VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleImageSizeScale(int value);

    /** Sets the subtitle offsets, scaled with the view or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleFontPosition(int offsetTop, int offsetLeft, int offsetBottom, int offsetRight, boolean bScaling);

    /** Sets the box subtitles are drawn in. */
    VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleBoundingBox(int top, int left, int bottom, int right);

    /** Sets where subtitles are placed. */
    VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleGravity(VOOSMPType.VO_OSMP_HORIZONTAL horizontal, VOOSMPType.VO_OSMP_VERTICAL vertical);

    /** Adjusts the subtitle size to the view or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE enableSubtitleAutoAdjustment(boolean enable);

    VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleTrim(String fontfacename);

    /** Sets the CEA closed caption type of MPEG-2 video. */
    VOOSMPType.VO_OSMP_RETURN_CODE setCCMpeg2CEAType(int type);

    /** Shows a sample text with the current subtitle settings in the view. */
    VOOSMPType.VO_OSMP_RETURN_CODE previewSubtitle(String strSampleText, View view);

    /** Resets the subtitle settings to those of the stream. */
    VOOSMPType.VO_OSMP_RETURN_CODE resetSubtitleParameter();
}
