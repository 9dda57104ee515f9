/*
 * Turns a JSON subtitle description into a VOSubtitleInfo tree for rendering. The string entry
 * point cuts off an optional trailing "#ID3" marker and parses the text, and the object overload
 * then walks blocks, their images, their lines and the lines' text segments. Helper readers copy
 * rect, window, image descriptor and segment fields into JS* holder objects. Each holder is then
 * copied into the renderer's data objects, with each color and its opacity joined into one ARGB
 * string by addAlpha and parsed by Color.parseColor. Image pixels are not in the JSON: they come
 * from mImageStores by image id, so that map must be filled before parsing. setSubtitleTrim sets
 * the patterns that strip chosen characters from both ends of segment text, and they apply to
 * every later parse.
 */
package com.telvinex.OSMPSubTitle;

import android.graphics.Color;
import android.graphics.Rect;

import com.telvinex.OSMPSubTitle.DataObject.ImageStore;
import com.telvinex.OSMPSubTitle.DataObject.JSImage;
import com.telvinex.OSMPSubTitle.DataObject.JSImageDescription;
import com.telvinex.OSMPSubTitle.DataObject.JSLine;
import com.telvinex.OSMPSubTitle.DataObject.JSRect;
import com.telvinex.OSMPSubTitle.DataObject.JSSegment;
import com.telvinex.OSMPSubTitle.DataObject.JSWindow;
import com.telvinex.OSMPSubTitle.DataObject.VOSubtitleImageInfo;
import com.telvinex.OSMPSubTitle.DataObject.VOSubtitleImageInfoData;
import com.telvinex.OSMPSubTitle.DataObject.VOSubtitleImageInfoDescriptor;
import com.telvinex.OSMPSubTitle.DataObject.VOSubtitleInfo;
import com.telvinex.OSMPSubTitle.DataObject.VOSubtitleInfoEntry;
import com.telvinex.OSMPSubTitle.DataObject.VOSubtitleStringInfo;
import com.telvinex.OSMPSubTitle.DataObject.VOSubtitleTextInfoEntry;
import com.telvinex.OSMPSubTitle.DataObject.VOSubtitleTextRowInfo;
import com.telvinex.AppPlayerCommonFeatures.voLog;
import com.telvinex.OSMPUtils.voOSType;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VOSubTitleJsonParser {
    private static final String TAG = "VOSubTitleJsonParser";
    /**
     * Edge style codes returned by mappingEdgeType; any style name it does not recognise maps to
     * EDGE_TYPE_NONE.
     */
    final static int EDGE_TYPE_NONE = 0;
    final static int EDGE_TYPE_RAISED = 1;
    final static int EDGE_TYPE_DEPRESSED = 2;
    final static int EDGE_TYPE_UNIFORM = 3;
    final static int EDGE_TYPE_LEFT_DROP_SHADOW = 4;
    final static int EDGE_TYPE_RIGHT_DROP_SHADOW = 5;

    /**
     * Decoded images keyed by the img-id string that image descriptors carry. retrieveImageData
     * reads an entry for every image a block references, so callers fill this map before parsing.
     */
    public HashMap<String, ImageStore> mImageStores = new HashMap<>();
    /**
     * Matches every character except digits, minus and dot, so extractValue keeps only the numeric
     * characters of a value such as "12.5px".
     */
    static Pattern pNumber = Pattern.compile("[^0-9-.]");
    /**
     * Matches the two characters backslash and u, the escape prefix that uencodeStr removes before
     * hex decoding.
     */
    private static Pattern unicodePattern = Pattern.compile("\\\\u");
    /**
     * Without UNICODE_CHARACTER_CLASS, \P{Print} matches any character outside printable US-ASCII,
     * so uencodeStr drops control characters and all non-ASCII characters from decoded text.
     */
    private static Pattern printablePattern = Pattern.compile("\\P{Print}");
    /**
     * Set only by setSubtitleTrim, always together with removeBlanksPatternEnd. This field holds
     * the pattern anchored at the end of the text, and removeBlanksPatternEnd holds the one
     * anchored at the start.
     */
    private Pattern removeBlanksPatternStart = null;
    private Pattern removeBlanksPatternEnd = null;

    /**
     * Reduces the value to its numeric characters and truncates the float to an int: "12.7px"
     * becomes "12.7" and then 12, and "-3.9%" becomes -3. Input with no digits reduces to an empty
     * string, so parseFloat throws, none of the suffix tests match an empty string, and the result
     * is 0. The tag argument is not read.
     */
    public static int extractValue(String valuestring, String tag) {
        String ret_value_string;
        ret_value_string = pNumber.matcher(valuestring).replaceAll("");

        float ret = 0;
        try {
            ret = Float.parseFloat(ret_value_string);
        } catch (NumberFormatException e) {
            if (voLog.enablePrintLog()) {
                voLog.d(TAG, "extractValue encounter something shouldn't happen. Executing workaround.");
            }
            // These suffix tests run on the already stripped string. ret changes only when one of
            // them matches; otherwise it stays 0.
            if ((ret_value_string.indexOf("px", ret_value_string.length() - 2) != -1)
                    || (ret_value_string.indexOf("em", ret_value_string.length() - 2) != -1)) {
                ret = Float.parseFloat(ret_value_string.substring(0, ret_value_string.length() - 2));
            } else if (ret_value_string.indexOf("%", ret_value_string.length() - 1) != -1) {
                ret = Float.parseFloat(ret_value_string.substring(0, ret_value_string.length() - 1));
            } else if (ret_value_string.indexOf("cell", ret_value_string.length() - 4) != -1) {
                ret = Float.parseFloat(ret_value_string.substring(0, ret_value_string.length() - 4));
            }
        }
        return (int) ret;
    }

    /**
     * True when a '%' appears anywhere in the string, not only at its end.
     */
    private boolean isUnitPercentage(String valueString) {
        boolean ret = false;
        if (valueString.indexOf("%") != -1)
            ret = true;
        return ret;
    }

    /**
     * Reads the four sides of obj's "rect" object through extractValue, which drops the units. If
     * a key is missing, the JSONException is logged and the sides read so far are kept, with the
     * rest left at the JSRect defaults.
     */
    private JSRect getRectData(JSONObject obj) {
        JSRect jsRect = new JSRect();
        try {
            JSONObject rectObj = obj.getJSONObject("rect");
            jsRect.top = extractValue(rectObj.getString("top"), "top");
            jsRect.left = extractValue(rectObj.getString("left"), "left");
            jsRect.right = extractValue(rectObj.getString("right"), "right");
            jsRect.bottom = extractValue(rectObj.getString("bottom"), "bottom");

        } catch (JSONException e) {
            if (voLog.enablePrintLog()) {
                voLog.w(TAG, "There is something wrong: " + e.toString());
            }

        }
        return jsRect;
    }

    /**
     * Fills a JSWindow from obj's "window" object: the rect, the horizontal and vertical
     * alignment, the fill opacity and color, then the nested edge opacity, color and style.
     * Reading stops at the first missing key, and the JSWindow comes back with only the fields
     * read before that key set.
     */
    private JSWindow getWindowData(JSONObject obj) {
        JSWindow window = new JSWindow();
        try {

            JSONObject windowObj = obj.getJSONObject("window");
            window.jsRect = getRectData(windowObj);
            window.setAlignment(JSWindow.ALIGNMENT.HORIZONTAL, windowObj.getString("ha"));
            window.setAlignment(JSWindow.ALIGNMENT.VERTICAL, windowObj.getString("va"));
            window.opacity = windowObj.getDouble("opacity");
            window.color = windowObj.getString("color");
            //edge
            JSONObject edgeObj = windowObj.getJSONObject("edge");
            window.edgeOpacity = edgeObj.getDouble("opacity");
            window.edgeColor = edgeObj.getString("color");
            window.edgeStyle = edgeObj.getString("style");
        } catch (JSONException e) {
            if (voLog.enablePrintLog()) {
                voLog.w(TAG, "There is something wrong: " + e.toString());
            }
        }
        return window;
    }

    /**
     * Reads the id, scaling mode and scale factor from "img-descriptor". retrieveImageData later
     * uses the id as the key into mImageStores.
     */
    private JSImageDescription getImageDescription(JSONObject obj) {
        JSImageDescription imgDesc = new JSImageDescription();
        try {
            JSONObject newObj = obj.getJSONObject("img-descriptor");
            imgDesc.img_id = newObj.getString("img-id");
            imgDesc.scaling = newObj.getString("scaling");
            imgDesc.scaleFactor = newObj.getDouble("scaleFactor");

        } catch (JSONException e) {
            if (voLog.enablePrintLog()) {
                voLog.w(TAG, "Error in getImageDescription:" + e.toString());
            }
        }
        return imgDesc;
    }

    /**
     * Builds a JSSegment from a segment object: its text, then the "format" object's style flags,
     * opacity, color, size, font and edge. On a missing key the partly filled segment is returned,
     * never null, because the segment is created before the first read.
     */
    private JSSegment getSegment(JSONObject obj) {
        JSSegment jsSegment = null;
        String fontSizeStr;
        try {
            jsSegment = new JSSegment();
            jsSegment.text = obj.getString("text");
            JSONObject textFormatObj = obj.getJSONObject("format");
            jsSegment.isBold = textFormatObj.getBoolean("bold");
            jsSegment.isItalic = textFormatObj.getBoolean("italic");
            jsSegment.hasTextUnderline = textFormatObj.getBoolean("underline");
            jsSegment.opacity = textFormatObj.getDouble("opacity");
            jsSegment.color = textFormatObj.getString("color");
            fontSizeStr = textFormatObj.getString("size");
            jsSegment.fontSizeStr = fontSizeStr;
            // Percent sizes become a fraction. "75%" gives 75 and then 0.75, and "120.5%" gives
            // 120 and then 1.2, because extractValue truncates before the division. Other sizes
            // such as "18px" stay whole numbers, here 18.
            if (isUnitPercentage(fontSizeStr)) {
                jsSegment.fontSize = extractValue(fontSizeStr, "fontSize") / 100f;
            } else {
                jsSegment.fontSize = extractValue(fontSizeStr, "fontSize");
            }
            jsSegment.fontFamily = textFormatObj.getString("font");
            //edge
            JSONObject segmentEdgeObj = textFormatObj.getJSONObject("edge");
            jsSegment.edgeOpacity = segmentEdgeObj.getDouble("opacity");
            jsSegment.edgeColor = segmentEdgeObj.getString("color");
            jsSegment.edgeStyle = segmentEdgeObj.getString("style");
        } catch (JSONException e) {
            if (voLog.enablePrintLog()) {
                voLog.w(TAG, "There is something wrong: " + e.toString());
            }
        }
        return jsSegment;
    }

    /**
     * Inserts an alpha byte after each '#' to turn "#RRGGBB" into "#AARRGGBB" for
     * Color.parseColor. The opacity, 0 to 1, is scaled to 0 to 255: 0.5 gives round(127.5) = 128,
     * hex "80", so "#FF0000" becomes "#80FF0000". An opacity of 0 gives "0", which is padded to
     * "00". Only opacities from 0 to 1 give exactly two hex digits.
     */
    public static String addAlpha(String originalColor, double alpha) {
        long alphaFixed = Math.round(0xFF * alpha);
        String alphaHex = Long.toHexString(alphaFixed);
        if (alphaHex.length() == 1) {
            alphaHex = "0" + alphaHex;
        }
        originalColor = originalColor.replace("#", "#" + alphaHex);
        return originalColor;
    }

    /**
     * Maps edge style names to the EDGE_TYPE constants, ignoring case; any other name gives
     * EDGE_TYPE_NONE.
     */
    private int mappingEdgeType(String type) {
        int edgeStyle = EDGE_TYPE_NONE;
        if (type.equalsIgnoreCase("raised"))
            edgeStyle = EDGE_TYPE_RAISED;
        else if (type.equalsIgnoreCase("depressed"))
            edgeStyle = EDGE_TYPE_DEPRESSED;
        else if (type.equalsIgnoreCase("uniform"))
            edgeStyle = EDGE_TYPE_UNIFORM;
        else if (type.equalsIgnoreCase("left-shadowed"))
            edgeStyle = EDGE_TYPE_LEFT_DROP_SHADOW;
        else if (type.equalsIgnoreCase("right-shadowed"))
            edgeStyle = EDGE_TYPE_RIGHT_DROP_SHADOW;
        return edgeStyle;

    }

    /**
     * Packs each pair of hex digits into one byte, high digit first, so "0048" gives {0x00, 0x48}.
     * In an odd-length string the last digit is not used.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i + 1 < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    public static String uencodeStr(String str) throws UnsupportedEncodingException {
        String temp = unicodePattern.matcher(str).replaceAll("");
        if (!temp.matches("-?[0-9a-fA-F]+") || !str.contains("\\u")) {
            return str;
        }
        byte[] bs = hexStringToByteArray(temp);
        String result = new String(bs, "utf-16");
        return printablePattern.matcher(result).replaceAll("");
    }

    /**
     * Looks up an integer code for a font family name, ignoring case; names not listed here give
     * -1.
     */
    public static int mappingFontFamily(String fontFamily) {
        int t = -1;
        if (fontFamily.equalsIgnoreCase("default")) {
            t = 0;
        } else if (fontFamily.equalsIgnoreCase("courier")) {
            t = 14;
        } else if (fontFamily.equalsIgnoreCase("monospace-serif")) {
            t = 1;
        } else if (fontFamily.equalsIgnoreCase("times new roman")) {
            t = 13;
        } else if (fontFamily.equalsIgnoreCase("helvetica")) {
            t = 15;
        } else if (fontFamily.equalsIgnoreCase("monospace")) {
            t = 8;
        } else if (fontFamily.equalsIgnoreCase("arial")) {
            t = 16;
        } else if (fontFamily.equalsIgnoreCase("casual")) {
            t = 5;
        } else if (fontFamily.equalsIgnoreCase("cursive")) {
            t = 6;
        } else if (fontFamily.equalsIgnoreCase("sans-serif-smallcaps")) {
            t = 7;
        } else if (fontFamily.equalsIgnoreCase("Yu Gothic")) {
            t = 19;
        } else if (fontFamily.equalsIgnoreCase("sans serif")) {
            t = 9;
        } else if (fontFamily.equalsIgnoreCase("serif")) {
            t = 10;
        }
        return t;

    }

    /**
     * Returns null when obj has no "boundingbox". The sides are read with getInt, so a missing or
     * non-numeric side ends reading and returns a Rect with only the sides read before it set.
     */
    private Rect getBoundingBoxData(JSONObject obj) {
        Rect rect = null;
        try {
            JSONObject boundingBoxRectObj = obj.getJSONObject("boundingbox");
            rect = new Rect();
            rect.top = boundingBoxRectObj.getInt("top");
            rect.bottom = boundingBoxRectObj.getInt("bottom");
            rect.left = boundingBoxRectObj.getInt("left");
            rect.right = boundingBoxRectObj.getInt("right");
        } catch (JSONException e) {
            if (voLog.enablePrintLog()) {
                voLog.i(TAG, "There is no boundingbox Data");
            }

        }

        return rect;
    }

    /**
     * Walks the parsed JSON into a VOSubtitleInfo: the overall rect, kept both as raw strings and
     * as truncated ints, then an optional bounding box, then each block with its window, images,
     * lines and segments. One try covers the whole walk, so the first JSONException that reaches
     * it ends parsing and returns what was built. Blocks already added stay, while the block being
     * parsed when the error happened is dropped.
     */
    public VOSubtitleInfo parseObj2SubtitleInfo(JSONObject obj) {
        VOSubtitleInfo subtitleInfo = new VOSubtitleInfo();
        try {
            subtitleInfo = new VOSubtitleInfo();

            JSONObject rectObj = obj.getJSONObject("rect");

            subtitleInfo.rectTopString = rectObj.getString("top");
            subtitleInfo.rectTop = VOSubTitleJsonParser.extractValue(subtitleInfo.rectTopString, "top");
            subtitleInfo.rectLeftString = rectObj.getString("left");
            subtitleInfo.rectLeft = VOSubTitleJsonParser.extractValue(subtitleInfo.rectLeftString, "left");
            subtitleInfo.rectRightString = rectObj.getString("right");
            subtitleInfo.rectRight = VOSubTitleJsonParser.extractValue(subtitleInfo.rectRightString, "right");
            subtitleInfo.rectBottomString = rectObj.getString("bottom");
            subtitleInfo.rectBottom = VOSubTitleJsonParser.extractValue(subtitleInfo.rectBottomString, "bottom");

            // May be null; see getBoundingBoxData.
            subtitleInfo.boundingBoxRect = getBoundingBoxData(obj);
            JSONArray blockArray = obj.getJSONArray("blocks");

            for (int i = 0; i < blockArray.length(); i++) {
                JSONObject blockObj = blockArray.getJSONObject(i);
                VOSubtitleInfoEntry voblock = new VOSubtitleInfoEntry();
                JSWindow jsWindow = getWindowData(blockObj);
                voblock.subtitleRectInfo.rect.top = jsWindow.jsRect.top;
                voblock.subtitleRectInfo.rect.bottom = jsWindow.jsRect.bottom;
                voblock.subtitleRectInfo.rect.left = jsWindow.jsRect.left;
                voblock.subtitleRectInfo.rect.right = jsWindow.jsRect.right;
                // The block's background color is the window color with the window opacity added
                // as alpha; for example, "#000000" at 0.5 becomes "#80000000".
                String addAlpha_color = addAlpha(jsWindow.color, jsWindow.opacity);
                voblock.subtitleRectInfo.color = Color.parseColor(addAlpha_color);
                voblock.subtitleRectInfo.edgeType = mappingEdgeType(jsWindow.edgeStyle);
                addAlpha_color = addAlpha(jsWindow.edgeColor, jsWindow.edgeOpacity);
                voblock.subtitleRectInfo.edgeColor = Color.parseColor(addAlpha_color);
                voblock.verticalAlignment = jsWindow.verticalAlignment.getValue();
                voblock.horizontalAlignment = jsWindow.horizontalAlignment.getValue();

                // Images are read before lines. A block without "images" gets an empty image list
                // and parsing goes on.
                retrieveImageData(voblock, blockObj);
                // Null when the block has no "lines"; the block then keeps only its window and its
                // images.
                JSONArray lineArray = getLineArray(blockObj);
                if (lineArray != null) {
                    for (int j = 0; j < lineArray.length(); j++) {
                        VOSubtitleTextRowInfo lineTextRowInfo = new VOSubtitleTextRowInfo();
                        JSLine jsLineInfo = new JSLine();
                        JSONObject lineObj = lineArray.getJSONObject(j);
                        jsLineInfo.jsWindow = getWindowData(lineObj);
                        lineTextRowInfo.textRowDes.dataBox.rect.top = jsLineInfo.jsWindow.jsRect.top;
                        lineTextRowInfo.textRowDes.dataBox.rect.bottom = jsLineInfo.jsWindow.jsRect.bottom;
                        lineTextRowInfo.textRowDes.dataBox.rect.right = jsLineInfo.jsWindow.jsRect.right;
                        lineTextRowInfo.textRowDes.dataBox.rect.left = jsLineInfo.jsWindow.jsRect.left;
                        addAlpha_color = addAlpha(jsLineInfo.jsWindow.color, jsLineInfo.jsWindow.opacity);
                        lineTextRowInfo.textRowDes.dataBox.color = Color.parseColor(addAlpha_color);
                        lineTextRowInfo.textRowDes.dataBox.edgeType = mappingEdgeType(jsLineInfo.jsWindow.edgeStyle);
                        addAlpha_color = addAlpha(jsLineInfo.jsWindow.edgeColor, jsLineInfo.jsWindow.edgeOpacity);
                        lineTextRowInfo.textRowDes.dataBox.edgeColor = Color.parseColor(addAlpha_color);
                        lineTextRowInfo.textRowDes.horizontalAlignment = jsLineInfo.jsWindow.horizontalAlignment.getValue();
                        lineTextRowInfo.textRowDes.verticalAlignment = jsLineInfo.jsWindow.verticalAlignment.getValue();
                        // A line without "segments" throws here, and the outer catch ends the
                        // whole parse.
                        JSONArray segmentArray = lineObj.getJSONArray("segments");
                        for (int k = 0; k < segmentArray.length(); k++) {
                            JSSegment jsSegment;

                            JSONObject segmentObj = segmentArray.getJSONObject(k);
                            jsSegment = getSegment(segmentObj);

                            //string content
                            VOSubtitleTextInfoEntry segmentTextInfoEntry = new VOSubtitleTextInfoEntry();
                            // remove blank

                            try {
                                jsSegment.text.length();
                                // Escaped text is decoded first and trimmed afterwards, so trim
                                // characters produced by decoding are removed as well.
                                String temp = VOSubTitleJsonParser.uencodeStr(jsSegment.text);
                                // Trimming runs only after setSubtitleTrim was called with a
                                // non-empty string. It removes the trailing run first and then the
                                // leading run: with trim " \t", the text "  hi \t" becomes "  hi"
                                // and then "hi".
                                if (removeBlanksPatternStart != null) {
                                    try {
                                        if (removeBlanksPatternEnd != null) {
                                            temp = removeBlanksPatternStart.matcher(temp).replaceAll("");
                                            temp = removeBlanksPatternEnd.matcher(temp).replaceAll("");
                                        }
                                    } catch (Exception e) {
                                        if (voLog.enablePrintLog()) {
                                            voLog.w(TAG, "There is something wrong: " + e.toString());
                                        }
                                    }

                                }
                                jsSegment.text = temp;
                            } catch (UnsupportedEncodingException e) {
                                if (voLog.enablePrintLog()) {
                                    voLog.w(TAG, "There is something wrong: " + e.toString());
                                }
                            }
                            segmentTextInfoEntry.text = jsSegment.text;

                            segmentTextInfoEntry.stringInfo = new VOSubtitleStringInfo();
                            // The numeric size, a fraction for percent values, is passed on
                            // together with the original string, which still carries the unit.
                            segmentTextInfoEntry.stringInfo.fontInfo.fontSize = jsSegment.fontSize;
                            segmentTextInfoEntry.stringInfo.fontInfo.fontSizeStr = jsSegment.fontSizeStr;
                            segmentTextInfoEntry.stringInfo.fontInfo.fontName = jsSegment.fontFamily;
                            addAlpha_color = addAlpha(jsSegment.color, jsSegment.opacity);
                            segmentTextInfoEntry.stringInfo.fontInfo.fontColor = Color.parseColor(addAlpha_color);
                            segmentTextInfoEntry.stringInfo.charEffect.isItalic = jsSegment.isItalic;
                            segmentTextInfoEntry.stringInfo.charEffect.isBold = jsSegment.isBold;
                            segmentTextInfoEntry.stringInfo.charEffect.hasUnderline = jsSegment.hasTextUnderline;
                            segmentTextInfoEntry.stringInfo.charEffect.edgeType = mappingEdgeType(jsSegment.edgeStyle);
                            // The segment is added to its line only if its edge color and opacity
                            // produce a parsable color. If they don't, only this segment is
                            // skipped and the rest of the line goes on.
                            try {
                                addAlpha_color = addAlpha(jsSegment.edgeColor, jsSegment.edgeOpacity);
                                segmentTextInfoEntry.stringInfo.charEffect.eddgeColor = Color.parseColor(addAlpha_color);
                                lineTextRowInfo.segmentTextInfoList.add(segmentTextInfoEntry);
                            } catch (NumberFormatException e) {
                                if (voLog.enablePrintLog()) {
                                    voLog.e(TAG, "NumberFormatExceptiont: " + jsSegment.edgeColor + ", " + jsSegment.edgeOpacity);
                                }
                            } catch (IllegalArgumentException e) {
                                if (voLog.enablePrintLog()) {
                                    voLog.e(TAG, "IllegalArgumentException: " + jsSegment.edgeColor + ", " + jsSegment.edgeOpacity);
                                }
                            }

                        }
                        // Each line is added even when every one of its segments was skipped.
                        voblock.subtitleDispInfo.lineTextRowInfoList.add(lineTextRowInfo);

                    }

                }
                subtitleInfo.subtitleEntryList.add(voblock);
            }

        } catch (JSONException e) {
            if (voLog.enablePrintLog()) {
                voLog.w(TAG, "There is something wrong: " + e.toString());
            }
        }

        return subtitleInfo;
    }

    /**
     * Entry point for raw JSON text. A trailing "#ID3" marker is cut off and recorded in isForID3,
     * so "{...}#ID3" is parsed as "{...}". Returns null when the text cannot be parsed as a JSON
     * object; otherwise the result keeps the shortened text and the flag.
     */
    public VOSubtitleInfo parseObj2SubtitleInfo(String jsonString) {
        VOSubtitleInfo subtitleInfo = null;
        JSONObject obj;
        if (voLog.enablePrintLog()) {
            voLog.d(TAG, "var parseObj2SubtitleInfo = " + jsonString);
        }
        boolean isForID3 = false;
        if (jsonString.endsWith("#ID3")) {
            isForID3 = true;
            jsonString = jsonString.substring(0, jsonString.length() - 4);
            if (voLog.enablePrintLog()) {
                voLog.i(TAG, "2var parseObj2SubtitleInfo = " + jsonString);
            }
        }
        try {
            obj = new JSONObject(jsonString);
            subtitleInfo = parseObj2SubtitleInfo(obj);
            subtitleInfo.jsonString = jsonString;
        } catch (JSONException e) {
            subtitleInfo = null;
            if (voLog.enablePrintLog()) {
                voLog.w(TAG, "There is something wrong: " + e.toString());
            }
        }
        if (subtitleInfo != null) {
            subtitleInfo.isForID3 = isForID3;
        }
        return subtitleInfo;
    }

    /**
     * Each character of trim goes into a regex character class as it is, so characters such as
     * ']', '^' or '\' keep their regex meaning. The new patterns apply to every later parse, and
     * an empty string turns trimming off.
     */
    public void setSubtitleTrim(String trim) {
        if (trim.length() != 0) {
            removeBlanksPatternStart = Pattern.compile("[" + trim + "]+$");
            removeBlanksPatternEnd = Pattern.compile("^[" + trim + "]+");
        } else {
            removeBlanksPatternStart = null;
            removeBlanksPatternEnd = null;
        }
    }

    /**
     * Rebuilds the block's image list from "images": each image gets its window rect and edge, its
     * descriptor, and the pixel data stored in mImageStores under its img-id. A missing "images"
     * array, or a JSON error in one image, ends the loop, and the images added so far are kept.
     */
    private void retrieveImageData(VOSubtitleInfoEntry voblock, JSONObject blockObj) {
        voblock.subtitleDispInfo.imageInfo.clear();
        try {
            JSONArray imageArray = blockObj.getJSONArray("images");
            for (int i = 0; i < imageArray.length(); i++) {

                VOSubtitleImageInfo subtitleImageInfo = new VOSubtitleImageInfo();

                JSImage jsImage = new JSImage();

                JSONObject imgObj = imageArray.getJSONObject(i);

                jsImage.jsWindow = getWindowData(imgObj);

                jsImage.jsImgDesc = getImageDescription(imgObj);
                subtitleImageInfo.imageInfoDescriptor = new VOSubtitleImageInfoDescriptor();
                subtitleImageInfo.imageInfoDescriptor.img_id = jsImage.jsImgDesc.img_id;
                subtitleImageInfo.imageInfoDescriptor.scaling = jsImage.jsImgDesc.scaling;
                subtitleImageInfo.imageInfoDescriptor.scaleFactor = jsImage.jsImgDesc.scaleFactor;
                subtitleImageInfo.imageInfoDescriptor.imageRectInfo.rect.top = jsImage.jsWindow.jsRect.top;
                subtitleImageInfo.imageInfoDescriptor.imageRectInfo.rect.bottom = jsImage.jsWindow.jsRect.bottom;
                subtitleImageInfo.imageInfoDescriptor.imageRectInfo.rect.right = jsImage.jsWindow.jsRect.right;
                subtitleImageInfo.imageInfoDescriptor.imageRectInfo.rect.left = jsImage.jsWindow.jsRect.left;
                // Image background opacity is forced to 0, so addAlpha gives a fully transparent
                // fill such as "#00000000", whatever opacity the JSON gave.
                jsImage.jsWindow.opacity = 0;
                String addAlpha_color = addAlpha(jsImage.jsWindow.color, jsImage.jsWindow.opacity);
                subtitleImageInfo.imageInfoDescriptor.imageRectInfo.color = Color.parseColor(addAlpha_color);
                subtitleImageInfo.imageInfoDescriptor.imageRectInfo.edgeType = mappingEdgeType(jsImage.jsWindow.edgeStyle);
                addAlpha_color = addAlpha(jsImage.jsWindow.edgeColor, jsImage.jsWindow.edgeOpacity);
                subtitleImageInfo.imageInfoDescriptor.imageRectInfo.edgeColor = Color.parseColor(addAlpha_color);

                // The pixel data is looked up, not parsed, so the store for this id must already
                // be in mImageStores.
                ImageStore imgStore = mImageStores.get(subtitleImageInfo.imageInfoDescriptor.img_id);
                subtitleImageInfo.imageData = new VOSubtitleImageInfoData();
                subtitleImageInfo.imageData.width = imgStore.width;
                subtitleImageInfo.imageData.height = imgStore.height;
                subtitleImageInfo.imageData.size = imgStore.size;
                subtitleImageInfo.imageData.picData = imgStore.data;
                // valueOf turns the stored type name into the enum constant, so the name must
                // match a constant name exactly.
                subtitleImageInfo.imageData.imageType = voOSType.VOOSMP_IMAGE_TYPE.valueOf(imgStore.type);
                if (voLog.enablePrintLog()) {
                    voLog.i(TAG, "ImageType = " + subtitleImageInfo.imageData.imageType);
                }

                voblock.subtitleDispInfo.imageInfo.add(subtitleImageInfo);
            }
        } catch (JSONException e) {
            if (voLog.enablePrintLog()) {
                voLog.i(TAG, "There is no image info. for subtitle");
            }
        }
    }

    /**
     * Returns null rather than throwing when "lines" is missing, so blocks that hold only images
     * still parse.
     */
    private JSONArray getLineArray(JSONObject blockObj) {
        JSONArray lineArray = null;
        try {
            lineArray = blockObj.getJSONArray("lines");
        } catch (JSONException e) {
            if (voLog.enablePrintLog()) {
                voLog.w(TAG, "There is something wrong: " + e.toString());
            }
        }
        return lineArray;
    }
}
