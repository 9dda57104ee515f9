package com.telvinex.AppBehavior;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;

import com.telvinex.AppPlayerCommonFeatures.voLog;
import com.telvinex.OSMPPlayer.VOOSMPType;

import java.util.ArrayList;

/**
 * The app's behavior: the options of the option file with their selections, and what the app
 * does for each event and return code of the event and return-code files.
 */
public interface AppBehaviorManager {

    /**
     * What the app does for an event or a return code. The numbers are the AppBehavior values of
     * the event and return-code files.
     */
    enum APP_BEHAVIOR_EVENT_ID {
        /** Tell the user; playback goes on. */
        APP_BEHAVIOR_CONTINUE_PLAY(0),
        /** Tell the user and stop playback. */
        APP_BEHAVIOR_STOP_PLAY(1),
        /** Warn the user; the download goes on. */
        APP_BEHAVIOR_DOWNLOADER_CONTINUE(2),
        /** Stop the download and tell the user of the error. */
        APP_BEHAVIOR_DOWNLOADER_STOP(3),
        /** Close the finished download and tell the user. */
        APP_BEHAVIOR_DOWNLOADER_FINISH(4),

        APP_BEHAVIOR_UNDEFINED(-1),
        ;

        private final int value;

        APP_BEHAVIOR_EVENT_ID(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }

        /**
         * Unknown numbers are logged and give APP_BEHAVIOR_UNDEFINED.
         */
        public static APP_BEHAVIOR_EVENT_ID valueOf(int value) {
            for (APP_BEHAVIOR_EVENT_ID id : values()) {
                if (id.getValue() == value) {
                    return id;
                }
            }
            voLog.e("@@@AppBehaviorManager", "APP_BEHAVIOR_EVENT_ID isn't match. id = " + value);
            return APP_BEHAVIOR_UNDEFINED;
        }
    }

    /**
     * The option fragments in file order, each with its option items.
     */
    ArrayList<OptionXMLAnalysis.OptionFragment> getOptionFragments();

    /**
     * The option with this id, or null when the option file has none.
     */
    OptionItem getOptionItemByID(int id);

    /**
     * Looks the event up and does what its entry says; events without an entry are only logged.
     */
    VOOSMPType.VO_OSMP_RETURN_CODE processEvent(int nID, int nParam1, int nParam2, Object obj);

    /**
     * Looks the return code of the call named by description up and does what its entry says.
     *
     * @return 1 when the app handled the code, 0 otherwise.
     */
    int processReturnCode(String description, int returnCode);

    /**
     * Sets the delegate that carries out download events.
     */
    void setDownloaderDelegate(AppBehaviorManagerDelegate delegate);

    /**
     * Called by the option screen before it saves a changed option.
     *
     * @return true to save the new value.
     */
    boolean onPreferenceChange(Preference preference, Object newValue);

    /**
     * The option screens opened: from now on, every saved option changes its selection.
     */
    void onPreferenceActivityCreate();

    /**
     * The option screens closed.
     */
    void onPreferenceActivityDestroy();

    /**
     * A result for the option screens.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Dialog that chooses the synchronous playback role and the remote server address.
     */
    AlertDialog getSynchronousPlaybackAlertDialog(Context context);

    /**
     * Dialog that deletes downloaded contents.
     */
    AlertDialog getDeleteDownloadAlertDialog(Context context);

    /**
     * Dialog that opens a stream for download and pauses, resumes or stops the download.
     */
    AlertDialog getDownloadOperationDialog(Context context);
}
