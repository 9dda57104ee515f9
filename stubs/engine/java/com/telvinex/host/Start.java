/*
 * Stand-in for the Android host of the start command (./start [URL]): the screen and the finger
 * that a device would give. It runs the app under Robolectric outside the tests: the Application
 * of the manifest, then its launcher activity with the URL as the intent's data. It prints what
 * the screen shows (each visible view's id and text, with a showing dialog on top) and the app's
 * log, saves a PNG of the screen, then reads commands from stdin, each followed by the new screen:
 *   tap <id or text>, type <id> <text>, back, wait <seconds>, shot <file.png>, quit
 * A row of a list that is not on screen is scrolled to first, as a finger would. A field is also
 * named by its hint, and the only edit field of a showing dialog needs no name.
 * Activities that the app starts come on top; one that finishes goes, and the one below comes
 * back. It is not a test and accepts no licence.
 */
package com.telvinex.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private static final long STEP_MS = 50;

    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    private int mLogsShown = 0;
    private int mToastsShown = 0;

    public static void main(String[] args) {
        System.setProperty("start.url", args.length > 0 ? args[0] : "");
        Result result = new JUnitCore().run(Request.method(Start.class, "session"));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What a device has and Robolectric lacks: the manifest's permissions granted at install,
        // the battery's sticky broadcast, a process list, and the decoders every phone has.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 100).putExtra("scale", 100));
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        addDecoders();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String url = System.getProperty("start.url");
        if (!url.isEmpty()) {
            launch.setData(Uri.parse(url));
        }
        push(launch);
        settle(300);
        show();
        shot(System.getProperty("start.png", "start.png"));

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (!mStack.isEmpty() && (line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+", 2);
            String arg = words.length > 1 ? words[1] : "";
            System.out.println("> " + line.trim());
            try {
                if (words[0].equals("quit")) {
                    break;
                } else if (words[0].equals("tap")) {
                    tap(arg);
                } else if (words[0].equals("type")) {
                    type(arg);
                } else if (words[0].equals("back")) {
                    back();
                } else if (words[0].equals("wait")) {
                    settle((long) (Double.parseDouble(arg) * 1000));
                } else if (words[0].equals("shot")) {
                    shot(arg);
                    continue;
                } else if (!words[0].isEmpty()) {
                    System.out.println("commands: tap <id or text>, type <id> <text>, back, wait <seconds>, shot <file.png>, quit");
                    continue;
                }
                settle(300);
            } catch (Throwable t) {
                System.out.println("error: " + t);
                settle(300);
            }
            if (mStack.isEmpty()) {
                System.out.println("== the app has closed");
                break;
            }
            show();
        }
        while (!mStack.isEmpty()) {
            pop();
        }
        settle(100);
        printLog();
    }

    /**
     * A phone's hardware H.264 decoder (Baseline, Main and High profiles to level 5.2, up to
     * 4096x2176) and the platform's software AAC decoder, in the MediaCodecList.
     */
    private static void addDecoders() {
        MediaFormat avc = new MediaFormat();
        avc.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        avc.setString("size-range", "64x64-4096x2176");
        avc.setString("alignment", "2x2");
        avc.setString("block-size", "16x16");
        avc.setString("blocks-per-second-range", "1-1958400");
        avc.setString("frame-rate-range", "1-240");
        int[] profiles = {CodecProfileLevel.AVCProfileBaseline, CodecProfileLevel.AVCProfileMain, CodecProfileLevel.AVCProfileHigh};
        CodecProfileLevel[] levels = new CodecProfileLevel[profiles.length];
        for (int i = 0; i < profiles.length; i++) {
            levels[i] = new CodecProfileLevel();
            levels[i].profile = profiles[i];
            levels[i].level = CodecProfileLevel.AVCLevel52;
        }
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("c2.vendor.avc.decoder").setIsVendor(true).setIsHardwareAccelerated(true)
                .setCapabilities(CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc).setProfileLevels(levels)
                        .setColorFormats(new int[] {CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
                .build());
        MediaFormat aac = new MediaFormat();
        aac.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
        aac.setString("sample-rate-ranges", "7350,8000,11025,12000,16000,22050,24000,32000,44100,48000");
        aac.setString("max-channel-count", "8");
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("c2.android.aac.decoder").setIsSoftwareOnly(true)
                .setCapabilities(CodecCapabilitiesBuilder.newBuilder().setMediaFormat(aac)
                        .setProfileLevels(new CodecProfileLevel[0]).build())
                .build());
    }

    private Activity top() {
        return mStack.get(mStack.size() - 1).get();
    }

    /**
     * The last shown dialog that still shows, or null.
     */
    private static Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private View topWindow() {
        Dialog dialog = topDialog();
        return (dialog != null) ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    @SuppressWarnings("unchecked")
    private void push(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> below = mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
        if (below != null) {
            below.pause();
        }
        mStack.add(Robolectric.buildActivity(activityClass, intent).setup());
        if (below != null) {
            below.stop();
        }
    }

    private void pop() {
        ActivityController<? extends Activity> gone = mStack.remove(mStack.size() - 1);
        gone.pause();
        if (!mStack.isEmpty()) {
            mStack.get(mStack.size() - 1).restart().resume();
        }
        gone.stop().destroy();
    }

    /**
     * Runs the main looper for ms of real and looper time, then takes in the activities that were
     * started or finished meanwhile.
     */
    private void settle(long ms) throws Exception {
        for (long t = 0; t < ms && !mStack.isEmpty(); t += STEP_MS) {
            Thread.sleep(STEP_MS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            Intent started = shadowOf(top()).getNextStartedActivity();
            if (started != null) {
                push(started);
            } else if (top().isFinishing()) {
                pop();
            }
        }
    }

    private void back() {
        Dialog dialog = topDialog();
        if (dialog != null) {
            dialog.cancel();
        } else {
            top().finish();
        }
    }

    /**
     * Clicks the view: a row of a list as an item click, else the view or its nearest clickable
     * parent.
     */
    private void tap(String idOrText) {
        View view = find(idOrText);
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) child.getParent();
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * The view on screen, else in a list of the top window that is scrolled to it, a list height
     * at a time, down to its end and then up to its start.
     */
    private View find(String idOrText) {
        View view = find(topWindow(), idOrText);
        for (AbsListView list : visible(topWindow(), AbsListView.class, new ArrayList<>())) {
            for (int direction = 1; view == null && direction >= -1; direction -= 2) {
                while (view == null && list.getHeight() > 0 && list.canScrollList(direction)) {
                    list.scrollListBy(direction * list.getHeight());
                    view = find(list, idOrText);
                }
            }
        }
        if (view == null) {
            throw new IllegalArgumentException("no visible view with id or text \"" + idOrText + "\"");
        }
        return view;
    }

    /**
     * A row that its list does not let be tapped (a category title) is passed over, so that an
     * option of the same title is found.
     */
    private static View find(View view, String idOrText) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getParent() instanceof AdapterView && ((AdapterView<?>) view.getParent()).getAdapter() instanceof ListAdapter) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            if (position >= 0 && !((ListAdapter) list.getAdapter()).isEnabled(position)) {
                return null;
            }
        }
        if (idOrText.equals(idName(view)) || view instanceof TextView && idOrText.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), idOrText);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The visible views of a type in the tree, not looking inside them.
     */
    private static <T extends View> List<T> visible(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visible(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /**
     * type <id or hint> <text>: the leading words name the field. Else the whole line goes into
     * the only edit field of the showing dialog.
     */
    private void type(String arg) {
        List<TextView> fields = visible(topWindow(), TextView.class, new ArrayList<>());
        for (int end = arg.length(); end > 0; end = arg.lastIndexOf(' ', end - 1)) {
            String idOrHint = arg.substring(0, end).trim();
            for (TextView field : fields) {
                if (idOrHint.equals(idName(field)) || field.getHint() != null && idOrHint.equalsIgnoreCase(field.getHint().toString())) {
                    field.setText(arg.substring(end).trim());
                    return;
                }
            }
        }
        List<EditText> edits = visible(topWindow(), EditText.class, new ArrayList<>());
        if (topDialog() == null || edits.size() != 1) {
            throw new IllegalArgumentException("no visible field with id or hint \"" + arg + "\", nor one edit field in a dialog");
        }
        edits.get(0).setText(arg.trim());
    }

    private static String idName(View view) {
        // Ids made at run time (no package byte) have no name.
        if (view.getId() == View.NO_ID || view.getId() >>> 24 == 0) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private void show() {
        System.out.println("== " + top().getClass().getSimpleName() + " \"" + top().getTitle() + "\"");
        print(top().getWindow().getDecorView(), "  ");
        Dialog dialog = topDialog();
        if (dialog != null) {
            System.out.println("== dialog " + dialog.getClass().getSimpleName());
            print(dialog.getWindow().getDecorView(), "  ");
        }
        while (mToastsShown < ShadowToast.shownToastCount()) {
            mToastsShown++;
            System.out.println("== toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
        printLog();
    }

    /**
     * One line for each visible view that has an id or a text, indented by depth.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        StringBuilder line = new StringBuilder();
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            line.append(" \"").append(text.getText()).append('"');
            if (text.getText().length() == 0 && text.getHint() != null) {
                line.append(" hint \"").append(text.getHint()).append('"');
            }
            if (view instanceof Checkable) {
                line.append(((Checkable) view).isChecked() ? " [x]" : " [ ]");
            }
        } else if (view instanceof ProgressBar) {
            line.append(' ').append(((ProgressBar) view).getProgress()).append('/').append(((ProgressBar) view).getMax());
        }
        if (id != null || line.length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + (id != null ? " #" + id : "") + line
                    + (view.isEnabled() ? "" : " (disabled)"));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * The app's log lines since the last print, info level and above.
     */
    private void printLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; mLogsShown < logs.size(); mLogsShown++) {
            ShadowLog.LogItem item = logs.get(mLogsShown);
            if (item.type >= Log.INFO) {
                System.out.println("log " + "VDIWEA".charAt(item.type - Log.VERBOSE) + "/" + item.tag + ": " + item.msg);
            }
        }
    }

    /**
     * Saves the activity's window with a showing dialog drawn over its middle.
     */
    private void shot(String file) throws Exception {
        View screen = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = topDialog();
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + new File(file).getAbsolutePath());
    }
}
