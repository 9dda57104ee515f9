/*
 * Routes every log call through one static delegate, which either formats the message and writes
 * it to android.util.Log or drops it. s_logDelegate starts as the enabled variant and is replaced
 * by enableLog, which AddConfigure calls when its JSON has an enableLog flag. The level methods
 * and i2 forward to whichever delegate is current at the time of the call, so switching affects
 * every later call from any caller. initLogLib only reports its two paths.
 */
package com.telvinex.AppPlayerCommonFeatures;

import android.util.Log;

import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;

import org.json.JSONException;
import org.json.JSONObject;

public class voLog
{
    private static LogDelegate s_logDelegate = new voLogEnabled();

    public static void enableLog( boolean enableLog )
    {
        // A new delegate instance replaces the old one on each call, even when the setting does
        // not change.
        if ( enableLog )
            s_logDelegate = new voLogEnabled();
        else
            s_logDelegate = new voLogDisabled();
    }

    /**
     * True while logging is on, so that callers can skip building their arguments.
     */
    public static boolean enablePrintLog() {
        return s_logDelegate instanceof voLogEnabled;
    }

    /**
     * Info level, tagged with the calling class's simple name.
     */
    public static void i2(String msg, Object... args) {
        // Index 0 is i2's own frame and index 1 is its caller, so com.example.Foo gives the tag
        // @@@Foo.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        String name = caller.getClassName();
        s_logDelegate.i("@@@" + name.substring(name.lastIndexOf('.') + 1), msg, args);
    }

    /**
     * The SDK's log set-up at init: here the log library is android.util.Log, which needs no
     * loading, so the folders are only reported.
     */
    public static void initLogLib(String libPath, String storagePath) {
        // Goes through the current delegate, so nothing is printed while logging is off.
        i("@@@voLog", "log library: %s, storage: %s", libPath, storagePath);
    }

    /**
     * Applies a log configuration given as JSON: {"enableLog": true|false} switches logging.
     * Returns VO_OSMP_ERR_NONE's value when applied, VO_OSMP_ERR_IMPLEMENT's for anything else.
     */
    public static int AddConfigure(String jsonString) {
        try {
            // Malformed JSON, or an enableLog value that cannot be read as a boolean, throws
            // JSONException and falls through to the error code.
            JSONObject json = new JSONObject(jsonString);
            // Example: {"enableLog":false} turns logging off and returns the success code, while
            // {"level":3} changes nothing and returns the error code.
            if (json.has("enableLog")) {
                enableLog(json.getBoolean("enableLog"));
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
            }
        } catch (JSONException e) {
            // This error is also routed through the current delegate, so it is silent when logging
            // is already off.
            e("@@@voLog", "AddConfigure: %s", e.getMessage());
        }
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT.getValue();
    }

    public static void v(String tag, String msg, Object... args) {
        s_logDelegate.v(tag, msg, args);
    }

    public static void d(String tag, String msg, Object... args) {
        s_logDelegate.d(tag, msg, args);
    }

    public static void w(String tag, String msg, Object... args) {
        s_logDelegate.w(tag, msg, args);
    }

    public static void i(String tag, String msg, Object... args) {
        s_logDelegate.i(tag, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        s_logDelegate.e(tag, msg, args);
    }

    /**
     * Has one method per level so that the enabled and disabled variants can replace each other
     * behind the static facade.
     */
    private interface LogDelegate {
        void v(String tag, String msg, Object... args);
        void d(String tag, String msg, Object... args);
        void w(String tag, String msg, Object... args);
        void i(String tag, String msg, Object... args);
        void e(String tag, String msg, Object... args);
    }

    /**
     * Each method formats the message the same way and then writes to the Log method of its own
     * level.
     */
    private static class voLogEnabled implements LogDelegate
    {
        @Override
        public void v(String tag, String msg, Object... args) {
            String strTag = "";
            // A null message is logged as "No Message." rather than passed to String.format.
            if (msg == null) {
                msg = "No Message.";
            }
            try {
                // String.format runs even with no args, so "%%" becomes "%". If formatting throws,
                // for example "%d" with a String argument or a trailing "100%", the raw template
                // is logged instead. strTag is empty, so it adds nothing.
                msg = strTag + String.format(msg, args);
            } catch (Exception e) {
            }
            Log.v(tag, msg);
        }

        @Override
        public void d(String tag, String msg, Object... args) {
            String strTag = "";
            if (msg == null) {
                msg = "No Message.";
            }
            try {
                msg = strTag + String.format(msg, args);
            } catch (Exception e) {
            }
            Log.d(tag, msg);
        }

        @Override
        public void w(String tag, String msg, Object... args) {
            String strTag = "";
            if (msg == null) {
                msg = "No Message.";
            }
            try {
                msg = strTag + String.format(msg, args);
            } catch (Exception e) {
            }
            Log.w(tag, msg);
        }

        @Override
        public void i(String tag, String msg, Object... args) {
            String strTag = "";
            if (msg == null) {
                msg = "No Message.";
            }
            try {
                msg = strTag + String.format(msg, args);
            } catch (Exception e) {
            }
            Log.i(tag, msg);
        }

        @Override
        public void e(String tag, String msg, Object... args) {
            String strTag = "";
            if (msg == null) {
                msg = "No Message.";
            }
            try {
                msg = strTag + String.format(msg, args);
            } catch (Exception e) {
            }
            Log.e(tag, msg);
        }
    }

    /**
     * Every method is empty, so calls made while logging is off cost only argument building, which
     * enablePrintLog lets callers skip.
     */
    private static class voLogDisabled implements LogDelegate
    {
        @Override
        public void v(String tag, String msg, Object... args) {}

        @Override
        public void d(String tag, String msg, Object... args) {}

        @Override
        public void w(String tag, String msg, Object... args) {}

        @Override
        public void i(String tag, String msg, Object... args) {}

        @Override
        public void e(String tag, String msg, Object... args) {}
    }

}
