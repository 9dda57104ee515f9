/*
 * Serializes a HashMap with String keys into single-line JSON object text, recursing into nested
 * HashMap values and escaping quotes, backslashes and control characters in keys and String
 * values. toJSONString walks the entries once, picks a rendering for each value by its type, and
 * joins the members with commas, while escape works on one character at a time.
 * getSampleJSONString builds fixed prefixed key;value lines and then appends one more line whose
 * value is the JSON that toJSONString makes from a sample map. No state is kept between calls.
 */
package com.telvinex.AppPlayerCommonFeatures;

import java.util.HashMap;
import java.util.Map;

public class JSONUtil
{
    private final static String TAG = "@@@JSONUtil";


    /**
     * Members come out in HashMap iteration order, not insertion order, and an empty map yields
     * {}. Keys must be non-null, because escape calls toCharArray on them.
     */
    public static String toJSONString( HashMap<String, Object> hashMap)
    {
        // Puts commas only between members, so two entries give {"a":x,"b":y} with no leading or
        // trailing comma.
        boolean firstFlag = true;
        StringBuilder jsonStringBuilder = new StringBuilder();
        jsonStringBuilder.append("{");
        for ( Map.Entry<String, Object> entry : hashMap.entrySet() )
        {
            String key = new String().concat( "\"" ).concat(escape(entry.getKey())).concat("\"");
            // Starts as an empty quoted string, which is kept only if the nested branch catches a
            // ClassCastException.
            String value = new String().concat( "\"" ).concat("\"");

            if ( entry.getValue() instanceof String )
            {
                value = new String().concat( "\"" ).concat( escape((String)entry.getValue()) ).concat("\"");

            }
            else if ( entry.getValue() instanceof HashMap )
            {
                try {
                    HashMap<String, Object> nestedHashMap = (HashMap) entry.getValue();
                    // The nested object text goes in unquoted, so it becomes a JSON object rather
                    // than a string.
                    value = toJSONString(nestedHashMap);
                } catch (ClassCastException e ) {
                    voLog.e(TAG, "Invalid nested hash map type, please check  (key : " + key + ")");
                    e.printStackTrace();
                }
            }
            else
            {
                // Other values go in unquoted through toString: Boolean true gives true, Integer 5
                // gives 5, and null gives null.
                value = entry.getValue() == null ? "null" : entry.getValue().toString();
            }


            if ( firstFlag )
            {
                firstFlag = false;
            }
            else
            {
                jsonStringBuilder.append(",");
            }

            jsonStringBuilder.append(key);
            jsonStringBuilder.append(":");
            jsonStringBuilder.append(value);

        }

        jsonStringBuilder.append("}");

        return jsonStringBuilder.toString();
    }

    /**
     * Example: a"b becomes a\"b; characters at or above 0x20, non-ASCII included, pass through
     * unchanged.
     */
    private static String escape(String s)
    {
        StringBuilder sb = new StringBuilder();
        for ( char c : s.toCharArray() )
        {
            if ( c == '"' || c == '\\' )
            {
                sb.append('\\').append(c);
            }
            else if ( c < 0x20 )
            {
                sb.append(String.format("\\u%04x", (int) c));
            }
            else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String getSampleJSONString()
    {
        // Each line is key;value followed by the two characters backslash and n, because the Java
        // literal "\\n" is not a newline character.
        String json = new String().concat( "NPAW::system").concat(";").concat("sampledev").concat("\\n")
                .concat( "NPAW::pluginVersion").concat(";").concat("2.3.0_OSMP").concat("\\n")
                .concat( "NPAW::userAgent").concat(";").concat("Android SamplePlayer/3.0.5/tablet/Nexus 9/Android 6.0.1/1.0.0_android_custodian").concat("\\n")
                .concat( "NPAW::user").concat(";").concat("anonymous rabbit").concat("\\n")
                .concat( "NPAW::transcode").concat(";").concat("52908891").concat("\\n")
                .concat( "NPAW::param1").concat(";").concat("Last").concat("\\n")
                .concat( "NPAW::param2").concat(";").concat("Christmas").concat("\\n")
                .concat( "NPAW::live").concat(";").concat("false").concat("\\n");


        // The double-brace initializers create anonymous HashMap subclasses, which still pass
        // instanceof HashMap, so the two inner maps are written as nested objects.
        HashMap<String, Object> hm = new HashMap<String, Object>(){
            {
                put("filename", "my_filename");
                put("content_id", "my_content_id");
                put("content_metadata", new HashMap<String, Object>(){
                    {
                        put("title","ディレクターズ");
                        put("genre", "my_genre");
                    }
                });
                put("transaction_type", "my_transaction_type");
                put("quality", "my_quality_type");
                put("content_type", "my_content_type");
                put("device", new HashMap<String, Object>(){
                    {
                        put("manufacturer", "my_manufacturer");
                        put("type", "my_type");
                    }
                });
                // Non-ASCII text is copied as is; only quotes, backslashes and control characters
                // are escaped.
                put("title", "22921-宮～Love in Palaceディレクターズ・カット版第23話");
                put("hash", "UJAMAAQZQQ");
                put("contentId", "22921");
                put("is_true_false", true);
                put("path", "http://qa.video.example/dummy/m3u8/?url=http://stream.video.example/867abe1a-24fd-4969-b4e7-a72461c84aeb/3cde9060-c92f-4410-ab29-6c3f571bd935.ism/manifest(filter=tab_live_hd_001,format=m3u8-aapl-v3,audio-only=false)");

            }
        };

        String properties = JSONUtil.toJSONString(hm);

        // The serialized map is added as the last line, in the same key;value form as the others.
        json +=  new String().concat("NPAW::properties").concat(";").concat(properties).concat("\\n");

        return json;
    }
}
